/*
 * Checks the clock wiring of a DDR-family controller module against the other elements in its
 * system and writes the chosen clock sources back into the module's parameters. getDependencies
 * collects the non-connection-point elements reached from the refclk, shared_sys_clk and sysclk
 * connection points. validateWithParent then walks those elements and branches on
 * clk_source_sharing_en. When sharing is on, the module must take its system clock from a
 * compatible peer controller's sysclk; when it is off, the module is treated as its own clock
 * master. Errors go to the logger, and the boolean result reports whether the peer checks passed.
 */
package com.torrazo.imodule;

import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.sopcmodel.ensemble.EnsembleWalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DDRSystemValidation implements IElementValidateWithParent
{
  /**
   * The module being validated. Connection points and parameters are read from it and written to
   * it, even when another module is passed to getDependencies.
   */
  private IModule model;

  public DDRSystemValidation(IModule module)
  {
    this.model = module;
  }

  public static DDRSystemValidation create(IModule module)
  {
    return new DDRSystemValidation(module);
  }

  /**
   * The walker covers the given module, but the connection points come from the stored model.
   * shared_sys_clk and sysclk are only followed when clk_source_sharing_en is true; otherwise
   * their lists stay empty.
   */
  public Collection<IElement> getDependencies(IModule module)
  {
    EnsembleWalker walker = EnsembleWalker.create(module);

    List<EnsembleWalker.ElementInfo> refClkInfos = new ArrayList();
    List<EnsembleWalker.ElementInfo> sharedSysClkInfos = new ArrayList();
    List<EnsembleWalker.ElementInfo> sysClkInfos = new ArrayList();

    // List of dependencies to create a full tree walk
    Collection<IElement> theDependents = new ArrayList();

    List<IConnectionPoint> cps = model.getConnectionPoints();
    for (IConnectionPoint cp : cps)
    {
      if (cp.getName().equalsIgnoreCase("refclk"))
      {
        refClkInfos = walker.getMasteringInfos(cp);
      }
      if (cp.getName().equalsIgnoreCase("shared_sys_clk"))
      {
        if ((Boolean) this.model.getValue("clk_source_sharing_en", Boolean.class))
          sharedSysClkInfos = walker.getMasteringInfos(cp);
      }
      if (cp.getName().equalsIgnoreCase("sysclk"))
      {
        if ((Boolean) this.model.getValue("clk_source_sharing_en", Boolean.class))
          sysClkInfos = walker.getMasteredInfos(cp);
      }
    }

    // Connection points from the walk are dropped, so only elements are returned. They come in
    // refclk, then shared_sys_clk, then sysclk order, and an element reached twice is added twice.
    if (refClkInfos.size() != 0)
    {
      for (EnsembleWalker.ElementInfo info : refClkInfos)
      {
        IElement element = info.getElement();
        if (element instanceof IConnectionPoint)
        {
          continue;
        } else
        {
          theDependents.add(element);
        }
      }
    }

    if (sharedSysClkInfos.size() != 0)
    {
      for (EnsembleWalker.ElementInfo info : sharedSysClkInfos)
      {
        IElement element = info.getElement();
        if (element instanceof IConnectionPoint)
        {
          continue;
        } else
        {
          theDependents.add(element);
        }
      }
    }

    if (sysClkInfos.size() != 0)
    {
      for (EnsembleWalker.ElementInfo info : sysClkInfos)
      {
        IElement element = info.getElement();
        if (element instanceof IConnectionPoint)
        {
          continue;
        } else
        {
          theDependents.add(element);
        }
      }
    }

    return theDependents;
  }

  public boolean validateWithParent(Collection<IElement> theDependents, IMessageLogger logger)
  {
    // This walker spans only the dependencies gathered earlier, so only connections to those
    // elements show up in the lists below.
    EnsembleWalker walker = EnsembleWalker.create(theDependents);

    boolean valid = true;
    boolean sharing = false;
    List<IConnectionPoint> cps = model.getConnectionPoints();
    IConnectionPoint refClk = null;
    IConnectionPoint sharedSysClk = null;
    IConnectionPoint sysClk = null;
    List<EnsembleWalker.ElementInfo> refClkInfos = new ArrayList();
    List<EnsembleWalker.ElementInfo> sharedSysClkInfos = new ArrayList();
    List<EnsembleWalker.ElementInfo> sysClkInfos = new ArrayList();

    sharing = (Boolean) this.model.getValue("clk_source_sharing_en", Boolean.class);

    for (IConnectionPoint cp : cps)
    {
      if (cp.getName().equalsIgnoreCase("refclk"))
      {
        refClk = cp;
        refClkInfos = walker.getMasteringInfos(cp);
      }
      if (cp.getName().equalsIgnoreCase("shared_sys_clk"))
      {
        if (sharing)
        {
          sharedSysClk = cp;
          sharedSysClkInfos = walker.getMasteringInfos(cp);
        }
      }
      // sysclk is recorded only when sharing is on, so sysClk is non-null whenever the error below
      // builds its message.
      if (sharing)
      {
        if (cp.getName().equalsIgnoreCase("sysclk"))
        {
          sysClk = cp;
          sysClkInfos = walker.getMasteredInfos(cp);
        }
      }
    }


    // Logs an error when a sharing controller also drives loads from its own sysclk. The returned
    // flag is decided only by the branch below.
    if ((sysClkInfos.size() != 0) && sharing)
    {
      Utils.error(logger, "When you turn on \"Use Clock from another controller\", do not connect " + sysClk.getName() + ".");
    }


    // With sharing off, sharedSysClkInfos is always empty, so the master path runs only when
    // refclk has connections. With neither connected, the result is true and ref_clk_source is
    // left untouched.
    if (refClkInfos.size() != 0 || sharedSysClkInfos.size() != 0)
    {
      if (sharing)
        valid = updateClockSlave(sharedSysClk, refClk, refClkInfos, sharedSysClkInfos, logger);
      else
        valid = updateClockMaster(refClk, refClkInfos, logger);
    }

    return valid;
  }

  /**
   * Runs the refclk pass first because validateMaster compares this model's ref_clk_source, which
   * that pass sets, with the peer's. The result comes only from the shared_sys_clk pass; frequency
   * mismatches are logged but do not make it false.
   */
  private boolean updateClockSlave(
      IConnectionPoint sharedSysClk,
      IConnectionPoint refClk,
      List<EnsembleWalker.ElementInfo> refClkInfos,
      List<EnsembleWalker.ElementInfo> sharedSysClkInfos,
      IMessageLogger logger)
  {
    boolean retval = true;
    boolean ref_clk_set = false;
    if (refClkInfos.size() != 0)
    {
      for (EnsembleWalker.ElementInfo info : refClkInfos)
      {
        IElement element = info.getElement();
        if (element instanceof IConnectionPoint)
        {
          String connectedElementName = ((IConnectionPoint) element).getModule().getName();
          // Only the first clock-type connection point sets ref_clk_source; later ones are ignored
          // once ref_clk_set is true.
          if (((IConnectionPoint) element).getType().equals("clock") && ref_clk_set == false)
          {
            // Clock connection point
            this.model.setValueString("ref_clk_source", connectedElementName);
            ref_clk_set = true;
            // Check for frequency error
            if (Math.round(1000000 * (Double) this.model.getValue("pll_ref_clk_mhz", Double.class))
                != (Long) ((IConnectionPoint) element).getValue("clockRate", long.class))
            {
              Utils.error(logger, "The PLL reference clock frequency of " + 
                  this.model.getValue("pll_ref_clk_mhz", Double.class) + " MHz does not match the clock frequency input to " +
                  refClk.getName());
            }
          } else
          {
            // A non-clock connection point seen before any clock clears ref_clk_source to an empty
            // string.
            if (ref_clk_set == false)
              this.model.setValueString("ref_clk_source", "");
          }
        }
      }
    } else
    {
      this.model.setValueString("ref_clk_source", "");
    }

    if (sharedSysClkInfos.size() != 0)
    {
      for (EnsembleWalker.ElementInfo info : sharedSysClkInfos)
      {
        IElement element = info.getElement();
        if (element instanceof IConnectionPoint)
        {
          // got a sharing with another controller located instantiated in the same design
          if (element.getName().equalsIgnoreCase("sysclk"))
          {
            String connectedElementName = ((IConnectionPoint) element).getModule().getName();
            this.model.setValueString("shared_sys_clk_source", connectedElementName);
            // Each matching element reassigns retval, so the result reflects the last connection
            // point processed.
            retval = validateMaster(((IConnectionPoint) element).getModule(), logger, sharedSysClk);
          } else
          {
            // For a memory type other than DDR, DDR2 or DDR3 no message is logged, but retval is
            // still set to false.
            EMemoryType memType = EMemoryType.fromString((String) model.getValue("mem_if_memtype", String.class));
            switch (memType)
            {
              case DDR:
              case DDR2:
                Utils.error(logger, sharedSysClk.getName() + " must be connected to a compatible DDR/DDR2 SDRAM High Performance Controller's sysclk output.");
                break;
              case DDR3:
                Utils.error(logger, sharedSysClk.getName() + " must be connected to a compatible DDR3 SDRAM High Performance Controller's sysclk output.");
                break;
            }
            retval = false;
          }
        }
      }
    }
    return retval;
  }

  /**
   * Does the same refclk pass as updateClockSlave without the peer check, and always returns true.
   */
  private boolean updateClockMaster(IConnectionPoint refClk, List<EnsembleWalker.ElementInfo> refClkInfos, IMessageLogger logger)
  {
    boolean ref_clk_set = false;

    // refclock
    if (refClkInfos.size() != 0)
    {
      for (EnsembleWalker.ElementInfo info : refClkInfos)
      {
        IElement element = info.getElement();
        if (element instanceof IConnectionPoint)
        {
          String connectedElementName = ((IConnectionPoint) element).getModule().getName();
          if (((IConnectionPoint) element).getType().equals("clock") && ref_clk_set == false)
          {
            // Clock connection point
            this.model.setValueString("ref_clk_source", connectedElementName);
            ref_clk_set = true;
            if (Math.round(1000000 * (Double) this.model.getValue("pll_ref_clk_mhz", Double.class))
                != (Long) ((IConnectionPoint) element).getValue("clockRate", long.class))
            {
              Utils.error(logger, "The PLL reference clock frequency of " + 
                  this.model.getValue("pll_ref_clk_mhz", Double.class) + " MHz does not match the clock frequency input to " +
                  refClk.getName());
            }
          } else
          {
            if (ref_clk_set == false)
              this.model.setValueString("ref_clk_source", "");
          }
        }
      }
    } else
    {
      this.model.setValueString("ref_clk_source", "");
    }

    return true;
  }

  /**
   * Checks three things in order: the memory types are compatible, both modules have the same
   * ref_clk_source, and the local interface data rate and clock frequency match. Each failure logs
   * its own message.
   */
  private boolean validateMaster(IModule connectedModule, IMessageLogger logger, IConnectionPoint localCp)
  {
    boolean doublecheck = true;
    boolean memtype_match = true;
    EMemoryType currentMemType = EMemoryType.fromString((String) this.model.getValue("mem_if_memtype", String.class));
    EMemoryType connectedMemType = EMemoryType.fromString((String) connectedModule.getValue("mem_if_memtype", String.class));
    // DDR and DDR2 are accepted as a pair, and DDR3 is accepted only with DDR3. For example, a
    // DDR2 controller fed by a DDR controller passes, while one fed by a DDR3 controller fails.
    switch (currentMemType)
    {
      case DDR:
      case DDR2:
        if (connectedMemType.equals(EMemoryType.DDR3))
        {
          Utils.error(logger, localCp.getName() + " must be connected to a compatible DDR/DDR2 SDRAM High Performance Controller's sysclk output.");
          memtype_match = false;
        }
        break;
      case DDR3:
        if (connectedMemType.equals(EMemoryType.DDR) || connectedMemType.equals(EMemoryType.DDR2))
        {
          Utils.error(logger, localCp.getName() + " must be connected to a compatible DDR3 SDRAM High Performance Controller's sysclk output.");
          memtype_match = false;
        }
        break;
    }
    if (memtype_match)
    {
      // ref_clk_source holds module names and is compared ignoring case. The rate checks run only
      // when the sources agree, so a source mismatch reports only that one error.
      if (!connectedModule.getValueString("ref_clk_source").equalsIgnoreCase(this.model.getValueString("ref_clk_source")))
      {
        Utils.error(logger, this.model.getName() + ".refclk and " + connectedModule.getName() + ".refclk must be connected to the same clock source.");
        doublecheck = false;
      } else
      {
        String IF_dRate = connectedModule.getValueString("local_if_drate");
        String localModuleDR = this.model.getValueString("local_if_drate");
        double IF_clkRate = (Double) connectedModule.getValue("local_if_clk_mhz", Double.class);
        double localModuleCLK = (Double) this.model.getValue("local_if_clk_mhz", Double.class);

        // Frequencies are compared after rounding to two decimals. For example, 166.666 rounds to
        // 166.67 but 166.6649 rounds to 166.66, so those two values fail the check.
        double IF_clkRateRounded = (double) Math.round(IF_clkRate * 100) / 100;
        double localModuleCLKRounded = (double) Math.round(localModuleCLK * 100) / 100;

        if (!IF_dRate.equalsIgnoreCase(localModuleDR))
        {
          Utils.error(logger, "Local interface clock rate (" + localModuleDR.toLowerCase() + ") must be the same as the Local interface clock rate of " +
              connectedModule.getName() + "(" + IF_dRate.toLowerCase() + ").");
          doublecheck = false;
        }
        if (IF_clkRateRounded != localModuleCLKRounded)
        {
          Utils.error(logger, "Local interface clock frequency (" + this.model.getValue("local_if_clk_mhz", Double.class) + " MHz) must be the same as the Local interface clock frequency of " + connectedModule.getName() + " (" + connectedModule.getValue("local_if_clk_mhz", Double.class) + " MHz).");
          doublecheck = false;
        }
      }
    }
    // doublecheck is still true when the memory types mismatch, because that path skips the other
    // checks; folding in memtype_match makes the result false.
    doublecheck &= memtype_match;
    return doublecheck;
  }
}
