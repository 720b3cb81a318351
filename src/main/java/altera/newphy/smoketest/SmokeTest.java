/*
 * Copies three bundled resources (a .qpf, a .qsf and run.tcl) into the directory named by the
 * first argument. It then runs the shell from getQuartusStarCmd("sh") on that script, prints its
 * stdout and stderr, and exits with its exit code.
 */
package altera.newphy.smoketest;

import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import java.io.File;
import java.io.IOException;

public class SmokeTest {

	public static void main(String[] args) throws IOException, InterruptedException {
		// If no argument is given, this throws ArrayIndexOutOfBoundsException before any check on
		// the directory.
		File outputDir = new File(args[0]);
		if (!outputDir.isDirectory()) {
			throw new RuntimeException("Doesn't exist:" + outputDir);
		}
		System.out.println("Smoketest into " + outputDir);
		// copy files in
		Utils.createFileFromResource("altera/newphy/smoketest/top.qpf", outputDir, SmokeTest.class.getClassLoader());
		Utils.createFileFromResource("altera/newphy/smoketest/top.qsf", outputDir, SmokeTest.class.getClassLoader());
		Utils.createFileFromResource("altera/newphy/smoketest/run.tcl", outputDir, SmokeTest.class.getClassLoader());
		QuartusExecutables executables = new QuartusExecutables(QuartusExecutables.Version.QII61);
		String quartusShExe = executables.getQuartusStarCmd("sh").getAbsolutePath();
		String[] cmd = { quartusShExe, "-t", "run.tcl" };
		// The working directory is outputDir, so the relative "run.tcl" finds the copy made above.
		Subprocess p = new Subprocess(cmd, null, outputDir);
		int exitCode = p.waitFor();
		System.out.println(p.getStdout());
		System.out.println(p.getStderr());
		// Passing the subprocess's exit code on lets a calling script detect failure.
		System.exit(exitCode);
	}

}
