package altera.gen;

import com.torrazo.imodule.NewDDRClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import junit.framework.TestCase;

/**
 * The IP Advisor file of a DDR3 variation comes from the DDR3Advisor entry of the core's jar, with
 * the variation's name filled in. The core here is a jar of the advisor entries on the class path.
 */
public class TestIpAdvisorFileGenerator extends TestCase {

	public void testDdr3AdvisorFromCoreJar() throws Exception {
		File dir = Files.createTempDirectory("advisor").toFile();
		final File core = new File(dir, "core.jar");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(core));
		// All three advisor entries go into the jar, so the generator must pick the DDR3 one out
		// of them.
		for (String type : new String[] { "DDR", "DDR2", "DDR3" }) {
			String name = "altera/gen/" + type + "Advisor.xml";
			jar.putNextEntry(new JarEntry(name));
			InputStream in = getClass().getClassLoader().getResourceAsStream(name);
			// Copied byte by byte; a missing resource gives a null stream and fails here.
			for (int b = in.read(); b >= 0; b = in.read())
				jar.write(b);
			in.close();
			jar.closeEntry();
		}
		jar.close();

		new IpAdvisorFileGenerator("ddr3_var", new NewDDRClass(null, NewDDRClass.ControllerType.DDR3).newInstance(), dir) {
			// Points the generator at the jar built above instead of its own core path.
			@Override
			protected String getCorePath() {
				return core.getPath();
			}
		}.generate(dir);

		String ipa = new String(Files.readAllBytes(new File(dir, "ddr3_var_advisor.ipa").toPath()));
		// The core and variation attributes show that the variation's name was filled in.
		assertTrue(ipa.contains("core=\"DDR3 SDRAM High Performance Controller\" variation=\"ddr3_var\""));
		assertTrue(ipa.contains("ddr3_var_pin_assignments.tcl"));
		// No variation_name placeholder, in its XML-escaped form, is left behind.
		assertFalse(ipa.contains("variation_name&gt;"));
		// No generic.xml may be left in the output directory.
		assertFalse(new File(dir, "generic.xml").exists());
	}
}
