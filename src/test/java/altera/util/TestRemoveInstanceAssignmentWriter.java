/*
 * JUnit 3 tests that build a PHY model through a Conan librarian created with a null first
 * argument, no extra arguments, the current directory and an empty map, then pass the model to
 * RemoveInstanceAssignmentWriter. Each test checks only that the written text spans more than ten
 * lines. The two tests differ only in whether the writer is given a prefix string.
 */
package altera.util;

import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.imodule.NewPhyModel;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;

import junit.framework.TestCase;

public class TestRemoveInstanceAssignmentWriter extends TestCase {

   @Override
   protected void setUp() throws Exception {
      super.setUp();
   }

   @Override
   protected void tearDown() throws Exception {
      super.tearDown();
   }

   public void test_write() throws IOException {
      Conan conan = ConanUtils.createJvgenLibrarian(null, new String[] {}, ".", new LinkedHashMap());
      NewPhyModel phy = (new AltMemPhyClass(conan)).newInstance();
      RemoveInstanceAssignmentWriter writer = new RemoveInstanceAssignmentWriter(phy);
      StringWriter res = new StringWriter();
      writer.write(res);
      // Splitting on the platform line separator means output using a different line ending would
      // count as a single line and fail this check.
      assertTrue(res.toString().split(System.getProperty("line.separator")).length > 10);
   }

   public void test_prefixed_write() throws IOException {
      Conan conan = ConanUtils.createJvgenLibrarian(null, new String[] {}, ".", new LinkedHashMap());
      NewPhyModel phy = (new AltMemPhyClass(conan)).newInstance();
      // The prefix is passed verbatim; the assertion counts lines and does not look for the prefix
      // in the output.
      RemoveInstanceAssignmentWriter writer = new RemoveInstanceAssignmentWriter(phy, "${::ppl_instance_name}");
      StringWriter res = new StringWriter();
      writer.write(res);
      assertTrue(res.toString().split(System.getProperty("line.separator")).length > 10);
   }
}
