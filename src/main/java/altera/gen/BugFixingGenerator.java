/*
 * Forwards HDL generation to a parent generator and makes up for callers that skip setup calls or
 * pass a malformed output name. Each setter records that it ran in a flag, and generateHDL logs
 * every flag that is still false. Depending on two WorkArounds switches, generateHDL then strips
 * any path from the output name and sets destination paths from that path or from the working
 * directory. It may also run a GUI's init on the module when the preset is "default", and only
 * then calls the parent's generateHDL. Setters must run before generateHDL for their flags to
 * count, and the flags are never reset.
 */
package altera.gen;

import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.imodule.NewPhyModel;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.util.IModuleGenerateFromIPTB;
import com.torrazo.ui.ddr.DDRGUI;
import com.torrazo.ui.phy.PhyGUI;

import java.io.File;
import java.util.Collection;

/**
 * Wraps a generator and works around callers that do not use the generation
 * interface completely. It records which setup methods were called, logs the
 * ones that were missed, and repairs the output name and destination paths
 * where the corresponding WorkArounds are enabled before delegating to the parent.
 */
public class BugFixingGenerator implements IModuleGenerateFromIPTB2 {
	/**
	 * Receives every forwarded call; the methods that need IModuleGenerateFromIPTB2 operations
	 * cast it and throw a RuntimeException when it does not implement that interface.
	 */
	public IModuleGenerateHDL parent;
	private final IModule module;
	/**
	 * Set by setDestinationPaths and by setQuartusProject; when still false during generateHDL and
	 * the destination workaround is on, generateHDL picks the paths itself.
	 */
	private boolean setDestinationPathsCalled=false;
	public boolean setQuartusProjectCalled=false;
	private boolean setFilesToSkipGenerationCalled=false;
	private boolean setSimulationOutputCalled=false;
	private boolean setQuartusRootdirCalled=false;
	
	/**
	 * @param parent
	 * @param module
	 */
	public BugFixingGenerator(IModuleGenerateHDL parent,IModule module) {
		super();
		this.parent = parent;
		this.module=module;
	}

	public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage type) {
		parent.setGenerationLanguage(type);
	}
	
	/**
	 * Passes the paths to the parent and records that this was called
	 */
	public void setDestinationPaths(File synthDir, File simDir) {
		setDestinationPathsCalled=true;
		parent.setDestinationPaths(synthDir, simDir);
	}

	public void generateHDL(String outputName, IMessageLogger messages,IQuartusSynthLink reporter) {
		boolean extractdir=false;
		File dir=null;
		if(!setDestinationPathsCalled)
			Utils.debug(messages, "BugFixingGenerator: setDestinationPaths has not been called");
		if(!setQuartusProjectCalled)
			Utils.debug(messages, "BugFixingGenerator: setQuartusProjectCalled has not been called");
		if(!setFilesToSkipGenerationCalled)
			Utils.debug(messages, "BugFixingGenerator: setFilesToSkipGenerationCalled has not been called");
		if(!setSimulationOutputCalled)
			Utils.debug(messages, "BugFixingGenerator: setSimulationOutputCalled has not been called");
		if(!setQuartusRootdirCalled)
			Utils.debug(messages, "BugFixingGenerator: setQuartusRootdirCalled has not been called");
		// spot a missing output name and substitute a default
		if (outputName==null) {
			Utils.debug(messages, "BugFixingGenerator: outputName is null setting to fred.v");
			// The default has to be in place before the path check below, which calls contains on
			// outputName and would throw on null.
			outputName="fred.v";
		}
		if (messages==null)
			Utils.debug(messages, "BugFixingGenerator: Warning IMessageLogger logger is null");
		if (reporter==null)
			Utils.debug(messages, "BugFixingGenerator: Warning IQuartusSynthLink reporter is null");

		// Any '/', '\\' or '.' counts as a path or extension. For "out/ddr_top" the parent is
		// "out", so dir becomes out; for "ddr_top.v" there is no parent, dir stays null, and the
		// destination workaround below falls back to the working directory.
		if (outputName.contains("/")||outputName.contains("\\")||outputName.contains(".")) {
			Utils.debug(messages, "Warning: outputName in generateHDL contains a path or extension:"+outputName);
			File test=new File(outputName);
			if (test.getParentFile()==null){
				Utils.debug(messages,"BugFixingGenerator: ERROR couldn't derive outdir, and I thought I was going to be able to");
			}
			dir=test.getParentFile();
			extractdir=true;
		}
		
		// Keeps only the last path element: "out/ddr_top" becomes "ddr_top", while "ddr_top.v"
		// stays as it is because getName keeps extensions.
		if (WorkArounds.sopcbCallsgenerateHDLWithPathInWrapperName()) {
			if (extractdir) {
				File of=new File(outputName);
				String name=of.getName();
				Utils.debug(messages,"BugFixingGenerator: setting outputName to "+name+" from "+outputName);
				outputName=name;
			}
			else{
				Utils.debug(messages, "BugFixingGenerator: WorkArounds.sopcbCallsgenerateHDLWithPathInWrapperName() is enabled, "
						+"but outputName==\""+outputName+"\" is valid");
			}
		}
		
		// Acts only when no caller has set paths, and then gives synthesis and simulation the same
		// directory.
		if (WorkArounds.sopcbDoesntSetDestinationPaths()) {
			if (!setDestinationPathsCalled) {
				if (dir!=null) {
					Utils.debug(messages, "BugFixingGenerator: setting up destination paths from wrappername:"+dir.getAbsolutePath());
					parent.setDestinationPaths(dir,dir);
				}
				else{
					File curdir=new File(System.getProperty("user.dir"));
					Utils.debug(messages, "BugFixingGenerator: setting destination path to"+curdir);
					parent.setDestinationPaths(curdir, curdir);
				}
			}
			else{
				Utils.debug(messages, "BugFixingGenerator: WorkArounds.sopcbDoesntSetDestinationPaths() is enabled, "
						+"but setDestinationPaths was called");
			}
		}
		// check if this is in preset mode and start preset module generation
		if(module.getValueString("mem_if_preset").equalsIgnoreCase("default")){
			// NewPhyModel modules go through the PHY GUI's init and all other modules through the
			// DDR GUI's; each GUI object is dropped right after init.
			if (module instanceof NewPhyModel) {
				PhyGUI temp=new PhyGUI();
				temp.init(module);
			}
			else{
				DDRGUI temp=new DDRGUI();
				temp.init(module);
			}
		}
		
		// assume that the bad bits are fixed now
		try {
			// Any Throwable from the parent, checked or not, is printed and rethrown inside a
			// RuntimeException, so callers see only unchecked failures.
			parent.generateHDL(outputName, messages, reporter);
		}catch(Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	
	
	/**
	 * Also counts as setting destination paths, so the destination workaround in generateHDL
	 * leaves the parent's paths alone once a project file has been given.
	 */
	public void setQuartusProject(File quartusProjectFile) {
		// we mark both of these as true
		setDestinationPathsCalled=true;
		setQuartusProjectCalled=true;
		if (parent instanceof IModuleGenerateFromIPTB2) {
			((IModuleGenerateFromIPTB2)parent).setQuartusProject(quartusProjectFile);
		}
		else{
			throw new RuntimeException("Parent wasn't either type of IModuleGenerateFromIPTB:"+parent.getClass());
		}
	}

	/**
	 * Only records the call; the directory is not passed to the parent.
	 */
	public void setQuartusRootdir(File quartusRootdirectoryFile) {
		setQuartusRootdirCalled=true;
	}

	/**
	 * Only records the call; the file names are not passed to the parent.
	 */
	public void setFilesToSkipGeneration(Collection<String> filenames) {
		setFilesToSkipGenerationCalled=true;
	}

	public void setSimulationOutput(boolean makeSimulationFiles, IModuleGenerateHDL.HDLLanguage simLanguage) {
		setSimulationOutputCalled=true;
		if (parent instanceof IModuleGenerateFromIPTB2) {
			((IModuleGenerateFromIPTB2)parent).setSimulationOutput(makeSimulationFiles,simLanguage);
		}
		else{
			throw new RuntimeException("Parent wasn't either type of IModuleGenerateFromIPTB:"+parent.getClass());
		}
	}

	public void enableGreybox(boolean enableSimulationModel) {
		if (parent instanceof IModuleGenerateFromIPTB2) {
			((IModuleGenerateFromIPTB2)parent).enableGreybox(enableSimulationModel);
		}
		else{
			throw new RuntimeException("Parent wasn't of type IModuleGenerateFromIPTB2:"+parent.getClass());
		}
	}

	public void setFilesToGenerate(Collection<IModuleGenerateFromIPTB.EIPTBFileType> fileTypes) {
		if (parent instanceof IModuleGenerateFromIPTB2) {
			((IModuleGenerateFromIPTB2)parent).setFilesToGenerate(fileTypes);
		}
		else{
			throw new RuntimeException("Parent wasn't of type IModuleGenerateFromIPTB2:"+parent.getClass());
		}
	}
	
	/**
	 * Always reports that generation was not cancelled, and nothing is forwarded to the parent.
	 */
	public boolean cancelGeneration() {

		return false;
		
	}
}
