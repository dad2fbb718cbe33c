/*
 * Builds the Durak game table on top of the shared card table. The constructor hides the inherited
 * drop areas and adds two panels: a talon panel showing the trump and the remaining deck, and a
 * battle panel in the center. It also registers a specials window that supplies the score and
 * convention sub-windows. Calls such as showCard, dropCard, setTrump and the clock methods update
 * those panels and the player or opponent widgets. They pick the local player when the user id
 * matches the remote user's id, and otherwise the opponent found by that id. Clicks and drags on
 * the battle panel maintain selectedCard, which processCardDrop puts into the lead message it
 * sends.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.other.PrefSpecialSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardButtonPanel;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardPlayerInterface;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.DurakAnswer;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.PlayerCardPicture;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.Card;
import com.aldetor.server.durak.DurakCardLeadMessage;
import com.aldetor.server.durak.DurakScoreSnapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

public class DurakTable extends CardTable {
    private final TalonPanel talonPanel;
    private final DurakBattlePanel battlePanel;

    private final DurakSpecialsWindow  specialsWindow;
    public PrefSpecialSubWindow        scoreWindow;
    public ConventionSubWindow         conventionWindow;
    private DurakScoreTable     scoreTable;

    /**
     * Two rows of six slots: row 0 holds cards dropped with isFirst true and row 1 the others.
     * dropCard fills a slot only while it is null, and removeCardsFromTable nulls all twelve.
     */
    private final Card[][] cardsOnTable = new Card[2][6];
    private Card gameTrump;
    /**
     * Set through setRole; battle-panel selection is processed only while this is 0.
     */
    private int role;
    /**
     * Index of the highlighted battle-panel slot, or -1 when none is selected; processCardDrop
     * sends it as the target position.
     */
    private int selectedCard = -1;

    public DurakTable(long gameId, RemoteUser aRemoteUser,
                      Convention conv, Vector v, CardPlayerInterface p, long id, Component originComp)
            throws Exception{
        super(gameId, aRemoteUser, conv, v, p, id, originComp);
        dropArea.setVisible(false);
        supDropArea.setVisible(false);

        for(int k=0; k<6; k++) {
            cardsOnTable[0][k] = null;
            cardsOnTable[1][k] = null;
        }

        // Starts with no trump and zero cards; setCards returns at once on a null trump, so the
        // talon stays empty until setTrump supplies one.
        this.talonPanel = new TalonPanel(null, 0, RemoteUser.getCardSize().isSmall());
        // Layout constraint built from two configured offsets; for example y 10 and x 20 give
        // "south10;east20;".
        String trumpCoordinates = "south" +PropertyUtils.getIntProperty("table.trump.pos.y")+
                ";east"+PropertyUtils.getIntProperty("table.trump.pos.x")+";";
        tableLevel.add(talonPanel, trumpCoordinates);

        battlePanel = new DurakBattlePanel(RemoteUser.getCardSize().isSmall());
        // A plain click goes through the same selection logic as a drag, with drag false so that
        // it can also deselect.
        battlePanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                processBattlePanelClick(e.getX(), e.getY(), false);
            }
        });
        tableLevel.add(battlePanel, BorderLayout.CENTER);

        specialsWindow = new DurakSpecialsWindow(this, ((RemoteUser)remoteUser).mainWindow,
                VerticalButton.create(RS.getString("Game Subwindows")), RS.getString("Game Subwindows"), remoteUser);
        registerWindow(specialsWindow);

        // scoreWindow and conventionWindow were set by the DurakSpecialsWindow made above;
        // setConvention and subWindows use them.
        setConvention(convention);
        (subWindows).add(scoreWindow);
        (subWindows).add(conventionWindow);
        specialsWindow.refresh();
        // Starts with no snapshot; a later call with a DurakScoreSnapshot replaces the score view.
        createScoreWindow(null);
    }

    @Override
    public void startGame() {
        super.startGame();
        getButtonPanel().refreshButtons();
        gameUser.removeChangeConventionButton();
        gameUser.removeReadyButton();

        // The finish button is shown only for money games that also have game saving; beginGame
        // applies the same rule.
        if (convention.isMoneyGame() && convention.isGameSave()) {
            getButtonPanel().setFinishGameButtonVisible(true);
        } else {
            getButtonPanel().setFinishGameButtonVisible(false);
        }
    }

    public void beginGame() {
        SoundPlayer.play("sound.start_game");
        getOpponents().removeKickButtons();

        if (convention.isMoneyGame() && convention.isGameSave()) {
            getButtonPanel().setFinishGameButtonVisible(true);
        } else {
            getButtonPanel().setFinishGameButtonVisible(false);
        }
    }

    @Override
    public void removeGameTable(GameMainWindow mainWindow) {
        // Each sub-window's current visibility is stored through setWasHidden before the window is
        // hidden.
        conventionWindow.setWasHidden(conventionWindow.isVisible());   conventionWindow.setVisible(false);
        scoreWindow.setWasHidden(scoreWindow.isVisible());             scoreWindow.setVisible(false);
        infoWindow.setWasHidden(infoWindow.isVisible());               infoWindow.setVisible(false);
        super.removeGameTable(mainWindow);
    }

    /**
     * Processes mouse clicks on the battlePanel.
     *
     * @param x     X coordinates of the release point
     * @param y     Y coordinates of the release point
     * @param drag  true if mouse is dragged
     */
    private void processBattlePanelClick(int x, int y, boolean drag) {
        // Only role 0 reacts; under any other role, clicks and drags leave the selection as it is.
        if (role == 0) {
            int pos = battlePanel.getCardNumber(x,y);
            // A slot is selectable only if it has a card added with the flag false and none added
            // with the flag true, the flag being !isFirst or !isAttacking in the add calls. A miss
            // (pos -1) or any other slot clears the selection.
            if (pos != -1 && battlePanel.hasCard(pos, false)  && !battlePanel.hasCard(pos, true)) {
                // A click on the selected slot toggles it off, but a drag passing over it leaves
                // it selected.
                if (pos == selectedCard) {
                    // Click on currently selected card -- deselect it, but only if not a drag, otherwise
                    // select it again
                    if (!drag) {
                        selectedCard = -1;
                        battlePanel.clearHilite();
                    }
                }
                else { // a new card under the cursor
                    selectedCard = pos;
                    battlePanel.hiliteCardAtPosition(pos);
                }
            }
            else {
                selectedCard = -1;
                battlePanel.clearHilite();
            }
        }
    }


    /**
     * conventionWindow must already be non-null here, which is why the constructor calls this only
     * after creating specialsWindow. Option 0 is enabled for save-plus-money games, but only when
     * the player is a Player and the button panel exists.
     */
    public void setConvention(Convention conv) {
        super.setConvention(conv);
        this.convention = conv;
        conventionWindow.setConvention(this.convention, this);
        if (getPlayer() instanceof Player && getButtonPanel() !=null) {
            getButtonPanel().setOption(0,
                    conv.isGameSave() && conv.isMoneyGame());
        }
    }

    @Override
    public void processMouseDrag(MouseEvent event, int absX, int absY) {
        // Turns table coordinates into battle-panel coordinates by subtracting the panel's origin;
        // drag true keeps a slot that is already selected.
        processBattlePanelClick(absX-battlePanel.getX(), absY-battlePanel.getY(), true);
    }

    @Override
    public void clearTable() {
        removeCardsFromTable();
    }

    /**
     * Empties the battle panel and both rows of slots; selectedCard keeps its value.
     */
    @Override
    public void removeCardsFromTable() {
        battlePanel.clearCards();
        for(int k=0; k<6; k++) {
            cardsOnTable[0][k] = null;
            cardsOnTable[1][k] = null;
        }
    }

    /**
     * cardsLeft goes to the talon, which shows cardsLeft-1 on the deck (24 shows 23). With 1 the
     * deck is hidden, and with 0 the trump is hidden as well.
     */
    public void setTrump(Card trump, int cardsLeft) {
        this.gameTrump = trump;
        talonPanel.setCards(trump, cardsLeft);
    }

    public Card getTrump() {
        return gameTrump;
    }

    public void openUserTrump(long userId, Vector v,  int level) {
        players.openUserCardsPartly(userId, v, level);
    }

    /**
     * Sends the dragged picture's card, the target user and the selected slot, which is -1 when
     * nothing is selected.
     */
    protected void processCardDrop(PlayerCardPicture card, Card card2,
                                   long toUserId) throws Exception {
           //send card, game and target players
        remoteUser.send(new DurakCardLeadMessage(card.card, getGameId(), toUserId, selectedCard));
    }

    /**
     * A slot of a row takes a card only once; a later card for the same slot is ignored. The panel
     * flag is !isFirst, so first-row cards are added with false.
     */
    public void dropCard(Card c, int pos, boolean isFirst) {
        int index = isFirst ? 0 : 1;
        if (cardsOnTable[index][pos] == null) {
            cardsOnTable[index][pos] = c;
            battlePanel.addCard(c, pos, !isFirst);
        }
    }

    /**
     * Only the local player's hand changes; a null card or another user's id does nothing.
     */
    public void removeCardFromHand(Card c, long fromUser) {
        if (c == null) {
            return;
        }

        if (fromUser == remoteUser.getId()) {
            gameUser.removeFromHand(c, fromUser, this);
            gameUser.arrangeCards();
        }
    }

    /**
     * The flush task is cancelled before the null check, so even a null card cancels it. The card
     * leaves the hand of whoever played it, whatever removeFromHand says. A card with isAttacking
     * false placed on the selected slot clears the selection; for example, selectedCard 2 and pos
     * 2 reset it to -1.
     */
    public void showCard(Card c, long fromUser, boolean removeFromHand, boolean isAttacking, int pos) {
        cancelFlushTask();

        if (c == null) {
            return;
        }

        if (fromUser == remoteUser.getId()) {
            gameUser.removeFromHand(c, fromUser, this);
            gameUser.arrangeCards();
        }
        else {
            players.removeFromHand(c, fromUser);
            players.arrangeCards();
        }

        battlePanel.addCard(c, pos, !isAttacking);
        if (!isAttacking && pos == selectedCard) {
            selectedCard = -1;
            battlePanel.clearHilite();
        }
    }

    /**
     * This overload does nothing; Durak cards go through the five-argument showCard.
     */
    public void showCard(Card c, Card cover, long fromUser, boolean removeFromHand){}

    @Override
    public void returnLead(Card card, long userId) {
        // The local player's hand is reached through gameUser cast to CardPlayer; other users'
        // cards are handled by the opponents collection.
        if (userId == remoteUser.getId()) {
            CardPlayer player = (CardPlayer)gameUser;
            player.returnLead(card);
        }
        else {
            players.returnLead(card, userId);
        }
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setBeruButtonVisible(boolean set){
        ((CardButtonPanel) m_buttonPanel).setBeruButtonVisible(set);
    }

    public void setStopButtonVisible(boolean set){
        ((CardButtonPanel) m_buttonPanel).setStopButtonVisible(set);
    }

    public void setOtbojButtonVisible(boolean set){
        ((CardButtonPanel) m_buttonPanel).setOtbojButtonVisible(set);
    }

    /**
     * A DurakScoreTable is always built, but with a null snapshot scoreTable is set back to null
     * before wrapping, so the scroll pane receives null.
     */
    public void createScoreWindow(DurakScoreSnapshot st) {
        scoreTable = new DurakScoreTable((DurakConvention)convention);
        if (st != null) {
            scoreTable.updateScore(st);
        }
        else {
            scoreTable = null;
        }
        FormScrollPane scroll = new FormScrollPane(scoreTable);
        this.scoreWindow.setData(scroll);
    }

    public void finishGame(DurakScoreSnapshot st) {
         // Any nonzero party score for this user plays the lost sound; zero plays the won sound.
         if (st.getPartyScore(remoteUser.getId()) != 0) {
          SoundPlayer.play("sound.lost_game");
        }
        else {
          SoundPlayer.play("sound.won_game");
        }
    }

    public void setPlayersClock(long userId, int time) {
        if ((remoteUser.getId() == userId)) {
            gameUser.setClocks(time);
        }
        else {
            // findPlayer's result is used directly, so userId must belong to a seated opponent.
            CardOpponent opp = players.findPlayer(userId);
            opp.setClocks(time);
        }
    }

    public void suspendPlayersClock(long userId, int time) {
        if ((remoteUser.getId() == userId)) {
            gameUser.setSuspendClocks(time);
        }
        else {
            CardOpponent opp = players.findPlayer(userId);
            opp.setSuspendClocks(time);
        }
    }

    public void setLeadClock(long userId, int time) {
        if ((remoteUser.getId() == userId)) {
            gameUser.getHeadPanel().setOtherClockTime(time);
            gameUser.getHeadPanel().setOtherClockVisible(true);
        }
        else {
            CardOpponent opp = players.findPlayer(userId);
            opp.getHeadPanel().setOtherClockTime(time);
            opp.getHeadPanel().setOtherClockVisible(true);
        }
    }

    /**
     * Pauses the lead clock with value 1 and hides it, the reverse of setLeadClock.
     */
    public void suspendLeadClock(long userId) {
        if ((remoteUser.getId() == userId)) {
            gameUser.getHeadPanel().setOtherClockPause(1);
            gameUser.getHeadPanel().setOtherClockVisible(false);
        }
        else {
            CardOpponent opp = players.findPlayer(userId);
            opp.getHeadPanel().setOtherClockPause(1);
            opp.getHeadPanel().setOtherClockVisible(false);
        }
    }

    /**
     * Resets every opponent, and the local user too if that user is a Player: lead clocks are
     * paused and hidden, and party clocks are suspended at the limit converted from minutes to
     * milliseconds. For example, a limit of 5 gives 5*60*1000 = 300000.
     */
    public void resetAllTimers(){
        for (Iterator it = getOpponents().getOpponentHashtable().keySet().iterator(); it.hasNext();){
            Long userId = ((Long)it.next());
            suspendLeadClock(userId);
            suspendPlayersClock(userId, ((DurakConvention)convention).getPartyTimeLimit()*60*1000);
        }
        if (getPlayer() instanceof Player){
            suspendLeadClock(remoteUser.getId());
            suspendPlayersClock(remoteUser.getId(), ((DurakConvention)convention).getPartyTimeLimit()*60*1000);
        }
    }

    /**
     * Only the client whose user matches userId opens the DurakAnswer dialog; every other client
     * ignores the call.
     */
    public final void showTranslateBeatWindow(long gameId, long userId){
        if (remoteUser.getId() == userId){
            new DurakAnswer(remoteUser, gameId).setVisible(true);
        }
    }
}
