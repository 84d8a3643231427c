package obreto.ewaf.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Classe per la gestione dei file .ini di windows.
 * Contiene due particolarita: Il carattere =, per dividere nome e valore di una proprieta, e cio che cera a sinistra di = rappresenta il nome e cio a destra rappresenta il suo valore
 */
public class IniFile 
{

    /**
     * The whole map is replaced only after a load succeeds, so readers see either the old sections
     * or the new ones.
     */
    private volatile Map sections = null;
    private File iniFile = null;
    
    
    private long lastModifiedDate = 0;
    private boolean notifyOnChanges = false;
    
    
    
public void loadFile(String fileName) throws IOException
{	
	File f = new File(fileName);
	this.loadFile(f);
}
    
/**
 * Cerca un valore all'interno di un Ini.
 * 
 * @param section Sezione
 * @param name Nome della proprieta
 * 
 * @return valore della proprieta. null se non esiste
 */
public String getValue(String section, String name)
{		
	
	synchronized(this){
		if(notifyOnChanges){
			// A failed reload is ignored and the old sections stay. Since lastModifiedDate was
			// already updated, there is no retry until the file changes again.
			if(this.lastModifiedDate != this.iniFile.lastModified()){
				try{
				this.loadFile(iniFile);
				}catch(Exception e){
					// non faccio niente anche se non e bello..
				}
			}
		}
	}
	
	if(sections == null) return null;
	
    XProperties p = (XProperties) sections.get(section);
    if(p == null) return null;
    return p.getProperty(name);
}
    
    
/**
* Legge le sezioni del file di ini.
*/
public void loadFile(File file) throws IOException
{
	if(!file.exists()) {
		throw new FileNotFoundException("File "+file.getAbsolutePath() + " not exists");
	}
	
    // These are set before reading. A read that fails part way still records the new modification
    // time.
    this.iniFile = file;
    this.lastModifiedDate = file.lastModified(); // mi serve per le ricaricate...
    
	// The file is read in the platform default charset.
	BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(iniFile)));
	XProperties prop = new XProperties();

	// Keys before the first [section] header are stored under the section "".
	String sectionName = "";
	// TreeMap keeps section names sorted. A repeated section name replaces the earlier one.
	Map sections = new TreeMap();
	String line = null;
	
	while((line = br.readLine()) != null){
		
		if(line == null) break;
		
		line = line.trim();
		// Salto le linee vuote .
		if(line.equals("")){
			continue;
		}
		// Only "#" starts a comment, and only at the start of the trimmed line.
		if(line.startsWith("#")){  // salto i commenti
			continue;
		}
		// E' una Sezione ...
		if(line.startsWith("[") && line.endsWith("]")){ // nuova sezione
			sections.put(sectionName,prop);
			sectionName = line.substring(1, line.length()-1);
			prop = new XProperties();
		}
		
		int pos = line.indexOf("=");	  		
	  	if(pos == -1){
	  		continue;
	  	}
	  	// The split is at the first "=" with no trimming around it. "a = b" gives the key "a " and
	  	// the value " b".
	  	prop.put(line.substring(0,pos),line.substring(pos+1));
	  	
	}// while
	
	sections.put(sectionName,prop); //inserisco la vecchia properties.
	br.close(); 	
	this.sections = sections;
	
}// read

/**
 * Ritorna notifyOnChanges.
 * @return notifyOnChanges. 
 */
public boolean getNotifyOnChanges()
{
    return this.notifyOnChanges;
}

/**
 * Imposta notifyOnChanges.
 * @param notifyOnChanges Notify su file modificato.
 */
public void setNotifyOnChanges(boolean notifyOnChanges)
{
    this.notifyOnChanges = notifyOnChanges;
}

/**
 * Ritorna i nomi delle sezioni contenute
 * @return sectionNames. 
 */
public String[] getSectionNames()
{
	String[] sectionNames = new String[this.sections.size()];
	
    Iterator it = this.sections.keySet().iterator();
    int i = 0;
    
    while(it.hasNext()){
        sectionNames[i] = (String) it.next();
        i++;
    }

    return sectionNames;
}

/**
 * Ritorna le proprieta di una sezione.
 * @return sectionProperties. 
 */
public XProperties getSectionProperties(String section)
{
    return (XProperties) this.sections.get(section);
}


public String toString()
{
	
    StringBuffer sb = new StringBuffer();
    sb.append("IniFile "+this.iniFile.getAbsolutePath());
    
    Iterator it = this.sections.keySet().iterator();
    String name = null;
    while(it.hasNext()){
        name = (String) it.next();
        sb.append("\n"+" ["+name+"]"+"= "+this.sections.get(name));
    }

    return sb.toString();
}



}
