/*
 * Runs the play of a mizer contract by wrapping an OpenPlayoffState and passing trading, leads,
 * responses and snapshots to it. It also handles the slovo exchange, in which the igrajushij or
 * vistujushij proposes a trick split. The wrapped state keeps a back reference through mizerState,
 * and its anonymous subclass decides which slovo selector each user gets. slovo moves the party
 * into a WaitForResponseState with this object as Responser; agree applies the split and settles
 * the party, and disagree puts this state back. finishPartyOnSkak either waits for the igrajushij
 * to choose how a clean result is scored or finishes the party.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.belot.BelotPlayoffState;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.OfferMizerBeruSlovoMessage;
import com.aldetor.server.messages.OfferMizerOtdajomSlovoMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;

import java.util.Vector;

public class MizerState implements PrefState, Responser, NumberOrderHolder {

    /**
     * Holds the game, party, players, cards and slovo fields; every non-empty method reads or
     * writes through it, so a constructor must set it before any call.
     */
    OpenPlayoffState openState = null;

    /**
     * Every user gets SlovoSelector.EMPTY here, so no slovo controls are shown in this state.
     */
    public MizerState(PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord, Card tr, PrefGameUser vis, Vector pas) throws Exception {
        openState = new OpenPlayoffState(g, p, pl, ord, tr, vis, pas) {
			public SlovoSelector getSlovoSelector(PrefGameUser user) {
				return SlovoSelector.EMPTY;
			}

			public boolean processForAll() {
				return false;
			}
        };
        openState.mizerState = this;
    }

    /**
     * Builds a new state from an earlier MizerState, copying its first card and adding player and
     * setting isFirst; unlike the first constructor, its selectors show slovo controls.
     */
    public MizerState(PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord, Card tr, PrefGameUser vis, Vector pas, MizerState mizer) throws Exception {
        createOpenState(g, p, pl, ord, tr, vis, pas);
        setFirstCard(mizer.getFirstCard());
        openState.isFirst = true;
        openState.setAdding(mizer.getAdding());
    }

    void createOpenState(PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord, Card tr, PrefGameUser vis, Vector pas) throws Exception {
        openState = new OpenPlayoffState(g, p, pl, ord, tr, vis, pas) {
			public SlovoSelector getSlovoSelector(PrefGameUser user) {
				// The igrajushij gets the beru selector keyed to its own id; every other user gets
				// the otdajom selector keyed to the vistujushij id, so only that client reacts.
				if (user.isGameUser(igrajushij)) {
					return MizerState.createMizerBeru(igrajushij.getUserId());
				}
				return MizerState.createMizerOtdajom(getVistujushijId());
			}

			public boolean processForAll() {
				return false;
			}
        };
        openState.mizerState = this;
    }

    private PrefGameUser getAdding() {
        return openState.adding;
    }

    private Card getFirstCard() {
        return openState.firstCard;
    }

    private void setFirstCard(Card firstCard) {
        openState.firstCard = firstCard;
    }

    public void start() throws Exception {
        openState.start();
    }

    /**
     * The returned selector acts only on the client whose currentUser equals userId, toggling the
     * beru control there.
     */
    private static SlovoSelector createMizerBeru(final long userId) {
        return new SlovoSelector() {
            public void show(Table table, boolean show, long currentUser) {
                if (currentUser == userId) {
                    ((PrefTable)table).setMizerBeruState(show);
                }
            }
        };
    }

    private static SlovoSelector createMizerOtdajom(final long userId) {
        return new SlovoSelector() {
            public void show(Table table, boolean show, long currentUser) {
                if (currentUser == userId) {
                    ((PrefTable)table).setMizerOtdajomState(show);
                }
            }
        };
    }

    /**
     * Snapshot for a user who joins during play: the role flags and the vist and pas cards are
     * captured now and replayed later on that user's table.
     */
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return createStateSnapshot(openState.getStateSnapshot(newUser), openState.isIgrajushij((PrefGameUser) newUser),
                openState.isVistujushij((PrefGameUser) newUser), openState.isPasujushij((PrefGameUser) newUser), openState.vistujushij.getPlayerCards(), openState.getPasujushieCards());
    }

    /**
     * Does nothing in this state; processPrikupnoj, processPas, processVist, processPolvista and
     * startResponding are likewise empty.
     */
    public void setBez3h(PrefGameUser user) {
    }

    public PrefParty getParty() {
        return openState.party;
    }

    /**
     * Returns null; the per-user selectors come from the wrapped state instead.
     */
    public SlovoSelector getSlovoSelector(PrefGameUser user) {
        return null;
    }

    /**
     * Only a non-popolam mizer won with zero tricks leads to a choice: the party waits for the
     * igrajushij alone, the others see it thinking, and its client is asked to choose pulja or
     * gora for the getSigrannaja amount (10). The cast requires the igrajushij's zakaz to be a
     * MizerOrder. Any other result finishes the party at once.
     */
    public void finishPartyOnSkak() throws Exception {
		if (getIgrajushij().isNotPopolamAndIsWon()) {
			WaitForResponseState waitState = new WaitForResponseState(new ChooseMizerGoraOrPuljaResponser(this, ((MizerOrder) getIgrajushij().zakaz).getSigrannaja()), openState.game, false);
			Vector players = new Vector();
			players.add(getIgrajushij().getClientView(openState.game.getPlayerPosition(getIgrajushij())));
			openState.game.sendToEveryone(BelotPlayoffState.createThinkingMessage(openState.game.getId(), players));
			waitState.addResponding(getIgrajushij());
			openState.party.setState(waitState);
			getIgrajushij().send(SkakParty.createShowAddPuljaOrGoraMessage(openState.game.getId()));
		} else {
			openState.game.finishParty(this, null);
		}
    }

    private static StateSnapshot createStateSnapshot(final StateSnapshot snapshot, final boolean isIgrajushij, final boolean isVistujushij, final boolean isPasujushij, final PlayerCards vistCards, final Vector pasCards) {
        return new StateSnapshot() {
            public void updateGame(Table table) throws InterruptedException {
                PrefTable game = (PrefTable) table;
                snapshot.updateGame(game);
                if (isIgrajushij) {
                    game.setMizerBeruState(true);
                }
                // The vistujushij also gets the pas cards opened for play; every viewer then sees
                // the vist cards and all pas cards opened.
                if (isVistujushij) {
                    game.setMizerOtdajomState(true);
                    for (int i = 0; i < pasCards.size(); i++) {
                        PlayerCards cards = (PlayerCards) pasCards.elementAt(i);
                        game.openUserCardsForPlay(cards);
                    }
                }
                game.openUserCards(vistCards);
                for (int i = 0; i < pasCards.size(); i++) {
                    PlayerCards cards = (PlayerCards) pasCards.elementAt(i);
                    game.openUserCards(cards);
                }
            }
        };
    }

    public void setNedobrannieVzjatki(int tricks) {
        openState.setNedobrannieVzjatki(tricks);
    }

    public void processPrikupnoj(PrefGameUser user) {
    }


    public void trading(GameUser user, Order order) throws Exception {
        openState.trading(user, order);
    }

    public boolean processForAll() {
        return false;
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        openState.lead(lead, cover, guser, userId);
    }

    public void processPas(TrickGameUser user) {
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        return openState.getPlayersCanLead();
    }

    public void processVist(PrefGameUser user) {
    }

    public void processPolvista(PrefGameUser user) {
    }

    public void response(GameUser user, boolean response) throws Exception {
        openState.response(user, response);
    }

    public void slovo(final GameUser us, final int number) throws Exception {
        slovo(us, number, this);
    }

    /**
     * Records who spoke and the proposed number, then shows that user's cards to the other players
     * and to supervisors. Only the igrajushij or the vistujushij starts a wait: everyone but the
     * speaker must answer responser, with a thinking message, a double timer, a log message and a
     * saved slovo move. For any other user, only the recorded fields and the card display change.
     */
    public void slovo(GameUser us, final int number, Responser responser) throws Exception {
        openState.slovoUser = (PrefGameUser) us;
        openState.beruNumber = number;
        ClientMessage message = new OpenUserCardsMessage(openState.game.getId(), ((PrefGameUser)us).getPlayerCards());
        openState.game.sendToAllButUser(message, us.getUser());
        openState.game.sendToAllSupervisors(message);
        if (us == openState.igrajushij) {
            WaitForResponseState waitState = new WaitForResponseState(responser, openState.game, true, true, true);
            waitState.addAllBut(openState.game.getPlayers(), us);
            Vector thinkers = openState.game.getAllNamesButUser(us.getUser());
            openState.party.setState(waitState);
            openState.game.sendToAllButUser(new OfferMizerBeruSlovoMessage(openState.game.getId(), us.getName(), number), us.getUser());
            openState.game.sendToEveryone(BelotPlayoffState.createThinkingMessage(openState.game.getId(), thinkers, us.getName()));
            PrefGame.showDoubleTimerForUser(openState.game.getServer(), openState.game.getId(), us.getUserId());
            openState.game.sendToEveryone(BelotPlayoffState.createInfoAndLogMessageMessage(openState.game.getId(), us.getUserId(), openState.slovoUser.getPlaniruemieVzjatki(), "Beru", true, openState.slovoUser.getOstalnieVzjatki()));
			openState.game.saveXMLtoDB(SaveUtils.getSlovoXML(us.getXmlId(), "Beru " + number));
        } else if (us == openState.vistujushij) {
            WaitForResponseState waitState = new WaitForResponseState(responser, openState.game, true, true, true);
            waitState.addAllBut(openState.game.getPlayers(), us);
            Vector thinkers = openState.game.getAllNamesButUser(us.getUser());
            openState.party.setState(waitState);
            openState.game.sendToAllButUser(new OfferMizerOtdajomSlovoMessage(openState.game.getId(), openState.igrajushij.getName(), number), us.getUser());
            openState.game.sendToEveryone(BelotPlayoffState.createThinkingMessage(openState.game.getId(), thinkers, us.getName()));
            PrefGame.showDoubleTimerForUser(openState.game.getServer(), openState.game.getId(), us.getUserId());
            openState.game.sendToEveryone(BelotPlayoffState.createInfoAndLogMessageMessage(openState.game.getId(), us.getUserId(), openState.slovoUser.getPlaniruemieVzjatki(), "Otdajom", true, openState.slovoUser.getOstalnieVzjatki()));
			openState.game.saveXMLtoDB(SaveUtils.getSlovoXML(us.getXmlId(), "Otdajom " + number));
        }
    }

    /**
     * The response must be a non-null Boolean; any other object throws on the cast or the
     * unboxing.
     */
    public boolean isPositiveResponse(GameUser user, Object response) {
        Boolean bool = (Boolean) response;
        return bool.booleanValue();
    }


    public void startResponding() throws Exception {
    }

    /**
     * The display depends on whether the recorded slovoUser is the igrajushij, not on gameUser.
     */
    public TableUpdater getTableUpdater(GameUser gameUser) {
        return createTableUpdater(openState.slovoUser.getName(), openState.beruNumber, openState.slovoUser.isGameUser(openState.igrajushij));
    }

    private static TableUpdater createTableUpdater(final String name, final int number, final boolean isIgrajushij) {
        return new TableUpdater() {
            public void update(Table table) throws InterruptedException {
                PrefTable game = (PrefTable) table;
                if (isIgrajushij) {
                    game.displayMizerBeruSlovo(name, number);
                } else {
                    game.displayMizerOtdajomSlovo(name, number);
                }
            }
        };
    }

    /**
     * Closes the saved move, then applies the agreed split: the igrajushij gets beruNumber tricks,
     * and the vistujushij gets the rest of 10 after the first pasujushij's tricks, so beruNumber 2
     * with 3 pas tricks gives the vistujushij 5. The party state is restored before raspisaty is
     * called with this state.
     */
    public void agree() throws Exception {
        openState.game.saveXMLtoDB("</move>");
        openState.game.closeTag(7);
        openState.igrajushij.setTricks(openState.beruNumber);
        openState.vistujushij.setTricks(10 - openState.beruNumber - openState.getFirstPasujushij().getTricks());
        openState.party.returnState(this);
        openState.raspisaty(this);
    }

    /**
     * Puts the party back into this state and passes the current adding player through setAdding
     * again instead of leaving it untouched.
     */
    public void disagree() throws Exception {
        openState.party.setState(this);
        openState.setAdding(openState.adding);
    }

    public PrefGameUser getPrikupnoj() {
        return openState.party.getPrikupnoj();
    }

	public NumberOrder getNumberOrder() {
		return openState.getNumberOrder();
	}

	long getGameId() {
		return openState.game.getId();
	}

	Vector getPlayers() {
		return openState.game.getPlayers();
	}

	public PrefGameUser getIgrajushij() {
		return openState.igrajushij;
	}

	PrefGameUser getVistujushij() {
		return openState.vistujushij;
	}
}
