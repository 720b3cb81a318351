/*
 * Loads help text from an XML resource on the classpath into a map keyed by topic, then writes a
 * chosen topic as a Tcl comment. The constructor reads every "item" child of the root element and
 * keys it by its "tag" attribute, which must spell an ETimingHelp constant exactly; main shows
 * writing one topic to standard output.
 */
package altera.timing;

import altera.util.TclEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class Help {

	public enum ETimingHelp {
		HEADER, CREATERESYNCCLK, CREATEMIMICCLK, CREATESYSTEMCLK,
		SCANCLK, ADDRESSCMDSII, ADDRESSCMDSIII, 
		WRITESII, 
		CAPTURESII,
		CAPTURECIII,
		MIMICSII,
		MIMICSIII,
		RESYNCSII,
		HARDCOPYUNCERTAINTY,
		RESYNCSIII,
		POSTAMBLESII,
		DQSVSCK,
		DQSVSCKDEDICATED,
		DED_OFFSET_SET_TO_ZERO,
		CUTDDIOREGISTERS,
		FOREACHINSTANCE
	};
	
	public static String dataFilePath = "altera/timing/helptext.xml";
	
	private Element root;
	public HashMap<ETimingHelp,String> items = new HashMap<ETimingHelp, String>();
	
	public Help()
	{
		try {
			InputStream theFile = getClass().getClassLoader().getResourceAsStream(dataFilePath);
			Document d = new SAXBuilder().build(theFile);
			root = d.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> list = root.getChildren("item");
			for(Element item : list)
			{
				String tagValue = item.getAttributeValue("tag");
				if(null==tagValue)
				{
					System.out.println("Help.java: Skipping item missing 'tag' field:" + item);
					continue;
				}
				// Enum.valueOf throws IllegalArgumentException when the tag spells no constant,
				// and nothing here catches it.
				ETimingHelp tag = Enum.valueOf(ETimingHelp.class, tagValue);
				String helptext = item.getText();
				// put returns the earlier text for the tag, so a non-null result means two items
				// share one topic.
				if(null != items.put(tag, helptext))
					throw new RuntimeException("Help.java: duplicate tag of:" + tag);
			}			
		} catch (JDOMException e) {
			System.out.println(e);
		} catch (IOException e) {
			System.out.println(e);
		}
	}
	
	public void writeHelp(PrintWriter out, ETimingHelp topic)
	{
		String helptext = items.get(topic);
		// Prints a blank line before the comment block, so consecutive topics stay apart.
		out.println();
		TclEncoder.writeComment(out, helptext);
	}
	
	public static void main(String[] argv)
	{
		Help help = new Help();
		PrintWriter out = new PrintWriter(System.out);
		
		help.writeHelp(out, ETimingHelp.CAPTURECIII);
		
		out.close();
	}
}
