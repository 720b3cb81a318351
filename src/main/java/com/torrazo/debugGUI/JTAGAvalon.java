/*
 * Connects the debug GUI to hardware over JTAG through the native library "javaaltjtag", and
 * serves register reads, writes and close as native methods behind the MMI interface. There are
 * two entry points: a Swing action where the user picks a port in a dialog, and a static helper
 * that matches ports by name. Both load the library, build a JTAGAvalon from the chosen
 * AltmemphyDebug, wrap it in SynchronisedCachingMMI and pass it to DebugGUI.setNewMMI. The
 * constructor takes hardware, server and port from the name of the port's hardware, position from
 * its device's index, and JTAG and node ids from hex fields of the port's own name.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.jtagChains.AllHardware;
import com.torrazo.debugGUI.jtagChains.AltmemphyDebug;
import com.torrazo.debugGUI.jtagChains.AvailableDevices;
import com.torrazo.debugGUI.jtagChains.ChooseHardwareDialog;
import com.torrazo.debugGUI.jtagChains.JtagDevice;
import com.torrazo.debugGUI.jtagChains.JtagHardware;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class JTAGAvalon implements MMI
{
    /**
     * Swing action labelled "Connect via JTAG" with mnemonic C that opens the hardware chooser and
     * installs the selected connection.
     */
    public static class OpenJtagAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        /**
         * Must be a Frame, because actionPerformed casts it to Frame as the chooser dialog's
         * owner.
         */
        private final Component ui;
        private final DebugGUI debugGUI;

        public OpenJtagAction(Component ui, DebugGUI debugGUI)
        {
            super("Connect via JTAG");
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            this.ui = ui;
            this.debugGUI = debugGUI;
        }

        /**
         * Connects to the last debug port matching the given hardware, device and port names
         * (a null name matches anything). Returns an error message, or null on success.
         */
        public static String simplifiedConnection(DebugGUI debugGUI, String hwC, String devC, String mmipC)
        {
            try
            {
                // Must run before the constructor's native initJTAG call; a load failure is caught
                // below and its message returned.
                System.loadLibrary("javaaltjtag");

                System.out.println("Here are all connections available:");
                AltmemphyDebug selectedMmip = null;
                for(JtagHardware hw : AvailableDevices.getAvailableDevices().getHw())
                {
                    System.out.println("\t JtagHardware : "+hw.getName());
                    for(JtagDevice devC0 : hw.getDevices())
                    {
                        System.out.println("\t\t  JtagDevice : "+devC0.getName());
                        for(AltmemphyDebug mmip1 : devC0.getMmi())
                        {
                            // Only ports accepted by isAltmemphyDebugPort are printed and
                            // considered for selection.
                            if(ChooseHardwareDialog.isAltmemphyDebugPort(mmip1))
                            {
                                System.out.println("\t\t\t   AltmemphyDebug : "+mmip1.getName());
                                boolean ok = true;
                                if( hwC!= null && !hwC.equals(hw.getName()))
                                    ok = false;
                                if( devC!= null && !devC.equals(devC0.getName()))
                                    ok = false;
                                if( mmipC!= null && !mmipC.equals(mmip1.getName()))
                                    ok = false;
                                if( ok )
                                {
                                    // There is no break, so a later match replaces an earlier one
                                    // and the last match in iteration order wins; with all three
                                    // filters null, the last port found is chosen.
                                    selectedMmip = mmip1;
                                }
                            }
                        }
                    }
                }
                if( selectedMmip == null )
                    return "Connection failed - No connection matching conditions available";
                // A JTAGException from the constructor is returned as its message, but a
                // RuntimeException from the name parsers is not caught here.
                SynchronisedCachingMMI m = new SynchronisedCachingMMI(new JTAGAvalon(selectedMmip));
                debugGUI.setNewMMI(m);
                return null;
            }
            catch(JTAGException | UnsatisfiedLinkError e)
            {
                return e.getMessage();
            }
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            System.out.println("Connecting to JTAG..." + System.getProperty("user.dir"));
            System.out.println("$PATH..." + System.getenv("PATH"));

            // Unlike simplifiedConnection, a load failure here leaves actionPerformed, since only
            // JTAGException is caught.
            System.loadLibrary("javaaltjtag");

            try
            {
                  AllHardware availableDevices = AvailableDevices.getAvailableDevices();
                  ChooseHardwareDialog choose = new ChooseHardwareDialog((Frame) ui, availableDevices);
                  choose.pack();
                  choose.setVisible(true);
                  AltmemphyDebug at = choose.getResult();
                  // A null result keeps the current MMI unchanged.
                  if(at!=null)
                  {
                      System.out.println("C to:" + choose.getResult());
                      SynchronisedCachingMMI m = new SynchronisedCachingMMI(new JTAGAvalon(at ));
                      debugGUI.setNewMMI(m);
                  }
            }
            catch(JTAGException e)
            {
                // The exception text is shown as the message and its getMessage as the dialog
                // title.
                JOptionPane.showMessageDialog(null, e.toString(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returned by getMutex so that callers can hold one lock over all accesses to this connection.
     */
    private final Object lock = new Object();
    private int tracker;
    // JTAG part
    private native int initJTAG(String hardware, String server, String port, int tracker, String tdlFile, int jtagId, int nodeId, String text, boolean deviceFilter);

    public JTAGAvalon(AltmemphyDebug at) throws JTAGException
    {
        // The device position goes in as the tracker argument, with no TDL file and device
        // filtering on; any nonzero result becomes a JTAGException carrying that code.
        int res = initJTAG(getHardware(at),getServer(at),getPort(at),getPosition(at),null,getJtagId(at),getNodeId(at),"Altmemphy Debug GUI",true);
        if(res!=0)
            throw new JTAGException("JTAG Init failed:"+res);
        System.out.println("initdone");
    }

    /**
     * Takes the first token of the hardware name, which must be followed by a space, otherwise it
     * throws; "hw1 on srv [p1]" gives "hw1".
     */
    public static String getHardware(AltmemphyDebug at)
    {
        String n = at.getParent().getParent().getName();
        Pattern pattern = Pattern.compile("([\\S]+) .*");
        Matcher matcher = pattern.matcher(n);
        if(matcher.matches())
            return matcher.group(1);
        throw new RuntimeException("Couldn't recognise hardware from:" + n);
    }
    /**
     * Takes the token after " on "; "hw1 on srv [p1]" gives "srv". A name with no server part
     * gives null rather than an exception.
     */
    public static String getServer(AltmemphyDebug at)
    {
        String n = at.getParent().getParent().getName();
        Pattern pattern = Pattern.compile("[\\S]+ on ([\\S]+).*");
        Matcher matcher = pattern.matcher(n);
        if(matcher.matches())
            return matcher.group(1);
        return null;
    }
    /**
     * Takes the text in the square brackets that end the name; "hw1 on srv [p1]" gives "p1".
     */
    public static String getPort(AltmemphyDebug at)
    {
        String n = at.getParent().getParent().getName();
        Pattern pattern = Pattern.compile(".*\\[([\\S]+)\\]");
        Matcher matcher = pattern.matcher(n);
        if(matcher.matches())
            return matcher.group(1);
        throw new RuntimeException("Couldn't recognise port from:" + n);
    }
    /**
     * Zero-based index of the port's device in its hardware's device list, found with indexOf and
     * so by equals.
     */
    public static int getPosition(AltmemphyDebug at)
    {
        JtagDevice par = at.getParent();
        int pos = par.getParent().getDevices().indexOf(par);
        if( pos<0 )
            throw new RuntimeException("Couldn't find position of "+at);
        return pos;
    }
    /**
     * The port name must be exactly four colon-separated hex fields; the fourth is parsed base 16,
     * so "0:1a:2:ff" gives 255. A field above 7fffffff throws NumberFormatException.
     */
    public static int getNodeId(AltmemphyDebug at)
    {
        String n = at.getName();
        Pattern pattern = Pattern.compile("[0-9a-fA-F]+:[0-9a-fA-F]+:[0-9a-fA-F]+:([0-9a-fA-F]+)");
        Matcher matcher = pattern.matcher(n);
        if(matcher.matches())
            return Integer.parseInt(matcher.group(1),16);
        throw new RuntimeException("Couldn't recognise node id from:" + n);
    }
    /**
     * Parses the second hex field, so "0:1a:2:ff" gives 26.
     */
    public static int getJtagId(AltmemphyDebug at)
    {
        String n = at.getName();
        Pattern pattern = Pattern.compile("[0-9a-fA-F]+:([0-9a-fA-F]+):[0-9a-fA-F]+:[0-9a-fA-F]+");
        Matcher matcher = pattern.matcher(n);
        if(matcher.matches())
            return Integer.parseInt(matcher.group(1),16);
        throw new RuntimeException("Couldn't recognise jtag id from:" + n);
    }

    @Override
    public native int read(int a);
    @Override
    public native void close();
    @Override
    public native void write(int at,int value);
    @Override
    public Object getMutex()
    {
        return lock;
    }
}
