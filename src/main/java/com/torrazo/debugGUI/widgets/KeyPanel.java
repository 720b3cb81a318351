/*
 * Draws a legend box that explains the colors and markers of the sweep display. paintComponent
 * clears the panel to white and then places one entry per line using a running index k: a heading,
 * two fixed color swatches, then one marker sample for each marker type given to the constructor.
 * Finally it outlines a box whose height grows with the number of entries.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.Marker;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class KeyPanel extends JPanel { 
 
	public static int MARGIN = 5;
	public static int EXPLANATION_BLOCK_WIDTH = 20;
	public static int EXPLANATION_BLOCK_HEIGHT = 15;
	/**
	 * Vertical step between entries: a 15-pixel block plus a 5-pixel gap, so entry k starts at y =
	 * 15 + 5 + 20k.
	 */
	public static int LINE_HEIGHT = EXPLANATION_BLOCK_HEIGHT+MARGIN;
	public static int TOPLEFT_MARGIN = 15;
	public static int WIDTH = 300;

    GDFullSweepKnowledge.MarkerType[] marker_types;
    
    public KeyPanel( GDFullSweepKnowledge.MarkerType[] marker_types ) {
    	super();
    	this.marker_types = marker_types;
    }
    
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		// The panel's background color is put back into the graphics context once drawing ends.
		Color c = getBackground();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		int k = 0;
		addPureText(g, k++, Color.black, "Keys:");
		addColorExplanation(g, k++, new Color(0, 255, 0), "Data-Valid Window");
		addColorExplanation(g, k++, new Color(255, 0, 0), "Invalid step/phase");
		for (int i = 0; i < marker_types.length; i++)
			addMarkerExplanation(g, k++, marker_types[i].getColor(), marker_types[i].description );
		
		g.setColor(Color.BLACK);
		// The height is 5 plus 20 per entry; with two marker types k ends at 5, giving 5 + 5*20 =
		// 105 pixels.
		g.drawRect(TOPLEFT_MARGIN, TOPLEFT_MARGIN,
					WIDTH,
					MARGIN+k*LINE_HEIGHT);
		g.setColor(c);
	}

	public void addPureText(Graphics meAsGraphics2D, int k, Color c, String s){
		meAsGraphics2D.setColor(c);
		// The baseline sits at the bottom edge of the entry's block row, so the text lines up with
		// the swatches on other lines.
		meAsGraphics2D.drawString(s,
				TOPLEFT_MARGIN+MARGIN,
				TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT + EXPLANATION_BLOCK_HEIGHT);
	}

	
	public void addColorExplanation(Graphics meAsGraphics2D, int k, Color c, String s) {
		meAsGraphics2D.setColor(c);
		// Fills the swatch in the given color, then draws a black outline over it; the label is
		// then drawn in black to the right of the block.
		meAsGraphics2D.fillRect(TOPLEFT_MARGIN+MARGIN,
					TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT,
					EXPLANATION_BLOCK_WIDTH,
					EXPLANATION_BLOCK_HEIGHT);

		meAsGraphics2D.setColor(Color.BLACK);
		meAsGraphics2D.drawRect(TOPLEFT_MARGIN+MARGIN,
				TOPLEFT_MARGIN+MARGIN+ k*LINE_HEIGHT,
				EXPLANATION_BLOCK_WIDTH,
				EXPLANATION_BLOCK_HEIGHT);

		meAsGraphics2D.drawString(s,
				TOPLEFT_MARGIN+MARGIN+EXPLANATION_BLOCK_WIDTH+MARGIN,
				TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT + EXPLANATION_BLOCK_HEIGHT);

	}
	
	/**
	 * Unlike the color swatch, the block here stays white and only a small marker-sized rectangle
	 * carries the color.
	 */
	public void addMarkerExplanation(Graphics meAsGraphics2D, int k, Color c, String s) {
		meAsGraphics2D.setColor(Color.WHITE);
		meAsGraphics2D.fillRect(TOPLEFT_MARGIN+MARGIN,
				TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT,
				EXPLANATION_BLOCK_WIDTH,
				EXPLANATION_BLOCK_HEIGHT);

		meAsGraphics2D.setColor(Color.BLACK);
		meAsGraphics2D.drawRect(TOPLEFT_MARGIN+MARGIN,
				TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT,
				EXPLANATION_BLOCK_WIDTH,
				EXPLANATION_BLOCK_HEIGHT);

		meAsGraphics2D.setColor(c);
		// Centers the marker in the block by offsetting half the block size minus half the marker
		// size on each axis.
		meAsGraphics2D.fillRect(TOPLEFT_MARGIN+MARGIN + EXPLANATION_BLOCK_WIDTH/2 - Marker.MARKER_WIDTH/2,
				TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT + EXPLANATION_BLOCK_HEIGHT/2 - Marker.MARKER_HEIGHT/2,
				Marker.MARKER_WIDTH,
				Marker.MARKER_HEIGHT);
		
		meAsGraphics2D.drawString(s,
				TOPLEFT_MARGIN+MARGIN+EXPLANATION_BLOCK_WIDTH+MARGIN,
				TOPLEFT_MARGIN+MARGIN + k*LINE_HEIGHT + EXPLANATION_BLOCK_HEIGHT);
	}
	
}
