/*
 * Computes word offsets for a header area in on-chip memory. calc_iram_address first builds a
 * t_header_sizing_R of rounded-up region sizes from the per-pin and per-group word counts. It then
 * fills the caller's t_base_hdr_addresses_R by laying regions end to end, each starting at the
 * previous start plus that region's size plus one spacer word. The record should come from
 * t_base_hdr_addresses_R.def, which allocates the 15-entry per-chip-select arrays written here.
 * The version argument picks one of two layouts, and the last offset fixes how many address bits
 * are needed.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IRamDecode {
	private final static int c_bits_per_byte = 8;
	/**
	 * Size of the leading header; it is both the first region offset base_hdr and the divisor
	 * passed to the sizing helper.
	 */
	private static final int C_IHI_SIZE = 8;

	/**
	 * Fills r in place and returns the same object. c_mem_if_num_cs_width must be between 1 and
	 * 15, the length of the arrays that def allocates.
	 */
	public static t_base_hdr_addresses_R calc_iram_address(t_base_hdr_addresses_R r, int p_disp, File prop_file,
			int c_words_per_dq_pin, int c_words_per_dqs_group, int c_mem_chip_select_bits, int c_max_steps_per_phase,
			final int c_groups_per_phase, int c_mem_if_num_cs_width, IPLLSweep.EVersion p_version) {

		// The property file is read only when p_disp is 0; any other value goes straight to the
		// layout.
		if (p_disp == 0) {
			InputStream fIn;
			try {
				Properties prop_lib = new Properties();
				fIn = new FileInputStream(prop_file);
				prop_lib.load(fIn);
				fIn.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Both failures print the stack trace and become an unchecked RuntimeException, so
				// callers declare no checked exception.
				throw new RuntimeException("Horrible error!  Couldn't find parameter file.");
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("Horrible error!  Couldn't find parameter file.");
			}

		} 

		{
			{
				t_header_sizing_R r_sizing = new t_header_sizing_R();
				// c_mem_chip_select_bits fills the helper's per-phase bit count, and C_IHI_SIZE
				// fills its header-size divisor.
				r_sizing = t_header_sizing_R.def(r_sizing, c_words_per_dq_pin, c_words_per_dqs_group,
						c_mem_chip_select_bits, C_IHI_SIZE);
				// Versions at or above this threshold use the per-chip-select layout; older ones
				// take the single-set layout in the else branch.
				if (p_version.version >= IPLLSweep.EVersion.QUARTUS_90sp2.version) {
					// Number of 32-bit words for one bit per group per step, rounded up: 4 groups
					// times 10 steps is 40 bits, and (40+31)/32 = 2.
					int c_packed_group_word = (c_groups_per_phase * c_max_steps_per_phase + 31) / 32;
					r.base_hdr = C_IHI_SIZE;

					// With one chip select the two setting words get no space of their own and are
					// later aliased to the chip-select-0 results; with several, both setting
					// regions come before the results.
					if (c_mem_if_num_cs_width == 1) {
						r.wl_phs_result[0] = r.base_hdr;
					} else {
						r.wl_phs_setting = r.base_hdr;
						r.wl_dly_setting = r.wl_phs_setting + r_sizing.nibble_per_dqs_group + 1;
						r.wl_phs_result[0] = r.wl_dly_setting + r_sizing.nibble_per_dqs_group + 1;
					}
					// Each region starts one word past the end of the previous one: with base_hdr
					// 8 and nibble_per_dqs_group 1, wl_phs_sweep lands at 8+1+1 = 10.
					r.wl_phs_sweep[0] = r.wl_phs_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.wl_dly_result[0] = r.wl_phs_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.wl_dly_sweep[0] = r.wl_dly_result[0] + r_sizing.nibble_per_dqs_group + 1;
					// Span of one chip select's four write-leveling regions, two nibble-sized and
					// two word-sized, plus four spacers: nibble 1 and word 8 give 2+16+4 = 22.
					r.wl_size_per_cs = 2 * r_sizing.nibble_per_dqs_group + 2 * r_sizing.word_per_dqs_group + 4;
					if (c_mem_if_num_cs_width == 1) {
						r.wl_dly_setting = r.wl_dly_result[0];
						r.wl_phs_setting = r.wl_phs_result[0];
					} else {
						int _cs_idx;

						// Each later chip select repeats chip select 0's layout shifted by whole
						// steps, so chip select k starts k times wl_size_per_cs after chip select
						// 0.
						for (_cs_idx = 1; _cs_idx < c_mem_if_num_cs_width; _cs_idx++) {
							r.wl_phs_result[_cs_idx] = r.wl_phs_result[_cs_idx - 1] + r.wl_size_per_cs;

							r.wl_phs_sweep[_cs_idx] = r.wl_phs_sweep[_cs_idx - 1] + r.wl_size_per_cs;

							r.wl_dly_result[_cs_idx] = r.wl_dly_result[_cs_idx - 1] + r.wl_size_per_cs;

							r.wl_dly_sweep[_cs_idx] = r.wl_dly_sweep[_cs_idx - 1] + r.wl_size_per_cs;
						}

					} 
					// Measured from wl_phs_result[0], so the read regions begin after every chip
					// select's write-leveling block.
					r.rdsk_rsc_phs_result = r.wl_phs_result[0] + c_mem_if_num_cs_width * r.wl_size_per_cs;

					r.rdsk_rsc_phs_sweep = r.rdsk_rsc_phs_result + r_sizing.word_per_dqs_group + 1;
					r.rdsk_rsc_1t_sweep = r.rdsk_rsc_phs_sweep + r_sizing.bit_per_phase_per_group + 1;

					r.rrp_rsc_phs_result = r.rdsk_rsc_1t_sweep + r_sizing.bit_per_dqs_group + 1;
					r.rrp_rsc_phs_sweep = r.rrp_rsc_phs_result + r_sizing.nibble_per_dqs_group + 1;

					r.rpcs_rsc_1t_sweep = r.rrp_rsc_phs_sweep + r_sizing.bit_per_phase_per_group + 1;

					r.was_dq_1t_patt = r.rpcs_rsc_1t_sweep + r_sizing.bit_per_dqs_group + 1;

					r.was_ac_lat_patt = r.was_dq_1t_patt + r_sizing.bit_per_dqs_group + 1;
					// Same choice as for the write-leveling settings: separate setting regions
					// only when there are several chip selects.
					if (c_mem_if_num_cs_width == 1) {
						r.pdsk_phs_lead_sweep[0] = r.was_ac_lat_patt + r_sizing.nibble_per_dqs_group + 1;
					} else {
						r.pdsk_phs_lead_setting = r.was_ac_lat_patt + r_sizing.nibble_per_dqs_group + 1;
						r.pdsk_dly_lead_setting = r.pdsk_phs_lead_setting + r_sizing.nibble_per_dqs_group + 1;
						r.pdsk_phs_lead_sweep[0] = r.pdsk_dly_lead_setting + r_sizing.nibble_per_dqs_group + 1;
					}
					r.pdsk_phs_lead_result[0] = r.pdsk_phs_lead_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.pdsk_dly_lead_sweep[0] = r.pdsk_phs_lead_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.pdsk_dly_lead_result[0] = r.pdsk_dly_lead_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.pdsk_final_phs_lead_result[0] = r.pdsk_dly_lead_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.pdsk_final_dly_lead_result[0] = r.pdsk_final_phs_lead_result[0] + r_sizing.nibble_per_dqs_group
							+ 1;

					// Span of one chip select's six regions: four nibble-sized, two word-sized,
					// and six spacer words.
					r.pdsk_size_per_cs = 4 * r_sizing.nibble_per_dqs_group + 2 * r_sizing.word_per_dqs_group + 6;
						if (c_mem_if_num_cs_width == 1) {
							r.pdsk_phs_lead_setting = r.pdsk_final_phs_lead_result[0];
							r.pdsk_dly_lead_setting = r.pdsk_final_dly_lead_result[0];
						} else {
							int _cs_idx;
							for (_cs_idx = 1; _cs_idx < c_mem_if_num_cs_width; _cs_idx++) {
								r.pdsk_phs_lead_sweep[_cs_idx] = r.pdsk_phs_lead_sweep[_cs_idx - 1] + r.pdsk_size_per_cs;
								r.pdsk_phs_lead_result[_cs_idx] = r.pdsk_phs_lead_result[_cs_idx - 1] + r.pdsk_size_per_cs;
								r.pdsk_dly_lead_sweep[_cs_idx] = r.pdsk_dly_lead_sweep[_cs_idx - 1] + r.pdsk_size_per_cs;
								r.pdsk_dly_lead_result[_cs_idx] = r.pdsk_dly_lead_result[_cs_idx - 1] + r.pdsk_size_per_cs;
								r.pdsk_final_phs_lead_result[_cs_idx] = r.pdsk_final_phs_lead_result[_cs_idx - 1]
										+ r.pdsk_size_per_cs;
								r.pdsk_final_dly_lead_result[_cs_idx] = r.pdsk_final_dly_lead_result[_cs_idx - 1]
										+ r.pdsk_size_per_cs;
							}
						} 

					// Starts after the last chip select's final delay result so nothing overlaps
					// any chip select's block; a width of 0 would index -1 here.
					r.rdsk_btp_t7_result = r.pdsk_final_dly_lead_result[c_mem_if_num_cs_width - 1]
							+ r_sizing.nibble_per_dqs_group + 1;
					r.rdsk_btp_t1_result = r.rdsk_btp_t7_result + r_sizing.byte_per_dqs_group + 1;
					r.rdsk_btp_t_sweep = r.rdsk_btp_t1_result + r_sizing.byte_per_dq_pin + 1;

					r.rdsk_mpr_t7_result = r.rdsk_btp_t_sweep + r_sizing.word_per_dq_pin + 1;
					r.rdsk_mpr_t1_result = r.rdsk_mpr_t7_result + r_sizing.byte_per_dqs_group + 1;
					r.rdsk_mpr_t_sweep = r.rdsk_mpr_t1_result + r_sizing.byte_per_dq_pin + 1;
					
					r.wdsk_dm_result = r.rdsk_mpr_t_sweep + r_sizing.word_per_dq_pin + 1;
					// Half a word per group, rounded down by integer division: 7 words gives 3.
					r.wdsk_dm_sweep = r.wdsk_dm_result + r_sizing.word_per_dqs_group / 2 + 1;
					// Sized as c_packed_group_word words for each group word.
					r.wdsk_dq_result = r.wdsk_dm_sweep + r_sizing.word_per_dqs_group * c_packed_group_word + 1;
					r.wdsk_dq_sweep = r.wdsk_dq_result + r_sizing.word_per_dq_pin / 2 + 1;
					r.tracking_result = r.wdsk_dq_sweep + r_sizing.word_per_dq_pin * c_packed_group_word + 1;
					r.last_header = r.tracking_result + r_sizing.tracking_result_size + 1;
					// The highest offset assigned, one past last_header.
					r.safe_dummy = r.last_header + 1;
					int c_required_addr_bits = 0;
					int _foo = r.safe_dummy;
					// Counts the binary digits of safe_dummy by halving until 0: 100 runs 50, 25,
					// 12, 6, 3, 1, 0, giving 7 bits, which reach offsets 0 to 127.
					while (_foo >= 1) {
						c_required_addr_bits++;
						_foo = _foo / 2;
					}
					r.required_addr_bits = c_required_addr_bits;
				} else {
					int c_packed_group_word = (c_groups_per_phase * c_max_steps_per_phase + 31) / 32;
					r.base_hdr = C_IHI_SIZE;
					r.wl_phs_result[0] = r.base_hdr;
					r.wl_phs_sweep[0] = r.wl_phs_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.wl_dly_result[0] = r.wl_phs_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.wl_dly_sweep[0] = r.wl_dly_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.wl_dly_setting = r.wl_dly_result[0];
					r.wl_phs_setting = r.wl_phs_result[0];

					// Here the read regions follow wl_dly_sweep after one word-sized gap instead
					// of after a run of chip-select blocks.
					r.rdsk_rsc_phs_result = r.wl_dly_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.rdsk_rsc_phs_sweep = r.rdsk_rsc_phs_result + r_sizing.word_per_dqs_group + 1;
					r.rdsk_rsc_1t_sweep = r.rdsk_rsc_phs_sweep + r_sizing.bit_per_phase_per_group + 1;
					
					r.rrp_rsc_phs_result = r.rdsk_rsc_1t_sweep + r_sizing.bit_per_dqs_group + 1;
					r.rrp_rsc_phs_sweep = r.rrp_rsc_phs_result + r_sizing.nibble_per_dqs_group + 1;
					
					r.rpcs_rsc_1t_sweep = r.rrp_rsc_phs_sweep + r_sizing.bit_per_phase_per_group + 1;
					
					r.was_dq_1t_patt = r.rpcs_rsc_1t_sweep + r_sizing.bit_per_dqs_group + 1;
					
					r.was_ac_lat_patt = r.was_dq_1t_patt + r_sizing.bit_per_dqs_group + 1;
					r.pdsk_phs_lead_sweep[0] = r.was_ac_lat_patt + r_sizing.nibble_per_dqs_group + 1;
					r.pdsk_phs_lead_result[0] = r.pdsk_phs_lead_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.pdsk_dly_lead_sweep[0] = r.pdsk_phs_lead_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.pdsk_dly_lead_result[0] = r.pdsk_dly_lead_sweep[0] + r_sizing.word_per_dqs_group + 1;
					r.pdsk_final_phs_lead_result[0] = r.pdsk_dly_lead_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.pdsk_final_dly_lead_result[0] = r.pdsk_final_phs_lead_result[0] + r_sizing.nibble_per_dqs_group
							+ 1;
					r.pdsk_phs_lead_setting = r.pdsk_final_phs_lead_result[0];
					r.pdsk_dly_lead_setting = r.pdsk_final_dly_lead_result[0];
					
					r.rdsk_btp_t7_result = r.pdsk_final_dly_lead_result[0] + r_sizing.nibble_per_dqs_group + 1;
					r.rdsk_btp_t1_result = r.rdsk_btp_t7_result + r_sizing.byte_per_dqs_group + 1;
					r.rdsk_btp_t_sweep = r.rdsk_btp_t1_result + r_sizing.byte_per_dq_pin + 1;

					r.rdsk_mpr_t7_result = r.rdsk_btp_t_sweep + r_sizing.word_per_dq_pin + 1;
					r.rdsk_mpr_t1_result = r.rdsk_mpr_t7_result + r_sizing.byte_per_dqs_group + 1;
					r.rdsk_mpr_t_sweep = r.rdsk_mpr_t1_result + r_sizing.byte_per_dq_pin + 1;
					
					r.wdsk_dm_result = r.rdsk_mpr_t_sweep + r_sizing.word_per_dq_pin + 1;
					r.wdsk_dm_sweep = r.wdsk_dm_result + r_sizing.word_per_dqs_group / 2 + 1;
					r.wdsk_dq_result = r.wdsk_dm_sweep + r_sizing.word_per_dqs_group * c_packed_group_word + 1;
					r.wdsk_dq_sweep = r.wdsk_dq_result + r_sizing.word_per_dq_pin / 2 + 1;
					r.tracking_result = r.wdsk_dq_sweep + r_sizing.word_per_dq_pin * c_packed_group_word + 1;
					r.last_header = r.tracking_result + r_sizing.tracking_result_size + 1;
					r.safe_dummy = r.last_header + 1;
					int c_required_addr_bits = 0;
					int _foo = r.safe_dummy;
					while (_foo >= 1) {
						c_required_addr_bits++;
						_foo = _foo / 2;
					}
					r.required_addr_bits = c_required_addr_bits;
				} 
			} 
		}
		return r;
	}

	/**
	 * Mutable record of word offsets, one field per header region; the array fields hold one entry
	 * per chip select.
	 */
	public static class t_base_hdr_addresses_R {
		public int base_hdr;
		public int wl_phs_setting;
		public int wl_dly_setting;
		public int wl_phs_result[];
		public int wl_phs_sweep[];
		public int wl_dly_result[];
		public int wl_dly_sweep[];
		public int wl_size_per_cs;

		public int rdsk_rsc_phs_result;
		public int rdsk_rsc_phs_sweep;
		public int rdsk_rsc_1t_sweep;
		public int rrp_rsc_phs_result;
		public int rrp_rsc_phs_sweep;
		public int rpcs_rsc_1t_sweep;
		public int was_dq_1t_patt;
		public int was_ac_lat_patt;
		public int pdsk_phs_lead_setting;
		public int pdsk_dly_lead_setting;
		public int pdsk_phs_lead_result[];
		public int pdsk_phs_lead_sweep[];
		public int pdsk_dly_lead_result[];
		public int pdsk_dly_lead_sweep[];
		public int pdsk_final_phs_lead_result[];
		public int pdsk_final_dly_lead_result[];
		public int pdsk_size_per_cs;

		public int rdsk_btp_t7_result;
		public int rdsk_btp_t1_result;
		public int rdsk_btp_t_sweep;

		public int rdsk_mpr_t7_result;
		public int rdsk_mpr_t1_result;
		public int rdsk_mpr_t_sweep;

		public int wdsk_dm_result;
		public int wdsk_dm_sweep;
		public int wdsk_dq_result;
		public int wdsk_dq_sweep;
		public int tracking_result;
		public int last_header;
		public int safe_dummy;

		public int required_addr_bits;

		/**
		 * Resets r in place: scalars to 0, required_addr_bits to 1, and fresh 15-entry arrays,
		 * which cap how many chip selects the layout can hold.
		 */
		public static t_base_hdr_addresses_R def(t_base_hdr_addresses_R r) {
			r.base_hdr = 0;
			r.wl_phs_setting = 0;
			r.wl_dly_setting = 0;
			r.wl_phs_result = new int[15];
			r.wl_phs_sweep = new int[15];
			r.wl_dly_result = new int[15];
			r.wl_dly_sweep = new int[15];
			r.wl_size_per_cs = 0;

			r.rdsk_rsc_phs_result = 0;
			r.rdsk_rsc_phs_sweep = 0;
			r.rdsk_rsc_1t_sweep = 0;
			r.rrp_rsc_phs_result = 0;
			r.rrp_rsc_phs_sweep = 0;
			r.rpcs_rsc_1t_sweep = 0;
			r.was_dq_1t_patt = 0;
			r.was_ac_lat_patt = 0;
			r.pdsk_phs_lead_setting = 0;
			r.pdsk_dly_lead_setting = 0;
			r.pdsk_phs_lead_result = new int[15];
			r.pdsk_phs_lead_sweep = new int[15];
			r.pdsk_dly_lead_result = new int[15];
			r.pdsk_dly_lead_sweep = new int[15];
			r.pdsk_final_phs_lead_result = new int[15];
			r.pdsk_final_dly_lead_result = new int[15];
			r.pdsk_size_per_cs = 0;
			r.rdsk_btp_t7_result = 0;
			r.rdsk_btp_t1_result = 0;
			r.rdsk_btp_t_sweep = 0;
			r.rdsk_mpr_t7_result = 0;
			r.rdsk_mpr_t1_result = 0;
			r.rdsk_mpr_t_sweep = 0;
			r.wdsk_dm_sweep = 0;
			r.wdsk_dq_sweep = 0;
			r.tracking_result = 0;
			r.last_header = 0;
			r.safe_dummy = 0;
			r.required_addr_bits = 1;
			return r;
		}
	}

	/**
	 * Region sizes in 32-bit words, rounded up at 32 bits, 8 nibbles or 4 bytes per word.
	 */
	public static class t_header_sizing_R {
		public int bit_per_dqs_group;
		public int nibble_per_dqs_group;
		public int byte_per_dqs_group;
		public int word_per_dqs_group;
		public int bit_per_dq_pin;
		public int nibble_per_dq_pin;
		public int byte_per_dq_pin;
		public int word_per_dq_pin;
		public int bit_per_byte;
		public int nibble_per_byte;
		public int byte_per_byte;
		public int word_per_byte;
		public int bit_per_phase_per_pin;
		public int bit_per_phase_per_group;
		public int tracking_result_size;

		/**
		 * Each division rounds up by adding the divisor minus one: 18 words per group gives 1
		 * bit-word, 3 nibble-words, 5 byte-words and 18 words.
		 */
		public static t_header_sizing_R def(t_header_sizing_R r, final int c_words_per_dq_pin, final int c_words_per_dqs_group, final int c_bits_per_phase, final int c_ihi_size) {

			// Rounds c_words_per_dq_pin up by c_ihi_size: with the 8 passed in, 10 words gives
			// (7+10)/8 = 2.
			final int c_bytes_per_phase = (c_ihi_size - 1 + c_words_per_dq_pin) / c_ihi_size;
			r.bit_per_dqs_group = (c_words_per_dqs_group + 31) / 32;
			r.nibble_per_dqs_group = (c_words_per_dqs_group + 7) / 8;
			r.byte_per_dqs_group = (c_words_per_dqs_group + 3) / 4;
			r.word_per_dqs_group = c_words_per_dqs_group;
			r.bit_per_dq_pin = (c_words_per_dq_pin + 31) / 32;
			r.nibble_per_dq_pin = (c_words_per_dq_pin + 7) / 8;
			r.byte_per_dq_pin = (c_words_per_dq_pin + 3) / 4;
			r.word_per_dq_pin = c_words_per_dq_pin;
			// 32-bit words per phase, rounded up, multiplied by the pin's word count.
			r.bit_per_phase_per_pin = ((c_bits_per_phase + 31) / 32) * c_words_per_dq_pin;
			r.bit_per_phase_per_group = ((c_bits_per_phase + 31) / 32) * c_words_per_dqs_group;
			r.bit_per_byte = (c_bytes_per_phase + 31) / 32;
			r.nibble_per_byte = (c_bytes_per_phase + 7) / 8;
			r.byte_per_byte = (c_bytes_per_phase + 3) / 4;
			r.word_per_byte = c_bytes_per_phase;
			// A fixed size that does not depend on any input.
			r.tracking_result_size = 6;
			return r;
		}
	}

}
