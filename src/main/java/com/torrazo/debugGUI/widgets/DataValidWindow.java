/*
 * Paints a per-DQS chart of the data valid window across the phases of one cycle, with a header of
 * phase numbers, a legend and triangle markers for each DQS's resync and postamble phases. The Gui
 * component reads everything from the leveling object on each paint, and ConvertCoords turns phase
 * numbers into x positions over the width right of a 40-pixel name column. Rows are drawn in list
 * order, one rowHeight tall, starting under the header. A main method shows the chart in a window
 * using fixed sample classes.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.DivideUp;
import altera.util.I18;

import com.torrazo.debugGUI.NodeName;
import com.torrazo.debugGUI.datatypes.GDDataValidWindow;
import com.torrazo.debugGUI.datatypes.GDLevelDQS;
import com.torrazo.debugGUI.datatypes.GDLeveling;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Display a table showing the state of DQSs and the data valid window.
 * 
 */
public class DataValidWindow {

    /**
     * Fill colours for FAIL, SOMETIMES and PASS entries of a data valid window.
     */
    private static final Color colorFails = new Color(177, 29, 29);
    private static final Color colorBorderline = new Color(255, 128, 46);
    private static final Color ColorPassing = new Color(0, 195, 0);
    private final GDLeveling leveling;

    public DataValidWindow(GDLeveling leveling) {
        this.leveling = leveling;
    }

    public Container getGUI() {
        return new Gui();
    }

    /**
     * Standalone preview using TestGDLevel sample data; the listener ends the process when the
     * window is closed.
     */
    public static void main (String args[]) {
        JFrame jf = new JFrame("DataValidWindow");
        jf.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        jf.addWindowListener(new WinListener());
        jf.getContentPane().add(new DataValidWindow(new TestGDLevel()).getGUI());
        jf.pack();
        jf.setVisible(true);
    }

    static class WinListener implements WindowListener {
        public void windowActivated(WindowEvent e) {
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
            System.exit(0);
        }

        public void windowDeactivated(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowOpened(WindowEvent e) {
        }
    }

    /**
     * Left edge, centre and right edge of one phase cell.
     */
    enum LCR { LEFT, CENTRE, RIGHT}

    /**
     * Convert a phase to an x pixel position.
     * 
     */
    class ConvertCoords {
        int phases;
        DivideUp u;
        private final int leftOffset;

        /**
         * The width is split into twice as many steps as there are phases, so each phase's edges
         * and centre fall on a step.
         */
        public ConvertCoords(int phases, int width, int leftOffset) {
            this.phases = phases;
            this.leftOffset = leftOffset;

            u = new DivideUp(width, 2 * phases);
        }

        /**
         * A phase maps to step 2*phase, plus 1 for its centre or 2 for its right edge, which is
         * also the next phase's left edge; the centre of phase 3 gives step 7, which is passed to
         * u.f and moved right by leftOffset.
         */
        public int getX(LCR lcr, int phase) {
            phase *= 2;
            switch (lcr) {
            case LEFT:
                phase += 0;
                break;
            case CENTRE:
                phase += 1;
                break;
            case RIGHT:
                phase += 2;
                break;
            }

            return u.f(phase) + leftOffset;
        }
    }

    /**
     * Fixed sample leveling with two DQSs and eight phases per cycle, used by main.
     */
    static public class TestGDLevel implements GDLeveling, NodeName {
        public List<GDLevelDQS> getDQSs() {
            List<GDLevelDQS> rv = new ArrayList<GDLevelDQS>();
            rv.add(new TestGDLevelDQS("DQS0", 4, 2));
            rv.add(new TestGDLevelDQS("DQS1", 5, 3));
            return rv;
        }

        public int getPhasesPerCycle() {
            return 8;
        }

        public double getSecondsPerPhase() {
            return 2.345215759849906e-10;
        }

        public String getName() {
            return I18.n("READ_LEVELLING");
        }
    }

    static class TestGDLevelDQS implements GDLevelDQS {

        private final String name;
        private final int resync;
        private final int pa;

        public TestGDLevelDQS(String name, int resync, int pa) {
            this.name = name;
            this.resync = resync;
            this.pa = pa;
        }

        public GDDataValidWindow getDVW() {
            return new TestDVW();
        }

        public String getName() {
            return name;
        }

        public int getPostamblePhase() {
            return resync;
        }

        public int getResyncPhase() {
            return pa;
        }
    }

    /**
     * Sample window of eight steps: three failing, three passing, one borderline, one failing.
     */
    static public class TestDVW implements GDDataValidWindow {

        public DVWResult[] getPassing() {
            return new DVWResult[] { DVWResult.FAIL, DVWResult.FAIL,
                    DVWResult.FAIL, DVWResult.PASS, DVWResult.PASS,
                    DVWResult.PASS, DVWResult.SOMETIMES, DVWResult.FAIL };

        }

        public int getSteps() {
            return 8;
        }

        public double secondsPerStep() {
            return 4.5e-10;
        }

    }

    class Gui extends JComponent {

        private static final long serialVersionUID = 461430683652424177L;
        private static final int headHeight = 33;
        private static final int resyncPhaseMarkerInfoHeight = 13;
        private static final int tickSize = 4;
        private static final int leftColWidth = 40;
        private static final int rowHeight = 20;
        private static final int textGapFromBaseLine = 4;

        /**
         * Preferred size gives each phase 30 pixels beside the name column and each DQS one row
         * under the header; with 8 phases and 2 DQSs that is 280 by 75 pixels.
         */
        Gui() {
            int width = leveling.getPhasesPerCycle() * 30 + leftColWidth;
            int height = headHeight
                    + (leveling.getDQSs().size() + 0) * rowHeight
                    + (2 + 0);
            
            setPreferredSize(new Dimension(width, height));
        }

        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            // Layout uses the actual width, not the preferred one, so the chart stretches when the
            // component is resized.
            int width = getWidth();

            // DQS rows
            int top = headHeight + rowHeight;
            List<GDLevelDQS> dqss = leveling.getDQSs();

            int phases = leveling.getPhasesPerCycle();
            ConvertCoords c = new ConvertCoords(phases, width - leftColWidth,
                    leftColWidth);

            // top is the bottom edge of the current row: the name's baseline sits 4 pixels above
            // it and cells fill from top - rowHeight, so the first row spans y 33 to 53.
            for (GDLevelDQS dqs : dqss) {
                g2.setColor(Color.BLACK);
                g2.drawString(dqs.getName(), 2, top - textGapFromBaseLine);

                GDDataValidWindow.DVWResult[] passing = dqs.getDVW().getPassing();

                // Passing window
                int phase = 0;
                // Entries are taken in order as phases, so entry i fills the cell from phase i's
                // left edge to its right edge in the colour for its result.
                for (GDDataValidWindow.DVWResult result : passing) {
                    Color colour;
                    switch (result) {
                    case FAIL:
                        colour = colorFails;
                        break;
                    case SOMETIMES:
                        colour = colorBorderline;
                        break;
                    case PASS:
                        colour = ColorPassing;
                        break;
                    default: throw new RuntimeException("ook");
                    }

                    g2.setColor(colour);

                    int left = c.getX(LCR.LEFT, phase);
                    int w = c.getX(LCR.RIGHT, phase) - left;
                    g2.fillRoundRect(left, top - rowHeight, w, rowHeight, 10, 10);

                    phase++;
                }

                top += rowHeight;
            }

            // Head line
            g2.setColor(Color.BLACK);
            // One tick and one number per phase at its centre, just above the header line at y 33.
            for (int x = 0; x < phases; x++) {
                int pos = c.getX(LCR.CENTRE, x);
                g2.drawLine(pos, headHeight - 1, pos, headHeight - tickSize);
                g2.drawString("" + x, pos - 3, headHeight - tickSize - 1);
            }
            g2.drawString(I18.n("PHASE"), 2, headHeight - tickSize - 1);
            g2.drawLine(0, headHeight, width - 1, headHeight);

            // Phase marker explaination
            FontMetrics fm = g2.getFontMetrics();
            // Legend along the top: the resync marker is drawn with its base at y 13 and tip at y
            // 4, and the postamble marker is called with y 26, which drawPostambleMarker lifts by
            // 22 to span y 4 to 12, so both markers sit on the label line.
            String text = "Resync Phase";
            int xP = 20;
            int y = 0;
            g2.drawString(text, xP, y += resyncPhaseMarkerInfoHeight);
            // Each label's width from the font metrics moves xP past the text before its marker is
            // placed.
            xP += (int) Math.round(fm.getStringBounds(text, g2).getMaxX());

            xP += 9;
            drawResyncMarker(g2, xP, y -= 1);
            xP += 18;

            text = "Postamble Phase";
            g2.drawString(text, xP, resyncPhaseMarkerInfoHeight);
            xP += (int) Math.round(fm.getStringBounds(text, g2).getMaxX());

            xP += 9;
            y = 13 * 2;
            drawPostambleMarker(g2, xP, y);


            // Draw the phase pointers
            // First row is at:
            y = headHeight + 0 + rowHeight;
            // For each DQS, y is the bottom of its row (53 for the first), so the resync triangle
            // rises from the row's bottom edge and the postamble triangle, moved up by rowHeight +
            // 2, hangs from just above the row's top edge.
            for (GDLevelDQS dqs : dqss) {
                int rPhase = dqs.getResyncPhase();
                int pa = dqs.getPostamblePhase();

                drawResyncMarker(g2,  c.getX(LCR.CENTRE, rPhase), y);
                drawPostambleMarker(g2,  c.getX(LCR.CENTRE, pa), y);

                y += rowHeight;
            }
        }

        /**
         * Upward triangle 12 pixels wide and 8 tall with its base one pixel below yP, filled light
         * grey and outlined in black.
         */
        public void drawResyncMarker(Graphics2D g2, int xP, int yP) {
            // Resync marker
            int lr = 6;
            int height = 8;
            Polygon poly = new Polygon();
            poly.addPoint(xP - lr, yP + 1);
            poly.addPoint(xP + lr, yP + 1);
            poly.addPoint(xP, yP - height);
            g2.setColor(Color.LIGHT_GRAY);
            g2.fillPolygon(poly);
            g2.setColor(Color.BLACK);
            g2.drawPolygon(poly);
        }

        /**
         * Downward triangle of the same size; callers pass the bottom of a row, and shifting to yP
         * - rowHeight - 2 places it 2 pixels above that row's top.
         */
        public void drawPostambleMarker(Graphics2D g2, int xP, int yP) {
            int lr = 6;
            int height = 8;

            // Postamble Phase polys point down
            yP -= rowHeight + 2;

            Polygon poly = new Polygon();
            poly.addPoint(xP - lr, yP);
            poly.addPoint(xP + lr, yP);
            poly.addPoint(xP, yP + height);
            g2.setColor(Color.LIGHT_GRAY);
            g2.fillPolygon(poly);
            g2.setColor(Color.BLACK);
            g2.drawPolygon(poly);
        }

        
    }
}
