/*
 * Declares the memory timing parameters with their defaults and ranges, and checks the user's
 * values against limits taken from the controller and memory clock periods. The constructor
 * registers every parameter by name. validate() later reads them back with getValue() and reads
 * clock and mode settings from the shared module with module.getValue(). For each checked timing,
 * getHighestPeriod() or getLowestPeriod() turns a fixed cycle count into a time limit, and
 * rounding() floors it to one decimal. Each failed check logs through Utils and clears the boolean
 * result, except tINIT, which only warns.
 */
package com.torrazo.parameters;

import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.util.Message;

/**
 * Holds no fields of its own; the parameter values and the module both come from ParameterGroup.
 */
public class MemoryTiming extends ParameterGroup
{
   /**
    * In each range parameter the three numbers read as default, lower bound and upper bound, since
    * every default lies between the other two. validate() fetches values by these exact name
    * strings, so a renamed parameter here must also be renamed there.
    */
   public MemoryTiming(IModule module)
   {
      super(module);

      addParameter(new ContinuousRangeParameter<Double>("mem_if_tinit_us", "Memory Initialization Time", 200.0, 0.001, 1000.0));

      addParameter(new ContinuousRangeParameter<Double>("mem_if_tmrd_ns", "Load mode register command period", 10.0, 2.0, 39.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_if_tras_ns", "Memory Initialization Time", 40.0, 8.0, 200.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_if_trcd_ns", "Memory Initialization Time", 15.0, 4.0, 65.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_if_trefi_us", "Memory Initialization Time", 7.0, 1.0, 65534.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_if_trfc_ns", "Memory Initialization Time", 70.0, 14.0, 1651.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_if_trp_ns", "Memory Initialization Time", 15.0, 4.0, 65.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_if_twr_ns", "Memory Initialization Time", 15.0, 4.0, 65.0));
      // A plain Parameter with no range, and validate() never reads it.
      addParameter(new Parameter<Integer>("mem_if_twtr_ck", "Memory Initialization Time", 2));

      // None of the picosecond and clock-fraction parameters from here through mem_tqhs_ps are
      // read in validate(); only their declared ranges limit them.
      addParameter(new ContinuousRangeParameter<Integer>("mem_tac_ps", "Memory Initialization Time", 400, 300, 750));
      addParameter(new ContinuousRangeParameter<Integer>("mem_tdha_ps", "Memory Initialization Time", 200, 10, 600));
      addParameter(new ContinuousRangeParameter<Integer>("mem_tdqsck_ps", "Memory Initialization Time", 300, 100, 750));
      addParameter(new ContinuousRangeParameter<Double>("mem_tqh_ck", "Memory Initialization Time", 0.36, 0.0, 1.0));
      addParameter(new ContinuousRangeParameter<Integer>("mem_tdqsq_ps", "Memory Initialization Time", 200, 100, 500));
      addParameter(new ContinuousRangeParameter<Double>("mem_tdqss_ck", "Memory Initialization Time", 0.25, 0.0, 0.3));
      addParameter(new ContinuousRangeParameter<Integer>("mem_tdsa_ps", "Memory Initialization Time", 200, 10, 600));
      addParameter(new ContinuousRangeParameter<Double>("mem_tdsh_ck", "Memory Initialization Time", 0.2, 0.1, 0.5));
      addParameter(new ContinuousRangeParameter<Double>("mem_tdss_ck", "Memory Initialization Time", 0.2, 0.0, 0.3));

      addParameter(new ContinuousRangeParameter<Integer>("mem_tiha_ps", "Memory Initialization Time", 300, 100, 1000));
      addParameter(new ContinuousRangeParameter<Integer>("mem_tisa_ps", "Memory Initialization Time", 300, 100, 1000));
      addParameter(new ContinuousRangeParameter<Integer>("mem_tqhs_ps", "Memory Initialization Time", 300, 100, 700));

      // These three are stored under mem_ names, but validate() looks up their cycle counts under
      // mem_if_ keys, so both spellings must be kept in step.
      addParameter(new ContinuousRangeParameter<Double>("mem_tfaw_ns", "Memory Initialization Time", 37.5, 7.69, 256.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_trrd_ns", "Memory Initialization Time", 7.5, 2.06, 106.0));
      addParameter(new ContinuousRangeParameter<Double>("mem_trtp_ns", "Memory Initialization Time", 7.5, 2.06, 64.0));
   }


   /**
    * The timing checks run only when the module's element class name is altmemddr, altmemddr2 or
    * altmemddr3 (any letter case). Any other module skips them and returns true unless something
    * else fails. The levelling messages at the end run for every module.
    */
   @Override
   public boolean validate(IMessageLogger outMessageLogger)
   {
      boolean retVal = true;

      String module_name = module.getElementClass().getName();
      if (module_name.equalsIgnoreCase("altmemddr") || module_name.equalsIgnoreCase("altmemddr2") || module_name.equalsIgnoreCase("altmemddr3"))
      {
         // Converts the controller frequency to a period: 200 MHz gives 1/200 = 0.005 us, which is
         // 5 ns.
         double local_if_clk_mhz = (Double)module.getValue("local_if_clk_mhz", Double.class);
         double local_if_clk_us = 1.0/local_if_clk_mhz;
         double local_if_clk_ns = local_if_clk_us*1000.0;
         double mem_if_clk_mhz = (Double)module.getValue("mem_if_clk_mhz", Double.class);
         // Memory clock period in ns, used only by the DDRx checks below: 400 MHz gives 1000/400 =
         // 2.5 ns.
         double mem_if_clk_ns = 1000.0/mem_if_clk_mhz;
         double max_mem_if_tmrd_ns;
         double mem_if_tmrd_ns;

         // The upper limit is 3 controller cycles, floored to one decimal: at 5 ns this is 15.0
         // ns, so the default of 10 ns passes.
         max_mem_if_tmrd_ns = rounding(getHighestPeriod("mem_if_tmrd_ns", local_if_clk_ns, 'n'), 1);
         mem_if_tmrd_ns = (Double)getValue("mem_if_tmrd_ns", Double.class);

         // The comparison is strict, so a value equal to the floored limit passes.
         if((mem_if_tmrd_ns>max_mem_if_tmrd_ns))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet tMRD  requirement of  " + mem_if_tmrd_ns +
                        " ns. For a Controller clock frequency of " + local_if_clk_mhz + " MHz, the maximum is "
                        + max_mem_if_tmrd_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust " +
                        "the Controller clock frequency.");
            retVal = false;
         }

         double max_mem_if_trcd_ns;
         double mem_if_trcd_ns;

         // tRCD allows at most 5 controller cycles, which is 25.0 ns at 5 ns.
         max_mem_if_trcd_ns = rounding(getHighestPeriod("mem_if_trcd_ns", local_if_clk_ns, 'n'), 1);
         mem_if_trcd_ns = (Double)getValue("mem_if_trcd_ns", Double.class);

         if ((mem_if_trcd_ns>max_mem_if_trcd_ns))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet tRCD  requirement of " + mem_if_trcd_ns +
                        " ns. For a Controller clock frequency of "+ local_if_clk_mhz + " MHz, the maximum is "
                        + max_mem_if_trcd_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust the " +
                        "Controller clock frequency.");
            retVal = false;
         }

         // validate tRAS

         double max_mem_if_tras_ns;
         double mem_if_tras_ns;

         // tRAS allows at most 15 controller cycles, which is 75.0 ns at 5 ns.
         max_mem_if_tras_ns = rounding(getHighestPeriod("mem_if_tras_ns", local_if_clk_ns, 'n'), 1);
         mem_if_tras_ns = (Double)getValue("mem_if_tras_ns", Double.class);

         if ((mem_if_tras_ns>max_mem_if_tras_ns))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet tRAS  requirement of " + mem_if_tras_ns +
                        " ns. For a Controller clock frequency of "+ local_if_clk_mhz + " MHz, the maximum is "
                        + max_mem_if_tras_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust the " +
                        "Controller clock frequency.");
            retVal = false;
         }

         // validate tRP

         double max_mem_if_trp_ns;
         double mem_if_trp_ns;

         // tRP has the same 5-cycle ceiling as tRCD.
         max_mem_if_trp_ns = rounding(getHighestPeriod("mem_if_trp_ns", local_if_clk_ns, 'n'), 1);
         mem_if_trp_ns = (Double)getValue("mem_if_trp_ns", Double.class);

         if ((mem_if_trp_ns>max_mem_if_trp_ns))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet tRP  requirement of " + mem_if_trp_ns +
                        " ns. For a Controller clock frequency of "+ local_if_clk_mhz + " MHz, the maximum is "
                        + max_mem_if_trp_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust the " +
                        "Controller clock frequency.");
            retVal = false;
         }

         // validate tREFI
         double min_mem_if_trefi_us;
         double mem_if_trefi_us;

         // tREFI is the only controller-clock check with a lower bound, and it works in
         // microseconds through the 'u' unit. At 5 ns the bound is 0.005 us, which floors to 0.0,
         // so any non-negative value passes. The bound first reaches 0.1 us at a 100 ns controller
         // period.
         min_mem_if_trefi_us = rounding(getLowestPeriod("mem_if_trefi_us", local_if_clk_ns, 'u'), 1);
         mem_if_trefi_us = (Double)getValue("mem_if_trefi_us", Double.class);

         if ((mem_if_trefi_us<min_mem_if_trefi_us))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet tREFI  requirement of " + mem_if_trefi_us +
                        " us. For a Controller clock frequency of "+ local_if_clk_mhz + " MHz, the minimum is "
                        + min_mem_if_trefi_us + " us. Click \"Modify Parameters\" to change the requirement or adjust the " +
                        "Controller clock frequency.");
            retVal = false;
         }

         // validate tRFC

         double max_mem_if_trfc_ns;
         double mem_if_trfc_ns;

         // tRFC allows up to 127 controller cycles, which is 635.0 ns at 5 ns.
         max_mem_if_trfc_ns = rounding(getHighestPeriod("mem_if_trfc_ns", local_if_clk_ns, 'n'), 1);
         mem_if_trfc_ns = (Double)getValue("mem_if_trfc_ns", Double.class);

         if ((mem_if_trfc_ns>max_mem_if_trfc_ns))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet tRFC  requirement of " + mem_if_trfc_ns +
                        " ns. For a Controller clock frequency of "+ local_if_clk_mhz + " MHz, the maximum is "
                        + max_mem_if_trfc_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust " +
                        "the Controller clock frequency.");
            retVal = false;
         }

         // validate tWR
         double max_mem_if_twr_ns;
         double mem_if_twr_ns;

         // tWR has the same 5-cycle ceiling as tRCD and tRP.
         max_mem_if_twr_ns = rounding(getHighestPeriod("mem_if_twr_ns", local_if_clk_ns, 'n'), 1);
         mem_if_twr_ns = (Double)getValue("mem_if_twr_ns", Double.class);

         if ((mem_if_twr_ns>max_mem_if_twr_ns))
         {
            Utils.error(outMessageLogger, this.module, "Cannot meet  tWR  requirement of " + mem_if_twr_ns +
                        " ns. For a Controller clock frequency of "+ local_if_clk_mhz + " MHz, the maximum is "
                        + max_mem_if_twr_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust " +
                        "the Controller clock frequency.");
            retVal = false;
         }

         double mem_if_tinit_us;

         // tINIT is checked only when the PHY is not AFI. Its limit is 65534 controller cycles
         // (2^16 minus 2).
         boolean is_afi_phy = (Boolean)module.getValue("phy_if_type_afi", Boolean.class);
         if (!is_afi_phy)
         {
             mem_if_tinit_us = (Double)getValue("mem_if_tinit_us", Double.class);
             // Unlike rounding(), this rounds up to the next hundredth. At 200 MHz it gives about
             // 65534 × 0.005 = 327.67 us.
             double max_mem_if_tinit_us = Math.ceil(((int) (Math.pow(2,16))-2)*(local_if_clk_us)*100.0)/100.0;

             // A value above the limit only raises a warning and leaves retVal unchanged, so
             // validation can still succeed.
             if( mem_if_tinit_us > max_mem_if_tinit_us){
                 Utils.warning(outMessageLogger, this.module, "Cannot achieve tINIT requirement of " + mem_if_tinit_us
                    +" us with a controller frequency of "+ local_if_clk_mhz +
                    " MHz. The generated design will only have a tINIT of "+ max_mem_if_tinit_us +" us.");

             }

         }

         // Checks against the memory interface clock, only in DDRx mode
         if (LocalInterfaceSettings.isDDRxMode(module)) {
            // validate tRRD

            double value_mem_if_trrd_ns;
            double max_mem_if_trrd_ns;
            double min_mem_if_trrd_ns;

            // Get mem_trrd constraint.
            value_mem_if_trrd_ns = (Double)getValue("mem_trrd_ns", Double.class);

            // tRRD is checked on both sides against the memory clock period. At 2.5 ns the limits
            // are 8 × 2.5 = 20.0 ns and 1.1 × 2.5 = 2.75, which floors to 2.7 ns.
            max_mem_if_trrd_ns = rounding(getHighestPeriod("mem_if_trrd_ns", mem_if_clk_ns, 'n'), 1);
            min_mem_if_trrd_ns = rounding(getLowestPeriod("mem_if_trrd_ns", mem_if_clk_ns, 'n'), 1);

            // Because the minimum is also floored, the lower check is slightly loose: 2.7 ns
            // passes even though the unrounded minimum is 2.75 ns.
            if(( value_mem_if_trrd_ns<min_mem_if_trrd_ns))
            {
               Utils.error(outMessageLogger, this.module, "Cannot meet tRRD  requirement of " + value_mem_if_trrd_ns +
                           " ns. For a Memory interface clock frequency of "+ mem_if_clk_mhz + " MHz, the minimum is "
                           + min_mem_if_trrd_ns + " ns. Click \"Modify Parameters\" to change the requirement or " +
                           "adjust the Memory interface clock frequency.");

               retVal = false;
            }

            if ((value_mem_if_trrd_ns>max_mem_if_trrd_ns))
            {
               Utils.error(outMessageLogger, this.module, "Cannot meet  tRRD  requirement of " + value_mem_if_trrd_ns +
                           " ns. For a Memory interface clock frequency of "+ mem_if_clk_mhz + " MHz, the maximum is "
                           + max_mem_if_trrd_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust " +
                           "the Memory interface clock frequency.");
               retVal = false;
            }

            String mem_memtype = module.getValueString("mem_if_memtype");

            // tFAW and tRTP are checked only when mem_if_memtype parses to something other than
            // EMemoryType.DDR.
            if ((!EMemoryType.fromString(mem_memtype).equals(EMemoryType.DDR)))
            {
               // validate tFAW

               double mem_if_tfaw_ns;
               mem_if_tfaw_ns = (Double)getValue("mem_tfaw_ns", Double.class);

               double max_mem_if_tfaw_ns;
               double min_mem_if_tfaw_ns;

               // At 2.5 ns, tFAW must lie between 4.1 × 2.5 = 10.25 (floored to 10.2) and 32 × 2.5
               // = 80.0 ns.
               max_mem_if_tfaw_ns = rounding(getHighestPeriod("mem_if_tfaw_ns", mem_if_clk_ns, 'n'), 1);
               min_mem_if_tfaw_ns = rounding(getLowestPeriod("mem_if_tfaw_ns", mem_if_clk_ns, 'n'), 1);

               if (( mem_if_tfaw_ns<min_mem_if_tfaw_ns))
               {
                  Utils.error(outMessageLogger, this.module, "Cannot meet tFAW  requirement of " + mem_if_tfaw_ns +
                              " ns. For a Memory interface clock frequency of "+ mem_if_clk_mhz + " MHz, the minimum is "
                              + min_mem_if_tfaw_ns + " ns. Click \"Modify Parameters\" to change the requirement or" +
                              " adjust the Memory interface clock frequency.");
                  retVal = false;
               }

               if ((mem_if_tfaw_ns>max_mem_if_tfaw_ns))
               {
                  Utils.error(outMessageLogger, this.module, "Cannot meet  tFAW  requirement of " + mem_if_tfaw_ns +
                              " ns. For a Memory interface clock frequency of "+ mem_if_clk_mhz + " MHz, the maximum is "
                              + max_mem_if_tfaw_ns + " ns. Click \"Modify Parameters\" to change the requirement or " +
                              "adjust the Memory interface clock frequency.");
                  retVal = false;
               }

               // validate tRTP

               double mem_trtp_ns;

               mem_trtp_ns = (Double)getValue("mem_trtp_ns", Double.class);

               double max_mem_if_trtp_ns;
               double min_mem_if_trtp_ns;

               // tRTP uses the same 1.1 and 8 cycle counts as tRRD, giving 2.7 to 20.0 ns at 2.5
               // ns.
               max_mem_if_trtp_ns = rounding(getHighestPeriod("mem_if_trtp_ns", mem_if_clk_ns, 'n'), 1);
               min_mem_if_trtp_ns = rounding(getLowestPeriod("mem_if_trtp_ns", mem_if_clk_ns, 'n'), 1);

               if (( mem_trtp_ns<min_mem_if_trtp_ns))
               {
                  Utils.error(outMessageLogger, this.module, "Cannot meet tRTP  requirement of " + mem_trtp_ns +
                              " ns. For a Memory interface clock frequency of "+ mem_if_clk_mhz + " MHz, the minimum is "
                              + min_mem_if_trtp_ns + " ns. Click \"Modify Parameters\" to change the requirement or " +
                              "adjust the Memory interface clock frequency.");
                  retVal = false;
               }

               if ((mem_trtp_ns>max_mem_if_trtp_ns))
               {
                  Utils.error(outMessageLogger, this.module, "Cannot meet  tRTP  requirement of " + mem_trtp_ns +
                              " ns. For a Memory interface clock frequency of "+ mem_if_clk_mhz + " MHz, the maximum is "
                              + max_mem_if_trtp_ns + " ns. Click \"Modify Parameters\" to change the requirement or adjust" +
                              " the Memory interface clock frequency.");
                  retVal = false;
               }
            }
         }
      }

      // These three settings are read outside the module-name check, so the messages apply to
      // every module.
      boolean is_levelling = (Boolean)module.getValue("levelling", Boolean.class);
      boolean read_deskew_dynamic = ("dynamic".equalsIgnoreCase((String)module.getValue("read_deskew_mode", String.class)));
      boolean write_deskew_dynamic = ("dynamic".equalsIgnoreCase((String)module.getValue("write_deskew_mode", String.class)));

      // Logs at most one informational message: read and write together, read alone, or write
      // alone. Nothing is logged when levelling is off or neither deskew mode equals "dynamic"
      // (ignoring case).
      if(is_levelling)
      {
         if(read_deskew_dynamic && write_deskew_dynamic)
            Utils.info(outMessageLogger, this.module, "Calibrated dynamic read and write deskew enabled for DDR3 SDRAM above 400 MHz.");
         else if(read_deskew_dynamic)
            Utils.info(outMessageLogger, this.module, "Calibrated dynamic read deskew enabled for DDR3 SDRAM above 400 MHz.");
         else if(write_deskew_dynamic)
            Utils.info(outMessageLogger, this.module, "Calibrated dynamic write deskew enabled for DDR3 SDRAM above 400 MHz.");
      }

      // Is false if any error-level check above failed; warnings and info messages do not affect
      // it.
      return retVal;
   }

   /**
    * Returns the minimum time for a parameter as a fixed cycle count times the given period in ns.
    * An unknown name keeps the count at 0 and returns 0, so its lower check cannot fail for
    * non-negative values. Each name is tested separately, and because the names are distinct at
    * most one test matches.
    */
   private double getLowestPeriod(String parameter, double period , char unit)
   {
      double timesPeriod = 0.0;
      double minPeriod = 0.0;

      if( parameter.equals("mem_if_tmrd_ns") )
         timesPeriod = 1.0;
      if( parameter.equals("mem_if_trcd_ns") )
         timesPeriod = 2.0;
      if( parameter.equals("mem_if_tras_ns") )
         timesPeriod = 4.0;
      if (parameter.equals("mem_if_trp_ns") )
         timesPeriod = 2.0;
      if (parameter.equals("mem_if_trefi_us") )
         timesPeriod = 1.0;
      if (parameter.equals("mem_if_trfc_ns"))
         timesPeriod = 7.0;
      if( parameter.equals("mem_if_twr_ns") )
         timesPeriod = 2.0;
      if( parameter.equals("mem_if_tfaw_ns") )
         timesPeriod = 4.1;
      if (parameter.equals("mem_if_trrd_ns"))
         timesPeriod = 1.1;
      if (parameter.equals("mem_if_trtp_ns"))
         timesPeriod = 1.1;

      // The period is taken as nanoseconds: 'u' divides by 1000 to get microseconds, 'n' keeps it,
      // and 'p' multiplies by 1000 to get picoseconds. Any other character leaves the result at 0.
      switch (unit)
      {
         case 'u':
            minPeriod = timesPeriod*(period/1000.0);
            break;
         case 'n':
            minPeriod = timesPeriod*(period);
            break;
         case 'p':
            minPeriod = timesPeriod*(period*1000.0);
            break;
         default:
            break;
      }

      return minPeriod;
   }

   /**
    * Builds an error-level Message with the generic Other ID, carrying the given text, and hands
    * it to the logger. It always returns false, so a caller can assign the result straight to a
    * pass/fail flag.
    */
   public boolean submitErrorMessage(String message, IMessageLogger outMessageLogger)
   {
      Message submitErrorMessage = Message.create(EMessageID.Other);

      submitErrorMessage.setLevel(EMessageLevel.Error);

      submitErrorMessage.setProblemDescription(message);

      outMessageLogger.receiveMessage(submitErrorMessage);

      return false;
   }

   /* Round 'rounding_number' down to 'rounding_dp' decimal places. */
   public double rounding(double rounding_number, int rounding_dp)
   {
      int rounding_i;
      double rounding_floored;

      // Scales by 10 once per decimal place, floors, then divides back. For 12.37 with one place:
      // 123.7, then 123, then 12.3. Flooring goes toward negative infinity, so -1.25 becomes -1.3.
      // With zero or negative places both loops are skipped and this is a plain floor. Repeated
      // division by 10 can leave a small binary error in the result.
      for(rounding_i=0; rounding_i<rounding_dp; ++rounding_i)
      {
         rounding_number *= 10.0;
      }
      rounding_floored = Math.floor(rounding_number);
      for(rounding_i=0; rounding_i<rounding_dp; ++rounding_i)
      {
         rounding_floored /= 10.0;
      }

      return (rounding_floored);
   }

   /**
    * Mirrors getLowestPeriod() with the largest allowed cycle counts. An unknown name keeps the
    * count at 0 and returns 0, so any positive value would then fail the caller's greater-than
    * check. The keys use mem_if_ names even for tRRD, tFAW and tRTP, whose stored values use mem_
    * names.
    */
   public double getHighestPeriod(String parameter, double period, char unit)
   {
      double timesPeriod = 0.0;
      double maxPeriod = 0.0;

      if( parameter.equals("mem_if_tmrd_ns") )
         timesPeriod = 3.0;
      if( parameter.equals("mem_if_trcd_ns") )
         timesPeriod = 5.0;
      if( parameter.equals("mem_if_tras_ns") )
         timesPeriod = 15.0;
      if (parameter.equals("mem_if_trp_ns") )
         timesPeriod = 5.0;
      if (parameter.equals("mem_if_trefi_us") )
         timesPeriod = 65534.0;
      if (parameter.equals("mem_if_trfc_ns"))
         timesPeriod = 127.0;
      if( parameter.equals("mem_if_twr_ns") )
         timesPeriod = 5.0;
      if( parameter.equals("mem_if_tfaw_ns") )
         timesPeriod = 32.0;
      if (parameter.equals("mem_if_trrd_ns"))
         timesPeriod = 8.0;
      if (parameter.equals("mem_if_trtp_ns"))
         timesPeriod = 8.0;

      // Uses the same unit conversion as getLowestPeriod(). validate() uses 'n' for every call
      // here; 'u' is used only for the tREFI minimum.
      switch (unit)
      {
         case 'u':
            maxPeriod = timesPeriod*(period/1000.0);
            break;
         case 'n':
            maxPeriod = timesPeriod*(period);
            break;
         case 'p':
            maxPeriod = timesPeriod*(period*1000.0);
            break;
         default:
            break;
      }

      return maxPeriod;
   }
}
