/*
 * Builds the application's main glued window: it adds an info panel, a ticking clock, a help
 * button and a minimize button to the title bar, and restores size, position and font size from
 * user preferences. Closing itself, its dialog or its root frame always goes through close(),
 * which runs the subclass cleanup and exits. It keeps the sub-windows registered through
 * addSubWindow and closes undocked ones when it regains focus. When it moves, it takes its root
 * frame, dialog and glued windows along with it. Preference nodes are read and written through the
 * static Prefs helper, and the clock runs on its own timer thread from a server time set before
 * the timer starts.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractGluedWindow;
import com.aldetor.gui.common.ButtonlessSubWindow;
import com.aldetor.gui.common.DockButton;
import com.aldetor.gui.common.GluedObject;
import com.aldetor.gui.common.MenuButton;
import com.aldetor.server.ServerRuntimeStats;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public abstract class MainWindow extends AbstractGluedWindow implements WindowFocusListener
{
	/**
	 * Clock tick period in milliseconds.
	 */
	private static final long SECOND = 1000;
	private static final int FONT_SIZE_BY_DEFAULT = 11;
	public MainFrame        root = null;
	public JDialog          dialog = null;
	/**
	 * Holds this window and every window passed to addSubWindow; subWindows holds only the latter.
	 */
	public final Vector		allAbsolutelyWindows = new Vector();
	private final Vector	subWindows = new Vector();    
	private final JPanel	infoPanel;
	protected Preferences	m_userPrefs;
	/**
	 * Stays -1 until loadPrefs replaces it with the stored size or 11.
	 */
	public int				fontSize = -1;
	private JPanel          clockPanel;
	private JLabel          clockLabel;
	/**
	 * Clock state, advanced by the timer thread once per second and overwritten by
	 * synchronizeTime.
	 */
	private long            clockValueHours = 0;            
	private long            clockValueMinutes = 0;            
	private long            clockValueSeconds = 0;            
	
	public MainWindow (MainFrame aRoot, JDialog aDialog, String caption, ServerRuntimeStats pServerRuntimeStats)
	{            
		super(aDialog, caption);
		// Must run before createClockPanel: the timer's first tick fires with no delay and counts
		// on from these values.
		MainWindow.this.synchronizeTime(pServerRuntimeStats.serverTimeHours, pServerRuntimeStats.serverTimeMinutes, pServerRuntimeStats.serverTimeSeconds);
		createClockPanel();
		JPanel upPanel = new JPanel(new BorderLayout());
		JPanel leftPanel = new JPanel();
		leftPanel.setPreferredSize(new Dimension(5, 5));
		upPanel.add(leftPanel, BorderLayout.WEST);
		infoPanel = new JPanel(new BorderLayout());
		infoPanel.setOpaque(false);
		upPanel.add(infoPanel, BorderLayout.CENTER);
		// The title bar receives the info row, the clock, the help button and the minimize button
		// in this order.
		title.addExtButton(upPanel);
		JPanel rightPanel = new JPanel();
		rightPanel.setPreferredSize(new Dimension(5, 5));
		upPanel.add(rightPanel, BorderLayout.WEST);
		title.addExtButton(clockPanel);
		title.addExtButton(new HelpButton());
		title.addExtButton(new MinimizeButton());		
		root   = aRoot;
		root.setTitle(RS.getString("Alerator"));
		root.setIconImage(PropertyUtils.getImageProperty("main.icon"));
		dialog = aDialog;
		setMainWindow (this);
		loadPrefs();
		componentMoved(null);
		addWindowFocusListener (this);
		addComponentListener(this);
		
		allAbsolutelyWindows.add(this);
		// Closing this window, its dialog or the root frame all lead to close(); each is set to
		// DO_NOTHING_ON_CLOSE, so Swing hides or disposes nothing on its own first.
		addWindowListener (new WindowAdapter() {
			public void windowClosing(WindowEvent se) {                
				MainWindow.this.close();
			}
		});
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		aDialog.addWindowListener (new WindowAdapter() {
			public void windowClosing(WindowEvent se) {                
				MainWindow.this.close();
			}
		});
		aDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		aRoot.addWindowListener (new WindowAdapter() {
			public void windowClosing(WindowEvent se) {                
				MainWindow.this.close();
			}
		});
		aRoot.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	
	/**
	 * Overwrites the clock with a server time; the next tick adds one second to it, so 12:30:59 is
	 * shown as 12:31.
	 */
	public void synchronizeTime(long pClockValueHours, long pClockValueMinutes, long pClockValueSeconds)
	{
		clockValueHours   = pClockValueHours;
		clockValueMinutes = pClockValueMinutes;
		clockValueSeconds = pClockValueSeconds;
	}
	
	private void createClockPanel()
	{ 
		javax.swing.border.EmptyBorder b1 = new javax.swing.border.EmptyBorder(-6, 0, -6, 0);
		JPanel clockPanelWrapper = new JPanel(new BorderLayout());
		clockPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		clockPanel.setPreferredSize(new Dimension(100, 25));
		clockPanel.setToolTipText(RS.getString("Moscow time"));
		JLabel clockIcon = new JLabel(PropertyUtils.getImageIcon("sys/clock.gif"));
		clockIcon.setBorder(new javax.swing.border.EmptyBorder(1, 0, 0, 0));
		clockPanel.add(clockIcon);
		clockLabel = new JLabel("00:00");
		clockLabel.setBorder(new javax.swing.border.EmptyBorder(1, 0, 0, 0));
		clockLabel.setFont(new Font("tahoma", Font.BOLD, 9));
		clockLabel.setForeground(PropertyUtils.getColorProperty("win.title.font.color"));
		clockPanel.add(clockLabel);
		
		// The first tick runs at once and then every SECOND milliseconds at a fixed rate, so late
		// ticks are caught up rather than dropped.
		java.util.Timer t1 = new java.util.Timer("Clock - timer");
		t1.scheduleAtFixedRate
		(
		   new java.util.TimerTask()
		   {
				public void run()
				{   
					// Carries roll over one unit at a time: from 23:59:59 a tick gives 60 seconds,
					// then 0 seconds and 60 minutes, then 0 minutes and 24 hours, then 0 hours,
					// shown as 00:00.
					clockValueSeconds++;
					if(clockValueSeconds >= 60)
				   	{   clockValueSeconds -= 60;
					    clockValueMinutes++;
				   	}
					if(clockValueMinutes >= 60)
					{   clockValueMinutes -= 60;
						clockValueHours++;
					}
					if(clockValueHours >= 24)
					{   clockValueHours -= 24;
					}
					// The label shows the server-synchronised time held in the clock fields.
					clockLabel.setText(getDoubleZeroNumber(clockValueHours) + ":" + getDoubleZeroNumber(clockValueMinutes));
				}            
			},
			0,
			SECOND
		);
		JLabel clockSeparator = new JLabel(PropertyUtils.getImageIcon("sys/clock_separator.gif"));     
		clockSeparator.setBorder(new javax.swing.border.EmptyBorder(0, 8, 0, 11));
		clockPanel.add(clockSeparator);
		// The fixed 84x18 size set here replaces the 100x25 preferred size set above, and the
		// minimum, maximum and preferred sizes are all pinned to it.
		clockPanel.setSize(84, 18);
		clockPanel.setMinimumSize(clockPanel.getSize());
		clockPanel.setMaximumSize(clockPanel.getSize());
		clockPanel.setPreferredSize(clockPanel.getSize());
		clockPanel.setBorder(b1);
	}

	/**
	 * Left-pads with zeros to at least two characters: 7 gives 07, 12 stays 12, and longer values
	 * are unchanged.
	 */
	private String getDoubleZeroNumber(long l)
	{   
		String s=String.valueOf(l);
		while (s.length() < 2)
		{   s = '0' + s;
		}                
		return s;    
	}         
	/**
	 * Ends the whole JVM after the subclass cleanUp and disposal of this window; nothing after
	 * System.exit runs.
	 */
	public void close()
	{
		cleanUp();
		dispose();
		System.exit(0);
	}
	protected abstract void cleanUp();
	
	/**
	 * Each sub-window that is undocked and showing is closed whenever the main window gets focus.
	 * Entries are cast to ButtonlessSubWindow, so any other window type added through addSubWindow
	 * would throw a ClassCastException here.
	 */
	public final void windowGainedFocus(WindowEvent e)
	{
		for (Enumeration i = subWindows.elements(); i.hasMoreElements();)
		{   ButtonlessSubWindow w = (ButtonlessSubWindow)i.nextElement();
		    if (!w.isDocked() && w.isShowing()) w.close();
		}            
	}
	
	public final void windowLostFocus(WindowEvent e)
	{
	}

	/**
	 * Registers a window in both lists; nothing here removes it again or skips duplicates.
	 */
	public final void addSubWindow(AbstractGluedWindow win)
	{   subWindows.add(win);
	    allAbsolutelyWindows.add(win);
	}     
	/**
	 * @see AbstractGluedWindow#getDockButton()
	 */
	protected final DockButton getDockButton()
	{
		return new MainDockButton(this);
	}

	public final void componentMoved(ComponentEvent e)
	{ 
	}
	
	protected final MenuButton getMenuButton()
	{   return new MainMenuButton(this);    
	}
	/**
	* @see AbstractGluedWindow#moveGluedWindows ()
	*/
	protected final void moveGluedWindows(int disx, int disy, int pos)
	{
		// At minimum width the horizontal offset is zeroed, and at minimum height the vertical
		// one, so glued windows are not shifted along that axis.
		if (getWidth()==getMinWidth())  disx=0;
		if (getHeight()==getMinHeight()) disy=0;
		for (Iterator i = allGluedToWindow.iterator(); i.hasNext();)
		{   GluedObject go = (GluedObject)i.next();
		    // Only windows glued to border pos move: each is shifted by the offset, then snapped
		    // flush against this window, with border 2 above, 3 below, 4 to the right and 5 to the
		    // left; any other border value keeps just the shift.
		    if (go.border == pos)
		    {   go.window.setLocation(go.window.getX() + disx, go.window.getY() + disy);           
		        switch (go.border)
		        {   case 2:      go.window.setLocation(go.window.getX(), getY() - go.window.getHeight());
		                         break;
		            case 3:      go.window.setLocation(go.window.getX(), getY() + getHeight());
		                         break;
		            case 4:      go.window.setLocation(getX() + getWidth(), go.window.getY());
		                         break;
		            case 5:      go.window.setLocation(getX() - go.window.getWidth(), go.window.getY());
		                         break;
		        }
		    }
		}
	}

	public final void setLocation(int x, int y)
	{   setLocation(x, y, true);
	}         
	/**
	 * With moveroot the root frame follows at an offset of (70, 10) and the dialog at the same
	 * position.
	 */
	public final void setLocation(int x, int y, boolean moveroot)
	{   super.setLocation (x, y);
	    if (moveroot)
	    {   if (root != null)
	            root.setLocation(this.getX() + 70, this.getY() + 10);
	        if (dialog != null)
	            dialog.setLocation(this.getX(), this.getY());
	    }      
	    // allAbsolutelyWindows is a final field set by its initializer, so it is null only if this
	    // method is reached from the superclass constructor before that initializer runs.
	    if (allAbsolutelyWindows!=null)
	    {   for (Iterator i = getGlued().iterator(); i.hasNext();)
	        {   AbstractGluedWindow w = (AbstractGluedWindow)i.next();
	            // Glued windows move by the change since the last call: with prevX 100 and a new x
	            // of 130, a glued window at x 300 goes to 330.
	            w.setLocation(-prevX+this.getX()+w.getX(), -prevY+this.getY()+w.getY());
	        }
	    }                 
	    // prevX and prevY must be updated last, because the loop above needs the old values.
	    prevX = getX();
	    prevY = getY();
	}          
	
	protected void loadPrefs()
	{
		m_userPrefs = Prefs ("MainW");
		// A missing width or height key keeps the current size.
		setSize (m_userPrefs.getInt ("width", getWidth()),
		         m_userPrefs.getInt ("height", getHeight()));   
		// A missing key and a stored -1 both give the default 11.
		fontSize = m_userPrefs.getInt ("fontSize", -1) == -1 ? FONT_SIZE_BY_DEFAULT : m_userPrefs.getInt ("fontSize", -1);                  
		moveWindow (m_userPrefs.getInt ("X", -1),
		         m_userPrefs.getInt ("Y", -1),                
		         MainWindow.this);
	}
	/**
	 * Values in the Other node default to an empty string when the key is absent.
	 */
	public final synchronized String getPref(String name)
	{   
		Preferences pref = Prefs("Other");
		return pref.get(name, "");
	}
	public final synchronized void setPref (String name, String value)
	{   
		Preferences pref = Prefs("Other");
		pref.put(name, value);
	}
	public final synchronized void removePref (String name)
	{   
		Preferences pref = Prefs("Other");
		pref.remove(name);
	}                  
	public final void storePosition()
	{
		m_userPrefs.putInt ("X", getX());
		m_userPrefs.putInt ("Y", getY());
		m_userPrefs.putInt ("width", getWidth());
		m_userPrefs.putInt ("height", getHeight());
	}   
	/**
	 * Stores the argument as the font size; the fontSize field is neither read nor changed.
	 */
	public final void storePosition(int fontSize)
	{
		m_userPrefs.putInt ("X", getX());
		m_userPrefs.putInt ("Y", getY());
		m_userPrefs.putInt ("width", getWidth());
		m_userPrefs.putInt ("height", getHeight());
		m_userPrefs.putInt ("fontSize", fontSize);
	}
	public static final Preferences Prefs (String pPrefNodeName)
	{
	    // Dots in the node name become path separators: a.b maps to /com/alerator/a/b under the
	    // user root.
	    return Preferences.userRoot().node("/com/alerator/" + pPrefNodeName.replace('.', '/'));
	}
	private final class MinimizeButton extends JButton
	{
		private MinimizeButton()
		{
			super();
			setPreferredSize(new Dimension(17, 17));
			setToolTipText("Minimize");
			setIcon(PropertyUtils.getImageIconProperty("win.icon.minimize"));
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    
					// Iconifies the root frame rather than this window.
					root.setExtendedState(JFrame.ICONIFIED);                    
				}
			});
			setBorder(BorderFactory.createEmptyBorder());
		}
	}
	public JPanel getInfoPanel()
	{
		return infoPanel;
	}
}
