/*
 * Static helpers that turn an IModule's parameters into names, numbers and Tcl text for the
 * generators. Most methods resolve the "family" parameter through Utils.deviceFamilyFromAnything
 * and switch on the EDeviceFamily, throwing for families they do not list. The sequencer helpers
 * instead switch on the EMemoryType and the DDRAltContSims flag to choose project names and
 * resource paths. The Tcl writers copy bundled classpath resources or print lines into a
 * PrintWriter owned by the caller, and the PLL helpers build clock node patterns whose index comes
 * from getPLLClockNumber.
 */
package altera.gen;

import altera.pll.PllManager.PllType;
import altera.timing.GenerateSDC;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * GenUtils provides functionality used by many generators.
 *
 */

public class GenUtils
{
   /**
    * Maps the module's family to an underscore-led suffix: "_sii" for the Stratix II group,
    * "_siii" for Stratix III/IV and HardCopy III/IV, "_ciii" for Cyclone III, TARPON and STINGRAY,
    * and "_aii" for Arria II; any other family throws IllegalArgumentException.
    */
   private static String getSuffix(IModule e)
   {
      String suffix;

      IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(e, "family"));

      switch (family)
      {
         case STRATIXII:
         case STRATIXIIGX:
         case STRATIXIIGXLITE:
         case HARDCOPYII:
            suffix = "_sii";
            break;
         case STRATIXIII:
         case STRATIXIV:
         case HARDCOPYIII:
         case HARDCOPYIV:
            suffix = "_siii";
            break;
         case CYCLONEIII:
         case TARPON:
         case STINGRAY:
            suffix = "_ciii";
            break;
         case ARRIAII:
            suffix = "_aii";
            break;
         default:
            throw new IllegalArgumentException("Unrecognised Family:" + family);
      }

      return suffix;
   }
   
   /** Returns a prefix for the DF, used in file names
    *
    * @param e - the Module to work with
    * @return A prefix for the DF, like sii
    */
   public static String getDFpreffix(IModule e)
   {
      // Drops the leading underscore of the suffix, so a Stratix III module gives "siii" rather
      // than "_siii".
      return GenUtils.getSuffix(e).substring(1);
   }

   /**
    * Unlike hasStratixIIITypePLL, these series tests are plain equality checks and never throw, so
    * an unlisted family simply yields false.
    */
   public static boolean isStratixIISeries(EDeviceFamily family)
   {
      return (family == EDeviceFamily.STRATIXII ||
              family == EDeviceFamily.STRATIXIIGX ||
              family == EDeviceFamily.HARDCOPYII ||
              family == EDeviceFamily.STRATIXIIGXLITE);
   }

   public static boolean isCycloneIIISeries(EDeviceFamily family)
   {
      return (family == EDeviceFamily.CYCLONEIII ||
              family == EDeviceFamily.TARPON ||
              family == EDeviceFamily.STINGRAY);
   }

   public static boolean isArriaIISeries(EDeviceFamily family)
   {
      return family == EDeviceFamily.ARRIAII;
   }
   
   /**
    * @param family
    * @return is Stratix III/IV or HardCopy III/IV
    */
   public static boolean isStratixIIISeries(EDeviceFamily family)
   {
      return (family == EDeviceFamily.STRATIXIII ||
              family == EDeviceFamily.HARDCOPYIII ||
              family == EDeviceFamily.HARDCOPYIV ||
              family == EDeviceFamily.STRATIXIV);
   }

   /**
    * Write out the correct SDC Clock Library file to the writer
    *
    * @param writer - the Writer to write to
    * @param newLib - write the new style clock library
    * @throws IOException
    */
   public static void writeSDClib(PrintWriter writer, boolean newLib) throws IOException
   {
      InputStreamReader isr  = null;

      try
      {
         if(newLib)
         {
            // Both resources are loaded through GenerateSDC's class loader; newLib selects
            // sdclib_new.tcl and otherwise sdclib.tcl is copied.
            isr = new InputStreamReader(GenerateSDC.class.getClassLoader().getResourceAsStream("altera/timing/sdclib_new.tcl"));
         }
         else
         {
            isr = new InputStreamReader(GenerateSDC.class.getClassLoader().getResourceAsStream("altera/timing/sdclib.tcl"));
         }
         
         // Only the reader is closed in the finally block; the writer stays open for the caller to
         // keep appending to.
         Utils.copyStreams(writer, isr);
      }
      finally
      {
         if(isr != null)
            isr.close();
      }
   }

   public static void writeReportTimingCore(PrintWriter writer) throws IOException
   {
      InputStreamReader isr  = null;

      try
      {
         isr = new InputStreamReader(GenerateSDC.class.getClassLoader().getResourceAsStream("altera/timing/report_timing_core.tcl"));
         Utils.copyStreams(writer, isr);
      }
      finally
      {
         if(isr != null)
            isr.close();
      }
   }

   public enum DatapathType
   {
      DDR,
      QDR
   }
   
   public static DatapathType datapathType(IModule e)
   {
      // Only QDR2 and QDR2P map to QDR; every other memory type, including DDR3, falls through to
      // the DDR datapath.
      EMemoryType memType = EMemoryType.fromString((String)e.getValue("mem_if_memtype", String.class));

      if (memType == EMemoryType.QDR2 || memType == EMemoryType.QDR2P)
      {
         return DatapathType.QDR;
      }
      else
         return DatapathType.DDR;
   }
   
   
   /**
    * Returns false for the Stratix II group and true for every other listed family; unlisted
    * families throw a RuntimeException.
    */
   public static boolean dqIsMacro(IModule e)
   {
      boolean isMacro;
      EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(e, "family"));

      switch (family)
      {
         case STRATIXII:
         case STRATIXIIGX:
         case STRATIXIIGXLITE:
         case HARDCOPYII:
            isMacro = false;
            break;
         case STRATIXIII:
         case STRATIXIV:
         case HARDCOPYIII:
         case HARDCOPYIV:
         case CYCLONEIII:
         case TARPON:
         case STINGRAY:
         case ARRIAII:
            isMacro = true;
            break;
         default:
            throw new RuntimeException("ASSERT: Unrecognised Family:" + family);
      }

      return isMacro;
   }

   /**This also returns true for the Cyclone III series and Arria II
    */
   public static boolean hasStratixIIITypePLL(EDeviceFamily family)
   {
      // Covers every family that has a Stratix III type I/O in hasStratixIIITypeIOR, plus the
      // Cyclone III group and Arria II.
      return (family == EDeviceFamily.STRATIXIII ||
              family == EDeviceFamily.CYCLONEIII ||
              family == EDeviceFamily.TARPON ||
              family == EDeviceFamily.STINGRAY ||
              family == EDeviceFamily.STRATIXIV ||
              family == EDeviceFamily.HARDCOPYIV ||
              family == EDeviceFamily.HARDCOPYIII ||
              family == EDeviceFamily.ARRIAII);
   }

   public static boolean hasStratixIIITypeIOR(EDeviceFamily family)
   {
      return (family == EDeviceFamily.STRATIXIII ||
              family == EDeviceFamily.HARDCOPYIV ||
              family == EDeviceFamily.HARDCOPYIII ||
              family == EDeviceFamily.STRATIXIV);
   }

   /**
    * Chooses the PLL output index for a clock role. SYSTEM depends on dwidth_ratio: 2 gives 1 and
    * 4 gives 0. CKOUTPUT and DQSOUTPUT give 3 or 1. RESYNCCAPTURE gives 4, or 3 for the Cyclone
    * III group. MIMIC gives 5, or 4 for the Cyclone III group. Any other ratio, phase or family
    * throws.
    */
   public static int getPLLClockNumber(EClockType type, IModule e)
   {
      // The family is read even for SYSTEM and DQSOUTPUT, which never use it.
      EDeviceFamily family = Utils.deviceFamilyFromAnything((String)e.getValueString("family"));

      switch ( type )
      {
         case SYSTEM :
         {
            int rate = ((Integer)e.getValue("dwidth_ratio", Integer.class)).intValue();

            if(rate == 2)
      	   {
      		   return 1;
      	   }
            else if(rate == 4)
      	   {
      		   return 0;
      	   }
            else
      	   {
               throw new RuntimeException("Unrecognised rate:"+rate+" expected either 2 or 4");
      	   }
         }
         case CKOUTPUT :
         {
            switch (family)
            {
               case STRATIXII:
               case STRATIXIIGX:
               case STRATIXIIGXLITE:
               case HARDCOPYII:
               case ARRIAII:
                  // For this group, including Arria II, output 3 is used only when
                  // dedicated_memory_clk_en is set; for example a module without the dedicated
                  // clock gets 1.
                  if((Boolean)e.getValue("dedicated_memory_clk_en", Boolean.class))
                  {
                     return 3;
                  }
                  else
                  {
                     return 1;
                  }
               case STRATIXIII:
               case STRATIXIV:
               case HARDCOPYIII:
               case HARDCOPYIV:
               case CYCLONEIII:
               case TARPON:
               case STINGRAY:
                  // This group instead keys on the memory type: "DDR3 SDRAM" uses output 3 and any
                  // other type uses 1.
                  if (((String) e.getValue("mem_if_memtype", String.class)).equals("DDR3 SDRAM")) 
                  {
                     return 3;
                  }
                  else
                  {
                     return 1;
                  }
               default:
                  throw new RuntimeException("Unknown Family:" + family);
            }
         }
         case DQSOUTPUT :
         {
      	   // DQSOUTPUT does not look at the family at all, only at whether the memory type is
      	   // "DDR3 SDRAM".
      	   if (((String) e.getValue("mem_if_memtype", String.class)).equals("DDR3 SDRAM")) {
               return 3;
            }
            else
            {
               return 1;
            }
         }
         case ADDR_CMD :
         {
      		// Stratix III/IV and HardCopy III/IV always use output 6. The other families, Arria II
      		// among them, derive the output from ac_clk_select: 0 or 180 degrees give 1, and 90 or
      		// 270 degrees give 2.
      		if(isStratixIIISeries(family))
      		{
                  return 6;
      		}
            else
      		{
               // ac_clk_select is stored as a String, so a non-numeric value throws
               // NumberFormatException here before the phase checks run.
               int clockPhaseDegrees = Integer.parseInt((String) e.getValue("ac_clk_select", String.class));

               if(clockPhaseDegrees == 0 || clockPhaseDegrees == 180)
               {
                  return 1;
               }
               else if(clockPhaseDegrees == 270 || clockPhaseDegrees == 90)
               {
                  return 2;
               }
               else
               {
                  throw new RuntimeException("Illegal phase for device family phase:"+clockPhaseDegrees +" family:"+family);
               }
      		}
         }
         case RESYNCCAPTURE :
         {
            switch (family)
            {
               case STRATIXII:
               case STRATIXIIGX:
               case STRATIXIIGXLITE:
               case HARDCOPYII:
               case ARRIAII:
                  return 4;
               case STRATIXIII:
               case STRATIXIV:
               case HARDCOPYIII:
               case HARDCOPYIV:
                  return 4;
               case CYCLONEIII:
               case TARPON:
               case STINGRAY:
                  return 3;
               default:
                  throw new RuntimeException("Unknown Family:" + family);
            }
         }
         case MIMIC :
         {
            switch (family)
            {
               case STRATIXII:
               case STRATIXIIGX:
               case STRATIXIIGXLITE:
               case HARDCOPYII:
               case ARRIAII:
                  return 5;
               case STRATIXIII:
               case STRATIXIV:
               case HARDCOPYIII:
               case HARDCOPYIV:
                  return 5;
               case CYCLONEIII:
               case TARPON:
               case STINGRAY:
                  return 4;
               default:
                  throw new RuntimeException("Unknown Family:" + family);
            }
         }
         default :
         {
            throw new RuntimeException("assert type:"+type);
         }
      }
   }

   public static void writeHCIIClockUncertainty(PrintWriter pw, EDeviceFamily family)
   {
      // These names are printed into the Tcl both as a list to check and as variables to set, so
      // the same array feeds both loops below.
      String[] values =
      {
          "fpga_tREAD_CAPTURE_SETUP_ERROR", "fpga_tREAD_CAPTURE_HOLD_ERROR", "fpga_RESYNC_SETUP_ERROR", "fpga_RESYNC_HOLD_ERROR",
          "fpga_PA_DQS_SETUP_ERROR", "fpga_PA_DQS_HOLD_ERROR", "WR_DQS_DQ_SETUP_ERROR", "WR_DQS_DQ_HOLD_ERROR",
          "fpga_tCK_ADDR_CTRL_SETUP_ERROR", "fpga_tCK_ADDR_CTRL_HOLD_ERROR",  "fpga_tDQSS_SETUP_ERROR", "fpga_tDQSS_HOLD_ERROR",
          "fpga_tDSSH_SETUP_ERROR", "fpga_tDSSH_HOLD_ERROR"
      };

      // For Stratix II and HardCopy II the emitted Tcl sources ${corename}_cu.tcl from the
      // script's own directory when the family is HardCopy II and the file exists. It then posts a
      // critical warning for each name that the file left unset. Otherwise every name is set to 0;
      // the missing-file warning is skipped when running under quartus_fit.
      if (family == EDeviceFamily.STRATIXII || family == EDeviceFamily.HARDCOPYII)
      {
         pw.println("set dirname [file dirname [info script]] ");
         pw.println("set fn [file join $dirname ${corename}_cu.tcl]");
         pw.println("if { $::TimeQuestInfo(family) == \"HardCopy II\" &&  [file exists $fn]} {");
         pw.println("  source $fn");
         pw.println("  foreach s [list " + Utils.join(" ", values) + "] {");
         pw.println("    if { ! [info exists $s] } {");
         pw.println("      post_message -type critical_warning \"ALTMEMPHY: Missing setting in $fn:$s\"");
         pw.println("    }");
         pw.println("  }");
         pw.println("} else {");
         pw.println("  if { $::TimeQuestInfo(family) == \"HardCopy II\" } {");
         pw.println("    if { $::TimeQuestInfo(nameofexecutable) != \"quartus_fit\"} {");
         pw.println("      post_message -type warning \"HardCopy II clock uncertainty file $fn could not be found\"");
         pw.println("    }");
         pw.println("  }");
         for (String s: values )
         {
             TclEncoder.writeSet(pw, s, 0);
         }
         pw.println("}");
      }
      else
      {
         // Other families always get every uncertainty name set to 0, with no Tcl condition around
         // it.
         for (String s: values )
         {
             TclEncoder.writeSet(pw, s, 0);
         }
      }
   }

   /**
    *
    * @param e
    * @param type
    * @param edge - RISE for the rising edge, FALL for the falling edge
    * @return the time offset in ns
    */
   public static double getClockLatency(IModule e, EClockType type, ERiseFall edge)
   {
      // Example: mem_if_clk_mhz of 200 gives ps = 1000 / 200 = 5.0.
      double ps = 1000 / (Double)e.getValue("mem_if_clk_mhz", Double.class);  //Period in ns
      double offset;
      switch (type)
      {
         case ADDR_CMD:
         {
            int phase;
            EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(e, "family"));

            // Stratix III series modules take ac_phase in degrees directly. The other families
            // snap ac_clk_select to 0 degrees for 0 or 180 and to 270 degrees for 90 or 270, so 90
            // also becomes 270 here.
            if (GenUtils.isStratixIIISeries(family))
            {
               phase = ((Integer)e.getValue("ac_phase", Integer.class)).intValue();
            }
            else
            {
               int clockPhaseDegrees = Integer.parseInt((String) e.getValue("ac_clk_select", String.class));

               if(clockPhaseDegrees == 0 || clockPhaseDegrees == 180)
               {
                  phase = 0;
               }
               else if(clockPhaseDegrees == 270 || clockPhaseDegrees == 90)
               {
                  phase = 270;
               }
               else
               {
                  throw new RuntimeException("Illegal phase for device family phase:"+clockPhaseDegrees +" family:"+family);
               }
            }

            // Example: with ps = 5.0 and a phase of 90, offset = 90 / 360.0 * 5.0 = 1.25 ns.
            offset = (phase/360.0) * ps;          //Add offset if memory clock is creater or less phase shifted

            break;
         }
            
         case CKOUTPUT:
         {
            // With no dedicated memory clock the CK output has no offset; otherwise
            // dedicated_memory_clk_phase is converted to ns the same way as the address/command
            // phase.
            if((Boolean)e.getValue("dedicated_memory_clk_en", boolean.class))
            {
               offset = (((Integer)(e.getValue("dedicated_memory_clk_phase", Integer.class)))/360.0)*ps;          //Add offset if memory clock is creater or less phase shifted
            }
            else
            {
               offset = 0.0;
            }
            break;
         }
         case DQSOUTPUT :
         {
            offset = 0.0;
            break;
         }
         default:
         {
            throw new RuntimeException("Assert: getClockLatency:"+type);
         }
      }

      double time;

      // The falling edge sits half a period after the rising edge; for example ps = 5.0 with
      // offset 1.25 gives 1.25 for RISE and 2.5 + 1.25 = 3.75 for FALL.
      if(edge == ERiseFall.RISE)
      {
         time = 0.0 + offset;
      }
      else
      {
         time = (0.5 * ps) + offset;
      }

      // The result is folded into [0, ps) by adding or removing one period; for example phase 270
      // on FALL gives 2.5 + 3.75 = 6.25, which becomes 1.25.
      if(time < 0)                  //a negative time wraps forward by a clock period
      {
          time += ps;
      }
      else if (time >= ps)          //a time past the period wraps back by a clock period
      {
          time -= ps;
      }

      return time;
   }

   /**
    * Returns the node path up to the PLL, with the ${instname} variable left for the Tcl to
    * expand. Stratix III/IV, HardCopy III/IV and Arria II use a "_alt_mem_phy_*inst" wildcard,
    * while the other families match "_alt_mem_phy_inst" exactly. The language argument is not
    * read.
    */
   public static String getPLLStem(IModule e, IModuleGenerateHDL.HDLLanguage language)
   {
      String prefix = "";

      EDeviceFamily familyName = Utils.deviceFamilyFromAnything((String)e.getValueString("family"));

      switch (familyName)
      {
         case STRATIXII:
         case STRATIXIIGX:
         case STRATIXIIGXLITE:
         case HARDCOPYII:
         {
            //pll is in phy core
            prefix = "${instname}_alt_mem_phy_inst|clk|*|altpll_component|pll|";
            break;
         }
         case STRATIXIII:
         case STRATIXIV:
         case HARDCOPYIII:
         case HARDCOPYIV:
         {
            prefix = "${instname}_alt_mem_phy_*inst|clk|*|altpll_component|auto_generated|pll1|";
            break;
         }
         case CYCLONEIII:
         case TARPON:
         case STINGRAY:
         {
            prefix = "${instname}_alt_mem_phy_inst|clk|*|altpll_component|auto_generated|pll1|";
            break;
         }
         case ARRIAII:
         {
            prefix = "${instname}_alt_mem_phy_*inst|clk|*|altpll_component|auto_generated|pll1|";
            break;
         }
         default:
         {
            throw new RuntimeException("Assert");
         }
      }

      return prefix;
   }

   public static String getPLLClock(IModule e, IModuleGenerateHDL.HDLLanguage language, int clockNumber)
   {
      // The square brackets are escaped with a backslash so the Tcl does not evaluate them; clock
      // number 3 appends "clk\[3\]" to the stem.
      return getPLLStem(e, language) + "clk\\[" + clockNumber + "\\]";
   }

   public static void writeParamNsPs(IModule e, PrintWriter pw, String name, String param)
   {
      // The integer parameter is divided by 1000.00 before being written; for example 1250 is
      // written as 1.25.
      TclEncoder.writeSet(pw, name, Utils.paramI(e, param) / 1000.00, 3);
   }

   /**
    * DDR3 always uses "alt_mem_phy_seq". DDR and DDR2 use it only with DDRAltContSims, and
    * otherwise use "alt_mem_phy_sequencer". QDR2 and QDR2P use "alt_mem_phy_qdrii_sequencer".
    */
   public static String getSequencerProjectName(String dfprefix, EMemoryType memtype, boolean DDRAltContSims)
   {
      String projectName="";

      switch (memtype)
      {
         case DDR3 :
            projectName = "alt_mem_phy_seq";
            break;
         case DDR :
         case DDR2 :
            if (DDRAltContSims)
            {
               projectName = "alt_mem_phy_seq";
            }
            else
            {
               projectName = "alt_mem_phy_sequencer";
            }
            break;
         case QDR2:
         case QDR2P:
            projectName = "alt_mem_phy_qdrii_sequencer";
            break;
         default :
            throw new RuntimeException("unknown memtype:"+memtype);
      }

      // Only names that isSequencerClearAndPrefixed accepts get the prefix; for example "sii" with
      // DDR3 gives "sii_alt_mem_phy_seq", while DDR2 without DDRAltContSims stays
      // "alt_mem_phy_sequencer".
      if(isSequencerClearAndPrefixed(memtype, DDRAltContSims))
         projectName = dfprefix+"_"+projectName;

      return projectName;
   }
   

   public static String getSequencerProjectNameNoPreffix(String dfprefix, EMemoryType memtype, boolean DDRAltContSims)
   {
      if(isSequencerClearAndPrefixed(memtype, DDRAltContSims))
      {
         String s = getSequencerProjectName(dfprefix, memtype, DDRAltContSims);

         // Strips the prefix and its underscore, which is dfprefix.length() + 1 characters;
         // "sii_alt_mem_phy_seq" becomes "alt_mem_phy_seq".
         return s.substring(dfprefix.length() + 1, s.length());
      }
      else
      {
         return getSequencerProjectName(dfprefix, memtype, DDRAltContSims);
      }
   }

   /**
    * Every branch prefixes the wrapper name with dfprefix, regardless of DDRAltContSims, unlike
    * getSequencerProjectName.
    */
   public static String getSequencerWrapperProjectName(String dfprefix, EMemoryType memtype, boolean DDRAltContSims)
   {
      switch (memtype)
      {
         case DDR3:
            return dfprefix + "_alt_mem_phy_seq_wrapper";
         case DDR:
         case DDR2:
            if(DDRAltContSims)
               return dfprefix + "_alt_mem_phy_seq_wrapper";
            else
               return dfprefix + "_alt_mem_phy_sequencer_wrapper";
         case QDR2:
         case QDR2P:
            return dfprefix + "_alt_mem_phy_qdrii_sequencer_wrapper";
         default:
            throw new RuntimeException("unknown memtype:" + memtype);
      }
   }

   public static String getSequencerWrapperProjectNameNoPreffix(String dfprefix, EMemoryType memtype, boolean DDRAltContSims)
   {
      String s = getSequencerWrapperProjectName(dfprefix, memtype, DDRAltContSims);
      // The unconditional strip relies on getSequencerWrapperProjectName always prepending
      // dfprefix and an underscore.
      return s.substring(dfprefix.length() + 1, s.length());
   }
   
   /**
    * DDR3 picks the levelling sequencer path only when DDRLevelling is set. DDR and DDR2 share the
    * DDR3 non-levelling path only with DDRAltContSims, and DDRLevelling is not consulted for them.
    */
   public static String getSequencerJarPath(EMemoryType memtype, boolean DDRAltContSims, boolean DDRLevelling)
   {
      switch (memtype)
      {
         case DDR3 :
            if(! DDRLevelling)
               return "hdl/sequencer/seq/alt_mem_phy_seq";
            else
               return "hdl/sequencer/seq_levelling/alt_mem_phy_seq";
         case DDR :
         case DDR2 :
            if(DDRAltContSims)
               return "hdl/sequencer/seq/alt_mem_phy_seq";
            else
               return "alt_mem_phy_sequencer";
         case QDR2 :
         case QDR2P :
            return "alt_mem_phy_qdrii_sequencer";
         default :
            throw new RuntimeException("unknown memtype:"+memtype);
      }
   }

   public static String getSequencerWrapperJarPath(EMemoryType memtype, boolean DDRAltContSims)
   {
      switch (memtype)
      {
         case DDR3 :
            return "hdl/datapath/common/alt_mem_phy_seq_wrapper";
         case DDR :
         case DDR2 :
            if(DDRAltContSims)
               return "hdl/datapath/common/alt_mem_phy_seq_wrapper";
            else
               return "hdl/datapath/common_v80/alt_mem_phy_sequencer_wrapper";
         case QDR2 :
         case QDR2P :
            return "alt_mem_phy_qdrii_sequencer_wrapper";
         default :
            throw new RuntimeException("unknown memtype:"+memtype);
      }
   }
   
   /*
    * Returns true for all memories other than DDR/DDR2, and for DDR/DDR2 when DDRAltContSims is set
    */
   public static boolean isSequencerClearAndPrefixed(EMemoryType memtype, boolean DDRAltContSims)
   {
      if((memtype != EMemoryType.DDR && memtype != EMemoryType.DDR2) || DDRAltContSims)
         return true;
      else
         return false;
   }
   
   /**
    * Results by case: DDR or DDR2 without DDRAltContSims is always true. With DDRAltContSims any
    * listed memory type is true only for Verilog. Without it, QDR2 and QDR2P are true only for
    * Verilog. DDR3 without DDRAltContSims is always false.
    */
   public static boolean isSequencerSimgened(EMemoryType memtype, boolean DDRAltContSims, IModuleGenerateHDL.HDLLanguage language)
   {
      boolean simgened = isSequencerClearAndPrefixed(memtype, DDRAltContSims);
      
      if(simgened)
      {
         //with DDRAltContSims the SEQ is only gened for Verilog
         if (DDRAltContSims && language == IModuleGenerateHDL.HDLLanguage.VERILOG)
            simgened = true;
         else if (simgened && (memtype.equals(EMemoryType.QDR2) || memtype.equals(EMemoryType.QDR2P)) && language == IModuleGenerateHDL.HDLLanguage.VERILOG)
            simgened = true;
         else
            simgened = false;
      }
      else
         simgened = true;
      
      return simgened;
   }

   /**
    * True for VHDL cores where the sequencer is not simgened
    */
   public static boolean isSequencerWrapperSimgenedAndSequencerBlackBoxed(EMemoryType memtype, boolean DDRAltContSims, IModuleGenerateHDL.HDLLanguage language)
   {
      // Example: QDR2 with VHDL is not simgened, so this returns true; the same QDR2 core in
      // Verilog returns false.
      if( !isSequencerSimgened(memtype, DDRAltContSims, language) && language == IModuleGenerateHDL.HDLLanguage.VHDL)
         return true;
      else
         return false;
   }

   /**
    * getClockLatency handles only ADDR_CMD, CKOUTPUT and DQSOUTPUT and throws for the rest, while
    * getPLLClockNumber handles all six values.
    */
   public static enum EClockType {ADDR_CMD, DQSOUTPUT, SYSTEM, CKOUTPUT, RESYNCCAPTURE, MIMIC};

   public static enum ERiseFall {RISE, FALL};
   
   public static PllType getPLLTypeFromFamily(EDeviceFamily family)
   {
      PllType pllType;

      switch (family)
      {
         // STINGRAY uses GPLL, TARPON and Cyclone III use FPLL, and every other listed family uses
         // EPLL; any other family throws.
         case STINGRAY :
            pllType = PllType.GPLL;
            break;
         case STRATIXII :
         case STRATIXIIGX :
         case STRATIXIIGXLITE :
         case HARDCOPYII :
         case STRATIXIII :
         case STRATIXIV :
         case HARDCOPYIII :
         case HARDCOPYIV :
         case ARRIAII:
            pllType = PllType.EPLL;
            break;
         case TARPON :
         case CYCLONEIII :
            pllType = PllType.FPLL;
            break;
         default :
            throw new RuntimeException("Can't recognise family:"+family+" in OtherSettings.getPll_steps_per_cycle");
      }

      return pllType;
   }

   /*
    * Returns true only for Arria II
    */
   public static boolean usesAltDqDqs(EDeviceFamily family)
   {
      boolean altDqDqs;

      // Every listed family is enumerated rather than defaulted, so a family outside this list
      // throws instead of silently returning false.
      switch (family)
      {
         case STRATIXII :
         case STRATIXIIGX :
         case STRATIXIIGXLITE :
         case HARDCOPYII:
         case STRATIXIII :
         case STRATIXIV :
         case HARDCOPYIII :
         case HARDCOPYIV :
         case CYCLONEIII :
         case TARPON :
         case STINGRAY :
            altDqDqs = false;
            break;
         case ARRIAII:
            altDqDqs = true;
            break;
         default :
            throw new RuntimeException("Can't recognise family:"+family+" in OtherSettings.getPll_steps_per_cycle");
      }

      return altDqDqs;
   }

}
