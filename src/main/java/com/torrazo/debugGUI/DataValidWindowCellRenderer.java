/*
 * Renders each row of a data-valid-window JTree by the user object of its DefaultMutableTreeNode.
 * DVWKeys nodes become a NodeKeysDrawer. NodeDataValidWindow nodes become a drawer plus a name
 * label. Any other node is shown as this label with plain text. A shared slider shifts the drawn
 * windows sideways and optional alignment sliders add per-entry offsets, both read on every render
 * call.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.IPLLSweep;
import com.torrazo.debugGUI.datatypes.NodeDataValidWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class DataValidWindowCellRenderer extends JLabel implements TreeCellRenderer {

  /**
   * Set on each render call and read by paint to pick the background colour.
   */
  private boolean bSelected;

  private JSlider slider;
  private JSlider[] alignment_aliders;
  private int tree_full_depth;

  public DataValidWindowCellRenderer(JSlider slider, JSlider[] alignment_aliders, int tree_full_depth) {
    super();
    this.slider = slider;
    this.alignment_aliders = alignment_aliders;
    // Stored one less than given; DVWKeys rows are indented by this times 19 pixels, e.g. depth 4
    // gives 57.
    this.tree_full_depth = tree_full_depth - 1;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row,
          boolean hasFocus) {
    DefaultMutableTreeNode tree_node = (DefaultMutableTreeNode) value;
    Object node = tree_node.getUserObject();
    this.bSelected = selected;

    if (node instanceof IPLLSweep.DVWKeys) {
      IPLLSweep.DVWKeys keys = (IPLLSweep.DVWKeys) node;
      int align_numsteps_big_dim = 0;
      try {
        // Slider value 50 means no shift, and the range maps to half the width either way, e.g.
        // value 75 with width 200 gives 50; any exception leaves 0.
        align_numsteps_big_dim = (slider.getValue() - 50) * keys.getWidth() / 100;
      } catch (Exception e) {

      }
      int tree_depth_offset = tree_full_depth * 19;
      NodeKeysDrawer leaf = new NodeKeysDrawer(keys, tree_depth_offset, align_numsteps_big_dim);
      // Width is the drawer's pixel offset plus 512, with a fixed row height of 12.
      Dimension componentSize = new Dimension(leaf.getPixelOffsets() + 512, 12);
      leaf.setMinimumSize(componentSize);
      leaf.setMaximumSize(componentSize);
      leaf.setPreferredSize(componentSize);
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());

      panel.add(leaf, BorderLayout.CENTER);
      return panel;
    } else if (node instanceof NodeDataValidWindow) {
      NodeDataValidWindow leaf = (NodeDataValidWindow) node;
      // DefaultMutableTreeNode.getDepth measures down to the deepest descendant, not up from the
      // root, so a leaf gets no indent.
      int depth = tree_node.getDepth();
      int tree_depth_offset = depth * 19;

      String s = leaf.getName();
      if (leaf.hasDataValidWindowData()) {
        s = leaf.getName() + "    (" + leaf.getNumberOfValidSteps() + " valid steps )";

      }
      JLabel lb = new JLabel("   " + s + "");
      lb.setBackground(Color.WHITE);

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());

      Dimension leafSize = new Dimension(0, 0);

      if (leaf.hasDataValidWindowData()) {
        int align_numsteps_big_dim = 0;
        try {
          align_numsteps_big_dim = (slider.getValue() - 50) * leaf.getNumberOfSteps() / 100;
        } catch (Exception e) {
        }
        float[] alignment_offsets = null;
        if (leaf.isAlignmentsOffsetEnabled() && alignment_aliders != null) {
          alignment_offsets = new float[alignment_aliders.length];
          for (int i = 0; i < alignment_aliders.length; i++) {
            // Each alignment slider is centred at 500 and scaled to the step count, e.g. value 750
            // with 100 steps gives 50.0.
            alignment_offsets[i] = ((alignment_aliders[i].getValue() - 500f) * leaf.getNumberOfSteps() / 500f);
          }
        }

        NodeDataValidWindowDrawer leaf_drawer = new NodeDataValidWindowDrawer(leaf, tree_depth_offset, align_numsteps_big_dim, alignment_offsets);
        leafSize = new Dimension(leaf_drawer.getPixelOffsets() + 512, 12);
        if (leaf.isAlignmentsOffsetEnabled()) {
          // Rows with alignment offsets use a fixed 1024-pixel width instead.
          leafSize = new Dimension(1024, 12);
        }
        leaf_drawer.setMinimumSize(leafSize);
        leaf_drawer.setMaximumSize(leafSize);
        leaf_drawer.setPreferredSize(leafSize);
        panel.add(leaf_drawer, BorderLayout.CENTER);
      }

      panel.add(lb, BorderLayout.EAST);

      Dimension componentSize = new Dimension((int) (leafSize.getWidth() + lb.getWidth()), (int) (leafSize.getHeight() + lb.getHeight()));
      this.setMinimumSize(componentSize);
      this.setMaximumSize(componentSize);
      this.setPreferredSize(componentSize);

      return panel;
    } else {
      // Any other node must carry a String user object, or this cast throws ClassCastException.
      this.setText((String) tree_node.getUserObject());
    }
    return this;
  }

  public void paint(Graphics graphics) {
    // This only affects rows where this label itself is returned.
    Color color = (this.bSelected) ? Color.red : Color.white;
    graphics.setColor(color);
    graphics.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    super.paint(graphics);
  }
}
