package com.torrazo.common.editor;

import altera.util.ReadINI;
import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.ui.common.VerboseDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** 
 * Entire point of this class is to provide the outside world with 
 * the ability to ask questions about ParameterInfo instances.
 * The MegaWizard needs this so that it can create customized 
 * user interfaces.
 * 
 * The MegaWizard's user interface needs this because it must 
 * validate user input and provide a user friendly environment.
 */
public class PresetModel {
    /** Root element for the parameter_info_library.xml file */
    private Element paramRoot;
    /** Root element for the custom preset library files */
    private Element presetRoot;
    /** Name of the wizard that is using this class */
    private String wizard;
    /** The IModule instance associated with what is being edited.  Probably not the best object to pass through here... */
    private IModule module;
    /** A List of ParameterInfoSet instances that can be queried by memory type */
    private List<ParameterInfoSet> parameterInfoSetList;
    /** List of Preset instances that can be queried by name */
    private List<Preset> presetList;
    /** A list of observers that get notified whenever a new preset gets added to the list. */
    private List<PresetInsertionListener> presetInsertionListenerList = new ArrayList<PresetInsertionListener>();
    /**
     * Normally when an error occurs a GUI will be displayed, but when doing automated regression testing,
     * the state of the system doesn't always allow for a GUI Dialog to be displayed so an exception
     * will be thrown instead.
     */
    private boolean gui_errors = true;

    /**
     * Constructor.  This constructor simply calls other objects to read various XML files.
     * It transforms the XML documents into more useful Java objects.
     * 
     * This constructor will refuse to generate a PresetModel object if the included
     * XML files don't contain any valid presets.
     * 
     * All Presets are guaranteed to be valid
     * 
     * @param jdomParamInfo - The parameter_info_library.xml file.
     * @param wizard - The wizard name, like altmemddr.
     * @param readINI - A representation of the top.ini file.
     * @param module - The IModule passed on to the dynamic ranges.
     * @throws IOException If anything bad happens to the read.  Unlikely.
     * @throws JDOMException If the XML files are damaged or unavailable.
     */
    public PresetModel(Reader jdomParamInfo, String wizard, ReadINI readINI, IModule module) throws IOException, JDOMException {
        // Errors are shown in dialogs by default. When no valid preset exists, that path ends the
        // JVM with exit code 1 instead of throwing.
        this(jdomParamInfo, wizard, readINI, module, true);
    }



    /**
     * Constructor from above without user errors to GUI.
     * @param jdomParamInfo
     * @param wizard
     * @param readINI
     * @param module
     * @param gui_errors
     * @throws IOException
     * @throws JDOMException
     */
    public PresetModel(Reader jdomParamInfo, String wizard, ReadINI readINI, IModule module, boolean gui_errors) throws IOException, JDOMException {
        // This must be set before the libraries load below, because refreshPresetList already
        // consults it and may throw or exit.
        this.gui_errors = gui_errors;
        this.wizard = wizard;
        this.module = module;

        // Load the xml file.
        SAXBuilder sb = newSAXBuilder();
        // paramRoot is built first because every later step finds parameters through
        // parameterInfoSetList, which is derived from it.
        paramRoot = sb.build(jdomParamInfo).getRootElement();

        // Read all of the preset library files.  They must all be precede the customer presets (i.e. directly in /lib)
        // Preset library files cannot live in subfolders.
        File presetlibDir = new File(WorkArounds.megacoreDir(null), "/lib");
        // This fills presetRoot from files whose root is preset_list. mergeCustomPresets later
        // appends single-preset files from the same directory onto it, so this must run first.
        loadPresetlibraries(presetlibDir);

        // Generate a user friendly set of java objects which is modifiable.  If user input specifies that 
        // this memory is being used in x32 mode, we modify the parameter info set for DDR.
        refreshParameterInfoSetList();
        
        // The x32 parameter is inserted after the parameter info sets exist but before
        // refreshPresetList. getPresetObject binds each Parameter to its ParameterInfo when the
        // preset is built, so presets built earlier would not see the new parameter.
        boolean foundit = false;
        boolean is_x32_enabled = readINI.isBy32DQSEnabled();
        
        // Only the DDR SDRAM sets are changed. Other memory types, and the case where x32 is off,
        // keep the ranges from the XML library.
        if (is_x32_enabled) {
            // These strings become the only values of the added DiscreteRange.
            List<String> use_by32_list = new ArrayList<String>();
            use_by32_list.add("4");
            use_by32_list.add("8");
            use_by32_list.add("32");

            // Create a new ParameterInfo instance that can be inserted.
            ParameterInfo param_info = new ParameterInfo("mem_if_dq_per_dqs".toLowerCase(), "DQ bits per DQS bit", "bits", "integer", "Memory Attributes", false, false, new DiscreteRange(use_by32_list), null);
            
            // This new parameter info object is dependent upon the data width (mem_if_dwidth) parameter.  
            // So we have to locate it.
            ParameterInfo dwidth_parameter_info = null;
            // There is no break, so if several sets have memory type DDR SDRAM, the mem_if_dwidth
            // of the last one is used.
            for (ParameterInfoSet parameterInfoSet : parameterInfoSetList) {
                if (parameterInfoSet.getMemoryType().equals("DDR SDRAM")) {
                    dwidth_parameter_info = parameterInfoSet.getParameterInfo("mem_if_dwidth");
                }
            }
            // This point is reached when no DDR SDRAM set defines mem_if_dwidth or no DDR SDRAM
            // set exists. The constructor then fails whatever gui_errors says.
            if (dwidth_parameter_info == null) {
                throw new RuntimeException("Exception when setting the isBy32DQSEnabled behaviour in the preset model.");
            }
            
            // The dynamic range of the new parameter is dependent upon the "mem_if_dwidth" parameter.
            param_info.addDependentParameter(dwidth_parameter_info);
            
            // Add the new parameter info to all DDR SDRAM parameter sets.
            for (ParameterInfoSet parameterInfoSet : parameterInfoSetList) {
                // The same ParameterInfo instance is added to every DDR SDRAM set, so all of them
                // share one object.
                if (parameterInfoSet.getMemoryType().equals("DDR SDRAM")) {
                    parameterInfoSet.addParameterInfo(param_info);
                    foundit = true;
                }
            }
        }
        if (is_x32_enabled && foundit == false) {
            throw new RuntimeException("Couldn't find parameter info set for DDR SDRAM.  Most likely there is a programming bug or load environment error.");
        }
        
        // Create Preset objects from the XML preset_library.xml files
        refreshPresetList();
    }


    // A SAX builder that does not resolve external entities.
    private static SAXBuilder newSAXBuilder() {
        // Both features are switched off so entity references in a DOCTYPE cannot pull in outside
        // files or URLs while parsing. Every parse in this class goes through this method.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder;
    }


    // Used in loadPresetlibraries and mergeCustomPresets
    private File[] getXMLFiles(File dir) {
        // Returns null, not an empty array, when the directory does not exist.
        File[] files = null;
        if (dir.exists()) {
            // listFiles gives no guaranteed order, so the order of presets coming from several
            // files depends on the file system. Only direct children are listed and subfolders are
            // not searched.
            files = dir.listFiles(new FilenameFilter(){
                @Override
                public boolean accept(File dir, String name) {
                    boolean accept = false;
                    // Only the all-lowercase or all-uppercase suffix matches: "a.xml" and "a.XML"
                    // pass, "a.Xml" does not. Directories with such names also pass the filter.
                    if (name.endsWith(".xml") || name.endsWith(".xml".toUpperCase())) {
                        accept = true;
                    }
                    return accept;
                }});
        }
        return files;
    }
    
    /**
     * Need to just shove some XML into a List of Preset objects.
     * There are similar methods like loadPresetLibraries and refreshPresetList
     * @param jdomPresetLibrary - Reader for something equivalent to preset_library.xml
     * @return A List of Preset Objects.  A UI may choose to add this new list to a combo box
     * @throws JDOMException If the file cannot be read or the root element is not preset_list
     * @throws IOException
     */
    public List<Preset> buildPresetList(Reader jdomPresetLibrary) throws JDOMException, IOException {
        // The parsed presets are not validated, added to presetList or announced to listeners.
        // That is left to the caller, for example through add().
        List<Preset> retval = new ArrayList<Preset>() ;
        Element root = newSAXBuilder().build(jdomPresetLibrary).getRootElement();
        // Only direct "preset" children of the root are read and other elements are ignored.
        if (root.getName().equals("preset_list")) {
            for (Element elem : (List<Element>) root.getContent(new ElementFilter("preset"))) {
                Preset new_preset = getPresetObject(elem);
                retval.add(new_preset);
            }
        }
        else {
            throw new JDOMException("Root element is not 'preset_list'");
        }
        return retval;
    }
    
    /**
     * Load all of the preset libraries.  There will no doubt be some for customers
     * 
     * We have to put all of the elements from all of the preset library files into a single XML document.
     * 
     * @param dir - The directory that contains the preset library files.
     * @throws JDOMException - Its an XML document and thus will throw an XML parse error if we are reading bad XML.
     * @throws IOException - Its a file so it may not exist.
     */
    private void loadPresetlibraries(File dir) throws JDOMException, IOException {
        // Elements are gathered first and detached in a second pass. getContent(Filter) returns a
        // live list, so detaching inside the first loop would change the list being iterated.
        List<Element> xElemList = new ArrayList<Element>();

        // Check all of the XML files in this directory for preset definitions.
        for (File xmlFile : getXMLFiles(dir)) {
            // Only files with the root element called preset_list are used
            Element root = newSAXBuilder().build(xmlFile).getRootElement();
            // Files with any other root are skipped here. Single-preset files are picked up later
            // by mergeCustomPresets.
            if (root.getName().equals("preset_list")) {
                for (Element elem : (List<Element>) root.getContent(new ElementFilter("preset"))) {
                    xElemList.add(elem);
                }
            }
        }

        // Create a single root element document out of all the customer preset (or preset_library.xml) files
        presetRoot = new Element("preset_list");
        // presetRoot is replaced, not appended to, so this must run before mergeCustomPresets adds
        // to it.
        for (Element elem : xElemList) {
            // Detach it so that the root element doesn't throw an exception
            // if we try adding a child element to multiple root elements
            elem.detach();

            // It is now safe to add the element anywhere we like.
            presetRoot.addContent(elem);
        }
    }


    /**
     * @return The wizard which is currently using this PresetModel.
     */
    public String getWizard() {
        return wizard;
    }


    /**
     * @param memoryType either the wizard "altmemddr" or the memory type from a ParameterInfoSet instance "DDR SDRAM"
     * @return The ParameterInfoSet object that corresponds with the specified memoryType
     */
    public ParameterInfoSet getParameterInfoSet(String memoryType) {
        // Returns the first set whose memory type or wizard name equals the argument, or null if
        // none matches.
        ParameterInfoSet paramSet = null;
        Iterator<ParameterInfoSet> itr = parameterInfoSetList.iterator();
        
        // look through all of the parameter info sets
        // compare with either the memory type or the wizard name
        while (itr.hasNext() && paramSet == null) {
            // get the next parameter info set
            ParameterInfoSet candidate = itr.next();

            // Try both of these.  Some are set with memory type "DDR SDRAM" some with wizard "altmemddr"
            if (candidate.getMemoryType().equals(memoryType) || candidate.getWizard().equals(memoryType)) {
                paramSet = candidate;
            }
        }
        return paramSet;
    }


    /**
     * Creates a list of Strings where each entry is the memory type name of each parameter info set we have read
     * in from the parameter info library.
     * 
     * @return Return the memory types that are found in the parameter_info_library.xml file.
     */
    public List<String> getMemoryTypes() {
        List<String> retval = new ArrayList<String>();
        // The order follows the order of the parameter_info_set elements in the library.
        for (ParameterInfoSet paramInfoSet : parameterInfoSetList) {
            retval.add(paramInfoSet.getMemoryType());
        }
        return retval;
    }


    /**
     * This method is called when the JDOM Document is read.
     * A side effect of this method is that the dependent fields are updated for all ParameterInfo instances
     * and also for the ParameterInfoSet instances.
     */
    private void refreshParameterInfoSetList() {
        List<ParameterInfoSet> paramSetList = new ArrayList<ParameterInfoSet>();
        // Only direct parameter_info_set children of the root are read. The field is replaced in
        // one assignment below, so existing sets are never updated in place.
        for (Element paramSetElem : (List<Element>) paramRoot.getContent(new ElementFilter("parameter_info_set"))) {
            ParameterInfoSet paramSet = getParameterInfoSetObject(paramSetElem);
            paramSetList.add(paramSet);
        }
        parameterInfoSetList = paramSetList;
    }


    /**
     * Called when the JDOM Document is built.  This method recurses to ParameterInfo objects to get all the details put together.
     * Some details like ranges will not be able to be resolved until the preset_library.xml file is read.
     *  
     * @param parameterInfoSetElement The element, originating in the parameter_info_library.xml file which we want to represent as a java object.
     * @return A new ParameterInfoSet object.
     */
    private ParameterInfoSet getParameterInfoSetObject(Element parameterInfoSetElement) {
        // A missing attribute gives null for the name or the wizard.
        String memory_type = parameterInfoSetElement.getAttributeValue("name");
        String wizard_name = parameterInfoSetElement.getAttributeValue("wizard");
        // Each parameter_info_set needs a device_family child, because its family list is read
        // without a null check.
        ParameterInfoSet paramSet  = new ParameterInfoSet(memory_type, wizard_name);
        
        // Get the device families of this parameter info set.
        for (Element familyElement : (List<Element>) parameterInfoSetElement.getChild("device_family").getContent(new ElementFilter("family"))) {  
            // Just leave the full name of the device family around.
            String family = familyElement.getAttributeValue("name");
            paramSet.addDeviceFamily(family);
        }

        // Create the java (specific) representations of the XML document (generic).
        for (Element paramElement : (List<Element>) parameterInfoSetElement.getContent(new ElementFilter("parameter_info"))) {
            // All parameters are added before setParameterDependencies runs, because control
            // parameters are looked up by name across the whole set.
            paramSet.addParameterInfo(getParameterInfoObject(paramElement));
        }
        // Record the names of all parameters which are dependent upon others.
        setParameterDependencies(paramSet);
        return paramSet;
    }


    /**
     * Setup the dependencies for a ParameterInfoSet.  This is information that's not gettable when we're
     * at the ParameterInfo level of detail but is easier when we can reference the 
     * other ParameterInfo objects by name.
     * @param paramSet The ParameterInfoSet you want to setup dependencies on
     */
    private void setParameterDependencies(ParameterInfoSet paramSet) {
        // Set the dependent parameters field for all parameters
        for (ParameterInfo paramInfo : paramSet.getParameterInfoList()) {
            // Only DynamicRange parameters are registered, because the other range kinds have no
            // control parameter.
            Range range = paramInfo.getRange();
            if (range instanceof DynamicRange) {
                String controlParam = ((DynamicRange) range).getControlParameter();

                // Don't mess with wizard, local_if_drate or controller_type control parameters.
                if (!controlParam.equals("WIZARD") && !controlParam.equalsIgnoreCase("local_if_drate")
                        && !controlParam.equalsIgnoreCase("controller_type")) {
                    // Every other control parameter must name a ParameterInfo in the same set. The
                    // three excluded names must stay equal to the exclusion list in
                    // verifyParameterValue.
                    paramSet.getParameterInfo(controlParam).addDependentParameter(paramInfo);
                }
            }
        }
    }


    /**
     * Get the ParameterInfo object that corresponds with the specified memoryType and parameterName
     * @param memoryType   such as "DDR SDRAM"
     * @param parameterName such as mem_if_dwidth
     * @return The corresponding ParameterInfo object.
     */
    private ParameterInfo getParameterInfo(String memoryType, String parameterName) {
        // Returns null when memoryType is null or when no set has that memory type. Only the first
        // set with that memory type is searched.
        ParameterInfo paramInfo = null;
        Iterator<ParameterInfoSet> itr = parameterInfoSetList.iterator();

        while(itr.hasNext() && paramInfo == null) {
            ParameterInfoSet candidate = itr.next();
            if (candidate.getMemoryType().equals(memoryType)) {
                paramInfo = candidate.getParameterInfo(parameterName);
            }
        }
        return paramInfo;
    }


    /**
     * Create a Preset object from the XMLdoc that is in the preset_library.xml file.
     * @param presetElement A preset element from the preset_library.xml file that says how to configure some resources
     * @return An easy to use Preset object
     */
    public Preset getPresetObject(Element presetElement) {
        // A missing name attribute gives a preset named null.
        String presetName = presetElement.getAttributeValue("name");
        Preset preset = new Preset(presetName);
        String memoryType = null;
        
        // This line is the reason why refreshParameterInfoSetList comes first.
        // we must get the memory type before any other parameters
        // otherwise we won't be able to find the correct ParameterInfoSet
        Iterator<Element> itr = presetElement.getContent(new ElementFilter("parameter")).iterator();
        // Only the first mem_if_memtype parameter counts. If there is none, memoryType stays null,
        // every Parameter below gets a null ParameterInfo, and isParameterKnown reports them all
        // as unknown.
        while (itr.hasNext() && memoryType == null) {
            Element elem = itr.next();
            
            if (elem.getAttributeValue("name").equals("mem_if_memtype")) {
                memoryType = elem.getAttributeValue("value");
            }
        }
        
        // Add all the Parameter objects to the new Preset
        for (Element parameterElem : (List<Element>) presetElement.getContent(new ElementFilter("parameter"))) {
            // Create a new Parameter object
            String parameterName = parameterElem.getAttributeValue("name");
            // Parameters are added in document order with duplicates kept, because
            // isParameterUnique needs to see the duplicates.
            String parameterValue = parameterElem.getAttributeValue("value");
            
            // Add it to the preset
            preset.addParameter(new Parameter(parameterName, parameterValue, getParameterInfo(memoryType, parameterName)));
        }
        return preset;
    }


    /**
     * Get a preset object from the list based on its name.  The idea is that the user 
     * interface may just occasionally want to get something from the valid presets list
     * 
     * @param presetName The name of the preset.  i.e. From the "name" field of the preset_library.xml file.
     * @return The Preset object with the given name.
     */
    public Preset getPreset(String presetName) {
        // Names are matched exactly. With duplicate names the earliest entry in presetList wins,
        // and null is returned if none matches.
        Preset preset = null;
        
        // Pretty lame way to do this loop.  Who knows how many presets there could eventually be in here?
        for (int i = 0; i < presetList.size() && preset == null; i++) {
            Preset candidate = presetList.get(i);
            if (candidate.getName().equals(presetName)) {
                preset = candidate;
            }
        }
        return preset;
    }
    
    
    /**
     * A straight forward getter.  Its just a List of Presets
     * @return A list of all of the valid Presets that can apply to the 
     * specified memory type.
     */
    public List<Preset> getPresetList() {
        // This returns the internal list itself, not a copy. Changes made by the caller skip
        // validation and listener notification.
        return presetList;
    }
    
    
    /**
     * Grabs the names of all presets that can be applied to 
     * the current wizard.
     * @return List of preset names
     */
    public List<String> getPresetNames() {
        List<String> names = new ArrayList<String>();
         
        for (Preset preset : presetList) {
            names.add(preset.getName());
        }
        return names;
    }


    /**
     * The MegaWizard's primary UI will use this list to update it's user interface
     * @param newListener The listener that gets notified whenever a new preset gets
     * added to the list.
     */
    public void addPresetInsertionListener(PresetInsertionListener newListener) {
        // Listeners are called in registration order, synchronously, from add, loadCustomPreset
        // and saveCustomPreset. Duplicate listeners are not filtered.
        presetInsertionListenerList.add(newListener);
    }


    /**
     * Save a custom preset to a file so it doesn't get lost
     * It is permissible to save presets that are not usable.
     * i.e. They have bad data in them.
     * @param preset The preset you want to interrogate.
     * @param destFile The XML file you want to save the contents of the Preset to.
     */
    public void saveCustomPreset(Preset preset, File destFile) {
        // The preset is added to presetList and announced only after the file was written. On
        // IOException it is neither added nor announced. Unlike add(), no validity or wizard check
        // is made here.
        XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat());
        
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
            xmlout.output(preset.emitXML(), bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        
        // Nobody else has ever seen the new preset so make sure the user knows it exists
        presetList.add(preset);
        for (PresetInsertionListener listener : presetInsertionListenerList) {
            listener.presetInserted(preset);
        }        
    }
    
    /**
     * @param gui_errors true if errors are to be displayed on a GUI, false if to just throw
     * a RuntimeException.
     */
    public void displayGuiErrors(boolean gui_errors) {
    	// This affects later loadCustomPreset calls only. The constructor's refreshPresetList has
    	// already run with the constructor's value.
    	this.gui_errors = gui_errors;
    }


    /**
     * Load a previously saved custom preset from the specified file.
     * @param importFile The file to read which was created with the saveCustomPreset method.
     */
    public void loadCustomPreset(File importFile) {
        // This receives the report from isValidPreset. It stays empty when the preset is valid,
        // because the header line is removed in that case.
        List<String> errors = new ArrayList<String>(); 

        // read the file and only add it to the list if its valid
        Element presetElem = buildPresetFromFile(importFile);
        // buildPresetFromFile returns null for unreadable or malformed files. Unlike
        // mergeCustomPresets, the root name is not checked here.
        if (presetElem == null) {
            String message = "The preset file '" + importFile.getName() + "' could not be read";
            if (!gui_errors) {
                throw new RuntimeException(message);
            }
            JOptionPane.showMessageDialog(null, message, "Invalid Preset", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Preset newPreset = getPresetObject(presetElem);
        // Validity is checked before compatibility. isPresetCompatibleWithWizard reads
        // mem_if_memtype without a null check, and a valid preset always has that parameter.
        if (isValidPreset(newPreset, errors)) { 
            if (isPresetCompatibleWithWizard(newPreset)) {
                presetList.add(newPreset);
                for (PresetInsertionListener listener : presetInsertionListenerList) {
                    listener.presetInserted(newPreset);
                }
            }
            else {
                // A valid but incompatible preset leaves errors empty, so only this message is
                // shown and the block below is skipped.
                String message = "The memory type of '" + importFile.getName() + "' is not compatible with this wizard";
                if (!gui_errors) {
                	throw new RuntimeException(message);
                }
            	JOptionPane.showMessageDialog(null, message, "Invalid Preset", JOptionPane.ERROR_MESSAGE);
            }
        } 
        
        // errors is non-empty only when the preset failed validation, and in that case the preset
        // was not added.
        if (errors.size() != 0) {
        	if (!gui_errors) {
        		throw new RuntimeException(Utils.join(", ", errors));
        	}
        	new VerboseDialog("Invalid Preset", errors).init();
        }
    }


    /**
     * Adds a valid, wizard compatible Preset to the preset library.
     * 
     * @param p The Preset you want to add to the list.
     */
    public void add(Preset p) {
        // Unlike loadCustomPreset, nothing is displayed here. Failures always throw, whatever
        // gui_errors says, and the collected messages are dropped.
        List<String> errors = new ArrayList<String>();
        if (isValidPreset(p, errors)) {
            if (isPresetCompatibleWithWizard(p)) {
                presetList.add(p);
                for (PresetInsertionListener listener : presetInsertionListenerList) {
                    listener.presetInserted(p);
                }
            }
            else {
                throw new RuntimeException("The Preset is not suitable for the current wizard.  Perhaps it is the wrong memory type?");
            }
        }
        else {
            throw new RuntimeException("The Preset is invalid.");
        }
    }


    /**
     * Merge all of the custom presets from the lib directory with the presets out of preset_library.xml
     * @param presetlibDir The directory that contains the customer's preset files.
     */
    private void mergeCustomPresets(File presetlibDir) {
        // Merge all of the preset files to the root JDOM element.
        File[] customerPresetLib = getXMLFiles(presetlibDir);
        // Only files whose root element is a single preset are taken. preset_list files in the
        // same directory were already read by loadPresetlibraries, so no file counts twice.
        // Unreadable files are skipped after a stack trace.
        for (File xmlfile : customerPresetLib) {
            Element root = buildPresetFromFile(xmlfile);
            if (root != null && root.getName().equals("preset")) {
                presetRoot.addContent(root);
            }
        }
    }


    /**
     * Used to pull a preset out of an entry in the preset_library.xml file 
     * or from an entry in a custom preset_library.xml file or from 
     * a file in the project directory.
     * 
     * @param presetFile A file that contains a preset that's in preset_library.xml format
     *          XML format should say <preset name="some name here"><parameter name="etc."/></preset>
     * @return An Element that can be given to the getPresetObject() method.
     */
    private Element buildPresetFromFile(File presetFile) {
        // The root is detached from its Document so it can be added under presetRoot, since a JDOM
        // element may have only one parent. Returns null on a parse or read failure, and the error
        // is only printed.
        Element root = null;
        try {
            root = newSAXBuilder().build(presetFile).getRootElement();
            root.detach();
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return root;
    }
    

    /**
     * Create a list of valid Preset objects from the XML data.  
     * This List of Preset objects can be easier to work with than a big JDOM Document.
     */
    private void refreshPresetList() {
        // Invalid presets are dropped and their reasons go into errors. Valid presets meant for
        // another wizard are dropped without any message.
        List<Preset> checkedPresetList = new ArrayList<Preset>();
        List<String> errors = new ArrayList<String>();
        
        // Merge customer presets into main list.
        File presetlibDir = new File(WorkArounds.megacoreDir(null), "/lib");
        // This reads the same lib directory as the constructor. presetRoot must already exist, so
        // this runs after loadPresetlibraries. Each call appends the single-preset files again.
        mergeCustomPresets(presetlibDir);

        // Create preset objects from the XML dom objects and filter out the ones that are bad
        for (Element presetElem : (List<Element>) presetRoot.getContent(new ElementFilter("preset"))) {
            Preset preset = getPresetObject(presetElem);
            // If the preset is valid, add it to the new list of valid presets.
            if (isValidPreset(preset, errors)) {
                // If the preset is compatible with the wizard
                if (isPresetCompatibleWithWizard(preset)) {
                    checkedPresetList.add(preset);
                }
            }
        }
        
        presetList = checkedPresetList;

        // Having no valid presets at all is fatal.
        if (presetList.size() == 0) {
        	// With gui_errors false this throws. Otherwise a dialog is shown and the JVM exits
        	// with status 1, so the constructor never returns a model with no presets.
        	if (!gui_errors) {
                throw new RuntimeException("The preset library (preset_library.xml) contains no valid presets.");
        	}
            JOptionPane.showMessageDialog(null, "The preset library (preset_library.xml) contains no valid presets.", "Invalid Preset Library (preset_library.xml)", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        
        // With the GUI, dropped presets only produce a report. For example, two valid presets and
        // one invalid one give a list of two plus one dialog. With gui_errors false, any dropped
        // invalid preset makes the constructor throw, even when valid presets remain.
        if (errors.size() != 0) {
        	if (!gui_errors) {
        		throw new RuntimeException("Invalid Preset Library. " + Utils.join("; ", errors));
        	}
        	new VerboseDialog("Invalid Preset Library", errors).init();
        }
    }


    /**
     * Checks whether the memory type of the preset matches the current wizard.
     * The altmemphy wizard accepts every preset.
     * @param preset The memtype preset you want to interrogate for suitability.
     * @return True if the PresetModel can handle it.
     */
    public boolean isPresetCompatibleWithWizard(Preset preset) {
        // altmemphy accepts every preset without reading its memory type. The other three wizards
        // need an exact match, and any other wizard name accepts nothing. For those three wizards
        // memoryTypeParam must not be null.
        boolean retval = false;
        Parameter memoryTypeParam = preset.getParameter("mem_if_memtype");

        if (getWizard().equals("altmemphy")) {
            retval = true;
        }
        else if (getWizard().equals("altmemddr") && memoryTypeParam.getValue().equals("DDR SDRAM")) {
            retval = true;
        }
        else if (getWizard().equals("altmemddr2") && memoryTypeParam.getValue().equals("DDR2 SDRAM")) {
            retval = true;
        }
        else if (getWizard().equals("altmemddr3") && memoryTypeParam.getValue().equals("DDR3 SDRAM")) {
            retval = true;
        }
        return retval;
    }


    /**
     * Create a Java (specific) representation of the XML (generic) representation of a parameter info element.
     * This recurses into the subelements of a ParameterInfo tag that lives in the parameter_info_library.xml file.
     * This method can't finish resolving some details about ranges because the preset objects don't exist yet.
     * 
     * @param paramInfoElem - The XML representation of ParameterInfo in the parameter_info_library.xml file.
     * @return a java representation of the ParameterInfo
     */
    private ParameterInfo getParameterInfoObject(Element paramInfoElem) {
        String parameterName = paramInfoElem.getAttributeValue("name");
        // The display_name, type and category children are required. units, filter, configurable
        // and wizard are optional.
        String displayName = paramInfoElem.getChild("display_name").getAttributeValue("name");
        String units = null;
        String type = paramInfoElem.getChild("type").getAttributeValue("name");
        String subcategory = paramInfoElem.getChild("category").getAttributeValue("name");
        boolean filter = false;
        boolean configurable = false;
        Range range = null;
        List<String> wizardList = null;
        
        // some test are optional
        if (paramInfoElem.getChild("units") != null) {
            units = paramInfoElem.getChild("units").getAttributeValue("name");
        }
        
        // some test are optional
        if (paramInfoElem.getChild("filter") != null) {
            // filter and configurable are presence flags, so the content and attributes of those
            // elements are ignored.
            filter = true;
        }

        // some test are optional
        if (paramInfoElem.getChild("configurable") != null) {
            configurable = true;
        }

        // some test are optional
        Element wizardElem = paramInfoElem.getChild("wizard");
        if (wizardElem != null) {
            // wizardList stays null, not empty, when there is no wizard element.
            wizardList = new ArrayList<String>();
            
            List<Element> wizardItems = wizardElem.getContent(new ElementFilter("wizard_item"));
            
            for (Element wizardItem : wizardItems) {
                String name = wizardItem.getAttributeValue("name");
                wizardList.add(name);
            }
        }
        
        // The range element is optional.
        Element child = paramInfoElem.getChild("range");
        // The type attribute is required and picks the range kind. Any value other than discrete,
        // continuous and dynamic_binary_continuous is read as a dynamic range. Without a range
        // element, range stays null.
        if (child != null) {
            if (child.getAttributeValue("type").equals("discrete")) {
                range = getDiscreteRange(child);
            }
            else if (child.getAttributeValue("type").equals("continuous")) {
                range = getContinuousRange(child, type);
            }
            else if (child.getAttributeValue("type").equals("dynamic_binary_continuous")) {
                range = getContinuousBinaryRange(child);
            }
            else {
                range = getDynamicRange(child);
            }
        }

        return new ParameterInfo(parameterName, displayName, units, type, subcategory, filter, configurable, range, wizardList);
    }


    /**
     * A parameter's valid range is dependent upon the value of other parameters.
     * @param rangeElem The XML representation/copy of a parameter.
     * @return A java representation of DynamicRange
     */
    private DynamicRange getDynamicRange(Element rangeElem) {
        // Nested range elements are keyed by their value attribute. A repeated value keeps the
        // last entry, because HashMap.put overwrites.
        Map<String, Range> rangeMap = new HashMap<String, Range>();
        
        // Recursion of the XML Document.  Unwrap discrete ranges.
        for (Element elem : (List<Element>) rangeElem.getContent(new ElementFilter("range"))) {
            // Each nested range is read as a discrete range, in either of its two forms.
            rangeMap.put(elem.getAttributeValue("value"), getDiscreteRange(elem));
        }
        
        return new DynamicRange(rangeMap, rangeElem.getAttributeValue("name"), getWizard(), module);
    }


    /**
     * A parameter has a range that is not expressed as list.
     * @param rangeElem The XML representation of a range that has gobs of possible values.  It might be read from the parameter_info_library.xml
     * @param type the type of the element.  This can be either integer or real
     * @return A java representation of ContinuousRange.
     */
    private ContinuousRange getContinuousRange(Element rangeElem, String type) {
        // min and max are passed on as strings, and a missing attribute gives null.
        String min = rangeElem.getAttributeValue("min");
        String max = rangeElem.getAttributeValue("max");
        return new ContinuousRange(min, max, type);
    }

    
    private ContinuousBinaryRange getContinuousBinaryRange(Element rangeElem) {
        // Only the control attribute is read, and no value list is built here.
        String control = rangeElem.getAttributeValue("control");
        return new ContinuousBinaryRange(control, getWizard(), module);
    }

    /**
     * A parameter only has discrete values.
     * @param rangeElem The XML representation of a range of valid such and such values.
     * @return A java representation of DiscreteRange.
     */
    private DiscreteRange getDiscreteRange(Element rangeElem) {
        List<String> discreteRange = new ArrayList<String>();

        // Some ranges are given by min/max/step attributes, some by range_item children
        if (rangeElem.getAttributeValue("min") != null) {
            int min = Integer.parseInt(rangeElem.getAttributeValue("min"));
            int max = Integer.parseInt(rangeElem.getAttributeValue("max"));
            int step = Integer.parseInt(rangeElem.getAttributeValue("step", "1"));
            
            // Bounds are inclusive and step must be positive. min=2, max=10, step=4 gives 2, 6,
            // 10; max=11 gives the same list because 14 is past it. A min above max gives an empty
            // list.
            for ( int i=min; i <= max; i=i+step) {
                discreteRange.add(String.valueOf(i));
            }
        }
        else {
            // All of these values are from range_item elements.
            for (Element elem : (List<Element>) rangeElem.getContent(new ElementFilter("range_item"))) {
                // Values are kept as written, in document order, with duplicates included.
                discreteRange.add(elem.getAttributeValue("name"));
            }
        }
        return new DiscreteRange(discreteRange);
    }


    /**
     * The idea is that the developers can crash the MegaWizard and get a big fat stack trace.
     * But the community users will get "Illegal Preset!"
     * 
     * @param p The Preset you want to interrogate to see if it's valid to apply to the GUI.
     * @param messages If the preset is bad, there might be a ton of explanations that the user needs.  This list gets appended with messages if the preset is invalid.
     * @return A boolean that says if all of the parameter values in the Preset are valid given the parameter names and their ranges.
     */
    private boolean isValidPreset(Preset p, List<String> messages) {
        // Every check runs even after a failure, so all problems of a preset are reported at once.
        boolean retval = true;
        
        // The header is removed at the end if the preset is valid. That works because the checks
        // append nothing when they pass, so on success the header is still the last entry.
        // messages may already hold lines from earlier presets.
        messages.add("----------" + p.getName() + "----------");
        
        // A list of parameter names for which user has been informed of a duplicated parameter name
        // If a duplicated parameter name is found we don't want to check the parameter values
        // as they may be different.
        List<String> duplicateCaught = new ArrayList<String>();
        
        for (Parameter parameter : p.getParameterList()) {
            // The order of checks matters: verifyParameterValue reads the ParameterInfo without a
            // null check, so unknown parameters must be caught first.
            if (!isParameterKnown(parameter, messages)) {
                retval = false;
            }
            else if (!isParameterUnique(parameter, messages, duplicateCaught, p)) {
                retval = false;
            }
            else {
                // none of the checks above failed so continue checking
                if (!verifyParameterValue(parameter, messages, p)) {
                    retval = false;
                }
            }
        }

        // loop though the parameter info set to make sure all parameters have a value
        Parameter memTypeParam = p.getParameter("mem_if_memtype");
        // The memory type value is resolved through getParameterInfoSet, which also accepts a
        // wizard name such as altmemddr.
        ParameterInfoSet memTypeInfoSet = (memTypeParam == null) ? null : getParameterInfoSet(memTypeParam.getValue());
        if (memTypeInfoSet == null) {
            messages.add("The memory type (mem_if_memtype) of this preset is missing or unknown.\n");
            retval = false;
        }
        else {
            // Every parameter defined for that memory type must appear in the preset. Unknown
            // extra parameters were already reported above.
            for (ParameterInfo paramInfo : memTypeInfoSet.getParameterInfoList()) {
                Parameter param = p.getParameter(paramInfo.getName());
                if (param == null) {
                    messages.add("Parameter '" + paramInfo.getName() + "' is missing from this preset.\n");
                    retval = false;
                }
            }
        }

        if (retval == true) {
            // remove the header line that we added already
            messages.remove(messages.size()-1);
        }
        return retval;
    }
    
    
    /**
     * Since we're actually saving XML documents to files that are supposed to be used by community users, we should have better error checking
     * than just a big stack trace.
     * 
     * This method is placed next to isValidPreset so that we remember to update it.
     * 
     * If two parameter names are the same then it would be impossible to pick from them.  We just don't allow it.
     * 
     * @param parameter The Parameter whose name you want to check for uniqueness.
     * @param messages If the parameter is bad, a message is appended describing what is wrong.
     * @param duplicateCaught A list of Strings containing the names of parameters we've already caught
     * problems with.  It's to reduce the number of identical errors that users get.
     * @param preset The preset that you want to search for the specified parameter.
     * @return False if the parameter name is duplicated and has not been reported yet.
     */
    private boolean isParameterUnique(Parameter parameter, List<String> messages, List<String> duplicateCaught, Preset preset) {
        // Names are counted across the whole preset, so the uniqueness check is quadratic in the
        // number of parameters. Only the first occurrence of a duplicated name returns false;
        // later occurrences return true because the name is already in duplicateCaught.
        boolean retval = true;
        int count = 0;
        
        // loop through and see how many times the current parameter name is in the list.
        for (Parameter param : preset.getParameterList()) {
            if (parameter.getName().equals(param.getName())) {
                count++;
            }
        }
        
        if (count > 1 && !duplicateCaught.contains(parameter.getName())) {
            messages.add("Parameter '" + parameter.getName() + "' is duplicated in this preset.\n");
            
            // remember that there's a problem with this parameter so we only tell user once
            duplicateCaught.add(parameter.getName());
            retval = false;
        }
        return retval;
    }


    /**
     * Since we can create presets that point to bad parameter names, we tell the user.
     * @param parameter The parameter you want to check.
     * @param messages If the parameter name isn't known this list of Strings gets a message appended. 
     * @return True if the parameter name was found in the parameter info library
     */
    private boolean isParameterKnown(Parameter parameter, List<String> messages) {
        boolean retval = true;
        // A null ParameterInfo means getPresetObject found no definition of this name for the
        // preset's memory type.
        if (parameter.getParameterInfo() == null) {
            messages.add("Parameter '" + parameter.getName() + "' is an unknown parameter.\n");
            retval = false;
        }
        return retval;
    }


    /**
     * Attempt to determine whether the value of the parameter is bogus.
     * @param parameter The thing you want to confirm or deny the validity.
     * @param messages If there is a problem with the parameter value, a message
     * is appended to this list of String objects.
     * @param preset The preset that contains the parameter.
     * @return True if the parameter should live in a Preset
     */
    private boolean verifyParameterValue(Parameter parameter, List<String> messages, Preset preset) {
        boolean retval = true;
        
        // Get the parameter information 
        ParameterInfo parameterInfo = parameter.getParameterInfo();
        
        // Get the type and value of the parameter
        String type = parameterInfo.getType();
        // Precondition: parameter.getParameterInfo() is not null, which isParameterKnown ensures.
        String value = parameter.getValue();

        // check to see if value is correct type.  i.e. Strings must not be checked but integers and floats must be.
        if (type.equals("integer")) {
            // Only integer and real are type-checked, and any other type goes straight to the
            // range check. parseInt rejects values such as "5.0" and " 5".
            try {
                Integer.parseInt(value);
            } 
            catch (NumberFormatException e) {
                messages.add("Parameter: '" + parameter.getName() + "' requires an integer value.\n");
                retval = false;

                // We can't really run the following test when we know the parameter is not an integer
                return retval;
            }
        }
        else if (type.equals("real")) {
            try {
                // parseDouble also accepts forms such as "1e3" and "NaN".
                Double.parseDouble(value);
            }
            catch (NumberFormatException e) {
                messages.add("Parameter: '" + parameter.getName() + "' requires a numeric value.\n");
                retval = false;

                // We can't really run the following test when we know the parameter is not correct type.
                return retval;
            }
        }

        // Check to see if value is within a valid range.
        Range range = parameterInfo.getRange();
        // The dynamic range must be pointed at this preset before any isInRange call, because its
        // valid values depend on other parameters of the same preset.
        if (range instanceof DynamicRange) {
            ((DynamicRange) range).setCurrentPreset(preset);
        }
        // Control parameters with these three names are not looked up in the preset, and such
        // ranges fall through to the plain range check below. This list must stay equal to the one
        // in setParameterDependencies.
        if (range instanceof DynamicRange 
                && !((DynamicRange) range).getControlParameter().equals("WIZARD") 
                && !((DynamicRange) range).getControlParameter().equalsIgnoreCase("local_if_drate")
                && !((DynamicRange) range).getControlParameter().equalsIgnoreCase("controller_type")) {
            
            // check for correctness of the control parameter
            Parameter dynamicControlParameter = preset.getParameter(((DynamicRange) range).getControlParameter());
            // The control parameter must be present and itself in range before the dependent value
            // can be judged.
            if (dynamicControlParameter == null) {
                // No control parameter, That's illegal.
                messages.add("The value of the parameter '" + parameter.getName() + "' cannot be verified.");
                messages.add("The range of this parameter is dependent upon the value of the parameter '" + ((DynamicRange) range).getControlParameter() + "',");
                messages.add("which is missing from this preset.\n");
                retval = false;
            }
            else if (!dynamicControlParameter.isInRange(dynamicControlParameter.getValue())) {
                // control parameter is out of range
                messages.add("The value of the parameter '" + parameter.getName() + "' cannot be verified.");
                messages.add("The range of this parameter is dependent upon the value of the parameter '" + ((DynamicRange) range).getControlParameter() + "',");
                messages.add("which has an invalid value.\n");
                retval = false;
            }
            else {
                // Get the range using the preset that includes this Parameter
                ((DynamicRange) range).setCurrentPreset(preset);
                if (!parameter.isInRange(parameter.getValue())) {
                    // The empty string added after this report separates it from the next
                    // parameter's report.
                    messages.add("The value (" + parameter.getValue() +  ") of the parameter '" + parameter.getName() + "' is out of range.");
                    if (range.getRangeList() != null) {
                        // Different messages for different types of dynamic ranges
                        
                        // a continuous binary range merely needs to be '0' or '1'.  
                        // It doesn't need to be '00000000....' of the correct length.
                        if (range instanceof ContinuousBinaryRange) {
                            messages.add("Only binary values such as \"" + range.getRangeList().get(0) + "\" are avlid");
                        }
                        else {
                            // just dump the range's list of Strings
                            messages.add("The valid values for this parameter are:");
                            for (String validValue : range.getRangeList()) {
                                messages.add(validValue);
                            }
                        }
                    }
                    
                    // clean up the message 
                    messages.add("");
                    retval = false;
                }
            }
        }
        else if (!parameter.isInRange(parameter.getValue())) {
            messages.add("The value (" + parameter.getValue() +  ") of the parameter '" + parameter.getName() + "' is out of range.");
            // Continuous ranges report their bounds instead of a value list, because getRangeList
            // cannot enumerate an infinite range.
            if (range instanceof ContinuousRange) {
                // Continuous ranges are not dynamic so:
                messages.add("Valid values for this parameter are between " + ((ContinuousRange) range).getMin() + " and " + ((ContinuousRange) range).getMax());                
            }
            else if (range.getRangeList() == null) {
                // Just a debugging thing left around.
                messages.add("Parameter has no valid values.  Most likely this is a programming error.");
            }
            else {
                // just dump the range's list of Strings
                messages.add("The valid values for this parameter are:");
                for (String validValue : range.getRangeList()) {
                    messages.add(validValue);
                }
            }
            // clean up the message
            messages.add("");
            retval = false;
        }
        return retval;
    }
    
    
}
