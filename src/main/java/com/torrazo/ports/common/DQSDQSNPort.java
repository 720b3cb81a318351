/*
 * Bidirectional exported vector port whose width and existence are computed from the module on
 * every call rather than from stored fields. One class serves both strobe ports, chosen by the
 * EPortType passed in: DQS is always present, while DQSN depends on memory type, device family and
 * the mem_if_dqsn_en flag.
 */
package com.torrazo.ports.common;

import altera.gen.GenUtils;
import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.sopcmodel.wire.Wire;

/**
 * Dynamically optionally sized port for the parametrised DQS/DQSN ports
 */
public class DQSDQSNPort extends SmartPort {
   private final EPortType type;
   private final IModule module;

   public DQSDQSNPort (String name, IModule module, EPortType type) {
      super(name, Wire.EXPORT, IPort.Direction.Bidir, module, null, IPort.VhdlType.STD_LOGIC_VECTOR);

      this.name = name;

      this.module = module;
      this.type = type;
   }

   @Override
   public int getWidth () {
      // One strobe bit per group of data bits, by integer division: mem_if_dwidth 64 with
      // mem_if_dq_per_dqs 8 gives 8, and 72 with 8 gives 9.
      return getModule().getValue("mem_if_dwidth", Integer.class) / getModule().getValue("mem_if_dq_per_dqs", Integer.class);
   }

   @Override
   public boolean isPresent () {

      switch (type) {
         case DQS:
            return true;

         case DQSN: {
            IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
            EMemoryType memoryType = EMemoryType.fromString(getModule().getValue("mem_if_memtype", String.class));

            // DDR3 always has DQSN; DDR2 also needs mem_if_dqsn_en and a family accepted by
            // hasStratixIIITypeIOR or equal to ARRIAII; all other types return false.
            if (memoryType == EMemoryType.DDR3) {
               return true;
            } else if (memoryType == EMemoryType.DDR2 && getModule().getValue("mem_if_dqsn_en", Boolean.class) &&
                  (GenUtils.hasStratixIIITypeIOR(family) || family == IDeviceFamily.EDeviceFamily.ARRIAII)) {
               return true;
            } else {
               return false;
            }
         }

         default:
            throw new RuntimeException("Unknown type:" + type);
      }

   }

   public static enum EPortType {
      DQS, DQSN;
   }
}
