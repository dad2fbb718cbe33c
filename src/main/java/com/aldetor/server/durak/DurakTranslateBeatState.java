/*
 * Waits for the answering player to choose between translating the attack and beating it. When
 * constructed, it writes a slovo record. start then sends the answerer a message that opens the
 * choice window on their client. response either moves the party to DurakTranslateState or
 * installs a fresh playoff state and replays the held attack card into it at its throw position.
 * Table cards come from the playoff state that created this one, and all leads are rejected.
 */
package com.aldetor.server.durak;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakTranslateBeatState implements DurakGameState {
    private final DurakGame game;
    private final DurakGameUser attacker, answering;
    private final Card lead;
    private final int throwPos;
    private final Vector attackerCards;
    private final boolean hideAllCards;
    private final DurakPerevodnojPlayoffState durakPerevodnojPlayoffState;

    public DurakTranslateBeatState(DurakGame game, DurakGameUser attacker, DurakGameUser answering, Card lead, int throwPos, Vector cards, DurakPerevodnojPlayoffState state,boolean hideAllCards) {
        Logger.log(2, "DurakTranslateBeatState.DurakTranslateBeatState");
        this.game = game;
        this.attacker = attacker;
        this.answering = answering;
        this.lead = lead;
        this.throwPos = throwPos;
        attackerCards = cards;
        durakPerevodnojPlayoffState = state;
        this.hideAllCards = hideAllCards;

          // The record is written as soon as the state is built, before start runs.
          game.saveXMLtoDB("<slovo player=\""+answering.getXmlId()+"\"></slovo>");
    }

    public void start() throws Exception {
        answering.send(chooseTranslateOrBeatMessage(game.getId(), answering.getUserId()));
    }

    /**
     * Runs on the client, where a missing table for gameId makes the message a no-op.
     */
    public static ClientMessage chooseTranslateOrBeatMessage(final long gameId, final long userId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if (table != null) {
                    DurakTable durakTable = (DurakTable) table;
                    durakTable.showTranslateBeatWindow(gameId,userId);
                }
            }
        };
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        // Joiners get a snapshot built from the game id and the answerer's id.
        return DurakUtils.getStateSnapshot(game.getId(), answering.getUserId());
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        return getAddings();
    }

    public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
        user.send(new WrongLeadMessage(card,game.getId(),userId));
    }

    public DurakTableCards getTableCards() {
        // The table shown while waiting is the one held by the playoff state this choice came
        // from.
        return durakPerevodnojPlayoffState.getTableCards();
    }

    public Vector getAddings() {
        // Only the answerer and the attacker are listed, in that order.
        return CollectionUtils.getVector(new long[]{answering.getUserId(), attacker.getUserId()});
    }

    public void response(GameUser user, boolean response) throws Exception {
        // True means translate: the attack card and the attacker's cards pass to
        // DurakTranslateState.
        if (response) {
            game.getParty().setState(
                    new DurakTranslateState(game, attacker, answering, lead, attackerCards, hideAllCards));
        } else {
            // Overrides saveCardsToXML with an empty body, so that hook writes nothing for this
            // replacement state.
            DurakPerevodnojPlayoffState playoffState = new DurakPerevodnojPlayoffState(game, attacker, hideAllCards) {
                protected void saveCardsToXML() {
                }
            };
            game.getParty().setState(playoffState);

            // The new state is installed first. The held lead is then processed as the answerer's
            // answer at the original throw position.
            playoffState.processAnswerMessageComplete(lead, answering, throwPos, attackerCards);
        }
    }

    public void setUserBeru(DurakGameUser user) {
    }

    public void setUserOtboj(DurakGameUser user) {
    }

    public void setUserStop(DurakGameUser user) {
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead,game.getId(),userId));
    }

    public void processPas(TrickGameUser user) throws Exception {

    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void trading(GameUser user, Order order) throws Exception {
    }
}
