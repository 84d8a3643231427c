/*
 * Static helpers that convert between Date and String with SimpleDateFormat, defaulting to the
 * day/month/year pattern when no format is given.
 */
package obreto.ewaf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Converter
{
        
	public static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
	
    public static String date2String(Date d,String format){
        if(format == null)format=DEFAULT_DATE_FORMAT;
        // A new formatter is built on every call, and a null date formats to the empty string
        // instead of failing.
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
        return ( d != null ? df.format(d) : "" );
    }
    
    public static String date2String(Date d){
        return date2String(d,"dd/MM/yyyy");
    }
    
    public static java.util.Date string2Date(String s,String format) throws ParseException {
        if(format == null)format="dd/MM/yyyy";
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
        return df.parse(s);
    }

    public static java.util.Date string2Date(String s) throws ParseException {
        return string2Date(s,"dd/MM/yyyy");
    }

	
}
