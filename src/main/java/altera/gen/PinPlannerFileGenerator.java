/*
 * Builds a pin-planning XML document rooted at "pinplan" that lists each port of each connection
 * point of the module and serializes it with JDOM's pretty format. Multi-bit ports, and one-bit
 * std_logic_vector ports, get a combined range entry followed by one pin per bit; other ports get
 * a single pin. Pin names come from getFinalPinName, which depends on the tool_context value. A
 * pin is scoped "external" only when its port is exported and its name starts with "mem_".
 */
package altera.gen;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.wire.Wire;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class PinPlannerFileGenerator extends FileGenerator {

    private IModule module;
    private String wrapperName;
    
    public PinPlannerFileGenerator(String wrapperName, IModule module) {
        this.wrapperName = wrapperName;
        this.module = module;
    }

    public String getFileName() {
        return wrapperName + ".ppf";
    }

    public void writeFile(PrintWriter writer) throws GenerateFailed, IOException
    {
        Document document = generateDOM();

        try {
            Format pf = Format.getPrettyFormat();;
            XMLOutputter serializer = new XMLOutputter(pf);
            serializer.output(document, writer);

            // The writer handed in is closed here, so callers must not write to it afterwards.
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            throw new GenerateFailed(e);
        }
    }

    private Document generateDOM()
    {
        Document document = new Document(new Element("pinplan"));
        
        Element root = document.getRootElement();
        document.setRootElement(root);
        // The tcl file name and variation name both derive from wrapperName, for example
        // "ddr_top_pin_assignments.tcl" and "ddr_top".
        root.setAttribute("tcl_file_name", wrapperName + "_pin_assignments.tcl");
        root.setAttribute("variation_name", wrapperName); 
        root.setAttribute("megafunction_name", module.getElementClass().getDisplayName());
        root.setAttribute("specifies", "all_ports");
        
        Element global = new Element("global");
        // The raw casts are unchecked; a non-IConnectionPoint or non-IPort element would fail only
        // when used.
        for (IConnectionPoint cp : (Collection<IConnectionPoint>) (Collection) module.getConnectionPoints()) {
            for (IPort port : (Collection<IPort>) (Collection) cp.getPorts()) {
                //expand out vectors into multiple lines
                Vector<String> currentPortVector = new Vector<String>();
                // Width 4 gives "p[0]" to "p[3]"; a one-bit std_logic_vector gives "p[0]"; any
                // other port gives plain "p".
                if (port.getWidth() > 1) {
                    for (int i = 0; i <= port.getWidth()-1; i++) {
                        currentPortVector.add(getFinalPinName(port) + "[" + i + "]");
                    }
                } else {
                    //std_logic_vector buses of width==1 are special-cased here as well as width > 1
                    if (port.getVhdlType().equals(IPort.VhdlType.STD_LOGIC_VECTOR)) {
                        currentPortVector.add(getFinalPinName(port) + "[0]");                        
                    } else {
                      currentPortVector.add(getFinalPinName(port));
                    }
                }
                
                //Add a combined line for buses
                if (port.getWidth() > 1 ||
                    (port.getWidth() == 1 && port.getVhdlType().equals(IPort.VhdlType.STD_LOGIC_VECTOR)))  {
                    Element pin = new Element("pin");
                    pin.setAttribute("name", getFinalPinName(port) + "[" + (port.getWidth()-1) + "..0]");
                    switch (port.getDirection()) {
                    case Input: pin.setAttribute("direction", "input"); break;
                    case Output: pin.setAttribute("direction", "output"); break;
                    case Bidir: pin.setAttribute("direction", "bidir"); break;
                    default: throw new RuntimeException("Unknown value of " + port.getDirection());
                    }
    
                    // The combined entry tests the raw port name while bit entries test the final
                    // name; both start with "mem_" alike, since renaming only appends a suffix.
                    if (port.getRole() == Wire.EXPORT &&
                        port.getName().startsWith("mem_"))  {
                        pin.setAttribute("scope", "external");
                    } else {
                        pin.setAttribute("scope", "internal");
                    }
                    global.addContent(pin);
                }
                
                for (String pinName : currentPortVector) {
                    Element pin = new Element("pin");
                    pin.setAttribute("name", pinName);
                    switch (port.getDirection()) {
                    case Input: pin.setAttribute("direction", "input"); break;
                    case Output: pin.setAttribute("direction", "output"); break;
                    case Bidir: pin.setAttribute("direction", "bidir"); break;
                    default: throw new RuntimeException("Unknown value of " + port.getDirection());
                    }
                    
                    if (port.getRole() == Wire.EXPORT &&
                        pinName.startsWith("mem_")) {
                        pin.setAttribute("scope", "external");
                    } else {
                        pin.setAttribute("scope", "internal");
                    }
                    global.addContent(pin);
                }
            }
        }
        root.addContent(global);
        return document;
    }

    /**
     * Unless tool_context equals "SOPC_BUILDER" ignoring case, the port name is returned
     * unchanged. In that context the direction switch runs for every port, so an unknown direction
     * throws even for ports that keep their name. An exported "mem_" output named "mem_clk" with
     * wrapper "ddr_top" becomes "mem_clk_from_the_ddr_top".
     */
    private String getFinalPinName(IPort port) {
        String copyOfWrapperName = "";
        String customizedRole = "";
        String toolContext = module.getValueString("tool_context");
        String pinName = port.getName();
        String portRole = port.getRole();
        copyOfWrapperName = pinName;
        
        if (toolContext.equalsIgnoreCase("SOPC_BUILDER")) {
            switch (port.getDirection()) {
            case Input: customizedRole = "_to_the_";break;
            case Output: customizedRole = "_from_the_";break;
            case Bidir: customizedRole = "_to_and_from_the_";break;
            default: throw new RuntimeException("Unknown value of " + port.getDirection());
            }

            if (portRole == Wire.EXPORT &&
                pinName.startsWith("mem_"))  {
                copyOfWrapperName = pinName + customizedRole + wrapperName;
            } 
        }    
        return copyOfWrapperName;
    }
}
