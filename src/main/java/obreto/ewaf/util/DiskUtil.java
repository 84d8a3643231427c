package obreto.ewaf.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File system helpers.
 */
public class DiskUtil {

	/**
	 * @return the sorted paths of the folder's files with the extension, or an
	 *         empty list when the folder cannot be read.
	 */
	public static List<String> readDirectory(File folder, String ext) {
		FileExtensionFilter filter = new FileExtensionFilter();
		filter.setExt(ext);
		List<String> paths = new ArrayList<String>();
		File[] files = folder.listFiles(filter);
		if (files == null) return paths;
		for (File f : files) {
			paths.add(f.getPath());
		}
		Collections.sort(paths);
		return paths;
	}
}
