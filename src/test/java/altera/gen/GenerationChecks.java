package altera.gen;

import altera.util.RunTcl;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * What the generation tests share: run an instance's generator as the host tool does, and
 * check the files it wrote.
 */
public class GenerationChecks {

	/** Generates the module as name, in the language, into a new directory, which is returned; an error message fails. */
	public static File generate(IModule module, IModuleGenerateHDL.HDLLanguage language, String name) throws IOException {
		// Each call gets a fresh directory named after the module's element class, so one
		// generation never sees another's files.
		File dir = Files.createTempDirectory(module.getElementClass().getName()).toFile();
		final List<String> errors = new ArrayList<String>();
		IModuleGenerateHDL generator = module.getExtension(IModuleGenerateHDL.class);
		generator.setGenerationLanguage(language);
		generator.setDestinationPaths(dir, dir);
		// Only Error-level messages are collected; warnings and information pass without failing.
		generator.generateHDL(name, new IMessageLogger() {
			public void receiveMessage(IMessage message) {
				if (message.getLevel() == EMessageLevel.Error)
					errors.add(message.getProblemDescription());
			}
		}, null);
		// Comparing against an empty list puts the text of every error in the failure message.
		TestCase.assertEquals("errors while generating", new ArrayList<String>(), errors);
		return dir;
	}

	public static void assertFiles(File dir, String... names) {
		List<String> missing = new ArrayList<String>();
		for (String name : names)
			if (!new File(dir, name).isFile())
				missing.add(name);
		// The message lists what the directory does hold, to tell a misnamed file from one never
		// written.
		TestCase.assertEquals("missing from " + Arrays.asList(dir.list()), new ArrayList<String>(), missing);
	}

	/** Every .tcl and .sdc file written into dir is a complete Tcl script. */
	public static void assertScriptsComplete(File dir) throws Exception {
		// The checker is written into dir itself, left out of the scripts it checks, and deleted
		// afterwards.
		File check = new File(dir, "check_complete.tcl");
		FileWriter w = new FileWriter(check);
		// info complete only checks that braces, brackets and quotes close; each failing file is
		// reported on stderr.
		w.write("foreach f $argv {set h [open $f]; if {![info complete [read $h]]} {puts stderr \"incomplete: $f\"}; close $h}\n");
		w.close();
		List<String> scripts = new ArrayList<String>();
		for (String name : dir.list())
			if (!name.equals(check.getName()) && (name.endsWith(".tcl") || name.endsWith(".sdc")))
				scripts.add(name);
		// Requires at least four scripts, so a generation that wrote none cannot pass by default.
		TestCase.assertTrue(scripts.size() >= 4);
		new RunTcl(check, dir, scripts.toArray(new String[0])).run();
		check.delete();
	}
}
