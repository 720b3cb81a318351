/*
 * JUnit 3 tests that run VerilogPortExtractor over Verilog sources loaded from the test classpath,
 * optionally with a separate defines source, against a fresh module instance. Most tests print
 * each extracted SmartPort for inspection; those that also call getWidth force every width
 * expression to be evaluated against the module. Only testCaching asserts, comparing two
 * successive getSmartPorts results, so the print-only tests fail only when extraction or
 * evaluation throws.
 */
package com.torrazo.ports;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.ports.common.VerilogPortExtractor;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import junit.framework.TestCase;

public class TestVerilogPortExtractor extends TestCase {

   /**
    * Setup sits in the constructor; JUnit 3 creates one instance per test method, so every test
    * gets its own newly created module, with no parameter values set here.
    */
   public TestVerilogPortExtractor (String testName) {
      super(testName);

      Conan c = ConanUtils.createJvgenLibrarian(null, new String[]{}, ".", new LinkedHashMap<>());

      this.m = new AltMemPhyClass(c).newInstance();
   }

   @Override
   protected void setUp () throws Exception {
      super.setUp();
   }

   @Override
   protected void tearDown () throws Exception {
      super.tearDown();
      // Prints a separator after each test so the per-test port listings can be told apart in the
      // console.
      System.out.println("===============================================");
   }
   private IModule m;

   public void testAFIPhyNoDefines () throws IOException {
      InputStream afiStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_siii_afi.v");

      VerilogPortExtractor s = new VerilogPortExtractor(afiStream, m);

      // Without the defines source; only toString is printed, which shows a width expression as
      // text instead of evaluating it.
      for (SmartPort p: s.getSmartPorts()) {
         System.out.println(p);
      }
   }


   public void testAFIPhyWithDefines () throws IOException {
      InputStream afiStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_siii_afi.v");
      InputStream defineStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v");

      VerilogPortExtractor s = new VerilogPortExtractor(afiStream, defineStream, m);

      for (SmartPort p: s.getSmartPorts()) {
         System.out.print(p);
         // getWidth evaluates each port's expression, so an expression that fails to evaluate, is
         // non-numeric or gives a width of zero or less ends the test with a RuntimeException.
         System.out.println(" width: " + p.getWidth());
      }
   }

   public void testOldPhySIIIWithDefines () throws IOException {
      InputStream afiStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_siii.v");
      InputStream defineStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v");

      VerilogPortExtractor s = new VerilogPortExtractor(afiStream, defineStream, m);

      for (SmartPort p: s.getSmartPorts()) {
         System.out.print(p);
         System.out.println(" width: " + p.getWidth());
      }
   }

   public void testOldPhySIIWithDefines () throws IOException {
      InputStream afiStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_siii.v");
      InputStream defineStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v");

      VerilogPortExtractor s = new VerilogPortExtractor(afiStream, defineStream, m);

      for (SmartPort p: s.getSmartPorts()) {
         System.out.print(p);
         System.out.println(" width: " + p.getWidth());
      }
   }

   public void testOldPhyCIIIWithDefines () throws IOException {
      InputStream afiStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_siii.v");
      InputStream defineStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v");

      VerilogPortExtractor s = new VerilogPortExtractor(afiStream, defineStream, m);

      for (SmartPort p: s.getSmartPorts()) {
         System.out.print(p);
         System.out.println(" width: " + p.getWidth());
      }
   }

   public void testCaching () throws IOException {
      InputStream afiStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_siii.v");
      InputStream defineStream = getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v");

      VerilogPortExtractor s = new VerilogPortExtractor(afiStream, defineStream, m);

      // Calls getSmartPorts twice on one extractor and compares the results with equals; SmartPort
      // equality compares names only, so matching elements need only matching port names.
      assertEquals(s.getSmartPorts(), s.getSmartPorts());
   }

}
