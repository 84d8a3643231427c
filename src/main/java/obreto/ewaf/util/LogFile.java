package obreto.ewaf.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

/*@
CLASS
	Title 			- LogFile
	Use  			- This class provides methods to perform logfile 
                      management
@*/

public class LogFile {

    //////////////////////////////
    // Instance Properties

    private String logName = "";                    // Path and name of the logfile
    private RandomAccessFile raf = null;
    private boolean showDate = true;
    private boolean showTime = true;
    private boolean useDefaultLogFileName = false;

    //////////////////////////////
    // Constructors and related

    /**
     * Create a new instance of LogFile, it will use the default Logfile name
     */
    public LogFile() {
        useDefaultLogFileName = true;
        showDate = true;
        showTime = true;
    }

    /**
     * Create a new instance of LogFile
     *
     * @param logName
     *            Log file name
     */
    public LogFile(String logName) {
        this (logName, true, true);
    }

    /**
     * Create a new instance of LogFile
     *
     * @param logFile
     *            Log file name
     * @param showDate
     *            If true the date is used to prefix the log records
     * @param showTime
     *            If true the time is used to prefix the log records
     */
    public LogFile(String logFile, boolean showDate, boolean showTime) {
        this.logName = logFile;
        this.showDate = showDate;
        this.showTime = showTime;
    }

    //////////////////////////////
    // Instance Methods


    /*@
	NAME		- closeFile
	USE			- This method is really private, can only be called from
			  other members. It closes the opened file.
	PARM/RETURN		- 
	EXCEPTION	- 
    @*/

    private void closeFile() throws IOException {
        raf.close();
    }

    /*@
	NAME 		- getDate
	USE  		- this method prefixes the date to the requested command in the format dd/mm/
			  yyyy - hh:mm:ss
	PARM/RETURN 	- if the date is not requested, an empty string, otherwise a string containing the date formatted as denoted above.
	EXCEPTION   	-
    @*/

    public String getDate () {
        // Skips reading the clock when no prefix is wanted.
        if (!showDate && !showTime) return "";
        Calendar calendar = Calendar.getInstance();
        String date;
        String time;

        int gg = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero based, so January gives 0 and is shown as 01.
        int mm = (calendar.get(Calendar.MONTH))+1;
        int aa = calendar.get(Calendar.YEAR);

        int h = calendar.get (Calendar.HOUR_OF_DAY);
        int min = calendar.get (Calendar.MINUTE);
        int sec = calendar.get (Calendar.SECOND);

        date = "";
        // Each field is zero-padded to two digits, e.g. day 5 becomes "05".
        if (gg < 10)
            date = "0"+gg+"/";
        else
            date = ""+gg+"/";

        if (mm < 10)
            date = date+"0"+mm+"/";
        else
            date = date+mm+"/";

        date = date+aa;

        time = "";
        if (h < 10)
            time = "0"+h+":";
        else
            time += h+":";

        if (min < 10)
            time += "0"+min+":";
        else
            time += min+":";

        if (sec < 10)
            time += "0"+sec;
        else
            time += sec;

        // The result is "[dd/mm/yyyy - hh:mm:ss] " or one part alone, always with a trailing space
        // so the message does not touch the bracket.
        String result = "";
        if (showDate&&showTime)
            result = "["+date+" - "+time+"] ";
        else if (showDate)
            result = "["+date+"] ";
        else if (showTime)
            result = "["+time+"] ";

        return result;
    }

    /*@
	NAME 		- getDefaultLogFileName
	USE  		- this method will generate the default logfile name for logging, in the format dd_MMM_yyyy.log (e.g. 01_Gen_2003.log or 09_Ago_2003.log etc.)
	PARM/RETURN 	- a string with the logfile name.
	EXCEPTION   	-
    @*/

    public static String getDefaultLogFileName () {
        Calendar calendar = Calendar.getInstance();
        // Italian month abbreviations, indexed by the zero-based Calendar.MONTH, so mesi[0] is
        // January.
        String mesi[] = {"Gen","Feb","Mar","Apr","Mag","Giu","Lug","Ago","Set","Ott","Nov","Dic"};

        int gg = calendar.get(Calendar.DAY_OF_MONTH);
        int mm = calendar.get(Calendar.MONTH);
        int aa = calendar.get(Calendar.YEAR);

        String result = "";

        if (gg < 10)
            result = "0"+gg;
        else
            result += gg;

        result += "_"+mesi[mm]+"_"+aa+".log";

        return result;
    }


    private void openFile () throws IOException {
        // Recomputed on every open, so an instance built with the default constructor moves to a
        // new file when the day changes.
        if ((this.useDefaultLogFileName)) this.logName = getDefaultLogFileName();
        // "rw" creates the file if it does not exist and never truncates it.
        this.raf = new RandomAccessFile(this.logName, "rw");
    }

    /*@
	NAME 		- print
	USE  		- inserts the input string to the logfile without a newline (\r\n). The date is prepended to the record (if showDate is true). This method is synchronized, thus thread safe
	PARM/RETURN 	- string to be appended to the logfile
	EXCEPTION   	- IOException
    @*/

    public synchronized void print (String msg) throws IOException {
        // The file is opened and closed on every record, so no handle stays open between calls.
        // The lock is per instance, so two instances writing the same file are not coordinated
        // with each other.
        openFile();
        try {
            // Seeking to the current length makes each write an append.
            this.raf.seek(this.raf.length());
            this.raf.write((""+getDate()+msg).getBytes());
        } finally {
            closeFile();
        }
    }

    /*@
	NAME 		- println
	USE  		- inserts the input string to the logfile with a newline (\r\n). The date is prepended to the record (if showDate is true). This method is synchronized, thus thread safe
	PARM/RETURN 	- string to be appended to the logfile
	EXCEPTION   	- IOException                  @*/

    public synchronized void println (String msg) throws IOException {
        // The newline is passed through print, so the date prefix appears once, at the start of
        // the line.
        print (msg+"\r\n");
    }

    /*@
	NAME		- toString
	USE  		- This method returns an XML string describing the object at current time. To convert this method into a XML document, simply append the <?xml version="1.0" encoding="UTF-8"?> directive
	PARM/RETURN 	- the XML string describing this object
	EXCEPTION   	-
    @*/

    @Override
    public String toString () {
        StringBuffer sb = new StringBuffer();
        sb.append("<Object class=\""+this.getClass().getName()+"\">\n");
        sb.append("  <logName> "+logName + "</logName>\n");
        sb.append("  <showDate> "+showDate + "</showDate>");
        sb.append("  <showTime> "+showTime + "</showTime>");
        sb.append("  <useDefaultLogName>").append(useDefaultLogFileName).append("</useDefaultLogName>");
        sb.append("</Object>");
        return sb.toString();
    }

    /**
     * With the default constructor logName stays empty until the first print, so this resolves to
     * the working directory until then.
     */
    public String getLogFilePath () {
        File f = new File(this.logName);
        return f.getAbsolutePath();
    }

}
