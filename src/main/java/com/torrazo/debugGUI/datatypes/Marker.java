/*
 * Holds a position tagged with a marker type and paints it as a small filled square in that type's
 * colour, centred horizontally on the given x.
 */
package com.torrazo.debugGUI.datatypes;

import java.awt.Color;
import java.awt.Graphics;

public class Marker {
	public Marker(int position, GDFullSweepKnowledge.MarkerType markerType) {
		this.position = position;
		this.name = markerType.description;
		this.type = markerType;
		this.visible = true;
	}
	
	/**
	 * Rebuilds through the constructor, so the copy's name reverts to the type's description and
	 * visible is reset to true.
	 */
	public Marker clone() {
		return new Marker(position,type);
	}
	
	public int position;
	public String name;
	public boolean visible = true;
	public GDFullSweepKnowledge.MarkerType type;
	public static int MARKER_WIDTH=6;
	public static int MARKER_HEIGHT=6;
	
	public void paintComponent(Graphics g, int xStart, int yStart) {
		int x = xStart;
		int y = yStart;
		int w = MARKER_WIDTH;
		int h = MARKER_HEIGHT;
		Color c = type.getColor();
		// Postamble calibration and read deskew T7 markers are drawn at y = 0, ignoring yStart;
		// other types are drawn at yStart.
		switch (type) {
		case POSTAMBLE_CALIBRATION : 
		case READ_DESKEW_T7 :
			y = 0;
			break;
		}
		g.setColor(c);
		// With xStart 100 and width 6, the square spans x 97 to 103.
		g.fillRect(x-w/2, y, w, h);
	}
}
