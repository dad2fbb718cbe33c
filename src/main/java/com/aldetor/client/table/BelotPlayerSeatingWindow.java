/*
 * Builds a modal dialog that lists each seated player with the last card dealt to that player and
 * a marker on the first row, then centres it over its owner window. The constructor stores the
 * remote connection, game id and seat selection before it builds the content, because
 * getPlayerListPanel reads the seat selection. initialize then stacks delimiters around that panel
 * and adds the OK button. Pressing OK closes the dialog and sends a SelectLocationMessage for this
 * game with -1 as its second argument.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.SelectLocationMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.BelotSeatSelection;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.Deck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal window that shows the players and their status 
 * supposed to be uses as smth like 
 * 
 *               <pre>
 *               | Player 1    <Mast/b/v/k> Sdatchik
 *               | Player 2    <Mast/b/v/k> Sdatchik
 *               |
 *               | Player 3    <Mast/b/v/k> Sdatchik
 *                         <OK>
 *                </pre>
 *                
 */
public class BelotPlayerSeatingWindow extends ModalWindow {
	RemoteUser remoteUser = null;
	long gameId = -1;
	private SeatSelection users;
	private CardOpponents opps;

	public BelotPlayerSeatingWindow(
		JDialog window,
		RemoteUser remote,
		long gid,
		SeatSelection users,
		ModalWindowHolder holder) {

		super(window, "", holder, Box.createVerticalBox());

		remoteUser = remote;
		gameId = gid;
		this.users = users;
		this.opps = opps;

		// The player panel is built here, after the fields are set, because it reads users;
		// initialize then places it between the two delimiters.
		initialize(getTorgPanel());
	}

	void initialize(Component torgPanel) {
		JPanel top = new JPanel();
		top.setOpaque(false);
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));

		JPanel d1pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		d1pan.setOpaque(false);
		Delimiter delim1 = new Delimiter();
		d1pan.add(delim1);
		top.add(d1pan);

		top.add(torgPanel);

		JPanel d2pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		d2pan.setOpaque(false);
		Delimiter delim2 = new Delimiter();
		d2pan.add(delim2);
		top.add(d2pan);

		Component butt = getCancelPanel();
		top.add(butt);

		// The window is sized to the stacked panel's preferred size before the panel is added, so
		// the centring below uses the final width and height.
		updateSize(top.getPreferredSize());

		getContentPane().add(top);

		Point own = getOwner().getLocation();
		Dimension dims = getOwner().getSize();

		// Centres the window over its owner: an owner at (100, 100) sized 400x300 with a 200x100
		// window gives (100 + 100, 100 + 100) = (200, 200). A window larger than its owner ends up
		// left of or above the owner's corner.
		setLocation(
			own.x + (dims.width - getWidth()) / 2,
			own.y + (dims.height - getHeight()) / 2);
	}

	private Component getCancelPanel() {
		JPanel pan = new JPanel();
		pan.setOpaque(false);

		JButton quit = FixedSizeButton.create(RS.getString("OK"));

		quit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is disposed before sending, so it closes even when send throws; any
				// exception is only printed.
				dispose();
				try {
					remoteUser.send(
						new SelectLocationMessage(
							gameId,
							-1));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		pan.add(quit);
		return pan;
	}

	private Component getTorgPanel() {
		JPanel tp = new JPanel();
		tp.setOpaque(false);

		JPanel pan = new JPanel();
		pan.setOpaque(false);
		pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));

		pan.add(getPlayerListPanel());

		tp.add(pan);
		return tp;
	}

	private Component getPlayerListPanel() {
		JPanel ret = new JPanel();
		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
		ret.setOpaque(false);

		// Rows follow the order of getPlayers(), and only the row at index 0 gets the sdatchik
		// label.
		for (int i = 0; i < users.getPlayers().size(); i++) {
			ClientGameUser o = (ClientGameUser) users.getPlayers().elementAt(i);

			Card card = getLastCard(o.getUserId());

			Component comp = createCardLabel(card);

			ret.add(getRow(o.getName(), comp, i == 0));
		}

		return ret;
	}

	private Component createCardLabel(Card card) {
		Component comp;
		if (card != null) {
			comp = card.getLabel();
		} else {
			comp = new JLabel("");
		}
		return comp;
	}

	/**
	 * Scans every card and overwrites the match each time, so the last card in getCards() for this
	 * user wins. It returns null when the user has no card, which createCardLabel turns into an
	 * empty label.
	 */
	private Card getLastCard(long userId) {
		Card ret = null;
		for (int i = 0; i < users.getCards().size(); i++) {
			Card o = (Card) users.getCards().elementAt(i);
			if (o.userId == userId)
				ret = o;
		}

		return ret;
	}

	private Component getRow(String name, Component val, boolean sdat) {
		JPanel ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
		ret.setOpaque(false);

		FormLabel cenaVista = new FormLabel(name + ":   ");
		ret.add(cenaVista);

		ret.add(val);
		ret.add(getSdatchikLabel(sdat));

		return ret;
	}

	private Component getSdatchikLabel(boolean sdat) {
		if (sdat) {
			return new FormLabel(RS.getString("sdatchik"));
		}

		// The empty label on the other rows keeps three components in every row.
		return new JLabel();
	}

	/**
	 * Standalone preview with three users and a Deck whose card list is set empty. With a null
	 * remote user, pressing OK ends in the catch block that prints the exception.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		tableLevel.setBackground(Color.CYAN);

		JDialog dialog = new JDialog();
		dialog.setLocation(300, 300);

		Vector v = new Vector();
		v.add(new CardGameUser("User 1", null, 1));
		v.add(new CardGameUser("User 2", null, 2));
		v.add(new CardGameUser("User 3", null, 3));

		Deck deck = new Deck(1, 32);
		deck.setCards(new Vector()); // an empty list deals a random deck
		BelotPlayerSeatingWindow torg = new BelotPlayerSeatingWindow(dialog,
				null, -1, new BelotSeatSelection(v, deck, null),
				null);
		torg.setVisible(true);

		frame.setSize(200, 200);
	}
}
