/*
 * Models a memory PHY module on top of NewXModel. The constructor fills the shared parameter
 * groups and builds a chained HDL generator. The module's external ports are derived lazily by
 * parsing a Verilog top-level file taken from the classpath. getSmartPorts picks that file's
 * directory from the data-fabric prefix and whether AFI mode is on, parses it against a defines
 * file, and caches the result. getConnectionPoints wraps the present ports into one wire
 * connection point, also cached; init registers both caches as change listeners so they receive
 * every parameter change event.
 */
package com.torrazo.imodule;

import altera.gen.BugFixingGenerator;
import altera.gen.CombineGenerators;
import altera.gen.GenUtils;
import altera.gen.PrintGenerationFinishedMessage;
import altera.gen.iptb.ModuleGenerateHDL;
import altera.gen.phy.S2GenerateHDL;
import altera.util.EMemoryType;
import altera.util.QuartusExecutables;
import altera.util.ReadINI;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;

import com.torrazo.common.editor.EditorAccessible;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IModuleSetInitialParameterValues;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.entityinterfaces.moduleext.ISetDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.megawizard.IMegaWizard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.parameters.BoardSettings;
import com.torrazo.parameters.DDR3Parameters;
import com.torrazo.parameters.DerivedParameters;
import com.torrazo.parameters.FlowSettings;
import com.torrazo.parameters.GeneralSettings;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.parameters.MemoryInitialization;
import com.torrazo.parameters.MemorySettings;
import com.torrazo.parameters.MemoryTiming;
import com.torrazo.parameters.OtherSettings;
import com.torrazo.parameters.QDRIIParameters;
import com.torrazo.ports.common.DirectionProvider;
import com.torrazo.ports.common.IDirectionProvider;
import com.torrazo.ports.common.IPortConditionProvider;
import com.torrazo.ports.common.PortOracle;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.ports.common.VerilogPortExtractor;
import com.torrazo.ports.phy.AltmemphyConditionalPorts;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.wire.WireConnectionPoint;
import com.torrazo.ui.phy.PhyGUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPhyModel extends NewXModel implements IModule, ISetDeviceFamily, EditorAccessible, IModuleSetInitialParameterValues, IPortConditionProvider {

    /**
     * super stores the librarian first, then init runs after elementClass is stored, so the
     * parameter groups and the generator exist as soon as the constructor returns.
     */
    public NewPhyModel(ILibrarian i, AltMemPhyClass elementClass) {
        super(i);
        this.elementClass = elementClass;
        init();
    }

    /**
     * State is built in a fixed order: the name, then the INI reader that FlowSettings needs, then
     * the parameter groups, then the generator, and the cache listeners last. setName uses the
     * three-argument fireChanges, which looks up no parameter, so it works before any group
     * exists. The listeners are added after propertyClasses is filled because addChangeListener
     * also registers them on each group present at that moment.
     */
    public void init() {

        setName("altmemphy");

        QuartusExecutables quartusExecutables = QuartusExecutables.getDefaultQuartusExecutables();

        readINI = new ReadINI(quartusExecutables,
                null);

        // Copies the INI's critical-warning downgrade setting into a static flag on Utils, so it
        // applies process-wide rather than only to this model.
        Utils.downgrade_critical_warning = readINI.isCritcicalWarningsDowngraded();

        // Clearing first keeps a repeated init from holding each group twice; a doubled group
        // would make every lookup of its parameters report the name as declared multiple times.
        propertyClasses.clear();
        propertyClasses.add(new FlowSettings(this, readINI));
        propertyClasses.add(new GeneralSettings(this));
        propertyClasses.add(new MemoryInitialization(this));
        propertyClasses.add(new MemorySettings(this));
        propertyClasses.add(new MemoryTiming(this));
        propertyClasses.add(new OtherSettings(this));
        propertyClasses.add(new LocalInterfaceSettings(this));
        propertyClasses.add(new DerivedParameters(this));

        propertyClasses.add(new QDRIIParameters(this));
        propertyClasses.add(new DDR3Parameters(this));

        propertyClasses.add(new BoardSettings(this));

        generator = initializeGenerator();

        this.addChangeListener(smartPortCache);
        this.addChangeListener(connectionPointCache);
    }

    /**
     * Returns the cached list when one is set. Otherwise it parses the top-level file and stores
     * the result, so the parse runs once per cache fill. Any load or parse failure is rethrown as
     * an unchecked exception.
     */
    public List<SmartPort> getSmartPorts() {
        List<SmartPort> smartPorts = smartPortCache.get();
        if (smartPorts != null) {
            return smartPorts;
        }


        String memtype = getValueString("mem_if_memtype");
        EMemoryType.fromString(memtype);


        String inputFileName = "alt_mem_phy.v";


        String inputBaseDir = "hdl/datapath/common/";

        // If GenUtils.getDFpreffix returns p, this is hdl/top/p/ and the default directory chosen
        // below is hdl/top/p_v80/.
        String dataFabricPrefix = "hdl/top/" + GenUtils.getDFpreffix(this) + "/";
        Utils.deviceFamilyFromAnything(getValueString("family"));

        // Are we in AFI mode?
        boolean isAfiMode = LocalInterfaceSettings.isAfiModeEnabled(this);

        String inputDirV80 = "hdl/top/" + GenUtils.getDFpreffix(this) + "_v80/";
        String csrBaseDir = inputDirV80;
        // In AFI mode the top-level file comes from the data-fabric directory; otherwise it comes
        // from the _v80 directory.
        if (isAfiMode) {
            csrBaseDir = dataFabricPrefix;
        }


        InputStream inputStream = null;
        VerilogPortExtractor verilogPortExtractor;
        try {

            String defs = "alt_mem_phy_defines.v";
            // The defines file is looked up in the running jar first. Only if that throws
            // IOException is it read from the classpath under hdl/datapath/common/. A null result
            // from either path ends in the RuntimeException below.
            try {
                inputStream = Utils.getResourceAsStreamFromCurrentJar(defs);
            } catch (IOException inner) {
                inputStream = this.getClass().getClassLoader().getResourceAsStream(inputBaseDir + defs);
            }

            if (inputStream == null) {
                throw new RuntimeException("Couldn't load:" + defs);
            }

            // The top-level file itself is read only from the classpath, under the directory
            // chosen above.
            InputStream csrStream = this.getClass().getClassLoader().getResourceAsStream(csrBaseDir + inputFileName);
            if (csrStream == null) {
                throw new RuntimeException("Couldn't load:" + inputFileName);
            }

            verilogPortExtractor = new VerilogPortExtractor(
                    csrStream,
                    inputStream,
                    this);

        } catch (IOException ioEx) {
            throw new RuntimeException("Failed to read top level file from classpath", ioEx);
        } finally {
            // The defines stream is closed whether or not setup succeeded, and an error while
            // closing it is ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
            }
        }

        try {
            // Passes the per-pin direction providers so that the extractor can resolve the clock
            // and data pins from the current memory type.
            smartPorts = verilogPortExtractor.getSmartPorts(getQDRIIDirectionProviders());
            smartPortCache.set(smartPorts);
            return smartPorts;
        } catch (IOException ioEx) {
            throw new RuntimeException("Failed to read ports from top level file " + inputFileName, ioEx);
        }
    }

    @Override
    public List<IConnectionPoint> getConnectionPoints() {
        List<IConnectionPoint> result = connectionPointCache.get();
        if (result != null) {
            return result;
        }
        result = new ArrayList<IConnectionPoint>();
        WireConnectionPoint cp = WireConnectionPoint.create();
        cp.setName("external_connection");
        for (SmartPort sport : getSmartPorts()) {
            if (sport.isPresent()) {
                cp.addPort(sport.toSOPCPort());
            }
        }
        result.add(cp);
        connectionPointCache.set(result);
        return result;
    }

    @Override
    public PortOracle getPortOracle() {
        return new AltmemphyConditionalPorts(this);
    }

    /**
     * CombineGenerators holds four steps in this order: the S2 HDL step, the module HDL step for
     * the PHY, the finished message, and a last step that only sleeps for one second and ignores
     * language and path settings. The chain is wrapped in a BugFixingGenerator.
     * detectQuartusProject in NewXModel casts the generator to that type, so the wrapper has to
     * stay.
     */
    private IModuleGenerateHDL initializeGenerator() {

        CombineGenerators combineGenerators = new CombineGenerators();

        combineGenerators.add(new S2GenerateHDL(this, false));
        combineGenerators.add(new ModuleGenerateHDL(this, ModuleGenerateHDL.PhyController.Phy));
        combineGenerators.add(new PrintGenerationFinishedMessage(this, ModuleGenerateHDL.PhyController.Phy));
        combineGenerators.add(new IModuleGenerateHDL() {
            @Override
            public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage language) {
            }

            @Override
            public void setDestinationPaths(File destinationSettingsFile, File destinationTopLevelFile) {
            }

            @Override
            public void generateHDL(String destPath, IMessageLogger messageLogger, IQuartusSynthLink quartusSynthLink) {
                // Last step of the chain: pause for a second
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        return new BugFixingGenerator(combineGenerators, this);
    }

    /**
     * Checks run in order: the model itself when it implements the type, then a GUI, then the
     * generator for either generation interface, else null. Each GUI request builds and
     * initializes a new PhyGUI and replaces gui, so extraUpdate refreshes only the most recent
     * one.
     */
    public <T> T getExtension(Class<T> type) {

        if (type.isInstance(this)) {
            return type.cast(this);
        }
        // isAssignableFrom matches when the requested type is IMegaWizard or one of its
        // supertypes, so a supertype request also gets the GUI unless this model already
        // implements that type.
        if (type.isAssignableFrom(IMegaWizard.class)) {
            PhyGUI tempGui = new PhyGUI();
            tempGui.init(this);
            this.gui = tempGui;
            return (T) this.gui;
        }
        if (type.isAssignableFrom(IModuleGenerateFromIPTB2.class)) {
            return (T)generator;
        }
        if (type.isAssignableFrom(IModuleGenerateHDL.class)) {
            return (T)generator;
        }
        return null;
    }

    /**
     * Uses the same assignability tests as getExtension and answers true for the model's own
     * types, the GUI types and the IModuleGenerateFromIPTB2 types.
     */
    public boolean hasExtension(Class c) {
        if (c.isInstance(this)) {
            return true;
        }
        if (c.isAssignableFrom(IMegaWizard.class)) {
            return true;
        }
        if (c.isAssignableFrom(IModuleGenerateFromIPTB2.class)) {
            return true;
        }
        return false;
    }

    @Override
    public void extraUpdate(String name) {
        if ((name.equals("family")
                || (name.equals("local_if_drate"))) && gui != null) {
            ((PhyGUI) this.gui).updateGuiFilters();
        }
    }

    /**
     * Builds a fresh map on each call that gives the direction of the memory clock and data pins
     * from mem_if_memtype. For DDR, DDR2 and DDR3 every listed pin is bidirectional. For QDR2 and
     * QDR2P the clocks are outputs and the data and strobe pins are inputs. Any other memory type
     * makes the provider throw UnsupportedMemoryType.
     */
    private static final Map<String, IDirectionProvider> getQDRIIDirectionProviders() {
        Map<String, IDirectionProvider> result = new HashMap<String, IDirectionProvider>();

        DirectionProvider clkDP = new DirectionProvider() {
            @Override
            public IPort.Direction getDirection(IModule model) {
                final EMemoryType memoryType = EMemoryType.fromString(model.getValueString("mem_if_memtype"));

                switch (memoryType) {
                    case DDR:
                    case DDR2:
                    case DDR3:
                        return IPort.Direction.Bidir;
                    case QDR2:
                    case QDR2P:
                        return IPort.Direction.Output;
                }
                throw new UnsupportedMemoryType(model.getValueString("mem_if_memtype"));
            }
        };

        // The positive and negative clock pins share one provider, so they always get the same
        // direction.
        result.put("mem_clk", clkDP);
        result.put("mem_clk_n", clkDP);

        DirectionProvider dqDP = new DirectionProvider() {
            @Override
            public IPort.Direction getDirection(IModule model) {
                final EMemoryType memoryType = EMemoryType.fromString(model.getValueString("mem_if_memtype"));

                switch (memoryType) {
                    case DDR:
                    case DDR2:
                    case DDR3:
                        return IPort.Direction.Bidir;
                    case QDR2:
                    case QDR2P:
                        return IPort.Direction.Input;
                }
                throw new UnsupportedMemoryType(model.getValueString("mem_if_memtype"));
            }
        };
        result.put("mem_dq", dqDP);
        result.put("mem_dqs", dqDP);
        result.put("mem_dqsn", dqDP);


        return result;
    }

}
