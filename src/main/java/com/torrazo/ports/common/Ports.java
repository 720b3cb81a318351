/*
 * Declares the fixed sets of ports for a memory-interface module: an interrupt, an ECC register
 * slave, clocks, the exported memory and control pins, and the local data slave. Each nested group
 * fills its inherited port list in its constructor from the given module, so a group is complete
 * as soon as it is built. Port widths are given either as fixed numbers, as values worked out in
 * the constructor, or as a module key string passed in place of a number. Optional ports override
 * isPresent with a test on module values such as memory type, device family or feature flags.
 * Callers then read the ports back as SmartPort objects or as converted Port objects.
 */
package com.torrazo.ports.common;

import static altera.util.DeviceFamilyTool.isStratix2Family;
import static altera.util.DeviceFamilyTool.isStratix3Family;
import static altera.util.Utils.deviceFamilyFromAnything;

import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.sopcmodel.clock.Clock;
import com.torrazo.sopcmodel.interrupt.Interrupt;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.sopcmodel.wire.Wire;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract and without members of its own, so it is never instantiated and acts only as a
 * container for the static nested port groups below.
 */
@Deprecated()
abstract public class Ports {

	/**
	 * Base for every group: subclasses add their ports in their constructors, and the list keeps
	 * them in insertion order.
	 */
	public static class PortGroup {
		/**
		 * Raw ArrayList; the element type is fixed only by the declared field type, so anything
		 * added must be a SmartPort or a subclass of it.
		 */
		protected Collection<SmartPort> ports = new ArrayList();

		/**
		 * Returns the group's own list, not a copy, so a caller that adds or removes entries
		 * changes the group itself.
		 */
		public Collection<SmartPort> getSmartPorts() {
			return ports;
		}

		/**
		 * Converts each port in list order with toSOPCPort and returns a new list on every call;
		 * an empty group yields an empty list.
		 */
		public Collection<Port> getSOPCPorts() {
			Collection output = new ArrayList();
			for (SmartPort smart : getSmartPorts()) {
				output.add(smart.toSOPCPort());
			}
			return output;
		}

	}

	/**
	 * A single output port of interrupt type; it has no presence test, so it carries no condition
	 * of its own.
	 */
	public static class InterruptPorts extends PortGroup {
		public InterruptPorts(IModule top) {
			ports.add(new SmartPort("ecc_interrupt", Interrupt.IRQ, IPort.Direction.Output, top));
		}
	}

	/**
	 * Register slave with fixed widths: 8 address bits, 32 data bits in each direction, and 4 byte
	 * enables, one per byte of the 32-bit word. Read and write requests are single-bit because no
	 * width is passed.
	 */
	public static class ECCSlavePorts extends PortGroup {
		public ECCSlavePorts(IModule top) {
			ports.add(new SmartPort("ecc_addr", "address", IPort.Direction.Input, top, 8));
			ports.add(new SmartPort("ecc_wdata", "writedata", IPort.Direction.Input, top, 32));
			ports.add(new SmartPort("ecc_be", "byteenable", IPort.Direction.Input, top, 4));
			ports.add(new SmartPort("ecc_write_req", "write", IPort.Direction.Input, top));
			ports.add(new SmartPort("ecc_rdata", "readdata", IPort.Direction.Output, top, 32));
			ports.add(new SmartPort("ecc_read_req", "read", IPort.Direction.Input, top));
		}
	}

	/**
	 * All five are of clock type: the reference and system clocks come in, while the PHY clock and
	 * the full- and half-rate auxiliary clocks go out. None has a presence test.
	 */
	public static class Clocks extends PortGroup {
		public Clocks(IModule top) {
			ports.add(new SmartPort("pll_ref_clk", Clock.CLOCK, IPort.Direction.Input, top));
			ports.add(new SmartPort("phy_clk", Clock.CLOCK, IPort.Direction.Output, top));
			ports.add(new SmartPort("sys_clk_in", Clock.CLOCK, IPort.Direction.Input, top));
			ports.add(new SmartPort("aux_full_rate_clk", Clock.CLOCK, IPort.Direction.Output, top));
			ports.add(new SmartPort("aux_half_rate_clk", Clock.CLOCK, IPort.Direction.Output, top));
		}
	}

	public static class ExportPorts extends PortGroup {
		public ExportPorts(IModule top) {
			// Chip selects per rank default to 1; only DDR3 reads the module's own per-rank value.
			// The memory type here comes from Utils.paramS with an upper-case key, while the
			// isPresent tests below read a lower-case key with getValueString.
			int cs_per_rank = 1;
			if(EMemoryType.fromString(Utils.paramS(top,"MEM_IF_MEMTYPE")) == EMemoryType.DDR3)
				cs_per_rank = (Integer)top.getValue("mem_if_cs_per_rank", Integer.class);

			// Computed once, when the group is built, and used as a fixed width for mem_odt and
			// mem_cke. Example: DDR3 with cs width 4 and 2 selects per rank gives 2; a non-DDR3
			// memory with cs width 2 gives 2. Integer division drops any remainder (3 / 2 = 1), a
			// per-rank value of 0 throws ArithmeticException, and a null value throws
			// NullPointerException on unboxing.
			final int rank_count = (Integer)top.getValue("mem_if_cs_width", Integer.class) / cs_per_rank;

			// On-die termination is one bit per rank and exists only for DDR2 and DDR3. Its
			// isPresent test reads the memory type when it is called, not when the group is built.
			ports.add(new SmartPort("mem_odt", Wire.EXPORT, IPort.Direction.Output, top, rank_count, IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EMemoryType mem_type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					if ((mem_type.equals(EMemoryType.DDR2)) || (mem_type.equals(EMemoryType.DDR3)))
						return true;
					else
						return false;
				}
			});



			// The clock pair is bidirectional, and its width is passed as the clock-pair-count key
			// rather than as a number.
			ports.add(new SmartPort("mem_clk", Wire.EXPORT, IPort.Direction.Bidir,top, "mem_if_clk_pair_count", IPort.VhdlType.STD_LOGIC_VECTOR));
			ports.add(new SmartPort("mem_clk_n", Wire.EXPORT, IPort.Direction.Bidir, top, "mem_if_clk_pair_count", IPort.VhdlType.STD_LOGIC_VECTOR));
			// Chip select takes the full cs width, while mem_cke and mem_odt take rank_count. With
			// 4 selects and 2 per rank, that gives 4 chip-select bits but only 2 clock-enable
			// bits.
			ports.add(new SmartPort("mem_cs_n", Wire.EXPORT, IPort.Direction.Output, top, "mem_if_cs_width", IPort.VhdlType.STD_LOGIC_VECTOR));
			ports.add(new SmartPort("mem_cke", Wire.EXPORT, IPort.Direction.Output, top, rank_count, IPort.VhdlType.STD_LOGIC_VECTOR));

			// Address width comes from the row-address width key and bank width from the
			// bank-address key. This suggests that column addresses share the same pins, but the
			// code only names the keys.
			ports.add(new SmartPort("mem_addr", Wire.EXPORT, IPort.Direction.Output,top, "mem_if_rowaddr_width", IPort.VhdlType.STD_LOGIC_VECTOR));
			ports.add(new SmartPort("mem_ba", Wire.EXPORT, IPort.Direction.Output, top, "mem_if_bankaddr_width", IPort.VhdlType.STD_LOGIC_VECTOR));

			// Single-bit command strobes, always present.
			ports.add(new SmartPort("mem_ras_n", Wire.EXPORT, IPort.Direction.Output, top));
			ports.add(new SmartPort("mem_cas_n", Wire.EXPORT, IPort.Direction.Output, top));
			ports.add(new SmartPort("mem_we_n", Wire.EXPORT, IPort.Direction.Output,top));

			// The data bus is bidirectional and sized by mem_if_dwidth, the same value used below
			// to work out dqs_count.
			ports.add(new SmartPort("mem_dq", Wire.EXPORT, IPort.Direction.Bidir,top,"mem_if_dwidth",IPort.VhdlType.STD_LOGIC_VECTOR));
			// The strobe and its complement use DQSDQSNPort, told apart only by the EPortType
			// argument.
			ports.add(new DQSDQSNPort("mem_dqs", top, DQSDQSNPort.EPortType.DQS));
			ports.add(new DQSDQSNPort("mem_dqsn", top, DQSDQSNPort.EPortType.DQSN));

			// Present only while ctl_ecc_en is true. A null value for the flag would throw
			// NullPointerException when the Boolean is unboxed.
			ports.add(new SmartPort("local_rdata_error", Wire.EXPORT, IPort.Direction.Output, top){
				@Override
				public boolean isPresent() {
					return (Boolean)getModule().getValue("ctl_ecc_en", Boolean.class);
				}
			});

			ports.add(new SmartPort("local_refresh_ack", Wire.EXPORT, IPort.Direction.Output,top));
			// The input for a user refresh request is gated by user_refresh_en. Its acknowledge
			// output, on the line above, has no test.
			ports.add(new SmartPort("local_refresh_req", Wire.EXPORT, IPort.Direction.Input, top){
				@Override
				public boolean isPresent() {
					return (Boolean)getModule().getValue("user_refresh_en", Boolean.class);
				}
			});

			ports.add(new SmartPort("local_wdata_req", Wire.EXPORT, IPort.Direction.Output, top));
			ports.add(new SmartPort("local_init_done", Wire.EXPORT, IPort.Direction.Output,top));

			ports.add(new SmartPort("reset_phy_clk_n", Wire.EXPORT, IPort.Direction.Output, top));

			// The memory reset pin is present for DDR3 only. DDR2 and any other memory type return
			// false.
			ports.add(new SmartPort("mem_reset_n", Wire.EXPORT, IPort.Direction.Output, top){
				@Override
				public boolean isPresent() {
					EMemoryType mem_type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					if (mem_type.equals(EMemoryType.DDR3))
						return true;
					else
						return false;
				}
			});

			// Present only when dll_external is true. The device family is looked up in this
			// method but plays no part in the result, so every family follows the flag alone.
			ports.add(new SmartPort("dqs_delay_ctrl_import", Wire.EXPORT, IPort.Direction.Input, top,"dqs_delay_ctl_width"){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if((Boolean)getModule().getValue("dll_external", Boolean.class))
						return true;
					else
						return false;
				}
			});
			// Present on every family except CYCLONEIII, TARPON and STINGRAY. For example, ARRIAII
			// returns true.
			ports.add(new SmartPort("dll_reference_clk", Wire.EXPORT, IPort.Direction.Output, top){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if ((device_family == EDeviceFamily.CYCLONEIII) || (device_family == EDeviceFamily.TARPON) || (device_family == EDeviceFamily.STINGRAY))
						return false;
					else
						return true;
				}
			});
			// Uses the same family exclusion as dll_reference_clk, so the two outputs are always
			// present or absent together. Its width comes from the same key as the import port.
			ports.add(new SmartPort("dqs_delay_ctrl_export", Wire.EXPORT, IPort.Direction.Output, top, "dqs_delay_ctl_width"){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if ((device_family == EDeviceFamily.CYCLONEIII) || (device_family == EDeviceFamily.TARPON) || (device_family == EDeviceFamily.STINGRAY))
						return false;
					else
						return true;
				}
			});

			// Both branches need dll_external. Without the AFI interface, the family must satisfy
			// isStratix3Family. With AFI, ARRIAII is accepted as well. Example: ARRIAII with
			// dll_external true and phy_if_type_afi false returns false, and the same device with
			// AFI returns true.
			ports.add(new SmartPort("dqs_offset_delay_ctrl", Wire.EXPORT, IPort.Direction.Input, top, "dqs_delay_ctl_width"){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					if((((Boolean)getModule().getValue("dll_external", Boolean.class)) && (!phy_if_type_afi) && isStratix3Family(device_family)) ||
					   (((Boolean)getModule().getValue("dll_external", Boolean.class)) && (phy_if_type_afi) && (isStratix3Family(device_family) || (device_family==EDeviceFamily.ARRIAII))))
						return true;
					else
						return false;
				}
			});
			// Number of DQS groups, computed once at build time. For example, a 64-bit bus with 8
			// DQ per DQS gives 8. A value of 0 for mem_if_dq_per_dqs throws ArithmeticException
			// while the group is being built, and a remainder is dropped.
			final int dqs_count = (Integer)top.getValue("mem_if_dwidth", Integer.class) / (Integer)top.getValue("mem_if_dq_per_dqs", Integer.class);
			// The hc_scan ports from here through hc_scan_dout all use the same test. It requires
			// the AFI interface, the PLL reconfiguration flag, and a family that satisfies
			// isStratix3Family. If any one fails, all of them are absent.
			ports.add(new SmartPort("hc_scan_enable_access", Wire.EXPORT, IPort.Direction.Input, top){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// One scan-enable bit per DQ line, sized by the mem_if_dwidth key.
			ports.add(new SmartPort("hc_scan_enable_dq", Wire.EXPORT, IPort.Direction.Input, top, "mem_if_dwidth", IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// One scan-enable bit per data-mask line, sized by mem_if_dm_width.
			ports.add(new SmartPort("hc_scan_enable_dm", Wire.EXPORT, IPort.Direction.Input, top, "mem_if_dm_width", IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// One bit per DQS group; dqs_count was fixed when the group was built, so it is the
			// only hc_scan width here that is not a key.
			ports.add(new SmartPort("hc_scan_enable_dqs", Wire.EXPORT, IPort.Direction.Input, top, dqs_count, IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// Also one bit per DQS group.
			ports.add(new SmartPort("hc_scan_enable_dqs_config", Wire.EXPORT, IPort.Direction.Input, top, dqs_count, IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// The scan data input is one bit per DQS group, while hc_scan_dout below is as wide as
			// the data bus.
			ports.add(new SmartPort("hc_scan_din", Wire.EXPORT, IPort.Direction.Input, top, dqs_count, IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			ports.add(new SmartPort("hc_scan_update", Wire.EXPORT, IPort.Direction.Input, top, dqs_count, IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// The scan clock is a single bit, and so is the access enable above it.
			ports.add(new SmartPort("hc_scan_ck", Wire.EXPORT, IPort.Direction.Input, top){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

			// The only output in the hc_scan set, sized by mem_if_dwidth.
			ports.add(new SmartPort("hc_scan_dout", Wire.EXPORT, IPort.Direction.Output, top, "mem_if_dwidth", IPort.VhdlType.STD_LOGIC_VECTOR){
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
					boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en", Boolean.class);
					if((phy_if_type_afi) && (pll_reconfig_ports_en) && (isStratix3Family(device_family)))
						return true;
					else
						return false;
				}
			});

            // This and the following pll_reconfig ports through pll_reconfig_data_in share one
            // test: pll_reconfig_ports_en must be true and the family must satisfy
            // isStratix2Family. Reading the flag unboxes a Boolean, so a missing value throws
            // rather than returning false.
            ports.add(new SmartPort("pll_reconfig_busy", Wire.EXPORT, IPort.Direction.Output, top){ //s2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });
            ports.add(new SmartPort("pll_reconfig_clk", Wire.EXPORT, IPort.Direction.Output, top){ //s2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });
            ports.add(new SmartPort("pll_reconfig_reset", Wire.EXPORT, IPort.Direction.Output, top){ //s2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });
            ports.add(new SmartPort("pll_reconfig_write_param", Wire.EXPORT, IPort.Direction.Input, top){ //s2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });
            ports.add(new SmartPort("pll_reconfig_read_param", Wire.EXPORT, IPort.Direction.Input, top){ //s2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });
            ports.add(new SmartPort("pll_reconfig", Wire.EXPORT, IPort.Direction.Input, top){ //s2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });

			// The counter type has a fixed width of 4 bits.
			ports.add(new SmartPort("pll_reconfig_counter_type", Wire.EXPORT, IPort.Direction.Input, top, 4){ //s2 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
					else
						return false;
				}
			});

			// The counter parameter has a fixed width of 3 bits.
			ports.add(new SmartPort("pll_reconfig_counter_param", Wire.EXPORT, IPort.Direction.Input, top, 3){ //s2 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
					else
						return false;
				}
			});

            ports.add(new SmartPort("pll_reconfig_soft_reset_en_n", Wire.EXPORT, IPort.Direction.Input, top){ //stratix 2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });


            // The width of both data ports is passed as the pll_reconfig_data_size key, so data in
            // and data out always share one width setting.
            ports.add(new SmartPort("pll_reconfig_data_out", Wire.EXPORT, IPort.Direction.Output, top, "pll_reconfig_data_size"){ //stratix 2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });

            ports.add(new SmartPort("pll_reconfig_data_in", Wire.EXPORT, IPort.Direction.Input, top, "pll_reconfig_data_size"){ //stratix 2 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix2Family(device_family))
                        return true;
                    else
                        return false;
                }
            });

			// The phase-step ports from here through pll_phase_done use the same reconfiguration
			// flag, but they test isStratix3Family instead of isStratix2Family.
			ports.add(new SmartPort("pll_phasecounterselect", Wire.EXPORT, IPort.Direction.Input, top, 4){ //stratix 3 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix3Family(device_family))
						return true;
					else
						return false;
				}
			});

			ports.add(new SmartPort("pll_phaseupdown", Wire.EXPORT, IPort.Direction.Input, top){ //stratix 3 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix3Family(device_family))
						return true;
					else
						return false;
				}
			});

			ports.add(new SmartPort("pll_phasestep", Wire.EXPORT, IPort.Direction.Input, top){ //stratix 3 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix3Family(device_family))
						return true;
					else
						return false;
				}
			});

            ports.add(new SmartPort("pll_phase_done", Wire.EXPORT, IPort.Direction.Output, top){ //stratix 3 only
                @Override
                public boolean isPresent() {
                    EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
                    if(((Boolean)getModule().getValue("pll_reconfig_ports_en", Boolean.class)) && isStratix3Family(device_family))
                        return true;
                    else
                        return false;
                }
            });

			// The enable input uses PLLReconfigPort instead of an inline override, so its presence
			// rule lives in that class and not in this group.
			ports.add(new PLLReconfigPort("pll_reconfig_enable", Wire.EXPORT, IPort.Direction.Input, top));

			// Depends only on the family test. Unlike the phase-step ports above, it does not need
			// pll_reconfig_ports_en.
			ports.add(new SmartPort("aux_scan_clk_reset_n", Wire.EXPORT, IPort.Direction.Output, top){ //stratix 3 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if(isStratix3Family(device_family))
						return true;
					else
						return false;
				}
			});

			ports.add(new SmartPort("aux_scan_clk", Wire.EXPORT, IPort.Direction.Output, top){ //stratix 3 only
				@Override
				public boolean isPresent() {
					EDeviceFamily device_family = deviceFamilyFromAnything(getModule().getValue("family", String.class));
					if(isStratix3Family(device_family))
						return true;
					else
						return false;
				}
			});

			// Both reset inputs are unconditional.
			ports.add(new SmartPort("soft_reset_n", Wire.EXPORT, IPort.Direction.Input, top));
			ports.add(new SmartPort("global_reset_n", Wire.EXPORT, IPort.Direction.Input, top));

			// Decided once while the group is built: the three parity ports are either in the list
			// or not, with no isPresent test. The compare ignores case, so "registered dimm" also
			// matches; a null chip_or_dimm throws NullPointerException.
			if (((String)top.getValue("chip_or_dimm",String.class)).equalsIgnoreCase("Registered DIMM")){
				ports.add(new SmartPort("mem_ac_parity", Wire.EXPORT, IPort.Direction.Output, top));
				ports.add(new SmartPort("mem_err_out_n", Wire.EXPORT, IPort.Direction.Input, top));
				ports.add(new SmartPort("parity_error_n", Wire.EXPORT, IPort.Direction.Output,top));
			}
		}
	}


	/**
	 * The local slave side: each port pairs a signal name with a role string such as address,
	 * write or readdata.
	 */
	public static class DataSlavePorts extends PortGroup {
		public DataSlavePorts(IModule top) {
			// Address width comes from the local_if_awidth key.
			ports.add(new SmartPort("local_address", "address", IPort.Direction.Input, top, "local_if_awidth"));

			ports.add(new SmartPort("local_write_req", "write", IPort.Direction.Input, top));
			ports.add(new SmartPort("local_read_req", "read", IPort.Direction.Input, top));

			// Present only when local_if_type_avalon is true, so burst begin exists only for that
			// interface type.
			ports.add(new SmartPort("local_burstbegin", "beginbursttransfer", IPort.Direction.Input, top){
				@Override
				public boolean isPresent() {
                    return (Boolean)getModule().getValue("local_if_type_avalon", Boolean.class);
				}
			});

			// The ready output takes the waitrequest_n role: ready high means the slave is not
			// asking the master to wait.
			ports.add(new SmartPort("local_ready", "waitrequest_n", IPort.Direction.Output, top));
			// Read and write data use the width after ECC, which local_be below also depends on.
			ports.add(new SmartPort("local_rdata", "readdata", IPort.Direction.Output, top, "local_if_dwidth_after_ecc"));
			ports.add(new SmartPort("local_rdata_valid", "readdatavalid", IPort.Direction.Output, top));

			ports.add(new SmartPort("local_wdata", "writedata", IPort.Direction.Input, top, "local_if_dwidth_after_ecc"));

			// Passes null as the width key and overrides getWidth instead, giving one byte enable
			// per 8 data bits. Example: a 64-bit width gives 8 and a 32-bit width gives 4; integer
			// division drops any remainder.
			ports.add(new SmartPort("local_be", "byteenable", IPort.Direction.Input,top, null){
				@Override
				public int getWidth() {
					return (Integer)getModule().getValue("local_if_dwidth_after_ecc", Integer.class) / 8;
				}
			});

			// Burst count width is taken from the local_burst_len_bits key.
			ports.add(new SmartPort("local_size", "burstcount", IPort.Direction.Input, top, "local_burst_len_bits"));

			// The reset request output is unconditional, like the ready and read-valid outputs.
			ports.add(new SmartPort("reset_request_n", "resetrequest_n", IPort.Direction.Output, top));
		}
	}


}
