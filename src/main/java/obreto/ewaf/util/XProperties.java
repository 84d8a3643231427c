package obreto.ewaf.util;

import java.util.Map;
import java.util.Properties;

/**
 * Properties of the EWAF configuration.
 */
public class XProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * @return new properties holding the entries of the map.
	 */
	public static XProperties importFromMap(Map<String, String> map) {
		XProperties p = new XProperties();
		p.putAll(map);
		return p;
	}
}
