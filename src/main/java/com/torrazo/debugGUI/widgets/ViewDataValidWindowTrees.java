/*
 * Builds a scrollable visualization of data-valid windows from a DataValidWindowTreeGenerator. At
 * the top are explanatory HTML text and a marker key, in the middle is a JTree from the generator
 * with a centering slider, and at the bottom is a table of the generator's messages with optional
 * sliders, one per grouping alignment. All sliders are handed to the tree's
 * DataValidWindowCellRenderer, and this object listens to each of them. Any slider change repaints
 * the scroll pane so the tree is drawn again by the renderer that holds them. The GUI is built
 * only when getGUI is called, not in the constructor.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.DataValidWindowCellRenderer;
import com.torrazo.debugGUI.datatypes.DataValidWindowTreeGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 
 * This class produces a JScrollPane that displays a tree visualizing the data-valid-windows.
 * The data for the tree/visualization are encapsulated into a DataValidWindowTreeGenerator.
 * Below the tree a table lists the information messages of the generator, together with the
 * grouping alignment sliders when full visualizations are displayed.
 *
 */

public class ViewDataValidWindowTrees implements ChangeListener {

	/**
	 * Stays null until prepareGUI runs; stateChanged checks for this before repainting.
	 */
	private JScrollPane gui; 
	private DataValidWindowTreeGenerator tree_gen_01;
	/**
	 * Chooses the full tree from the generator and decides whether the grouping-alignment sliders
	 * are built.
	 */
	private boolean display_full_visualizations;
	
	/**
	 * JLabel renders this text as HTML because it starts with the html tag.
	 */
	private static String tool_explanation = "<html><b><u>Data-Valid-Windows Visualization Tool</u></b><BR><BR>"
		+ "This visualization tool:<BR>"
		+ "   - helps you to visualize the IRAM data from the calibration<BR>"
		+ "   - helps you to access data-valid windows size and setting at any level of the PHY from DQ pins to the top of the interface in a tree.<BR>"
		+ "   - Processes, filters & merges the information when necessary<BR>"
		+ "<BR>Here is how to use it:<BR>"
		+ "   - Expand the tree to find the data-valid window you want<BR>"
		+ "   - Use the numbers at the end of each data-valid-window for characterization<BR>"
		+ "   - Use the available sliders for pure visualization purpose<BR>"
		+ "* Note this is a <fond color=red><u><b>visualization only</b></u></font> tool that shows IRAM information from the calibration and send NO command to your design.<BR>"
		+ "* Note that the [min...max] numbers appearing below the tree are obviously not valid when a data-valid-window has been \"ANDed\"" +
				" from the ones deeper in the interface<BR>" +
				"  (e.g.: DQS level from DQ level).<BR>"
		+ "<BR></html>";
	private static String centering_slider_explanation = "<html>Use this slider for centering the data you need.</html>";

	
	/**
	 * Only stores its arguments; no Swing components exist until getGUI is called.
	 */
	public ViewDataValidWindowTrees( boolean display_info_from_phy_variations, DataValidWindowTreeGenerator tree_gen_01){
		this.tree_gen_01 = tree_gen_01;
		display_full_visualizations = display_info_from_phy_variations;
	}
	
	/**
	 * Each call rebuilds the whole component tree and replaces gui, so earlier panels are not
	 * reused.
	 */
	public Container getGUI() {
		prepareGUI();
		return gui;
	}
	
	
	public void prepareGUI() {

		gui = new JScrollPane();

		JPanel mostinfo_0 = new JPanel(); 
		mostinfo_0.setLayout( new BorderLayout() );
		mostinfo_0.add( new JLabel( tool_explanation ), BorderLayout.NORTH );			
		KeyPanel kp_0 = new KeyPanel( tree_gen_01.getMarkerTypes() );
		// The key panel gets the same minimum, maximum and preferred size, so the BorderLayout
		// keeps it at 1000 by 130 pixels.
		Dimension kp_dimension = new Dimension( 1000, 130 );
		kp_0.setMinimumSize( kp_dimension );
		kp_0.setMaximumSize( kp_dimension );
		kp_0.setPreferredSize( kp_dimension );
		mostinfo_0.add( kp_0, BorderLayout.SOUTH );
		mostinfo_0.add( new JLabel( tree_gen_01.getSweepConstruction().getExplanation() ), BorderLayout.CENTER);
		mostinfo_0.setBackground( Color.white );
		

		//////
		// if display_full_visualizations. This panel might contains more than one slider depending on the PHY-variation,
		// one for each grouping alignment.
		// Using GridLayout for tables of sliders
		JPanel sliders_hierarchy_0 = new JPanel();
		sliders_hierarchy_0.setBackground( Color.white);
		JSlider frequency_bin_sliders[] = null;
		// Without both full visualization and a grouping-alignment feature, the slider array stays
		// null and null is what the cell renderer receives.
		if( display_full_visualizations && tree_gen_01.isThereGroupingAlignmentFeature() ){
			frequency_bin_sliders = new JSlider[ tree_gen_01.getNumberOfGroupingAlignments() ];
			// One grid row per alignment stacks the sliders vertically.
			sliders_hierarchy_0.setLayout( new GridLayout( frequency_bin_sliders.length , 1) );
			for( int i = 0; i < frequency_bin_sliders.length ; i++ ){
				// Each slider runs from 0 to 1000 and starts at 500, the middle; its name gives
				// the phase index, from "Phase 0" up.
				JSlider grouping_frequency_bin_slider = new JSlider( JSlider.HORIZONTAL, 0, 1000, 500); // min, max, init 
				grouping_frequency_bin_slider.setName("Phase "+i);
				grouping_frequency_bin_slider.addChangeListener( this ); 
				frequency_bin_sliders[i] = grouping_frequency_bin_slider; 
				sliders_hierarchy_0.add( frequency_bin_sliders[i]);
			}
		}
		//////
		
		
		// This panel will contain the tree and the centering slider
		JPanel hierarchy_0 = new JPanel();
		// A one-cell grid lets the tree panel fill the whole center area.
		hierarchy_0.setLayout(new GridLayout( 1, 1) );
		
			JPanel tree_0 = new JPanel();
			tree_0.setLayout( new BorderLayout());
			
			JPanel centering_and_calibration_state_0 = new JPanel();
			centering_and_calibration_state_0.setLayout( new BorderLayout());
			// Runs from 0 to 100 and starts in the middle at 50; this object listens to it like
			// the grouping sliders.
			JSlider centering = new JSlider( JSlider.HORIZONTAL, 0, 100, 50); // min, max, init 
			centering.addChangeListener( this ); 
			centering_and_calibration_state_0.add( centering , BorderLayout.EAST);
			JLabel centering_label = new JLabel( centering_slider_explanation );
			centering_label.setBackground( Color.white );
			centering_and_calibration_state_0.add( centering_label, BorderLayout.CENTER);		
			
			
			DefaultMutableTreeNode top_node = tree_gen_01.getDataValidWindowTree( display_full_visualizations );
			DefaultTreeModel model = new DefaultTreeModel( top_node );
			JTree dvw_tree = new JTree( model );
			// The renderer gets both slider sources and the depth of the top node, so it knows how
			// many levels the tree has.
			DataValidWindowCellRenderer nodeRenderer = new DataValidWindowCellRenderer(centering, frequency_bin_sliders, top_node.getDepth());
			dvw_tree.setCellRenderer( nodeRenderer );
			dvw_tree.setBackground( Color.white );
			tree_0.add( dvw_tree ,BorderLayout.CENTER);
			tree_0.add( centering_and_calibration_state_0, BorderLayout.NORTH);
			
			centering_and_calibration_state_0.setBackground( Color.white );
			tree_0.setBackground( Color.white );
			hierarchy_0.add(tree_0);		
			
		// This panel will contain the table with the messages and the sliders 
		JPanel table_0 = new JPanel();
		// Messages come from the same generator that builds the tree.
		InformationMessageTableModel messages_tm_0 = new InformationMessageTableModel( tree_gen_01.getMessages() );
		JTable table_0_jtable = new JTable(messages_tm_0);
		
				RendererWL tm0_renderer = new RendererWL();
				// Every message column uses the same RendererWL and may be resized by the user.
				Enumeration<TableColumn> enu_0 = table_0_jtable.getColumnModel().getColumns();
				while (enu_0.hasMoreElements()) {
					TableColumn c = enu_0.nextElement();
					c.setCellRenderer(tm0_renderer);
					c.setResizable(true);
				}
		
		table_0.setLayout( new BorderLayout() );
		table_0_jtable.setBackground( Color.white );
		new JScrollPane( table_0_jtable ).setBackground( Color.white );
		table_0.add( table_0_jtable, BorderLayout.CENTER );
		// The grouping sliders, if any, sit below the message table.
		table_0.add( sliders_hierarchy_0, BorderLayout.SOUTH );
		table_0.setBackground( Color.white );
		



		// This panel is the actual GUI root			
		JPanel everything_0 = new JPanel();
		everything_0.setLayout( new BorderLayout() );
		everything_0.add( mostinfo_0, BorderLayout.NORTH );
		everything_0.add( hierarchy_0, BorderLayout.CENTER );
		everything_0.add( table_0, BorderLayout.SOUTH );
		everything_0.setBackground( Color.white );
		
		// The assembled panel becomes the view of the scroll pane, so the whole visualization
		// scrolls as one.
		gui.getViewport().add( everything_0 );
		
		
		gui.setBackground( Color.white );
		

	}


	//////////////////////
	// listeners
	
	public void stateChanged(ChangeEvent e) {

		if( e.getSource() instanceof JSlider ){

		}

		// The repaint covers the whole view, so the tree cells are drawn again with the slider
		// positions their renderer holds.
		if( gui != null )
			gui.repaint();
	}


	
}
