package com.torrazo.debugGUI;

import altera.util.I18;
import altera.util.SafeFileOutputStream;
import altera.util.Utils;

import com.torrazo.debugGUI.datatypes.GDEnableDebug;
import com.torrazo.debugGUI.datatypes.GDWordList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileFilter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class MMIStateFile implements MMI {
   /**
    * Element and attribute names shared by storeMMI, loadMMI and the XML files they produce and
    * consume.
    */
   private static final String HIGH = "high";
   private static final String LOW = "low";
   private static final String ADDRESS = "address";
   private static final String SCANCHAIN = "scanchain";
   private static final String SCANCHAINS = "Scanchains";
   private static final String D = "d";
   private static final String A = "a";
   private static final String CELL = "cell";
   private static final String MEMORY_MAPPED = "MemoryMapped";
   private static final String DOOMSDAY = "Doomsday";
   private static final String COMMENTS = "comments";

   /**
    * Scan chain contents keyed by the command word with its op bits cleared; each value packs the
    * high word in bits 63..32 and the low word in bits 31..0.
    */
   private final HashMap<Integer, Long> scanchains;
   /**
    * Register offset to 32-bit register value; filled by loadMMI and updated by write.
    */
   private final HashMap<Integer, Integer> memMapped;
   /**
    * Handed out by getMutex for callers to synchronise on; this class never locks it itself.
    */
   private final Object mutex = new Object();

   /**
    * Private, so instances come only from loadMMI, which supplies both maps already filled.
    */
   private MMIStateFile(final HashMap<Integer, Integer> memMapped,
         final HashMap<Integer, Long> scanchains) {
      this.memMapped = memMapped;
      this.scanchains = scanchains;
   }

   @Override
   public Object getMutex() {
      return this.mutex;
   }

   @Override
   public int read(final int ofs) {
      final int rv;
      if (this.memMapped.containsKey(ofs)) {
         rv = this.memMapped.get(ofs);
      } else {
         // Offsets absent from the loaded file read as a fixed filler pattern instead of failing.
         rv = 0x77777777;
      }
      // the state register always reports the scan chain as ready
      if (ofs == 8)
         return rv & ~1;
      return rv;
   }

   @Override
   public void write(final int ofs, final int d)  {
      switch (ofs) {
      case 7:{
         // command register: op bits and scan chain address
         final int op = d & 0x13;
         final int cmd = d ^ op;
         long val = 0;
         switch (op) {
         case 1:
            // write: take the value from the write word registers, then read it back
            final long low = memMapped.get(11);
            final long high = memMapped.get(12);
            // Low word is masked so its sign does not spill into the top half; e.g. low 0x80000000
            // and high 0x1 give 0x0000000180000000.
            val = (low & 0xffffffffL) | high << 32;
            this.scanchains.put(cmd, val);
         // No break after case 1, so a write falls through here and the value just stored is
         // copied into the read registers as well.
         case 2:{
            final Long scanchain = this.scanchains.get(cmd);
            if (scanchain != null) {
               val = scanchain;
               // High half goes to offset 10 and low half to offset 9, matching storeMMI, which
               // saves offset 9 as low and offset 10 as high.
               this.memMapped.put(10,
                     (int) (val >>> 32));
               this.memMapped.put(9,
                     (int) val);
            } else  {
               // An address with no stored chain reads back as zero in both words.
               val = 0;
               this.memMapped.put(10,
                     (int) val);
               this.memMapped.put(9,
                     (int) val);
            }
            break;
         }
         // Op 0x11, both bit 0 and bit 4 set, is accepted and has no effect on either map.
         case 17:
            return;
         default:
            System.out.println("Unknown op in MMIStateFile.write:"
                  + Integer.toHexString(op));
            return;
         }

         break;
      }
      // Writes to the state register are dropped, so reads of offset 8 keep the loaded value with
      // bit 0 cleared.
      case 8:
         break;
      default:
         // Every other offset is simply stored, which is how offsets 11 and 12 get the data a
         // later write command takes.
         this.memMapped.put(ofs, d);
         break;
      }
   }

   /**
    * Snapshots the MMI of ddri into one XML document on os; scan chains are read by issuing
    * commands through the MMI, so the MMI must be able to answer read commands.
    */
   public static void storeMMI(final OutputStream os,
         final DDR3Interface ddri,
         final String comments)
         throws IOException, InterruptedException {

      final MMI mmi = ddri.getMMI();
      final Element root = new Element(DOOMSDAY);
      final Document document = new Document(root);
      if (comments != null) {
         final Element e = new Element(COMMENTS);
         e.setText(comments);
         root.addContent(e);
      }
      final Element memMappedElement = new Element(MEMORY_MAPPED);

      // read in all memory mapped items
      for (int i=0; i<31; i++) {
         final Element cell = new Element(CELL);
         cell.setAttribute(A, Utils.hex(i, 8));
         cell.setAttribute(D, Utils.hex(mmi.read(i), 8));
         memMappedElement.addContent(cell);
         // Newline text nodes put one cell per line; the raw output format keeps them exactly.
         memMappedElement.addContent("\n");
      }

      // read in all of the instruction memory
      final GDWordList iRam = ddri.getIRam();
      final int start = iRam.start();
      // Instruction RAM words are read through the same MMI, at offsets start through start +
      // length - 1.
      for (int i=0; i<iRam.length(); i++) {
         final Element cell = new Element(CELL);
         cell.setAttribute(A, Utils.hex(start+i, 8));
         cell.setAttribute(D, Utils.hex(mmi.read(start+i), 8));
         memMappedElement.addContent(cell);
         memMappedElement.addContent("\n");
      }
      final Element scanChains = new Element(SCANCHAINS);

      // read in all of the scan chains
      for (final Scanchain scanchain : ddri.getScanChains()) {
         final Element scanchainElement = new Element(SCANCHAIN);
         // The address attribute is the command built with no operation and becomes the key that
         // loadMMI stores the chain under.
         scanchainElement.setAttribute(ADDRESS, Utils.hex(Scanchains.
               getCommand(null, scanchain), 8));

         // Waiting before the command avoids issuing it while another is pending, and waiting
         // after ensures offsets 9 and 10 hold this chain's data when read.
         Scanchains.pollUntilSCReady(mmi);
         mmi.write(7, Scanchains.getCommand(
               Scanchains.ECMD.READ, scanchain));
         Scanchains.pollUntilSCReady(mmi);

         final Element low = new Element(LOW);
         final Element high = new Element(HIGH);
         low.setText(Utils.hex(mmi.read(9), 8));
         high.setText(Utils.hex(mmi.read(10), 8));

         scanchainElement.addContent(low);
         scanchainElement.addContent(high);
         scanChains.addContent(scanchainElement);
         scanChains.addContent("\n");
      }

      root.addContent(memMappedElement);
      root.addContent(scanChains);

      final XMLOutputter out = new XMLOutputter();
      // Raw format with PRESERVE text mode writes comments and newline nodes unchanged, so
      // readComments gets back the exact text.
      final Format f = Format.getRawFormat();
      f.setTextMode(Format.TextMode.PRESERVE);
      out.setFormat(f);
      out.output(document, os);
   }

   private static SAXBuilder createBuilder() {
      final SAXBuilder builder = new SAXBuilder();
      // External general and parameter entities and external DTDs are not loaded while parsing
      // state files.
      builder.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd",
            false);
      return builder;
   }

   /**
    * Parses a document written by storeMMI into a read-only snapshot MMI. Both the MemoryMapped
    * and Scanchains elements must be present, and every cell needs a and d attributes.
    */
   public static MMI loadMMI(final InputStream document) throws IOException,
         JDOMException {
      final HashMap<Integer, Integer> memMapped = new HashMap<Integer, Integer>();
      final HashMap<Integer, Long> scanchains = new HashMap<Integer, Long>();

      final SAXBuilder builder = createBuilder();
      final Document doc = builder.build(document);
      final Element root = doc.getRootElement();

      // load all of the memory mapped state into a hash map
      final Element memMappedElemnt = root.getChild(MEMORY_MAPPED);
      // Only cell children are requested, so any other child of MemoryMapped is skipped without
      // comment.
      for (final Element e : (List<Element>) memMappedElemnt.getChildren(CELL)) {
         if (e.getName().equals(CELL)) {
            final String ofsString = e.getAttributeValue(A);
            final String dataString = e.getAttributeValue(D);

            final int ofs = Utils.readUnsignedHex(ofsString);
            final int data = Utils.readUnsignedHex(dataString);

            // A repeated offset keeps the last value; register cells and instruction RAM cells
            // share this one map.
            memMapped.put(ofs, data);
         } else {
            System.err.println("bad element:" + e);
         }
      }

      // load all of the scan chain state into a hash map
      final Element scanChainsElement = root.getChild(SCANCHAINS);
      // All children are walked here, so elements other than scanchain are reported on stderr and
      // skipped.
      for (final Element e : (List<Element>) scanChainsElement.getChildren()) {
         if (e.getName().equals(SCANCHAIN)) {
            final int scanChainAddress = Utils.readUnsignedHex(e.
                  getAttributeValue(ADDRESS));

            final Element lowElement = e.getChild(LOW);
            final Element highElement = e.getChild(HIGH);

            long lo, hi;
            lo = Utils.readUnsignedHex(lowElement.getTextTrim());
            hi = Utils.readUnsignedHex(highElement.getTextTrim());

            // mask off the sign extension of the low word so it
            // doesn't overwrite the high word
            lo = 0xffffffffL & lo;
            // E.g. low "00000001" and high "00000002" give 0x0000000200000001.
            final long q = lo | hi << 32;

            scanchains.put(scanChainAddress, q);
         } else {
            System.err.println("bad element:" + e);
         }
      }

      return new MMIStateFile(memMapped, scanchains);
   }

   /**
    * Return the comments (if any) in an exported MMIStateFile, or null, if
    * there are none.
    */
   public static String readComments(final File f) {
      // Any read or parse failure is swallowed and returns null, the same as a file with no
      // comments element.
      try {
         final SAXBuilder builder = createBuilder();
         final Document doc = builder.build(f);
         final Element root = doc.getRootElement();
         final Element e = root.getChild("comments");
         if (e == null) {
            return null;
         } else {
            return e.getText();
         }
      } catch (final IOException e) {
      } catch (final JDOMException e) {
      }
      return null;
   }

   /**
    * File chooser accessory that previews, read-only, the comments stored in the file currently
    * selected in the open dialog.
    */
   public static class ImportDialogBoxAddComments extends JPanel {
      private static final long serialVersionUID =1L;
      private JTextPane comments;

      public ImportDialogBoxAddComments(final JFileChooser chooser) {
         comments = new JTextPane();
         final JScrollPane pane = new JScrollPane(comments);
         comments.setEditable(false);

         add(pane);
         setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
         setBorder(BorderFactory.createTitledBorder(I18.n("DOOMSDAY_FILE_COMMENTS")));
         setPreferredSize(new Dimension(200, 100));

         chooser.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                  if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY
                        .equals(e.getPropertyName())) {
                     final File f = (File) e.getNewValue();
                     // Null, directory or unreadable selections leave the previous preview text as
                     // it is.
                     if ((f != null) && f.isFile() && f.canRead()) {
                        final String comment = readComments(f);
                        if (comment != null) {
                           ImportDialogBoxAddComments.this.comments.setText(
                                 comment);
                        } else {
                           // Files without comments, or that fail to parse, clear the preview.
                           ImportDialogBoxAddComments.this.comments.setText("");
                        }
                     }
               }
            }
         });
      }
   }

   /**
    * File chooser accessory for entering comments in the save dialog; it shows a placeholder until
    * the user types, and it also loads the comments of an existing file selected for overwrite.
    */
   public static class SaveDialogBoxAddComments extends JPanel {
      private static final String DEFAULT_COMMENT =
            I18.n("ADD_YOUR_DOOMSDAY_FILE_COMMENTS_HERE");

      private static final long serialVersionUID =1L;

      private JTextArea comments;

      /**
       * Set on the first typed key and never reset; once true, focus changes and file selections
       * no longer replace the text.
       */
      private boolean commentsModified= false;

      public SaveDialogBoxAddComments(final JFileChooser chooser) {

         this.comments = new JTextArea(DEFAULT_COMMENT);
         this.comments.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(final FocusEvent event) {
               // Clears the placeholder on focus so typing starts in an empty area; the same
               // applies to text loaded from a selected file.
               if (!commentsModified) {
                  SaveDialogBoxAddComments.this.comments.setText("");
               }
            }

            @Override
            public void focusLost(final FocusEvent event) {
               // Restores the placeholder when the user leaves the area without typing.
               if (!commentsModified) {
                  SaveDialogBoxAddComments.this.comments.
                  setText(DEFAULT_COMMENT);
               }
            }
         });
         this.comments.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(final KeyEvent event) {
               commentsModified = true;
            }
         });
         this.comments.setColumns(40);
         add(new JScrollPane(this.comments));

         setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

         setBorder(BorderFactory.
               createTitledBorder(I18.n("DOOMSDAY_FILE_COMMENTS")));
         setMinimumSize(new Dimension(100, 75));
         setMaximumSize(new Dimension(100, 100));

         chooser.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent e) {
               // User-typed comments win over those of any file selected afterwards.
               if (commentsModified)
                  return;

               if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.
                     equals(e.getPropertyName())) {
                  final File f = (File) e.getNewValue();
                  if ((f != null) && f.isFile() && f.canRead()) {
                     final String comment = readComments(f);
                     if (comment != null) {
                        SaveDialogBoxAddComments.this.comments.
                        setText(comment);
                     } else {
                        // A selected file without comments brings back the placeholder.
                        SaveDialogBoxAddComments.this.comments.
                        setText(DEFAULT_COMMENT);
                     }
                  }
               }
            }
         });
      }

      /**
       * Returns null when the user typed nothing and the placeholder is still shown, so storeMMI
       * writes no comments element; text loaded from a selected file is returned as is.
       */
      public String getComments() {
         final String rv = this.comments.getText();
         if (!this.commentsModified && rv.equals(DEFAULT_COMMENT)) {
            return null;
         }
         return rv;
      }
   }

   /**
    * Shows directories so the user can navigate, and otherwise only files ending in ".doom".
    */
   public static class DoomsdayFileFilter extends FileFilter {
      @Override
      public boolean accept(final File f) {
         if (f.isDirectory()) {
            return true;
         }
         final String filename = f.getName();
         // Names starting with a dot are hidden even if they end in ".doom", e.g. ".old.doom".
         if (filename.indexOf('.') == 0)
            return false;
         if (filename.endsWith(".doom"))
            return true;
         return false;
      }
      @Override
      public String getDescription() {
         return "Debug File .doom files";
      }
   }

   /**
    * Menu action that picks a .doom file, starting in the last used directory, and replaces the
    * GUI's MMI with the loaded snapshot.
    */
   public static class ImportAction extends AbstractAction {
      private static final long serialVersionUID =1L;
      private final Component ui;
      private final DebugGUI debugGUI;
      private final AppState state;

      public ImportAction(final Component ui, final DebugGUI debugGUI) {
         super ("Import");
         putValue(MNEMONIC_KEY, (int) 'I');
         this.ui = ui;
         this.debugGUI = debugGUI;
         this.state = debugGUI.state;
      }
      @Override
      public void actionPerformed(final ActionEvent e) {
         File f = null;
         final String lastDir = this.state.getPrefs().get(EPrefs.LAST_DIR);

         if (lastDir != null) {
            f = new File(lastDir);
         }

         final JFileChooser chooser = new JFileChooser(f);
         chooser.setAccessory(new ImportDialogBoxAddComments(chooser));
         chooser.setFileFilter(new DoomsdayFileFilter());

         final int result = chooser.showOpenDialog(this.ui);
         if (result == JFileChooser.APPROVE_OPTION) {
            final File selectedFile = chooser.getSelectedFile();
            // save the dir this.state...
            this.state.getPrefs().put(EPrefs.LAST_DIR,
                  selectedFile.getParent());

            FileInputStream fis = null;
            try {
               fis = new FileInputStream(selectedFile);
               final MMI mmi = loadMMI(fis);
               // The new MMI is installed before the stream is closed; a parse error leaves the
               // current MMI in place and shows an error dialog.
               this.debugGUI.setNewMMI(mmi);
               fis.close();
               // Cleared so the finally block does not close the stream a second time.
               fis = null;
            } catch (final IOException e1) {
               JOptionPane.showMessageDialog(null, e1.toString(),
                     e1.getMessage(), JOptionPane.ERROR_MESSAGE);
            } catch (final JDOMException e1) {
               JOptionPane.showMessageDialog(null, e1.toString(),
                     e1.getMessage(), JOptionPane.ERROR_MESSAGE);
            } finally {
               if (fis != null) {
                  try {
                     fis.close();
                  } catch (final IOException e1) {
                  }
               }
            }
         }
      }
   }

   /**
    * Menu action that saves the connected hardware state to a .doom file with user comments.
    */
   public static class ExportAction extends AbstractAction {
      private static final long serialVersionUID =1L;
      private AppState state;
      private final Component ui;
      private HWChangedListener cl;

      public ExportAction(final AppState state, final Component ui) {
         super ("Export");
         putValue(MNEMONIC_KEY, (int) 'E');
         this.state = state;
         this.ui = ui;
         // Starts disabled; the listener enables it whenever a major change leaves a non-null MMI
         // in the state.
         this.setEnabled(false);
         this.cl = new HWChangedListener() {
            @Override
            public void hardwareChanged() {
               final boolean connected = ExportAction.this.state.
                     getMMI() != null;
               ExportAction.this.setEnabled(connected);
            }
         };
         state.addChangedListener(AppState.EChangeType.MAJOR, this.cl);
      }

      /**
       * Exports the state to the given file without any dialogs.
       *
       * @return an error message, or null on success
       */
      public static String simpleexport(final File destFile,
            final AppState state) {
         System.out.println("simpleexport...START");
         System.out.println("simpleexport...STEP 1");
         final GDEnableDebug edb = state.getInterface().getEnableDebug();
         // The original debug setting is kept so it can be restored after the export.
         final boolean edbEnabledNow = edb.isEnabled();
         if (edbEnabledNow == false) {
            final boolean nowEnabled = true;
            edb.change(nowEnabled).updateMMI(state.getMMI());
         }
         // Re-checked because enabling may not take effect; the export is then refused with a
         // message instead of writing a file.
         if (edb.isEnabled() == false) {
            return I18.n("export_action_storing_state_requires_debug_enabled");
         }

         try {
            System.out.println("simpleexport...STEP 2");
            SafeFileOutputStream fos = null;
            try {
               fos = new SafeFileOutputStream(destFile);
               System.out.println("simpleexport...STEP 3");
               // The comments element always holds the fixed text "no comments" for exports made
               // this way.
               MMIStateFile.storeMMI(fos,
                     state.getInterface(), "no comments");
               fos.close();
               // Rename runs only after a successful close; on an exception fos stays non-null and
               // the finally block just closes it.
               fos.atomicRename();
               fos = null;
               System.out.println("simpleexport...STEP 4");
            } catch (final IOException e1) {
               return e1.getMessage();
            } finally {
               if (fos != null) {
                  try {
                     fos.close();
                  } catch (final IOException e1) {
                  }
               }
            }
            // Debug is put back to its original setting only after a successful write.
            edb.change(edbEnabledNow).updateMMI(state.getMMI());
         } catch (final InterruptedException e) {
            e.printStackTrace();
            return e.getMessage();
         }

         System.out.println("simpleexport...DONE");

         return null;
      }

      @Override
      public void actionPerformed(final ActionEvent e) {

         // Without a connection there is nothing to read, so the user is told and no dialog opens.
         if (this.state.getMMI() == null) {
            final String title =
                  I18.n("export_action_not_connected");
            final String message =
                  I18.n("export_you_must_be_connected_to_an_altmemphy");

            JOptionPane.showMessageDialog(this.ui, message,
                  title, JOptionPane.ERROR_MESSAGE);
            return;
         }

         final boolean enabledEnabled = this.state.getInterface().
               getEnableDebug().isEnabled();
         // The warning is advisory: on OK the export goes ahead with the debug setting left as it
         // is.
         if (!enabledEnabled) {

            final String title =
                  I18.n("export_action_debug_not_enabled");
            final String message =
                  I18.n("export_action_storing_state_requires_debug_enabled");
            final int result = JOptionPane.showConfirmDialog(this.ui,
                  message, title,
                  JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (result != JOptionPane.OK_OPTION)
               return;
         }

         File f = null;
         final String lastDir = this.state.getPrefs().get(EPrefs.LAST_DIR);

         if (lastDir != null) {
            f = new File(lastDir);
         } else {
            f = null;
         }

         final JFileChooser chooser = new JFileChooser(f);
         chooser.setFileFilter(new DoomsdayFileFilter());
         final SaveDialogBoxAddComments sdbac = new SaveDialogBoxAddComments(
               chooser);

         chooser.setAccessory(sdbac);

         final int result = chooser.showSaveDialog(this.ui);

         if (result == JFileChooser.APPROVE_OPTION) {

            try {
               File destFile = chooser.getSelectedFile();
               final File parent = destFile.getParentFile();
               final String name = destFile.getName();

               // The extension is added when missing, e.g. "run1" becomes "run1.doom" in the same
               // directory.
               if (!name.endsWith(".doom"))
                  destFile = new File(parent, name + ".doom");

               // save the dir this.state...
               try {
                  // A failure to resolve the directory is reported, but the export still goes on.
                  this.state.getPrefs().put(EPrefs.LAST_DIR,
                        parent.getCanonicalPath());
               } catch (final IOException e1) {
                  JOptionPane.showMessageDialog(this.ui, e1.toString());
               }
               // Null when the user entered nothing, in which case the file gets no comments
               // element.
               final String comments = sdbac.getComments();

               SafeFileOutputStream fos = null;
               try {
                  fos = new SafeFileOutputStream(destFile);
                  MMIStateFile.storeMMI(fos,
                        this.state.getInterface(), comments);
                  fos.close();
                  fos.atomicRename();
                  fos = null;
               } catch (final IOException e1) {
                  JOptionPane.showMessageDialog(this.ui, e1.toString(),
                        e1.getMessage(), JOptionPane.ERROR_MESSAGE);
               } finally {
                  if (fos != null) {
                     try {
                        fos.close();
                     } catch (final IOException e1) {
                     }
                  }
               }
            } catch (final InterruptedException e1) {
               e1.printStackTrace();
            }
         }
      }
   }
   @Override
   public void close() {
   }
}
