/*
 * Paints the scale row for a data-valid-window bar: black notches at the key positions, and light
 * grey tick marks stepping outward from the zero position towards the minimum and maximum. It can
 * also print distance values on those ticks, and always draws the dark grey named labels. All
 * positions go through NodeDrawer's content-offset conversion and are shifted by getPixelOffsets.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.awt.Color;
import java.awt.Graphics;

public class NodeKeysDrawer extends NodeDrawer {

	IPLLSweep.DVWKeys keys;
	public boolean centered = false;

	public NodeKeysDrawer(IPLLSweep.DVWKeys dvwn, int pixeloffset, int pixel_offset_data) {
		super(dvwn.getWidth(), pixeloffset, pixel_offset_data);
		this.keys = dvwn;
	}

	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Color c = this.getBackground();
		this.setBackground(Color.WHITE);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, DATAVALIDWINDOWNODE_WIDTH+getPixelOffsets(), DATAVALIDWINDOWNODE_HEIGHT+5); //main area

		this.getBounds(rb);

		g.setColor(Color.WHITE);
		g.fillRect(getPixelOffsets(), 0, DATAVALIDWINDOWNODE_WIDTH, DATAVALIDWINDOWNODE_HEIGHT+5); //main area

		g.setColor(Color.BLACK);
		for (Object notche : this.keys.getImportantNotchesPositions()) {
			int pixel_bar = this.conversionStep2Pixel_XwithOffset(((IPLLSweep.DVWKeysPosition) notche).gui_position);
			g.fillRect(getPixelOffsets()+pixel_bar-1, 0, 3, 4);
		}
		g.setColor(Color.LIGHT_GRAY);
		// Integer division rounds the spacing to a multiple of 5: 16 steps give (0 + 1) * 5 = 5,
		// and 64 steps give (1 + 1) * 5 = 10.
		int display_value = (this.number_of_step / 8 / 5 + 1) * 5; //notch spacing in steps, a multiple of 5
		// move to left
		boolean intermediary = this.keys.displayIntermediaryNotches();
		// Intermediary Notches with lighter grey color
		if ((this.keys.min_set) && (this.keys.zero_set)) {
			int offset = this.keys.zero_gui_position-display_value;
			int display_value1 = display_value;

			// Ticks stop strictly before the minimum. The printed value grows by the spacing at
			// each tick, so the labels read 10, 20, 30 moving away from zero in either direction.
			while (offset > this.keys.min_gui_position) {
				int pixel_bar = this.conversionStep2Pixel_XwithOffset(offset);
				g.fillRect(getPixelOffsets()+pixel_bar-1, 0, 3, 4);
				if (intermediary) {
					g.drawString("" + display_value1, getPixelOffsets()+pixel_bar - ("" + display_value1).length()/2, 14);
				}
				offset -= display_value;
				display_value1+=display_value;
			}
		}
		// move to right
		if ((this.keys.max_set) && (this.keys.zero_set)) {
			int offset = this.keys.zero_gui_position+display_value;
			int display_value1 = display_value;

			while (offset < this.keys.max_gui_position) {
				int pixel_bar = this.conversionStep2Pixel_XwithOffset(offset);
				g.fillRect(getPixelOffsets()+pixel_bar-1, 0, 3, 4);
				if (intermediary) {
					g.drawString("" + display_value1, getPixelOffsets()+pixel_bar - ("" + display_value1).length()/2, 14);
				}
				offset += display_value;
				display_value1+=display_value;
			}
		}
		// important labels
		g.setColor(Color.DARK_GRAY);
		for (IPLLSweep.DVWKeysLabel label : this.keys.getLabels()) {
			int pixel_bar = this.conversionStep2Pixel_XwithOffset(label.gui_position);
			// Text width is estimated at 6 pixels per character so the label is centred on its
			// position; a 4-character label starts 12 pixels to the left.
			int len = ((label.label.length())*6);
			g.drawString(label.label, getPixelOffsets()+pixel_bar - len/2, 14);
		}

		//draw right side out of frame
		g.setColor(Color.WHITE);
		g.fillRect(getPixelOffsets()+DATAVALIDWINDOWNODE_WIDTH-1, 0, 1000, DATAVALIDWINDOWNODE_HEIGHT);

		g.setColor(c);
	}

}
