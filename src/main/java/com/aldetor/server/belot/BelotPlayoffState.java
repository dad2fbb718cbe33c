/*
 * Runs the card-play phase of a Belot party: it tracks whose turn it is, checks each lead against
 * the rules for following suit and playing trump, picks each trick's winner, and broadcasts the
 * results to clients as `ClientMessage` objects built from anonymous classes. The constructor
 * fixes the first player and turn, `start` deals, writes the opening log tags and detects each
 * player's constructions, and then each `lead` passes through `finishSuccessfullLead` and
 * `processWinner`. Those two either pass the turn on with `setAdding` or, once the party is done,
 * call the subclass's `raspisaty`. Special declarations (doezd, viezd, beru, otdajom, bella,
 * ramki) either finish the party or swap the party's state for a `WaitForResponseState`. The
 * per-trick fields `adding`, `firstPlayer` and `firstCard` are shared by all of these paths and
 * are reset together in `unsetPlayed`.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.TypedConventionStub;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.BlockCardsElement;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Responser;
import com.aldetor.server.SuitComparator;
import com.aldetor.server.User;
import com.aldetor.server.messages.CardLeadToClientMessage;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.ClearPrefTableMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.AllTrumps;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.SlovoSelector;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.Trump;
import com.aldetor.server.pref.WaitForResponseState;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

	/**
	 * Subclasses supply the variant-specific parts: who gets the three extra cards, the order used
	 * to finish a party, how the last trick and BK scores are handled, and the end-of-party step.
	 */
	public abstract class BelotPlayoffState implements BelotGameState {
		final BelotGame game;
		final BelotParty party;
		
		/**
		 * Player whose turn it is. When someone plays instead of this player, that substitute is
		 * the one allowed to lead, and that substitute's timer is the one that runs.
		 */
		public BelotGameUser adding = null;
		public BelotGameUser firstPlayer = null;

		/**
		 * The first card of the current trick. It is set once per trick by `setFirstCard` and
		 * cleared by `unsetPlayed`, and the rules in `isValidLeadForUser` depend on it being
		 * non-null.
		 */
		private Card firstCard = null;
		private Trump trump = null;
		private boolean BeruStateFlag = false;
		
		/**
		 * `getComparator` picks this comparator for every card that is not a trump.
		 */
		private static final SuitComparator NORMAL_COMPARATOR = new SuitComparator(new int[]{0,1,2,3,7,4,5,6,8});
		
		/**
		 * Used for trump cards and, in VK mode, for every suit compared inside
		 * `isValidLeadForUser`.
		 */
		static final SuitComparator TRUMP_COMPARATOR = new SuitComparator(new int[]{0,1,2,7,5,8,3,4,6});
		/**
		 * Only created in `start` for two-player games, so it stays null at four-player tables.
		 */
		private Card freza;
		/**
		 * Starts at 1 because `start` writes move id 1. `processWinner` increments it before
		 * writing the opening tag of each following move.
		 */
		private int moveId = 1;

		/**
		 * Counts successful leads across the whole party; `finishSuccessfullLead` passes it modulo
		 * the player count to the trick log.
		 */
		private int abs_moveId = 0;
		/**
		 * Set on the first call to `change7ForTrump` even when no swap happens. It also stops the
		 * trump-seven option from being offered again in `getSlovoSelector`.
		 */
		private boolean is7changed = false;
		
		public BelotPlayoffState(BelotGame g, BelotParty p, Trump tr)
				throws Exception {
			// Blanks every player's status message before the first turn is announced.
			for (int i = 0; i < g.getPlayers().size(); i++) {
				g.setUserMessage((GameUser) g.getPlayers().get(i), "");
			}
			
			
			this.game = g;
			party = p;
			// `trump` must be assigned before `setAdding` runs below, because `setAdding` builds
			// the slovo selector from it.
			trump = tr;
			
			firstPlayer = (BelotGameUser) getFirst();
			// `setAdding` stops all timers, announces the turn with a beep and restarts the timer
			// of whoever actually plays for `firstPlayer`.
			setAdding(firstPlayer);
			game.getXmlLog().setNewAdding(firstPlayer.getUserId());
			game.setPlayersMove(firstPlayer);
			
			// Resets the construction flag and the last lead for every player, so the first trick
			// starts with an empty table.
			for (int i = 0; i < game.getPlayers().size(); i++) {
				((BelotGameUser) game.getPlayers().get(i))
						.setHasToldConstruction(false);
				((BelotGameUser) game.getPlayers().get(i)).clearLead();
			}

		}

		GameUser getFirst() {
			return party.getFirst();
		}

		public Trump getTrump() {
			return trump;
		}
		/**
		 * The guard flag is set before any card check, so a second call returns at once even if
		 * the first call found no seven to swap. On a swap, the seven leaves the hand and the
		 * party's vskrishka card joins it. The new hand is sent out, constructions are recomputed,
		 * every table is told of the replacement, and an XML record is saved.
		 */
		public void change7ForTrump(BelotGameUser gameUser) throws Exception {
			if ( is7changed ) {
				return;
			}
			is7changed = true;
			Card seven = gameUser.getTrumpCard(1, party.getVskrishka());
			if ( !gameUser.hasCard(seven) ) {
				return;
			}
			gameUser.removeCardAndTell(seven, game);
			
			gameUser.addNewCard(party.getVskrishka());
			
			gameUser.sendNewCards(game);
			sendSlovaForUser(gameUser);
			game.sendToEveryone(createTrumpReplacementMessage(game.getId(), seven, gameUser.getUserId()));
			game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\" slovo=\"change7\" />");
		}

		/**
		 * Recomputes the constructions of `gameUser`, but the lead message it broadcasts is always
		 * for the current `adding` player, and it is sent without a beep.
		 */
		private void sendSlovaForUser(BelotGameUser gameUser) throws Exception {
			checkAllConstruction(gameUser);
			game.sendToEveryone(createUserLeadMessage(game.getId(), adding.getUserId(), isOfferValid(adding), getSlovoSelector(adding), adding.getPlayedById(), false));
		}

		private static ClientMessage createTrumpReplacementMessage(final long gameId, final Card seven, final long userId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable)remoteUser.getTable(gameId);
					table.setUserMessage(userId, RS.getString("trump 7"));
					table.replaceTrump(seven);
				}
			};
		}

		/**
		 * Ends the party at once. It closes the current move tag, announces the ramki with the
		 * given name, suspends the declarer's timer and blocks the calling thread for two seconds.
		 * It then logs statistics, clears two party flags, flushes both sides' last stats and
		 * finishes with a `PasOrder`.
		 */
		public void processRamkiNa7(final BelotGameUser gameUser, final String name) throws Exception {
			game.saveXMLtoDB("</move>");
			game.closeTag(7);
			game.sendToEveryone(createInfoMessage(game.getId(), gameUser.getUserId(), "ramki " + name));
			gameUser.suspendTimer();
			Thread.sleep(2000);
			game.getStatistics().logRamki7(gameUser);
			party.isPerehodHoda = false;
			party.isRazbojnikDoneConstruction = false;
			
			game.score1.flushLastStats();
			game.score2.flushLastStats();
			game.finishParty(this, new PasOrder());
		}
		
		/**
		 * Copy constructor for switching to another playoff state mid-trick. It keeps the turn,
		 * first player, first card, trump, freza, move counters and the seven-swap flag.
		 */
		public BelotPlayoffState(BelotPlayoffState state) throws Exception {
			this.game = state.game;
			this.party = state.party;
			this.adding = state.adding;
			// Unlike `setAdding`, this only updates the log and the game's current mover; no lead
			// message is sent and no timer is restarted.
			game.getXmlLog().setNewAdding(adding.getUserId());
			game.setPlayersMove(adding);
			this.firstPlayer = state.firstPlayer;
			this.firstCard = state.firstCard;
			this.trump = state.trump;
			this.freza = state.freza;
			this.moveId = state.moveId;
			this.abs_moveId = state.abs_moveId;
			this.is7changed = state.is7changed;
		}

		/**
		 * Captures the current values now, so a joining player's table is rebuilt from the state
		 * at the moment of joining, not at the moment the snapshot is applied.
		 */
		public StateSnapshot getStateSnapshot(GameUser newUser) {
			return createStateSnapshot(adding.getUserId(),
					party.vskrishka, freza, adding.getPlayedById(), getSlovoSelector(adding), adding.getHasToldConstruction());
		}

		/**
		 * The returned snapshot shows trump and freza only on two-player tables. The slovo buttons
		 * are shown only to the viewer who holds the turn and has not yet told a construction.
		 */
		private static StateSnapshot createStateSnapshot(final long adding,
				final Card vskrishka, final Card freza, final long playedBy, final SlovoSelector selector, final boolean toldConstruction) {
			return new StateSnapshot() {
				public void updateGame(Table game2) {
					BelotTable game = (BelotTable) game2;
					game.setUserAdd(adding, true, playedBy);
					if ( game.convention.playersNumber == 2) {
						game.showTrump(vskrishka);
					}
					if ( game.convention.playersNumber == 2) {
						game.setFreza(freza);
					}
					boolean show = (adding == game.getPlayer().getHeadPanel().getUserId() && !toldConstruction);
					game.setUserLeading(adding, true, show, selector, playedBy, false);
				}
			};
		}

		public StateSupervisionSnapshot getStateSupervisionSnapshot(
				GameSupervisor newUser) {
			return createStateSupervisionSnapshot(adding.getUserId(),
					party.vskrishka, freza, adding.getPlayedById());
		}

		/**
		 * Returns one `BlockCardsElement` per player. Its id list is empty for everyone except the
		 * player for whom `isAdding` is true. For that player it holds only `adding`'s id, and
		 * only if that player is `adding` or plays instead of `adding`. Example: when B plays for
		 * the absent A and A holds the turn, B's element lists A's id and every other element is
		 * empty.
		 */
		public Vector getPlayersCanLead() {
			Vector v = new Vector();
			for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
				BelotGameUser user = (BelotGameUser)it.next();
				Vector x = new Vector();
				if (  this.isAdding(user) ) {
					for (Iterator it2 = game.getPlayers().iterator(); it2.hasNext();) {
						BelotGameUser f = (BelotGameUser)it2.next();
						// Keeps `f` only when `f` is the current `adding` and `user` is `f` or
						// plays instead of `f`.
						if ( (!user.equals(f) && !user.isPlayingInstead(f))  || !f.equals(adding) ) {
							continue;
						}
						x.add(new Long(f.getUserId()));
					}
				}
				BlockCardsElement element = new BlockCardsElement(user.getUserId(), x);
				v.add(element);
			}
			return v;
		}
		
		/**
		 * Unlike the player snapshot, a supervisor's snapshot always shows the trump card, while
		 * freza is still limited to two-player tables.
		 */
		private static StateSupervisionSnapshot createStateSupervisionSnapshot(
				final long userId, final Card vskrishka, final Card freza, final long playedBy) {
			return new StateSupervisionSnapshot() {
				public void updateGame(Table game2) {
					BelotTable game = (BelotTable) game2;
					game.setUserAdd(userId, true, playedBy);
					game.showTrump(vskrishka);
					if ( game.convention.playersNumber == 2) {
						game.setFreza(freza);
					}
				}
			};
		}

		/**
		 * Stops every timer first, so only the timer started by `continueTimer` below keeps
		 * running. Each call broadcasts a beeping lead message to the whole table.
		 */
		void setAdding(BelotGameUser pl) throws Exception {
			game.stopTimers();
			adding = pl;
			game.getXmlLog().setNewAdding(adding.getUserId());
			game.setPlayersMove(adding);
			game.sendToEveryone(createUserLeadMessage(game.getId(), adding.getUserId(), isOfferValid(adding), getSlovoSelector(adding), adding.getPlayedById(), true));
			continueTimer();
		}

		/**
		 * Offers are valid while the player's offer count is at most 2; from 3 onward no offer is
		 * shown.
		 */
		private boolean isOfferValid(BelotGameUser adding) {
			if (adding.getOfferNumber() > 2) {
				return false;
			}
			return true;
		}

		/**
		 * When someone plays instead of `adding`, that substitute's timer runs, not the absent
		 * player's.
		 */
		private void continueTimer() throws Exception {
			if (!adding.isPlayedBySomeone()) {
				adding.continueTimer();
			} else {
				BelotGameUser playing = getWhoPlays(adding);
				playing.continueTimer();
			}
		}

		/**
		 * Scans players in seat order and returns the first one who plays instead of `adding`. It
		 * throws `IllegalArgumentException` when none does, so callers must first check
		 * `isPlayedBySomeone`.
		 */
		private BelotGameUser getWhoPlays(BelotGameUser adding) {
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(i);
				if (user.isPlayingInstead(adding)) {
					return user;
				}
			}
			throw new IllegalArgumentException("impossilbe");
		}

		/**
		 * From the second trick on, the selector offers the doezd, viezd, beru, otdajom and dave
		 * buttons, and only to the trick's first player. Before that, it offers the best competing
		 * construction plus the trump-seven, ramki-7 and ramki-8 options.
		 */
		public SlovoSelector getSlovoSelector(BelotGameUser user) {
			if ( party.isSecondOrLater() ) {
				long first = 0;
				if ( firstPlayer != null ) {
					first = firstPlayer.getUserId();
				}
				return createShowDoezdMessage(game.isDoezd(), game.isPolubait() && isVistujushij(user), game.isViezd(), game.isBeru(), game.isOtdajom(), isLegalDave(user), user.getUserId(), first, isRaspasi(), user.isPlayedBySomeone());
			}
			// The trump-seven option requires the card, computed against the vskrishka card, and
			// that no swap has been tried yet. Ramki-7 also needs the game's `isRamki7` rule.
			return createOfferMenu(user.getHighestConstruction(isUserConstructionCompeting(user)), user.hasTrump7(trump, party.vskrishka, game.isParnij()) && !is7changed, user.hasRamki7() && game.isRamki7(), user.hasRamki8(), user.getUserId());
		}

		/**
		 * Returns false here; a subclass can override it to enable the raspasi button.
		 */
		boolean isRaspasi() {
			return false;
		}

		/**
		 * The menu appears only when the caller asks to show it and the viewing table belongs to
		 * the player it was built for.
		 */
		private static SlovoSelector createOfferMenu(final BelotConstruction cons, final boolean trump7, final boolean ramki7, final boolean ramki8, final long userId) {
			return new SlovoSelector(){
				@Override
				public void show(Table table, boolean show, long currentUser) {
					if ( show  && currentUser == userId ) {
						((BelotTable)table).prepareBelotSlovo(cons, trump7, ramki7, ramki8);
					}
				}
			};
		}

		static SlovoSelector createShowDoezdMessage(final boolean doezd, final boolean polubait, final boolean viezd, final boolean beru, final boolean otdajom, final boolean dave, final long currentUser, final long firstPlayer, final boolean raspasi, final boolean isPlayed) {
			return new SlovoSelector(){
				@Override
				public void show(Table table, boolean show, long current) {
					// Buttons appear only on the table of the trick's first player, and only when
					// that player is not being played by a substitute.
					if ( currentUser == current && currentUser == firstPlayer && !isPlayed) {
						((BelotTable)table).showDoezdButton(doezd, polubait, viezd, beru, otdajom, dave, raspasi);
					}
				}
			};
		}
		
		/**
		 * Only consults `game.isLegalDave` when the game has the dave rule; otherwise no dave
		 * button is allowed.
		 */
		boolean isLegalDave(BelotGameUser user) {
			if ( game.isDave() ) {
				return game.isLegalDave(user);
			}
			return false;
		}

		abstract boolean isVistujushij(BelotGameUser user);

		private static ClientMessage createUserLeadMessage(final long gameId, final long userId, final boolean offer, final SlovoSelector selector, final long playedBy, final boolean makeBeep) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					PrefTable table = (PrefTable)remoteUser.getCardTable(gameId);
					table.setUserLeading(userId, true, offer, selector, playedBy, makeBeep);
				}
			};
		}


		/**
		 * Bidding is over in this phase, so trading orders are ignored.
		 */
		public void trading(GameUser user, Order order) throws Exception {
		}

		/**
		 * Accepts a lead only from the player for whom `isAdding` holds, for a card still in
		 * `adding`'s hand, and only once per trick; any other lead gets a `WrongLeadMessage`. The
		 * first player's card becomes the trick's first card and always passes. Other players must
		 * pass `isValidLeadForUser`.
		 */
		public void lead(final Card lead, Card pasPane, GameUser gameUser,
				final long userId) throws Exception {
			BelotGameUser user = (BelotGameUser)gameUser;
			if ( isAdding(user) && adding.hasCard(lead) && !adding.played()) {
				if (adding == firstPlayer) {
					setFirstCard(lead);
				}
				if (adding == firstPlayer || isValidLeadForUser(adding, lead)) {
					// A bella card whose bella has not been called is not played yet. The party
					// switches to a `WaitForResponseState` whose responser holds this state, the
					// player and the card, and the player is asked whether to declare it.
					if ( adding.isBellaAndWasNotCalled(lead) ) {
						final BelotBellaLeadResponser responser = new BelotBellaLeadResponser(this, adding, lead);
						WaitForResponseState waitState = new WaitForResponseState(responser, game, false);
						waitState.addResponding(user);
						party.setState(waitState);
						user.send(createAskAboutBellaMessage(game.getId(), lead.suit));
					} else {
						finishSuccessfullLead(lead, null);
					}
					// Sent after both the bella path and the normal path so the client re-sorts
					// its hand.
					user.send(rearangeCards(game.getId()));
					return;
				}
			}
			user.send(new WrongLeadMessage(lead, game.getId(), userId));
		}


		/**
		 * Completes a lead: it logs the card, stores it as the player's lead, updates the card
		 * counts shown to hidden seers, broadcasts the lead and the card removal, and removes the
		 * slovo button. Example for the trick log: with four players, the fifth lead of the party
		 * raises `abs_moveId` to 5 and logs 5 % 4 = 1.
		 */
		public void finishSuccessfullLead(Card lead, String xmlAfterMove) throws Exception {
			abs_moveId++;
			game.saveXMLtoDB("<player id=\"" + adding.getXmlId() + "\" time=\"" + adding.getTimeLeft() + "\"><card>" + lead.toXML(false) + "</card></player>");
			game.getXmlLog().addLastTrickRecord(lead, adding.getUserId(), abs_moveId%game.getPlayersNumber());
			adding.setLead(lead);
			game.sendToHiddenSeers(adding, new CardNumberChangesMessage(game.getId(), adding.getUserId(), adding.cardNumber()));
			game.sendToEveryone(new CardLeadToClientMessage(lead, null, game.getId(), adding.getUserId(),
							allUsersPlayed()));
			game.sendToEveryone(dropCardMessage(game.getId(), lead, adding.getUserId()));
			adding.send(createDisposeSlovoMessage(game.getId()));
			game.getStatistics().logMove(adding);
			// Extra XML from the caller is saved after the card record and before any
			// trick-closing tags.
			if ( xmlAfterMove != null ) {
				game.saveXMLtoDB(xmlAfterMove);
			}
			// The last card of a trick closes the move and scores the trick; otherwise the turn
			// passes to the next seat.
			if (allUsersPlayed()) {
				// Computed from the leads still on the table; `processWinner` recomputes the same
				// player because the leads are not cleared until its `unsetPlayed` call.
				game.saveXMLtoDB("<trick_took id=\"" + getPlayerWithTopCard().getXmlId() + "\" />");
				game.saveXMLtoDB("</move>");
				game.closeTag(7);
				processWinner();
			} else {
				setAdding(getNext(adding));
			}
		}

		private static ClientMessage dropCardMessage(final long gameId, final Card lead, final long userId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					CardTable table = remoteUser.getCardTable(gameId);
					table.removeCard(lead, userId);
				}
			};
		}

		private static ClientMessage rearangeCards(final long gameId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					CardTable table = (CardTable) remoteUser.getTable(gameId);
					((CardPlayer)table.getPlayer()).arrangeCards();
				}
			};
		}

		public static ClientMessage createSelectingBellaMessage(final long gameId, final long userId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					Table table = remoteUser.getTable(gameId);
					table.setUserMessage(userId, RS.getString("Dumaet"));
				}
			};
		}

		private static ClientMessage createAskAboutBellaMessage(final long gameId, final int suit) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.offerDeclareBella(suit);
				}
			};
		}

		public static ClientMessage createDisposeSlovoMessage(final long gameId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.disposeSlovoButton();
				}
			};
		}

		/**
		 * True for `adding` when nobody plays instead of them. It is also true for a substitute
		 * playing instead of `adding` when `canPlayHimself` holds. Null gives false.
		 */
		boolean isAdding(BelotGameUser user) {
			if ( user == null ) {
				return false;
			}
			if (user == adding && !user.isPlayedBySomeone()) {
				return true;
			} else if (user.isPlayingInstead(adding)
					&& user.canPlayHimself()) {
				return true;
			}
			return false;
		}

		/**
		 * Steps past one player flagged as off by taking a single extra step in seat order.
		 */
		public BelotGameUser getNext(BelotGameUser adding) {
			BelotGameUser user = (BelotGameUser) game.getNext(adding);
			if ( user.isOff() ) {
				user = (BelotGameUser) game.getNext(user);
			}
			return user;
		}

		/**
		 * Keeps the first value per trick; later calls do nothing until `unsetPlayed` clears it.
		 */
		public void setFirstCard(Card lead) {
			if (firstCard == null) {
				this.firstCard = lead;
			}
		}

		Card getFirstCard() {
			return firstCard;
		}

		/**
		 * Decides whether `lead` may be played on the current trick, given `firstCard` and the
		 * cards already on the table. VK trumps use a suit-following rule with `TRUMP_COMPARATOR`
		 * for every suit. Other trumps apply the follow-suit rule first and then the trump rules,
		 * with separate handling for bazar belot and for BK.
		 */
		public boolean isValidLeadForUser(BelotGameUser user, Card lead) {
			if ( trump.isVK() ) {
				// When the user's own side is currently taking the trick, following suit is always
				// allowed, and any other card is allowed only when the user has no card of the led
				// suit.
				if (isTrickBelongsToScore(user)) {
					if ( lead.suit == firstCard.suit ) {
						return true;
					}
					Card highestTrump = user.getHighestInSuit(firstCard.suit, trump, TRUMP_COMPARATOR);
					if ( highestTrump == null ) {
						return true;
					}
					return false;
				}
				// Opponents are taking the trick from here on; a player holding no card of the led
				// suit may play anything.
				if ( !user.hasCardWithSuit(firstCard.suit) ) {
					return true;
				}
				// Following suit is valid if the card beats the best card of that suit on the
				// table. Otherwise it is valid only when the user's own best card in that suit
				// cannot beat it either.
				if ( lead.suit == firstCard.suit ) {
					Card highestTrump = getHighestInSuit(firstCard.suit);
					if ( highestTrump != null ) {
						if ( lead.isBetter(highestTrump, trump, TRUMP_COMPARATOR) ) {
							return true;
						} else {
							Card userHighestTrump = user.getHighestInSuit(firstCard.suit, trump, TRUMP_COMPARATOR);
							if ( userHighestTrump == null ) {
								return true;
							} else {
								if ( userHighestTrump.isBetter(highestTrump, trump, TRUMP_COMPARATOR) ) {
									return false;
								} else {
									return true;
								}
							}
						}
					}
				}
				// Reached when not following suit or when a higher card in suit was held; holding
				// the led suit then makes the lead invalid.
				if ( user.hasCardWithSuit(firstCard.suit) ) {
					return false;
				}
				return true;
			}
			// A trump first card skips the follow-suit checks and goes straight to the trump rules
			// below.
			if (firstCard.isTrump(trump)) {
					// ok
				} else {
					// When the user's side is taking the trick and the user has no card of the led
					// suit, any card is allowed.
					if (isTrickBelongsToScore(user)) {
						if ( !user.hasCardWithSuit(firstCard.suit) ) {
							return true;
						}
					}
					// Following a non-trump suit is always valid; not following while holding that
					// suit is invalid, and a void player falls through to the trump rules.
					if (lead.suit == firstCard.suit) {
						return true;
					} else {
						if (user.hasCardWithSuit(firstCard.suit)) {
							return false;
						}
					}
				}
				// Example: hearts led, not trump, the user holds no hearts and nobody has trumped
				// yet. Then `highestTrump` is null, and if the user holds any trump, the lead is
				// valid only when it is a trump and the mode is not BK.
				Card highestTrump = getHighestTrump(trump);
				if (highestTrump != null) {
					// A lead that beats the best trump already on the table is always valid.
					if (lead.isBetter(highestTrump, trump, getComparator(highestTrump))) {
						return true;
					}
					Card userHighestTrump = user
							.getHighestTrump(trump, getComparator(highestTrump));
					// In bazar belot, a user with no trump may play anything. When trump was led,
					// failing to overtrump while able is invalid. When it was not overtrump, any
					// trump is valid and a non-trump is invalid.
					if ( party.isBazarBelot()){
						if ( userHighestTrump == null ) {
							return true;
						} else if ( firstCard.isTrump(trump) ) {
							if ( userHighestTrump.isBetter(highestTrump, trump, getComparator(highestTrump)) ) {
								return false;
							} else if ( lead.isTrump(trump) ) {
								return true;
							}
							return false;
						} else {
							// For a non-trump first card, the lead is accepted unless the user
							// holds a trump that beats the table's best trump.
							if (lead.suit == firstCard.suit) {
								return true;
							} else {
								if (!userHighestTrump.isBetter(highestTrump,
										trump, getComparator(highestTrump))) {
									return true;
								} else {
									return false;
								}
							}
						}
					} else {
						// Outside bazar belot, holding a trump able to beat the table's best trump
						// makes any non-beating lead invalid.
						if (userHighestTrump != null
								&& userHighestTrump.isBetter(highestTrump, trump,
										getComparator(highestTrump))) {
							return false;
						}
					}
				}
				// A player who still holds trump must play a trump, and in BK mode even a trump
				// does not pass here.
				if (trump.userHasTrumpCard(user)) {
					if (lead.isTrump(trump)) {
						if ( !trump.isBK() ) {
							return true;
						}
					}
					return false;
				}
			// Players who hold no trump, and leads that passed the checks above, are valid.
			return true;
		}

		/**
		 * True when the card now winning the trick belongs to this user or a partner, judged by
		 * the score object of the top-card holder.
		 */
		private boolean isTrickBelongsToScore(BelotGameUser user) {
			BelotGameUser winnerSoFar = getPlayerWithTopCard();
			return  user.getScore().hasUser(winnerSoFar);
		}

		/**
		 * Returns the best trump played so far in the trick, comparing each card with the
		 * comparator chosen for it. In BK mode every player is skipped, so the result is null.
		 */
		private Card getHighestTrump(Trump trump) {
			Vector players = game.getPlayers();
			Card high = null;
			for (int i = 0; i < players.size(); i++) {
				TrickGameUser user = (TrickGameUser) players.elementAt(i);
				Card lead = user.getLead();
				if ( trump.isBK() ) {
					continue;
				}
				if (lead != null && lead.isTrump(trump) && lead.isBetter(high, trump, getComparator(lead))) {
					high = lead;
				}
			}
			return high;
		}

		/**
		 * Returns the best played card of the given suit, using each card's own comparator; null
		 * when no card of that suit is on the table.
		 */
		private Card getHighestInSuit(int suit) {
			Vector players = game.getPlayers();
			Card high = null;
			for (int i = 0; i < players.size(); i++) {
				TrickGameUser user = (TrickGameUser) players.elementAt(i);
				Card lead = user.getLead();
				if (lead != null && lead.isSuit(suit) && 
					lead.isBetter(high, trump, getComparator(lead))) 
				{
					high = lead;
				}
			}
			return high;
		}

		/**
		 * Scores the finished trick for the top-card holder and runs the stage-specific step:
		 * resolve constructions on the first sdacha, hide them on the second, add 10 on the last.
		 * It then broadcasts the cleared table and either ends the party or starts the next move
		 * with the winner leading.
		 */
		void processWinner() throws Exception {
			BelotGameUser highest = getPlayerWithTopCard();
			highest.score.addTrick(party, getTableCards());
			party.addOneTrick();
			if (party.isFirstSdacha()) {
				processConstructions();
			} else if (party.isSecondSdacha()) {
				//hide constructions
				hideConstructions();
			} else if (party.isLastSdacha()) {
				add10ForLastTrick(highest);
			}
			// The trick record and the clear-table message must be built before `unsetPlayed`,
			// because `getTrickNumbers` reads each player's lead.
			game.getCardXMLLog().setLastTrick(getTrickNumbers(), game);
			game.sendToEveryone(new ClearPrefTableMessage(game.getId(),
						getTrickNumbers(), getFirstPlayerId(), 2, 10 -party.getTricks()));
				// Clearing `firstCard` and every lead here is required before the next
				// `setAdding`. Otherwise `lead` and `isValidLeadForUser` would still see the old
				// trick.
				unsetPlayed();
			if (party.isDone()) {
				raspisaty( this );
			} else {
				moveId++;
				game.saveXMLtoDB("<move id=\"" + moveId + "\">");
				game.openTag(7);
				// The trick winner becomes the next trick's first player, so `firstCard` is taken
				// from their next lead.
				firstPlayer = highest;
				setAdding(highest);
			}
		}

		abstract void setDefaultGameMessages(boolean value) throws Exception;
		/**
		 * Clears each player's opened cards. For each player not played by a substitute, it tells
		 * the hidden seers to hide that player's cards and sends the current card count.
		 */
		private void hideConstructions() throws Exception {
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i);
				user.clearOpenedCards();
				if ( !user.isPlayedBySomeone() ) {
					game.sendToHiddenSeers(user, createHideAllCardsMessage(game.getId(), user.getUserId()));
					game.sendToHiddenSeers(user,
							new CardNumberChangesMessage(game.getId(), user
									.getUserId(), user.getCardNumber()));
				}

			}
		}
		
		/**
		 * Besides hiding one player's cards, the client clears every "trump 7" status message, on
		 * opponents and on its own player, so the seven-swap notice disappears with the
		 * constructions.
		 */
		private static ClientMessage createHideAllCardsMessage(final long gameId, final long user) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable)remoteUser.getTable(gameId);
					table.hidePlayerCards(user);
					for (Iterator it = table.getOpponents().getOpponentHashtable().values().iterator(); it.hasNext();) {
						Opponent opp = (Opponent)it.next();
						if ( opp.getUserMessage().equals(RS.getString("trump 7")) ) {
							opp.setUserMessage("");
						}
					}
					if ( table.getPlayer() != null && table.getPlayer().getUserMessage() != null && table.getPlayer().getUserMessage().equals(RS.getString("trump 7")) ) {
						table.getPlayer().setUserMessage(0L, "");
					}
				}
			};
		}

		/**
		 * Collects the trick's cards in seat order for `addTrick`.
		 */
		private Vector getTableCards() {
			Vector ret = new Vector();
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i);
				ret.add(user.getLead());
			}
			return ret;
		}

		void processConstructions() throws Exception {
			party.processConstructions(this);
		}

		/**
		 * Bazar belot and normal belot use different rules for whether a player's best
		 * construction can still compete.
		 */
		private boolean isUserConstructionCompeting(BelotGameUser candidate) {
			if ( party.isBazarBelot() ) {
				return processBazarConstuctionCompleting(candidate);
			}
			return processNormalConstuctionCompleting(candidate);
		}

		/**
		 * Positions are counted from the trick's first player. Positions 0 and 1 always compete.
		 * At position 2, the best of the first player's selection and the candidate's must be
		 * better than or equal to the second player's selection. At position 3, the best of the
		 * second player's selection and the candidate's must be better than or equal to the best
		 * of the first and third players' selections. A candidate with no construction never
		 * competes.
		 */
		private boolean processBazarConstuctionCompleting(
				BelotGameUser candidate) {
			BelotConstruction candidateCons = candidate.getHighestConstruction();
			if ( candidateCons != null ) {
				for (int i = 0; i < game.getPlayers().size(); i++) {
					BelotGameUser user = getUserFromFirst(i);
					if ( user == candidate ) {
						if ( i == 0 || i == 1 ) {
							return true;
						} else if ( i == 2 ) {
							BelotGameUser first = getUserFromFirst(0);
							BelotGameUser second = getUserFromFirst(1);
							// Example: if the first player selected nothing, `bestCons` is the
							// candidate's own construction and is compared only with the second
							// player's selection.
							BelotConstruction bestCons = (first.getSelectedConstruction() == null) ? candidateCons : 
									(first.getSelectedConstruction().isBetterOrSame(candidateCons) ? 
											first.getSelectedConstruction() : candidateCons);
							BelotConstruction oppCons = second.getSelectedConstruction(); 
							if ( oppCons == null ) {
								return true;
							} else if ( bestCons.isBetterOrSame(oppCons) ) {
								return true;
							}
							return false;
						} else if ( i == 3 ) {
							BelotGameUser first = getUserFromFirst(0);
							BelotGameUser second = getUserFromFirst(1);
							BelotGameUser third = getUserFromFirst(2);
							BelotConstruction bestCons = (second.getSelectedConstruction() == null) ? candidateCons : 
								(second.getSelectedConstruction().isBetterOrSame(candidateCons) ? 
										second.getSelectedConstruction() : candidateCons);
							BelotConstruction oppCons = (first.getSelectedConstruction() == null) ? third.getSelectedConstruction() : 
								(first.getSelectedConstruction().isBetterOrSame(third.getSelectedConstruction()) ? 
										first.getSelectedConstruction() : third.getSelectedConstruction());
							if ( oppCons == null ) {
								return true;
							} else if ( bestCons.isBetterOrSame(oppCons) ) {
								return true;
							}
							return false;
						} else {
							return false;
						}
					}
				}
			}
			return false;
		}

		/**
		 * Walks seats from the first player, tracking in `enemy` the last player who told a
		 * construction. `enemy` is cleared when two consecutive tellers belong to opposite sides.
		 * The candidate competes when seated second of four, when no `enemy` remains, when `enemy`
		 * is a partner, or when the candidate's construction is better than or equal to `enemy`'s
		 * selection.
		 */
		private boolean processNormalConstuctionCompleting(
				BelotGameUser candidate) {
			BelotGameUser  enemy = null;
			BelotConstruction candidateCons = candidate.getHighestConstruction();
			if ( candidateCons != null ) {
				for (int i = 0; i < game.getPlayers().size(); i++) {
					BelotGameUser user = getUserFromFirst(i);
					if ( user == candidate ) {
						if ( i == 1 && game.getPlayers().size() == 4 ) {
							return true;
						}
						if ( enemy == null ) {
							return true;
						} else {
							if ( arePartners(enemy, candidate) ) {
								return true;
							} 
							if ( candidateCons.isBetterOrSame(enemy.getSelected()) ) {
								return true;
							}
							return false;
						}
					} else {
						// A teller on the same side as the current `enemy` replaces it; a teller
						// from the other side resets it to null, so the next teller starts a fresh
						// run.
						if ( enemy == null ) {
							if ( user.hasToldConstruction() ) {
								enemy = user;
							}
						} else {
							if ( user.hasToldConstruction() ) {
								if ( arePartners(enemy, user) ) {
									enemy = user;
								} else {
									enemy = null;
								}
							}
						}
					}
				}
			}
			return false;
		}

		/**
		 * Walks seats from the first player over those with a selected construction. A partner of
		 * the current winner makes the winner's construction count and takes their place. An
		 * opponent is compared through `findBestConstruction`, and constructions of the same type
		 * first have the winner's height broadcast.
		 */
		public void processNormalConstructions() throws Exception {
			BelotGameUser winner = null;
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = getUserFromFirst(i);
				if ( user.getSelected() != null ) {
					if ( winner == null ) {
						winner = user;
					} else if ( arePartners(winner, user) ){
						// `processConstructionWinner` always returns null; the next assignment
						// makes `user` the new winner.
						winner = processConstructionWinner(winner);
						winner = user;
					} else if ( !user.getSelected().isSameType(winner.getSelected()) ) { 
						// `findBestConstruction` always returns null, so after any comparison the
						// next player with a selection starts a new comparison.
						winner = findBestConstruction(winner, user);
					} else {
						game.sendToEveryone(createShowConstructionHeight(game.getId(), winner.getSelected(), winner.getUserId()));
						winner = findBestConstruction(winner, user);
					}
				}
			}
			// The last remaining winner is counted only if it has not already been processed.
			if ( winner != null && !winner.isProcessed() ) {
				processConstructionWinner(winner);
			}
		}

		/**
		 * Returns the side's best selected construction. A later one replaces it only if it is
		 * higher, or of the same height and higher by trump.
		 */
		private BelotConstruction getHighestPairConstruction(
				BelotScore pair) {
			BelotConstruction best = null;
			for (int i = 0; i < pair.getUsers().size(); i++) {
				BelotGameUser user = (BelotGameUser)pair.getUsers().get(i);
				if ( user.getSelectedConstruction() != null ) {
					if ( best == null ) {
						best = user.getSelectedConstruction();
					} else if ( user.getSelectedConstruction().compareHeight(best) > 0 || (user.getSelectedConstruction().compareHeight(best) == 0 && user.getSelectedConstruction().isHigherByTrump(trump, best)) ) {
						best = user.getSelectedConstruction();
					}
				}
			}
			return best;
		}

		/**
		 * Counts the selected constructions of every player on the winning side, not only the best
		 * one.
		 */
		private void processPairConstructionWins(BelotScore winners) throws Exception {
			for (int i = 0; i < winners.getUsers().size(); i++) {
				BelotGameUser user = (BelotGameUser)winners.getUsers().get(i);
				if ( user.getSelectedConstruction() != null ) {
					processConstructionWinner(user);
				}
			}
		}

		/**
		 * Compares the best selected construction of each side. When a side has none, the other
		 * side's selections are counted. Greater height wins. At equal height, the higher by trump
		 * wins.
		 */
		void processBazarConstructions() throws Exception {
			BelotConstruction firstHighest = getHighestPairConstruction(game.score1);
			BelotConstruction secondHighest = getHighestPairConstruction(game.score2);
			if ( firstHighest == null ) {
				processPairConstructionWins(game.score2);
			} else if ( secondHighest == null ) {
				processPairConstructionWins(game.score1);
			} else {
				int comp = firstHighest.compareHeight(secondHighest);
				if ( comp == 0 ) {
					if ( firstHighest.isHigherByTrump(trump, secondHighest) ) {
						processPairConstructionWins(game.score1);
					} else if ( secondHighest.isHigherByTrump(trump, firstHighest) ) {
						processPairConstructionWins(game.score2);
					} else {
						// With equal height and no trump difference, the side of the first player
						// who selected a construction, walking seats from `getFirst`, wins. Both
						// sides have a selection here, so the walk ends.
						BelotGameUser user = (BelotGameUser) getFirst();
						while (true) {
							if ( user.getSelectedConstruction() != null ) {
								processPairConstructionWins(user.getScore());
								return;
							}
							user = (BelotGameUser)game.getNext(user);
						}
					}
				} else if (  comp < 0 ) {
					processPairConstructionWins(game.score2);
				} else {
					processPairConstructionWins(game.score1);
				}

			}
		}

		/**
		 * Maps an offset from the first player to a seat, wrapping around. Example: with four
		 * players and the first player in seat 2, offset 3 gives (3 + 2) % 4 = 1.
		 */
		private BelotGameUser getUserFromFirst(int ord) {
			int pos = (ord + game.getPlayerPosition(firstPlayer)) % game.getPlayers().size();
			BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(pos);
			return user;
		}

		/**
		 * Equal height lets `user` win only when higher by trump. Otherwise the winner's height
		 * and `user`'s "mladshe" notice are broadcast and the winner counts. An unequal height
		 * picks the higher one and announces the height or the notice only when `isSameHeight`
		 * still holds.
		 */
		private BelotGameUser findBestConstruction(BelotGameUser winner,
				BelotGameUser user) throws Exception {
			int comp = winner.getSelected().compareHeight(user.getSelected());
			if ( comp == 0 ) {
				if ( user.getSelected().isHigherByTrump(trump, winner.getSelected()) ) {
					winner = processConstructionWinner(user);
				} else {
					game.sendToEveryone(createShowConstructionHeight(game.getId(), winner.getSelected(), winner.getUserId()));
					game.sendToEveryone(createShowConstructionMladshe(game.getId(), user.getUserId()));
					winner = processConstructionWinner(winner);
				}
			} else if ( comp < 0 ) {
				if ( winner.getSelected().isSameHeight(user.getSelected()) ) {
					game.sendToEveryone(createShowConstructionHeight(game.getId(), user.getSelected(), user.getUserId()));
				}
				winner = processConstructionWinner(user);
			} else {
				if ( winner.getSelected().isSameHeight(user.getSelected()) ) {
					game.sendToEveryone(createShowConstructionMladshe(game.getId(), user.getUserId()));
				}
				winner = processConstructionWinner(winner);
			}
			return winner;
		}

		private static ClientMessage createShowConstructionMladshe(final long gameId, final long userId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.tellConstructionMladshe(userId);
				}
			};
		}

		/**
		 * Logs the construction as winning and broadcasts it in full, together with the bella if
		 * that player has called it.
		 */
		private BelotGameUser setWinningConstruction(BelotGameUser user) throws Exception {
			game.getCardXMLLog().addConstructionInfo(user, user.getSelected(), true);
			BelotBellaConstruction bella = user.hasBellaAndWasCalled();
			game.sendToEveryone(createShowConstruction(game.getId(), user.getSelected(), bella, user.getUserId(), true));
			return user;
		}

		/**
		 * Partners are identified by sharing the same score object, compared by reference.
		 */
		private boolean arePartners(BelotGameUser winner, BelotGameUser user) {
			return winner.getScore() == user.getScore();
		}

		/**
		 * Records and counts the construction, then always returns null, which the callers use to
		 * clear their current winner.
		 */
		private BelotGameUser processConstructionWinner(BelotGameUser winner) throws Exception {
			setWinningConstruction(winner);
			winner.calculateConstructions( game );
			return null;
		}

		private static ClientMessage createShowConstructionHeight(final long gameId, final BelotConstruction usco, final long userId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.tellConstructionHeight(userId, usco);
				}
			};
		}

		static ClientMessage createShowConstruction(final long gameId, final BelotConstruction usco, final BelotBellaConstruction bella, final long userId, final boolean full) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.tellConstruction(userId, usco, bella, full);
				}
			};
		}

		/**
		 * Called from `processWinner` once the party reports it is done.
		 */
		abstract void raspisaty(GameState state) throws Exception;
		
		/**
		 * Returns 0 when no first player is set.
		 */
		private long getFirstPlayerId() {
			long name = 0;
			if ( firstPlayer != null ) {
				name = firstPlayer.getUserId();
			}
			return name;
		}

		/**
		 * Starts from `firstPlayer`. While the current holder has no lead, each player scanned
		 * replaces it. A played card replaces the holder only when it beats the holder's card,
		 * judged with the comparator for the challenger's card.
		 */
		private BelotGameUser getPlayerWithTopCard() {
			BelotGameUser highest = firstPlayer;
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i);
				if (highest != null && highest.getLead() != null) {
					if (user.getLead() != null && user.getLead().isBetter(highest.getLead(), trump, getComparator(user.getLead())) ) {
						highest = user;
					}
				} else {
					highest = user;
				}
			}
			return highest;
		}

		private SuitComparator getComparator(Card lead) {
			if ( lead.isTrump(trump) ) {
				return TRUMP_COMPARATOR;
			}
			return NORMAL_COMPARATOR;
		}

		/**
		 * Clears the trick's first card and every player's lead.
		 */
		private void unsetPlayed() {
			firstCard = null;
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i);
				user.clearLead();
			}
		}

		/**
		 * Builds one row per player: user id, side's trick count, current lead and position
		 * counted from the first player.
		 */
		Vector getTrickNumbers() {
			Vector v = new Vector();
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i);
				Vector u = new Vector();
				u.add(new Long(user.getUserId()));
				u.add(new Integer(user.score.getTricks()));
				u.add(user.getLead());
				u.add(new Integer(user.getUserPositionNumberAfter(firstPlayer, game.getPlayersNumber())));
				v.add(u);
			}
			return v;
		}

		/**
		 * True only when every player has played in this trick; an empty player list gives true.
		 */
		boolean allUsersPlayed() {
			boolean ret = true;
			for (int i = 0; i < game.getPlayers().size(); i++) {
				BelotGameUser user = (BelotGameUser)game.getPlayers()
						.elementAt(i);
				ret &= user.played();
			}
			return ret;
		}

		public void response(GameUser user, boolean response) throws Exception {
		}
		
		public void slovo(GameUser us, int number) throws Exception {
		}

		/**
		 * Gives three cards to the subclass's chosen player. For two players it draws and
		 * broadcasts the freza. It then opens the log tags and the first move, matching `moveId`
		 * 1, sends hands and computes every player's constructions. Finally it announces the turn,
		 * and for four players it removes the trump pane from clients.
		 */
		public void start() throws Exception {
			party.giveThreeCards(getUserForVskrishka());
			if ( game.getConvention().playersNumber == 2 ) {
				createFreza();
				game.sendToEveryone(createFrezaMessage(game.getId(), freza));	
			}
			// The tags opened here are closed in `processWinner`, `processRamkiNa7`,
			// `processDoezd` and `processViezd`.
			game.openTag(6);
			game.openTag(7);
			game.saveXMLtoDB("<game_moves>");
			game.saveXMLtoDB("<move id=\"1\">");
			game.sendNewCards();
			calculateConstructions();
			sendSlovaForUser(adding);
			if ( game.getConvention().playersNumber == 4 ) {
				game.sendToEveryone(createRemoveTrumpPaneMessage(game.getId()));
			}
		}

		abstract BelotGameUser getUserForVskrishka();

		private static ClientMessage createRemoveTrumpPaneMessage(final long gameId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.removeTrump();
				}
				
			};
		}

		private void createFreza() {
			freza = party.takeCard();
			game.saveXMLtoDB("<freza>" + freza.toXML(false) + "</freza>");
		}

		private static ClientMessage createFrezaMessage(final long gameId, final Card freza) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.setFreza(freza);
				}
				
			};
		}

		void calculateConstructions() {
			Enumeration e = game.getPlayers().elements();
			while (e.hasMoreElements()) {
				BelotGameUser gameUser = (BelotGameUser) e.nextElement();
				checkAllConstruction(gameUser);
			}
		}

		/**
		 * Clears the player's constructions and rebuilds them from the current hand, so it can be
		 * called again after the hand changes, as after the seven swap.
		 */
		void checkAllConstruction(BelotGameUser gameUser) {
			gameUser.unsetConstructions();
			checkForNumbers(gameUser);
			checkForRamki(gameUser);
			checkForBella(gameUser);
		}

		private void checkForNumbers(BelotGameUser gameUser) {
			for (int i = 0; i < 4; i++) {
				checkForNumbersWithSuit(gameUser, i);
			}
		}

		/**
		 * Sorts the suit's cards in a `TreeSet` by `Card`'s natural ordering and splits them into
		 * runs of consecutive values. Each run is passed to `party.addConstruction`, single cards
		 * included. Example: values 3, 4, 5 and 7 give runs {3, 4, 5} and {7}. A suit with no
		 * cards still passes one empty set.
		 */
		private void checkForNumbersWithSuit(BelotGameUser gameUser, int i) {
			Vector vec = gameUser.getCardsFromSuit(i);
			TreeSet tree = new TreeSet();
			tree.addAll(vec);
			Vector rows = new Vector();
			TreeSet next = new TreeSet();
			Card prev = null;
			// split the sorted cards into runs of consecutive values
			for (Iterator it = tree.iterator(); it.hasNext();) {
				Card c = (Card)it.next();
				if ( prev != null && prev.value + 1 < c.value ) {
					rows.add(next);
					next = new TreeSet();
				}
				next.add(c);
				prev = c;
			}
			rows.add(next);

			for (int j = 0; j < rows.size(); j++) {
				TreeSet vector = (TreeSet)rows.elementAt(j);
				party.addConstruction(gameUser, vector);
			}
		}

		private void checkForBella(BelotGameUser gameUser) {
			for (int i = 0; i < 4; i++) {
				checkForBellaWithSuit(gameUser, i);
			}
		}

		/**
		 * Counts the trump queens and kings of one suit in the hand; exactly two add a bella
		 * construction for that suit.
		 */
		private void checkForBellaWithSuit(BelotGameUser gameUser, int suit) {
			int tot = 0;
			Vector cards = gameUser.getCards();
			for (int i = 0; i < cards.size(); i++) {
				Card card = (Card)cards.elementAt(i);
				if ( card.suit == suit && card.isTrump(trump) && (card.isQueen() || card.isKing()) ) {
					tot++;
				}
			}
			if ( tot == 2 ) {
				BelotBellaConstruction bel = new BelotBellaConstruction(suit);
				gameUser.addConstruction(bel);
			}
		}

		private void checkForRamki(BelotGameUser gameUser) {
			for (int i = 1; i <= 8; i++) {
				// The card is built only to carry a value from 1 to 8 for the comparison below.
				checkForRamkiWithValue(gameUser, new Card(i,1));			
			}
		}

		private void checkForRamkiWithValue(BelotGameUser gameUser,Card val) {
			int ret = 0;
			Vector cards = gameUser.getCards();
			for (int i = 0; i < cards.size(); i++) {
				Card card = (Card)cards.elementAt(i);
				if ( card.value == val.value ) {
					ret++;
				}
			}
			// Only a complete set of four cards with that value counts as ramki.
			if ( ret == 4 ) {
				party.addRamki( gameUser, ret, val);
			}
		}

		/**
		 * Builds a four-player test game whose messages go to the logger. Player test1 holds
		 * values 4 to 6 of suit 2 and player test4 holds values 3 to 5 of suit 1. It then runs
		 * construction detection and `processNormalConstructions` for that table.
		 */
		public static void main(String[] args) throws Exception {
			BelotConvention conv = new BelotConvention();
			conv.players = new Vector();
			conv.playersNumber = 4;
			conv.type = new TypedConventionStub("zzzz");
			BelotGame game = createDumpGame(conv);
			game.setCards(new Vector());
			BelotGameUser user1 = createDumpUser("test1", game);
			user1.addCards(new Card[]{new Card(4,2),new Card(5,2),new Card(6,2)});
			game.addPlayer(user1, 0);

			BelotGameUser user2 = createDumpUser("test2", game);
			user2.addCards(new Card[]{});
			game.addPlayer(user2, 1);
			
			BelotGameUser user3 = createDumpUser("test3", game);
			user3.addCards(new Card[]{});
			game.addPlayer(user3, 1);

			BelotGameUser user4 = createDumpUser("test4", game);
			user4.addCards(new Card[]{new Card(3,1),new Card(4,1),new Card(5,1)});
			game.addPlayer(user4, 1);

			game.score1 = new BelotPair(user1, user3, game, 13123123);
			game.score2 =new BelotPair(user2, user4, game, 13123123);

			user1.setScore(game.score1);
			user2.setScore(game.score2);
			user3.setScore(game.score1);
			user4.setScore(game.score2);
			
			
			// Seats the four players again in positions 0 to 3 after the score pairs are set.
			game.addPlayer(user1, 0);
			game.addPlayer(user2, 1);
			game.addPlayer(user3, 2);
			game.addPlayer(user4, 3);


			BelotPlayoffState state = createDumpState(game, user1, user2, new AllTrumps());
			state.firstPlayer = user1;
			Logger.log(1, "=====");
			state.adding = user1;
			state.calculateConstructions();
			user1.setConstruction(game);
			user4.setConstruction(game);
			state.processNormalConstructions();			
			
		}

		/**
		 * Test player whose timer does nothing and whose outgoing messages are written to the log.
		 */
		static BelotGameUser createDumpUser(String name, final BelotGame game) {
			BelotGameUser user = new BelotGameUser(name, null) {
				public void continueTimer() throws Exception {
				}
				public void send(ClientMessage message) throws Exception {
					Logger.log(1, "  " + getName() + ">> " + message);
				}
			};
			return user;
		}
		/**
		 * Returns a `BelotNormalPlayoffState` with stub subclass methods. Because `setAdding` is
		 * overridden to do nothing, the base constructor's call to it sends no message and starts
		 * no timer. The null selector means no slovo menu is built.
		 */
		static BelotPlayoffState createDumpState(final BelotGame game, final BelotGameUser user1, BelotGameUser user2, Trump trump) throws Exception {
			BelotParty party = new BelotParty(game, user1, false);
			BelotPlayoffState state = new BelotNormalPlayoffState(game, party, trump, user1){
				boolean isVistujushij(BelotGameUser user) {
					return false;
				}
				BelotGameUser getUserForVskrishka(){
					return null;
				}
				public void processPolubait(BelotGameUser gameUser) throws Exception {
				}
				public long getPlayer() {
					return -1;
				}
				public Order getOrder() {
					return null;
				}
				public void processPas(TrickGameUser user) {
				}
				public BelotParty getParty() {
					return this.party;
				}
				public SlovoSelector getSlovoSelector(BelotGameUser user) {
					return null;
				}
				void setAdding(BelotGameUser pl) throws Exception {
				}
			};
			return state;
		}
		
		/**
		 * Test game that logs broadcasts and stubs out snapshots, table data and card sending.
		 */
		static BelotGame createDumpGame(BelotConvention conv) throws Exception {
			BelotGame game = new BelotGame(1, conv, null, null){
				@Override
				public void sendToEveryone(ClientMessage message) throws Exception {
					Logger.log(1, "  >> " + message);
				}
				@Override
				public void prepareNewGame() throws Exception {
				}
				@Override
				public TableData getTableData() {
					return null;
				}
				@Override
				public GameSnapshot getSnapshot(User newUser) {
					return null;
				}
				@Override
				public void replaceOnlineUser(GameUser user, User replacing) {
				}
				@Override
				public void sendNewCards() throws Exception {
				}
				public void setHighestConstruction(BelotConstruction cons) {
				}
			};
			return game;
		}

		abstract void multiplyBKScores();

		/**
		 * Closes the current move and calculates the declarer's side. BK scores are multiplied,
		 * and then the party is finished with the subclass's order.
		 */
		public void processDoezd(BelotGameUser gameUser) throws Exception {
			game.saveXMLtoDB("</move>");
			game.closeTag(7);
			BelotScore score = gameUser.getScore();
			score.calculatePartyResults(getTrump(), false, false, party.isBKHasOwnValues(), party);
			BelotScore other = game.getOtherScore(score);

			multiplyBKScores();
			// If the declarer's side is over, it gets `set1001` and the other side's last-turn
			// score is cleared. Otherwise the other side is calculated and gets `set1001`, and the
			// declarer's last-turn score is cleared.
			if ( score.isPartyOver() ) {
				score.set1001();
				other.clearLastTrunScore();
			} else {
				other.calculatePartyResults(getTrump(), false, false, party.isBKHasOwnValues(), party);
				other.set1001();
				score.clearLastTrunScore();
			}
			game.sendToEveryone(createInfoMessage(game.getId(), gameUser.getUserId(), "Doezd"));
			game.finishParty(this, getOrder());

		}
		
		static ClientMessage createInfoMessage(final long gameId, final long userId, final String mess) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable)remoteUser.getTable(gameId);
					table.setUserMessage(userId, RS.getString(mess));
				}
			};
		}

		/**
		 * Like `processDoezd`, but the declarer's side is tested with `is501`. On success it gets
		 * `set501` and the other side `set1001`. Otherwise the other side is calculated and gets
		 * `set1001`, and the declarer's last-turn score is cleared.
		 */
		public void processViezd(BelotGameUser gameUser) throws Exception {
			game.saveXMLtoDB("</move>");
			game.closeTag(7);
			BelotScore score = gameUser.getScore();
			score.calculatePartyResults(getTrump(), false, false, party.isBKHasOwnValues(), party);
			BelotScore other = game.getOtherScore(score);
			if ( score.is501(game) ) {
				other.set1001();		
				score.set501();		
			} else {
				other.calculatePartyResults(getTrump(), false, false, party.isBKHasOwnValues(), party);
				other.set1001();
				score.clearLastTrunScore();
			}
			
			game.sendToEveryone(createInfoMessage(game.getId(), gameUser.getUserId(), "Viezd"));
			
			game.finishParty(this, getOrder() );
		}

		public abstract void processPolubait(BelotGameUser gameUser) throws Exception;
		public abstract void processFinallyPolubait(BelotGameUser gameUser) throws Exception;

		/**
		 * Shows the declaring side's cards to everyone outside that side and to the hidden seers.
		 * It then hands control to a `WaitForResponseState` in which the other side must answer
		 * through `BelotOtdajomResponser`, with only that side's timer running.
		 */
		public void processOtdajom(BelotGameUser gameUser) throws Exception {

			Vector v = gameUser.getScore().getUsers();
			for (int i = 0; i < v.size(); i++) {
				BelotGameUser user = (BelotGameUser) v.elementAt(i);
			
				game.sendToAllButUsers(new OpenUserCardsMessage(game.getId(), user.getPlayerCards()), v);	
				game.sendToHiddenSeers(user, new OpenUserCardsMessage(game.getId(), user.getPlayerCards()));
			}
			Responser responser = new BelotOtdajomResponser(this, gameUser);
			WaitForResponseState waitState = new WaitForResponseState(responser, game, true, true, true);
			BelotScore other = game.getOtherScore(gameUser);
			waitState.addResponding(other.getUsers());
			// All timers stop before the responding side's timer is restarted, so the declarer's
			// clock does not run while waiting.
			game.stopTimers();
			other.continueTimer();
			party.setState(waitState);
			Vector others = game.getOtherScore(gameUser).getUsers();
			game.sendToAllUsers(createOfferBelotOtdajomMessage(game.getId(), gameUser.getName()), others);
			game.sendToEveryone(createThinkingMessage(game.getId(), game.getPlayerNames(others), gameUser.getName()));
			game.sendToEveryone(createInfoAndLogMessageMessage(game.getId(), gameUser.getUserId(), "otdajom"));
			game.getCardXMLLog().addRuntimeInfo(gameUser, "otdajom");

		}
		/**
		 * Shows the thinking players together with the declarer's name on any card table.
		 */
		public static ClientMessage createThinkingMessage(final long gameId,
				final Vector playerNames, final String name) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					CardTable table = (CardTable)remoteUser.getTable(gameId);
					table.setDoomaju(playerNames, name);
				}
			};
		}
		/**
		 * Variant without a declarer name, for pref tables.
		 */
		public static ClientMessage createThinkingMessage(final long gameId,
				final Vector playerNames) {
			return new ClientMessage(){
@Override public void process(RemoteUser remoteUser) throws Exception {
                               PrefTable table = (PrefTable) remoteUser.getTable(gameId);
					table.setDoomaju(playerNames);
				}
			};
		}

		/**
		 * Same flow as `processOtdajom`, with a `BelotBeruResponser` and the "Beru" notice.
		 */
		public void processBeru(BelotGameUser gameUser) throws Exception {
			Vector v = gameUser.getScore().getUsers();
			for (int i = 0; i < v.size(); i++) {
				BelotGameUser user = (BelotGameUser) v.elementAt(i);
				game.sendToAllButUsers(new OpenUserCardsMessage(game.getId(), user.getPlayerCards()), v);
				game.sendToHiddenSeers(user, new OpenUserCardsMessage(game.getId(), user.getPlayerCards()));
			}
			Responser responser = new BelotBeruResponser(this, gameUser);
			WaitForResponseState waitState = new WaitForResponseState(responser, game, true, true, true);
			BelotScore other = game.getOtherScore(gameUser);
			waitState.addResponding(other.getUsers());
			game.stopTimers();
			other.continueTimer();
			party.setState(waitState);
			Vector others = game.getOtherScore(gameUser).getUsers();
			game.sendToAllUsers(createOfferBelotBeruMessage(game.getId(), gameUser.getName()), others);
			game.sendToEveryone(createThinkingMessage(game.getId(), game.getPlayerNames(others), gameUser.getName()));
			game.sendToEveryone(createInfoAndLogMessageMessage(game.getId(), gameUser.getUserId(), "Beru"));
			game.getCardXMLLog().addRuntimeInfo(gameUser, "Beru");

		}
		/**
		 * Shows the resource text as the player's status and also adds it to the table's runtime
		 * log.
		 */
		public static ClientMessage createInfoAndLogMessageMessage(final long gameId,
				final long user, final String message) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					PrefTable table = (PrefTable)remoteUser.getTable(gameId);
					table.setUserMessage(user, RS.getString(message));
					table.log.insertRuntimeLog(user, RS.getString(message));
				}
			};
		}
		public static ClientMessage createInfoAndLogMessageMessage(final long gameId, final long user,
												final int tricks, final String message, final boolean state, final boolean ostalnieVzjatki) {
			return new ClientMessage() {
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					PrefTable table = (PrefTable)remoteUser.getTable(gameId);
					String vzjatkaBezFinisha = RS.getString("vzjatkaBezFinisha");
					// Drops the first and last characters of the "finishVzjatok" resource and then
					// takes a two-character piece indexed by the trick count. Example: three
					// tricks take characters 6 and 7 of the trimmed text.
					String finishVzjatok = RS.getString("finishVzjatok").substring(1, RS.getString("finishVzjatok").length() - 1);
					String fullMessage = RS.getString(message) + " " + tricks + " " + vzjatkaBezFinisha + finishVzjatok.substring(tricks * 2, tricks * 2 + 2);
					String ostalnieVzjatkiMessage = RS.getString(message) + " " + RS.getString("Ostavshiesja");
					// With `state` true, `ostalnieVzjatki` selects between the full trick-count
					// message and the "Ostavshiesja" message. With `state` false, the
					// "Ostavshiesja" message is always used.
					if(state == true) {
						table.setUserMessage(user, ostalnieVzjatki == false ? fullMessage : ostalnieVzjatkiMessage);
						table.log.insertRuntimeLog(user, ostalnieVzjatki == false ? fullMessage : ostalnieVzjatkiMessage);
					}
					if(state == false) {
						table.setUserMessage(user, RS.getString(message) + " " + RS.getString("Ostavshiesja"));
						table.log.insertRuntimeLog(user, RS.getString(message) + " " + RS.getString("Ostavshiesja"));
					}
				}
			};
		}
			/**
			 * Shows the beru offer with the declarer's name on the responding side's tables.
			 */
			private static ClientMessage createOfferBelotBeruMessage(final long gameId, final String name) {
				return new ClientMessage(){
					@Override
					public void process(RemoteUser remoteUser) throws Exception {
						BelotTable table = (BelotTable) remoteUser.getTable(gameId);
						table.displayBelotBeruSlovo(name);
					}
				};
			}

			/**
			 * Shows the otdajom offer with the declarer's name on the responding side's tables.
			 */
			private static ClientMessage createOfferBelotOtdajomMessage(final long gameId, final String name) {
				return new ClientMessage(){
					@Override
					public void process(RemoteUser remoteUser) throws Exception {
						BelotTable table = (BelotTable) remoteUser.getTable(gameId);
						table.displayBelotOtdajomSlovo(name);
					}
				};
			}

		abstract public long getPlayer() ;

		public abstract Order getOrder(); 

		/**
		 * These declarations do nothing in this base state; subclasses override the ones their
		 * variant supports.
		 */
		public void processPas(TrickGameUser user){}
		public void processRekontra(BelotGameUser user){}
		public void processKontra(BelotGameUser user){}
		public void processKapo(BelotGameUser user) { }
		public void processKapoSRuki(BelotGameUser user) { }

		
		/**
		 * Clears the constructions of every player on the side opposite `gameUser`.
		 */
		public void unsetOpponentConstructions(BelotGameUser gameUser) {
			BelotScore score = game.getOtherScore(gameUser);
			Enumeration e = score.getUsers().elements();
			while (e.hasMoreElements()) {
				final BelotGameUser user = (BelotGameUser) e.nextElement();
				user.unsetConstructions();
			}
		}
		
		/**
		 * Re-announces the current turn with a beep and restarts the right timer.
		 */
		public void refreshAdding() throws Exception {
			setAdding(adding);
		}

		/**
		 * Asks every player with an uncalled bella to declare it, skipping the players of
		 * `badScore`; a null `badScore` skips nobody. The substitute is asked when someone plays
		 * instead of that player. Returns true and moves the party into a `WaitForResponseState`
		 * when anyone was asked, otherwise false.
		 */
		public boolean declareNotDeclaredBellas(BelotScore badScore, boolean isPolubait)
				throws Exception {
			Vector players = new Vector();
			Enumeration e = game.getPlayers().elements();
			while (e.hasMoreElements()) {
				BelotGameUser gameUser = (BelotGameUser) e.nextElement();
				if ( badScore == null || !badScore.getUsers().contains(gameUser) ) {
					if ( gameUser.hasBellaAndWasNotCalled() ) {
						TrickGameUser responding;  
						if ( gameUser.isPlayedBySomeone() ) {
							responding = gameUser.isPlayedByOther;								
						} else {
							responding = gameUser;
						}
						// Each asked player becomes `adding` in turn, so the last one asked holds
						// the turn and the running timer.
						setAdding((BelotGameUser) responding);
						responding.send(createAskAboutAllBellasMessage(game.getId()));
						game.sendToEveryone(createSelectingBellaMessage(game.getId(),
								gameUser.getUserId()));
						players.add(responding);
					}				
				}
			}
			if (players.size() > 0) {
				Responser resp = null; 
				// A polubait declaration uses a responser that also receives `badScore`.
				if ( isPolubait ) {
					resp = new BelotDeclareBellasPolubaitResponser(this, badScore);
				} else {
					resp = new BelotDeclareBellasResponser(this);
				}
				WaitForResponseState waitState = new WaitForResponseState(resp, game, false);
				waitState.addResponding(players);
				party.setState(waitState);
				return true;
			} else {
				return false;
			}
		}

		private static ClientMessage createAskAboutAllBellasMessage(final long gameId) {
			return new ClientMessage(){
				@Override
				public void process(RemoteUser remoteUser) throws Exception {
					BelotTable table = (BelotTable) remoteUser.getTable(gameId);
					table.offerDeclareAllBellas();
				}
			};
		}

		/**
		 * Subclasses return the player this variant treats as playing the contract.
		 */
		public abstract BelotGameUser getIgrajushij();

		/**
		 * Called by `processWinner` after the last trick to credit the extra ten to the trick
		 * winner.
		 */
		abstract void add10ForLastTrick(BelotGameUser winner);

}
