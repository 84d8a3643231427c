/*
 * Loads a properties file whose values may be stored Base64-encoded behind the "{XOR}" prefix, and
 * returns them decoded from getProperty. Loading happens once, in the constructor: if any value
 * starts with "^", the file is rewritten in place with those values encoded and prefixed, then
 * loaded again.
 */
package obreto.ewaf.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

/**
 * Properties file with simple encoding of the values. Values stored as
 * <code>&#123;XOR&#125;</code> followed by their Base64 form are decoded by getProperty:
 * <p><code>param1=&#123;XOR&#125;cDR3MHJEIQ==</code></p>
 * gives <code>p4w0rD!</code> for <code>p.getProperty("param1")</code>.
 * Values prefixed by the ^ char (e.g. <code>param1=^p4w0rD!</code>) mark the
 * file for rewriting when it is loaded.
 */
public class SecProperties extends Properties {

    private File secPropFile = null;
    private static String PREFIX = "{XOR}";
    private static String TOKEN= "^";

    @Override
    public String getProperty (String key) {
        // Values without the prefix come back unchanged; for prefixed ones the prefix is stripped
        // and the rest is Base64-decoded into a String with the platform default charset.
        String val = super.getProperty(key);
        if (val == null) return null;
        if (!val.startsWith(PREFIX)) return val;
        val = val.substring(PREFIX.length());
        val = new String(Base64.decode(val.toCharArray()));
        return val;
    }

    private SecProperties() {
        super();
    }

    private SecProperties(Properties defaults) {
        super(defaults);
    }

    public SecProperties(String fileName) throws SecurityException {
        File f = new File(fileName);
        init (f);
    }

    public SecProperties(File file) throws SecurityException {
        init (file);
    }

    private void init(File file) throws SecurityException {

        // A missing file, or an I/O failure while loading, surfaces as an unchecked
        // SecurityException instead of IOException.
        if (!file.exists()) throw new SecurityException ("File "+file.getAbsolutePath()+" not found!!");
        this.secPropFile = file;
        boolean rewriteFile = false;
        try (FileInputStream in = new FileInputStream(secPropFile)) {
            super.load(in);
        } catch (IOException io) {
            throw new SecurityException ("I/O Error : "+io.getMessage());
        }
        // One "^" value is enough to trigger the rewrite, so the scan stops at the first match.
        for (Iterator it=super.values().iterator(); it.hasNext();) {
            String val = (String)it.next();
            if (val.startsWith(TOKEN)) {
                rewriteFile = true;
                break;
            }
        }
        if (rewriteFile) {
            rewritePropertyFile();
        }
    }

    private void rewritePropertyFile() {
        StringBuffer sb = new StringBuffer();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(secPropFile)))) {
            String line = "";
            while ((line = reader.readLine())!= null) {
                if (line == null) break;
                // Comment lines are copied as they are; of the rest, only lines containing "=^"
                // are re-encoded.
                if (line.startsWith("#")) {
                    sb.append(line+"\n");
                    continue;
                }
                // For "param1=^abc", equalPos is 6 and right starts at 6 + 1 + 1 = 8, giving
                // "abc"; the line is written back as "param1={XOR}" followed by the Base64 of
                // "abc".
                int equalPos = line.indexOf("="+TOKEN);
                if (equalPos == -1) {
                    sb.append(line+"\n");
                } else {
                    String left = line.substring(0, equalPos);
                    String right = line.substring(equalPos+TOKEN.length()+1);
                    String sec = new String (Base64.encode(right.getBytes()));
                    sb.append(left.trim()+"="+PREFIX+sec+"\n");
                }
            }
            reader.close();
            // The file is overwritten only after all lines are rebuilt, then loaded into the same
            // map, replacing the "^" values read earlier with their encoded forms.
            java.nio.file.Files.write(secPropFile.toPath(), sb.toString().getBytes());
            try (FileInputStream in = new FileInputStream(secPropFile)) {
                super.load(in);
            }
        } catch (IOException ioe) {
            throw new SecurityException ("I/O Error : "+ioe.getMessage());
        }
    }
}
