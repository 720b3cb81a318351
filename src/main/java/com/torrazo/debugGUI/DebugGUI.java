/*
 * Starts the debug tool either as a Swing window or in a silent export or report mode chosen from
 * the command line, and turns loaded hardware data into views. The constructor starts a
 * ProcessingThread over a shared AppState. Outside silent mode it then builds either an
 * expert/advanced split view with an element tree or a simpler user panel. Data arrives as an MMI
 * through setNewMMI, which checks its version, parses it into a DDR3Interface, stores both in the
 * state and refreshes the view. getGUIFor maps each selected tree element to a widget, and state
 * change notifications trigger repaints.
 */
package com.torrazo.debugGUI;

import altera.util.I18;
import altera.util.Utils;

import com.torrazo.debugGUI.datatypes.DataValidWindowTreeGenerator;
import com.torrazo.debugGUI.datatypes.GDCalibrationResult;
import com.torrazo.debugGUI.datatypes.GDEnableDebug;
import com.torrazo.debugGUI.datatypes.GDInt;
import com.torrazo.debugGUI.datatypes.GDParameterization;
import com.torrazo.debugGUI.datatypes.GDRawScanChain;
import com.torrazo.debugGUI.datatypes.GDSequencer;
import com.torrazo.debugGUI.datatypes.GDTurboMode;
import com.torrazo.debugGUI.datatypes.GDUpdatePLL;
import com.torrazo.debugGUI.datatypes.GDWordList;
import com.torrazo.debugGUI.datatypes.GDWriteLevelingReport;
import com.torrazo.debugGUI.widgets.CalibrationProcess;
import com.torrazo.debugGUI.widgets.CalibrationResult;
import com.torrazo.debugGUI.widgets.EnableDebug;
import com.torrazo.debugGUI.widgets.HexViewer;
import com.torrazo.debugGUI.widgets.MovePLLPhases;
import com.torrazo.debugGUI.widgets.ScanchainTable;
import com.torrazo.debugGUI.widgets.TurboMode;
import com.torrazo.debugGUI.widgets.ViewDataValidWindowTrees;
import com.torrazo.debugGUI.widgets.ViewOneScanChain;
import com.torrazo.debugGUI.widgets.ViewParameterization;
import com.torrazo.debugGUI.widgets.ViewScanChain;
import com.torrazo.debugGUI.widgets.ViewSequencer;
import com.torrazo.debugGUI.widgets.ViewWriteLevelingReport;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The constructor registers this listener with the state only in window mode, so hardwareChanged
 * runs only there.
 */
public class DebugGUI implements HWChangedListener{
  private final JFrame frame;

  private final JSplitPane splitPane;

  private final JPanel userPane;
  /**
   * Worker that runs the commands that widgets and the silent routines hand to it; the constructor
   * starts it on its own thread.
   */
  final ProcessingThread processingThread;
  private final Thread thProcessingThread;
  
  /**
   * One AppState shared with the worker, the tree model, menu actions and widgets; it starts empty
   * and setNewMMI fills it.
   */
  public final AppState state;
  private final CmdLine cmdLine;
  private final Version version;
  /**
   * treeView and treeModel are built only by buildExpertView, so they stay null in user and silent
   * modes; every use is guarded by a splitPane check.
   */
  private JTree treeView = null;
  private ElementTreeModel treeModel;

  /**
   * Set once from the constructor argument; when true no dialogs are shown and frame, splitPane
   * and userPane are null.
   */
  private boolean silent;

  /**
   * Static, so one instance is shared by every DebugGUI and outlives each setNewMMI call.
   */
  public static MissingInformation missing_information = new MissingInformation();
	  
  public DebugGUI(CmdLine cmdLine, boolean silent) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
    this.cmdLine=cmdLine;
    this.silent=silent;
    this.version = new Version();
    
    this.state=new AppState(null, null);
    
    // The worker thread is started before the silent-mode return, so silent export and report
    // still have it to run commands.
    this.processingThread  = new ProcessingThread(this.state);
    this.thProcessingThread = new Thread (processingThread); 
    this.thProcessingThread.start();
    
    // Silent mode builds no window, but the three final GUI fields must still be assigned, hence
    // the explicit nulls.
    if (silent) {
    	frame=null;
    	splitPane=null;
    	userPane=null;    	
    	return;
    }

    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    
    final String title;
    if (cmdLine.isExpertMode()) title="Altera ALTMEMPHY Debug GUI (Expert Mode)";
    else if (cmdLine.isAdvancedMode()) title="Altera ALTMEMPHY Debug GUI (Advanced Mode)";
    else title="Altera ALTMEMPHY Debug GUI";
    
    frame = new JFrame(title );
    // Closing hides the frame instead of exiting the JVM; WinListener sets the shutdown event when
    // the window closes.
    frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    frame.addWindowListener(new WinListener());

    //Set the icon images:
    List<Image> l = new ArrayList<Image>();
    InputStream f= null;
    // Loads one icon per size; for example c = 32 reads the resource ending in 32x32.png. A
    // missing resource is reported on stdout and a read error is skipped, so the list may hold
    // fewer than five images.
    for (int c: new int[]{16,32,48,96,128}) {
  	  try{
	  	  String name = "com/torrazo/debugGUI/"+c+"x"+c+".png";
	  	  f = DebugGUI.class.getClassLoader().getResourceAsStream(name);
	  	  if (f!=null) {
	  		  Image im = ImageIO.read(f);
	  		  l.add(im);
	  	  } else {System.out.println("Couldn't find " + name);}  	  
	  	}catch (IOException e) {
	  	}finally{
	  	  // Each stream is closed in finally so a failed read does not leave it open; errors from
	  	  // close are ignored.
	  	  if (f!=null) try{f.close();} catch (IOException e) {}
	  	}
    }
    frame.setIconImages(l);
    
    // Build the GUI panes:
    Container top = frame.getContentPane();
    // Expert and advanced modes get the tree split view and user mode gets the plain panel.
    // Exactly one of splitPane and userPane is non-null, and later methods test them to know the
    // mode.
    if (cmdLine.isExpertMode() || cmdLine.isAdvancedMode()) {
    	splitPane = buildExpertView();
    	userPane = null;
    	top.add(this.splitPane);
   } else {
    	userPane = buildUserView();
       	splitPane = null;
        top.add(userPane);
   }
    frame.setJMenuBar(buildMenu());
    frame.pack();
    // setSize after pack replaces the packed size with a fixed 800 by 600 window.
    frame.setSize(800, 600);
    state.addChangedListener(this);
    frame.setVisible(true);
  }

  /**
   * The main menu of the application
   * @return the menu bar
   */
  private JMenuBar buildMenu() {
    JMenuBar menu = new JMenuBar();
    //The FILE menu
    JMenu fileMenu = new JMenu(I18.n("file"));
    {
      fileMenu.setMnemonic(KeyEvent.VK_F);
      fileMenu.add(new JTAGAvalon.OpenJtagAction(frame,this));
      fileMenu.addSeparator();
      fileMenu.add(new MMIStateFile.ImportAction(frame, this));
      fileMenu.add(new MMIStateFile.ExportAction(state,frame));
      fileMenu.addSeparator();
      fileMenu.add(new ExitAction(state));
    }
    menu.add(fileMenu);
    
    //The HELP menu
    JMenu helpMenu = new JMenu("Help");
    {
      helpMenu.setMnemonic(KeyEvent.VK_H);
      // The two failure-message listings, one per sequencer type, are offered only in expert and
      // advanced modes.
      if (this.cmdLine.isExpertMode() || this.cmdLine.isAdvancedMode()) {            
        helpMenu.add(new DisplayAllFailureMessages.ActionL());
        helpMenu.add(new DisplayAllFailureMessages.ActionNL());
      }
      helpMenu.add(new AboutAction(frame,this.version));
    }
    menu.add(helpMenu);
    return menu;
  }

  private JSplitPane buildExpertView() {
    // Selecting a tree node calls SelLis, which swaps the right-hand pane.
    treeModel = new ElementTreeModel(state);
    treeView = new JTree(treeModel);
    treeView.addTreeSelectionListener(new SelLis());
    treeView.setCellRenderer(new CellRenderer());
    JScrollPane jsp = new JScrollPane(treeView);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jsp, buildGettingStartedIntro());
    // A weight of 0.3 gives the tree 30 percent of any extra width; the intro label fills the
    // right side until the first selection.
    splitPane.setResizeWeight(0.3);
    return splitPane;
  }

  private JPanel buildUserView() {
	  JPanel up = new JPanel();
	  up.add(buildGettingStartedIntro());
	  return up;
  }
  
  private JLabel buildGettingStartedIntro() {
	  // Wrapping the text in html tags makes the JLabel render it as HTML, so the long intro can
	  // wrap instead of staying on one line.
	  return new JLabel("<html>" + I18.n("getting_started_intro") + "</html>", SwingConstants.CENTER);
  }
  
  /**
   * Loads new hardware data. It confirms the version, lets missing_information amend the data,
   * parses it into a DDR3Interface, stores both in the state and refreshes the view. If either
   * check clears go_ahead, nothing changes.
   */
  public void setNewMMI(MMI mmi) {
	boolean go_ahead = true;
	
	/* Check the version number is ok. Proceed if:
	 *   - release and debug gui are the same.
	 *   - they differ and the user confirms to go on
	 *   - running in silent mode, as there is no user to select a choice
	 */	  
    VersionNumberCheck.EVersionMatchOk vv =  VersionNumberCheck.isOk(mmi);
    // Match proceeds without asking. CloseEnough and NoGood fall through to the same yes/no
    // warning, and in silent mode go_ahead stays true because nobody can answer.
    switch(vv) {
    	case Match: break;
    	case CloseEnough:
    	case NoGood:
    	      	if (!silent) {
    	  		  int r = JOptionPane.showConfirmDialog(frame, 
    	  				  I18.n("this_debug_gui_release_doesnt_match_the_altmemphy_version_used_in_generation"),
    	  				  I18.n("Hardware_Version_Number_Mismatch"), 
    	  				  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);  		
    	  		  go_ahead = (r == JOptionPane.YES_OPTION);
    	  		}    		
    		break;
    	// Any other enum value is treated as a broken assumption and stops the load with an
    	// exception.
    	default: throw new RuntimeException("Assert:" + vv);
    }

    
    /*
     * Next, allow the user to fiddle with the missing information
     */
    if (!missing_information.importMissingInformation(frame, cmdLine, mmi)) go_ahead = false;

    // Both the version dialog and the missing-information step can clear go_ahead; the second step
    // is still called after a declined version dialog.
    if (go_ahead) {
	    // The interface is parsed before setState, so the state receives the MMI together with its
	    // parsed DDR3Interface.
	    DDR3Interface ddri = DDR3Interface.parse(state,mmi,processingThread,cmdLine);
	    if (splitPane!= null) {
	    	// This selection runs before the state changes, so it searches the tree as it stands;
	    	// any exception from it is swallowed so it cannot stop the load.
	    	try {
	    		TreePath st = findADefaultSelection();
	    		treeView.setSelectionPath(st);
	    	} catch (Exception e) {
	    		//A failure to find a default selection is ignored.
	    	}
	    }
	    state.setState(mmi, ddri);
	    
	if (!silent) {
		    if (splitPane != null) {
		        // This second search runs after setState, so it sees the tree for the new state.
		        // Unlike the first it is not guarded, and a null result leaves the selection
		        // alone.
		        TreePath st = findADefaultSelection();
		        if (st!=null) {
		            treeView.setSelectionPath(st);
		        }    	
		    }
		    if (userPane != null) {
		    	// User mode rebuilds its panel for the new hardware and then hands the worker a
		    	// command that turns debug on; the panel built here has no EnableDebug control of
		    	// its own.
		    	this.updateUserPaneForHardware(ddri,mmi);
		        Command c = ddri.getEnableDebug().change(true);
		        this.processingThread.addCommand(c);
		    }	      
	}
    }
  }

  /**
   * Replaces the user pane's content with a vertical stack: failure help for the current
   * calibration result on top, then tabs for the calibration process and PLL phase adjustment.
   * Both pieces take the sequencer type read from the MMI.
   */
  private void updateUserPaneForHardware(DDR3Interface ddri, MMI mmi) {
	  //Clear the previous content
	  userPane.removeAll();
	  BoxLayout l = new BoxLayout(userPane, BoxLayout.Y_AXIS);
	  userPane.setLayout(l);

	  userPane.add(CalibrationResult.failureHelp(
		  new FailureHelp(IRamContentXXX.getSequencerType(mmi)), 
		  ddri.getCalibrationResult()));

	  JTabbedPane jtp = new JTabbedPane();
	  {
		  CalibrationProcess cp = new CalibrationProcess(ddri.getCalibrationResult(), new CalibrationStages(IRamContentXXX.getSequencerType(mmi)));
		  jtp.addTab(I18.n("user_mode_calibration_process"), cp.getGUI());
	  }
	  {
		  // Passes false as the last MovePLLPhases argument, where getGUIFor passes true, so the
		  // user tab and the expert view build the widget differently.
		  MovePLLPhases mpp = new MovePLLPhases(this.state, ddri.getUpdatePLL(), this.processingThread, false);
		  jtp.addTab(I18.n("user_mode_adjust_pll_phases"), mpp.getGUI());
	  }
	  userPane.add(jtp);
	  
	  // After swapping children the pane must be invalidated and validated to lay out the new
	  // content; repaint redraws it.
	  userPane.invalidate();
	  userPane.repaint();
	  userPane.validate();
  }
  
  @Override
  public void hardwareChanged() {
    // Either pane may be null depending on the mode; in silent mode both are, so nothing happens.
    if (splitPane!=null) splitPane.repaint();
    if (userPane !=null) userPane.repaint();
  }
    
  /**
   * Searches depth-first from the model root for the first node implementing DefaultSelection;
   * returns null if there is none.
   */
  private TreePath findADefaultSelection() {
	  Object root = treeModel.getRoot(); 
	  return findADefaultSelection(new TreePath(root), root);
  }

  /**
   * Pre-order search: the node itself is tested first, then its children in model order, stopping
   * at the first hit. Only the interface is tested, not isDefaultSelection. For example, a root
   * with children A (whose child A1 is a DefaultSelection) and B returns root/A/A1 without
   * visiting B.
   */
  private TreePath findADefaultSelection(TreePath path, Object node) {
    TreePath res = null; 
    if (node instanceof DefaultSelection) {
        return path;
    }
    int n = treeModel.getChildCount(node);
    for(int c=0; c < n; c++) {
    	Object ch = treeModel.getChild(node, c);
    	res = findADefaultSelection(path.pathByAddingChild(ch), ch);
    	if (res != null) break;
    }
    return res;
  }
  
  
  
  /**
   * Parses the command line, then prints help, runs one silent mode and exits, or opens the
   * window.
   */
  public static void main(String[] args) throws Throwable {
	DebugGUI g;
	CmdLine cmdLine = new CmdLine(args);
	boolean silentMode  =  cmdLine.isSilentExportMode() || cmdLine.isSilentReportMode();
	// Asking for both silent modes at once makes the program print help instead of running either.
	boolean erroneousCmdLine = (cmdLine.isSilentExportMode() && cmdLine.isSilentReportMode());
	
	if (cmdLine.isDisplayHelp() || erroneousCmdLine) {
		//Display help and finish, regardless
	    CmdLine.getHelp(new PrintWriter(System.out));		
	} else {
		if (silentMode) {
			g = new DebugGUI(cmdLine, silentMode);
			String conn_hwselector = cmdLine.getSilentExportConnectionHWselector();
			String conn_dvselector = cmdLine.getSilentExportConnectionDVselector();
			String conn_adselector = cmdLine.getSilentExportConnectionADselector();
			File export_file = cmdLine.getSilentExportlocation();
			File silent_import_file = cmdLine.getSilentImportlocation();

			boolean exit_status=true;
			if (cmdLine.isSilentExportMode()) {
				// exit_status starts true, and only a silent routine can turn it false.
				exit_status= silentExportMode(g, conn_hwselector, conn_dvselector, conn_adselector, export_file, silent_import_file);
			} else if (cmdLine.isSilentReportMode()) {
				exit_status= silentReportMode(g, conn_hwselector, conn_dvselector, conn_adselector, export_file, silent_import_file);
			}
		    
			//Finally, do the exit...
		    ExitAction ea = new ExitAction(g.state);
		    // The same ExitAction the File menu uses is run with a null event before the process
		    // exits.
		    ea.actionPerformed(null);
    		// The process exits with 0 on success and -1 on failure, for the calling script.
    		if (exit_status) System.exit(0); else System.exit(-1);			
		} else {			
			try {
				//If we're not running in silent mode, this will be a UI, so any exceptions need to be caught and displayed
		        g = new DebugGUI(cmdLine, silentMode);
			} catch (Throwable e1) {
				// In window mode a startup failure is shown with its full stack trace in an error
				// dialog, then rethrown so main still fails.
				StringWriter sww = new StringWriter();
				PrintWriter ww = new PrintWriter(sww);
				e1.printStackTrace(ww);
				ww.flush();			
				JOptionPane.showMessageDialog(null, sww.toString(), e1.getMessage(), JOptionPane.ERROR_MESSAGE);
				throw e1;
			}
		}
	}
	
  }
  
  //Routines for silent mode  
  private static boolean  silentImport(DebugGUI g, boolean silentMode, File silent_import_file) {
	  // Reads an MMI from the import file and loads it through setNewMMI; any exception is printed
	  // and reported as false.
	  try {
		  Object sm = null;
		  FileInputStream fis = new FileInputStream(silent_import_file);
		  MMI mmi = MMIStateFile.loadMMI(fis);                   	
		  g.setNewMMI(mmi);
		  fis.close();
		  return true;
	  } catch (Exception e) {
		  e.printStackTrace();		  
		  return false;
	  }  
  }
  
  
  private static boolean silentConnection(DebugGUI g, String conn_hwselector, String conn_dvselector, String conn_adselector, boolean silentMode) {
	// Progress lines are printed only when silentMode is set.
	if (silentMode) System.out.println("connection to... " + conn_hwselector + " " + conn_dvselector + " " + conn_adselector);
	
	// simplifiedConnection returns null on success and a message on failure.
	String failmessage = JTAGAvalon.OpenJtagAction.simplifiedConnection(g, conn_hwselector, conn_dvselector, conn_adselector);
	if (failmessage != null) {
		if (silentMode) System.out.println("CONNECTION UNSUCCESFUL : " + failmessage);
		return false;
	} else {
	    if (silentMode) System.out.println("CONNECTION SUCCESFUL");
		return true;
	}
  }
	  
	  
  /**
   * Loads hardware from the import file if one is given, otherwise from the given connection. It
   * then turns on debug and writes the state to export_file, returning false at the first failed
   * step.
   */
  public static  boolean silentExportMode(DebugGUI g, String conn_hwselector, String conn_dvselector, String conn_adselector, File export_file, File silent_import_file) {
	    System.out.println("Welcome to the DEBUGGUI silent export mode");
	    System.out.println("##########################################\n\n");		
	    System.out.println("export_file=" + export_file.getAbsolutePath());
		
	    
	    
		boolean silentMode = true;
		
		//If an import file is specified, do that. If not, then do a connection:
		boolean okSoFar = false;
		if (silent_import_file == null) {
			okSoFar = silentConnection(g, conn_hwselector, conn_dvselector, conn_adselector, silentMode);
		} else {
			//Import
			okSoFar = silentImport(g, silentMode, silent_import_file);			
		}
		
		if (!okSoFar) {
			return false;
		}
				
		/* Finally, do an export to the the name of the file given.
		 * but first, enable debug:   
		 */
	    Command c2 = g.state.getInterface().getEnableDebug().change(true);
	    // The enable-debug command is handed to the worker before the export is written.
	    g.processingThread.addCommand(c2); 
	    System.out.println("allow debug...done");
	    
	    // simpleexport returns null on success or a failure message.
	    String failmessage = MMIStateFile.ExportAction.simpleexport(export_file, g.state);

	    if (failmessage != null) {
	    	System.out.println("EXPORT FAILED: " + failmessage);
	    	return false;
	    } else {
	    	System.out.println("EXPORT SUCCESFUL");
	    	return true;
	    }		
  }

  /**
   * Loads hardware the same way as silentExportMode, then prints a report built from the state's
   * MMI to stdout.
   */
  public static boolean silentReportMode(DebugGUI g, String conn_hwselector, String conn_dvselector, String conn_adselector, File export_file, File silent_import_file) {
	    
	    
		boolean silentMode = true;
		
		//If an import file is specified, do that. If not, then do a connection:
		boolean okSoFar = false;
		if (silent_import_file == null) {
			okSoFar = silentConnection(g, conn_hwselector, conn_dvselector, conn_adselector, silentMode);
		} else {
			//Import
			okSoFar = silentImport(g, silentMode, silent_import_file);			
		}
		
		if (!okSoFar) {
			return false;
		}
				
		//Do a silent report.
	    new SilentReportMode(g.state.getMMI()).printReport(System.out);		
		return true;
}
 
  
  /**
   * Builds the widget for one tree element by testing its type in a fixed order. The first
   * matching branch wins, so reordering changes which widget appears. A null element fails at
   * getClass.
   */
  public Container getGUIFor(Object e) {
    Container result;
    Class<? extends Object> cls = e.getClass();

    //First, see if the user elects for this item to be hidden:
    final boolean hide;
    if (e instanceof HideInUserMode) {
    	HideInUserMode hd = (HideInUserMode) e;
    	// An element is hidden only in user mode, when neither expert nor advanced is set and the
    	// element asks to be hidden; it then shows as an empty label.
    	hide = !cmdLine.isExpertMode() && !cmdLine.isAdvancedMode() && hd.hideInUserMode();
    } else hide = false;

    //Is it hidden?
    if (hide==true) {
        result = new JLabel("");
    } else if (cls.equals(GDInt.class)) {
      // Display the Integer in some form...
      GDInt  in = (GDInt)  e;
      // GDInt and GDWordList match by exact class, so a subclass would fall through to later
      // branches; the other types match with instanceof.
      Integer i = in.getValue();
      result = new JLabel("Integer:0x"+Utils.hex(i, 8));
    } else if (e instanceof GDCalibrationResult) {
      GDCalibrationResult gdc = (GDCalibrationResult) e; 
      CalibrationResult cr = new CalibrationResult(state,gdc);
      result = cr.getGUI();
    } else if (e instanceof GDUpdatePLL) {
      GDUpdatePLL  gdu = (GDUpdatePLL) e;
      final MovePLLPhases mpp = new MovePLLPhases(state,gdu,processingThread,true);
      result = mpp.getGUI();
    } else if (cls.equals(GDWordList.class)) {
      result = new HexViewer((GDWordList)e,processingThread).getGUI();
    } else if (e instanceof GDEnableDebug) {
      result = new EnableDebug((GDEnableDebug) e, processingThread).getGUI();
    } else if (e instanceof GDParameterization) {
      result = new ViewParameterization((GDParameterization) e).getGUI();
    } else if (e instanceof GDWriteLevelingReport) {
      result = new ViewWriteLevelingReport((GDWriteLevelingReport) e).getGUI();
    } else if (e instanceof GDSequencer) {
      result = new ViewSequencer((GDSequencer) e).getGUI();
    } else if (e instanceof DataValidWindowTreeGenerator) {
      result = new ViewDataValidWindowTrees(cmdLine.displayFullVisualizations(),(DataValidWindowTreeGenerator) e).getGUI();
    } else if (e instanceof GDRawScanChain && this.cmdLine.isExpertMode()) {
      result = new ViewScanChain((GDRawScanChain) e,processingThread).getGUI();
    } else if (e instanceof Parse.DQSScanchain && cmdLine.isExpertMode()) {
      result = new ViewOneScanChain((Parse.DQSScanchain) e, processingThread).getGUI();
    } else if (e instanceof Parse.AllScanChains && cmdLine.isExpertMode()) {
      result =  new ScanchainTable(state, (Parse.AllScanChains)e, processingThread).getGUI();
    } else if (e instanceof GDTurboMode) {
      result =  new TurboMode().getGUI();
    } else if (e instanceof Collection ) {
      Collection<?> ee = (Collection<?>) e;
      // A one-element collection is shown as that element directly. Otherwise each element gets
      // its own widget in a JPanel, so an empty collection gives an empty panel.
      if (ee.size() == 1) {
        result = getGUIFor(ee.iterator().next());
      } else {
        result = new JPanel();
        for(Object e2:ee) {
          Container c = getGUIFor(e2);
          result.add(c);
        }
      }
    } else if (e instanceof SimpleRepresentation) {
    	// Elements that offer a simpler form are rendered by recursing on that form.
    	result = getGUIFor(((SimpleRepresentation)e).getSimpleRepresentation());
    } else {
      // Anything not recognised becomes a button labelled with its toString.
      result = new JButton(e.toString());
    }
    return result;
  }
  
  
  class WinListener implements WindowListener {

    @Override
    public void windowActivated(WindowEvent e) {
        //Not used.
    }

    @Override
    public void windowClosed(WindowEvent e) {
        //Not used.
    }

    @Override
    public void windowClosing(WindowEvent e) {
    	// Closing the window sets the shutdown event in the state's shutdown manager; the other
    	// window events are ignored.
    	state.getSDManager().getShuttingDownEvent().set();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        //Not used.
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        //Not used.
    }

    @Override
    public void windowIconified(WindowEvent e) {
        //Not used.
    }

    @Override
    public void windowOpened(WindowEvent e) {
        //Not used.
    }
  }

  class SelLis implements TreeSelectionListener {
    @Override
    public void valueChanged(TreeSelectionEvent e) {
      TreePath path = e.getPath();
      Object sel = path.getLastPathComponent();
      // Each selection builds a fresh widget for the last path component and puts it, inside a
      // scroll pane, on the right side of the split pane.
      Container d = getGUIFor(sel);
      splitPane.setRightComponent(new JScrollPane(d));
    }    
  }
}
