/*
 * Builds a fixed-size, absolutely positioned grid that shows the result of each contract played,
 * per player. The grid has two header rows, then one row per player with a name cell, a column for
 * each contract level 6 to 10, a mizer column and an optional "any game" column. Callers set the
 * players first, then call regeneratePanel to choose which columns split into five sub-columns and
 * to build every label. After that, addPlayedGame writes a signed result into the matching label.
 * The label grid, the per-row AnyOrder cells and the expansion flags are state that the builder
 * fills and addPlayedGame reads.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class PrefRazbojnikPlayedGamesTable extends JPanel {
	/**
	 * Every cell is this tall; the table height is two header rows plus one row per player, so
	 * three players give 20 * 5 = 100 pixels.
	 */
	private static final int CELL_HEIGHT = 20;
	private static final int NAME_WIDTH = 90;
	/**
	 * Width of one contract cell; an expanded level puts five of them side by side, 100 pixels in
	 * all.
	 */
	private static final int CONTRACT_WIDTH = 20;
	/**
	 * Width of the single mizer cell, used only when the mizer column is not expanded.
	 */
	private static final int MIZER_WIDTH = 40;
	private static final int ANY_WIDTH = 65;

	public static final boolean ANY_GAME_ON = true;
	public static final boolean ANY_GAME_OFF = false;

	/**
	 * Type codes for regeneratePanel: 0 expands only level 6, 1 expands levels 6 and 7, 2 expands
	 * levels 6 to 10 and the mizer column.
	 */
	public static final int RAZBOJNIK_MALIJ = 0;
	public static final int RAZBOJNIK_BOLSHOJ = 1;
	public static final int RAZBOJNIK_RASSHIRENNIJ = 2;

	/**
	 * When a flag is true its column gets five sub-columns; the flags are written only by the
	 * private regeneratePanel and read by needAll, the width sum and the builders.
	 */
	private boolean all6 = false;
	private boolean all7 = false;
	private boolean all8 = false;
	private boolean all9 = false;
	private boolean all10 = false;
	private boolean allMizers = false;
	private boolean anyGame = false;

	/**
	 * Row order of the table: the index of a ClientGameUser here is its row number everywhere
	 * else.
	 */
	private final Vector players;
	/**
	 * Indexed as [player row][0..4 for levels 6..10, 5 for mizer][sub-column]; a collapsed column
	 * fills only sub-column 0, so the other entries stay null.
	 */
	private JLabel[][][] orderLabels;
	/**
	 * One cell per player row, created by generateAnyPlayer only when the any-game column is on.
	 */
	private AnyOrder[] anyOrder;

	public PrefRazbojnikPlayedGamesTable() {
		super();
		setLayout(null);
		setOpaque(false);
		players = new Vector();
	}

	public void setPlayerNames(Vector names) {
		// Replaces the list in place; each element is cast, so a non-ClientGameUser element throws
		// ClassCastException. Nothing is rebuilt until regeneratePanel runs.
		players.clear();
		for (int i = 0; i < names.size(); i++) {
			ClientGameUser login = (ClientGameUser) names.get(i);
			players.add(login);
		}
	}

	/**
	 * ищет позицию юзера в таблице и возвращает его номер. Если не находит - возвращает -1.
	 */
	private long findPos(long id) {
		// Linear scan by user id; the first match wins.
		for (int i = 0; i < players.size(); i++) {
			ClientGameUser user = (ClientGameUser) players.get(i);
			if (user.getUserId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Swaps only the user object; the name label is made in generatePlayer, so the new name shows
	 * after the next regeneratePanel. An unknown id is ignored.
	 */
	public void rename(long from, ClientGameUser to) {
		long pos = findPos(from);
		if (pos != -1) {
			players.set((int) pos, to);
		}
	}

	public void regeneratePanel(int type, boolean anyGame) {
		// Sized from the current player count, so setPlayerNames must come before this call.
		orderLabels = new JLabel[players.size()][6][5];
		anyOrder = new AnyOrder[players.size()];

		switch (type) {
			case RAZBOJNIK_MALIJ:
				regeneratePanel(true, false, false, false, false, false, anyGame);
				break;
			case RAZBOJNIK_BOLSHOJ:
				regeneratePanel(true, true, false, false, false, false, anyGame);
				break;
			case RAZBOJNIK_RASSHIRENNIJ:
				regeneratePanel(true, true, true, true, true, true, anyGame);
				break;
		}
		// Sum of column widths; e.g. type 0 without any-game gives 90 + 100 + 4 * 20 + 40 = 310
		// pixels.
		int w = NAME_WIDTH;
		if (all6) {
			w += CONTRACT_WIDTH * 5;
		} else {
			w += CONTRACT_WIDTH;
		}
		if (all7) {
			w += CONTRACT_WIDTH * 5;
		} else {
			w += CONTRACT_WIDTH;
		}
		if (all8) {
			w += CONTRACT_WIDTH * 5;
		} else {
			w += CONTRACT_WIDTH;
		}
		if (all9) {
			w += CONTRACT_WIDTH * 5;
		} else {
			w += CONTRACT_WIDTH;
		}
		if (all10) {
			w += CONTRACT_WIDTH * 5;
		} else {
			w += CONTRACT_WIDTH;
		}
		if (allMizers) {
			w += CONTRACT_WIDTH * 5;
		} else {
			w += MIZER_WIDTH;
		}
		if (anyGame) {
			w += ANY_WIDTH;
		}
		setSize(w, CELL_HEIGHT * (2 + players.size()));
		// Pinning preferred, minimum and maximum to one size keeps a parent layout from resizing
		// this null-layout panel.
		setPreferredSize(getSize());
		setMaximumSize(getSize());
		setMinimumSize(getSize());
	}

	/**
	 * Finds the row of userId and writes the trick result either into the any-game cell or into
	 * the label for the contract's level and suit. Unknown users are ignored.
	 */
	public void addPlayedGame(long userId, Order order, int tricks) {
		final int pos = (int) findPos(userId);
		if (pos == -1) {
			return;
		}
		JLabel l = null;
		if (((NumberOrder) order).getAnyGameFlag()) {
			// Zero gives "=", -2 gives "-2", 3 gives "+3".
			final String value = (tricks == 0) ? "=" : (tricks < 0 ? "-" + Math.abs(tricks) : "+" + tricks);
			if (order instanceof MizerOrder) {
				// A mizer played as any game shows as "M : result" with no suit icon.
				anyOrder[pos].setValue("M");
				anyOrder[pos].addSeparator();
				anyOrder[pos].setResult(value);
				return;
			} else if (order instanceof NumberOrder) {
				int valueNum = ((NumberOrder) order).number;
				int suitNum = ((NumberOrder) order).getSuitCopy();
				anyOrder[pos].setValue(String.valueOf(valueNum));
				anyOrder[pos].setIcon(suitNum);
				anyOrder[pos].addSeparator();
				anyOrder[pos].setResult(value);
				return;
			}
		}
		else {
			if (order instanceof MizerOrder) {
				if (allMizers) {
					String ident = ((MizerOrder) order).getIdentificator();
					if (ident.length() > 0) {
						int number = 0;
						try {
							// The digits after the first character give the 1-based mizer number,
							// e.g. "M3" gives column 2; a parse failure falls back to column 0.
							number = Integer.parseInt(ident.substring(1)) - 1;
						} catch (Exception e) {
							number = 0;
						}
						l = orderLabels[pos][5][number];
					} else {
						l = orderLabels[pos][5][0];
					}
				} else {
					l = orderLabels[pos][5][0];
				}
			} else if (order instanceof NumberOrder) {
				int tr = ((NumberOrder) order).number;
				if (needAll(tr)) {
					// Level becomes the row, e.g. 8 gives row 2; the suit selects the sub-column
					// only when that level is expanded.
					l = orderLabels[pos][tr - 6][((NumberOrder) order).suit];
				} else {
					l = orderLabels[pos][tr - 6][0];
				}
			}
			if (tricks > 0) {
				l.setText("+" + tricks);
			} else if (tricks < 0) {
				l.setText("-" + Math.abs(tricks));
			} else {
				l.setText("=");
			}
		}
	}

	/**
	 * Flags must be stored before generateHeader and generatePlayer, since both read them through
	 * needAll; removeAll first drops the previous grid.
	 */
	private void regeneratePanel(boolean need6, boolean need7, boolean need8, boolean need9, boolean need10, boolean needMizer, boolean any) {
		removeAll();
		this.all6 = need6;
		this.all7 = need7;
		this.all8 = need8;
		this.all9 = need9;
		this.all10 = need10;
		this.allMizers = needMizer;
		this.anyGame = any;
		generateHeader();
		for (int i = 0; i < players.size(); i++) {
			generatePlayer(i);
		}
	}

	private void generatePlayer(int pos) {
		ClientGameUser client = (ClientGameUser) players.get(pos);
		JPanel filler = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filler.setOpaque(false);

		filler.setSize(NAME_WIDTH, CELL_HEIGHT);
		filler.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, false, true), new EmptyBorder(-3, 0, 0, 0)));
		// Row y offset skips the two header rows: row 0 sits at y = 40.
		filler.setLocation(0, (2 + pos) * CELL_HEIGHT);

		JLabel l = new JLabel(client.getName());
		l.setOpaque(false);
		setStyle(l);
		filler.add(l);

		add(filler);

		// x cursor advanced cell by cell, so the row ends at the same width that the public
		// regeneratePanel computed.
		int startPos = PrefRazbojnikPlayedGamesTable.NAME_WIDTH;

		for (int i = 6; i <= 10; i++) {
			if (needAll(i)) {
				for (int j = 0; j <= 4; j++) {
					JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
					p.setOpaque(false);
					p.setSize(CONTRACT_WIDTH, CELL_HEIGHT);
					p.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, false, true), new EmptyBorder(-3, 0, 0, 0)));
					p.setLocation(startPos, (2 + pos) * CELL_HEIGHT);
					// Sub-column j matches the suit index that addPlayedGame uses for lookup.
					orderLabels[pos][i - 6][j] = new JLabel();
					setStyle(orderLabels[pos][i - 6][j]);
					p.add(orderLabels[pos][i - 6][j]);

					add(p);

					startPos += PrefRazbojnikPlayedGamesTable.CONTRACT_WIDTH;
				}
			} else {
				JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
				p.setOpaque(false);
				p.setSize(CONTRACT_WIDTH, CELL_HEIGHT);
				p.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, false, true), new EmptyBorder(-3, 0, 0, 0)));
				p.setLocation(startPos, (2 + pos) * CELL_HEIGHT);
				orderLabels[pos][i - 6][0] = new JLabel();
				setStyle(orderLabels[pos][i - 6][0]);
				p.add(orderLabels[pos][i - 6][0]);

				add(p);

				startPos += PrefRazbojnikPlayedGamesTable.CONTRACT_WIDTH;
			}
		}
		if (!allMizers) {
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
			p.setOpaque(false);
			p.setSize(MIZER_WIDTH, CELL_HEIGHT);
			p.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, false, false), new EmptyBorder(-3, 0, 0, 0)));
			p.setLocation(startPos, (2 + pos) * CELL_HEIGHT);
			orderLabels[pos][5][0] = new JLabel();
			setStyle(orderLabels[pos][5][0]);
			p.add(orderLabels[pos][5][0]);

			add(p);

			startPos += PrefRazbojnikPlayedGamesTable.MIZER_WIDTH;
		}
		else {
			for (int j = 0; j < 5; j++) {
				JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
				p.setOpaque(false);
				p.setSize(CONTRACT_WIDTH, CELL_HEIGHT);
				// The last mizer cell gets false as its fourth border flag, like the header
				// sub-cells, where that flag is i != 4.
				p.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, false, j == 4 ? false : true), new EmptyBorder(-3, 0, 0, 0)));
				p.setLocation(startPos, (2 + pos) * CELL_HEIGHT);
				orderLabels[pos][5][j] = new JLabel();
				setStyle(orderLabels[pos][5][j]);
				p.add(orderLabels[pos][5][j]);

				add(p);

				startPos += CONTRACT_WIDTH;
			}
		}
		generateAnyPlayer(startPos, pos);
	}

	/**
	 * Maps levels 6..10 to their flags; any other number returns false.
	 */
	private boolean needAll(int number) {
		boolean b = false;
		switch (number) {
			case 6:
				b = all6;
				break;
			case 7:
				b = all7;
				break;
			case 8:
				b = all8;
				break;
			case 9:
				b = all9;
				break;
			case 10:
				b = all10;
				break;
		}
		return b;
	}

	private void generateHeader() {
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		// Blank corner above the name column, spanning both header rows.
		filler.setSize(NAME_WIDTH, 2 * CELL_HEIGHT);
		filler.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, true), new EmptyBorder(-3, 0, 0, 0)));
		filler.setLocation(0, 0);
		add(filler);

		int startPos = NAME_WIDTH;

		for (int i = 6; i <= 10; i++) {
			JLabel l = new JLabel(String.valueOf(i));
			l.setOpaque(false);
			setStyle(l);
			final boolean b = needAll(i);
			generateHeaderPart(startPos, l, b, CONTRACT_WIDTH, true, false);
			if (b) {
				startPos += 5 * CONTRACT_WIDTH;
			} else {
				startPos += CONTRACT_WIDTH;
			}
		}
		// The mizer caption comes from a MizerOrder's header label; its cell is 5 * 20 pixels when
		// expanded, otherwise 40.
		final JLabel l = new MizerOrder(false, false).getLabelForHeadPanel();
		l.setOpaque(false);

		setStyle(l);
		generateHeaderPart(startPos, l, allMizers, allMizers ? CONTRACT_WIDTH : MIZER_WIDTH, true, true);
		startPos += allMizers ? 5 * CONTRACT_WIDTH : MIZER_WIDTH;
		generateAnyHeader(startPos);
	}

	private void generateAnyHeader(int startPos) {
		if (!anyGame) {
			return;
		}
		JLabel caption = new JLabel(RS.getString("Any"), SwingConstants.CENTER);
		caption.setOpaque(false);
		// Spans both header rows: 2 * 20 - 1 = 39 pixels tall, placed at y = 2.
		caption.setSize(ANY_WIDTH, 2 * CELL_HEIGHT - 1);
		caption.setLocation(startPos, 2);
		caption.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, true, false), new EmptyBorder(-3, 0, 0, 0)));
		setStyle(caption);
		add(caption);
	}

	private void generateAnyPlayer(int startPos, int pos) {
		if (!anyGame) {
			return;
		}
		anyOrder[pos] = new AnyOrder(startPos, pos);
		add(anyOrder[pos].getPanel());

	}

	/**
	 * An expanded column puts the caption in the top row and five sub-headers in the bottom row:
	 * "1".."5" for mizer, or a NumberOrder header label per suit index. A collapsed column centres
	 * the caption in one 40-pixel-tall cell.
	 */
	private void generateHeaderPart(int startPos, JLabel caption, boolean needAll, int contractWidth, boolean needRight, boolean isMizer) {
		JPanel pan = new JPanel();
		pan.setOpaque(false);
		if (needAll) {
			pan.setLayout(null);
			pan.setSize(contractWidth * 5, 2 * CELL_HEIGHT);

			JPanel captionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			captionPanel.setOpaque(false);
			captionPanel.setSize(contractWidth * 5, CELL_HEIGHT);
			captionPanel.setLocation(0, 0);
			captionPanel.add(caption);
			// A mizer caption gets false as its fourth border flag whatever needRight says.
			final boolean rightBorder = isMizer ? false : needRight;
			captionPanel.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, rightBorder), new EmptyBorder(-3, 0, 0, 0)));

			pan.add(captionPanel);

			for (int i = 0; i <= 4; i++) {
				JPanel orderPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
				orderPanel.setOpaque(false);
				orderPanel.setSize(contractWidth, CELL_HEIGHT);
				orderPanel.setLocation(i * contractWidth, CELL_HEIGHT);
				JLabel l = null;
				if (isMizer) {
					l = new JLabel(String.valueOf(i + 1));
				} else {
					l = new NumberOrder(i, -1, false).getLabelForHeadPanel();
				}
				setStyle(l);
				l.setOpaque(false);
				orderPanel.add(l);
				final boolean rightBorderOrder = isMizer ? (i != 4) : needRight;
				orderPanel.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, rightBorderOrder), new EmptyBorder(-3, 0, 0, 0)));
				pan.add(orderPanel);
			}
		} else {
			pan.setLayout(null);
			final boolean rightBorder = isMizer ? false : needRight;
			pan.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, rightBorder), new EmptyBorder(-3, 0, 0, 0)));

			// With a null layout the caption is centred by hand: a 10-by-16 label in a 20-pixel
			// cell lands at x = 5, y = 20 - 8 = 12.
			int w = (int) caption.getPreferredSize().getWidth();
			int h = (int) caption.getPreferredSize().getHeight();
			caption.setSize(w, h);
			caption.setLocation((contractWidth - w) / 2, 2 * CELL_HEIGHT / 2 - h / 2);

			pan.add(caption);

			pan.setSize(contractWidth, 2 * CELL_HEIGHT);
		}
		pan.setLocation(startPos, 0);
		add(pan);
	}

	/**
	 * Uses the colour and font constants from BelotScoreTable on every label in this table.
	 */
	public void setStyle(JComponent c) {
		c.setForeground(BelotScoreTable.BELOT_COLOR);
		c.setFont(BelotScoreTable.BELOT_FONT);
	}

	/**
	 * Any-game cell of one row: value, suit icon, separator and result labels laid out left to
	 * right in a single panel.
	 */
	private final class AnyOrder {
		private final JLabel valueLabel;
		private final JLabel suitIcon;
		private final JLabel separator;
		private final JLabel resultLabel;
		/**
		 * Zero gaps, so the labels touch and their width is only their preferred sizes.
		 */
		private final JPanel playerAnyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

		public AnyOrder(int startPos, int pos) {
			playerAnyPanel.setOpaque(false);
			playerAnyPanel.setSize(ANY_WIDTH, CELL_HEIGHT);
			playerAnyPanel.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, true, false), new EmptyBorder(-3, 0, 0, 0)));
			// Placed one pixel lower than the other cells of the same row.
			playerAnyPanel.setLocation(startPos, (2 + pos) * CELL_HEIGHT + 1);

			this.valueLabel = new JLabel();
			valueLabel.setOpaque(false);
			setStyle(valueLabel);
			playerAnyPanel.add(valueLabel);

			this.suitIcon = new JLabel();
			suitIcon.setOpaque(false);
			setStyle(suitIcon);
			playerAnyPanel.add(suitIcon);

			this.separator = new JLabel();
			separator.setOpaque(false);
			setStyle(separator);
			playerAnyPanel.add(separator);

			this.resultLabel = new JLabel();
			resultLabel.setOpaque(false);
			setStyle(resultLabel);
			playerAnyPanel.add(resultLabel);
		}

		public final JPanel getPanel() {
			return playerAnyPanel;
		}

		/**
		 * A leading space is added; the preferred width is then measured from font metrics taken
		 * on a throwaway 1x1 image, plus one pixel, with the height pinned to one cell.
		 */
		public final void setValue(String text) {
			valueLabel.setText(" " + text);
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			final int width = g.getFontMetrics(valueLabel.getFont()).stringWidth(valueLabel.getText());
			valueLabel.setPreferredSize(new Dimension(width + 1, CELL_HEIGHT));
		}

		public final void setIcon(int suit) {
			// Indexes outside 0..4 return early and keep any previous icon.
			if (suit < 0 || suit > 4) {
				return;
			}
			ImageIcon icon = null;
			switch (suit) {
				case 0:
					icon = PropertyUtils.getImageIcon("sys/torg_piki.gif");
					break;
				case 1:
					icon = PropertyUtils.getImageIcon("sys/torg_trefi.gif");
					break;
				case 2:
					icon = PropertyUtils.getImageIcon("sys/torg_bubi.gif");
					break;
				case 3:
					icon = PropertyUtils.getImageIcon("sys/torg_chervi.gif");
					break;
				case 4:
					icon = PropertyUtils.getImageIcon("sys/small_bk.gif");
					break;
			}
			suitIcon.setIcon(icon);
			suitIcon.setBorder(new EmptyBorder(0, 0, -3, 0));
			// Width follows the chosen image, height is one cell.
			suitIcon.setPreferredSize(new Dimension(icon.getIconWidth(), CELL_HEIGHT));
		}

		/**
		 * Sized exactly to " : ", with no extra pixel.
		 */
		public final void addSeparator() {
			separator.setText(" : ");
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			final int width = g.getFontMetrics(separator.getFont()).stringWidth(separator.getText());
			separator.setPreferredSize(new Dimension(width, CELL_HEIGHT));
		}

		/**
		 * Same sizing as setValue, but without the leading space.
		 */
		public final void setResult(String text) {
			resultLabel.setText(text);
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			final int width = g.getFontMetrics(resultLabel.getFont()).stringWidth(resultLabel.getText());
			resultLabel.setPreferredSize(new Dimension(width + 1, CELL_HEIGHT));
		}
	}
}
