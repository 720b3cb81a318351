/*
 * Parses the program's arguments with Apache Commons CLI into mode flags, file locations,
 * connection selectors and values for each MissingInformation element, and exposes them through
 * getters. The option set is built once in a static block and shared by every instance. The
 * constructor matches it against the arguments and resolves paths, applying any --messages and
 * --failure-messages files to I18 and FailureHelp as a side effect. A parse failure sets only
 * displayHelp, leaving every other field at its default.
 */
package com.torrazo.debugGUI;

import altera.util.I18;
import altera.util.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class CmdLine {

	private boolean advancedMode;
	private boolean expertMode;
	private boolean fullVisualizations;

	private File effectiveInitialDir = null;

	private boolean silentReportMode;
	private File silentExportLocation = null;
	private File silentImportLocation = null;
	private final boolean displayHelp;
	
	static private String SILENT_EXPORT_MODE = "silent_export_to";
	static private String SILENT_IMPORT = "silent_import_from";
	static private String SILENT_REPORT_MODE = "silent_report";
	static private String DEFAULT_EXPORT_FILE = "debuggui_exportfile.doom";

	
	private String  silentExportConnectionHWselector = null;
	private String  silentExportConnectionDVselector = null;
	private String  silentExportConnectionADselector = null;

	static private String HW_SELECTOR = "hardware_selector";
	static private String DV_SELECTOR = "device_selector";
	static private String AD_SELECTOR = "altmemphy_selector";
	private HashMap<String, String> values;

	static private final Options opts = new Options();
	static { 
		// OptionBuilder keeps its settings in static state until create() builds the Option and
		// resets them, so each group of calls must end with create() before the next option
		// starts.
		OptionBuilder.withLongOpt("expert");
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Enable Expert Mode");
		opts.addOption(OptionBuilder.create());


		OptionBuilder.withLongOpt("advanced");
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Enable Advanced Mode");
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt("fullvisualizations");
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Display Additional Visualization content (need to be in expert mode already)");
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt("real-exename");
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt("messages");
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		OptionBuilder.withDescription("Read internationalisation messages from <arg>");
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt("failure-messages");
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		OptionBuilder.withDescription("Read failure mode messages from <arg>");
		opts.addOption(OptionBuilder.create());


		OptionBuilder.withLongOpt("real-initial-dir");
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(SILENT_EXPORT_MODE);
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(SILENT_IMPORT);
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');

		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(SILENT_REPORT_MODE);
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Enable Silent Report Mode");
		opts.addOption(OptionBuilder.create());


		OptionBuilder.withLongOpt(HW_SELECTOR);
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(DV_SELECTOR);
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		opts.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(AD_SELECTOR);
		OptionBuilder.hasArg();
		OptionBuilder.withValueSeparator('=');
		opts.addOption(OptionBuilder.create());

		// One long option with a value is added per MissingInformation element, named after it;
		// the constructor walks the same list to copy any given values into the values map.
		MissingInformation mi = new MissingInformation();
		for (MissingInformation.MissingInformationElement mie  : mi.missing_information_elements) {
			OptionBuilder.withLongOpt(mie.name);
			OptionBuilder.hasArg();
			OptionBuilder.withValueSeparator('=');
			opts.addOption(OptionBuilder.create());
		}
		
		OptionBuilder.withLongOpt("help");
		OptionBuilder.hasArg(false);
		opts.addOption(OptionBuilder.create());

	}
	public CmdLine(String[] args) throws ParseException {

		// create the command line parser
		CommandLineParser parser = new PosixParser();
		CommandLine line = null;
		try {
			// Any parse exception, such as an unknown option, is caught and turned into a request
			// for help instead of propagating.
			line  = parser.parse( opts, args );
		} catch (Exception e) {
			displayHelp = true;
			return;
		}
		expertMode = false;

		if( line.hasOption( "expert" ) ) {
			// expert was passed on the command line
			expertMode=true;
		} 
		
		if( line.hasOption( "advanced" ) ) {
			advancedMode = true;
		}

		fullVisualizations = false;

		if( line.hasOption( "fullvisualizations" ) ) {
			fullVisualizations = true;
		}

		silentReportMode = false;
		if (line.hasOption(SILENT_REPORT_MODE)) {
			silentReportMode = true;
		}

		if( line.hasOption( "real-exename" ) ) {
			String exeName = line.getOptionValue("real-exename");
			// An executable name containing debuggui-expert in any case, for example
			// DebugGUI-Expert.exe, turns on expert mode even without --expert.
			Matcher m =Pattern.compile(".*debuggui-expert.*", Pattern.CASE_INSENSITIVE).matcher(exeName);
			if (m.matches()) {
				expertMode = true;
			}
		}

		if (line.hasOption("real-initial-dir")) {
			File initial = new File(line.getOptionValue("real-initial-dir"));
			// The given directory is used only if it exists and is a directory; otherwise the
			// working directory from user.dir is used below.
			if (initial.exists() && initial.isDirectory()) {
				effectiveInitialDir = initial;
			}
		}

		if (effectiveInitialDir == null) {
			effectiveInitialDir = new File(System.getProperty("user.dir"));
		}




		if( line.hasOption(HW_SELECTOR)) {
			silentExportConnectionHWselector = line.getOptionValue(HW_SELECTOR);
		}
		if (line.hasOption(DV_SELECTOR)) {
			silentExportConnectionDVselector = line.getOptionValue(DV_SELECTOR);
		}
		if (line.hasOption(AD_SELECTOR)) {
			silentExportConnectionADselector = line.getOptionValue(AD_SELECTOR);
		}
		
		values = new HashMap<String, String>();
		MissingInformation mi = new MissingInformation();
		for (MissingInformation.MissingInformationElement mie  : mi.missing_information_elements) {
			if (line.hasOption(mie.name)) {
				values.put(mie.name, line.getOptionValue(mie.name));
			}
		}
		
		if (line.hasOption(SILENT_EXPORT_MODE)) {
			File tmpFile = new File(line.getOptionValue(SILENT_EXPORT_MODE));
			// isFile is false only when the path exists and is a directory, so a path that does
			// not exist yet counts as a file name; isDir is true in exactly that other case.
			boolean isFile = tmpFile.exists() && (!tmpFile.exists() || tmpFile.isDirectory()) ? false : true;
			boolean isDir = tmpFile.exists() && tmpFile.isDirectory() ? true : false;


			if (isFile) {
				String filename = tmpFile.getName();
				// Cutting the file name off the path leaves its parent, for example
				// out/report.doom gives out/; if that folder is missing, the file name is kept but
				// placed in the working directory.
				String pathNew = tmpFile.getPath().substring(0, tmpFile.getPath().length() -filename.length()); 
				File tmp = new File(pathNew);
				if (tmp.exists() && tmp.isDirectory()) {
					silentExportLocation = tmpFile;
				} else {
					// parent folder given on the command line doesn't exist
					silentExportLocation = new File(System.getProperty("user.dir"), filename); 
				}
			} else if (isDir) {
				// An existing directory gets the default export file name inside it.
				silentExportLocation = new File(tmpFile.getPath(), DEFAULT_EXPORT_FILE);
			} else {
				silentExportLocation = new File(System.getProperty("user.dir"), DEFAULT_EXPORT_FILE);
			}
		}

		if (line.hasOption(SILENT_IMPORT)) {
			File tmp = new File(line.getOptionValue( SILENT_IMPORT));
			// The import location is set only for an existing path that is not a directory;
			// otherwise it stays null.
			boolean isFile = tmp.exists() && !tmp.isDirectory() ? true : false;
			if (isFile) {
				silentImportLocation = tmp;
			}
		}

		if (line.hasOption("messages")) {

			String messagesFileStr = line.getOptionValue("messages");

			// Relative message paths resolve against effectiveInitialDir, which is why the initial
			// directory is settled earlier in the constructor.
			File f = Utils.toAbsoluteFile(effectiveInitialDir, messagesFileStr);
			if (f.exists()) {
				I18.setMessagesFile(f);
			} else {
				System.err.println("Ignoring option --messages=" + messagesFileStr
						+ " because " + f + " doesn't exist");
			}
		}

		if (line.hasOption("failure-messages")) {
			String messagesFileStr = line.getOptionValue("failure-messages");

			File f = Utils.toAbsoluteFile(effectiveInitialDir, messagesFileStr);
			if (f.exists()) {
				FailureHelp.overrideMessagesFile(f);
			} else {
				System.err.println("Ignoring option --failure-messages=" + messagesFileStr
						+ " because " + f + " doesn't exist");
			}
		}

		if (line.hasOption("help")) {
			displayHelp = true;
		} else {
			displayHelp = false;
		}
		
	}
	public boolean isExpertMode() {
		return expertMode;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}
	
	public boolean displayFullVisualizations() {
		// Prints both flags on each call; full visualizations count only when expert mode is also
		// on, so --fullvisualizations alone has no effect.
		System.out.println("displayFullVisualizations " + expertMode + " " + fullVisualizations);
		return expertMode && fullVisualizations;
	}

	public boolean isSilentExportMode() {
		// Silent export mode follows from the location alone, which the constructor assigns
		// whenever the silent_export_to option is present.
		return silentExportLocation != null;
	}

	public boolean isSilentReportMode() {
		return silentReportMode;
	}


	public File getSilentExportlocation() {
		return silentExportLocation;	
	}

	public File getSilentImportlocation() {
		return silentImportLocation;	
	}

	public String getSilentExportConnectionHWselector() {
		return silentExportConnectionHWselector;
	}

	public String getSilentExportConnectionDVselector() {
		return silentExportConnectionDVselector;
	}
	public String getSilentExportConnectionADselector() {
		return silentExportConnectionADselector;
	}
	public String getMissingInformation(String key) {
		// Returns null for any key not given on the command line.
		if (values.containsKey(key)) {
			return values.get(key);
		} else {
			return null;
		}
	}

	public boolean isDisplayHelp() {
		return displayHelp;
	}
	public static void getHelp(PrintWriter pw) {
		HelpFormatter f = new HelpFormatter();
		// Help is formatted from the same static option set used for parsing, with DebugGUI as the
		// command name.
		f.printHelp("DebugGUI", opts);
		pw.flush();
	}

}
