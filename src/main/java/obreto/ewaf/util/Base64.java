/*
 * Converts bytes to standard Base64 characters and back through java.util.Base64.
 */
package obreto.ewaf.util;

/**
 * Standard Base64 on char arrays.
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	public static byte[] decode(char[] data) {
		// Invalid input raises IllegalArgumentException.
		return java.util.Base64.getDecoder().decode(new String(data));
	}
}
