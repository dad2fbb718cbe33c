/*
 * Draws an interactive backgammon board on a layered pane and turns the player's clicks into
 * checker moves. Static tables hold the screen geometry of 24 points, two bars and four home
 * slots, and the 30 stacks in checks hold the chip components for each visual position. Hovering
 * or clicking asks the subclass's getChipMoves for legal chains and registers their targets in
 * m_projectors. Picking a target applies the chain to the model through moveChip, sends it through
 * m_table.remoteUser as a ChipAnyMoveMessage, then animates it on a separate thread while
 * m_isDrawing blocks input. tr2glob and tr2loc convert between visual indexes and the model's
 * numbering, and nextMove and movesAccepted switch m_nowState and which dice pair is live.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.messages.ChipAnyMoveMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.server.Logger;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonField;
import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public abstract class GammonVisual extends JLayeredPane implements BackgammonMoveProjector, BackgammonMoveAcceptor, BackgammonDaveAcceptor
{
	//---public---
	public static final int DAVE_NEUTRAL = 0;
	/**
	 * The dave constants double as indexes into daveLocation, so moveDave and autoDouble can place
	 * the cube with daveLocation[m_nowDave] directly.
	 */
	public static final int DAVE_YOU = 2;
	public static final int DAVE_OP = 1;
	public static final int DAVE_REVERSE_YOU = 4;
	public static final int DAVE_REVERSE_OP = 3;

	//---protected---
	protected final static int VISUAL_HOME_POSITION_WHITE = 24;
	/**
	 * Visual homes are 24 and 25, with 28 and 29 as their reversed screen spots; 26 and 27 are the
	 * bars. tr2glob folds 28 and 29 back onto 24 and 25 before the model sees them.
	 */
	protected final static int VISUAL_HOME_POSITION_BLACK = 25;

	/**
	 * Screen y where the upper and lower hit areas of the bars and homes meet.
	 */
	protected static final int MIDDLE_LINE = 220;
	protected static final int SINGLE_MOVE = 1;
	protected static final int VISUAL_HOME_POSITION_WHITE_REV = 28;
	protected static final int VISUAL_HOME_POSITION_BLACK_REV = 29;

	/**
	 * Only STATE_WAITING_ACCEPT_OWN_MOVE lets the mouse listeners act; the other two states differ
	 * in which table buttons are locked.
	 */
	public static final int STATE_WAITING_OPPONENT_MOVE = 1;
	public static final int STATE_WAITING_ACCEPT_OPPONENT_MOVE = 2;
	public static final int STATE_WAITING_ACCEPT_OWN_MOVE = 3;

	/**
	 * The board image also fixes getPreferredSize, and paint centres it in the pane.
	 */
	private static final Image BACKGAMMON_DECK = PropertyUtils.getImage("sys/Nardi/doska.jpg");
	protected final static Icon TABLE_NUMBERS_BL = PropertyUtils.getImageIcon("sys/Nardi/table_numbers_lk_v1.gif");
	protected final static Icon TABLE_NUMBERS_BR = PropertyUtils.getImageIcon("sys/Nardi/table_numbers_lk_v2.gif");
	/**
	 * chipVGap is negative, so chips in a column overlap: each chip advances chipDiameterWithGap =
	 * 26 - 6 = 20 pixels.
	 */
	private static final int chipRadius = 13;
	private static final int chipDiameter = 2 * chipRadius;
	/**
	 * Points start at y = 50 (top) and y = 390 (bottom); lower chips are laid upward from bottom.
	 */
	final static int top = 50;
	private static final int bottom = top + 340;
	final static int center = 275;
	private static final int chipVGap = -6;
	private static int chipDiameterWithGap = chipDiameter + chipVGap;
	/**
	 * Static, so it is shared by every board in the process; while true, both mouse listeners
	 * ignore all input.
	 */
	public static boolean m_blockTable = false;
	/**
	 * Index 0 is the neutral spot at the board centre, derived from the cube's size; indexes 1 to
	 * 4 are fixed corner spots matching the DAVE_* values.
	 */
	private static final Point[] daveLocation = new Point[] {
		new Point(center - (GammonDave.SIZE.width >> 1), ((bottom - top + GammonDave.SIZE.height) >> 1)),
		new Point(52, 30),
		new Point(490, 385),
		new Point(468, 31),
		new Point(-19, 385)
	};
	/**
	 * X offsets from center used in different combinations for the bar and home hit areas and for
	 * the bar chip columns.
	 */
	private final static int[][] specialCenters = {
		{223, 223, chipRadius, chipRadius},
		{197, 197, -chipRadius, -chipRadius},
		{221, 221, -chipRadius, -chipRadius},
		{247, 247, chipRadius, chipRadius}
		};
	/**
	 * One row per quarter (top left, top right, bottom right, bottom left), six x offsets from
	 * center each. Row 2 minus row 1 for the same column gives how far that point leans.
	 */
	private final static int[][] checkCenters = {
		{ 44, 71, 99, 127, 154, 180},
		{ 20, 47, 74, 102, 129, 156},
		{ 24, 55, 85, 115, 146, 175},
		{ 48, 78, 109, 140, 169, 200}
	};

	// chip offsets in the homes, relative to (center, top): [home][chip][x, y]
	private final static int[][][] homeChips = new int[][][] {
		{
			{-226, 26}, {-215, 26}, {-204, 26},
			{-228, 47}, {-217, 47}, {-206, 47},
			{-230, 68}, {-219, 68}, {-208, 68},
			{-231, 89}, {-220, 89}, {-209, 89},
			{-232, 110}, {-221, 110}, {-210, 110}
		},
		{
			{-221, 299}, {-232, 299}, {-243, 299},
			{-220, 278}, {-231, 278}, {-242, 278},
			{-219, 257}, {-230, 257}, {-241, 257},
			{-218, 236}, {-229, 236}, {-240, 236},
			{-217, 215}, {-228, 215}, {-239, 215}
		},
		{
			{194, 27}, {205, 27}, {216, 27},
			{195, 48}, {206, 48}, {217, 48},
			{196, 69}, {206, 69}, {218, 69},
			{197, 90}, {207, 90}, {219, 90},
			{198, 111}, {208, 111}, {220, 111}
		},
		{
			{210, 301}, {221, 301}, {232, 301},
			{209, 280}, {220, 280}, {231, 280},
			{208, 259}, {219, 259}, {230, 259},
			{206, 238}, {217, 238}, {228, 238},
			{205, 217}, {216, 217}, {227, 217}
		}
	};
	/**
	 * One hit polygon for each visual position 0 to 29; the static block fills all 30, so the
	 * mouse loops never meet a null entry.
	 */
	private static Polygon[] m_projectors_data = new Polygon[30];

	/**
	 * A point shows at most 7 chips; more chips pile on the seventh slot with a stack number. The
	 * bar shows at most 5.
	 */
	private final static int MAX_CHIPS_IN_ROW = 7;
	private final static int MAX_CHIPS_ON_BAR = 5;
	private final static int TOP_DEPTH = 50;
	private final static int BOTTOM_DEPTH = 20;

	/**
	 * Rows 0 to 23 hold point slots and rows 26 and 27 hold bar slots. Rows 24 and 25 stay null
	 * because homes take their slots from homeChips.
	 */
	private static Point[][] m_chips_data = new Point[28][MAX_CHIPS_IN_ROW];

	/**
	 * Passed to repaint as the longest wait, in milliseconds, before the repaint runs.
	 */
	final static int REPAINT_DELAY = 300;
	/**
	 * Recomputed from the chip speed on every drawChipWay call.
	 */
	private int	chipMoveDelay = 0;
	private int	chipMoveStep = 1;

	private int m_nowDave = DAVE_NEUTRAL;
	private GammonDaveInt m_dave;
	public int m_nowState = STATE_WAITING_OPPONENT_MOVE;
	public boolean m_mirrored = true;
	/**
	 * One stack of GammonChip per visual position, with the top of the stack being the chip drawn
	 * frontmost or last in its column.
	 */
	Stack[] checks = new Stack[30];

	public GammonSide m_mySide;
	protected GammonModel m_model;
	protected DiceBox my_dicebox;
	protected DiceBox op_dicebox;
	public GammonZaar m_myZaar;
	public GammonZaar m_opZaar;
	protected TwoDices dices;

	/**
	 * This turn's own moves, in order and in visual coordinates. rollbackMoves replays it
	 * backwards, and getMovesToGo converts it to model numbering.
	 */
	public List movesToGo = Collections.synchronizedList(new ArrayList());

	/**
	 * Maps each highlighted target position to the move chain that reaches it from the current
	 * source.
	 */
	private final GammonProjectors m_projectors;

	/**
	 * Hovered and selected polygon indexes; -1 means none.
	 */
	private int m_currentPosition = -1;
	private int m_nowSelected = -1;

	protected final GammonTable m_table;

	/**
	 * Moves in model numbering that getChipMoveChain refuses to offer; nextMove recomputes the
	 * list for each own roll with unequal dice.
	 */
	protected List m_badMoves = Collections.EMPTY_LIST;
	/**
	 * Set by enableDave; only then does recreateVisuals reset and re-add the cube.
	 */
	private boolean m_withDave;
	private int chipSpeed = 0;
	public boolean firstMove;
	/**
	 * True while an animation thread moves chips; both listeners return early meanwhile, so clicks
	 * cannot act on stacks that are still catching up with the model.
	 */
	public boolean m_isDrawing = false;

	static
	{
		// Index i is point i + 1, so point 1 sits at index 0.
		for(int i = 0; i < 24; i++)
			m_projectors_data[i] = createProjector(i + 1);

		// Bar 26 hit area: with the offsets of ±13 it is the rectangle x 262 to 288, y 50 to 220.
		m_projectors_data[26] = new Polygon(new int[] {
				center - specialCenters[1][2],
				center - specialCenters[0][2],
				center - specialCenters[0][3],
				center - specialCenters[1][3]
			}, new int[] {
				top,
				top,
				MIDDLE_LINE,
				MIDDLE_LINE
			}, 4);
		// Bar 27 hit area: same x range, y 220 to 416 (bottom plus one chip diameter).
		m_projectors_data[27] = new Polygon(new int[] {
				center + specialCenters[1][2],
				center + specialCenters[0][2],
				center + specialCenters[0][3],
				center + specialCenters[1][3]
			}, new int[] {
				MIDDLE_LINE,
				MIDDLE_LINE,
				bottom + chipDiameter,
				bottom + chipDiameter
			}, 4);
		// White home area is a quadrilateral: x 52 and 78 at the top edge, 54 and 28 at y 221.
		m_projectors_data[VISUAL_HOME_POSITION_WHITE] = new Polygon(new int[] {
				center - specialCenters[0][0],
				center - specialCenters[1][0],
				center - specialCenters[2][0],
				center - specialCenters[3][0]
			}, new int[] {
				top,
				top,
				MIDDLE_LINE + 1,
				MIDDLE_LINE + 1
			}, 4);
		m_projectors_data[VISUAL_HOME_POSITION_BLACK] = new Polygon(new int[] {
				center + specialCenters[0][1],
				center + specialCenters[1][1],
				center + specialCenters[2][1],
				center + specialCenters[3][1]
			}, new int[] {
				MIDDLE_LINE + 1,
				MIDDLE_LINE + 1,
				bottom + chipDiameter,
				bottom + chipDiameter
			}, 4);
		// The reversed homes use literal x values at their wide end instead of specialCenters.
		m_projectors_data[VISUAL_HOME_POSITION_WHITE_REV] = new Polygon(new int[] {
				center + specialCenters[0][1],
				center + specialCenters[1][1],
				473,
				517
			}, new int[] {
				top,
				top,
				MIDDLE_LINE + 1,
				MIDDLE_LINE + 1
			}, 4);
		m_projectors_data[VISUAL_HOME_POSITION_BLACK_REV] = new Polygon(new int[] {
				33,
				77,
				center - specialCenters[2][0],
				center - specialCenters[3][0]
			}, new int[] {
				MIDDLE_LINE + 1,
				MIDDLE_LINE + 1,
				bottom + chipDiameter,
				bottom + chipDiameter
			}, 4);

		for(int i = 0; i < 24; i++)
			m_chips_data[i] = createChipsPosition(i + 1, MAX_CHIPS_IN_ROW);

		// Fills rows 26 and 27 from positions 27 and 28. With w = 0 both columns stand straight at
		// x = 262: row 26 runs down from y 50 and row 27 runs up from y 390.
		for(int i = 26; i < 28; i++)
			m_chips_data[i] = createChipsPositionSpecials(i + 1, MAX_CHIPS_IN_ROW);
	}

	public GammonVisual(GammonTable pTable, boolean isWhitePlayer)
	{
		int i;
		m_table = pTable;
		my_dicebox = pTable.m_myDiceBox;
		op_dicebox = pTable.m_opDiceBox;
		// Starts on the opponent's dice; makeOwnMove switches dices to this player's pair.
		dices = op_dicebox.getDices();
		firstMove = true;

		// chipSpeed is still 0 here, so an empty speed field gives 0. getChipSpeed needs m_table,
		// which was assigned above.
		chipSpeed = getChipSpeed();

		setOpaque(true);
		setBackground(Color.RED);
		setLayout(null);
		setDoubleBuffered(true);
		for(i = 0; i < checks.length; i++) checks[i] = new Stack();

		// Cube starts at cipher 1, capped at maxdoubleto when the convention limits doubling.
		if (((GammonConvention)pTable.convention).maxdouble)
			m_dave = new GammonDave(1, this, ((GammonConvention)pTable.convention).maxdoubleto);
		else
			m_dave = new GammonDave(1, this);

		// Must be created before recreateVisuals, which calls m_projectors.recreate().
		m_projectors = new GammonProjectorsImpl(this, 20);

		// m_withDave is still false, so the cube is not added here; enableDave adds it later.
		recreateVisuals(isWhitePlayer);
	}

	public void setNowDave(int pos){m_nowDave=pos;}

	/**
	 * Builds the clickable strip for a point: a quadrilateral one chip wide at the board edge,
	 * reaching 183 pixels toward the centre and leaning like the point's chips.
	 */
	private static Polygon createProjector(int pPosition)
	{
		Polygon p;
		int pos;
		int i, y, l, w, h = bottom - top, projectorLen = 183;

		i = center;
		// Maps the point to its quarter and column: 19 to 24 give pos 0 to 5, 13 to 18 give 5 to
		// 0, 7 to 12 give 0 to 5, and 1 to 6 give 5 to 0. l sets whether the strip grows down or
		// up, and w sets the sign of the lean.
		if(pPosition > 18) { //top left
			pos = pPosition - 19;
			i -= checkCenters[0][pos];
			y = top;
			l = w = 1;
		} else if(pPosition > 12) { //top right
			pos = 18 - pPosition;
			i += checkCenters[1][pos];
			y = top;
			l = 1;
			w = -1;
		} else if(pPosition > 6) { //bottom right
			pos = pPosition - 7;
			i += checkCenters[2][pos];
			y = bottom + chipDiameter;
			l = -1;
			w = 1;
		} else { //bottom left
			pos = 6 - pPosition;
			i -= checkCenters[3][pos];
			y = bottom + chipDiameter;
			l = w = -1;
		}
		// Lean per full board height. For pos 5 this is 175 - 156 = 19 pixels over h = 340.
		w *= checkCenters[2][pos] - checkCenters[1][pos];

		// For point 24: i = 275 - 180 = 95 and the shift is 183 * 19 / 340 = 10, giving (95,50),
		// (121,50), (111,233), (85,233).
		p = new Polygon(new int[] {
				i,
				i + chipDiameter,
				i + chipDiameter - projectorLen * w / h,
				i - projectorLen * w / h
			}, new int[] {
				y,
				y,
				y + l * projectorLen,
				y + l * projectorLen
			}, 4);

		return p;
	}

	/**
	 * Lays out up to pCount chip slots for a point. For point 1: i = 275 - 200 = 75 and w = 19, so
	 * slots run (75,390), (76,370) and so on, moving 20 pixels up and 20 * 19 / 340 pixels
	 * sideways per chip with integer division.
	 */
	private static Point[] createChipsPosition(int pPosition, final int pCount)
	{
		Point[] p = new Point[pCount];
		int pos;
		int i, w, h = bottom - top;
		boolean top1, left;

		i = center;
		if(pPosition > 18) { //top left
			pos = pPosition - 19;
			i -= checkCenters[0][pos];
			top1 = true;
			left = true;
		} else if(pPosition > 12) { //top right
			pos = 18 - pPosition;
			i += checkCenters[1][pos];
			top1 = true;
			left = false;
		} else if(pPosition > 6) { //bottom right
			pos = pPosition - 7;
			i += checkCenters[2][pos];
			top1 = false;
			left = false;
		} else { //bottom left
			pos = 6 - pPosition;
			i -= checkCenters[3][pos];
			top1 = false;
			left = true;
		}
		w = checkCenters[2][pos] - checkCenters[1][pos];

		int X = i;
		int Y = top1 ? top : bottom;
		for(int current = 0; current < pCount; current++)
		{
			p[current] = new Point(X, Y);
			if(top1)
				Y += chipDiameterWithGap;
			else
				Y -= chipDiameterWithGap;
			// Chips drift toward the board centre line in the same direction as the projector
			// strip leans.
			if(left && !top1 || !left && top1)
				X = i + (current + 1) * chipDiameterWithGap * w / h;
			else
				X = i - (current + 1) * chipDiameterWithGap * w / h;
		}

		return p;
	}

	private static Point[] createChipsPositionSpecials(int pPosition, final int pCount)
	{
		Point[] p = new Point[pCount];
		int pos;
		int i, w, h = bottom - top;
		boolean top1, left;

		i = center;
		// Only called with 27 and 28, so pos is 2 or 3 and picks the ±13 columns of
		// specialCenters.
		pos = pPosition - VISUAL_HOME_POSITION_BLACK;
		if(pPosition == VISUAL_HOME_POSITION_BLACK || pPosition == 27) { //left side
			i -= specialCenters[0][pos];
			top1 = true;
			left = true;
		} else { //right side
			i += specialCenters[2][pos];
			top1 = false;
			left = false;
		}
		// Both calls give w = 0 (-13 minus -13), so bar chips stack vertically.
		w = specialCenters[2][pos] - specialCenters[1][pos];

		int X = i;
		int Y = top1 ? top : bottom;
		for(int current = 0; current < pCount; current++)
		{
			p[current] = new Point(X, Y);
			if(top1)
				Y += chipDiameterWithGap;
			else
				Y -= chipDiameterWithGap;
			if(left && !top1 || !left && top1)
				X = i + (current + 1) * chipDiameterWithGap * w / h;
			else
				X = i - (current + 1) * chipDiameterWithGap * w / h;
		}

		return p;
	}

	/**
	 * Needs m_mySide set, since it reads m_mySide below. Listeners are added on every call, so
	 * calling it twice doubles every click.
	 */
	public void activateGame()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (m_blockTable) return;
				if(m_nowState != STATE_WAITING_ACCEPT_OWN_MOVE) return;
				if (m_isDrawing) return;
				Point p = e.getPoint();
				// The first polygon containing the point wins; points are checked before bars and
				// homes.
				for(int i = 0; i < m_projectors_data.length; i++)
				{
					Polygon polygon = m_projectors_data[i];
					if(polygon.contains(p))
					{
						if(m_nowSelected == -1) // must select chip to move
						{
							// Swing delivers a click count of 1 before the count of 2, so the
							// first half of a double click has already run the single-click
							// branch.
							if(e.getClickCount() == 2) { // double click -> autocomplete
								if(attemptAutocomplete(i)) {
									selectTo(null);
								} else {
									selectFrom(i);
								}
							} else {
								if(attemptChipLastMove(i)) {  // simple click -> if last move -> make it
									selectTo(null);
								} else {   // simple click -> select other chip
									selectFrom(i);
								}
							}
							break;
						}
						else // already some chip selected. select or return or move to the position selected
						{
							// i is a highlighted target, and the stored chain for it is played.
							if(m_projectors.contains(i)) // need to move chip
							{
								selectTo(m_projectors.get(i));
							}
							else if (i == m_nowSelected) // return to not-selected state
							{
								if(e.getClickCount() == 2) { // double click -> autocomplete
									attemptAutocomplete(i);
								} else {
									selectTo(null);
									projectMove(i);
								}
							}
							else // want to select another chip to move
							{
								// A click on another source only acts if that source has moves;
								// otherwise the current selection stays.
								Set chipMoves = getChipMoves(tr2glob(i), m_model, dices);
								if(!(chipMoves.isEmpty() || chipMoves == null)) {
									selectTo(null);
									if(e.getClickCount() == 2) { // double click -> autocomplete
										if(attemptAutocomplete(i)) {
											selectTo(null);
										} else {
											selectFrom(i);
										}
									} else {
										// Fills m_projectors for i, which selectFrom requires to
										// be non-empty.
										projectMove(i);
										if(attemptChipLastMove(i)) {  // simple click -> if last move -> make it
											selectTo(null);
										} else {   // simple click -> select other chip
											selectFrom(i);
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter()
		{
			// Hover highlighting only runs while nothing is selected, so a selection's targets
			// stay visible as the pointer moves.
			public void mouseMoved(MouseEvent e)
			{
				if (m_blockTable) return;
				if(m_nowSelected != -1) return; // if chip selected
				if(m_nowState != STATE_WAITING_ACCEPT_OWN_MOVE) return;
				if (m_isDrawing) return;
				Point p = e.getPoint();
				for(int i = 0; i < m_projectors_data.length; i++)
				{
					Polygon polygon = m_projectors_data[i];
					if(polygon.contains(p))
					{
						mouseEnteredPosition(i);
						return;
					}
				}
				// Leaving every polygon clears the hover highlight.
				mouseEnteredPosition(-1);
			}
		});
		// White opens the game, so the white side starts in its own-move state.
		if (this.m_mySide.isWhite())
			makeOwnMove();
	}

	/**
	 * Plays a chip's move at once when exactly one unchained move exists for it. It returns true
	 * only if, in addition, all chips are home afterwards; otherwise the caller goes on to
	 * selectFrom, which finds m_projectors emptied and selects nothing.
	 */
	private boolean attemptChipLastMove(final int pPosition)
	{
		boolean rez = false;
		boolean letsTry = false;
		final Set chipMoves = getChipMoves(tr2glob(pPosition), m_model, dices);
		if(chipMoves.size()==1) {
			final Iterator iterator1 = chipMoves.iterator();
			while(iterator1.hasNext()) {
				ChipMove move = (ChipMove) iterator1.next();
				if(move.chained==null) {
					letsTry = true;
					selectTo(null);
				}
			}
		}
		Iterator iterator2 = chipMoves.iterator();
		while(iterator2.hasNext()) {
			ChipMove move = (ChipMove) iterator2.next();
			// letsTry stays false unless the single-move test passed, so every iteration is
			// skipped and no move is made.
			if(!letsTry) continue;

			final List ret = new ArrayList();
			while(move != null)
			{
				// move.from and move.to are visual positions; moveChip converts them and appends
				// the model-numbered steps to ret.
				moveChip(move.from, move.to, true, true, ret, false);
				move = move.chained;
			}
			unprojectMove();
			// Auto-move appends any further forced moves to ret before sending, so one message
			// carries the whole sequence.
			if(m_table.isAutoMove()) tryAutoMoveLongest(ret);

			try {
				// The model and server are updated before animation starts; the stacks in checks
				// only change inside the drawing thread.
				m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(), ret, m_model.m_noMovesLeft, false));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Thread drawing = new Thread()
			{
				public void run()
				{
					m_isDrawing = true;
					for (int j = 0; j < ret.size(); j++) {
						ChipMove tempMove = (ChipMove)ret.get(j);
						moveChipVisual(tempMove.from, tempMove.to);
					}
					m_isDrawing = false;
					// m_noMovesLeft comes from the analysis moveChip ran; when it is set, either
					// accept at once or enable the accept button.
					if (m_model.m_noMovesLeft) {
						if (m_table.isAutoAccept()) {
							m_table.doAccept();
						} else {
							m_table.acceptMoveSetEnabled(true);
						}
					}
				}
			};
			drawing.setPriority(Thread.MAX_PRIORITY);
			drawing.start();
			rez = true;
			break;
		}
		return m_model.isAllAtHome() && rez;
	}

	/**
	 * Plays the first chain in the set's iteration order whose steps reach home 25 or 29. Like
	 * attemptChipLastMove, it returns true only when a chain was played and all chips are home.
	 */
	private boolean attemptAutocomplete(final int pPosition)
	{
		selectTo(null);
		boolean rez = false;
		final Set chipMoves = getChipMoves(tr2glob(pPosition), m_model, dices);
		final Iterator iterator = chipMoves.iterator();
		while(iterator.hasNext()) {
			ChipMove move = (ChipMove) iterator.next();
			boolean letsTry = false;
			ChipMove move1 = move;
			while(move1 != null)
			{
				if(move1.to == VISUAL_HOME_POSITION_BLACK || move1.to == VISUAL_HOME_POSITION_BLACK_REV)
					letsTry = true;
				move1 = move1.chained;
			}
			if(!letsTry) continue;

			final List ret = new ArrayList();
			while(move != null)
			{
				moveChip(move.from, move.to, true, true, ret, false);
				move = move.chained;
			}
			unprojectMove();
			if(m_table.isAutoMove()) tryAutoMoveLongest(ret);

			try {
				m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(), ret, m_model.m_noMovesLeft, false));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Thread drawing = new Thread()
			{
				public void run()
				{
					m_isDrawing = true;
					for(int j = 0; j < ret.size(); j++) {
						ChipMove tempMove = (ChipMove)ret.get(j);
						moveChipVisual(tempMove.from, tempMove.to);
					}
					m_isDrawing = false;
					if(m_model.m_noMovesLeft) {
						if(m_table.isAutoAccept()) m_table.doAccept();
						else m_table.acceptMoveSetEnabled(true);
					}
				}
			};
			drawing.setPriority(Thread.MAX_PRIORITY);
			drawing.start();
			rez = true;
			break;
		}
		return m_model.isAllAtHome() && rez;
	}

	public void selectFrom(final int pPosition)
	{
		if(m_nowSelected == pPosition) return;
		// No projected targets means this position has no legal move, so it is not selected.
		if(m_projectors.isEmpty()) return;

		if(m_nowSelected != -1)
			((GammonChip)checks[m_nowSelected].peek()).setSelected(false);
		// Clicking an empty position clears the selection.
		if(checks[pPosition].isEmpty()) {
			m_nowSelected = -1;
			return;
		}

		m_nowSelected = pPosition;
		if(pPosition != -1)
			((GammonChip)checks[pPosition].peek()).setSelected(true);
	}

	/**
	 * A null move only clears highlights and selection. Otherwise it plays the whole chain with
	 * byClick true and runs the same send, animate and accept sequence as the attempt methods.
	 */
	public void selectTo(final ChipMove move)
	{
		unprojectMove();
		if(move!=null) {
			final List ret = new ArrayList();
			ChipMove playerMove = move;
			while(playerMove != null) {
				moveChip(playerMove.from, playerMove.to, true, true, ret, true);
				playerMove = playerMove.chained;
			}
			if(m_table.isAutoMove()) tryAutoMoveLongest(ret);
			try {
				m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(), ret, m_model.m_noMovesLeft, false));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Thread drawing = new Thread() {
				public void run() {
					m_isDrawing = true;
					for(int j = 0; j < ret.size(); j++) {
						ChipMove tempMove = (ChipMove)ret.get(j);
						moveChipVisual(tempMove.from, tempMove.to);
					}
					m_isDrawing = false;
					if(m_model.m_noMovesLeft) {
						if(m_table.isAutoAccept())
							m_table.doAccept();
						else
							m_table.acceptMoveSetEnabled(true);
					}
				}
			};
			drawing.setPriority(Thread.MAX_PRIORITY);
			drawing.start();
		}
	}

	private void mouseEnteredPosition(final int pPosition)
	{
		// Re-entering the same position is ignored while its targets are shown; if they were
		// cleared, they are projected again.
		if(m_currentPosition == pPosition && !m_projectors.isEmpty()) return;
		if(m_currentPosition != -1) unprojectMove();

		m_currentPosition = pPosition;

		if(pPosition != -1) {
			projectMove(pPosition);
		}
	}

	/**
	 * Also drops the selection highlight, and repaints only if targets were shown.
	 */
	public void unprojectMove()
	{
		boolean needRepaint = !m_projectors.isEmpty();
		if(m_nowSelected != -1) {
			if(!checks[m_nowSelected].isEmpty()) {
				((GammonChip)checks[m_nowSelected].peek()).setSelected(false);
			}
			m_nowSelected = -1;
		}
		m_projectors.clear();
		if(needRepaint) {
			repaint(REPAINT_DELAY);
		}
	}

	/**
	 * Hook for variants with a bar. In this class it is false, so positions 26 and 27 never
	 * project.
	 */
	protected boolean hasBar() {
		return false;
	}

	public void projectMove(final int pPosition)
	{
		if(pPosition == VISUAL_HOME_POSITION_WHITE || pPosition == VISUAL_HOME_POSITION_BLACK
		|| pPosition == VISUAL_HOME_POSITION_WHITE_REV || pPosition == VISUAL_HOME_POSITION_BLACK_REV)
			return;

		if(!this.hasBar() && (pPosition == 26 || pPosition == 27))
			return;

		Set list = getChipMoves(tr2loc(pPosition), m_model, dices);

		for(Iterator iterator = list.iterator(); iterator.hasNext();) {
			ChipMove move = (ChipMove)iterator.next();
			ChipMove masterMove = (ChipMove)move;
			// Follows the chain to its final stop; the projector is keyed by that stop but stores
			// the first move, so selectTo replays every step.
			while(move.chained != null) {
				move = move.chained;
			}
			// isMirrored is false in this class, so the two-slot shift only happens in overriding
			// classes.
			if (GammonSide.isOuterHome(move.to) && isMirrored(m_mySide.isWhite()))
				m_projectors.add(new Integer(move.to + 2), masterMove);
			else
				m_projectors.add(new Integer(move.to), masterMove);
		}

		repaint(REPAINT_DELAY);
	}
	public void triedDave(GammonDaveInt pDave)
	{
		// Checks run in this order: the cube can still be doubled, the opponent's move is awaiting
		// acceptance, and the cube is central or owned by this player. A false canCrawford() shows
		// an OK-only notice instead of offering.
		if (!m_dave.canDoubleTo(m_dave.getDoubledCipher(m_dave.getCipher())))
			return;

		if(m_nowState != STATE_WAITING_ACCEPT_OPPONENT_MOVE) return;

		if(m_nowDave != DAVE_NEUTRAL && m_nowDave != DAVE_YOU) return;

		if(!m_table.canCrawford()) {
			ButtonChoice b = new ButtonChoice(((RemoteUser)m_table.remoteUser).mainWindow, RS.getString("You can't double stakes (Crawford rule)!"),
					((RemoteUser)m_table.remoteUser).mainWindow.getGlassPane(), m_table) {
				public void sendMessage(boolean b) throws Exception { setVisible(false); }
				public Box setupButtons() { return createButtons(aOK, null, null, null); }
			};
			b.setUsualLocation();
			b.setVisible(true);
			return;
		}

		m_table.tryDave(m_dave.getDoubledCipher(m_dave.getCipher()));
	}

	/**
	 * Returns move chains, each a ChipMove whose chained field holds the next step, that start at
	 * pPosition under the given model and dice.
	 */
	public abstract Set getChipMoves(final int pPosition, final GammonModel pModel, final TwoDices pDices);

	/**
	 * Returns fresh copies in model numbering; movesToGo itself is left unchanged.
	 */
	public List getMovesToGo()
	{
		final List ret = new ArrayList(movesToGo.size());
		for (int i = 0; i < movesToGo.size(); i++) {
			final ChipMove move = (ChipMove)movesToGo.get(i);
			ret.add(new ChipMove(tr2glob(move.from), tr2glob(move.to)));
		}
		return ret;
	}

	protected int tr2glob(final int pPosition)
	{
		int ret = m_mySide.tr2glob(pPosition);
		// Both the normal and the reversed home of a colour become that colour's home 24 or 25 in
		// model numbering.
		if(ret == VISUAL_HOME_POSITION_WHITE || ret == VISUAL_HOME_POSITION_WHITE_REV) ret = VISUAL_HOME_POSITION_WHITE;
		else if(ret == VISUAL_HOME_POSITION_BLACK || ret == VISUAL_HOME_POSITION_BLACK_REV) ret = VISUAL_HOME_POSITION_BLACK;
		return ret;
	}

	protected int tr2loc(final int pPosition)
	{
		int ret = m_mySide.tr2loc(pPosition);
		// The getVisual*Home hooks let a subclass show a home at its reversed slot; this class
		// returns the normal one.
		if(ret == VISUAL_HOME_POSITION_WHITE) ret = getVisualWhiteHome();
		else if(ret == VISUAL_HOME_POSITION_BLACK) ret = getVisualBlackHome();
		return ret;
	}

	protected int getVisualWhiteHome()
	{
		return VISUAL_HOME_POSITION_WHITE;
	}

	protected int getVisualBlackHome()
	{
		return VISUAL_HOME_POSITION_BLACK;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(BACKGAMMON_DECK.getWidth(this), BACKGAMMON_DECK.getHeight(this));
	}

	/**
	 * Number of stacks that startFromBackgammonModel resets and that the auto-move scans walk
	 * through.
	 */
	public abstract int getCheckCount();

	public void startFromBackgammonModel(final GammonModel pGammonModel)
	{
		m_model = pGammonModel;
		this.firstMove = true;
		// Repaints are suspended while every chip component is rebuilt, then one repaint is queued
		// at the end.
		setIgnoreRepaint(true);
		recreateVisuals(m_mySide.isWhite());
		// Only stacks below getCheckCount() get new empty stacks.
		for(int i = 0; i < getCheckCount(); i++)
			checks[i] = new Stack();
		final GammonField[] fields = pGammonModel.getFields();
		for(int i = 0; i < fields.length; i++) {
			final GammonField field = fields[i];
			// The field index is in model numbering and is converted to the visual slot.
			if(!field.isEmpty())
				createChipsColumn(tr2loc(i), field.isWhite, field.num);
		}
		// The model is analysed before pip counts are shown and before any click can query moves.
		m_model.performPreMoveAnalysis(m_mySide);
		my_dicebox.setPips(m_model.getPipsCount(m_mySide));
		op_dicebox.setPips(m_model.getPipsCount(m_mySide.getOpSide()));
		invalidate();
		setIgnoreRepaint(false);
		repaint(REPAINT_DELAY);
	}

	public void recreateVisuals(boolean isWhitePlayer)
	{
		removeAll();
		m_projectors.recreate();
		// Marking both pairs used leaves no unused dice, so getChipMoveChain offers nothing until
		// the next roll.
		my_dicebox.getDices().useAll();
		op_dicebox.getDices().useAll();
		m_currentPosition = -1;
		m_nowSelected = -1;
		if (m_withDave) {
			m_nowDave = DAVE_NEUTRAL;
			m_dave.setLocation(daveLocation[0]);
			m_dave.setCipher(1, 0);
			add(m_dave.getComponent());
		}

		GammonZaar myZaar = new GammonZaar(isWhitePlayer, my_dicebox.getDices());
		GammonZaar opZaar = new GammonZaar(!isWhitePlayer, op_dicebox.getDices());
		m_myZaar = myZaar;
		m_opZaar = opZaar;

		// The same fixed bounds are applied again in nextMove after the dice are rebound.
		myZaar.setBounds(295, 190, 165, 75);
		opZaar.setBounds(90, 190, 165, 75);
		add(myZaar);
		add(opZaar);
		setLayer(myZaar, 50);
		setLayer(opZaar, 50);
		
		// The label takes the left picture's size whichever picture getNumerationPicture returns.
		JComponent numbers = new JLabel(getNumerationPicture(isWhitePlayer));
		numbers.setBounds(82, 39, GammonVisual.TABLE_NUMBERS_BL.getIconWidth(), GammonVisual.TABLE_NUMBERS_BL.getIconHeight());
		add(numbers);
		setLayer(numbers, 50);
	}

	protected Icon getNumerationPicture(boolean isWhitePlayer) {
		return GammonVisual.TABLE_NUMBERS_BR; // Back Gammon
	}

	private void createChipsColumn(final int pPosition, final boolean isWhitePlayer, final int pCount)
	{
		checks[pPosition].clear();
		for(int i = 1; i <= pCount; i++)
		{
			GammonChip chip = new GammonChip(isWhitePlayer);

			// The layer is set before add, and JLayeredPane keeps it for the later add.
			addChipOnTop(pPosition, chip);
			add(chip);
		}
	}

	public void moveDave(int pLocation, int pDaveModifier)
	{
		m_nowDave = pLocation;
		m_dave.setCipher(pDaveModifier, m_nowDave);
		m_dave.setLocation(daveLocation[m_nowDave]);
	}

	/**
	 * Own moves were already applied when clicked, so only the bad-move list is reset. Opponent
	 * moves are applied to the model and animated one by one on the calling thread.
	 */
	public void movesPerformed(final List moves, final boolean pOwnMoves, final boolean pRollingBack)
	{
		unprojectMove();
		if (pOwnMoves) {
			m_badMoves = Collections.EMPTY_LIST;
		} else {
			m_isDrawing = true;
			for (int i = 0; i < moves.size(); i++)
			{
				ChipMove move = (ChipMove)moves.get(i);
				// During a rollback the opponent's dice are not consumed.
				moveChip(tr2loc(move.from), tr2loc(move.to), false, !pRollingBack, null, false);
				// moveChipVisual takes model numbering and converts it itself, unlike moveChip
				// above.
				moveChipVisual(move.from, move.to);
			}
			m_isDrawing = false;
		}
	}

	public void movesAccepted(final List moves, final boolean pOwnMoves, final boolean pTurn)
	{
		unprojectMove();
		if (pOwnMoves) movesToGo.clear();
		// The four cases: own and turn passes gives waitOpponentMove; opponent and turn passes
		// gives acceptOpponentMove; own without passing gives waitOpponentMoveCont; opponent
		// without passing gives acceptOpponentMoveCont.
		if (pTurn)
			if (pOwnMoves) waitOpponentMove();
			else acceptOpponentMove();
		else if (pOwnMoves)
				waitOpponentMoveCont();
			else acceptOpponentMoveCont();
	}
	
	public void waitOpponentMove(){
		Logger.log(4,"GammonVisual.waitOpponentMove");
		m_nowState = STATE_WAITING_OPPONENT_MOVE;
		this.DicesToOpp();
		m_table.lockButtons();
	}

	public void waitOpponentMoveCont(){
		Logger.log(4,"GammonVisual.waitOpponentMoveCont");
		m_nowState = STATE_WAITING_ACCEPT_OPPONENT_MOVE;
		this.DicesToOpp();
		m_table.waitForAcceptMove();
	}

	/**
	 * Marks this player's dice used and makes the opponent's pair the live one.
	 */
	public void DicesToOpp(){
		my_dicebox.getDices().useAll();
		this.dices = this.op_dicebox.getDices();
	}

	public void acceptOpponentMove(){
		Logger.log(4,"GammonVisual.acceptOpponentMove");
		m_nowState = STATE_WAITING_ACCEPT_OPPONENT_MOVE;
		this.oppDicesOnBoard();
		m_table.waitForAcceptMove();
	}

	public void acceptOpponentMoveCont() {
		Logger.log(4,"GammonVisual.acceptOpponentMoveCont");
		m_nowState = STATE_WAITING_OPPONENT_MOVE;
		this.oppDicesOnBoard();
		m_table.lockButtons();
	}

	private void oppDicesOnBoard(){
		op_dicebox.getDices().useAll();
	}

	public void nextMove(int first, int second, boolean isResumingMove, long player)
	{
		Logger.log(4,"GammonVisual.nextMove");
		// Bad moves are computed only for unequal dice; a double clears the list.
		if (m_table.getId() == player) {
			if (first != second)
				m_badMoves = m_model.getBadMoves(m_mySide, first, second);
			else
				m_badMoves = Collections.EMPTY_LIST;

			this.makeOwnMove();
		}

		// Old zaar listeners are removed first, so each dice pair keeps a single GammonZaar
		// listener across turns.
		this.removeListeners();
		my_dicebox.getDices().addDiceListener(m_myZaar);
		op_dicebox.getDices().addDiceListener(m_opZaar);
		this.m_myZaar.setDices(my_dicebox.getDices());
		this.m_opZaar.setDices(op_dicebox.getDices());

		m_myZaar.setBounds(295, 190, 165, 75);
		m_opZaar.setBounds(90, 190, 165, 75);

		// dices is this player's pair if makeOwnMove just ran; otherwise it is the pair that was
		// already live.
		dices.roll(first, second);

		// Plays forced moves automatically at the start of an own turn, but not when a turn is
		// resumed.
		if (m_nowState == STATE_WAITING_ACCEPT_OWN_MOVE && m_table.isAutoMove() && !isResumingMove) {
			final List ret = new ArrayList();
			tryAutoMoveLongest(ret);
			if (!ret.isEmpty()) {
				try {
					m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(), ret, m_model.m_noMovesLeft, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Thread drawing = new Thread()
				{
					public void run()
					{
						m_isDrawing = true;
						for (int j = 0; j < ret.size(); j++) {
							ChipMove tempMove = (ChipMove)ret.get(j);
							moveChipVisual(tempMove.from, tempMove.to);
						}
						m_isDrawing = false;
						// The model is analysed again after drawing, before deciding whether to
						// accept.
						m_model.performAnalysis(m_mySide, dices.getUnusedDices());
						if (m_model.m_noMovesLeft && !ret.isEmpty()) {
							if (m_table.isAutoAccept()) {
								m_table.doAccept();
							} else {
								m_table.acceptMoveSetEnabled(true);
							}
						}
					}
				};
				drawing.setPriority(Thread.MAX_PRIORITY);
				drawing.start();
			}
		}
	}

	/**
	 * Draws the board image centred, then the child components. paintComponent is not called, so
	 * the red background set in the constructor is not painted.
	 */
	public void paint(Graphics g)
	{
		g.drawImage(BACKGAMMON_DECK, (getWidth() - BACKGAMMON_DECK.getWidth(this)) / 2,
			(getHeight() - BACKGAMMON_DECK.getHeight(this)) / 2, this);
		paintChildren(g);
	}

	public void rollbackMoves()
	{
		int i;
		// The size is taken first because moveChip appends each reversal to movesToGo during the
		// loop; the appended entries are not replayed and are cleared below.
		int lockedSize = movesToGo.size();
		if(m_nowSelected != -1 && !checks[m_nowSelected].isEmpty())
			((GammonChip)checks[m_nowSelected].peek()).setSelected(false);
		final List ret = new ArrayList(lockedSize);
		for(i = lockedSize-1; i > -1; i--) {
			ChipMove move = (ChipMove)movesToGo.get(i);
			// Each move is undone by moving back from to to from without using a die;
			// rollbackUsages then restores the dice.
			moveChip(move.to, move.from, true, false, ret, false);
		}
		try {
			// The last flag marks the message as a rollback.
			m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(), ret, m_model.m_noMovesLeft, true));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Thread drawing = new Thread() {
			public void run() {
				m_isDrawing = true;
				for (int j = 0; j < ret.size(); j++) {
					ChipMove tempMove = (ChipMove)ret.get(j);
					moveChipVisual(tempMove.from, tempMove.to);
				}
				m_isDrawing = false;
			}
		};
		m_table.rollbackMoveSetEnabled(false);
		m_table.acceptMoveSetEnabled(false);
		drawing.setPriority(Thread.MAX_PRIORITY);
		drawing.start();
		unprojectMove();
		movesToGo.clear();
		dices.rollbackUsages();
	}

	/**
	 * Rebuilds a game in progress without animation. Own moves go through the model first and are
	 * drawn afterwards from ret; opponent moves are drawn one by one, and ret stays empty for
	 * them.
	 */
	public void resumeMove(List pMove, boolean pOwnMove)
	{
		if(pMove == null)
			return;
		List ret = new ArrayList();
		for(int i = 0; i < pMove.size(); i++)
			if(pOwnMove) {
				// Own moves whose target equals the opponent's bar in visual numbering are
				// skipped.
				if(((ChipMove)pMove.get(i)).to != tr2loc(m_mySide.getOpSide().getBar()))
					try {
						moveChip(tr2loc(((ChipMove)pMove.get(i)).from),
							tr2loc(((ChipMove)pMove.get(i)).to), pOwnMove, true, ret, false);
					} catch(Exception e) {
						e.printStackTrace();
					}
			} else {
				moveChip(tr2loc(((ChipMove)pMove.get(i)).from),
					tr2loc(((ChipMove)pMove.get(i)).to), pOwnMove, true, ret, false);
				moveChipVisualForResume(((ChipMove)pMove.get(i)).from, ((ChipMove)pMove.get(i)).to);
			}
		for(int j = 0; j < ret.size(); j++) {
			ChipMove tempMove = (ChipMove)ret.get(j);
			moveChipVisualForResume(tempMove.from, tempMove.to);
		}
	}

	/**
	 * Screen y separating the lower and upper halves for animation. A y of exactly 220 at either
	 * end fits none of the three cases below, so the chip is not animated.
	 */
	private static final int OUTERMOST = 220;

	/**
	 * Animates a chip along a path on the calling thread, sleeping between steps, so the caller is
	 * blocked until the chip arrives.
	 */
	protected void drawChipWay(GammonChip chip, Point oldLocation, Point newLocation)
	{

		chipSpeed =  getChipSpeed();

		// Speed 35 gives a 5 ms delay and 18-pixel steps; 20 gives 10 ms and 9 pixels; 5 gives 25
		// - 15 = 10 ms and 3 pixels. Speed 41 gives a delay of -1, which skips sleeping.
		if (chipSpeed >= 30)
		{
			int invertSpeed = 40 - chipSpeed;
			chipMoveDelay = invertSpeed;
			chipMoveStep = 18;
		}
		else
		{
			int invertSpeed = 30 - chipSpeed;
			if (invertSpeed <= 15){
				chipMoveDelay = invertSpeed;
				chipMoveStep = 9;
			}
			else
			{
				chipMoveDelay = invertSpeed - 15;
				chipMoveStep = 3;
			}
		}
 	
		// Both ends are in the lower half: move along a parabola, or straight up or down when the
		// x values match.
		if ((newLocation.y > OUTERMOST ) && (oldLocation.y > OUTERMOST ))

		{

			if ( oldLocation.x == newLocation.x )
			{
				if(oldLocation.y < newLocation.y)
				{
					for (int y = oldLocation.y; y < newLocation.y; y += chipMoveStep)
					{
						chip.setLocation(oldLocation.x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					for (int y = oldLocation.y; y > newLocation.y; y -= chipMoveStep)
					{
						chip.setLocation(oldLocation.x, y);

						if (chipMoveDelay != -1){

							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
			else
			{

			// Quadratic trajectory for chip move to grow out of the board

				float a = (float)0.008;
				// Fits y = a x² + b x + c through both endpoints with a fixed. With a positive,
				// the path bows toward smaller y by a times the square of half the x distance: 20
				// pixels for x ends 100 apart.
				float b = (a * ((oldLocation.x * oldLocation.x) -
					(newLocation.x * newLocation.x)) + newLocation.y  - oldLocation.y)
					/ (newLocation.x - oldLocation.x);
				float c = a *(oldLocation.x * newLocation.x)  + ((newLocation.x * oldLocation.y)
					- (oldLocation.x * newLocation.y)) / (newLocation.x - oldLocation.x);

				if(oldLocation.x < newLocation.x)
				{
					// The x loops can land exactly on the end; the y loops stop just short, and
					// addChipOnTop sets the final spot.
					for (int x = oldLocation.x; x <= newLocation.x; x += chipMoveStep)
					{
						int y = Math.round(a * x * x + b * x + c);
						chip.setLocation(x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					for (int x = oldLocation.x; x >= newLocation.x; x -= chipMoveStep)
					{
						int y = Math.round(a * x * x + b * x + c);
						chip.setLocation(x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// Both ends are in the upper half, so the same fit is used with a negated, bowing toward
		// larger y.
		if ( newLocation.y < OUTERMOST  && oldLocation.y < OUTERMOST )
		{
			if ( oldLocation.x == newLocation.x )
			{
				if(oldLocation.y < newLocation.y)
				{
					for (int y = oldLocation.y; y < newLocation.y; y += chipMoveStep)
					{
						chip.setLocation(oldLocation.x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					for (int y = oldLocation.y; y > newLocation.y; y -= chipMoveStep)
					{
						chip.setLocation(oldLocation.x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
			else
			{

			// Quadratic trajectory for chip move to grow to the board

				float a = -(float)0.008;
				float b = (a * ((oldLocation.x * oldLocation.x) -
					(newLocation.x * newLocation.x)) + newLocation.y  - oldLocation.y)
					/ (newLocation.x - oldLocation.x);
				float c = a *(oldLocation.x * newLocation.x)  + ((newLocation.x * oldLocation.y)
					- (oldLocation.x * newLocation.y)) / (newLocation.x - oldLocation.x);

				if(oldLocation.x < newLocation.x)
				{
					for (int x = oldLocation.x; x <= newLocation.x; x += chipMoveStep)
					{
						int y = Math.round(a * x * x + b * x + c);
						chip.setLocation(x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					for (int x = oldLocation.x; x >= newLocation.x; x -= chipMoveStep)
					{
						int y = Math.round(a * x * x + b * x + c);
						chip.setLocation(x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

	//Find linear equation y = kx + b for straight chip way
		if ((newLocation.y > OUTERMOST  && oldLocation.y < OUTERMOST )||
			(newLocation.y < OUTERMOST  && oldLocation.y > OUTERMOST ))
		{
		 	// The path crosses the middle, so a straight line is used with 4 extra ms per step.
		 	if ( oldLocation.x == newLocation.x )
			{
				if(oldLocation.y < newLocation.y)
				{
					for (int y = oldLocation.y; y < newLocation.y; y += chipMoveStep)
					{
						chip.setLocation(oldLocation.x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					for (int y = oldLocation.y; y > newLocation.y; y -= chipMoveStep)
					{
						chip.setLocation(oldLocation.x, y);
						if (chipMoveDelay != -1){
							try
							{
								java.lang.Thread.sleep(chipMoveDelay);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
			else
			{
			// Slope is computed in double, then narrowed to float; the intercept is taken from the
			// end point.
			double doubleSlope = (double)(newLocation.y - oldLocation.y)
					      / (newLocation.x - oldLocation.x);
			Float slopeObject = new Float(doubleSlope);
			float slope = slopeObject.floatValue();
			float intercept = newLocation.y - (slope * newLocation.x);

			if(oldLocation.x < newLocation.x)
			{
				for (int x = oldLocation.x; x <= newLocation.x; x += chipMoveStep)
				{
					int y = Math.round(slope * x + intercept);
					chip.setLocation(x, y);
					if (chipMoveDelay != -1){
						try
						{
							java.lang.Thread.sleep(chipMoveDelay+4);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
		    }
			else
			{
				for (int x = oldLocation.x; x >= newLocation.x; x -= chipMoveStep)
				{
					int y = Math.round(slope * x + intercept);
					chip.setLocation(x, y);
					if (chipMoveDelay != -1){
						try
						{
							java.lang.Thread.sleep(chipMoveDelay+4);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
		    }
		  }
			}
	}

	/**
	 * Moves the chip between stacks with no animation and no sound.
	 */
	protected void moveChipVisualForResume(int from, int to)
	{
		int TRfrom = tr2loc(from);
		int TRto = tr2loc(to);
		GammonChip chip = removeChipFromTop(TRfrom);
		chip.setSelected(false);
		addChipOnTop(TRto, chip);
	}

	protected void moveChipVisual(int from, int to) {
		int TRfrom = tr2loc(from);
		int TRto = tr2loc(to);
		GammonChip chip = removeChipFromTop(TRfrom);
		chip.setSelected(false);
		Point oldLocation = chip.getLocation();
		Point newLocation;
		// Slots stop at index 6, so an eighth or later chip flies to the seventh slot.
		if(checks[TRto].size()>=MAX_CHIPS_IN_ROW) {
			newLocation = getChipPosition(TRto,MAX_CHIPS_IN_ROW-1);
		} else {
			newLocation = getChipPosition(TRto,checks[TRto].size());
		}

		// Layer 51 keeps the flying chip above every resting chip, which sit at 50 or below, and
		// above the dice and number labels at layer 50.
		setLayer(chip, 51);
		drawChipWay(chip, oldLocation, newLocation);

		// Restores the chip's proper layer and slot, and for points and homes its final location.
		addChipOnTop(TRto, chip);
		SoundPlayer.play("sound.gammon_move");
	}

	/**
	 * from and to are visual positions. An own move that actually moves goes to the model through
	 * modelMoveChip, is logged in movesToGo and appended to pMoves in model numbering. Anything
	 * else only updates the model, optionally uses a die and refreshes the opponent's pips.
	 */
	protected void moveChip(int from, int to, boolean isOwnMove, boolean doUseDice, List pMoves, boolean byClick)
	{
		if(isOwnMove && from != to) {
			int TRfrom = tr2glob(from);
			int TRto = tr2glob(to);
			// Extra moves returned by the hook go before this move in pMoves; the base hook
			// returns null.
			List ret = modelMoveChip(TRfrom, TRto, doUseDice, m_model, dices, false, byClick);
			if(ret!=null && pMoves != null) pMoves.addAll(0, ret);
			// With a null pMoves the move reaches only movesToGo, since the new list is local.
			if(pMoves != null)
				pMoves.add(new ChipMove(TRfrom, TRto));
			else {
				pMoves = new ArrayList();
				pMoves.add(new ChipMove(TRfrom, TRto));
			}
			// The first move of the turn enables the rollback button.
			if (movesToGo.isEmpty())
				m_table.rollbackMoveSetEnabled(true);
			movesToGo.add(new ChipMove(from, to));
			my_dicebox.setPips(m_model.getPipsCount(m_mySide));
			// With auto-accept only the full analysis runs; otherwise the pre-move analysis runs
			// first.
			if (m_table.isAutoAccept()) {
				m_model.performAnalysis(m_mySide, dices.getUnusedDices());
			} else {
				m_model.performPreMoveAnalysis(m_mySide);
				m_model.performAnalysis(m_mySide, dices.getUnusedDices());
			}
		}
		else
		{
			int TRfrom = tr2glob(from);
			int TRto = tr2glob(to);
			m_model.moveChip(TRfrom, TRto);
			if (doUseDice)
				dices.use(m_mySide.getDice(TRfrom, TRto));
			op_dicebox.setPips(m_model.getPipsCount(m_mySide.getOpSide()));
		}
	}

	/**
	 * Applies one step to the given model and dice; getChipMoveChain calls it on cloned copies
	 * when probing follow-up steps.
	 */
	protected List modelMoveChip(int pTRfrom, int pTRto, boolean doUseDice, GammonModel pModel, TwoDices pDices, boolean isTest, boolean byClick)
	{
		pModel.moveChip(pTRfrom, pTRto);
		if (doUseDice) pDices.use(m_mySide.getDice(pTRfrom, pTRto));
		return null;
	}

	/**
	 * Plays a move automatically while exactly one position has moves and that position has one
	 * move, or any number of moves under a double. Two candidate positions, or one with several
	 * moves without a double, stop the scan.
	 */
	public void tryAutoMove(final List pMoves)
	{
		int onlyFrom = -1;
		int onlyTo = -1;
		for(int n = 0; n < getCheckCount(); n++)
		{
			Set chipMoves = getChipMoves(tr2glob(n), m_model, dices);
			if (chipMoves.size() == SINGLE_MOVE || (dices.isDoubled() && chipMoves.size() > SINGLE_MOVE))
			{
				if(onlyFrom == -1)
				{
					onlyFrom = n;
					// Only the first move's target in iteration order is used, not its chained
					// steps.
					onlyTo = ((ChipMove)(chipMoves.iterator().next())).to;
				}
				else
				{
					onlyFrom = -1;
					break;
				}
			}
			else if(chipMoves.size() > SINGLE_MOVE)
			{
				onlyFrom = -1;
				break;
			}
		}
		if(onlyFrom != -1)
		{
			moveChip(onlyFrom, onlyTo, true, true, pMoves, false);
			// Recurses until no forced move remains; each played move uses a die.
			tryAutoMove(pMoves);
		}
	}

	/**
	 * Like tryAutoMove, but when the single movable position has several chains, it plays the
	 * longest one.
	 */
	public void tryAutoMoveLongest(List pMoves)
	{
		ChipMove playerMove = null;
		int onlyFrom = -1;
		for(int n = 0; n < getCheckCount(); n++)
		{
			Set chipMoves = getChipMoves(tr2glob(n), m_model, dices);
			if(!chipMoves.isEmpty())
			{
				if(onlyFrom == -1)
				{
					onlyFrom = n;
					// Under a double only one step is played per round; the chain is cut on the
					// set's own move object.
					if (dices.isDoubled()){
						playerMove = (ChipMove)(chipMoves.iterator().next());
						playerMove.chained = null;
					} else if (this.hasBar()){
						// A chip leaving the bar is only auto-played when it has exactly one
						// option.
						if (m_model.getCount(m_mySide.getBar())>0 && this.tr2loc(onlyFrom)
								==m_mySide.getBar()) {
							if (chipMoves.size()!=1){
								onlyFrom = -1;
								break;
							}
							else
								playerMove = (ChipMove)(chipMoves.iterator().next());
						}
						else
							playerMove = getLongest(chipMoves);
					} else
						playerMove = getLongest(chipMoves);
				} else {
					onlyFrom = -1;
					break;
				}
			}
		}
		if(onlyFrom != -1)
		{
			while(playerMove != null) {
				moveChip(playerMove.from, playerMove.to, true, true, pMoves, true);
				playerMove = playerMove.chained;
			}
			tryAutoMoveLongest(pMoves);
		}
	}

	/**
	 * Keeps the first of equal-length chains and returns null if no chain has a length above zero.
	 */
	private ChipMove getLongest(Set chipMoves){

		ChipMove playerMove = null;
		int length = 0;
		Iterator iterator = chipMoves.iterator();
		while (iterator.hasNext()){
			ChipMove move = (ChipMove)iterator.next();
			if (getMoveLength(move)>length){
				playerMove = move;
				length = getMoveLength(move);
			}
		}
		return playerMove;
	}

	/**
	 * Distance from the chain's first source to its last target, both in model numbering, as
	 * m_mySide.getDice measures it.
	 */
	private int getMoveLength(ChipMove pMove){
		int from = tr2glob(pMove.from);
		int to = 0;
		while (pMove!= null){
			to = tr2glob(pMove.to);
			pMove = pMove.chained;
		}
		return m_mySide.getDice(from, to);
	}

	/**
	 * Pops the top chip, clears its stack number and home marker, and reveals the chip that now
	 * shows.
	 */
	private GammonChip removeChipFromTop(int pPosition)
	{
		GammonChip ret = (GammonChip)checks[pPosition].pop();
		ret.setStackNumber(0);
		ret.setSpecialHome(0);
		// Below 26 covers the points and the homes 24 and 25; a pile of 7 or more has a hidden
		// chip under the top one, which is revealed.
		if(pPosition < 26)
		{
			if(checks[pPosition].size() >= MAX_CHIPS_IN_ROW)
				((GammonChip)checks[pPosition].peek()).setVisible(true);
		}
		else
		{
			// On a bar, once 5 or fewer remain every chip is shown again; otherwise only the new
			// top.
			if(checks[pPosition].size() <= MAX_CHIPS_ON_BAR)
				for(int i=0; i<checks[pPosition].size(); i++)
					((GammonChip)checks[pPosition].elementAt(i)).setVisible(true);
			else
				((GammonChip)checks[pPosition].peek()).setVisible(true);
		}
		return ret;
	}

	/**
	 * Pushes the chip onto a position's stack and sets its slot, layer, stack number and home
	 * marker.
	 */
	private void addChipOnTop(int pPosition, GammonChip pChip)
	{
		if(pPosition < 24)
		{
			// Example: with 7 chips already there, the new one goes to slot 6 with stack number 8
			// and the old top is hidden.
			if(checks[pPosition].size() >= MAX_CHIPS_IN_ROW) {
				pChip.setLocation(getChipPosition(pPosition, MAX_CHIPS_IN_ROW - 1));
				pChip.setStackNumber(checks[pPosition].size() + 1);
				((GammonChip)checks[pPosition].peek()).setVisible(false);
			}
			else {
				pChip.setLocation(getChipPosition(pPosition, checks[pPosition].size()));
			}
			// Upper-half points raise the layer with each chip and lower-half points lower it, so
			// the overlapping 6-pixel edges draw in stacking order.
			setLayer(pChip, pPosition > 11 ? 20 + checks[pPosition].size() : 50 - checks[pPosition].size());
		}
		else if(pPosition == VISUAL_HOME_POSITION_WHITE)
		{
			// Home markers pair up: white and reversed black get 1, black and reversed white get
			// 2.
			pChip.setSpecialHome(1);
			setLayer(pChip, 20 + checks[pPosition].size());
			pChip.setLocation(getChipPosition(pPosition, checks[pPosition].size()));
		}
		else if(pPosition == VISUAL_HOME_POSITION_BLACK)
		{
			pChip.setSpecialHome(2);
			setLayer(pChip, 50 - checks[pPosition].size());
			pChip.setLocation(getChipPosition(pPosition, checks[pPosition].size()));
		}		
		else if(pPosition == VISUAL_HOME_POSITION_WHITE_REV)
		{
			pChip.setSpecialHome(2);
			setLayer(pChip, 20 + checks[pPosition].size());
			pChip.setLocation(getChipPosition(pPosition, checks[pPosition].size()));
		}
		else if(pPosition == VISUAL_HOME_POSITION_BLACK_REV)
		{
			pChip.setSpecialHome(1);
			setLayer(pChip, 50 - checks[pPosition].size());
			pChip.setLocation(getChipPosition(pPosition, checks[pPosition].size()));
		}
		else
		{
			// From the sixth bar chip on, the earlier ones are hidden and the new one carries the
			// count.
			if(checks[pPosition].size() >= MAX_CHIPS_ON_BAR) {
				pChip.setStackNumber(checks[pPosition].size() + 1);
				for(int i = 0; i < checks[pPosition].size(); i++)
					((GammonChip)checks[pPosition].elementAt(i)).setVisible(false);
			}
			else {
				pChip.setLocation(getChipPosition(pPosition, checks[pPosition].size()));
			}
			setLayer(pChip, pPosition == 26 ? 20 + checks[pPosition].size() : 50 - checks[pPosition].size());
		}
		checks[pPosition].push(pChip);
	}

	/**
	 * Homes have 15 slots each, so number must stay below 15 there; points and bars use slots 0 to
	 * 6.
	 */
	private Point getChipPosition(int pPosition, int number)
	{
		if(pPosition < 24)
		{
			return (Point)m_chips_data[pPosition][number];
		}
		else
		{
			switch(pPosition)
			{
			case GammonVisual.VISUAL_HOME_POSITION_WHITE:
					// The 50 is the same as top, so home offsets are relative to (center, top).
					return new Point(center + homeChips[0][number][0], 50 + homeChips[0][number][1]);
			case GammonVisual.VISUAL_HOME_POSITION_BLACK:
					return new Point(center + homeChips[3][number][0], 50 + homeChips[3][number][1]);
			case GammonVisual.VISUAL_HOME_POSITION_WHITE_REV:
					return new Point(center + homeChips[2][number][0], 50 + homeChips[2][number][1]);
			case GammonVisual.VISUAL_HOME_POSITION_BLACK_REV:
					return new Point(center + homeChips[1][number][0], 50 + homeChips[1][number][1]);
			default:
				{
					// A copy is made so the translation does not change the shared table; bar 26
					// chips sit 10 pixels lower and bar 27 chips 15 pixels higher.
					Point point = new Point(m_chips_data[pPosition][number]);
					if(pPosition == 26)
						point.translate(0, +10);
					else if(pPosition == 27) {
						point.translate(0, -15);
					}
					return point;
				}
			}
		}
	}

	/**
	 * Enters the own-move state, makes this player's dice live and unlocks the table buttons.
	 */
	public void makeOwnMove()
	{
		Logger.log(4,"GammonVisual.makeOwnMove");
		m_nowState = GammonVisual.STATE_WAITING_ACCEPT_OWN_MOVE;
		this.DicesToMe();
		m_table.unlockButtons();
	}

	public void notMyMove()
	{
		Logger.log(4,"GammonVisual.notMyMove");
		m_nowState = STATE_WAITING_OPPONENT_MOVE;
		this.DicesToOpp();
		m_table.lockButtons();
	}

	public void DicesToMe(){
		op_dicebox.getDices().useAll();
		dices = my_dicebox.getDices();
	}

	/**
	 * Replaces the cube with the arithmetic or doubling kind, capped when the convention sets
	 * maxdouble, and puts it at the neutral spot.
	 */
	public void enableDave(int pCipher, boolean daveProgressionArithmetic)
	{
		m_withDave = true;
		GammonConvention c = (GammonConvention)(GammonConvention)m_table.convention;
		if (daveProgressionArithmetic) {
			if (c.maxdouble)
				m_dave = new GammonDaveArithmetic(pCipher, this, c.maxdoubleto);
			else
				m_dave = new GammonDaveArithmetic(pCipher, this);
		} else {
			if (c.maxdouble)
				m_dave = new GammonDave(pCipher, this, c.maxdoubleto);
			else
				m_dave = new GammonDave(pCipher, this);
		}
		m_dave.setCipher(pCipher, 0);
		m_dave.setLocation(daveLocation[0]);
		add(m_dave.getComponent());
	}

	public GammonDaveInt getDave()
	{
		return m_dave;
	}

	public boolean isWhiteOriented()
	{
		return m_mySide.isWhite();
	}

	/**
	 * Builds the chains from a model position: each unused die gives a one-step move if the chip
	 * can leave and land and the move is not in m_badMoves. When more dice remain, follow-up
	 * chains from the landing point are found on cloned model and dice.
	 */
	protected Set getChipMoveChain(final GammonModel model, final TwoDices diceAvaible, final int from)
	{
		final Set ret = new HashSet();
		for(int i = 0; i < diceAvaible.getUnusedDices().size(); i++) {
			final int dice = ((Integer)diceAvaible.getUnusedDices().get(i)).intValue();
			final int to = m_mySide.add(from, dice);
			final ChipMove anotherMove = new ChipMove(from, to);
			// The bad-move check runs before the move is converted, so m_badMoves is compared in
			// model numbering.
			if(model.canGetChipFrom(from, m_mySide) &&
			model.canPutChipTo(from, to, dice, m_mySide)
			&& !m_badMoves.contains(anotherMove)) {
				// Converts anotherMove in place to visual numbering, while from and to stay in
				// model numbering for the probe below.
				tr2loc(anotherMove);
				if(diceAvaible.getUnusedDices().size() > 1)
				{
					GammonModel testModel = (GammonModel)model.clone();
					TwoDices testDices = (TwoDices)diceAvaible.clone();
					modelMoveChip(from, to, true, testModel, testDices, true, false);
					// The recursion uses the copies, so the real model and dice stay untouched;
					// each follow-up chain is hung on a clone of this step.
					final Set chipMoveChain = getChipMoves(to, testModel, testDices);
					final Iterator iterator = chipMoveChain.iterator();
					while(iterator.hasNext()) {
						ChipMove chainedMove = (ChipMove)iterator.next();
						ChipMove move = (ChipMove)anotherMove.clone();
						move.setChained(chainedMove);
						ret.add(move);
					}
				}
				// The single step is offered too, so a player can stop after one die.
				ret.add(anotherMove);
			}
		}
		return ret;
	}

	private void tr2loc(ChipMove pMove){
		pMove.from = tr2loc(pMove.from);
		pMove.to = tr2loc(pMove.to);
	}

	/**
	 * Changes the cube value but keeps its current owner and spot.
	 */
	public void autoDouble(int pNewDave)
	{
		m_dave.setCipher(pNewDave, m_nowDave);
		m_dave.setLocation(daveLocation[m_nowDave]);
	}
	 public void movesAccepted(List moves, boolean pOwnMoves, int pLeadingPips, int pWaitingPips, boolean pTurn) {

	 }
	 public List getOfferActionsList() {
	 	return m_model.getOfferActionsList(m_mySide);
	 }
	 /**
	  * Rewrites log moves in place into one-based notation: when isMirrored(true) is false, as in
	  * this class, positions are mirrored first. A bar source becomes 25, an outer-home target
	  * becomes 0, and any other position adds 1, so 5 becomes 6.
	  */
	 public void translateForLog(ChipMove.MoveLog pLog) {
	 	for (int i=0; i<pLog.m_moves.size();i++) {
	 		for (int j=0; j<((ArrayList)pLog.m_moves.get(i)).size();j++) {
	 			ChipMove move = (ChipMove)((ArrayList)pLog.m_moves.get(i)).get(j);
	 			if (!isMirrored(true)){
	 				move.from = GammonSide.mirror(move.from);
	 				move.to = GammonSide.mirror(move.to);
	 			}
	 			if (GammonSide.isBar(move.from))
	 				move.from = 25;
	 			else
	 				++move.from;
	 			if (GammonSide.isOuterHome(move.to))
	 				move.to = 0;
	 			else
	 				++move.to;

	 		}
	 	}
	 }
	/**
	 * Drops every GammonZaar listener from both dice pairs through the iterator, so entries can be
	 * removed while walking.
	 */
	public void removeListeners() {
		Iterator it = this.my_dicebox.getDices().getDiceListeners().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof GammonZaar)
				it.remove();
		}
		it = this.op_dicebox.getDices().getDiceListeners().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof GammonZaar)
				it.remove();
		}
	}

	/**
	 * No mirroring in this class; overriding classes can change it.
	 */
	protected boolean isMirrored(boolean isWhitePlayer) {
		return false;
	}

	/**
	 * An empty speed field keeps the previous speed. Any other non-numeric text also keeps the
	 * previous speed.
	 */
	public int getChipSpeed(){

	 // The field is read on every call, so a new speed applies from the next animation.
	 if (((RemoteUser)m_table.remoteUser).mainWindow.playerInfo.card.tfChipSpeed.getText().equals(""))
	 	return chipSpeed;

	 try {
	 	return Integer.parseInt(((RemoteUser)m_table.remoteUser).mainWindow.playerInfo.card.tfChipSpeed.getText());
	 } catch (NumberFormatException e) {
	 	return chipSpeed;
	 }

	}

	public GammonTable getTable() {
		return m_table;
	}
	public TwoDices getDices() {
		return dices;
	}
}
