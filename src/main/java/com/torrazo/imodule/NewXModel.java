/*
 * A base for module models that keeps parameters in a list of parameter groups and routes each get
 * and set by name to the one group that accepts it. Every lookup asks all groups and counts
 * IllegalArgumentException refusals. Refusal by every group means an unknown name, acceptance by
 * more than one means a duplicate, and both throw. setValue notifies registered listeners after
 * storing. Subclasses fill propertyClasses, set generator and hook extraUpdate.
 */
package com.torrazo.imodule;

import altera.gen.BugFixingGenerator;
import altera.ipbu.flowbase.netlist.model.DDRPHYMVCModel;
import altera.util.CacheLine;
import altera.util.ReadINI;
import altera.util.WorkArounds;

import com.torrazo.common.editor.MprSetting;
import com.torrazo.common.editor.Parameter;
import com.torrazo.common.editor.Preset;
import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IModuleSetInitialParameterValues;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.megawizard2.MWGUIBaseClass;
import com.torrazo.parameters.ParameterGroup;
import com.torrazo.ports.common.SmartPort;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public abstract class NewXModel  {

    /**
     * Per-model caches for subclasses; they are listener objects that subclasses register through
     * addChangeListener.
     */
    protected CacheLine<List<IConnectionPoint>> connectionPointCache = new CacheLine<List<IConnectionPoint>>();
    protected CacheLine<List<SmartPort>> smartPortCache = new CacheLine<List<SmartPort>>();

    /**
     * Static, so every model shares whichever reader a subclass assigned last.
     */
    public static ReadINI readINI;

    /**
     * Vector makes each add and remove synchronized, and listeners are notified in insertion
     * order.
     */
    protected List<PropertyChangeListener> changeListeners = new Vector<PropertyChangeListener>();
    /**
     * When a name is accepted by exactly one group, the order of groups does not change the
     * result.
     */
    protected Collection<ParameterGroup> propertyClasses = new ArrayList<ParameterGroup>();

    protected IModuleGenerateHDL generator;
    protected IElementClass<?> elementClass;
    protected String name;
    protected final ILibrarian librarian;
    protected MWGUIBaseClass gui = null;

    protected NewXModel(ILibrarian i) {
        this.librarian = i;

        // Publishes the librarian to a static field, so that field holds the librarian of the most
        // recently constructed model.
        DDRPHYMVCModel.librarian = librarian;
    }

    public String getName() {
        return name;
    }

    /**
     * Fires a name event with explicit old and new values instead of reading name back as a
     * parameter.
     */
    public void setName(String v) {
        String oldName = name;
        name = v;

        fireChanges("name", oldName, name);
    }

    public IElementClass getElementClass() {
        return elementClass;
    }

    public Collection<IParameterDescriptor> getParameterDescriptors() {
        Collection<IParameterDescriptor> result = new ArrayList<IParameterDescriptor>();
        for (ParameterGroup p : propertyClasses) {
            result.addAll(p.getParameterDescriptors());
        }
        return result;
    }


    /**
     * The value is offered to every group, and the count of refusals must be exactly one less than
     * the group count. With 11 groups, 11 refusals means an unknown name, 10 means success, and 9
     * or fewer throws after two or more groups have already stored the value. On success
     * extraUpdate runs, then listeners get the old value and the value read back.
     */
    public void setValue(String parameterName, Object value) {

        // While the workaround flag is on, any family request is replaced by one fixed family
        // before comparison, so that family is stored whatever was asked.
        if (WorkArounds.forceDeviceFamilyToArriaII() && parameterName.equals("family")) {
            System.out.println("Ignoring request to set the device family to:" + value);
            value = "Arria II";
        }

        // Reading the old value first makes an unknown name fail with getValue's exception before
        // any group is touched. An equal value returns without firing any event.
        Object oldVal = getValue(parameterName, Object.class);

        // Don't allow extra change events
        if (oldVal.equals(value)) {
            return;
        }

        int count = 0;
        // Iterate through the various settings classes and set the
        // value in the one that recognizes the parameter.
        for (ParameterGroup settingsClass : propertyClasses) {
            try {
                settingsClass.setValue(parameterName, value);
            } catch (IllegalArgumentException illegalArgumentException) {
                ++count;
            }
        }

        // No settings class knows the parameter
        if (count == propertyClasses.size()) {
            System.out.println("setValue Error");
            throw new IllegalArgumentException("Cannot set value of " +
                    parameterName +
                    ". Unknown parameter");
        }
        // There are a couple of classes that don't recognize certain parameters so
        // as long as we had one recognition we're okay.
        if (count < (propertyClasses.size() - 1)) {
            System.out.println("setValue Error");
            throw new RuntimeException(
                    "DDR Internal Error: Parameter " +
                            parameterName +
                            " assigned multiple times." +
                            " Parameter should only be in one class.");
        }

        extraUpdate(parameterName);

        fireChanges(parameterName, oldVal);
    }

    /**
     * Uses the same routing and duplicate checks as setValue, but skips the equality test and
     * listener notification; only extraUpdate runs afterwards.
     */
    public void setValueString(String parameterName, String value) {

        if (WorkArounds.forceDeviceFamilyToArriaII() && parameterName.equals("family")) {
            System.out.println("Ignoring request to set the device family to:" + value);
            value = "Arria II";
        }

        int count = 0;
        // Iterate through the various settings classes and set the
        // value in the one that recognizes the parameter.
        for (ParameterGroup settingsClass : propertyClasses) {
            try {
                settingsClass.setValueString(parameterName, value);
            } catch (IllegalArgumentException illegalArgumentException) {
                ++count;
            }
        }

        // No settings class knows the parameter
        if (count == propertyClasses.size()) {
            System.out.println("setValueString Error");
            throw new IllegalArgumentException("Cannot set value of " +
                    parameterName +
                    ". Unknown parameter");
        }
        // There are a couple of classes that don't recognize certain parameters so
        // as long as we had one recognition we're okay.
        if (count < (propertyClasses.size() - 1)) {
            System.out.println("setValueString Error");
            throw new RuntimeException(
                    "DDR Internal Error: Parameter " +
                            parameterName +
                            " assigned multiple times." +
                            " Parameter should only be in one class.");
        }

        extraUpdate(parameterName);
    }

    /**
     * The last accepting group's result is kept, and the count checks reject unknown or duplicated
     * names. A null result throws, so callers never receive null.
     */
    public <T> T getValue(String parameterName, Class<T> type) {
        int count = 0;
        T result = null;

        for (ParameterGroup settingsClass : propertyClasses) {
            try {
                result = settingsClass.getValue(parameterName, type);
            } catch (IllegalArgumentException illegalArgumentException) {
                ++count;
            }
        }

        if (count == propertyClasses.size()) {
            System.out.println("getValue Error: Unknown parameter " +
                    parameterName);
            throw new IllegalArgumentException("Cannot get value of " +
                    parameterName +
                    ". Unknown parameter");
        }
        if (count < (propertyClasses.size() - 1)) {
            System.out.println("getValue Error: Multiply declared parameter " +
                    parameterName);
            throw new RuntimeException(
                    "DDR Internal Error: Parameter " +
                            parameterName +
                            "obtained multiple times." +
                            " Parameter should only be in one class."
            );
        }

        if (result == null) {
            System.out.println("getValue Error: Null parameter " +
                    parameterName);
            throw new RuntimeException(
                    "DDR Internal Error: Parameter " +
                            parameterName +
                            "is null." +
                            " Parameter must be available in settings classes."
            );
        }

        return result;
    }

    /**
     * String counterpart of getValue, with the same three failure cases: unknown name, duplicate
     * name and null value.
     */
    public String getValueString(String parameterName) {
        int count = 0;
        String result = null;

        for (ParameterGroup settingsClass : propertyClasses) {
            try {
                result = settingsClass.getValueString(parameterName);
            } catch (IllegalArgumentException illegalArgumentException) {
                ++count;
            }
        }

        if (count == propertyClasses.size()) {
            System.out.println("getValueString Error: Unknown parameter " +
                    parameterName);
            throw new IllegalArgumentException("Cannot get value of " +
                    parameterName +
                    ". Unknown parameter"
            );
        }
        if (count < (propertyClasses.size() - 1)) {
            System.out.println("getValueString Error: Multiply declared parameter " +
                    parameterName);
            throw new RuntimeException(
                    "DDR Internal Error: Parameter " +
                            parameterName +
                            "obtained multiple times." +
                            " Parameter should only be in one class."
            );
        }

        if (result == null) {
            System.out.println("getValueString Error: Null parameter " +
                    parameterName);
            throw new RuntimeException(
                    "DDR Internal Error: Parameter " +
                            parameterName +
                            "is null." +
                            " Parameter must be available in settings classes."
            );
        }

        return result;
    }

    public void setDeviceFamily(IDeviceFamily df) {
        // desired_family and family are set on every call. project_family is set only on the first
        // call for this model, so later calls leave it at the first family. Each setValue here may
        // fire events and run extraUpdate.
        setValue("desired_family", df.getDisplayName());
        setValue("family", df.getDisplayName());
        if (!setDeviceFamilyCalled) {
            setValue("project_family", df.getDisplayName());
        }
        setDeviceFamilyCalled = true;
    }

    public void extraUpdate(String name) {

    }

    public void addChangeListener(PropertyChangeListener propertyChangeListener) {
        // Removing first keeps a listener from being listed twice on the model or on any group.
        // Only groups present now receive the listener, so a group added to propertyClasses later
        // will not notify it.
        removeChangeListener(propertyChangeListener);
        changeListeners.add(propertyChangeListener);
        for (ParameterGroup settingsClass : propertyClasses) {
            settingsClass.removeChangeListener(propertyChangeListener);   // ensure a listener is only listed once
            settingsClass.addChangeListener(propertyChangeListener);
        }
    }

    public void removeChangeListener(PropertyChangeListener propertyChangeListener) {
        changeListeners.remove(propertyChangeListener);
        for (ParameterGroup settingsClass : propertyClasses) {
            settingsClass.removeChangeListener(propertyChangeListener);
        }
    }

    // Notifies all listeners of a parameter change, using the current value as the new value.
    private void fireChanges(String parameterName, Object oldValue) {
        // The new value is read back through getValue, so the event carries what the groups now
        // hold, which may differ from the value passed to setValue.
        Object newValue = getValue(parameterName, Object.class);
        PropertyChangeEvent propertyChangeEvent =
                new PropertyChangeEvent(this, parameterName, oldValue, newValue);
        for (PropertyChangeListener propertyChangeListener : changeListeners) {
            propertyChangeListener.propertyChange(propertyChangeEvent);
        }
    }

    private void fireChanges(String parameterName, Object oldValue, Object newValue) {
        // Used where the new value is already known, as for name, which is not a parameter.
        PropertyChangeEvent propertyChangeEvent =
                new PropertyChangeEvent(this, parameterName, oldValue, newValue);
        for (PropertyChangeListener propertyChangeListener : changeListeners) {
            propertyChangeListener.propertyChange(propertyChangeEvent);
        }
    }

    // Validate calls all the settings classes and checks that all is well with various
    // illegal combinations of parameters.
    public boolean validate(IMessageLogger iMessageLogger) {

        // The project check runs once, before the first validation. Every group is validated even
        // after one fails, because &= does not short-circuit, so each group gets the chance to log
        // its messages.
        boolean result = true;

        if (!detectQuartusProjectCalled) {
            detectQuartusProject();
        }

        for (ParameterGroup settingsClass : propertyClasses) {
            result &= settingsClass.validate(iMessageLogger);
        }

        return result;
    }

    // Marks the Quartus project as existing once the generator has been given one
    public void detectQuartusProject() {
        // Relies on generator being a BugFixingGenerator; another type throws ClassCastException
        // here. When its project flag is set, quartus_project_exists is set to the string true,
        // and a failure doing so is printed rather than thrown.
        if (((BugFixingGenerator) generator).setQuartusProjectCalled) {
            try {
                setValue("quartus_project_exists", "true");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Set even when the generator had no project, so validate runs this check only once per
        // model.
        detectQuartusProjectCalled = true;
    }

    /**
     * These flags make project detection and the first project_family assignment happen once per
     * model.
     */
    private boolean detectQuartusProjectCalled = false;
    private boolean setDeviceFamilyCalled = false;

    // Applies the preset's name and all of its parameters.
    public void setParameters(Preset preset) {
        // The preset name is stored first. Then each parameter is converted by its declared type:
        // integer values go through new Integer, real values through new Double, and other types
        // are passed as returned. A failing setValue stops the loop and leaves earlier parameters
        // set.
        setValue("mem_if_preset", preset.getName());
        for (Parameter param : preset.getParameterList()) {
            Object value = null;
            String parameterType = param.getParameterInfo().getType();
            if (parameterType.equals("integer")) {
                value = new Integer(param.getValue());
            } else if (parameterType.equals("real")) {
                value = new Double(param.getValue());
            } else {
                value = param.getValue();
            }
            setValue(param.getName(), value);
        }
    }

    public void setParameters(MprSetting mprSetting) {
        // The calibration flag is set before the indexed parameters, each of which goes through
        // setValue unchanged.
        setValue("enable_mp_calibration", mprSetting.get_enable_mp_calibration());
        for (int j = 0; j < mprSetting.getNumParameters(); j++) {
            String mprParameterName = mprSetting.getParameterName(j);
            Object value = mprSetting.getValue(j);
            setValue(mprParameterName, value);
        }
    }

    public void setInitialParameterValues(IModuleSetInitialParameterValues.EToolContext eToolContext) {
        // Stores the enum constant itself, not its name, as tool_context.
        setValue("tool_context", eToolContext);
    }

    public IModuleGenerateHDL getGenerator() {
        return generator;
    }

    public Collection<IElement> getDependencies(IModule iModule) {
        // Always returns a new, empty list.
        return new ArrayList<IElement>();
    }

    /**
     * Finds the connection kit registered for the bus type through the librarian. It then creates
     * a new connection point from what the kit returns for the master or slave role. A missing kit
     * throws a RuntimeException that names the type, and a null instance throws
     * NullPointerException.
     */
    protected IMutableConnectionPoint newConnectionPoint(String typeString, boolean isMaster) {
        ICatalogCard card = librarian.findCatalogCard(IConnectionKit.class, null, typeString, null, null);
        if (card == null) {
            throw new RuntimeException("Connection kit for bus type \"" + typeString + "\" not found");
        }
        IConnectionKit connectionKit = (IConnectionKit) card.getObject(IConnectionKit.class);

        IMutableConnectionPoint result = (IMutableConnectionPoint) connectionKit.getConnectionPoint(isMaster).newInstance();
        if (result == null) {
            throw new NullPointerException("newInstance returned null");
        }
        return result;
    }
}
