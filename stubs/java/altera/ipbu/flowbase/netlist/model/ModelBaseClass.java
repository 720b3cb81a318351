// Stand-in for the host CAD tool's API (IP Toolbench flowbase): base class of a wizard's MVC model.
package altera.ipbu.flowbase.netlist.model;

import altera.ipbu.flowbase.exceptions.EntryNotFoundException;
import altera.ipbu.flowbase.netlist.NetlistConstant;
import altera.ipbu.flowbase.netlist.NetlistFile;
import altera.ipbu.flowbase.netlist.NetlistPort;
import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteablePrivateInterface;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ModelBaseClass {
	/** The saved privates of the variation, by name. */
	public static class Privates implements NetlistWriteablePrivateInterface {
		private final Map<String, NetlistPrivate> privates = new LinkedHashMap<String, NetlistPrivate>();

		/** The private of that name, or null. */
		public NetlistPrivate getPrivate(String name) {
			return privates.get(name);
		}

		public void addModifyPrivate(NetlistPrivate p) {
			privates.put(p.getName(), p);
		}
	}

	/** Where and in which HDL the flow writes the netlist. */
	public static class FlowManager {
		private String netlistTop;
		private String projectDirectory;
		private String outputDirectory;
		private String hdlType;

		public String getNetlistTop() {
			return netlistTop;
		}

		public void setNetlistTop(String netlistTop) {
			this.netlistTop = netlistTop;
		}

		public String getProjectDirectory() {
			return projectDirectory;
		}

		public void setProjectDirectory(String projectDirectory) {
			this.projectDirectory = projectDirectory;
		}

		public String getOutputDirectory() {
			return outputDirectory;
		}

		public void setOutputDirectory(String outputDirectory) {
			this.outputDirectory = outputDirectory;
		}

		public String getHdlType() {
			return hdlType;
		}

		public void setHdlType(String hdlType) {
			this.hdlType = hdlType;
		}
	}

	/** Collects the files the model writes at generation time, with their descriptions. */
	public static class PluginManager {
		private final Map<String, String> generateTimeFiles = new LinkedHashMap<String, String>();

		public void addGenerateTimeFile(String fileName, String description) {
			generateTimeFiles.put(fileName, description);
		}

		public Map<String, String> getGenerateTimeFiles() {
			return generateTimeFiles;
		}
	}

	/** The flow objects a model reaches through OBJBASE(). */
	public static class ObjBase {
		private final FlowManager flowManager = new FlowManager();
		private final PluginManager pluginManager = new PluginManager();

		public FlowManager getFlowManager() {
			return flowManager;
		}

		public PluginManager getPluginManager() {
			return pluginManager;
		}
	}

	private final ObjBase objBase = new ObjBase();

	protected Privates m_baseModelPrivates = new Privates();

	public ObjBase OBJBASE() {
		return objBase;
	}

	/**
	 * Run by IP Toolbench when it loads the model: the saved privates of the
	 * variation are set, then the model derives its own from them.
	 */
	public void loadPrivates(Iterable<NetlistPrivate> privates) {
		for (NetlistPrivate p : privates)
			m_baseModelPrivates.addModifyPrivate(p);
		createDerivedPrivates();
	}

	protected abstract void createDerivedPrivates();

	protected abstract void onNotifyListener();

	protected abstract void addModifyPrivate(NetlistPrivate p);

	public abstract String getModuleName();

	public abstract NetlistPort getPort(String name) throws EntryNotFoundException;

	public abstract NetlistPort[] getPorts();

	public abstract NetlistConstant getConstant(String name) throws EntryNotFoundException;

	public abstract NetlistConstant[] getConstants();

	public abstract NetlistFile getFile(String name) throws EntryNotFoundException;

	public abstract NetlistFile[] getFiles();

	public abstract void onCompletion();
}
