/*
 * Opens a dialog listing every failure message FailureHelp knows for one sequencer type, with
 * code, subcode and text in a table. Selecting a row shows its full message as HTML in a label
 * beside the table. The list is built once in the constructor and never changes, so the table
 * model ignores listeners and edits. Two menu actions open it for the levelling and non-levelling
 * sequencers.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DisplayAllFailureMessages {
  
  /**
   * One table row: major and minor come from the message key's code and subcode.
   */
  class Item {
    public Item(int major, int minor, String message) {
      this.major=major;
      this.message=message;
      this.minor=minor;
    }
    public final int major;
    public final int minor;
    public final String message;
  }
  
  /**
   * Read-only view of messages. The list is filled before the table exists and never changes, so
   * listener registration and setValueAt do nothing.
   */
  class ModelAdaptor implements TableModel {
    @Override
	public void addTableModelListener(TableModelListener l) {/*immutable*/}

    @Override
	public Class<?> getColumnClass(int column) {
      // Column 2 returns the Item itself rather than its text, so Renderer can pull out the
      // message.
      if (column==2) return Item.class;
      return String.class;
    }

    @Override
	public int getColumnCount() {
      return 3;
    }

    @Override
	public String getColumnName(int column) {
      if (column==0) return "Major";
      if (column==1) return "Minor";
      
      return "Message";
    }

    @Override
	public int getRowCount() {
      return messages.size();
    }

    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
      Item i = messages.get(rowIndex);
      
      if (columnIndex==0) return i.major;
      if (columnIndex==1) return i.minor;
      if (columnIndex==2) return i;
      return "ook";
    }

    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    @Override
	public void removeTableModelListener(TableModelListener l) {/*immutable*/}

    @Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {/*immutable*/}
    
  }
  
  private List<Item> messages;
  
  
  public DisplayAllFailureMessages(GDSequencer.ESequencer sequencer) {
	FailureHelp fh = new FailureHelp(sequencer);  
    
    Set<Map.Entry<FailureHelp.FRes, String>> entries = fh.getAllMessages().entrySet();
    // Sized to the map, with one Item per entry; row order follows the map's entry iteration
    // order.
    messages = new ArrayList<Item>(entries.size());
    for(Map.Entry<FailureHelp.FRes, String> ii: entries) {
      messages.add(new Item(ii.getKey().code, ii.getKey().subcode,ii.getValue()));
    }
    
    // A null owner makes the dialog independent of any frame. The dialog is not modal, so the
    // caller returns as soon as it opens.
    final JDialog jd = new JDialog((Frame)null, "All Available Messages");
    Container c = jd.getContentPane();
    c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
    
    JSplitPane jsp = new JSplitPane();
    jsp.setResizeWeight(0.3);

    JTable table = new JTable(new ModelAdaptor());
    TableColumnModel acm = table.getColumnModel();
    Renderer renderer = new Renderer();
    // Only the message column needs the custom renderer; the other columns use default rendering.
    acm.getColumn(2).setCellRenderer(renderer);
    
    
    JScrollPane jtsp = new JScrollPane(table);
    jsp.setLeftComponent(jtsp);
    
    JLabel label = new JLabel();
    {
      Font f = label.getFont();
      Font d = f.deriveFont(Font.PLAIN);
      label.setFont(d);
    }

    jsp.setRightComponent(label);
    // The right-hand label gets a fixed 300 by 300 preferred size, which bounds where long HTML
    // messages wrap.
    label.setPreferredSize(new Dimension(300, 300));
    
    // Single selection keeps getMinSelectionIndex equal to the one chosen row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel lsm = table.getSelectionModel();
    
    // No RowSorter is set, so a view row index is also the index into messages.
    lsm.addListSelectionListener(new RightPaneAdaptor(lsm, label));
    
    c.add(jsp);
    
    //Add a button for closing
    JButton dispose = new JButton("Ok");
    dispose.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jd.dispose();
      }
    });
    c.add(dispose);
    
    jd.pack();
    jd.setVisible(true);
  }
  
  private class Renderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Column 2 holds an Item, so the value is replaced by its message before the default
      // renderer draws it.
      Item item = (Item) value;
      value = item.message;
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }
  
  class RightPaneAdaptor implements ListSelectionListener {
    private final ListSelectionModel sm;
    private final JLabel l;
    
    public RightPaneAdaptor (ListSelectionModel sm, JLabel l) {
      this.sm = sm;
      this.l = l;
    }
    
    @Override
	public void valueChanged(ListSelectionEvent e) {
      // getMinSelectionIndex is -1 when nothing is selected, which leaves the label unchanged.
      int i = sm.getMinSelectionIndex();
      if (i >= 0) {
        Item ii = messages.get(i);
        String str = "<html>"+ii.message+"</html>";
        l.setText(str);
      }
    }
  
  }

  /**
   * Menu action that opens the list for the levelling sequencer; each use opens a new dialog.
   */
  public static class ActionL extends AbstractAction {
	  
	  private static final long serialVersionUID = 1L;
	
	  public ActionL() {
	    super("Display Failure Code messages (Levelling Sequencer)");
	  }
	  
	  @Override
      public void actionPerformed(ActionEvent e) {
	    new DisplayAllFailureMessages(GDSequencer.ESequencer.AFI_LEVELLING);
	  }	
  }
  
  /**
   * Menu action that opens the list for the non-levelling sequencer.
   */
  public static class ActionNL extends AbstractAction {
	  
	  private static final long serialVersionUID = 1L;
	
	  public ActionNL() {
	    super("Display Failure Code messages (Non-Levelling Sequencer)");
	  }
	  
	  @Override
      public void actionPerformed(ActionEvent e) {
	    new DisplayAllFailureMessages(GDSequencer.ESequencer.AFI_NON_LEVELLING);
	  }
	
  }


  /**
   * Opens the levelling list without the main window.
   */
  public static void main(String[] args) {
    new DisplayAllFailureMessages(GDSequencer.ESequencer.AFI_LEVELLING);
  }

}
