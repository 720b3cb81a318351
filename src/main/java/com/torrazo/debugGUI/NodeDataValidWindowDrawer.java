/*
 * Paints one data-valid-window row as a 512-pixel bar. The bar is red, with green boxes over
 * passing sweep steps, white step notches and the node's markers, plus dark grey phase lines when
 * alignment offsets are enabled. Every element is shifted by getPixelOffsets, which adds
 * wd_offset_in_px (the selected phase line's shift) to the tree level offset. paintComponent
 * recomputes that shift before it draws anything.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.IPLLSweep;
import com.torrazo.debugGUI.datatypes.Marker;
import com.torrazo.debugGUI.datatypes.NodeDataValidWindow;

import java.awt.Color;
import java.awt.Graphics;

public class NodeDataValidWindowDrawer extends NodeDrawer {
	NodeDataValidWindow dvwn;
	int wd_offset_in_px = 0;
	/**
	 * Copied only when alignment offsets are enabled, and indexed like
	 * getAlignmentsOffsetPhaseLines; it stays null otherwise.
	 */
	float [] alignments_slider_offset=null;

	public NodeDataValidWindowDrawer(NodeDataValidWindow dvwn, int pixeloffset, int pixel_offset_data, float[] alignments_slider_offset) {
		super(dvwn.getNumberOfSteps(), pixeloffset, pixel_offset_data);

		this.dvwn = dvwn;
		if (dvwn.isAlignmentsOffsetEnabled()) {
			this.alignments_slider_offset = alignments_slider_offset.clone();
			int i = dvwn.getAlignmentsOffsetIndex();
			// Example: with 16 steps, a phase line at 4.0 and a slider offset of 0.5 give 4.5 / 16
			// * 512 = 144 pixels of shift.
			wd_offset_in_px = conversionStep2Pixel_X_OutOfRangeAllowed(dvwn.getAlignmentsOffsetPhaseLines()[i]+alignments_slider_offset[i]); //in pixel
		}
	}


	@Override
	public int getPixelOffsets() {
		return tree_level_offset + wd_offset_in_px;
	}

	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Color c = this.getBackground();

		if (!dvwn.hasDataValidWindowData()) {
			return; //no data
		}
		if (dvwn.isAlignmentsOffsetEnabled()) {
			int i = dvwn.getAlignmentsOffsetIndex();
			wd_offset_in_px = conversionStep2Pixel_X_OutOfRangeAllowed(dvwn.getAlignmentsOffsetPhaseLines()[i]+alignments_slider_offset[i]); //in pixel
			this.setBackground(Color.WHITE);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, DATAVALIDWINDOWNODE_WIDTH*2, DATAVALIDWINDOWNODE_HEIGHT+5); //full draw
		} else {
			wd_offset_in_px = 0;
			this.setBackground(Color.BLACK);
			//the pixel offset is added to the width so the whole bar area gets painted
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, DATAVALIDWINDOWNODE_WIDTH+getPixelOffsets(), DATAVALIDWINDOWNODE_HEIGHT);   //title line
		}

		this.getBounds(rb);

		g.setColor(Color.RED);
		//main bar
		g.fillRect(getPixelOffsets(), 0, DATAVALIDWINDOWNODE_WIDTH, DATAVALIDWINDOWNODE_HEIGHT); //main area, fill whole with one color only
		g.setColor(Color.GREEN);

		// Each step k is drawn from its offset start to its offset end. The sweep results at index
		// k and at the next index (wrapping to 0 after the last step) choose the box. With 16
		// steps each step is 32 pixels wide, so PASSED then PASSED fills 32 pixels plus a quarter
		// (8) more. PASSED then FAILED fills only the 8-pixel quarter, and any other pair leaves
		// the step red.
		for (int k = 0; k < this.number_of_step; ++k) {
			int array_start = getBoxStartArray(k);
			int array_stop = getBoxStopArray(k);
			int data_start = getBoxOffsetedStartGuiStep(k);
			int data_stop = getBoxOffsetedStopGuiStep(k);
			int start_pixel = conversionStep2Pixel_X(data_start);
			int stop_pixel = conversionStep2Pixel_X(data_stop);
			int len_bar = stop_pixel - start_pixel;
			int start_pixel_add = getPixelOffsets();
			int start_pixel_bar = start_pixel +start_pixel_add;
			int stop_pixel_bar = stop_pixel + start_pixel_add + len_bar / 4; // add 1/4 of the box delay
			if ((this.dvwn.getSweep()[array_start] == IPLLSweep.DVWResult.PASSED) && (this.dvwn.getSweep()[array_stop] == IPLLSweep.DVWResult.PASSED))
			{
				//paint LARGE box
				g.fillRect(start_pixel_bar, 0, stop_pixel_bar - start_pixel_bar, DATAVALIDWINDOWNODE_HEIGHT);
			} else if ((this.dvwn.getSweep()[array_start] == IPLLSweep.DVWResult.PASSED) && (this.dvwn.getSweep()[array_stop] == IPLLSweep.DVWResult.FAILED)){
				//paint SMALL box
				g.fillRect(start_pixel_bar, 0, len_bar / 4, DATAVALIDWINDOWNODE_HEIGHT);
			}
		}
		g.setColor(Color.WHITE);

		for (int i = 0; i <= this.number_of_step; ++i) {
			int start_pixel = conversionStep2Pixel_X(i);
			int start_pixel_bar = start_pixel + getPixelOffsets();
			//paint step notches, 2 pixels wide
			g.fillRect(start_pixel_bar-1, 0, 2, DATAVALIDWINDOWNODE_STEPNOTCH);
		}
		//display the marker
		for (Marker m : this.dvwn.getMarkers()) {
			int start_pixel_m = conversionStep2Pixel_XwithOffset(m.position);
			m.paintComponent(g, start_pixel_m+getPixelOffsets(), DATAVALIDWINDOWNODE_HEIGHT/2);
		}
		//outline the bar and clear the right side
		g.setColor(Color.BLACK);
		g.drawRect(getPixelOffsets(), 0, DATAVALIDWINDOWNODE_WIDTH-1, DATAVALIDWINDOWNODE_HEIGHT-1);
		g.setColor(Color.WHITE);
		g.fillRect(getPixelOffsets()+DATAVALIDWINDOWNODE_WIDTH-1, 0, 1000, DATAVALIDWINDOWNODE_HEIGHT);


		if (dvwn.isAlignmentsOffsetEnabled()) {
			g.setColor(Color.DARK_GRAY);
			float [] offsets2 = dvwn.getAlignmentsOffsetPhaseLines();
			for (int i = 0; i < offsets2.length; ++i) {
				int wd_offset_in_px2 = conversionStep2Pixel_X_OutOfRangeAllowed(offsets2[i]+alignments_slider_offset[i]);
				// Uses tree_level_offset rather than getPixelOffsets, so each phase line sits at
				// its own computed position instead of being shifted again by the selected line's
				// offset.
				g.fillRect(tree_level_offset+wd_offset_in_px2-1, 0, 3, DATAVALIDWINDOWNODE_HEIGHT-1);
			}
		}
		g.setColor(c);

	}

	int getBoxStartArray(int k) {return k;}
	int getBoxStopArray(int k) {if (k == number_of_step - 1) return 0 ; else return k + 1;}
	/**
	 * Wraps the offset step into 0..number_of_step-1. With 16 steps, an offset of -1 maps step 0
	 * to 15, and an offset of 2 maps step 15 to 1.
	 */
	int getBoxOffsetedStartGuiStep(int k) {k = k + dvw_content_offset; if (k < 0) k = this.number_of_step + k;if (k >= this.number_of_step) k = k % this.number_of_step; return k;}
	 /**
	  * The end may equal number_of_step, so a box ending at the right edge stays there. With 16
	  * steps and offset 0, step 15 ends at 16 (512 pixels), and with offset -1 step 0's end of 0
	  * becomes 16.
	  */
	 int getBoxOffsetedStopGuiStep(int k) {k = k + 1 + dvw_content_offset;if (k <= 0) k = this.number_of_step + k;if (k > this.number_of_step) k = k % this.number_of_step; return k;}



}
