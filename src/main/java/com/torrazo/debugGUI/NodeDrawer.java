/*
 * Base panel for the tree's bar rows. It holds the step count and two offsets, and maps a step
 * position to an x pixel across a 512-pixel width as step / number_of_step * 512, truncated to
 * int. Subclasses add getPixelOffsets to every x they draw.
 */
package com.torrazo.debugGUI;

import java.awt.Rectangle;

import javax.swing.JPanel;

public abstract class NodeDrawer extends JPanel {
	Rectangle rb;

	int number_of_step = 0;

	public final static int DATAVALIDWINDOWNODE_HEIGHT = 12;
	public final static int DATAVALIDWINDOWNODE_WIDTH = 512;
	public final static int DATAVALIDWINDOWNODE_MARGIN = 2;
	public final static int DATAVALIDWINDOWNODE_STEPNOTCH = 8;	//height of a step notch, in px
	public final static int DATAVALIDWINDOWNODE_WIDTHMARKER = 8;

	int tree_level_offset = 0; //horizontal pixel offset of the drawing
	int dvw_content_offset = 0; //circular step offset of the drawn content

	public NodeDrawer(int number_of_step, int tree_level_offset, int dvw_content_offset) {
		super();
		this.number_of_step = number_of_step;
		setOpaque(true);
		rb = new Rectangle(0, 0, 1, 1);

		this.tree_level_offset=tree_level_offset;
		this.dvw_content_offset = dvw_content_offset;
	}

	public int conversionStep2Pixel_X_OutOfRangeAllowed(float step_delta) {
		return (int) ((step_delta / this.number_of_step * DATAVALIDWINDOWNODE_WIDTH));
	}

	public int conversionStep2Pixel_X(float step_delta) {
		// Only values above number_of_step wrap; exactly number_of_step maps to 512, the right
		// edge.
		if (step_delta > this.number_of_step) {
			step_delta = step_delta % this.number_of_step;
		}
		return (int) ((step_delta / this.number_of_step * DATAVALIDWINDOWNODE_WIDTH));
	}

	public int getPixelOffsets() {
		return tree_level_offset;
	}
	public int getDataStepOffset() {
		return this.dvw_content_offset;
	}

	/**
	 * Example with 16 steps and a content offset of 3: position 14.5 becomes 17.5, wraps to 1.5
	 * and maps to 48 pixels. A negative sum is brought back by adding number_of_step once.
	 */
	public int conversionStep2Pixel_XwithOffset(float step_delta_bef) {
		float step_delta = step_delta_bef + dvw_content_offset;
		//can be > or < 0
		if (step_delta < 0.0f) {
			step_delta = this.number_of_step + step_delta;
		}

		if (step_delta > this.number_of_step) {
			step_delta = step_delta % this.number_of_step;
		}

		return (int) ((step_delta / this.number_of_step * DATAVALIDWINDOWNODE_WIDTH));
	}
}
