/*
 * Filename filter that accepts directories according to includeDirectory, and files whose text
 * after the last dot equals ext exactly, including letter case.
 */
package obreto.ewaf.util;

import java.io.File;
import java.io.FilenameFilter;

public class FileExtensionFilter implements FilenameFilter {
	
	private String ext = null;
	private boolean includeDirectory = false;
	
	public void setExt(String ext)
	{
		this.ext = ext;
	}

	
	
	public void setIncludeDirectory(boolean includeDirectory)
	{
		this.includeDirectory = includeDirectory;
	}



	public FileExtensionFilter() {
		super();
	}

	public boolean accept(File dir, String name) 
	{
		
		File f = new File(dir, name);
		if(f.isDirectory()){
			return includeDirectory;
		}
		int dot = name.lastIndexOf(".");
		// For report.tar.gz the extension is gz, and a name with no dot yields the empty string.
		String fileExt = dot == -1 ? "" : name.substring(dot + 1);
		if(fileExt.equals(ext)){
			return true;
		}else{
			return false;
		}

	} // accept method

	
} // EOF
