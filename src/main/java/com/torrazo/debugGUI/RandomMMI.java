/*
 * A test MMI backed by an int array filled from a Random with fixed seed 2, so every instance of a
 * given size holds the same words; word 0 holds the size. Every read and write is printed to
 * standard output, and reads past the end return a fixed filler value.
 */
package com.torrazo.debugGUI;

import altera.util.I18;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RandomMMI implements MMI {
  private final Object lock = new Object();
  private int[] data;
  public RandomMMI(int size) {
     data = new int[size];
    Random r = new Random(2L);
    data[0] = size;
    for (int i = 1; i < data.length; ++i) {
      data[i] = r.nextInt();
    }
  }
  public int read(int addr) {
    int ret;
    if (addr < data.length) {
      ret = data[addr];
    } else {
      ret = 0xDEADBEEF;
    }
    System.out.println("MMI Read:" + addr + ":" + Integer.toHexString(ret).toUpperCase());
    return ret;
  }

  public void write(int addr, int data) {
    System.out.println("MMI Write:" + addr + ":" + Integer.toHexString(data).toUpperCase());
    this.data[addr] = data;
  }

  public Object getMutex() {
    return lock;
  }

  public void close() {}

	public static class OpenRandomMMIAction extends AbstractAction {
		private final Component ui;
		private final DebugGUI debugGUI;

    private static final long serialVersionUID = 1L;

		public OpenRandomMMIAction(Component ui, DebugGUI debugGUI) {
      super(I18.n("random_data_mmi"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
			this.ui = ui;
			this.debugGUI = debugGUI;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Opens a 64-word instance and hands it to the GUI as the new MMI.
			debugGUI.setNewMMI(new RandomMMI(64));
		}
	}
}
