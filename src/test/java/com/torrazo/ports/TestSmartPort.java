/*
 * JUnit 3 tests that build SmartPorts from single Verilog port declaration lines and check the
 * parsed name and the width evaluated against a module instance. A bracketed range becomes an msb
 * - lsb + 1 expression over lowercased parameter names, resolved against the module values set in
 * the constructor; an unbracketed declaration gives width 1.
 */
package com.torrazo.ports;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.util.LinkedHashMap;

import junit.framework.TestCase;

public class TestSmartPort extends TestCase {

   public TestSmartPort (String testName) {
      super(testName);
      // JUnit 3 builds a new instance per test method, so each test gets its own module with these
      // values: 3 clock pairs, data width 64 and 8 DQ per DQS.
      Conan c = ConanUtils.createJvgenLibrarian(null, new String[]{}, ".", new LinkedHashMap<>());

      m = new AltMemPhyClass(c).newInstance();

      m.setValue("mem_if_clk_pair_count", 3);
      m.setValue("mem_if_dwidth", 64);
      m.setValue("mem_if_dq_per_dqs", 8);
   }

   @Override
   protected void setUp () throws Exception {
      super.setUp();
   }

   @Override
   protected void tearDown () throws Exception {
      super.tearDown();

   }

   private IModule m;

   /**
    * Test of constructing a SmartPort from a verilog port declaration line.
    */
   public void testConstuctorFromVerilog () {
      // The range becomes mem_if_clk_pair_count - 1 - 0 + 1, which with 3 clock pairs evaluates to
      // 3.
      String verilogPortLine = "input  wire [MEM_IF_CLK_PAIR_COUNT - 1 : 0]                    ctl_mem_clk_disable          ;";

      SmartPort p = new SmartPort(verilogPortLine, m);

      assertEquals(3, p.getWidth());
      assertEquals("ctl_mem_clk_disable", p.getName());
   }

   public void testConstuctorFromVerilogNoSize () {
      String verilogPortLine = "input  wire                 ctl_mem_clk_disable          ;";

      SmartPort p = new SmartPort(verilogPortLine, m);

      assertEquals(1, p.getWidth());
      assertEquals("ctl_mem_clk_disable", p.getName());
   }

   public void testConstuctorFromVerilogComplicatedExpr () {
      String verilogPortLine = "input  wire [MEM_IF_CLK_PAIR_COUNT * 2 - 1 : 0]                    ctl_mem_clk_disable          ;";

      SmartPort p = new SmartPort(verilogPortLine, m);

      // Operator precedence decides this result: 3 * 2 - 1 - 0 + 1 gives 6.
      assertEquals(6, p.getWidth());
      assertEquals("ctl_mem_clk_disable", p.getName());
   }

   public void testConstuctorFromVerilogComplicatedExpr2 () {
      String verilogPortLine = "input  wire [MEM_IF_DWIDTH / MEM_IF_DQ_PER_DQS - 1 : 0]                    ctl_mem_clk_disable          ;";

      SmartPort p = new SmartPort(verilogPortLine, m);

      // 64 / 8 - 1 - 0 + 1 gives 8, one bit per DQS group.
      assertEquals(8, p.getWidth());
      assertEquals("ctl_mem_clk_disable", p.getName());
   }

   public void testConstuctorFromVerilogFunctionAndParentheses () {
      String verilogPortLine = "input  wire [LOG2CEIL(MEM_IF_DWIDTH) * (MEM_IF_CLK_PAIR_COUNT - 1) - 1 : 0]   ctl_mem_clk_disable          ;";

      SmartPort p = new SmartPort(verilogPortLine, m);

      // Expects LOG2CEIL(64) to give 6 and the parentheses to be kept, so 6 * (3 - 1) - 1 - 0 + 1
      // gives 12.
      assertEquals(12, p.getWidth());
   }

}
