/*
 * Builds a Swing panel with a row of phase-shift controls for each PLL output counter, plus an
 * optional tracking checkbox. Each control turns offset changes into a run of single-step left or
 * right change commands, which are queued on the processing thread. When the iram supports the
 * multi-sequencer, the resync row can also show the span between the minimum and maximum resync
 * calibration markers of the top-level data-valid window. The checkbox model reads a disable bit
 * from an MMI register each time it is queried and changes that bit through a queued command.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.I18;

import com.torrazo.debugGUI.AppState;
import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.datatypes.DataValidWindowTreeGenerator;
import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.GDSequencer;
import com.torrazo.debugGUI.datatypes.GDUpdatePLL;
import com.torrazo.debugGUI.datatypes.IPLLSweep;
import com.torrazo.debugGUI.datatypes.LayeredSweepConstruction;
import com.torrazo.debugGUI.datatypes.NodeDataValidWindow;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Contains a GUI that makes it possible for the user to alter one
 * of the PLL's output clock phases or phase shifts
 *
 */
public class MovePLLPhases {
	private final GDUpdatePLL pll;
	private final ProcessingThread processingThread;
	private final JPanel gui;
	private final AppState state;

	public MovePLLPhases(AppState state, GDUpdatePLL pll, ProcessingThread processingThread, boolean enable_tracking_control ) {
		this.state = state; 
		this.pll = pll;
		this.processingThread = processingThread;
		
		gui = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		gui.setLayout(layout);

		// All rows share and mutate this one constraints object; addPLLControl resets gridx and
		// advances gridy, so the rows stack downward.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		JPanel tracking_panel;

		c.fill = GridBagConstraints.BOTH;
		
		// The tracking row spans two columns and pushes the PLL rows down by one.
		if( enable_tracking_control ) {
			tracking_panel = new  JPanel();
			c.gridheight = 1;
			c.gridwidth = 2;
			JCheckBox trackingCheckBox = new JCheckBox(I18.n("tracking_enabled"));
			trackingCheckBox.setMnemonic(KeyEvent.VK_E);
			trackingCheckBox.setModel( new TrackingAdapter() );
			tracking_panel.add( trackingCheckBox );
			gui.add( tracking_panel, c );
			c.gridy++;
		}
		c.ipadx = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		
		/*
		 * Add in controls for resync and measure.
		 * If the iram supports the multi-sequencer, show the valid range from the resync sweep
		 */
		MMI mmi = state.getMMI();
		boolean is_calibrated = IRamContentXXX.doesIramSupportMultiSequencer(mmi);
		if( is_calibrated ) {
			int minimum = -1;
			int maximum = -1;
			boolean can_move_within_valid_range = false;
			IRamContent iram = IRamContentXXX.getIRamContent(mmi);
			GDSequencer sequencer = IRamContentXXX.getSequencer(mmi);
			List<LayeredSweepConstruction> constructions = sequencer.layered_sweeps_constructions_list;
			// Only resync sweep constructions are examined, and each one overwrites minimum and
			// maximum.
			for(LayeredSweepConstruction construction : constructions) {
				switch( construction.base.sweep_type ) { // depending on architecture, only a resync sweep should allow this
				case SWEEP_READ_PLL_RESYNC:
					try {
						DataValidWindowTreeGenerator generator = new DataValidWindowTreeGenerator(construction, mmi );
						DefaultMutableTreeNode root_window_node = generator.getDataValidWindowTreeForLocation( new IPLLSweep.InterfaceLocationTop() );
						NodeDataValidWindow root_data_valid_window = (NodeDataValidWindow)root_window_node.getUserObject();
						minimum = root_data_valid_window.getMinToMarker(GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION);
						maximum = root_data_valid_window.getMaxToMarker(GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION);
						// A span of zero or less leaves the range label hidden; for example, min 3
						// and max 7 shows [ 3 ; 7 ].
						if( maximum - minimum > 0 )
							can_move_within_valid_range = true;
					} catch (Exception e) {
						// The failure is printed and the loop goes on with the values reached so
						// far.
						e.printStackTrace();
					}
					break;
				default: continue;
				}
			}
			addPLLControl(c, I18.n("resync"), GDUpdatePLL.ECounter.RESYNC, can_move_within_valid_range, minimum, maximum);
			addPLLControl(c, I18.n("measure"), GDUpdatePLL.ECounter.MEASURE, false, 0, 0);
			IRamContent.EFamilyGroup family_group = iram.getFamilyGroup(mmi);
			// With multi-sequencer support, the address/command row appears only for these two
			// family groups; without that support it is always added.
			if( family_group == IRamContent.EFamilyGroup.STRATIXIII_GROUP || family_group == IRamContent.EFamilyGroup.STRATIXIV_GROUP )
				addPLLControl(c, I18.n("address_command"), GDUpdatePLL.ECounter.ADDRESS_COMMAND, false, 0, 0);
		} else {
			addPLLControl(c, I18.n("resync"), GDUpdatePLL.ECounter.RESYNC, false, 0, 0);
			addPLLControl(c, I18.n("measure"), GDUpdatePLL.ECounter.MEASURE, false, 0, 0);
			addPLLControl(c, I18.n("address_command"), GDUpdatePLL.ECounter.ADDRESS_COMMAND, false, 0, 0);
		}
		
	}

	/**
	 * Adds one grid row: the label in column 0, the phase-shift widget in column 1, and the
	 * optional range label in column 2.
	 */
	private void addPLLControl( GridBagConstraints c, String name, final GDUpdatePLL.ECounter pllPhases, boolean show_safe_range, int minimum, int maximum) {
		c.gridx = 0; c.anchor = GridBagConstraints.LINE_END; c.weightx = 0;  c.insets = new Insets(0, 3, 0, 3);
		gui.add( new JLabel(name), c );

		/*
		 * NOTE: the widget doesn't know the actual state of the PLLs.
		 * Instead we keep track of the last phase we set the PLL to
		 * and nudge the PLLs in/out from there based on what delta
		 * comes up.
		 */
		c.gridx++; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1; 
		PLLPhaseShift phaseshift_widget = new PLLPhaseShift();
		phaseshift_widget.addOffsetChangedListener( new PLLPhaseShift.OffsetChanged() {
			// Each call creates a new listener, so each widget tracks its own last offset,
			// starting at 0.
			private int lastOffsetUpdatedTo = 0; 
			
			public void update(int newOffset) {
				synchronized(this) {
					// Moving from 2 to -1 gives a delta of 3 and the direction LEFT, so three
					// single-step commands are queued; an unchanged offset queues none.
					int delta = Math.abs(newOffset - lastOffsetUpdatedTo);

					// Send over a stream of commands to nudge phase in correct direction
					GDUpdatePLL.EDirection direction;
					if( newOffset > lastOffsetUpdatedTo ) {
						System.err.println("addPLLControl RIGHT " + delta);
						direction = GDUpdatePLL.EDirection.RIGHT;
					} else {
						System.err.println("addPLLControl LEFT " + delta);
						direction = GDUpdatePLL.EDirection.LEFT;
					}
					for(int i = 0; i < delta; i++)
						MovePLLPhases.this.processingThread.addCommand(MovePLLPhases.this.pll.change(pllPhases, direction));
					// This is recorded once the commands are queued, so the next delta is measured
					// from the requested offset rather than from a confirmed PLL phase.
					lastOffsetUpdatedTo = newOffset;
				}
			}			
		} );
		c.insets = new Insets(0, 0, 0, 0);
		gui.add( phaseshift_widget, c );

		if( show_safe_range ) {
			c.gridx++; c.anchor = GridBagConstraints.LINE_END; c.weightx = 0;  c.insets = new Insets(0, 3, 0, 3);
			gui.add(new JLabel(" in valid range [ " + minimum + " ; " + maximum + " ] (data-valid-window at calibration time)"), c);
		}

		c.gridx++;
		// Only the row advances here; the next call sets gridx back to 0.
		c.gridy++;
	}

	public Container getGUI() {
		return gui;
	}

	/**
	 * Bind JCheckBox to the register and appropriate bit
	 * so it accurately reflects current state of bit and also
	 * manipulates the register!
	 *
	 */
	class TrackingAdapter extends JToggleButton.ToggleButtonModel {
		private static final long serialVersionUID = 1L;

		/**
		 * The register is read on every query, so the checkbox follows the live bit; a clear
		 * disable bit means tracking is on.
		 */
		public boolean isSelected() {
			MMI mmi = MovePLLPhases.this.state.getMMI();
			GDSequencer.ESequencer seq = IRamContentXXX.getSequencerType(mmi);
			int address = getDisableTrackingWordAddress(seq); 
			int bit_offset = getDisableTrackingBitAddress(seq);
			
			int value = mmi.read(address);
			value = value & (1<<bit_offset);
			return value == 0;
		}

		public int getDisableTrackingWordAddress(GDSequencer.ESequencer seq) {
			return 2;
		}

		public int getDisableTrackingBitAddress(GDSequencer.ESequencer seq) {
			int bit_offset;
			switch( seq ) {
			case AFI_LEVELLING:
				bit_offset = 16;
				break;
			case AFI_NON_LEVELLING:
				bit_offset = 30;
				break;
			// Other sequencer types throw, both here and inside queued commands.
			default:
				throw new RuntimeException("TrackingAdapter getDisableTrackingBitAddress unknown sequencer");
			}
			return bit_offset;
		}
		
		public void setSelected(final boolean selected) {
			// The write is deferred to the processing thread, and the model keeps no state, so the
			// box changes only after the command runs and the next read sees the bit.
			Command cmd = new Command() { 
				public void updateMMI(MMI mmi) {
					// The MMI passed in is replaced by the one held in AppState.
					mmi = MovePLLPhases.this.state.getMMI();
					GDSequencer.ESequencer seq = IRamContentXXX.getSequencerType(mmi);
					int address = getDisableTrackingWordAddress(seq); 
					int bit_offset = getDisableTrackingBitAddress(seq);

					int value = mmi.read(address);
					// XOR with all ones inverts the single-bit mask, so only the disable bit is
					// cleared; for bit 16 that clears 0x00010000.
					value = value & ( 0xFFFFFFFF ^ (1<<bit_offset) ); // mask out
					if( ! selected )
					value = value |  (1<<bit_offset); // set to 1 unless selected
					mmi.write(address, value);
				}
			};
			MovePLLPhases.this.processingThread.addCommand( cmd );
		}
	}
}
