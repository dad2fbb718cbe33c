/*
 * Manages undecorated windows that snap to and stay attached to each other when dragged or
 * resized. moveWindow checks every other visible window in mainWindow.allAbsolutelyWindows and
 * snaps the moved window against the first edge within 30 pixels. A snap is recorded first in
 * tempGluedObjects by glueTo; gluePermanent later copies it into allGluedToWindow and adds the
 * mirror entry on the partner. Each border drag handler resizes, passes the change to
 * moveGluedWindows, then drops partners whose bounds no longer touch.
 */
package com.aldetor.gui.common;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.MainWindow;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Abstract class of the windows, that can be glued to each other.
 */
public abstract class AbstractGluedWindow extends DecoratedWindow implements ComponentListener {

	/**
	 * Needed before moveWindow or getGlued is called, since both read allAbsolutelyWindows from
	 * it; setMainWindow assigns it.
	 */
	public MainWindow mainWindow = null;
	/**
	 * Confirmed GluedObject links to partner windows; gluePermanent keeps the partner's set
	 * mirrored, so each link is stored on both sides.
	 */
	protected final HashSet allGluedToWindow = new HashSet();
	/**
	 * Pending snaps found during a move, held apart from allGluedToWindow until gluePermanent is
	 * called.
	 */
	private final HashSet tempGluedObjects = new HashSet();

	protected AbstractGluedWindow(JDialog owner, String caption) {

		super(owner, false, caption);
		setTopBorderResize();
		setBottomBorderResize();
		setLeftBorderResize();
		setRightBorderResize();
		title.setButtons(getMenuButton(), getDockButton(), this);
		addComponentListener(this);
		// Seeds the previous position that setResizingBounds keeps current after each resize.
		prevX = getX();
		prevY = getY();
	}


	/**
	 * Stops at the first window that yields a snap, so a window glues to one main partner per move
	 * (plus any secondary vertical or horizontal snap found inside isIntersection). If nothing
	 * snaps, the window moves freely and every existing link is dropped.
	 */
	public static void moveWindow(int newX, int newY, AbstractGluedWindow window) {
		boolean done = false;
		Enumeration e = window.mainWindow.allAbsolutelyWindows.elements();
		while (e.hasMoreElements() && !done) {
			AbstractGluedWindow glueToWin = (AbstractGluedWindow) e.nextElement();
			if (glueToWin.isVisible() && glueToWin != window) {
				if (window.mainWindow == window && window.isGluedToSomeWindow()) {
					window.setLocation(newX, newY);
					done = true;
				}
				else {
					done = isIntersection(newX, newY, window, glueToWin, window.mainWindow.allAbsolutelyWindows);
				}

			}
		}
		if (!done) {
			window.setLocation(newX, newY);
			window.unglue();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Checked after showing: a window placed past the screen's width or height, left of or
		// above -1, or smaller than 20 pixels in either dimension is reset by setDefaultLocation,
		// which does nothing unless a subclass overrides it.
		super.setVisible(visible);

		if (getLocation().getX() > getToolkit().getScreenSize().getWidth() ||
				getLocation().getY() > getToolkit().getScreenSize().getHeight() ||
				getSize().getWidth() < 20 || getSize().getHeight() < 20 ||
				getLocation().getX() < -1 || getLocation().getY() < -1) {
			setDefaultLocation();
		}
	}

	private boolean isGluedToSomeWindow() {
		return allGluedToWindow.size() > 0;
	}

	/**
	 * Tests the four edges of main in order (right, left, bottom, top), and only the first match
	 * is used. Example: main at x=100, width 200, drop at newX=310 with overlapping heights gives
	 * |310-200-100| = 10 < 30, so the window is placed at x=300 and glued with code 4. Before that
	 * it looks for a second snap along the other axis against any other visible window, which may
	 * set the final location itself.
	 */
	private static boolean isIntersection(int newX, int newY, AbstractGluedWindow window,
													  AbstractGluedWindow main, Vector windows) {
		boolean done = false;
		if ((Math.abs(newX - main.getWidth() - main.getX()) < 30) && isBetween(newY, window, main)) {
			window.unglue();
			Enumeration e = windows.elements();
			while (e.hasMoreElements() && !done) {
				AbstractGluedWindow glueToWin = (AbstractGluedWindow) e.nextElement();
				if (glueToWin.isVisible() && glueToWin != window) {
					done = isIntersectionY(main.getWidth() + main.getX(), newY, window, glueToWin);
				}
			}
			if (!done) {
				window.setLocation(main.getWidth() + main.getX(), newY);
			}
			// Glue is recorded even when a secondary snap already set the location, so the window
			// may end up with two pending partners.
			window.glueTo(new GluedObject(main, 4));
			return true;
		}
		else if ((Math.abs(newX + window.getWidth() - main.getX()) < 30) && isBetween(newY, window, main)) {
			window.unglue();
			Enumeration e = windows.elements();
			while (e.hasMoreElements() && !done) {
				AbstractGluedWindow glueToWin = (AbstractGluedWindow) e.nextElement();
				if (glueToWin.isVisible() && glueToWin != window) {
					done = isIntersectionY(-window.getWidth() + main.getX(), newY, window, glueToWin);
				}
			}
			if (!done) {
				window.setLocation(-window.getWidth() + main.getX(), newY);
			}
			window.glueTo(new GluedObject(main, 5));
			return true;
		}
		else if ((Math.abs(newY - main.getHeight() - main.getY()) < 30) && isBetweenX(newX, window, main)) {
			window.unglue();
			Enumeration e = windows.elements();
			while (e.hasMoreElements() && !done) {
				AbstractGluedWindow glueToWin = (AbstractGluedWindow) e.nextElement();
				if (glueToWin.isVisible() && glueToWin != window) {
					done = isIntersectionX(newX, main.getHeight() + main.getY(), window, glueToWin);
				}
			}
			if (!done) {
				window.setLocation(newX, main.getHeight() + main.getY());
			}
			window.glueTo(new GluedObject(main, 3));
			return true;
		}
		else if ((Math.abs(newY + window.getHeight() - main.getY()) < 30) && isBetweenX(newX, window, main)) {
			window.unglue();
			Enumeration e = windows.elements();
			while (e.hasMoreElements() && !done) {
				AbstractGluedWindow glueToWin = (AbstractGluedWindow) e.nextElement();
				if (glueToWin.isVisible() && glueToWin != window) {
					done = isIntersectionX(newX, -window.getHeight() + main.getY(), window, glueToWin);
				}
			}
			if (!done) {
				window.setLocation(newX, -window.getHeight() + main.getY());
			}
			window.glueTo(new GluedObject(main, 2));
			return true;
		}
		return false;
	}

	/**
	 * True when the vertical spans overlap; spans that only touch at an edge do not count.
	 */
	private static boolean isBetween(int y, AbstractGluedWindow window, AbstractGluedWindow main) {
		boolean ret = y + window.getHeight() > main.getY();
		ret &= main.getY() + main.getHeight() > y;
		return ret;
	}

	/**
	 * Snaps vertically at a fixed x, using the same 30-pixel threshold and the codes 3 (below
	 * main) and 2 (above main) as isIntersection.
	 */
	private static boolean isIntersectionY(int newX, int newY, AbstractGluedWindow window, AbstractGluedWindow main) {
		if ((Math.abs(newY - main.getHeight() - main.getY()) < 30) && isBetweenX(newX, window, main)) {
			window.setLocation(newX, main.getHeight() + main.getY());
			window.glueTo(new GluedObject(main, 3));
			return true;
		}
		else if ((Math.abs(newY + window.getHeight() - main.getY()) < 30) && isBetweenX(newX, window, main)) {
			window.setLocation(newX, -window.getHeight() + main.getY());
			window.glueTo(new GluedObject(main, 2));
			return true;
		}
		return false;
	}

	private static boolean isBetweenX(int x, AbstractGluedWindow window, AbstractGluedWindow main) {
		boolean ret = x + window.getWidth() > main.getX();
		ret &= main.getX() + main.getWidth() > x;
		return ret;
	}

	/**
	 * Horizontal counterpart of isIntersectionY, with codes 4 (right of main) and 5 (left of
	 * main).
	 */
	private static boolean isIntersectionX(int newX, int newY, AbstractGluedWindow window, AbstractGluedWindow main) {
		if ((Math.abs(newX - main.getWidth() - main.getX()) < 30) && isBetween(newY, window, main)) {
			window.setLocation(main.getWidth() + main.getX(), newY);
			window.glueTo(new GluedObject(main, 4));
			return true;
		}
		else if ((Math.abs(newX + window.getWidth() - main.getX()) < 30) && isBetween(newY, window, main)) {
			window.setLocation(-window.getWidth() + main.getX(), newY);
			window.glueTo(new GluedObject(main, 5));
			return true;
		}
		return false;
	}

	private void glueTo(GluedObject gluedObject) {
		tempGluedObjects.add(gluedObject);
	}

	/**
	 * Removes this window from every partner's set before clearing its own sets, keeping the
	 * mirrored links consistent.
	 */
	private void unglue() {
		Iterator e = allGluedToWindow.iterator();
		while (e.hasNext()) {
			AbstractGluedWindow window = ((GluedObject) (e.next())).window;
			window.unglueMe(this);
		}
		tempGluedObjects.clear();
		allGluedToWindow.clear();
	}

	/**
	 * Removes only the first link found to the given window; does nothing if there is none.
	 */
	private void unglueMe(AbstractGluedWindow window) {
		GluedObject glued = null;
		boolean done = false;
		Iterator e = allGluedToWindow.iterator();

		while (e.hasNext() && !done) {
			glued = (GluedObject) e.next();
			if (glued.window == window) {
				done = true;
			}
		}
		if (done) {
			allGluedToWindow.remove(glued);
		}
	}

	private void setTopBorderResize() {
		topBorder.middle.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent e) {
				// e.getY() is relative to the border strip, so dragging the top edge up by 10
				// gives -10: y moves up 10 and height grows by 10, keeping the bottom edge fixed.
				setResizingBounds(getX(), getY() + e.getY(), getWidth(), getHeight() - (e.getY()));
				moveGluedWindows(0, e.getY(), 2);
				unglueLostWindows();
			}
		});

		topBorder.left.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX() + e.getX(), getY() + e.getY(), getWidth() - e.getX(), getHeight() - (e.getY()));
				moveGluedWindows(0, e.getY(), 2);
				moveGluedWindows(e.getX(), 0, 5);
				unglueLostWindows();
			}
		});

		topBorder.right.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX(), getY() + e.getY(), getWidth() + e.getX(), getHeight() - (e.getY()));
				moveGluedWindows(0, e.getY(), 2);
				moveGluedWindows(e.getX(), 0, 4);
				unglueLostWindows();
			}
		});

		topBorder.middle.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
		topBorder.left.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
		topBorder.right.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
	}


	/**
	 * A dimension at or below its minimum is left unchanged together with its position, so the
	 * opposite edge does not drift. Example: height 30, drag top down by 10 gives h=20 <= 25, so
	 * both y and height stay.
	 */
	private synchronized void setResizingBounds(int x, int y, int w, int h) {
		if(h<=getMinHeight()){
			h = getHeight();
			y = getY();
		}
		if(w<=getMinWidth()){        
			w = getWidth();
			x = getX();
		}
		setBounds(x, y, w, h);
		prevX = getX();
		prevY = getY();
	}
	
	protected int getMinHeight(){
		return 25;
	}

	/**
	 * Unlike setResizingBounds, clamps to the minimum instead of ignoring the change; a width of
	 * 80 becomes 100.
	 */
	public synchronized void setSize(int width, int height) {
		if(height<=getMinHeight())height=getMinHeight();  
		if(width<=getMinWidth())width=getMinWidth();  
		super.setSize(width,height);
	}  

	protected int getMinWidth() {
		return 100;
	}  
	// override this method to handle gluing of windows containing other windows:
	protected void moveGluedWindows(int x, int y, int pos) {
		unglue();
	}

	/**
	 * Drops each link whose partner lies entirely beyond one of this window's edges; the
	 * comparisons are strict, so windows that exactly touch stay glued. If a
	 * ConcurrentModificationException interrupts the scan, it waits 100 ms and rescans from the
	 * start.
	 */
	private void unglueLostWindows() {
		try {
			Iterator iterator = allGluedToWindow.iterator();
			while (iterator.hasNext()) {
				GluedObject gluedObject = (GluedObject) iterator.next();
				AbstractGluedWindow other = gluedObject.window;
				if (isLower(other) || isHigher(other) || isLefter(other) || isRighter(other)) {
					allGluedToWindow.remove(gluedObject);
					gluedObject.window.unglueMe(this);
				}
			}
		} catch (ConcurrentModificationException e) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}
			unglueLostWindows();
		}
	}

	private boolean isLower(AbstractGluedWindow other) {
		return getY() > other.getHeight() + other.getY();
	}

	private boolean isHigher(AbstractGluedWindow other) {
		return getY() + getHeight() < other.getY();
	}

	private boolean isLefter(AbstractGluedWindow other) {
		return getX() + getWidth() < other.getX();
	}

	private boolean isRighter(AbstractGluedWindow other) {
		return getX() > other.getWidth() + other.getX();
	}

	private void setBottomBorderResize() {
		bottomBorder.middle.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// The bottom edge keeps y fixed, so setSize suffices and the minimum is clamped
				// rather than ignored.
				setSize(getWidth(), getHeight() + e.getY());
				moveGluedWindows(0, e.getY(), 3);
				unglueLostWindows();
			}
		});

		bottomBorder.left.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX() + e.getX(), getY(), getWidth() - e.getX(), getHeight() + e.getY());
				moveGluedWindows(0, e.getY(), 3);
				moveGluedWindows(e.getX(), 0, 5);
				unglueLostWindows();
			}
		});

		bottomBorder.right.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setSize(getWidth() + e.getX(), getHeight() + e.getY());
				moveGluedWindows(0, e.getY(), 3);
				moveGluedWindows(e.getX(), 0, 4);
				unglueLostWindows();
			}
		});

		bottomBorder.middle.setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
		bottomBorder.left.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
		bottomBorder.right.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
	}

	private void setLeftBorderResize() {
		leftBorder.middle.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX() + e.getX(), getY(), getWidth() - e.getX(), getHeight());
				moveGluedWindows(e.getX(), 0, 5);
				unglueLostWindows();
			}
		});

		leftBorder.left.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX() + e.getX(), getY() + e.getY(), getWidth() - e.getX(), getHeight() - (e.getY()));
				moveGluedWindows(e.getX(), 0, 5);
				moveGluedWindows(0, e.getY(), 2);
				unglueLostWindows();
			}
		});

		leftBorder.right.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX() + e.getX(), getY(), getWidth() - e.getX(), getHeight() + e.getY());
				moveGluedWindows(e.getX(), 0, 5);
				moveGluedWindows(0, e.getY(), 3);
				unglueLostWindows();
			}
		});

		leftBorder.middle.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
		leftBorder.left.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
		leftBorder.right.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
	}

	private void setRightBorderResize() {
		rightBorder.middle.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setSize(getWidth() + e.getX(), getHeight());
				moveGluedWindows(e.getX(), 0, 4);
				unglueLostWindows();
			}
		});

		rightBorder.left.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setResizingBounds(getX(), getY() + e.getY(), getWidth() + e.getX(), getHeight() - (e.getY()));
				moveGluedWindows(e.getX(), 0, 4);
				moveGluedWindows(0, e.getY(), 2);
				unglueLostWindows();
			}
		});

		rightBorder.right.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// Shares resizeRightBottomBorder, which subclasses may also call since it is
				// package-visible and final.
				resizeRightBottomBorder(e.getX(), e.getY());
			}
		});

		rightBorder.middle.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		rightBorder.left.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
		rightBorder.right.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
	}

	/**
	 * Grows right and down by x and y, passing the width change as edge 4 before the height change
	 * as edge 3, then drops lost links.
	 */
	final void resizeRightBottomBorder(int x, int y) {
		setResizingBounds(getX(), getY(), getWidth() + x, getHeight() + y);
		moveGluedWindows(x, 0, 4);
		moveGluedWindows(0, y, 3);
		unglueLostWindows();
	}


	protected abstract MenuButton getMenuButton();

	protected abstract DockButton getDockButton();

	public final void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public final void componentResized(ComponentEvent e) {
	}

	public final void componentShown(ComponentEvent e) {
	}

	public abstract void close();


	public abstract String getHelpUrlId();


	/**
	 * On click, opens the system browser at a help address ending with getHelpUrlId(); an
	 * IOException is only printed.
	 */
	public final class HelpButton extends JButton {
		public HelpButton() {
			setPreferredSize(new Dimension(17, 17));
			setToolTipText("Help");
			setIcon(PropertyUtils.getImageIcon("sys/title_help.gif"));
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					try { Browser.displayURL("http://www.help-site.example/" + getHelpUrlId()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
				}
			});
			setBorder(BorderFactory.createEmptyBorder());
		}
	}

	/**
	 * Stand-alone demo that shows a frame and a plain dialog after initialising the look and feel;
	 * it does not create any glued window.
	 */
	public static void main(String[] args) {
		com.aldetor.gui.common.GS_LookAndFeel.init();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Window panel = new Dialog(frame);
		panel.add(new JLabel("Lae"));
		frame.setLocation(200, 200);
		frame.setSize(200, 200);
		frame.setVisible(true);
		panel.pack();
		panel.setVisible(true);
	}

	/**
	 * Builds the transitive set of windows attached to this one: each pass adds every window from
	 * allAbsolutelyWindows glued to a window already in the set, and the loop ends after a pass
	 * that adds nothing. This window itself is removed from the result. Example: if B is glued to
	 * this window and C is glued to B, the result is {B, C}.
	 */
	protected final Set getGlued() {
		Set gluedToThis = new HashSet();
		gluedToThis.add(this);
		int added = 1;
		while (added > 0) {
			added = 0;

			HashSet newHash = new HashSet();

			Iterator e = gluedToThis.iterator();
			while (e.hasNext()) {
				AbstractGluedWindow window1 = (AbstractGluedWindow) e.next();
				newHash.add(window1);
			}

			e = gluedToThis.iterator();
			while (e.hasNext()) {
				AbstractGluedWindow window1 = (AbstractGluedWindow) e.next();

				Enumeration e2 = mainWindow.allAbsolutelyWindows.elements();
				while (e2.hasMoreElements()) {
					AbstractGluedWindow window2 = (AbstractGluedWindow) e2.nextElement();
					if (window2.isGluedTo(window1) && !newHash.contains(window2)) {
						newHash.add(window2);
						added = 1;
					}
				}
			}
			gluedToThis = newHash;
		}
		gluedToThis.remove(this);
		return gluedToThis;
	}

	private boolean isGluedTo(AbstractGluedWindow window) {
		boolean ret = false;
		Iterator e = allGluedToWindow.iterator();
		while (e.hasNext() && !ret) {
			GluedObject glued = (GluedObject) e.next();
			if (glued.window == window)
				ret = true;
		}
		return ret;
	}

	/**
	 * Turns pending snaps into links on both windows, storing the same border code in the mirror
	 * entry, then empties the pending set.
	 */
	public final void gluePermanent() {
		Iterator iterator = tempGluedObjects.iterator();
		while (iterator.hasNext()) {
			GluedObject tempGluedObject = (GluedObject) iterator.next();
			allGluedToWindow.add(tempGluedObject);
			tempGluedObject.window.addNewGluedWindow(new GluedObject(this, tempGluedObject.border));
		}
		tempGluedObjects.clear();
	}

	private void addNewGluedWindow(GluedObject window) {
		allGluedToWindow.add(window);
	}

	protected final void setMainWindow(MainWindow pMainWindow) {
		mainWindow = pMainWindow;
	}
	
	public void setDefaultLocation() {}
	
	protected static final int STATE_NOT_LOADED = 1;
	protected static final int STATE_LOADED_SHOWN = 2;
	protected static final int STATE_LOADED_HIDDEN = 3;
	protected int m_currentState = STATE_NOT_LOADED;
	
	/**
	 * Records whether the window was showing before hiding it, so a later restore can tell which
	 * windows to show again.
	 */
	public void setHiddenState() {
		if(isVisible()) {
			m_currentState = STATE_LOADED_SHOWN;
		}
		else {
			m_currentState = STATE_LOADED_HIDDEN;
		}
		setVisible(false);
	}

	public void setVisibleState() {
		m_currentState = STATE_LOADED_SHOWN;
	}
	
	protected int prevX = 0;
	protected int prevY = 0;

}
