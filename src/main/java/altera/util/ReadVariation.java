/*
 * Reads a variation XML file with SAX: each PRIVATE element becomes a name-to-typed-value entry,
 * and the MEGACORE element supplies a title and version. The constructor sets up the parser,
 * creates the map and runs the parse, and the nested handler writes straight into this object's
 * fields as elements arrive, so every result is in place once construction returns.
 */
package altera.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReadVariation {
    private Map<String, Object> privates;
    private String megacoreName;
    private String megacoreVersion;
    private ReadVariation() {};
    public ReadVariation(File variation) throws IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        try {
            // Keep external entities and DTDs from being loaded
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            sp = spf.newSAXParser();
        } catch (Exception e) {
            // Parser setup failures, including an unsupported feature, become unchecked
            // exceptions, while IOException still propagates as declared.
            throw new RuntimeException(e);
        }
        // Wrap the variation file as the parser's input source
        VariationFileXMLReader reader = new VariationFileXMLReader(variation);
        InputSource is = new InputSource(reader);
        // The map must exist before parsing, because the handler puts into it during sp.parse.
        privates = new HashMap<String, Object>();
        SetObjectFieldsHandler handler = new SetObjectFieldsHandler(this);
        try {
            sp.parse(is, handler);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    public String getMegacoreName() {
        return megacoreName;
    }
    public String getMegacoreVersion() {
        return megacoreVersion;
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the stored entries.
     */
    public Map<String, Object> getPrivates() {
        return privates;
    }

    /**
     * Turns a value attribute string into the Java object for one type attribute; javaSourceName
     * is read only when declaration lines are printed.
     */
    private static abstract class TypeMapping{
        public String xmlName;
        public String javaSourceName;
        public abstract Object getValue(String s);
    }

    private static class SetObjectFieldsHandler extends DefaultHandler {

        // When set, prints a Java field declaration for each PRIVATE entry to stdout
        public boolean printClassDefLines = false;

        /**
         * Lookup uses the exact, case-sensitive type attribute, so only STRING, BOOLEAN and
         * INTEGER are recognised.
         */
        public final Map<String, TypeMapping> xmlTypeMap = new HashMap<String, TypeMapping>();

        private final ReadVariation readv;
        public SetObjectFieldsHandler(ReadVariation readv) {
            this.readv = readv;
            // Converters keyed by the type attribute in the xml tree.
            xmlTypeMap.put("STRING", new TypeMapping() {
                {javaSourceName = "String";}
                public Object getValue(String s) {return s;}
            });
            xmlTypeMap.put("BOOLEAN", new TypeMapping() {
                {javaSourceName = "boolean";}
                // Only the exact strings "1" and "true" give true; "TRUE", "0" or a missing value
                // give false.
                public Object getValue(String s) {return ("1".equals(s) || "true".equals(s));}
            });
            xmlTypeMap.put("INTEGER", new TypeMapping() {
                {javaSourceName = "int";}
                // A non-numeric value such as "12a" throws NumberFormatException, which the
                // handler catches.
                public Object getValue(String s) {return Integer.valueOf(s);}
            });
        }
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (qName.equals("PRIVATE")) {
                String name = attributes.getValue("name");
                String typeName = attributes.getValue("type");
                String valueString = attributes.getValue("value");
                // An unknown or missing type gives a null mapping, and the NullPointerException
                // that follows is caught below, so the entry is skipped rather than failing the
                // parse.
                TypeMapping mapping = xmlTypeMap.get(typeName);
                try {
                    if (printClassDefLines) {
                        System.out.println("public " + mapping.javaSourceName + " " + name + ";");
                    }
                    Object value = mapping.getValue(valueString);
                    // A repeated name replaces the earlier value, so the last PRIVATE with that
                    // name wins.
                    readv.privates.put(name, value);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (qName.equals("MEGACORE")) {
                // Missing attributes leave null, and a later MEGACORE element overwrites an
                // earlier one.
                readv.megacoreName = attributes.getValue("title");
                readv.megacoreVersion = attributes.getValue("version");
            }


        }
    }

}
