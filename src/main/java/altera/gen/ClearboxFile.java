/*
 * Holds key/value settings and bare lines for a Quartus clearbox input file, optionally seeded
 * from a template stream, and writes them to a text file beside the output before running the
 * clearbox tool. The typed set methods store Java values in one map, and format() turns each value
 * into text at write time: strings are quoted, RawValue is unquoted, and device families use their
 * Quartus name. Keys, and string values given to set, are checked against character patterns when
 * stored. A later set for the same key replaces the earlier one.
 */
package altera.gen;

import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClearboxFile {
    /**
     * Allowed characters for quoted values are letters, digits, underscore, dot and space; the
     * whole value must match, so an empty string is rejected.
     */
    private Pattern legalValues = Pattern.compile("[a-zA-Z0-9_. ]+");
    /**
     * Keys allow letters, digits and underscore only, and an empty key is rejected.
     */
    private Pattern legalKeys = Pattern.compile("[a-zA-Z0-9_]+");
    private final QuartusExecutables qexec;
    /**
     * Keyed settings are kept in a HashMap, so the order they are written in is not fixed.
     */
    private final Map<String,Object> settings;
    /**
     * Bare lines from a parsed template, written after all keyed settings in the order they were
     * read.
     */
    private final Collection<String> values;
    
    public ClearboxFile(QuartusExecutables qexec) {
        this.qexec = qexec;
        this.settings = new HashMap<String,Object>();
        this.values = new ArrayList<String>();
    }
    
    /**
     * The clearbox file uses an IP parameter naming convention xxx=value,
     * where xxx specifies the parameter of the IP with a given value
     */
    public ClearboxFile(QuartusExecutables qexec, InputStream in) throws IOException {
        this.qexec = qexec;
        this.settings = new HashMap<String,Object>();
        this.values = new ArrayList<String>();
        // Uses the platform default charset; the stream is not closed here and stays with its
        // caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        // The captured value keeps any surrounding quotes, so setRaw writes it back unchanged,
        // e.g. mode="FF" is written again as mode="FF".
        Pattern legalLinePattern = Pattern.compile("^([a-zA-Z0-9_]+)=(\"?[a-zA-Z0-9_. ]+\"?)$");
        Pattern legalKey = Pattern.compile("^[a-zA-Z0-9_]+$");
        Pattern blank = Pattern.compile("^\\s*$");

        while((line = reader.readLine()) != null) {
            Matcher legalLineMatcher = legalLinePattern.matcher(line);
            Matcher legalKeyMatcher = legalKey.matcher(line);
            Matcher blankMatcher = blank.matcher(line);
            boolean isLegalLineMatch = legalLineMatcher.matches();
            boolean isLegalKeyMatch = legalKeyMatcher.matches();
            boolean isBlank = blankMatcher.matches();

            // A line cannot match both patterns, since a bare key has no '='. So this chain stores
            // key=value lines, keeps bare-key lines as text, skips blank lines and throws on any
            // other line.
            if (isLegalLineMatch && !isLegalKeyMatch && !isBlank) {
                setRaw(legalLineMatcher.group(1), legalLineMatcher.group(2));
                
            } else if (!isLegalLineMatch && isLegalKeyMatch && !isBlank) {
                set(line);
                
            } else if (isLegalLineMatch || isLegalKeyMatch || !isBlank) {
                throw new RuntimeException("Couldn't parse clearbox line:" + line);
            }
        }
    }
    
    public Subprocess generate(File outputfile) throws GenerateFailed {
        OutputStreamWriter input = null;
        try {
            File parent = outputfile.getAbsoluteFile().getParentFile();
            String shortname = outputfile.getName();

            // For output foo.v the input file is foo.v_clearbox.txt in the same folder.
            File inputfile = new File(parent, shortname + "_clearbox.txt");
            input = new OutputStreamWriter(new FileOutputStream(inputfile));
            writeInputFile(input);
            // Closed before the tool runs so the file is complete on disk; setting it to null
            // keeps the finally block from closing it a second time.
            input.close();
            input = null;
            // The tool is always run for altdq_dqs, whatever template filled this object.
            return qexec.runClearbox(outputfile, inputfile, "altdq_dqs");

        } catch (IOException e) {
            throw new GenerateFailed(e);
            
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch(IOException e) {
                    // we don't care - if we are in the finally block it means
                    // an exception has been thrown.
                }
            }
        }
    }
    
    public void set(String key, boolean value) {
        checkKey(key);
        settings.put(key, value);
    }

    public void set(String key, int value) {
        checkKey(key);
        settings.put(key, value);
    }
    
    public void set(String key, IDeviceFamily.EDeviceFamily deviceFamily) {
        checkKey(key);
        settings.put(key, deviceFamily);
    }
    
    /* Setting a string value sets it as a quoted string in the file */
    public void set(String key, String value) {
        // A value that passes the check is stored as a String, which format() wraps in double
        // quotes.
        checkKey(key);
        checkValue(value);
        settings.put(key, value);        
    }
    
    /* Used when parsing files */
    public void set(String line) {
        // Stored as is, with no key or value check.
        values.add(line);
    }
    
    /* Setting a raw value sets it as an unquoted value in the file. Maybe this
     * should be called setUnquoted(). */
    public void setRaw(String key, String value) {
        checkKey(key);
        // Only the key is checked, and the value text is written exactly as given.
        settings.put(key, new RawValue(value));
    }
    
    private void checkKey(String key) {
        if (!legalKeys.matcher(key).matches()) {
            throw new IllegalArgumentException("Clearbox key " + key + " contains illegal characters");
        }
    }

    private void checkValue(String value) {
        if (!legalValues.matcher(value).matches()) {
            throw new IllegalArgumentException("Clearbox value " + value + " contains illegal characters");
        }
    }

    /**
     * generate() closes the underlying writer afterwards, which flushes the text to the file.
     */
    void writeInputFile(Writer out2) {
        /* PrintWriter swallows IOExceptions, so none need handling here */
        PrintWriter out = new PrintWriter(out2);
        
        // Each entry becomes a key=value line using format() for the value.
        for(Map.Entry<String,Object> entry: this.settings.entrySet()) {
            out.println(entry.getKey() + "=" + format(entry.getValue()));
        }

        for(String line: this.values) {
            out.println(line);
        }
    }
    
    String format(Object value) {
        // Booleans become true or false, integers their decimal text, and strings gain double
        // quotes; any other type throws.
        if (value instanceof IDeviceFamily.EDeviceFamily) {
            return Utils.quartusDeviceName((IDeviceFamily.EDeviceFamily)value);
        } else if (value instanceof Integer) {
            return value.toString();
        } else if (value instanceof Boolean) {
            if ( ((Boolean)value).booleanValue() ) {
                return "true";
            } else {
                return "false";
            }
        }  else if (value instanceof String) {
            return "\"" + value + "\"";
        }  else if (value instanceof RawValue) {
            return ((RawValue) value).v;
        } else {
            throw new RuntimeException("Don't know what to do with " + value.getClass() + " " + value.toString());
        }
    }
    
    /**
     * Marks text to be written without quotes; as an inner class, each instance holds a reference
     * to its ClearboxFile.
     */
    class RawValue {
        public final String v;
        public RawValue(String value) {
            v = value;
        }
    }
        
}
