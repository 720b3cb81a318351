// Test data: the retrieval info of an ALTMEMPHY variation "amp_qdrii_ckn", as IP Toolbench writes it
// into the variation file; read by com.torrazo.imodule tests through VariationFileXMLReader.
// Retrieval info: <?xml version="1.0"?>
// Retrieval info: <MEGACORE title="ALTMEMPHY" version="9.1" build="222" iptb_version="1.3.0 Build 222" format_version="120" >
// Retrieval info:  <NETLIST_SECTION class="altera.ipbu.flowbase.netlist.model.DDRPHYMVCModel" active_core="amp_qdrii_ckn_alt_mem_phy" >
// Retrieval info:   <STATIC_SECTION>
// Retrieval info:    <PRIVATES>
// Retrieval info:     <NAMESPACE name = "parameterization">
// Retrieval info:      <PRIVATE name = "family" value="Stratix IV" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "speed_grade" value="2" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_memtype" value="QDRII SRAM" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_clk_mhz" value="300.0" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "pll_ref_clk_mhz" value="100.0" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "local_if_drate" value="Half" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_dwidth" value="18" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_dq_per_dqs" value="9" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_clk_pair_count" value="1" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_tcl" value="2.0" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "mem_if_pseudo_x36" value="Disabled" type="STRING" enable="1" />
// Retrieval info:      <PRIVATE name = "phy_if_type_afi" value="true" type="STRING" enable="1" />
// Retrieval info:     </NAMESPACE>
// Retrieval info:    </PRIVATES>
// Retrieval info:   </STATIC_SECTION>
// Retrieval info:  </NETLIST_SECTION>
// Retrieval info: </MEGACORE>
