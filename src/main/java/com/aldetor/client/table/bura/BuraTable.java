/*
 * Runs the client-side Bura table: the constructor lays out the talon, battle, compare,
 * trick-count and Dave panels on the shared table layer, and public update methods (setTrump,
 * dropCard, showCard, setSmallTrickFor, moveDave and the clock setters) redraw them from incoming
 * game data. Local play depends on role: under role 1, a click on the battle panel picks a lead
 * slot in selectedCard, dropped hand cards are recorded in answeringCards, and userStop sends them
 * as one answer. Under other roles, processCardDrop sends each card straight away as a lead.
 * setRole and rollbackMove reset this per-move state.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.other.PrefSpecialSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardButtonPanel;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardPlayerInterface;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.DaveQuestionWindow;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.PlayerCardPicture;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.client.table.durak.DurakBattlePanel;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.bura.BuraAnswerLeadMessage;
import com.aldetor.server.bura.BuraCardLeadMessage;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.bura.BuraLogElement;
import com.aldetor.server.bura.BuraScoreSnapshot;
import com.aldetor.server.bura.BuraSmallTrick;
import com.aldetor.server.bura.BuraStopMessage;
import com.aldetor.server.bura.BuraUtils;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;

public class BuraTable extends CardTable {
    /**
     * Values of answerType; userStop sends the answer as open only when it equals OPEN_CARDS, so
     * both CLOSE_CARDS and UNDEF_CARDS report closed.
     */
    private static final int OPEN_CARDS = 1;
    private static final int CLOSE_CARDS = 2;
    private static final int UNDEF_CARDS = 3;

    private final BuraTalonPanel talonPanel;
    private final BuraBattlePanel battlePanel;
    /**
     * Row 0 holds cards placed with isFirst true and row 1 the rest, three slots each; dropCard
     * uses a non-null entry to skip placing a card twice in the same slot.
     */
    private final Card[][] cardsOnTable = new Card[2][3];

    /**
     * Shows two three-card sets side by side in slots 0 to 5 while the battle panel is hidden; see
     * showComparedBuras.
     */
    private final DurakBattlePanel compareBurasPanel;
    private Card gameTrump;

    /**
     * 1 means this client answers leads on the battle panel; 0 lets userStop send a stop message.
     * The other methods check only these two values.
     */
    private int role;

    /**
     * Lead slot (0 to 2) that the next answering card will cover, or -1 when none is chosen.
     */
    private int selectedCard = -1;
    private int answerType = UNDEF_CARDS;

    private final BuraSmallTricksPanel bottomTricksPanel =
            new BuraSmallTricksPanel(false);

    private final BuraSmallTricksPanel topTricksPanel =
            new BuraSmallTricksPanel(true);

    private final BuraDavePanel davePanel = new BuraDavePanel(this);
    /**
     * Id of the user shown holding the Dave; 0 means nobody, matching the check in moveDave.
     */
    private long daveHolder = 0l;
    private int daveValue = 1;

    /**
     * Cards this client has put on the covering row during the current answer, indexed by battle
     * slot; null means the slot is still empty.
     */
    private final Card[] answeringCards = new Card[3];

    private Vector constructionList;

    private final BuraSpecialsWindow specialsWindow;

    public BuraLastTrickWindow lastTrickWindow;
    public PrefSpecialSubWindow scoreWindow;
    public ConventionSubWindow conventionWindow;

    private BuraLastTrickPanel lastTrickPanel;
    private BuraScorePanel scorePanel;

    /**
     * Builds every panel before any server update can arrive, then applies the convention and
     * creates an empty score window.
     */
    public BuraTable(long gameId, RemoteUser user, Convention gameSettings,
                     Vector players, CardPlayerInterface gamePlayer, long creator,
                     Component glassPane) throws Exception {
        super(gameId, user, gameSettings, players, gamePlayer, creator, glassPane);

        // не нужны
        dropArea.setVisible(false);
        supDropArea.setVisible(false);

        for (int k = 0; k < 3; k++)
            cardsOnTable[0][k] = cardsOnTable[1][k] = null;

        // The talon sits just above the configured trump position; for example, y = 300 and x = 50
        // give the layout string "south285;east50;".
        talonPanel = new BuraTalonPanel(null, 0, this);

        String trumpCoordinates;
        trumpCoordinates =
                "south" + (PropertyUtils.getIntProperty("table.trump.pos.y") -
                        15) + ";east" +
                        PropertyUtils.getIntProperty("table.trump.pos.x") + ";";
        tableLevel.add(talonPanel, trumpCoordinates);

        compareBurasPanel =
                new DurakBattlePanel(RemoteUser.getCardSize().isSmall());
        compareBurasPanel.setVisible(false);
        tableLevel.add(compareBurasPanel, BorderLayout.CENTER);

        davePanel.setLayout(new RelativeLayout());
        davePanel.setOpaque(false);
        davePanel.setSize(m_daveDimension);
        davePanel.setPreferredSize(davePanel.getSize());
        davePanel.setVisible(false);
        tableLevel.add(davePanel, "east70;");

        battlePanel = new BuraBattlePanel(RemoteUser.getCardSize().isSmall());
        // A plain click passes dragged = false, which lets a second click on the selected slot
        // deselect it.
        battlePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                processBattlePanelClick(e.getX(), e.getY(), false);
            }
        });
        tableLevel.add(battlePanel, BorderLayout.CENTER);

        tableLevel.add(topTricksPanel,
                RemoteUser.getCardSize().isSmall() ? "north165;" : "north180;");

        // A seated Player gets the bottom trick panel 25 pixels lower (200 or 215) than other
        // viewers (225 or 240), for small and large cards alike.
        if (this.getPlayer() instanceof Player) {
            tableLevel.add(bottomTricksPanel,
                    RemoteUser.getCardSize().isSmall() ? "south200;" :
                            "south215;");
        } else {
            tableLevel.add(bottomTricksPanel,
                    RemoteUser.getCardSize().isSmall() ? "south225;" :
                            "south240;");
        }

        specialsWindow = new BuraSpecialsWindow(this,
                ((RemoteUser) remoteUser).mainWindow,
                VerticalButton.create(RS.getString("Game Subwindows")),
                RS.getString("Game Subwindows"), remoteUser);
        this.registerWindow(specialsWindow);

        // setConvention reads conventionWindow, so that window must already be set when this runs;
        // lastTrickWindow, scoreWindow and infoWindow are likewise used right below.
        setConvention(convention);

        conventionWindow.setConvention(convention, this);

        subWindows.add(lastTrickWindow);
        subWindows.add(scoreWindow);
        subWindows.add(conventionWindow);
        subWindows.add(infoWindow);

        lastTrickPanel = new BuraLastTrickPanel(RemoteUser.getCardSize().isSmall());
        lastTrickWindow.setData(lastTrickPanel);

        // Passing a null snapshot leaves scorePanel null until real score data comes in.
        createScoreLogTable(null, null);
        specialsWindow.refresh();
    }

    @Override
    public void activate() {
        super.activate();
        if (conventionWindow.isVisible()) {
            specialsWindow.removePanelButton(conventionWindow.getButton());
        }
        if (scoreWindow.isVisible()) {
            specialsWindow.removePanelButton(scoreWindow.getButton());
        }
        if (lastTrickWindow.isVisible()) {
            specialsWindow.removePanelButton(lastTrickWindow.getButton());
        }
        if (infoWindow.isVisible()) {
            specialsWindow.removePanelButton(infoWindow.getButton());
        }
    }


    @Override
    public void removeGameTable(GameMainWindow mainWindow) {
        conventionWindow.setWasHidden(conventionWindow.isVisible());
        conventionWindow.setVisible(false);
        scoreWindow.setWasHidden(scoreWindow.isVisible());
        scoreWindow.setVisible(false);
        lastTrickWindow.setWasHidden(lastTrickWindow.isVisible());
        lastTrickWindow.setVisible(false);
        infoWindow.setWasHidden(infoWindow.isVisible());
        infoWindow.setVisible(false);
        super.removeGameTable(mainWindow);
    }

    @Override
    public void startGame() {
        super.startGame();
        getOpponents().removeKickButtons();
    }

    /**
     * Swaps back from the compare view that showComparedBuras leaves on screen.
     */
    public void prepareForNewGame() {
        compareBurasPanel.setVisible(false);
        battlePanel.setVisible(true);
    }

    public void beginGame() {
        SoundPlayer.play("sound.start_game");
        getOpponents().removeKickButtons();

        gameUser.removeChangeConventionButton();
        gameUser.removeReadyButton();
    }

    /**
     * Rebuilds the score panel and puts it into the score window. With an empty log the column
     * names come from the first two player ids in the snapshot, so the snapshot needs at least
     * two. With a non-empty log each element is appended and the names are reset each time, so the
     * last element's names stay.
     */
    public void createScoreLogTable(BuraScoreSnapshot score, Vector log) {
        scorePanel = new BuraScorePanel((BuraConvention) convention);

        if (score != null) {
            if (log != null) {
                scorePanel.clearScores();
                if (log.size() == 0) {
                    Long first =
                            (Long) score.getPlayerIds().get(0);
                    Long second =
                            (Long) score.getPlayerIds().get(1);
                    String firstName = score.getLogin(first);
                    String secondName = score.getLogin(second);
                    scorePanel.setLogNames(firstName, secondName);
                } else {
                    for (int i = 0; i < log.size(); i++) {
                        BuraLogElement element = (BuraLogElement) (log.get(i));
                        scorePanel.addLog(element);
                        scorePanel.setLogNames(element.getFirstName(),
                                element.getSecondName());
                    }
                }
            }
            scorePanel.updateScore(score);
        } else {
            // Once scorePanel is null, addLog and clearLog do nothing; the score window still gets
            // a new scroll pane.
            scorePanel = null;
        }

        FormScrollPane scroll = new FormScrollPane(scorePanel);
        scoreWindow.setData(scroll);
    }

    /**
     * Names are set before the entry is added, so the new row is shown under this element's player
     * names.
     */
    public void addLog(BuraLogElement log) {
        if (scorePanel != null) {
            scorePanel.setLogNames(log.getFirstName(), log.getSecondName());
            scorePanel.addLog(log);
        }
    }

    public void clearLog() {
        if (scorePanel != null)
            scorePanel.clearLog();
    }

    public void setLogNames(String firstName, String secondName) {
        scorePanel.setLogNames(firstName, secondName);
    }

    /**
     * Shows or hides the Dave panel on each call from the current convention, stores the owner and
     * value for getDaveHolder, and maps the owner to a panel position. An owner of 0 never reaches
     * isBottom.
     */
    public void moveDave(long daveOwner, int daveValue) {
        if (((BuraConvention) convention).isDave()) {
            davePanel.setVisible(true);
        } else {
            davePanel.setVisible(false);
        }

        daveHolder = daveOwner;
        this.daveValue = daveValue;

        // 0 - nobody, 1 - bottom player, 2 - top player
        if (daveOwner == 0l) {
            davePanel.moveDave(0, daveValue);
        } else if (isBottom(daveOwner)) {
            davePanel.moveDave(1, daveValue);
        } else {
            davePanel.moveDave(2, daveValue);
        }
    }

    public long getDaveHolder() {
        return daveHolder;
    }

    public void setLastTrick(Vector v) {
        lastTrickPanel.setLastTrick(v);
    }

    public void clearLastTrick() {
        lastTrickPanel.clear();
    }

    public void setConstructionList(Vector v) {
        constructionList = v;
    }

    public Vector getConstructionList() {
        return constructionList;
    }

    /**
     * Shows both players' three cards in the compare panel and hides the battle panel. The bottom
     * player's cards always take slots 3 to 5. A winner of -1 highlights first's cards and gives
     * first the "mladshe" message; a winner of 1 does the same for second; any other value marks
     * neither. For example, with first at the bottom and winner -1, slots 3, 4 and 5 are
     * highlighted. Both vectors must hold at least three cards.
     */
    public void showComparedBuras(long first, Vector firstCards, long second,
                                  Vector secondCards, int winner) {
        compareBurasPanel.clearCards();
        compareBurasPanel.setVisible(true);
        battlePanel.setVisible(false);

        if (isBottom(first)) {
            for (int i = 0; i < 3; i++) {
                Card c = (Card) firstCards.get(i);
                compareBurasPanel.addCard(c, 3 + i, false);

                c = (Card) secondCards.get(i);
                compareBurasPanel.addCard(c, i, false);

                if (winner == -1) {
                    compareBurasPanel.hiliteCardAtPositionNoClear(3 + i);
                } else if (winner == 1) {
                    compareBurasPanel.hiliteCardAtPositionNoClear(i);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                Card c = (Card) firstCards.get(i);
                compareBurasPanel.addCard(c, i, false);

                c = (Card) secondCards.get(i);
                compareBurasPanel.addCard(c, 3 + i, false);

                if (winner == -1) {
                    compareBurasPanel.hiliteCardAtPositionNoClear(i);
                } else if (winner == 1) {
                    compareBurasPanel.hiliteCardAtPositionNoClear(3 + i);
                }
            }
        }


        if (winner == 1) {
            setUserMessage(second, RS.getString("mladshe"));
        } else if (winner == -1) {
            setUserMessage(first, RS.getString("mladshe"));
        }

        // The hands are cleared after the compare view is filled, so only the compared cards stay
        // visible.
        removeAllCards();
    }

    /**
     * Each call opens a new DaveQuestionWindow for this game on the main window's glass pane.
     */
    public void displayDaveQuestion() {
        DaveQuestionWindow convention =
                new DaveQuestionWindow(getGameId(), remoteUser,
                        ((RemoteUser) remoteUser).mainWindow, glass, this);
        convention.setVisible(true);
    }

    /**
     * A seated BuraPlayer is at the bottom only when the id is its own. Any other viewer sees the
     * opponent in seat 1 at the bottom, and the id must be present in the opponent table.
     */
    private boolean isBottom(long userId) {
        if (this.getPlayer() instanceof BuraPlayer) {
            return remoteUser.getId() == userId;
        } else {
            Opponent opp =
                    (Opponent) getOpponents().getOpponentHashtable().get(new Long(userId));

            return opp.getNumberInTable() == 1;
        }
    }

    /**
     * Only indexes the panel does not yet hold are added, so the same growing list can be sent
     * again. For example, if the panel holds tricks 0 and 1 and the list has three, only trick 2
     * is added.
     */
    public void setSmallTrickFor(long userId, Vector tricks) {
        BuraSmallTricksPanel pan;

        if (isBottom(userId)) {
            pan = bottomTricksPanel;
        } else {
            pan = topTricksPanel;
        }

        for (int i = 0; i < tricks.size(); i++) {
            BuraSmallTrick tr = (BuraSmallTrick) tricks.get(i);

            if (!pan.hasTrickAt(i)) {
                pan.addTrick(tr, i);
            }
        }

        repaint();
    }

    public void removeSmallTrickPanels() {
        bottomTricksPanel.clearPanel();
        topTricksPanel.clearPanel();
    }

    /**
     * Works only under role 1. A slot with a lead card and no cover becomes selected and
     * highlighted; a plain click on the selected slot clears it, while a drag over it keeps it;
     * any other point clears the selection.
     */
    private void processBattlePanelClick(int x, int y, boolean dragged) {
        if (role == 1) {
            int pos = battlePanel.getCardNumber(x, y);
            if (pos != -1) {
                if (battlePanel.hasCard(pos, false) &&
                        !battlePanel.hasCard(pos, true)) {
                    if (pos == selectedCard) {
                        if (!dragged) {
                            selectedCard = -1;
                            battlePanel.clearHilite();
                        }
                    } else {
                        selectedCard = pos;
                        battlePanel.hiliteCardAtPosition(pos);
                    }
                } else {
                    selectedCard = -1;
                    battlePanel.clearHilite();
                }
            } else {
                selectedCard = -1;
                battlePanel.clearHilite();
            }
        }
    }

    /**
     * Undoes an answer in progress. Each recorded card goes back to a BuraPlayer's hand and leaves
     * the covering row, then both card groups are enabled again and the stop and rollback buttons
     * are hidden.
     */
    public void rollbackMove() {
        for (int i = 0; i < 3; i++) {
            if (answeringCards[i] != null) {
                if (this.getPlayer() instanceof BuraPlayer) {
                    ((BuraPlayer) this.getPlayer()).addCard(answeringCards[i], this);
                }
                battlePanel.removeCard(i, true);
                answeringCards[i] = null;
            }
        }

        answerType = UNDEF_CARDS;
        selectedCard = -1;

        setRollbackMoveButtonVisible(false);
        setStopButtonVisible(false);

        if (this.getPlayer() instanceof BuraPlayer) {
            ((BuraPlayer) this.getPlayer()).setCardsEnabled(true,
                    true);
            ((BuraPlayer) this.getPlayer()).setCardsEnabled(true,
                    false);
            ((BuraPlayer) this.getPlayer()).arrangeCards();
        }
    }

    /**
     * True when every slot has either both a lead and a cover or neither, so an empty table counts
     * as fully beaten.
     */
    public boolean allCardsBeaten() {
        for (int i = 0; i < 3; i++) {
            if (battlePanel.hasCard(i, false) !=
                    battlePanel.hasCard(i, true)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Under role 0, hides the stop button and sends a stop message. Under role 1, it does nothing
     * while any lead is uncovered; otherwise it sends the three answering cards, with null for
     * unused slots, and the open flag taken from answerType.
     */
    public void userStop() throws Exception {
        if (role == 0) {
            setStopButtonVisible(false);
            remoteUser.send(new BuraStopMessage(getGameId()));
        } else if (role == 1) {
            for (int i = 0; i < 3; i++) {
                if (battlePanel.hasCard(i, false) !=
                        battlePanel.hasCard(i, true)) {
                    return;
                }
            }
            remoteUser.send(new BuraAnswerLeadMessage(getGameId(), answeringCards[0],
                    answeringCards[1], answeringCards[2],
                    answerType == OPEN_CARDS));
        }
    }

    /**
     * Starting a new role drops the recorded answer and re-enables both card groups. The battle
     * panel is not cleared here.
     */
    public void setRole(int role) {
        this.role = role;

        for (int i = 0; i < 3; i++) {
            answeringCards[i] = null;
        }

        answerType = UNDEF_CARDS;

        if (this.getPlayer() instanceof BuraPlayer) {
            ((BuraPlayer) this.getPlayer()).setCardsEnabled(true,
                    true);
            ((BuraPlayer) this.getPlayer()).setCardsEnabled(true,
                    false);
            ((BuraPlayer) this.getPlayer()).arrangeCards();
        }
    }

    public int getMyRole() {
        return role;
    }

    /**
     * Counts lead and cover cards together, so the result ranges from 0 to 6.
     */
    public int getCardsOnTableCount() {
        int r = 0;

        for (int i = 0; i < 3; i++) {
            if (battlePanel.hasCard(i, false)) {
                r++;
            }

            if (battlePanel.hasCard(i, true)) {
                r++;
            }
        }

        return r;
    }

    /**
     * Converts table coordinates to battle panel coordinates. dragged = true keeps a slot selected
     * while the pointer moves over it.
     */
    @Override
	public void processMouseDrag(MouseEvent event, int absX, int absY) {
        processBattlePanelClick(absX - battlePanel.getX(),
                absY - battlePanel.getY(), true);
    }

    @Override
	public final void showPlayerLocation(SeatSelection pl) throws Exception {
        showPlayerSdatchikCards(pl);
    }

    /**
     * Empties the table and the shadow array first, then lays out a BuraPlayer's hand again.
     */
    @Override
	public void clearTable() {
        removeCardsFromTable();
        if (this.getPlayer() instanceof BuraPlayer) {
            ((BuraPlayer) this.getPlayer()).arrangeCards();
        }
    }

    @Override
	public void removeCardsFromTable() {
        for (int k = 0; k < 3; k++)
            cardsOnTable[0][k] = cardsOnTable[1][k] = null;
        battlePanel.clearCards();
        compareBurasPanel.clearCards();
    }

    /**
     * Under role 1 an open card is only ever placed here and the method returns false. Closed
     * cards with no slot selected are placed here too. Any other case, and every drop under
     * another role, goes to CardTable.dropped.
     */
    @Override
	public boolean dropped(PlayerCardPicture card, boolean isDoubleClick,
                           boolean notDragged) throws Exception {
        if (role == 1) {
            if (card.isOpen()) {
                // With a slot chosen, the card is handed to CardTable.dropped only if
                // BuraUtils.canBeat accepts it against that slot's lead and the current trump;
                // otherwise nothing happens.
                if (selectedCard != -1) {
                    Card attackerCard = battlePanel.getCardAt(selectedCard,
                            false);
                    if (attackerCard == null) {
                        return false;
                    }
                    if (BuraUtils.canBeat(card.card, attackerCard, getTrump())) {
                        super.dropped(card, isDoubleClick, notDragged);
                        selectedCard = -1;
                    }
                } else {
                    // With no slot chosen, the card is placed only when exactly one uncovered lead
                    // can be beaten. For example, if it beats the leads in slots 0 and 2,
                    // beatChances is 2 and nothing is placed until the user clicks a slot.
                    try {
                        int beatPos = -1;
                        int beatChances = 0;
                        for (int i = 0; i < 3; i++) {
                            Card ac = battlePanel.getCardAt(i,
                                    false);
                            if (ac != null) {
                                if (!battlePanel.hasCard(i,
                                        true)) {
                                    if (BuraUtils.canBeat(card.card, ac,
                                            getTrump())) {
                                        beatChances++;
                                        beatPos = i;
                                    }
                                }
                            }
                        }
                        if (beatChances == 1) {
                            selectedCard = beatPos;
                            super.dropped(card, isDoubleClick, notDragged);
                            selectedCard = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
            // A closed card has no beat check. When fewer than three leads are down, it covers the
            // first uncovered lead and returns at once.
            if (selectedCard == -1) {
                int cardsCount = 0;
                for (int i = 0; i < 3; i++) {
                    Card ac = battlePanel.getCardAt(i, false);
                    if (ac != null) {
                        cardsCount++;
                    }
                }
                if (cardsCount != 3) {
                    for (int i = 0; i < 3; i++) {
                        Card ac = battlePanel.getCardAt(i,
                                false);
                        if (ac != null) {
                            if (!battlePanel.hasCard(i, true)) {
                                selectedCard = i;
                                this.processCardDrop(card, card.card,
                                        remoteUser.getId());
                                selectedCard = -1;
                                return false;
                            }
                        }
                    }
                } else {
                    BuraCardsHand hand =
                            ((BuraPlayer) this.getPlayer()).getHand();
                    Vector cards = new Vector();
                    cards.addAll(hand.getBackHand());
                    for (int i = 0; i < 3; i++) {
                        PlayerCardPicture c = (PlayerCardPicture) cards.get(i);
                        selectedCard = i;
                        this.processCardDrop(c, c.card, remoteUser.getId());
                        selectedCard = -1;
                    }
                }
                return false;
            }
        }

        return super.dropped(card, isDoubleClick, notDragged);
    }

    /**
     * Under role 1, records the card in the selected slot, shows it on the covering row, disables
     * cards through BuraPlayer, and sets answerType from this card. It shows the rollback button,
     * and the stop button once every lead is covered. Other roles send the card as a lead together
     * with the current selectedCard.
     */
    @Override
    protected void processCardDrop(PlayerCardPicture card, Card coverCard, long userId)
            throws Exception {
        if (role == 1) {
            // With no valid slot nothing is recorded, but the selection is still cleared and the
            // rollback button still shown.
            if (selectedCard >= 0 && selectedCard < 3) {
                answeringCards[selectedCard] = card.card;
                showCard(card.card, userId, true, false, card.isOpen(),
                        selectedCard);
                if (this.getPlayer() instanceof BuraPlayer) {
                    ((BuraPlayer) this.getPlayer()).setCardsEnabled(false,
                            !card.isOpen());
                }
                if (card.isOpen()) {
                    answerType = OPEN_CARDS;
                } else {
                    answerType = CLOSE_CARDS;
                }
            }

            selectedCard = -1;

            setRollbackMoveButtonVisible(true);

            if (allCardsBeaten()) {
                setStopButtonVisible(true);
            }
        } else {
            remoteUser.send(
                    new BuraCardLeadMessage(getGameId(), card.card, card.isOpen(),
                            selectedCard));
        }
    }

    /**
     * Puts a card on the lead row when isFirst is true and on the covering row otherwise. A card
     * already stored in that slot blocks the new one.
     */
    public void dropCard(Card c, int pos, boolean isFirst) {
        int index = isFirst ? 0 : 1;
        if (cardsOnTable[index][pos] == null) {
            cardsOnTable[index][pos] = c;
            battlePanel.addCard(c,pos, !isFirst);
        }
    }

    /**
     * Pending flush work is cancelled first, even when the card is null. The card leaves the local
     * hand or the opponent's hand, goes onto the lead row (isAttacking) or the covering row, and a
     * cover placed on the selected slot clears its highlight.
     */
    public void showCard(Card c, long fromUser, boolean removeFromHand,
                         boolean isAttacking, boolean isOpen, int pos) {
        cancelFlushTask();

        if (c == null) {
            return;
        }

        if (fromUser == remoteUser.getId()) {
            gameUser.removeFromHand(c,fromUser, this);
            gameUser.arrangeCards();
        } else {
            players.removeFromHand(c, fromUser);
            players.arrangeCards();
        }

        battlePanel.addCard(c, pos, !isAttacking, isOpen);
        
        if ((!isAttacking) && (pos == selectedCard)) {
				battlePanel.clearHilite();
		}
    }

    @Override
	public void showCard(Card c, Card cover, long fromUser,
                         boolean removeFromHand) {
    }

    @Override
	public void returnLead(Card card, long userId) {
        if (userId == remoteUser.getId()) {
            CardPlayer player = (CardPlayer) gameUser;
            player.returnLead(card);
        } else {
            players.returnLead(card, userId);
        }
    }

    @Override
	public Opponent createOpponent(RemoteUser remoteUser, long gameId,
                                   CompleteClientGameUser clientUser,
                                   boolean isRobot, boolean bolvan) throws Exception {
        // Marks the opponent as creator when this client's own id equals the table creator id, and
        // passes on the local user's opponent strategy.
        Opponent info = new BuraOpponent(remoteUser, gameId, clientUser,
                isRobot,
                gameUser.getOpponentStrategy(),
                remoteUser.getId() == creator,
                bolvan
        );
        return info;
    }

    /**
     * Stores the trump for canBeat checks in dropped and shows it on the talon with the count of
     * cards left.
     */
    public void setTrump(Card trump, int cardsLeft) {
        gameTrump = trump;

        talonPanel.setCards(trump, cardsLeft);
    }

    public Card getTrump() {
        return gameTrump;
    }

    /**
     * Fills the player's name into the localised question and opens an OK/Cancel choice whose
     * answer goes to the server through offerLoseResponseMessage and then closes the dialog.
     */
    public void showOfferLoseMessage(String user) {
        String msg = MessageFormat.format(RS.getString(
                "Player {0} declares trump bura. Do you argree to lose?"),
                new String[] {user});

        ButtonChoice bt =
                new ButtonChoice(
                        ((RemoteUser)remoteUser).mainWindow,
                        msg,
                        ((RemoteUser)remoteUser).mainWindow.getGlassPane(), this) {
                    @Override
					public void sendMessage(boolean response) throws Exception {
                        BuraTable.this.remoteUser.send(
                                offerLoseResponseMessage(
                                        BuraTable.this.getGameId(),
                                        response
                                )
                        );
                        setVisible(false);
                    }

                    @Override
					public Box setupButtons() {
                        return createButtons(aOK, aCANCEL, null, null);
                    }
                };

        bt.setUsualLocation();
        bt.setVisible(true);
    }

    /**
     * Built in a static method, so the anonymous message keeps only gameId and response and no
     * reference to the table. When processed on the server, it looks up the BuraGame by id and the
     * sender's game user from the connection, then passes the answer to game.response.
     */
    private static ServerMessage offerLoseResponseMessage(final long gameId,
                                                          final boolean response) {
        return new GameServerMessage() {
            @Override
			public void process(Server server, ConnectionWithClient connection)
                    throws Exception {
                BuraGame game = (BuraGame) server.getGame(gameId);

                BuraGameUser user =
                        (BuraGameUser) game.getGameUser(connection.user);

                game.response(user, response);
            }

            @Override
			public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Applies new settings to the base table and the convention window. When Dave is on, the Dave
     * resets to nobody with value 1. For a seated Player with a button panel, option 0 is enabled
     * only for a saved money game.
     */
    @Override
	public void setConvention(Convention gameSettings) {
        super.setConvention(gameSettings);
        convention = gameSettings;
        conventionWindow.setConvention(convention, this);
        if (((BuraConvention) convention).isDave()) {
            davePanel.setVisible(true);
            moveDave(0l, 1);
        } else {
            davePanel.setVisible(false);
        }
        if (this.getPlayer() instanceof Player && this.getButtonPanel() != null) {
            this.getButtonPanel().setOption(0, convention.isGameSave() && convention.isMoneyGame());
        }
    }

    /**
     * These four setters cast m_buttonPanel to CardButtonPanel, so they need that panel type.
     */
    public void setStopButtonVisible(boolean visible) {
        ((CardButtonPanel) m_buttonPanel).setBuraStopButtonVisible(visible);
    }

    public void setRollbackMoveButtonVisible(boolean visible) {
        ((CardButtonPanel) m_buttonPanel).setBuraRollbackMoveButtonVisible(visible);
    }

    public void setTellButtonVisible(boolean visible) {
        ((CardButtonPanel) m_buttonPanel).setBuraTellButtonVisible(visible);
    }

    public void setGiveUpButtonVisible(boolean visible) {
        ((CardButtonPanel) m_buttonPanel).setBuraGiveUpButtonVisible(visible);
    }

    /**
     * Unlike the other button setters, this one shows or hides the button on the talon panel.
     */
    public void setPickCardsButtonVisible(boolean visible) {
        talonPanel.setTakeCardsButtonVisible(visible);
    }

    /**
     * The local user's clock is set on gameUser; any other id must match a player found by
     * players.findPlayer.
     */
    public void setPlayersClock(long userId, int time) {
        if (remoteUser.getId() == userId) {
            gameUser.setClocks(time);
        } else {
            CardOpponent opp = players.findPlayer(userId);
            opp.setClocks(time);
        }
    }

    public void suspendPlayersClock(long userId, int time) {
        if (remoteUser.getId() == userId) {
            gameUser.setSuspendClocks(time);
        } else {
            CardOpponent opp = players.findPlayer(userId);
            opp.setSuspendClocks(time);
        }
    }

    /**
     * Sets and shows the second clock in the head panel of the local user or of the opponent.
     */
    public void setLeadClock(long userId, int time) {
        if (remoteUser.getId() == userId) {
            gameUser.getHeadPanel().setOtherClockTime(time);
            gameUser.getHeadPanel().setOtherClockVisible(true);
        } else {
            CardOpponent opp = players.findPlayer(userId);
            opp.getHeadPanel().setOtherClockTime(time);
            opp.getHeadPanel().setOtherClockVisible(true);
        }
    }

    /**
     * Pauses the second clock with value 1 and hides it.
     */
    public void suspendLeadClock(long userId) {
        if (remoteUser.getId() == userId) {
            gameUser.getHeadPanel().setOtherClockPause(1);
            gameUser.getHeadPanel().setOtherClockVisible(false);
        } else {
            CardOpponent opp = players.findPlayer(userId);
            opp.getHeadPanel().setOtherClockPause(1);
            opp.getHeadPanel().setOtherClockVisible(false);
        }
    }

    /**
     * For every opponent, and for the local user when seated as a Player, hides the second clock
     * and sets the suspended main clock to the full party limit in milliseconds. For example, a
     * limit of 5 gives 5 * 60 * 1000 = 300000. The Long keys are unboxed when passed to the long
     * parameters.
     */
    public void resetAllTimers() {
        Iterator it = getOpponents().getOpponentHashtable().keySet().iterator();
        while (it.hasNext()) {
            Long userId = (Long)it.next();
            suspendLeadClock(userId);
            suspendPlayersClock(userId,
                    ((BuraConvention)convention).getPartyTimeLimit()*60*1000);
        }
        if (this.getPlayer() instanceof Player) {
            suspendLeadClock(remoteUser.getId());
            suspendPlayersClock(remoteUser.getId(),
                    ((BuraConvention) convention).getPartyTimeLimit() * 60 * 1000);
        }
    }

}
