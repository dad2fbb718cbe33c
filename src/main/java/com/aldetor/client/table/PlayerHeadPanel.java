/*
 * Builds a player's header at the table with absolute positioning: every child's size and location
 * come from "op.*" properties. The constructor adds the name label, avatar, a hidden arrow, two
 * hidden clocks, an order panel and a message panel; later calls only change visibility, text and
 * layout. When shown, the order panel sits at the message origin and the message panel moves right
 * and shrinks by the order's width, so together they span op.message.width. Clicking the name
 * sends a player-data request for the login through the RemoteUser.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.RequestPlayerDataMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.BackgroundPanel;
import com.aldetor.gui.common.ClockButton;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.messages.GetAvatarMessage;
import com.aldetor.server.pref.Order;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Header panel of a player at the table: name, avatar, message box and
 * clocks.
 */
public class PlayerHeadPanel extends JPanel {

	/**
	 * Arrow icon whose size also sets the size of the adding label.
	 */
	private final ImageIcon first;

	/**
	 * Hidden at first; its visibility is the state that setAdding writes and that getAddingStatus
	 * and isAdding read.
	 */
	private final JLabel adding;
	/**
	 * setHeader replaces this object, so a reference taken earlier points at the label that was
	 * removed.
	 */
	public JLabel nameLabel;

	private final BackgroundPanel message;

	private final JLabel avatar;

	private final ClockButton clock;

	private final ClockButton otherClock;
	/**
	 * Text shown by the name label and sent on click; showNeedSubstituteIcon always rebuilds the
	 * label text from it.
	 */
	private String login;

	private final BackgroundPanel order;

	private final long userId;

	public PlayerHeadPanel(final CompleteClientGameUser pClientUser, final RemoteUser remoteUser) {

		setLayout(null);
		setOpaque(false);

		userId = pClientUser.getUserId();

		login = pClientUser.getName();

		// An id of -1 means the name is used as a resource key and no avatar is requested.
		if (userId == -1L) {
			login = RS.getString(pClientUser.getName());
		}

		// create name
		nameLabel = new JLabel();
		nameLabel.setFont(new Font(PropertyUtils.getStringProperty("op.nickname.font.face"), Font.PLAIN,
				PropertyUtils.getIntProperty("op.nickname.font.size")));
		nameLabel.setForeground(PropertyUtils.getColorProperty("op.nickname.font.color"));
		nameLabel.setText(login);
		nameLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					// Sends the login as it is at click time.
					remoteUser.send(new RequestPlayerDataMessage(login, 1));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		// create message box
		message = new BackgroundPanel(PropertyUtils.getImageProperty("op.info.bg"),
				PropertyUtils.getIntProperty("op.message.width"));

		message.setSize(PropertyUtils.getIntProperty("op.message.width"),
				PropertyUtils.getIntProperty("op.message.height"));
		message.setPreferredSize(message.getSize());
		message.setFont(new Font(PropertyUtils.getStringProperty("op.message.font.face"), Font.BOLD,
				PropertyUtils.getIntProperty("op.message.font.size")));
		message.setForeground(PropertyUtils.getColorProperty("op.message.font.color"));
		message.setBorder(new EmptyBorder(0, 10, 0, 0));
		message.setText("");

		// Starts at zero size and hidden, so reshapeMessageBox(false) shifts the message by 0
		// until setOrder gives the panel a width.
		order = new BackgroundPanel(PropertyUtils.getImageProperty("op.info.bg"), 0);
		order.setSize(0, 0);
		order.setPreferredSize(message.getSize());
		order.setFont(new Font(PropertyUtils.getStringProperty("op.message.font.face"), Font.BOLD,
				PropertyUtils.getIntProperty("op.message.font.size")));
		order.setForeground(PropertyUtils.getColorProperty("op.message.font.color"));
		order.setBorder(new EmptyBorder(-1, 2, 0, 0));

		// create avatar box
		avatar = new JLabel(pClientUser.status.getBigStatusIcon());
		avatar.setLayout(null);
		avatar.setBorder(null);
		if (userId != -1L) {
			// load the avatar
			new GetAvatarMessage(userId, avatar);
		}

		// create adding icon, (small green arrow)
		first = PropertyUtils.getImageIconProperty("op.arrow");
		adding = new JLabel(first);
		adding.setLocation(PropertyUtils.getIntProperty("op.adding.x"),
				PropertyUtils.getIntProperty("op.adding.y"));
		adding.setSize(first.getIconWidth(), first.getIconHeight());
		adding.setPreferredSize(adding.getSize());
		adding.setVisible(false);

		add(adding);

		// add avatar
		avatar.setLocation(PropertyUtils.getIntProperty("op.avatar.x"),
				PropertyUtils.getIntProperty("op.avatar.y"));
		// The preferred size here comes from the status icon.
		avatar.setSize(avatar.getPreferredSize());
		add(avatar);

		// create clock
		clock = new ClockButton("", 0) {
			public void timerFinished() {
				PlayerHeadPanel.this.timerFinished();
			}
		};
		clock.setSize(PropertyUtils.getIntProperty("op.clock.width"),
				PropertyUtils.getIntProperty("op.clock.height"));
		clock.setPreferredSize(clock.getSize());
		clock.setLocation(PropertyUtils.getIntProperty("op.clock.1.x"),
				PropertyUtils.getIntProperty("op.clock.1.y"));
		clock.setVisible(false);
		add(clock);

		otherClock = new ClockButton("", 1);
		otherClock.setSize(PropertyUtils.getIntProperty("op.clock.width"),
				PropertyUtils.getIntProperty("op.clock.height"));
		otherClock.setPreferredSize(otherClock.getSize());
		otherClock.setLocation(PropertyUtils.getIntProperty("op.clock.2.x"),
				PropertyUtils.getIntProperty("op.clock.2.y"));
		otherClock.setVisible(false);
		add(otherClock);

		// calc player name size
		FontMetrics metrics = nameLabel.getFontMetrics(nameLabel.getFont());
		Rectangle2D rect = metrics.getStringBounds(nameLabel.getText(), nameLabel.getGraphics());

		// set player name boundary
		nameLabel.setSize(100, (int) rect.getHeight());
		nameLabel.setOpaque(false);

		message.setLocation(PropertyUtils.getIntProperty("op.message.x"),
				PropertyUtils.getIntProperty("op.message.y"));
		order.setLocation(0, 0);

		nameLabel.setLocation(PropertyUtils.getIntProperty("op.nickname.x"),
				PropertyUtils.getIntProperty("op.nickname.y"));

		add(nameLabel);
		add(order);
		add(message);

		// Starts in the trading layout: order hidden, message at full width with a 10 pixel left
		// inset.
		reshapeMessageBox(true);

		showNeedSubstituteIcon(false);

		setSize(PropertyUtils.getIntProperty("op.head.width"), PropertyUtils.getIntProperty("op.head.height"));
		setPreferredSize(getSize());

	}

	/**
	 * The false branch keeps the message's current border and shifts it by the order's current
	 * width. For example, with op.message.x 10, op.message.width 150 and an order 40 wide, the
	 * message goes to x 50 and is 110 wide.
	 */
	public void reshapeMessageBox(boolean isTrading) {
		if (isTrading) {
			order.setVisible(false);
			message.setLocation(PropertyUtils.getIntProperty("op.message.x"),
					PropertyUtils.getIntProperty("op.message.y"));
			message.setSize(PropertyUtils.getIntProperty("op.message.width"),
					PropertyUtils.getIntProperty("op.message.height"));
			message.setBorder(new EmptyBorder(0, 10, 0, 0));
		} else {
			// Replaces any order label set by setOrder with an empty one, while the order panel
			// keeps its last width.
			order.setPanel(new JLabel());
			order.setVisible(true);
			order.setLocation(PropertyUtils.getIntProperty("op.message.x"),
					PropertyUtils.getIntProperty("op.message.y"));
			message.setLocation(PropertyUtils.getIntProperty("op.message.x") + order.getWidth(),
					PropertyUtils.getIntProperty("op.message.y"));
			message.setSize(PropertyUtils.getIntProperty("op.message.width") - order.getWidth(),
					PropertyUtils.getIntProperty("op.message.height"));
		}
		message.setPreferredSize(message.getSize());
	}

	public void showNeedSubstituteIcon(boolean b) {

		// Shows the name in bold and in brackets, for example "[ login ]"; false restores the
		// plain name. Either way the text comes from login, which replaces any text set by
		// setHeader.
		if (b) {
			nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
			nameLabel.setText("[ " + login + " ]");
		} else {
			nameLabel.setFont(nameLabel.getFont().deriveFont(Font.PLAIN));
			nameLabel.setText(login);
		}

		nameLabel.repaint();
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Shows the order label at the message origin and fits the message into the space left,
	 * without a border and with its text cleared.
	 */
	public void setOrder(Order order) {
		JLabel c = order.getLabelForHeadPanel();
		c.setIconTextGap(0);
		c.setFont(new Font(PropertyUtils.getStringProperty("op.order.font.face"),
				Font.BOLD, PropertyUtils.getIntProperty("op.order.font.size")));
		c.setForeground(PropertyUtils.getColorProperty("op.order.font.color"));
		c.setOpaque(false);
		c.setBorder(new EmptyBorder(0, 0, 0, 5));

		// The order panel takes the label's preferred width; for example, 36 makes the order 36
		// wide and the message 36 narrower.
		int cWidth = (int) c.getPreferredSize().getWidth();
		this.order.setSize(new Dimension(cWidth, PropertyUtils.getIntProperty("op.message.height")));
		this.order.setLocation(PropertyUtils.getIntProperty("op.message.x"),
				PropertyUtils.getIntProperty("op.message.y"));
		this.order.setPanel(c);
		this.order.setVisible(true);

		// Here x is the op.message.x offset plus the order width, as in
		// reshapeMessageBox.
		message.setLocation(PropertyUtils.getIntProperty("op.message.x") + cWidth,
				PropertyUtils.getIntProperty("op.message.y"));
		message.setSize(PropertyUtils.getIntProperty("op.message.width") - cWidth,
				PropertyUtils.getIntProperty("op.message.height"));
		message.setBorder(new EmptyBorder(0, 0, 0, 0));
		message.setText("");
	}

	public JLabel getNameLabel() {
		return nameLabel;
	}

	public final void setText(String s) {
		message.setText(s);
	}

	public final String getText() {
		return message.getText();
	}

	/**
	 * Only shows the clock; startClockTimer starts it.
	 */
	public final void setClock() {
		clock.setVisible(true);
	}

	public final void hideClock() {
		clock.setVisible(false);
	}

	public void stopTimer() {
		clock.stopTimer();
	}

	/**
	 * Clears the text of both clocks but leaves their visibility as it is.
	 */
	public final void clearClockField() {
		clock.setText("");
		otherClock.setText("");
	}

	public void setClockPause(int timeLeft) {
		clock.setClockPause(timeLeft);
	}

	public final void setAdding(boolean b) {
		adding.setVisible(b);
	}

	public final boolean getAddingStatus() {
		return adding.isVisible();
	}

	/**
	 * Replaces the name label with a new one showing str, in the old label's place and with its
	 * mouse listeners.
	 */
	public final void setHeader(String str) {
		JLabel old = nameLabel;
		nameLabel = new JLabel();
		nameLabel.setFont(new Font(PropertyUtils.getStringProperty("op.nickname.font.face"), Font.PLAIN,
				PropertyUtils.getIntProperty("op.nickname.font.size")));
		nameLabel.setForeground(PropertyUtils.getColorProperty("op.nickname.font.color"));
		nameLabel.setText(str);
		// Copying the bounds and mouse listeners keeps the click-to-request behavior and the
		// position. Inserting at the old label's z-order index before removing it keeps the
		// stacking order.
		nameLabel.setBounds(old.getBounds());
		for (MouseListener l : old.getMouseListeners())
			nameLabel.addMouseListener(l);
		add(nameLabel, getComponentZOrder(old));
		remove(old);
		repaint();
	}

    public void setClockTime(int i) {
    	clock.setClockTime(i);
    }
    public boolean isAdding() {
        return adding.isVisible();
    }

    /**
     * Reports visibility only, not whether the timer is running.
     */
    public boolean isClock() {
        return clock.isVisible();
    }

    public void setOtherClockTime(int i) {
    	this.otherClock.setClockTime(i);
    }

    public void setOtherClockPause(int timeLeft) {
    	this.otherClock.setClockPause(timeLeft);
    }
    
    public void setOtherClockVisible(boolean b) {
    	this.otherClock.setVisible(b);
    }

    public void startClockTimer() {
        clock.start();
    }

    /**
     * Empty hook that the main clock calls when its timer finishes; subclasses can override it.
     */
    public void timerFinished() {
    	//do nothing
    }
}
