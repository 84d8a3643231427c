/*
 * Wraps one shared Simple XML Persister to read objects from XML streams and to write them to
 * streams or strings. Every failure is printed to standard error and swallowed, so read and
 * toString then return null and write just returns.
 */
package obreto.ewaf.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SimpleXMLHelper {
    private static Serializer serializer = new Persister();

    public static <T> T read(Class<T> objClass, InputStream xmlSource) {
        try {
            return serializer.read(objClass, xmlSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void write(OutputStream output, Object obj) {
        try {
            serializer.write(obj, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String toString(Object obj) {
        try {
            StringWriter sw = new StringWriter();
            serializer.write(obj, sw);
            return sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
