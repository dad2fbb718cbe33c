/*
 * Draws a fixed grid with a header row of contract labels and one row per player, where each cell
 * is a small panel placed at absolute coordinates. A cell is ticked when that player has played
 * the matching contract. Callers set the player list with setPlayerNames, rebuild the grid with
 * regeneratePanel, and only then mark cells with addPlayedGame or addAllPlayedGames. That order
 * matters because regeneratePanel allocates and fills orderIcons, which is indexed by the
 * positions in players.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;

import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class BelotRazbojnikPlayedGamesTable extends JPanel {
	private static ImageIcon onImage =
		PropertyUtils.getImageIconProperty("checkbox.yes.img");
	private static ImageIcon offImage =
		PropertyUtils.getImageIconProperty("checkbox.no.img");

	private static final int CELL_HEIGHT = 20;
	private static final int NAME_WIDTH = 90;
	private static final int CONTRACT_WIDTH = 25;

	private final Vector players;
	/**
	 * Sets the column order of the grid; addPlayedGame matches a NumberOrder by its suit field and
	 * any PasOrder to the final PasOrder column.
	 */
	private static final Order[] contracts = {
		new NumberOrder(0, -1, false),
		new NumberOrder(1, -1, false),
		new NumberOrder(2, -1, false),
		new NumberOrder(3, -1, false),
		new NumberOrder(6, -1, false),
		new NumberOrder(4, -1, false),
		new PasOrder() };

	private JLabel[][] orderIcons;
	private JLabel[] playerLabels;

	public BelotRazbojnikPlayedGamesTable() {
		// With no layout manager, every child is sized and located by hand from CELL_HEIGHT,
		// NAME_WIDTH and CONTRACT_WIDTH.
		setLayout(null);
		setOpaque(false);

		players = new Vector();
	}

	/**
	 * Discards all cells and builds them again from players, so any ticks set earlier are lost and
	 * the new labels start with no icon.
	 */
	public void regeneratePanel() {
		removeAll();

		orderIcons = new JLabel[players.size()][contracts.length];
		playerLabels = new JLabel[players.size()];

		generateHeader();

		for (int i = 0; i < players.size(); i++) {
			ClientGameUser user = (ClientGameUser) players.get(i);
			generatePlayer(i, user);
		}

		// For four players the grid is 90 + 7 * 25 = 265 wide and (1 + 4) * 20 = 100 high.
		setSize(
			NAME_WIDTH + contracts.length * CONTRACT_WIDTH,
			(1 + players.size()) * CELL_HEIGHT);

		// Pinning the preferred, maximum and minimum sizes to the computed size keeps an enclosing
		// layout from stretching or shrinking the grid.
		setPreferredSize(getSize());
		setMaximumSize(getSize());
		setMinimumSize(getSize());

		setBorder(new EmptyBorder(3, 3, 3, 3));

		revalidate();
		repaint();
	}

	private void generateHeader() {
		// The empty top-left cell sits above the name column, and its negative top inset pulls its
		// content up 3 pixels, as in every cell.
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		filler.setSize(NAME_WIDTH, CELL_HEIGHT);
		filler.setBorder(
			new CompoundBorder(
				new PainterTexturedBorder(false, false, false, true),
				new EmptyBorder(-3, 0, 0, 0)));
		filler.setLocation(0, 0);
		add(filler);

		for (int i = 0; i < contracts.length; i++) {
			Order o = contracts[i];
			JLabel l = o.getLabelForHeadPanel();
			setStyle(l);
			l.setOpaque(false);

			JPanel p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.CENTER));
			p.setOpaque(false);

			// Only the last header column passes false as the fourth border flag.
			p.setBorder(
				new CompoundBorder(
					new PainterTexturedBorder(
						false,
						false,
						false,
						i != contracts.length - 1),
					new EmptyBorder(-3, 0, 0, 0)));

			p.add(l);

			p.setSize(CONTRACT_WIDTH, CELL_HEIGHT);
			p.setLocation(NAME_WIDTH + i * CONTRACT_WIDTH, 0);
			add(p);
		}
	}

	private void generatePlayer(int pos, ClientGameUser user) {

		JPanel name = new JPanel();
		name.setOpaque(false);
		name.setLayout(new FlowLayout(FlowLayout.LEFT));
		name.setSize(NAME_WIDTH, CELL_HEIGHT);
		// Player rows start at y = CELL_HEIGHT so that row 0 sits under the header; for example,
		// player 2 sits at y = 60.
		name.setLocation(0, (pos + 1) * CELL_HEIGHT);
		name.setBorder(
			new CompoundBorder(
				new PainterTexturedBorder(true, false, false, true),
				new EmptyBorder(-3, 0, 0, 0)));

		playerLabels[pos] = new JLabel(user.getName());
		setStyle(playerLabels[pos]);
		playerLabels[pos].setOpaque(false);
		name.add(playerLabels[pos]);

		add(name);

		for (int i = 0; i < contracts.length; i++) {
			JPanel p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.CENTER));
			p.setOpaque(false);

			p.setBorder(
				new CompoundBorder(
					new PainterTexturedBorder(
						true,
						false,
						false,
						i != contracts.length - 1),
					new EmptyBorder(-3, 0, 0, 0)));

			orderIcons[pos][i] = new JLabel();
			orderIcons[pos][i].setOpaque(false);

			p.add(orderIcons[pos][i]);

			p.setSize(CONTRACT_WIDTH, CELL_HEIGHT);
			p.setLocation(
				NAME_WIDTH + i * CONTRACT_WIDTH,
				(pos + 1) * CELL_HEIGHT);
			add(p);
		}
	}

	public void setStyle(JComponent c) {
		c.setForeground(BelotScoreTable.BELOT_COLOR);
		c.setFont(BelotScoreTable.BELOT_FONT);
	}

	/**
	 * Replaces the player list and renames labels that already exist at an index. New or removed
	 * players only show after regeneratePanel.
	 */
	public void setPlayerNames(Vector names) {
		players.clear();
		for (int i = 0; i < names.size(); i++) {
			ClientGameUser client = (ClientGameUser) names.get(i);
			players.add(client);

			if (playerLabels != null && i < playerLabels.length && playerLabels[i] != null) {
				playerLabels[i].setText(client.getName());
			}
		}
	}

	private int findPos(long id) {
		for (int i = 0; i < players.size(); i++) {
			ClientGameUser user = (ClientGameUser) players.get(i);
			if (user.getUserId() == id)
				return i;
		}

		return -1;
	}

	/**
	 * A user id not found among players is ignored. Otherwise the first matching column gets the
	 * on icon and the scan stops, and an Order that is neither a NumberOrder nor a PasOrder ticks
	 * nothing. Example: in the preview, a PasOrder for user 15 ticks the last cell of row 1.
	 */
	public void addPlayedGame(long userId, Order order) {
		int playerPos = findPos(userId);

		if (playerPos == -1)
			return;

		for (int i = 0; i < contracts.length; i++) {
			Order c = contracts[i];

			if (order instanceof NumberOrder && c instanceof NumberOrder) {
				if (((NumberOrder) order).suit == ((NumberOrder) c).suit) {
					orderIcons[playerPos][i].setIcon(onImage);
					return;
				}
			} else if (order instanceof PasOrder && c instanceof PasOrder) {
				orderIcons[playerPos][i].setIcon(onImage);
				return;
			}
		}
	}

	/**
	 * Marks each element that is an Order and skips any other element.
	 */
	public void addAllPlayedGames(long userId, Vector orders) {
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i) instanceof Order)
				addPlayedGame(userId, (Order) orders.get(i));
		}
	}

	public static void main(String[] args) throws InterruptedException {
		JFrame f = new JFrame();

		Container c = f.getContentPane();

		BelotRazbojnikPlayedGamesTable t = new BelotRazbojnikPlayedGamesTable();
		t.setPlayerNames(
			CollectionUtils.getVector(
				new ClientGameUser[] {
					new ClientGameUser(13, "Abaz", 0, true, true),
					new ClientGameUser(15, "Itis", 0, true, true),
					new ClientGameUser(16, "Pastor", 0, true, true),
					new ClientGameUser(21, "Los", 0, true, true)}));
		t.regeneratePanel();

		t.addPlayedGame(13, new NumberOrder(2, -1, false));
		t.addPlayedGame(21, new NumberOrder(1, -1, false));
		t.addPlayedGame(15, new PasOrder());
		t.addPlayedGame(16, new NumberOrder(2, -1, false));
		t.addAllPlayedGames(
			16,
			CollectionUtils.getVector(
				new Order[] {new NumberOrder(3, -1, false), new PasOrder()}));

		c.add(t);

		f.pack();
		f.setVisible(true);
	}
}
