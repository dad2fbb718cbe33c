/*
 * Client-side table for a two-player dice-and-chip board game. It builds the board area, the two
 * dice boxes, the throw, accept and rollback buttons, and the auto toggles. It turns server
 * callbacks (nextMove, movesAccepted, moveDave, finishGame, finishMatch) into updates of the
 * GammonVisual board, per-player messages and the GammonScoreTable log. The player's own actions
 * go back through remoteUser as ChipMovesMessage, OpponentMoveAccepted, OfferDaveMessage,
 * DaveAcceptResult or SetUserResponseMessage. Auto preferences travel through the synchronous
 * queue: SetAutosMessage runs on the server and answers with PreferencesMessage, which
 * processReply applies. m_myId, m_isSupervised, m_currentDave and m_waitingForReply are shared
 * across callbacks, and createTableBox replaces visualTable whenever the board must be
 * re-oriented.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.messages.ChipMovesMessage;
import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.client.messages.queue.QueueRegistrant;
import com.aldetor.client.messages.queue.SynchronousMessage;
import com.aldetor.client.messages.queue.SynchronousMessageReply;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.GammonSpecialSubWindow;
import com.aldetor.client.other.InnerBorder;
import com.aldetor.client.other.MainGameArea;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecord;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.other.TableInfoSubWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BoardOpponents;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Opponents;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.PlayerHeadPanel;
import com.aldetor.client.table.PlayerInterface;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.TableLevel;
import com.aldetor.client.table.TimedTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.GreenToggleButton;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.gui.common.WindowTabbedPanelAdapter;
import com.aldetor.gui.gammon.GammonScoreTable;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.CrawfordSnapshot;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameInt;
import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.TwoDicesDoubling;
import com.aldetor.server.messages.AckMessage;
import com.aldetor.server.messages.GameServerMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Registered with the user's message queue in the constructor, so replies to SetAutosMessage come
 * back through processReply.
 */
public class GammonTable extends Table implements QueueRegistrant, TimedTable {
    
    /**
     * Each box has its own TwoDicesDoubling. createTableBox puts m_myDiceBox at the bottom of the
     * right column and m_opDiceBox at the top of the left column. Both instances are reused every
     * time the board is rebuilt.
     */
    public DiceBox m_myDiceBox = new DiceBox(new TwoDicesDoubling());
    public DiceBox m_opDiceBox = new DiceBox(new TwoDicesDoubling());
    /**
     * Assigned by createOpponents; every lookup of a player by user id (canCrawford, clocks,
     * clearClockField) goes through it.
     */
    public BoardOpponents players;
    String whiteName; //for game log
    /**
     * Replaced on every createTableBox call with the board returned by gameUser.orientTable, so
     * callers must read the field again rather than keep the old board.
     */
    GammonVisual visualTable;
    final GammonPlayerInterface gameUser;
    protected String gameName = "Gammon";
    private final AbstractButton acceptMove;
    private final AbstractButton throwZaar;
    private final AbstractButton rollbackMove;
    private final AbstractButton autoMove;
    private final AbstractButton autoAccept;
    private final AbstractButton autoThrow;
    protected GammonConvention gammonConvention;
    private Box tableBox;
    /**
     * Current Dave value, starting at 1. autoDouble and moveDave update it, and createTableBox
     * passes it to enableDave so a rebuilt board shows the current value.
     */
    private int m_currentDave = 1;
    /**
     * Set by tryDave after an offer is sent; moveDave clears it and calls confirmMove once the new
     * value arrives.
     */
    private boolean m_waitingForReply = false;
    /**
     * Starts as the remote user's id and becomes the creator's id in setSupervisedGame. Every "is
     * this me" test compares player ids against it.
     */
    public long m_myId;
    /**
     * When true, auto modes report false, lockButtons and unlockButtons leave the offer button
     * alone, and nextMove drives the board for both sides.
     */
    public boolean m_isSupervised = false;
    public GammonSpecialSubWindow logWindow;
    public ConventionSubWindow conventionWindow;
    
    private GammonSpecialsWindow specialsWindow;
    public GammonScoreTable m_log;
    private GammonModel m_gammonModel;
    private PlayerHeadPanel headPanel;
    public Vector m_allPlayers;
    /**
     * A null snapshot makes canCrawford return true.
     */
    private CrawfordSnapshot crawford;


	/**
	 * Construction order matters. initialize creates the sub-windows that the log setup depends
	 * on, lockButtons starts with every action disabled, and createTableBox builds the first board
	 * oriented for the creator.
	 */
	public GammonTable(long pGameId, RemoteUser u, Convention conv, long pCreator, Vector pPlayers,
			GammonPlayerInterface pPlayer, Component glass) throws Exception {
        super(pGameId, u, conv, pCreator, glass);
        gameUser = pPlayer;
        gammonConvention = (GammonConvention) conv;
        m_myId = remoteUser.getId();
        m_allPlayers = pPlayers;
        // The queue id returned here is captured by the auto-toggle listeners, so their
        // SetAutosMessage is sent on behalf of this registrant.
        Long queueID = u.addRegistrant(this);

        tableLevel = new TableLevel(PropertyUtils.getImageProperty("table.bg.img"), null, CardTable.m_sponsorLogo);
        tableLevel.setLayout(new RelativeLayout());

        this.setLayout(layout);
        setLayer(tableLevel, 1);
        add(tableLevel, BorderLayout.CENTER);

        // Hidden at first. It is shown only while autoAccept is off (autoAccept listener,
        // resumeGame, processReply).
        acceptMove = new GreenButton(RS.getString("Accept move"));
        acceptMove.setVisible(false);
        acceptMove.addActionListener(new ActionListener() {
            @Override
            @SuppressWarnings({"CallToThreadDumpStack"})
            public void actionPerformed(ActionEvent e) {
                moveAttempt();
            }
        });
        throwZaar = new GreenButton(RS.getString("Throw zaar"));
        throwZaar.setVisible(false);
        throwZaar.addActionListener(new ActionListener() {
            @Override
            @SuppressWarnings({"CallToThreadDumpStack"})
            public void actionPerformed(ActionEvent e) {
                confirmMove();
            }
        });
        // Rolls back only while the player is in its adding state; otherwise clicks are ignored.
        rollbackMove = new GreenButton(RS.getString("Rollback move"));
        rollbackMove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getPlayer() != null && getPlayer().isAdding())
                    visualTable.rollbackMoves();
            }
        });
        autoMove = new GreenToggleButton(RS.getString("AutoMove"), true);
        autoAccept = new GreenToggleButton(RS.getString("AutoAccept"), true);
        autoThrow = new GreenToggleButton(RS.getString("AutoThrow"), true);

        // Both flags are always sent together, so the server receives the full auto state on every
        // change.
        ActionListener listener = new ActionListener() {
            @Override
            @SuppressWarnings({"CallToThreadDumpStack"})
            public void actionPerformed(ActionEvent e) {
                u.sendMessageOnBehalf(queueID, new SetAutosMessage(getGameId(), autoMove.isSelected(), autoThrow.isSelected()));
            }
        };
        autoMove.addActionListener(listener);
        // Turning auto-throw on while the throw button is enabled completes the pending throw at
        // once through confirmMove.
        autoThrow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                u.sendMessageOnBehalf(queueID, new SetAutosMessage(getGameId(), autoMove.isSelected(), autoThrow.isSelected()));
                if (autoThrow.isSelected() && throwZaar.isEnabled()) {
                    confirmMove();
                }
            }
        });
        // Auto-accept stays on the client: no message is sent, only the accept button's visibility
        // changes. doAccept reads the toggle later.
        autoAccept.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                acceptMove.setVisible(!autoAccept.isSelected());
            }
        });
        // Column 0 stacks the three action buttons and column 1 the three toggles. With gridy
        // RELATIVE, each column fills downward from its own first row.
        JPanel gameButtons = new JPanel(new GridBagLayout());
        gameButtons.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 5, 5);
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        gameButtons.add(throwZaar, c);
        gameButtons.add(acceptMove, c);
        gameButtons.add(rollbackMove, c);
        c.gridx = 1;
        gameButtons.add(autoThrow, c);
        gameButtons.add(autoAccept, c);
        gameButtons.add(autoMove, c);

        // The RelativeLayout constraint takes its offsets from properties, for example "south"
        // plus the specbtn y offset and "east" plus the btn x offset.
        String coords = "south" + PropertyUtils.getIntProperty("pl.gammon.specbtn.pos.y") + ";"
                + "east" + PropertyUtils.getIntProperty("pl.gammon.btn.pos.x") + ";";
        tableLevel.add(gameButtons, coords);

        m_buttonPanel = getPlayer().getPlayerButtonPanel(this);
        // Names fall back to empty strings when fewer than two players are given. Elements are
        // assumed to be CompleteClientGameUser.
        String pFirst = pPlayers.size() == 0 ? "" : ((CompleteClientGameUser) pPlayers.get(0)).getName();
        String pSecond = pPlayers.size() < 2 ? "" : ((CompleteClientGameUser) pPlayers.get(1)).getName();
        // The log header starts with the description for party 0; finishMatch and loadGameLog
        // later refresh it.
        m_log = new GammonScoreTable(pFirst, pSecond, gammonConvention.getLogHeaderDescription(0), gammonConvention.isMoneyGame(), true);

        Vector v = new Vector();
        // The bet is the creator's entry in getProscheti, or 0 when the creator has none. Both
        // opening transfer rows use that same bet and gamePrice.
        double bet = gammonConvention.getProscheti().get(new Long(pCreator)) == null ? 0 : ((Double) gammonConvention.getProscheti().get(new Long(pCreator))).doubleValue();
        v.add(new ScoreMoneyTransferRecord(pFirst, 0, 0, bet, gammonConvention.gamePrice()));
        v.add(new ScoreMoneyTransferRecord(pSecond, 0, 0, bet, gammonConvention.gamePrice()));
        m_log.updateMoneyTransfers(v);

        initialize(pPlayers);
        lockButtons();
        createTableBox(pCreator);
    }

    public GammonConvention getGammonConvention() {
        return gammonConvention;
    }

    @Override
    public void activate() {
        super.activate();
        if (logWindow.isVisible())
            specialsWindow.removePanelButton(logWindow.getButton());
        if (conventionWindow.isVisible())
            specialsWindow.removePanelButton(conventionWindow.getButton());
        if (infoWindow.isVisible())
            specialsWindow.removePanelButton(infoWindow.getButton());
    }

    public GammonVisual getVisualTable() {
        return visualTable;
    }

    public void setCrawfordSnapshot(CrawfordSnapshot snap) {
        crawford = snap;
    }

    /**
     * The opponent id is the last non-self id in the opponent table, or 0 if there is none. Both
     * this user and that opponent must pass isCrawfordOK.
     */
    public boolean canCrawford() {
        if (crawford == null) return true;
        long OppId = 0;
        for (Iterator it = players.getOpponentHashtable().values().iterator(); it.hasNext(); ) {
            Opponent opp = (Opponent) it.next();
            if (opp.getUserId() != remoteUser.getId()) OppId = opp.getUserId();
        }
        return (crawford.isCrawfordOK(remoteUser.getId()) && crawford.isCrawfordOK(OppId));
    }

    protected void initialize(Vector pl) throws Exception {
        super.initialize(pl);
        // Building GammonSpecialsWindow assigns logWindow, conventionWindow and infoWindow as a
        // side effect, so the lines below must come after it.
        specialsWindow = new GammonSpecialsWindow(remoteUser, VerticalButton.create(RS.getString("Game Subwindows")), RS.getString("Game Subwindows"));
        registerWindow(specialsWindow);
        FormScrollPane2 scroll = new FormScrollPane2(m_log);
        logWindow.setData(scroll);
        logWindow.setGameRoot(gameName);
        conventionWindow.setConvention(convention, this);
    }

    /**
     * Reached from the throw button, from the auto-throw toggle, and from moveDave after a pending
     * offer. A send failure is only printed.
     */
    private void confirmMove() {
        unlockButtons();
        try {
            remoteUser.send(new OpponentMoveAccepted(getGameId()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Buttons are locked before sending so the same moves cannot be submitted twice while the
     * request is in flight. The moves come from visualTable.getMovesToGo.
     */
    protected void moveAttempt() {
        lockButtons();
        try {
            remoteUser.send(new ChipMovesMessage(getGameId(), visualTable.getMovesToGo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Disables all three action buttons. The offer button is hidden only at a non-supervised table
     * whose panel is a GammonButtonPanel.
     */
    public void lockButtons() {
        acceptMove.setEnabled(false);
        rollbackMove.setEnabled(false);
        throwZaar.setEnabled(false);
        if (!m_isSupervised && m_buttonPanel instanceof GammonButtonPanel)
            ((GammonButtonPanel) m_buttonPanel).offerButton.setVisible(false);
    }

    public void hideChangeConventionButton() {
        if (m_buttonPanel instanceof GammonButtonPanel) ((GammonButtonPanel) m_buttonPanel).removeChangeConventionButton();
    }

    /**
     * Only the offer button becomes visible here. throwZaar stays disabled, and accept and
     * rollback are enabled separately through acceptMoveSetEnabled and rollbackMoveSetEnabled.
     */
    public void unlockButtons() {
        if (m_isSupervised || !(m_buttonPanel instanceof GammonButtonPanel))
            return;
        throwZaar.setEnabled(false);
        if (!m_isSupervised && m_buttonPanel instanceof GammonButtonPanel)
            ((GammonButtonPanel) m_buttonPanel).offerButton.setVisible(true);
    }

    /**
     * A supervised table never auto-accepts or auto-moves, whatever the toggles show.
     */
    public boolean isAutoAccept() {
        return autoAccept.isSelected() && !m_isSupervised;
    }

    public boolean isAutoMove() {
        return autoMove.isSelected() && !m_isSupervised;
    }

    /**
     * Submits the current moves only when auto-accept applies; otherwise the player must press the
     * accept button.
     */
    public void doAccept() {
        if (isAutoAccept())
            moveAttempt();
    }


    /**
     * The starter values are mapped by board orientation. Example: pFirst=5 and pSecond=3 on a
     * white-oriented board give my box 5 and the opponent's box 3; otherwise they are swapped. The
     * 500 ms sleep runs while holding the table lock, so other synchronized callbacks wait behind
     * it.
     */
    public synchronized void gameStarters(int pFirst, int pSecond) {
        if (visualTable.isWhiteOriented()) {
            m_myDiceBox.getDices().roll(pFirst, -1);
            m_opDiceBox.getDices().roll(pSecond, -1);
        } else {
            m_myDiceBox.getDices().roll(pSecond, -1);
            m_opDiceBox.getDices().roll(pFirst, -1);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
     }

    /**
     * Uses location 0, the same location moveDave uses when the owner id is 0, and pauses 500 ms
     * under the lock.
     */
    public synchronized void autoDouble(int pNewDave) {
        m_currentDave = pNewDave;
        setUserMessage(m_myId, RS.getString("AutoDouble"));
        visualTable.moveDave(0, pNewDave);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void displayAlert(String pMessage) {
        setUserMessage(m_myId, pMessage);
    }

    /**
     * The waiting marker is the inverse of pTurn. When pTurn is true the player's add marker is
     * cleared; otherwise it is set.
     */
    public void movesAccepted(long pPlayer, List pMoves, int pLeadingPips, int pWaitingPips, boolean pTurn) {
        visualTable.movesAccepted(pMoves, m_myId==pPlayer, pLeadingPips, pWaitingPips, pTurn);
        if (pTurn)
            setUserAdd(pPlayer, false, 0);
        else
            setUserAdd(pPlayer, true, 0);
    }


    /**
     * Calls finishGame with isDataMessage true, so the party result only goes into the log, with
     * no dialog or sound. A separate result table is then built for the report window.
     */
    public void finishMatch(ClientGameUser pWinningUser, int pWinningScore, ClientGameUser pMatchWinner,
                            int pWinnersMatchScore, ClientGameUser pMatchLoser, int pLosersMatchScore,
                            int pPartyNum, boolean pIsLostByTime, double bet, double pWinnerMoney,
                            double pLoserMoney, int tourId) {
       
        finishGame(pWinningUser, pWinningScore, true);
        // The header moves on to the description for the next party, pPartyNum+1.
        m_log.updateDescription(gammonConvention.getLogHeaderDescription(pPartyNum+1));
        GammonScoreTable resultScore = new GammonScoreTable("","","", gammonConvention.isMoneyGame(), false);
        if (pIsLostByTime) {
            resultScore.setComment(MessageFormat.format(RS.getString("Games are lost by time for player {0}."), new Object[] {pMatchLoser}));
        }
        if(pMatchWinner != null) {
            if (pMatchWinner.getUserId() == m_myId)
                SoundPlayer.play("sound.won_game");
            else
                SoundPlayer.play("sound.lost_game");
            // The loser's game score is recorded as 0 in both the running log and the result
            // table.
            m_log.updateCounters(pMatchWinner.getName(), pWinningScore, pWinnersMatchScore, pMatchLoser.getName(),
                    0, pLosersMatchScore, gammonConvention.getLogHeaderDescription(pPartyNum+1));
            resultScore.updateCounters(pMatchWinner.getName(), pWinningScore, pWinnersMatchScore, pMatchLoser.getName(),
                    0, pLosersMatchScore, gammonConvention.getLogHeaderDescription(pPartyNum+1));
        }
        // In a money game, the transfers are shown only when there is a match winner, like the
        // counters above.
        if (gammonConvention.isMoneyGame() && pMatchWinner != null) {
            Vector v = new Vector();
            v.add(new ScoreMoneyTransferRecord(pMatchWinner.getName(), pWinningScore, pWinnersMatchScore, bet, pWinnerMoney));
            v.add(new ScoreMoneyTransferRecord(pMatchLoser.getName(), 0, pLosersMatchScore, bet, pLoserMoney));
            resultScore.updateMoneyTransfers(v);
        }
        // Any earlier report window is hidden and replaced, so at most one is shown from this
        // table.
        if(finishWindow!=null) finishWindow.setVisible(false);
        finishWindow = new GammonFinishReportWindow(resultScore, tourId, this);
        finishWindow.setVisible(true);

    }

    public void offerLose(GammonOfferLose pOfferLose) {
        long offId = 0;
        for (Iterator it = getOpponents().getOpponentHashtable().values().iterator(); it.hasNext();) {
            Opponent opp = (Opponent)it.next();
            if (opp.getUserId() != remoteUser.getId())
                offId = opp.getUserId();
        }
        setDoomaju(remoteUser.getId(),offId,"I give up");
        boolean b=pOfferLose.isAskOpponent();
        int scoreToLose=pOfferLose.getScoreToLose();
        ButtonChoice offerLose = new GammonOfferLoseButtonChoice((JDialog)((RemoteUser)remoteUser).mainWindow, pOfferLose.getFullMessage(), ((RemoteUser)remoteUser).mainWindow.getGlassPane(), this, b, scoreToLose);
        offerLose.setUsualLocation();
        offerLose.setVisible(true);
    }

    /**
     * Modal dialog for a give-up offer. setupButtons reads the score to lose to decide whether a
     * reject button appears.
     */
    private class GammonOfferLoseButtonChoice extends ButtonChoice{
        private final boolean m_b;
        private final int m_scoreToLose;

        public GammonOfferLoseButtonChoice(JDialog owner, String InfoMessage,
                    Component glass,  ModalWindowHolder holder, boolean b, int scoreToLose)
        {
            super(owner, InfoMessage, true, glass, holder);
            m_b = b;
            m_scoreToLose = scoreToLose;
            doConstruct();

        }

        /**
         * Scores 1 and 2 allow rejection only when the convention's smarsom or skoksom flag is
         * set. Scores 3 and 15 allow confirmation only, and any other score offers both. Example:
         * scoreToLose=4 gives CONFIRM and REJECT.
         */
        public Box setupButtons(){
             switch (m_scoreToLose) {
                    case 1:
                        if(((GammonConvention)convention).smarsom ) {
                            return createButtons(RS.getString("CONFIRM"), RS.getString("REJECT"), null, null);
                        }
                        else {
                            return createButtons(RS.getString("CONFIRM"), null, null, null);
                        }
                    case 2:
                        if(((GammonConvention)convention).skoksom ) {
                            return createButtons(RS.getString("CONFIRM"), RS.getString("REJECT"), null, null);
                        }
                        else{
                            return createButtons(RS.getString("CONFIRM"), null, null, null);
                        }
                    case 3:
                        return createButtons(RS.getString("CONFIRM"), null, null, null);
                    case 15:
                        return createButtons(RS.getString("CONFIRM"), null, null, null);
                    default:
                        return createButtons(RS.getString("CONFIRM"), RS.getString("REJECT"), null, null);
                }
        }

        /**
         * Sends the player's choice as a SetUserResponseMessage for this game.
         */
        public void sendMessage(boolean b) throws Exception{
            remoteUser.send(new SetUserResponseMessage(b,getGameId()));
        }
    }

    /**
     * visualTable is read on every call, so the getter keeps following the board after
     * createTableBox replaces it.
     */
    public GammonButtonPanel.OfferActionListGetter createActionListGetter(){
        return new GammonButtonPanel.OfferActionListGetter() {
            public List getActionList() {
                return visualTable.getOfferActionsList();
            }
        };
    }

    /**
     * Builds one HTML log cell. Each move group becomes its dice label (when m_zari is non-empty)
     * followed by " from/to" pairs, with "*" after a taken blot, and ends with <br>. Example:
     * moves 24→18 and 13→9, the second taking a blot, add " 24/18 13/9*<br>".
     */
    public void appendLog(int pTurnNum, ChipMove.MoveLog pLogData, boolean isWhite) {
        String log="<html>";
        visualTable.translateForLog(pLogData);
        if (!pLogData.m_moves.isEmpty()) {
            for (int i=0; i<pLogData.m_moves.size(); i++)
            {
                // m_zari is indexed in step with m_moves, so a non-empty m_zari needs at least as
                // many entries as there are move groups.
                if (!pLogData.m_zari.isEmpty())
                    log += (String) pLogData.m_zari.get(i);
                for (int j=0; j<((ArrayList)pLogData.m_moves.get(i)).size(); j++)
                {
                    ChipMove chipMove = (ChipMove) ((ArrayList)pLogData.m_moves.get(i)).get(j);
                    log += " " +  chipMove.from + "/" + chipMove.to;
                    if (chipMove.isTakenBlot())
                       log += "*";
                }
                log += "<br>";
            }
        }
        // A Dave action replaces the "No move" line. Its value and line break are added only when
        // daveValue is above 0.
        if (!pLogData.dave.equals("")) {
            log += RS.getString(pLogData.dave);
            if (pLogData.daveValue > 0) {
                log += " " + pLogData.daveValue;
                log += "<br>";
            }
        } else {
            // With no moves and no Dave action, the first dice label (if any) is followed by the
            // localized "No move".
            if (pLogData.m_moves.isEmpty())
            {
                if (!pLogData.m_zari.isEmpty())
                    log += (String) pLogData.m_zari.get(0);
                log += RS.getString("No move");
                log += "<br>";
            }
        }
        log += "</html>";
        m_log.addScoreRow(pTurnNum, log, isWhite);
    }

    /**
     * Opens a new party in the log, passing -1 for both game scores, and refreshes the convention
     * window.
     */
    public void newPartyLog(int pPartyNum, String pWhitePlayer, int pWhiteScore,
                            String pBlackPlayer, int pBlackScore) {
        m_log.nextParty(pPartyNum, pWhitePlayer);
        m_log.updateCounters(pWhitePlayer, -1, pWhiteScore, pBlackPlayer, -1, pBlackScore, gammonConvention.getLogHeaderDescription(pPartyNum-1));
        conventionWindow.setConvention(gammonConvention, this);
    }

    public void startTableWith(GammonModel pGammonModel) {
        if (getPlayer() instanceof GammonPlayer && null != getButtonPanel())
            getButtonPanel().removeReadyButton();
        if (!m_isSupervised)
            SoundPlayer.play("sound.start_game");
        getOpponents().removeKickButtons();
        // The Dave value and position are saved before the model reload and restored after
        // activateGame, so they survive startFromBackgammonModel.
        GammonDaveInt dave = visualTable.getDave();
        int daveValue = dave != null ? dave.getCipher() : 0;
        int davePos = dave != null ? dave.getPosition() : 0;
        m_gammonModel = pGammonModel;
        visualTable.startFromBackgammonModel(pGammonModel);
        visualTable.activateGame();
        if (dave != null) {
            visualTable.getDave().setCipher(daveValue, davePos);
            visualTable.getDave().getComponent().repaint();
        }
        if (m_buttonPanel instanceof GammonButtonPanel)
            ((GammonButtonPanel) m_buttonPanel).offerButton.setVisible(false);
    }

    public long getMyName() {
        return m_myId;
    }

    /**
     * Both buttons are locked first. With isDataMessage only the log is updated; otherwise a sound
     * plays and a result dialog is shown.
     */
    public synchronized void finishGame(ClientGameUser pWinningUser, int pWinningScore, boolean isDataMessage) {
        lockButtons();
        if (isDataMessage) {
            m_log.finish(pWinningUser.getName(), pWinningScore);
        } else {
            if (pWinningUser.getUserId() == m_myId)
                SoundPlayer.play("sound.won_game");
            else
                SoundPlayer.play("sound.lost_game");
            String message = "";
            // A score of exactly 1 uses the singular text; 2 or more uses the plural, for example
            // "won 2 points."
            if (pWinningScore == 1)
             message = MessageFormat.format(
                        RS.getString("Player {0} won {1} point."),
                        new Object[] {pWinningUser, new Integer(pWinningScore)});
            else
             message = MessageFormat.format(
                RS.getString("Player {0} won {1} points."),
                new Object[] {pWinningUser, new Integer(pWinningScore)});

            final ButtonChoice gameOver = new ButtonChoice((JDialog)((RemoteUser)remoteUser).mainWindow, message, glass, this) {
                @Override
                public Box setupButtons() {
                    return createButtons(RS.getString("Continue"), null, null, null);
                }
                @Override
                public void sendMessage(boolean b) throws Exception {
                }
            };

            gameOver.setUsualLocation();
            gameOver.setVisible(true);
            // If the dialog is still visible after 3000 ms, the timer closes it. sendMessage is
            // empty here, so closing only hides the dialog.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                @SuppressWarnings({"CallToThreadDumpStack"})
                public void run() {
                    if (gameOver.isVisible()) {
                        try {
                            gameOver.sendMessage(true);
                            gameOver.setVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 3000); //do invoke but after delay of 3 sec

        }
    }

    public void movesPerformed(long pUserId, List pMoves, boolean pRollingBack) {
        visualTable.movesPerformed(pMoves, m_myId==pUserId, pRollingBack);
    }

    public void movesAccepted(long pUserId, List pMoves, boolean pTurn) {
        visualTable.movesAccepted(pMoves, m_myId==pUserId, pTurn);
        if (pTurn)
            setUserAdd(pUserId, false, 0);
        else
            setUserAdd(pUserId, true, 0);
    }

    /**
     * Every decline is handled the same way, by rolling the board back; pErrorCode is not used.
     */
    public void movesDeclined(int pErrorCode) {
        visualTable.rollbackMoves();
    }

    /**
     * Shows who moves first, then rebuilds the board oriented for white. The Dave value is kept
     * but its position is reset to 0. relocationDone is called on the player last.
     */
    public void showMoveSelection(int firstDice, int secondDice, long white, long black) throws Exception{
        if (!m_isSupervised && m_buttonPanel instanceof GammonButtonPanel)
            ((GammonButtonPanel) m_buttonPanel).removeChangeConventionButton();
        setUserMessage(white, RS.getString("First move"));
        setUserMessage(black, RS.getString("Second move"));
        if (!m_isSupervised && m_buttonPanel instanceof GammonButtonPanel)
            ((GammonButtonPanel) m_buttonPanel).removeChangeConventionButton();

        int daveValue = visualTable.getDave().getCipher();
        int davePosition = 0;
        //remove current table and create a new one oriented for the white user
        createTableBox(white);
       
        visualTable.getDave().setCipher(daveValue, davePosition);
        visualTable.getDave().getComponent().repaint();
        gameUser.relocationDone(this);
    }

    /**
     * Rebuilds the board for white and applies the saved preferences when present. Button
     * visibility then follows the toggles.
     */
    public void resumeGame(long pWhite, GammonGame.GammonUserPrefs pPrefs) throws Exception {
            createTableBox(pWhite);
            if (pPrefs != null)
            {
                autoMove.setSelected(pPrefs.autoMove);
                autoThrow.setSelected(pPrefs.autoThrow);
            }
            throwZaar.setVisible(!autoThrow.isSelected());
            acceptMove.setVisible(!autoAccept.isSelected());
    }

    /**
     * Removes any previous box before building a new one, so only one board is ever on the table
     * level. The Dave control is enabled only when the convention's sudvoeniem flag is set.
     */
    private void createTableBox(long userId) throws Exception{
        if (tableBox != null)
            tableLevel.remove(tableBox);
        tableBox = Box.createHorizontalBox();
        visualTable = gameUser.orientTable(userId, this);
        if (gammonConvention.sudvoeniem)
            visualTable.enableDave(m_currentDave, gammonConvention.daveprogression_arithmetic);
        JPanel alignerBox = new JPanel();
        alignerBox.setOpaque(false);
        alignerBox.setLayout(new BoxLayout(alignerBox, BoxLayout.PAGE_AXIS));
        alignerBox.add(Box.createVerticalStrut(3));
        // BoxLayout places components in the order they are added. The strut then glue keep the
        // opponent's dice at the top of the left column.
        alignerBox.add(m_opDiceBox);
        alignerBox.add(Box.createVerticalGlue());
        tableBox.add(alignerBox);
        tableBox.add(visualTable);
        alignerBox = new JPanel();
        alignerBox.setLayout(new BoxLayout(alignerBox, BoxLayout.PAGE_AXIS));
        alignerBox.setOpaque(false);
        // Glue added before m_myDiceBox pushes it to the bottom of the right column, with a 6 px
        // strut beneath. BoxLayout does not use the BorderLayout constraints.
        alignerBox.add(Box.createVerticalGlue(), BorderLayout.CENTER);
        alignerBox.add(m_myDiceBox, BorderLayout.SOUTH);
        alignerBox.add(Box.createVerticalStrut(6));
        tableBox.add(alignerBox);
        tableLevel.add(tableBox, BorderLayout.CENTER);
        // Re-lays out the table after the board swap.
        validate();
    }


    /**
     * Synchronized, and it sleeps while holding the lock. An opponent's move pauses 1500 ms after
     * the dice are shown. A skipped move pauses 1500 ms for either side (my own skip pauses in the
     * skip branch), then is accepted as an empty move list.
     */
    public synchronized void nextMove(int first, int second, long player, boolean isSkippingMove, boolean isResumingMove) {

        // When my own move is skipped, the board state moves straight to waiting for the opponent.
        if (isSkippingMove && player == m_myId) visualTable.m_nowState = GammonVisual.STATE_WAITING_OPPONENT_MOVE;
        Logger.log(4, "GammonTable.nextMove");
        SoundPlayer.play("sound.gammon_dices");
        // At a supervised table no local input happens, so the board is switched to own-move or
        // waiting mode for each player here.
        if (m_isSupervised) {
            if (player == m_myId)
                visualTable.makeOwnMove();
            else
                visualTable.waitOpponentMove();
        }
        setUserAdd(player, true, 0);
        visualTable.nextMove(first, second, isResumingMove, player);
        if (player != m_myId) {
            try {Thread.sleep(1500);} catch (InterruptedException e) { ; }
        }
        if (isSkippingMove) {
            setUserMessage(player , RS.getString("No move"));
            if (player == m_myId) {
                try {Thread.sleep(1500);} catch (InterruptedException e) { ; }
            }
            // A skipped turn is closed locally with an empty list and turn=true, and the player's
            // add marker is cleared.
            visualTable.movesAccepted(Collections.EMPTY_LIST, player == m_myId, true);
            setUserAdd(player, false, 0);
        } else setUserMessage(player, "");
    }

    /**
     * Offers are ignored when the convention's sudvoeniem flag is off. Otherwise the board waits
     * while the modal dialog is open.
     */
    public void offerDave(int nowDave, boolean pCanBiver) {
        if (!gammonConvention.sudvoeniem) return;
        getVisualTable().waitOpponentMove();
        ButtonChoice daveOffer = new OfferDaveWindow(getGameId(), remoteUser, nowDave, glass, pCanBiver);
        daveOffer.setUsualLocation();
        daveOffer.setVisible(true);
    }

    /**
     * Static, so it keeps its own remoteUser and gameId; its modal holder is the table returned by
     * remoteUser.getTable(gameId).
     */
    private static class OfferDaveWindow extends ButtonChoice {
        private RemoteUser remoteUser;
        private long gameId;
        private boolean canBiver;

        public OfferDaveWindow(long gameId, RemoteUser remoteUser,
                               int nowDave, Component glass, boolean pCanBiver) {
            super((JDialog) remoteUser.mainWindow, MessageFormat.format(RS.getString("Opponent offers to dave - {0}. Accept of lose game?"), new Object[] {new Integer(nowDave)}), true, glass, remoteUser.getTable(gameId));
            this.remoteUser = remoteUser;
            this.gameId = gameId;
            canBiver = pCanBiver;
            doConstruct();
        }

        public Box setupButtons() {
            if (canBiver)
                return createButtons(RS.getString("ACCEPT"), RS.getString("Biver"), RS.getString("Lose game"), null);
            else
                return createButtons(RS.getString("ACCEPT"), RS.getString("Lose game"), null, null);
        }

        /**
         * Button 1 is always ACCEPTED. Button 2 is BIVER only when canBiver is set. Any other
         * button, including "Lose game" in either layout, sends PASSED. A send failure returns
         * false.
         */
        public boolean processButtonSelect(Object buttonID) {
            try {
                if (((Integer)buttonID).equals(BUTTON_1))
                    remoteUser.send(new DaveAcceptResult(DaveAcceptResult.ACCEPTED, gameId));
                else if (canBiver && ((Integer)buttonID).equals(BUTTON_2))
                    remoteUser.send(new DaveAcceptResult(DaveAcceptResult.BIVER, gameId));
                else remoteUser.send(new DaveAcceptResult(DaveAcceptResult.PASSED, gameId));
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Location 2 means this user owns it, 0 means owner id 0, and 1 means the other player.
     * Example: pDaveOwner equal to m_myId gives location 2.
     */
    public synchronized void moveDave(int pNewDave, long pDaveOwner, boolean isBiver) {
        m_currentDave = pNewDave;
        int dave_location;
        if (m_myId == pDaveOwner) dave_location = 2;
        else if (pDaveOwner == 0) dave_location = 0;
        else dave_location = 1;
        visualTable.moveDave(dave_location, pNewDave);
        // Completes the throw held back by tryDave once the server reports the new value.
        if (m_waitingForReply) {
            confirmMove();
            m_waitingForReply = false;
        }
    }

    /**
     * Nothing is sent unless the player confirms. After OK, the offer is sent, buttons are locked,
     * and m_waitingForReply makes moveDave finish the turn.
     */
    public void tryDave(final int nowDave) {
        ButtonChoice assure = new ButtonChoice((JDialog) ((RemoteUser) remoteUser).mainWindow, RS.getString("You are going to double the stakes!"), glass, this) {
            public Box setupButtons() {
                return createButtons(RS.getString("OK"), RS.getString("CANCEL"), null, null);
            }
            public void sendMessage(boolean b) throws Exception {
                if (b) {
                    remoteUser.send(new OfferDaveMessage(nowDave, getGameId()));
                    lockButtons();
                    m_waitingForReply = true;
                    visualTable.setNowDave(1);
                }
            }
        };
        assure.setUsualLocation();
        assure.setVisible(true);
    }

    /**
     * Only the throw button becomes active. Accept and rollback stay disabled, and the offer
     * button appears unless the table is supervised.
     */
    public void waitForAcceptMove() {
         SoundPlayer.play("sound.your_turn");
        throwZaar.setEnabled(true);
        if (!m_isSupervised && m_buttonPanel instanceof GammonButtonPanel)
            ((GammonButtonPanel) m_buttonPanel).offerButton.setVisible(true);
        acceptMove.setEnabled(false);
        rollbackMove.setEnabled(false);
    }

    /**
     * Only PreferencesMessage replies are handled. The server-echoed flags overwrite the toggles,
     * and button visibility is then updated to match.
     */
    @Override
    public void processReply(SynchronousMessageReply pReply) {
        if (pReply instanceof PreferencesMessage) {
            ((PreferencesMessage) pReply).setChecks(autoMove, autoThrow);
            acceptMove.setVisible(!autoAccept.isSelected());
            throwZaar.setVisible(!autoThrow.isSelected());
        }
    }

    /**
     * Placed at the south-west, using the same x property that puts the game buttons at the
     * south-east.
     */
    protected void addButtonPanel() {
        String buttonsCoordinates = "south" + PropertyUtils.getIntProperty("pl.gammon.btn.pos.y") + ";"
                + "west" + PropertyUtils.getIntProperty("pl.gammon.btn.pos.x") + ";";
        tableLevel.add(m_buttonPanel, buttonsCoordinates);
    }

    protected void addPlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser name) throws Exception {
        players.addPlayer(remoteUser, gameId, name, false, false, gameUser);
    }

    /**
     * Flags the local player as a substitute when it is a Player, before the normal add.
     */
    protected void addSubstitutePlayer(RemoteUser r, long gameId, CompleteClientGameUser name) throws Exception{
        if (gameUser instanceof Player)
            ((Player) gameUser).setIsSubstitute(true);
        addPlayer(r, gameId, name);
    }

    /**
     * Keeps the head panel so clock calls can reach it, then starts its clock.
     */
    public void addPlayerHand(PlayerHeadPanel pHeadPanel) {
        String playerPanelCoordinates = "south60;";
        tableLevel.add(headPanel = pHeadPanel, "south60;");
        headPanel.setClock();
    }

    /**
     * The own clock goes to headPanel only at a non-supervised table; every other id goes through
     * findPlayer. headPanel is cleared once more at the end when present.
     */
    public void clearClockField() {
        for (Iterator it = players.getOpponentHashtable().values().iterator(); it.hasNext();) {
            long s = ((Opponent)it.next()).getUserId();
            if (m_myId == s && !m_isSupervised)
                headPanel.clearClockField();
             else {
                BoardOpponent opp = players.findPlayer(s);
                if (opp != null) opp.clearClockField();
            }
        }
        if (headPanel != null)
            headPanel.clearClockField();
    }

    @Override
    public Opponent createOpponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, boolean b, boolean bolvan) throws Exception {
        // The last flag is true when this user created the table. Clocks start at 0.
        Opponent player = new BoardOpponent(remoteUser, gameId, name, b, getPlayer().getOpponentStrategy(), creator == m_myId);
        player.setClocks(0);
        return player;
    }

    /**
     * Stored in players as well as returned, so getOpponents and the lookups above use this
     * instance.
     */
    protected Opponents createOpponents(int[] ret, RemoteUser remoteUser, TabbedFrameAdapter table) {
        players = new BoardOpponents(ret, remoteUser, this);
        return players;
    }

    public Opponents getOpponents() {
        return players;
    }

    public PlayerInterface getPlayer() {
        return gameUser;
    }

    /**
     * Each sub-window's current visibility is recorded through setWasHidden before it is hidden.
     */
    @Override
    public void removeGameTable(GameMainWindow mainWindow) {
        super.removeGameTable(mainWindow);
        gameUser.removeGameTable(mainWindow);
        logWindow.setWasHidden(logWindow.isVisible());
        conventionWindow.setWasHidden(conventionWindow.isVisible());
        logWindow.setVisible(false);
        conventionWindow.setVisible(false);
        infoWindow.setWasHidden(infoWindow.isVisible());
        infoWindow.setVisible(false);
    }

    /**
     * The list holds Long user ids; each is routed through setPlayerClocks.
     */
    public void setCountdownClock(int timeLeft, List players) {
        for (int i = 0; i < players.size(); i++) {
            Long s = (Long)players.get(i);
            setPlayerClocks(s, timeLeft);
        }
    }

    /**
     * The own clock is set on gameUser only at a non-supervised table. At a supervised table every
     * id, including m_myId, is looked up with findPlayer.
     */
    public void setPlayerClocks(long s, int timeLeft) {
        if (m_myId == s && !m_isSupervised)
            gameUser.setClocks(timeLeft);
        else {
            BoardOpponent opp = players.findPlayer(s);
            opp.setClocks(timeLeft);
        }
    }

    public void setSuspendClock(int timeLeft, List players) {
        for (int i = 0; i < players.size(); i++) {
            Long s = (Long)players.get(i);
            setSuspendClocks(s, timeLeft);
        }
    }

    public void setSuspendClocks(long s, int timeLeft) {
        if (m_myId == s && !m_isSupervised)
            gameUser.setSuspendClocks(timeLeft);
        else {
            BoardOpponent opp = players.findPlayer(s);
            opp.setSuspendClocks(timeLeft);
        }
    }

    /**
     * Replaces the convention used for Dave checks and log headers, and refreshes the convention
     * window.
     */
    public void setConvention(Convention pConvention) {
        gammonConvention = (GammonConvention) pConvention;
        conventionWindow.setConvention(gammonConvention, this);
    }

    /**
     * Hides all six controls and views the game as the creator. After this, auto modes report
     * false and the offer button is no longer touched.
     */
    public void setSupervisedGame(long pCreator) {
        acceptMove.setVisible(false);
        rollbackMove.setVisible(false);
        autoMove.setVisible(false);
        autoAccept.setVisible(false);
        throwZaar.setVisible(false);
        autoThrow.setVisible(false);
        m_myId = pCreator;
        m_isSupervised = true;
    }

    /**
     * Rebuilds the log from party headers. The turn number goes up each time movePerformer changes
     * to true. Example: performers true, false, true, false give turns 1, 1, 2, 2; a leading false
     * gives turn 0.
     */
    public void loadGameLog(List pLog) {
        HashMap scores = new HashMap(); // winner name -> accumulated score
        int played = 0;
        for (int i = 0; i < pLog.size(); i++) {
            ChipMove.PartyHeader partyLog = (ChipMove.PartyHeader) pLog.get(i);
            m_log.nextParty(i + 1, partyLog.whiteStarter);
            boolean performer = false;
            int turn = 0;
            for (int j = 0; j < partyLog.moveLogs.size(); j++) {
                if (((ChipMove.MoveLog) partyLog.moveLogs.get(j)).movePerformer && !performer)
                    turn++;
                performer = ((ChipMove.MoveLog) partyLog.moveLogs.get(j)).movePerformer;
                appendLog(turn, (ChipMove.MoveLog) partyLog.moveLogs.get(j), ((ChipMove.MoveLog) partyLog.moveLogs.get(j)).movePerformer);
            }
            // Wins are summed per winner name. Example: "A" winning 1 and then 2 shows 3. played
            // counts finished parties and sets the final header description.
            if (partyLog.gameWinner != null) {
                m_log.finish(partyLog.gameWinner, partyLog.winningScore);
                Integer ii = (Integer) scores.get(partyLog.gameWinner);
                if (ii != null)
                    ii = new Integer(ii.intValue() + partyLog.winningScore);
                else 
                    ii = new Integer(partyLog.winningScore);
                scores.put(partyLog.gameWinner, ii);
                if (ii.intValue() != 0){
                    m_log.setCurrentScores(partyLog.gameWinner,ii);
                    m_log.setNewScoreForPlayer(partyLog.gameWinner,ii);
                }
                played++;
            }
        }
        Logger.log(4, "GammonTable.loadGameLog " +  played);
        m_log.updateDescription(gammonConvention.getLogHeaderDescription(played));
    }



    private void registerDragWindow(DraggableSubWindow pPuljaWindow) {
        subWindows.add(pPuljaWindow);
    }

    /**
     * The agreeing player gets the unlocalized "Agree" text and an add marker; the proposer gets
     * the localized pMsg.
     */
    public void setAgree(long pWhoAgree, long pWhoSaid, String pMsg) {
        setUserMessage(pWhoAgree, "Agree");
        setUserAdd(pWhoAgree, true, 0);
        setUserMessage(pWhoSaid, RS.getString(pMsg));
    }

    public void setPlayMore(long pWhoMore, long pWhoSaid, String pMsg) {
        setUserMessage(pWhoMore, "Play more");
        setUserAdd(pWhoMore, true, 0);
        setUserMessage(pWhoSaid, RS.getString(pMsg));
    }

    /**
     * The player considering the proposal gets the localized "Dumaju" text and an add marker; the
     * proposer gets the proposal text.
     */
    public void setDoomaju(long pKtoDumaet, long pKtoPredlozhil, String pPredlozhenie) {
        setUserMessage(pKtoDumaet, RS.getString("Dumaju"));
        setUserAdd(pKtoDumaet, true, 0);
        setUserMessage(pKtoPredlozhil, RS.getString(pPredlozhenie));
    }

    /**
     * Builds the tabbed specials window and, as a side effect, creates and assigns the outer
     * logWindow, conventionWindow and infoWindow.
     */
    final class GammonSpecialsWindow extends WindowTabbedPanelAdapter {

        private GammonSpecialsWindow(RemoteUser remoteUser, JButton but, String title) {

            super(remoteUser.mainWindow, but, title, remoteUser);

            logWindow = new GammonSpecialSubWindow(remoteUser.mainWindow, this, HorizontalButton.create(RS.getString("Log"), 5), RS.getString("Log"), "log");
            conventionWindow = new ConventionSubWindow(remoteUser.mainWindow, HorizontalButton.create(RS.getString("Convention"), 5), RS.getString("Convention"), this, "GammonSW/conv");
            infoWindow = new TableInfoSubWindow(remoteUser.mainWindow, this, HorizontalButton.create(RS.getString("Info"), 5), RS.getString("Info"), "info");
            remoteUser.mainWindow.commonWindows.add(logWindow);
            remoteUser.mainWindow.commonWindows.add(conventionWindow);
            remoteUser.mainWindow.commonWindows.add(infoWindow);
            subWindows.add(logWindow);
            subWindows.add(conventionWindow);
             //change windows order for one docked in main window
            setDefaultTab();

            tabs.addButton(logWindow);
            tabs.addButton(conventionWindow);
            tabs.addButton(infoWindow);
            tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
            tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));

            getContentPane().setLayout(new BorderLayout());
            InnerBorder inner = new InnerBorder();
            getContentPane().add(inner, BorderLayout.CENTER);

            MainGameArea mainArea = new MainGameArea();
            mainArea.setAllComponents(tabs.component, tabs.innerPanel);
            inner.add(mainArea, BorderLayout.CENTER);

            // A -1 coordinate falls back to the default location and size.
            if(getLocation().getX()==-1 || getLocation().getY()==-1) setDefaultLocation();
        }

        /**
         * Opens the log tab if it is undocked, otherwise the convention tab. If both are docked,
         * the convention window is closed out of its dock and restored into this panel.
         */
        public void setDefaultTab(){
            if(!logWindow.isDocked()) tabs.setActiveDefault(logWindow);
             else if(!conventionWindow.isDocked()) tabs.setActiveDefault(conventionWindow);
             else {
                //all windows docked, place convention to the main window
                conventionWindow.getTitleBar().dockButton.close();
                restoreButton(conventionWindow);
                tabs.setActiveDefault(conventionWindow);
             }
        }

        /**
         * Fixed location 700,350 and size 324x350, then docked.
         */
        @Override
        public void setDefaultLocation() {
             setLocation(700, 350);
            setSize(324, 350);
            getTitleBar().dockButton.dock();
        }

        @Override
        protected String getSubWindowPrefsId() {
            return "GammonSpec";
        }
    }

    /**
     * Built on the client but processed on the server. process stores the two auto flags for the
     * sending user and replies with a PreferencesMessage that carries this message's queue id.
     */
    private static class SetAutosMessage extends SynchronousMessage.Adapter implements GameServerMessage {

        private final long m_gameId;
        private final boolean m_autoMove;
        private final boolean m_autoThrow;

        public SetAutosMessage(long pGameId, boolean autoMove, boolean autoThrow) {
            m_gameId = pGameId;
            m_autoMove = autoMove;
            m_autoThrow = autoThrow;
        }

        /**
         * The game id is not part of the text.
         */
        public String toString() {
            return "SetAutosMessage{" +
                    "m_autoThrow=" + m_autoThrow +
                    ", m_autoMove=" + m_autoMove +
                    '}';
        }

        public void process(Server server, ConnectionWithClient connection) throws Exception {
            final GammonGameInt game = (GammonGameInt) server.getGame(m_gameId);
            final GameUser fromUser = game.getGameUser(connection.user);
            game.setPreferences(fromUser, m_autoMove, m_autoThrow);
            connection.user.send(new PreferencesMessage(QueueMessageID, m_autoMove, m_autoThrow));
        }

        public long getGameId() {
            return m_gameId;
        }
    }

    /**
     * Reply to SetAutosMessage, carrying the flags as the server stored them; processReply applies
     * them through setChecks.
     */
    private static class PreferencesMessage extends AckMessage {

        private final boolean m_autoMove;
        private final boolean m_autoThrow;

        public PreferencesMessage(Long pQueueMessageID, boolean autoMove, boolean autoThrow) {
            super(pQueueMessageID);
            m_autoMove = autoMove;
            m_autoThrow = autoThrow;
        }

        void setChecks(AbstractButton pButtonMoves, AbstractButton pButtonThrow) {
            pButtonMoves.setSelected(m_autoMove);
            pButtonThrow.setSelected(m_autoThrow);
        }
    }

    /**
     * Report window whose score panel shows the result table built in finishMatch.
     */
    private class GammonFinishReportWindow extends GameFinishReportWindow {
        private final GammonScoreTable m_resultScore;

        public GammonFinishReportWindow(GammonScoreTable pResultScore, int tourId, ModalWindowHolder holder) {
            super(GammonTable.this.getGameId(), GammonTable.this.remoteUser, GammonTable.this.m_isSupervised, tourId, holder);

            m_resultScore = pResultScore;
            doConstruct();
        }

        @Override
        public void actionForNewGame() {
            super.actionForNewGame();
            lockButtons();
            visualTable.recreateVisuals(true);
        }

        /**
         * Wraps the result table with a 9 px top and 5 px side border.
         */
        public final Box setupScorePanel() {
            Box b = new Box(BoxLayout.LINE_AXIS);
            b.setBorder(BorderFactory.createEmptyBorder(9, 5, 0, 5));
            b.add(m_resultScore);
            return b;
        }
    }

    /**
     * Returns m_myId, which is the creator's id at a supervised table.
     */
    public long getId() {
        return m_myId;
    }

    public void acceptMoveSetEnabled(boolean isEnabled) {
        acceptMove.setEnabled(isEnabled);
    }

    public void rollbackMoveSetEnabled(boolean isEnabled) {
        rollbackMove.setEnabled(isEnabled);
    }

    /**
     * Visibility follows the enabled state, so a disabled throw button is also hidden.
     */
    public void throwZaarSetEnabled(boolean isEnabled) {
        throwZaar.setEnabled(isEnabled);
        throwZaar.setVisible(isEnabled);
    }

    public void autoThrowSetSelected(boolean isSelected) {
        autoThrow.setSelected(isSelected);
    }

}
