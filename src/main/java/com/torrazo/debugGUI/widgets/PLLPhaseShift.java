/*
 * Shows an integer offset between -15 and 15 as a horizontal strip with a draggable hexagon, next
 * to a spinner that edits the same value. The spinner and the drag share one number model. A drag
 * shows its position in the spinner's text field and sets the model only when the mouse is
 * released. Every model change repaints the strip and notifies the registered offset listeners. A
 * coordinate mapping converts between model values and pixels using the strip's current width, and
 * adds soft snapping while dragging.
 */
package com.torrazo.debugGUI.widgets;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 This class displays the PLL phase shift. A draggable widget
 and a spinner represent the shift.
 */
public class PLLPhaseShift extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * A set, so adding the same listener twice registers it once; the order of notification is not
	 * defined.
	 */
	private Set<OffsetChanged> listeners = new HashSet<OffsetChanged>();
	/**
	 * Non-null only between mouse press and release; paint uses it to place the hexagon instead of
	 * the model value.
	 */
	public DragInfo dragging = null;
	public boolean mouseOver = false;
	private Model model = new Model(-15, 15);
	/**
	 * Must be declared after model, because the CoordMapping constructor reads the model's bounds.
	 */
	private CoordMapping map = new CoordMapping();
	private WaveformWidget waveform;
	private JFormattedTextField textField;

	public PLLPhaseShift() {
		setMinimumSize(new Dimension(30, 25));
		setPreferredSize(new Dimension(1000, 25));
		setMaximumSize(new Dimension(32000, 25));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		waveform = new WaveformWidget();
		add(waveform);
		JSpinner spinner = new JSpinner();
		spinner.setModel(model);

		// Redraws the strip for spinner edits and for drag releases alike.
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				waveform.repaint();
			}
		});
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, "#;-#");
		spinner.setEditor(editor);
		textField = editor.getTextField();
		JPanel panel = new JPanel();
		panel.setBackground(waveform.getBackground());
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// Glue above and below centers the spinner vertically, and capping its maximum size at its
		// preferred size stops BoxLayout from stretching it.
		panel.add(Box.createVerticalGlue());
		spinner.setMaximumSize(spinner.getPreferredSize());
		panel.add(spinner);
		panel.add(Box.createVerticalGlue());

		add(panel);
		MouseListen listen = new MouseListen();
		waveform.addMouseMotionListener(listen);
		waveform.addMouseListener(listen);

		// SpinnerNumberModel fires only when the new value differs, so a release at the current
		// value notifies no listener.
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int newValue = (Integer) model.getValue();
				for (Iterator<OffsetChanged> it = listeners.iterator(); it.hasNext();) {
					OffsetChanged l = it.next();
					l.update(newValue);
				}
			}

		});

	}

	public void addOffsetChangedListener(OffsetChanged l) {
		listeners.add(l);
	}

	/**
	 * Ends the JVM when the user closes the window; all other window events are ignored.
	 */
	static class WinListener implements WindowListener {

		public void windowActivated(WindowEvent arg0) {

		}

		public void windowClosed(WindowEvent arg0) {
		}

		public void windowClosing(WindowEvent arg0) {
			System.exit(0);

		}

		public void windowDeactivated(WindowEvent arg0) {

		}

		public void windowDeiconified(WindowEvent arg0) {

		}

		public void windowIconified(WindowEvent arg0) {

		}

		public void windowOpened(WindowEvent arg0) {

		}

	}

	public static void main(String args[]) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
			UnsupportedLookAndFeelException {
		JFrame frame = new JFrame("PLLPhase shift test");
		// The look and feel is set before the widget is built, so its spinner uses the system
		// look.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		Container cont = frame.getContentPane();
		PLLPhaseShift ps = new PLLPhaseShift();
		cont.add(ps);
		ps.addOffsetChangedListener(new OffsetChanged() {
			public void update(int offset) {
				System.out.println("New offset is:" + offset);
			}
		});
		frame.pack();
		frame.setVisible(true);
		frame.addWindowListener(new WinListener());
	}

	/**
	 * Called with the new model value after each model change.
	 */
	public interface OffsetChanged {
		public void update(int iNewOffset);
	}

	class CoordMapping {
		private final int min, max;
		private final int detentA, detentB;

		/**
		 * The bounds are copied once, so later changes to the model's limits are not seen here.
		 */
		public CoordMapping() {
			min = (Integer) model.getMinimum();
			max = (Integer) model.getMaximum();
			// Pixel thresholds: within 5 px of a value's exact position the hexagon snaps, and
			// between 5 and 10 px it is partly pulled.
			detentA = 10;
			detentB = 5;
		}

		/**
		 * Linear with integer division; at width 300, n=-15 gives 0, n=0 gives 150 and n=15 gives
		 * 300.
		 */
		int screenFromNative(int n) {
			return waveform.getWidth() * (n - min) / (max - min);
		}

		/**
		 * Adding w/2 rounds to the nearest value; at width 300, x=155 gives (4650+150)/300=16,
		 * which is value 1. A zero width throws ArithmeticException.
		 */
		int nativeFromScreen(int x) {
			int w = waveform.getWidth();
			return min + (x * (max - min) + w / 2) / w;
		}

		/**
		 * Clamps because a drag can pass the strip's ends.
		 */
		int nativeFromScreenBounded(int x) {
			int ret = map.nativeFromScreen(x);
			if (ret < min) {
				ret = min;
			} else if (ret > max) {
				ret = max;
			}
			return ret;
		}

		/**
		 * Clamps to the screen ends, otherwise measures the distance to the nearest value's exact
		 * pixel and applies the detent. For example, at width 300, x=157 maps back to 160, so
		 * diff=-3 snaps to 160.
		 */
		int screenDetent(int xScreen) {
			if (xScreen > screenFromNative(max)) {
				return screenFromNative(max);
			} else if (xScreen < screenFromNative(min)) {
				return screenFromNative(min);
			} else {
				int roundTripScreen = screenFromNative(nativeFromScreen(xScreen));
				int diff = xScreen - roundTripScreen;
				if (Math.abs(diff) < detentB) {
					// Snap to the point's exact position
					return roundTripScreen;
				} else if (detentB <= diff && diff < detentA) {
					// Pulls back by 5 px at diff=5 (landing exactly on the point) and by 0 px at
					// diff=10, so the snap has no jump; diff=7 moves it 3 px left.
					return xScreen + (-detentB + detentB * (diff - detentB) / (detentA - detentB));
				} else if (-detentA < diff && diff <= -detentB) {
					// Mirror of the branch above: diff=-5 adds 5 and lands on the point, and
					// diff=-7 adds 3.
					return xScreen + (detentB * (diff + detentA)) / (detentA - detentB);
				} else {
					return xScreen;
				}

			}
		}
	}

	class Model extends SpinnerNumberModel {
		private static final long serialVersionUID = 1L;

		Model(int min, int max) {
			super(0, min, max, 1);
		}
	}

	/**
	 * Stores the model value and mouse x at press, plus the latest mouse x, although the fields
	 * are named y.
	 */
	class DragInfo {
		int pos0;
		int y0;
		int y;

		void setNewY(int yy) {
			y = yy;
		}

		/**
		 * The pixel of the value at press plus the mouse's movement; at width 300, value 0 is 150,
		 * so pressing at 140 and dragging to 170 gives 180, which is value 3.
		 */
		int getPosition() {
			return map.screenFromNative(pos0) + y - y0;
		}

		public DragInfo(int pos0, int y0) {
			this.pos0 = pos0;
			this.y0 = y0;
			y = y0;
		}
	}

	class MouseListen implements MouseMotionListener, MouseListener {
		public void mouseDragged(MouseEvent e) {
			if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
				if (dragging != null) {
					dragging.setNewY(e.getX());
					// Only the text is previewed; the model keeps its value until release.
					textField.setText("" + map.nativeFromScreenBounded(dragging.getPosition()));
					repaint();
				}
			}
		}

		public void mouseMoved(MouseEvent e) {

		}

		public void mouseClicked(MouseEvent e) {

		}

		/**
		 * Hover enlarges the hexagon in paint.
		 */
		public void mouseEntered(MouseEvent e) {
			mouseOver = true;
			repaint();
		}

		public void mouseExited(MouseEvent e) {
			mouseOver = false;
			repaint();
		}

		public void mousePressed(MouseEvent e) {
			// A press anywhere starts a drag relative to the current value, so the hexagon moves
			// by the mouse's delta instead of jumping to the click.
			dragging = new DragInfo((Integer) model.getValue(), e.getX());
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			if (dragging != null) {
				dragging.setNewY(e.getX());
				// Sets the clamped value, then clears dragging so paint goes back to the model
				// value.
				model.setValue(map.nativeFromScreenBounded(dragging.getPosition()));
				dragging = null;
				repaint();
			}
		}
	}

	public class WaveformWidget extends Component {
		private static final long serialVersionUID = 1L;
		private BufferedImage invalidTexture = null;

		/**
		 * Loaded from the classpath; if loading fails, invalidTexture stays null.
		 */
		public WaveformWidget() {
			// Get texture
			InputStream texturethread = this.getClass().getClassLoader()
					.getResourceAsStream("com/torrazo/debugGUI/invaliddatatexture.png");
			if (texturethread != null) {
				try {
					invalidTexture = ImageIO.read(texturethread);
				} catch (IOException e) {
					System.out.println(e);
				}
			} else {
				System.out.println("Couldn't find texture");
			}
		}

		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.DARK_GRAY);
			int w = getWidth();
			// Height is fixed at 25 to match the panel's size, whatever the component's actual
			// height.
			int h = 25;
			int x, y, j, k;
			Polygon p1 = new Polygon();
			// The valid region.
			int valid = map.screenFromNative(0);
			int phase = w / 5;
			int validLeft = valid - phase - 2;
			int validRight = valid + phase - 2;
			int hb = h / 2 - 4;
			y = h / 2 - 4;
			x = 1;
			j = h - 8;
			p1.addPoint(validLeft, y);
			p1.addPoint(validLeft + hb, j);
			p1.addPoint(validRight - hb, j);
			p1.addPoint(validRight, y);
			p1.addPoint(validRight - hb, x);
			p1.addPoint(validLeft + hb, x);
			g2.fill(p1);
			g2.drawLine(0, y, w, y);
			Polygon p2 = new Polygon();
			k = 9;
			y = h / 2;
			int left = 0;
			int right = 0;
			// While dragging, the hexagon is drawn at the detented position, while the previewed
			// number comes from the raw position.
			if (dragging == null) {
				int valLeft = map.screenFromNative((Integer) model.getValue());
				left = valLeft - phase;
				right = valLeft + phase;
			} else {
				int valLeft = map.screenDetent(dragging.getPosition());
				left = valLeft - phase;
				right = valLeft + phase;
			}
			if (mouseOver) {
				left = left - 1;
				right = right + 1;
				k++;
			}

			// Insetting the points by the half-height k gives 45-degree tips; x and j are reused
			// as the top and bottom y.
			int hk = k;
			x = y - k;
			j = y + k;

			p2.addPoint(left, y);
			p2.addPoint(left + hk, j);
			p2.addPoint(right - hk, j);
			p2.addPoint(right, y);
			p2.addPoint(right - hk, x);
			p2.addPoint(left + hk, x);
			Composite oldComposite = g2.getComposite();
			float alpha = 0.9f;
			if (mouseOver)
				alpha = 0.9f;
			else
				alpha = 0.9f;

			AlphaComposite newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2.setColor(Color.GRAY);
			g2.setComposite(newComposite);
			g2.fill(p2);
			// These shapes run from each strip edge to the hexagon's tips and leave a notch around
			// it.
			Polygon p3 = new Polygon();
			p3.addPoint(0, x);
			p3.addPoint(left - hk, x);
			p3.addPoint(left, y);
			p3.addPoint(left - hk, j);
			p3.addPoint(0, j);
			Polygon p4 = new Polygon();
			p4.addPoint(w, x);
			p4.addPoint(right + hk, x);
			p4.addPoint(right, y);
			p4.addPoint(right + hk, j);
			p4.addPoint(w, j);

			newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
			g2.setColor(Color.BLACK);
			g2.setComposite(newComposite);
			// The texture tile is anchored at the hexagon's left edge, so the pattern moves with
			// it.
			Rectangle2D.Float tex_rect = new Rectangle2D.Float(left, 0, 20, 10);
			g2.setPaint(new TexturePaint(invalidTexture, tex_rect));
			g2.fill(p3);
			g2.fill(p4);

			if (dragging == null) {
				for (k = -1; k <= 1; k++) {
					x = (left + right) / 2 + k * 3;
					g2.setColor(Color.LIGHT_GRAY);
					g2.drawLine(x, y + 4, x, y - 4);
					g2.setColor(Color.DARK_GRAY);
					g2.drawLine(x + 1, y + 4 + 1, x + 1, y - 4 + 1);

				}
			} else {
				for (k = -1; k <= 1; k++) {
					x = (left + right) / 2 + k * 3;

					g2.setColor(Color.DARK_GRAY);
					g2.drawLine(x, y + 4, x, y - 4);
					g2.setColor(Color.LIGHT_GRAY);
					g2.drawLine(x + 1, y + 4 + 1, x + 1, y - 4 + 1);

				}
			}
			// Only the composite is restored; the paint is left as the texture.
			g2.setComposite(oldComposite);

		}
	}

}
