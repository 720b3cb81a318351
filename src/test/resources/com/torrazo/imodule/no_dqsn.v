// Test data: the retrieval info of an ALTMEMPHY variation "no_dqsn", as IP Toolbench writes it
// into the variation file; read by com.torrazo.imodule tests through VariationFileXMLReader.
// Retrieval info: <?xml version="1.0"?>
// Retrieval info: <MEGACORE title="ALTMEMPHY" version="9.1" build="222" iptb_version="1.3.0 Build 222" format_version="120" >
// Retrieval info:  <NETLIST_SECTION class="altera.ipbu.flowbase.netlist.model.DDRPHYMVCModel" active_core="no_dqsn_alt_mem_phy" >
// Retrieval info:   <STATIC_SECTION>
// Retrieval info:    <PRIVATES>
// Retrieval info:     <NAMESPACE name = "parameterization">
// Retrieval info:      <PRIVATE name = "family" value="Stratix III" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "speed_grade" value="3" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_memtype" value="DDR2 SDRAM" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_clk_mhz" value="267.0" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "pll_ref_clk_mhz" value="100.0" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "local_if_drate" value="Half" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_dwidth" value="16" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_dq_per_dqs" value="8" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_cs_width" value="1" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_clk_pair_count" value="1" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_tcl" value="4.0" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_bl" value="4" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_dqsn_en" value="false" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "phy_if_type_afi" value="true" type="STRING" enable="1" />
// Retrieval info:     </NAMESPACE>
// Retrieval info:    </PRIVATES>
// Retrieval info:   </STATIC_SECTION>
// Retrieval info:  </NETLIST_SECTION>
// Retrieval info: </MEGACORE>
