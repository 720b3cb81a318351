/*
 * Builds the full set of exported signals for a DDR-style memory controller module and adds each
 * one to this port group, using the module's parameters. Port widths come from fixed numbers, from
 * parameter names handed to the port, or from two values the constructor works out once: the
 * chip-select width per rank and the DQS group count. Presence is decided in two ways. Plain
 * if-blocks in the constructor settle it once, from parameter values read at construction.
 * Anonymous SmartPort subclasses override isPresent, so they read module values again each time
 * that method is called, keyed on memory type, device family and feature flags.
 */
package com.torrazo.ports.ddr;

import altera.gen.GenUtils;
import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.ports.common.DQSDQSNPort;
import com.torrazo.ports.common.PLLReconfigPort;
import com.torrazo.ports.common.PortGroup;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.sopcmodel.wire.Wire;

/**
 * All controller export signals.
 */
public class ControllerExportPorts extends PortGroup {

	private static final long serialVersionUID = -8299950409487123648L;

	public ControllerExportPorts(final IModule aModule) {
		super(aModule);

		// Defaults to one chip select per rank, so for any memory type other than DDR3 the
		// per-rank width below equals the full chip-select width and mem_if_cs_per_rank is never
		// read.
		int noOfCsPerRank = 1;

		if (EMemoryType.fromString(Utils.paramS(aModule, "MEM_IF_MEMTYPE")) == EMemoryType.DDR3) {
			// Only DDR3 reads the per-rank count. Casting and unboxing the result means a null
			// value throws NullPointerException here, during construction.
			noOfCsPerRank = (Integer) aModule.getValue("mem_if_cs_per_rank", Integer.class);
		}

		// Integer division truncates. For example, cs width 4 with 2 per rank gives 2, and cs
		// width 3 with 2 per rank gives 1. A per-rank count of zero throws ArithmeticException and
		// aborts construction. The result sizes mem_odt, mem_cke and local_refresh_chip.
		final int csWidthPerRank = ((Integer) aModule.getValue("mem_if_cs_width", Integer.class)) / noOfCsPerRank;

		// On-die termination is sized per rank rather than by the full chip-select width. Its
		// isPresent reads the memory type again on every call and returns true only for DDR2 or
		// DDR3, so any other type leaves the port absent even though it is always added.
		add(new SmartPort("mem_odt", Wire.EXPORT, IPort.Direction.Output, aModule, csWidthPerRank, IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {

				final EMemoryType memory_type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));

				if (memory_type.equals(EMemoryType.DDR2) || memory_type.equals(EMemoryType.DDR3)) {

					return true;
				}

				return false;
			}
		});

		// The clock and its complement are both bidirectional, and both pass the same parameter
		// name, so the pair always shares one width source.
		add(new SmartPort("mem_clk", Wire.EXPORT, IPort.Direction.Bidir, aModule, "mem_if_clk_pair_count",
				IPort.VhdlType.STD_LOGIC_VECTOR));
		add(new SmartPort("mem_clk_n", Wire.EXPORT, IPort.Direction.Bidir, aModule, "mem_if_clk_pair_count",
				IPort.VhdlType.STD_LOGIC_VECTOR));

		// Chip select uses the full cs width, unlike cke and odt, which use the per-rank value.
		// For example, with cs width 4 and 2 per rank, mem_cs_n is 4 bits and mem_cke is 2.
		add(new SmartPort("mem_cs_n", Wire.EXPORT, IPort.Direction.Output, aModule, "mem_if_cs_width",
				IPort.VhdlType.STD_LOGIC_VECTOR));

		add(new SmartPort("mem_cke", Wire.EXPORT, IPort.Direction.Output, aModule, csWidthPerRank, IPort.VhdlType.STD_LOGIC_VECTOR));
		add(new SmartPort("mem_addr", Wire.EXPORT, IPort.Direction.Output, aModule, "mem_if_addr_width",
				IPort.VhdlType.STD_LOGIC_VECTOR));
		add(new SmartPort("mem_ba", Wire.EXPORT, IPort.Direction.Output, aModule, "mem_if_bankaddr_width",
				IPort.VhdlType.STD_LOGIC_VECTOR));
		// The row, column and write strobes pass no width, so they are built with the scalar
		// SmartPort constructor.
		add(new SmartPort("mem_ras_n", Wire.EXPORT, IPort.Direction.Output, aModule));
		add(new SmartPort("mem_cas_n", Wire.EXPORT, IPort.Direction.Output, aModule));
		add(new SmartPort("mem_we_n", Wire.EXPORT, IPort.Direction.Output, aModule));
		// The data bus is bidirectional and is sized by the same parameter that later gives the
		// dividend of dqs_width and the width of the hc_scan dq ports.
		add(new SmartPort("mem_dq", Wire.EXPORT, IPort.Direction.Bidir, aModule, "mem_if_dwidth", IPort.VhdlType.STD_LOGIC_VECTOR));

		// The strobe and its complement are built by DQSDQSNPort. The enum argument selects which
		// half of the pair each instance represents.
		add(new DQSDQSNPort("mem_dqs", aModule, DQSDQSNPort.EPortType.DQS));
		add(new DQSDQSNPort("mem_dqsn", aModule, DQSDQSNPort.EPortType.DQSN));

		// The data mask port exists only when the parameter equals Yes, ignoring case. Any other
		// text, such as No or an empty value, leaves it out, and that choice is fixed at
		// construction.
		if (Utils.paramS(aModule, "mem_if_dm_pins_en").equalsIgnoreCase("Yes")) {
			add(new SmartPort("mem_dm", Wire.EXPORT, IPort.Direction.Output, aModule, "mem_if_dm_width",
					IPort.VhdlType.STD_LOGIC_VECTOR));
		}

		// The read error output follows the ECC enable flag, read as a Boolean on each isPresent
		// call. A null flag throws on unboxing.
		add(new SmartPort("local_rdata_error", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				return (Boolean) getModule().getValue("ctl_ecc_en", Boolean.class);
			}
		});
		// The refresh acknowledge is added with no presence override, while its matching request
		// below depends on user_refresh_en.
		add(new SmartPort("local_refresh_ack", Wire.EXPORT, IPort.Direction.Output, aModule));

		// The user refresh request input appears only when user-controlled refresh is enabled.
		add(new SmartPort("local_refresh_req", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				return (Boolean) getModule().getValue("user_refresh_en", Boolean.class);
			}
		});
		// These three outputs have no override, so presence is whatever SmartPort's own isPresent
		// returns for them.
		add(new SmartPort("local_wdata_req", Wire.EXPORT, IPort.Direction.Output, aModule));
		add(new SmartPort("local_init_done", Wire.EXPORT, IPort.Direction.Output, aModule));
		add(new SmartPort("reset_phy_clk_n", Wire.EXPORT, IPort.Direction.Output, aModule));

		EMemoryType.fromString(Utils.paramS(aModule, "MEM_IF_MEMTYPE"));

		final String export_debug_port = Utils.paramS(aModule, "export_debug_port");

		// Both flags are compared as strings against true, ignoring case. Both must match for the
		// seven debug ports to be added, and the decision is made once at construction.
		if (Utils.paramS(aModule, "phy_if_type_afi").equalsIgnoreCase("true")
				&& export_debug_port.equalsIgnoreCase("true")) {
			// The debug address width comes from the dbg_a_width parameter. The write and read
			// data buses below are fixed at 32 bits.
			add(new SmartPort("dbg_addr", Wire.EXPORT, IPort.Direction.Input, aModule, "dbg_a_width"));
			add(new SmartPort("dbg_wr", Wire.EXPORT, IPort.Direction.Input, aModule));
			add(new SmartPort("dbg_rd", Wire.EXPORT, IPort.Direction.Input, aModule));
			add(new SmartPort("dbg_cs", Wire.EXPORT, IPort.Direction.Input, aModule));
			add(new SmartPort("dbg_wr_data", Wire.EXPORT, IPort.Direction.Input, aModule, 32));
			add(new SmartPort("dbg_rd_data", Wire.EXPORT, IPort.Direction.Output, aModule, 32));
			add(new SmartPort("dbg_waitrequest", Wire.EXPORT, IPort.Direction.Output, aModule));
		}

		// The memory reset output is present only when the memory type read at call time is DDR3.
		add(new SmartPort("mem_reset_n", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				if (EMemoryType.fromString(getModule().getValueString("mem_if_memtype")).equals(EMemoryType.DDR3)) {
					return true;
				}
				return false;
			}

		}
		);

		// The 14-bit OCT series value input is present only when GenUtils reports Stratix III-type
		// I/O for the family parsed from the family parameter. The parallel value input below uses
		// the same check.
		add(new SmartPort("oct_ctl_rs_value", Wire.EXPORT, IPort.Direction.Input, aModule, 14) {
			public boolean isPresent() {
				if (GenUtils.hasStratixIIITypeIOR(Utils.deviceFamilyFromAnything(getModule().getValue("family",
						String.class)))) {
					return true;
				}
				return false;
			}

		});
		add(new SmartPort("oct_ctl_rt_value", Wire.EXPORT, IPort.Direction.Input, aModule, 14) {
			public boolean isPresent() {
				if (GenUtils.hasStratixIIITypeIOR(Utils.deviceFamilyFromAnything(getModule().getValue("family",
						String.class)))) {
					return true;
				}
				return false;
			}
		});

		// The DQS delay import input depends only on dll_external being true, not on the device
		// family.
		add(new SmartPort("dqs_delay_ctrl_import", Wire.EXPORT, IPort.Direction.Input, aModule, "dqs_delay_ctl_width") {

			public boolean isPresent() {
				Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				// Unboxing the flag means a null dll_external throws NullPointerException, not
				// false.
				if (((Boolean) getModule().getValue("dll_external", Boolean.class)).booleanValue() == true) {
					return true;
				}
				return false;
			}
		});

		// For altdll reference clk output.
		add(new SmartPort("dll_reference_clk", Wire.EXPORT, IPort.Direction.Output, aModule) {

			// The family is parsed from the family parameter on each call. Three families are
			// excluded and every other family value returns true, independent of dll_external.
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				if (family == IDeviceFamily.EDeviceFamily.CYCLONEIII || family == IDeviceFamily.EDeviceFamily.TARPON
						|| family == IDeviceFamily.EDeviceFamily.STINGRAY) {
					return false;
				}
				return true;
			}
		});

		// The export uses the same exclusion list as dll_reference_clk, so the two outputs are
		// always present or absent together. For a family outside the list with dll_external true,
		// the import and the export are both present.
		add(new SmartPort("dqs_delay_ctrl_export", Wire.EXPORT, IPort.Direction.Output, aModule, "dqs_delay_ctl_width") {

			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				if (family == IDeviceFamily.EDeviceFamily.CYCLONEIII || family == IDeviceFamily.EDeviceFamily.TARPON
						|| family == IDeviceFamily.EDeviceFamily.STINGRAY) {
					return false;
				}
				return true;
			}
		});

		// There are two routes to presence, and both need dll_external. A non-AFI PHY requires a
		// Stratix 3 family. An AFI PHY accepts a Stratix 3 family or ARRIAII. For example, ARRIAII
		// is present with AFI true and absent with AFI false.
		add(new SmartPort("dqs_offset_delay_ctrl", Wire.EXPORT, IPort.Direction.Input, aModule, "dqs_delay_ctl_width") {

			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);

				if (((Boolean) getModule().getValue("dll_external", Boolean.class)).booleanValue() == true
						&& phy_if_type_afi == false && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				} else if (((Boolean) getModule().getValue("dll_external", Boolean.class)).booleanValue() == true
						&& phy_if_type_afi == true && (DeviceFamilyTool.isStratix3Family(family)
								|| family == IDeviceFamily.EDeviceFamily.ARRIAII)) {
					return true;
				}
				return false;
			}
		});

		// Counts DQS groups by integer division. For example, a 72-bit data width with 8 DQ per
		// DQS gives 9. The constructor computes this once, so later parameter changes do not
		// resize the ports that use it, and a zero divisor throws during construction.
		final int dqs_width = ((Integer) aModule.getValue("mem_if_dwidth", Integer.class))
				/ ((Integer) aModule.getValue("mem_if_dq_per_dqs", Integer.class));

		// All eight hc_scan ports share one presence rule: an AFI PHY, PLL reconfiguration ports
		// enabled, and a Stratix 3 family. All three conditions must hold, and each is read again
		// on every call.
		add(new SmartPort("hc_scan_enable_access", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		// The DQ scan enable is sized like mem_dq, and hc_scan_dout below uses the same width
		// parameter.
		add(new SmartPort("hc_scan_enable_dq", Wire.EXPORT, IPort.Direction.Input, aModule, "mem_if_dwidth",
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}

		});

		// The DM scan enable is sized by mem_if_dm_width and has no check on mem_if_dm_pins_en. It
		// can therefore be present when mem_dm was never added.
		add(new SmartPort("hc_scan_enable_dm", Wire.EXPORT, IPort.Direction.Input, aModule, "mem_if_dm_width",
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		// The dqs, dqs_config, din and update scan inputs are all one bit per DQS group, using the
		// dqs_width computed in the constructor.
		add(new SmartPort("hc_scan_enable_dqs", Wire.EXPORT, IPort.Direction.Input, aModule, dqs_width,
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		add(new SmartPort("hc_scan_enable_dqs_config", Wire.EXPORT, IPort.Direction.Input, aModule, dqs_width,
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		add(new SmartPort("hc_scan_din", Wire.EXPORT, IPort.Direction.Input, aModule, dqs_width,
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		add(new SmartPort("hc_scan_update", Wire.EXPORT, IPort.Direction.Input, aModule, dqs_width,
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		// The scan clock passes no width and is a single scalar input.
		add(new SmartPort("hc_scan_ck", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		add(new SmartPort("hc_scan_dout", Wire.EXPORT, IPort.Direction.Output, aModule, "mem_if_dwidth",
				IPort.VhdlType.STD_LOGIC_VECTOR) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean phy_if_type_afi = (Boolean) getModule().getValue("phy_if_type_afi", Boolean.class);
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);


				if (phy_if_type_afi && pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}

				return false;
			}
		});

		// The reconfiguration ports through pll_reconfig_data_in share one rule: the reconfig
		// ports flag plus a Stratix 2 family. On a Stratix 3 family this set stays absent, and the
		// phase ports further down apply instead.
		add(new SmartPort("pll_reconfig_busy", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig_clk", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig_reset", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig_write_param", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en 
						&& DeviceFamilyTool.isStratix2Family
						(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig_read_param", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		// Counter type and counter parameter are fixed at 4 and 3 bits. They do not depend on any
		// module parameter.
		add(new SmartPort("pll_reconfig_counter_type", Wire.EXPORT, IPort.Direction.Input, aModule, 4) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig_counter_param", Wire.EXPORT, IPort.Direction.Input, aModule, 3) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_reconfig_soft_reset_en_n", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		// The data output and the data input both take their width from the same
		// pll_reconfig_data_size parameter.
		add(new SmartPort("pll_reconfig_data_out", Wire.EXPORT, IPort.Direction.Output, aModule, "pll_reconfig_data_size") {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});
		add(new SmartPort("pll_reconfig_data_in", Wire.EXPORT, IPort.Direction.Input, aModule, "pll_reconfig_data_size") {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix2Family(family)) {
					return true;
				}
				return false;
			}
		});

		// The four phase-stepping ports require the reconfig flag plus a Stratix 3 family. The
		// phase counter select is fixed at 4 bits, and the other three are scalar.
		add(new SmartPort("pll_phasecounterselect", Wire.EXPORT, IPort.Direction.Input, aModule, 4) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_phaseupdown", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}
				return false;
			}
		});

		add(new SmartPort("pll_phasestep", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}
				return false;
			}
		});


		add(new SmartPort("pll_phase_done", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				final boolean pll_reconfig_ports_en = (Boolean) getModule().getValue("pll_reconfig_ports_en",
						Boolean.class);
				if (pll_reconfig_ports_en && DeviceFamilyTool.isStratix3Family(family)) {
					return true;
				}
				return false;
			}
		});

		// The enable port is a PLLReconfigPort rather than a SmartPort, so its presence rule comes
		// from that class and not from an override here.
		add(new PLLReconfigPort("pll_reconfig_enable", Wire.EXPORT, IPort.Direction.Input, aModule));

		// Both aux scan clock outputs depend only on the Stratix 3 family check, so they can be
		// present with PLL reconfiguration disabled.
		add(new SmartPort("aux_scan_clk_reset_n", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				if (DeviceFamilyTool.isStratix3Family(Utils.deviceFamilyFromAnything(getModule().getValue("family",
						String.class)))) {
					return true;
				}
				else {
					return false;
				}

			}
		});

		add(new SmartPort("aux_scan_clk", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				if (DeviceFamilyTool.isStratix3Family(Utils.deviceFamilyFromAnything(getModule().getValue("family",
						String.class)))) {
					return true;
				}
				else {
					return false;
				}

			}
		});

		add(new SmartPort("global_reset_n", Wire.EXPORT, IPort.Direction.Input, aModule));
		// The auto-precharge request follows the controller's auto-precharge enable flag each time
		// isPresent is called.
		add(new SmartPort("local_autopch_req", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				return (Boolean) getModule().getValue("ctl_autopch_en", Boolean.class);
			}
		});

		// The self-refresh request and acknowledge read the same flag, so the pair is always
		// present or absent together.
		add(new SmartPort("local_self_rfsh_req", Wire.EXPORT, IPort.Direction.Input, aModule) {
			public boolean isPresent() {
				return (Boolean) getModule().getValue("ctl_self_refresh_en", Boolean.class);
			}
		});
		add(new SmartPort("local_self_rfsh_ack", Wire.EXPORT, IPort.Direction.Output, aModule) {
			public boolean isPresent() {
				return (Boolean) getModule().getValue("ctl_self_refresh_en", Boolean.class);
			}
		});

		// This block and the next test opposite results of the same DDRx mode check at
		// construction, so a module gets either the power-down request/ack pair or the
		// multicast/refresh-chip/power-down-ack set, never both.
		if (!LocalInterfaceSettings.isDDRxMode(aModule)) {
			add(new SmartPort("local_powerdn_req", Wire.EXPORT, IPort.Direction.Input, aModule) {
				public boolean isPresent() {
					return (Boolean) getModule().getValue("ctl_powerdn_en", Boolean.class);
				}
			});
			add(new SmartPort("local_powerdn_ack", Wire.EXPORT, IPort.Direction.Output, aModule) {
				public boolean isPresent() {
					return (Boolean) getModule().getValue("ctl_powerdn_en", Boolean.class);
				}
			});
		}

		if (LocalInterfaceSettings.isDDRxMode(aModule)) {

			add(new SmartPort("local_multicast_req", Wire.EXPORT, IPort.Direction.Input, aModule) {
				public boolean isPresent() {
					return (Boolean) getModule().getValue("multicast_wr_en", Boolean.class);
				}
			});
			// The refresh chip select is sized per rank like mem_cke. Its isPresent also repeats
			// the DDRx check against the module captured from the constructor.
			add(new SmartPort("local_refresh_chip", Wire.EXPORT, IPort.Direction.Input, aModule, csWidthPerRank) {
				public boolean isPresent() {
					return ((Boolean) getModule().getValue("user_refresh_en", Boolean.class))
							&& (LocalInterfaceSettings.isDDRxMode(aModule));
				}
			});
			// In DDRx mode, this acknowledge follows auto_powerdn_en rather than ctl_powerdn_en,
			// and it has no matching request port.
			add(new SmartPort("local_power_down_ack", Wire.EXPORT, IPort.Direction.Output, aModule) {
				public boolean isPresent() {
					return (Boolean) getModule().getValue("auto_powerdn_en", Boolean.class);
				}
			});
		}


		// The three address/command parity ports are added only for DDR3 with chip_or_dimm equal
		// to Registered DIMM, ignoring case. They carry no override, so the choice is fixed at
		// construction.
		if (EMemoryType.fromString(Utils.paramS(aModule, "MEM_IF_MEMTYPE")) == EMemoryType.DDR3) {
			if (((String) aModule.getValue("chip_or_dimm", String.class)).equalsIgnoreCase("Registered DIMM")) {
				add(new SmartPort("mem_ac_parity", Wire.EXPORT, IPort.Direction.Output, aModule));
				add(new SmartPort("mem_err_out_n", Wire.EXPORT, IPort.Direction.Input, aModule));
				add(new SmartPort("parity_error_n", Wire.EXPORT, IPort.Direction.Output, aModule));
			}
		}


		// Bank information export needs both the export_bank_info flag and DDRx mode. The two
		// output widths come from separate parameters.
		if (Utils.paramB(aModule, "export_bank_info")) {
			if (LocalInterfaceSettings.isDDRxMode(aModule)) {
				add(new SmartPort("bank_information", Wire.EXPORT, IPort.Direction.Output, aModule, "bank_info_width"));
				add(new SmartPort("bank_open", Wire.EXPORT, IPort.Direction.Output, aModule, "bank_open_width"));
			}
		}

	}
}
