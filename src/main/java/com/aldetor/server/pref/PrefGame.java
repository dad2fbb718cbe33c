/*
 * Runs a server-side table of this card game on top of PrefTrickGame. A live deal starts by
 * finding the seat at location 0 and giving the first lead to the next player, then builds a party
 * and broadcasts a pulja snapshot. A saved deal is replayed from an XML game log by walking the
 * last deal's elements in document order and calling the same trading, lead and slovo methods used
 * during live play. Move timers and finish notices reach clients as ClientMessage objects that act
 * on the client's PrefTable. Finishing a party either happens at once or is deferred while players
 * are polled.
 */
package com.aldetor.server.pref;

import com.aldetor.ExceptionFactory;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardConvention;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.PuljaSnapshotMessage;
import com.aldetor.server.messages.ShowWidowMessage;
import com.aldetor.server.messages.ShowWidowTemporaryMessage;
import com.aldetor.server.tournaments.TournamentGame;

import java.util.HashMap;
import java.util.Vector;

public class PrefGame extends PrefTrickGame {

	/**
	 * Seat passed to createParty in beginGame. A live start sets it to the north player when the
	 * convention has more than 3 players. A replay sets it to the prikupnoj read from the log.
	 */
	public PrefGameUser tempUser;

	/**
	 * Counts raspas; zero means none. It indexes the convention's raspas option in getStartOrder
	 * and getRaspasCoeficient, and is reset to 0 on every live start.
	 */
	private int raspasNumber = 0;

	public HashMap addings = new HashMap();

	/**
	 * One-shot flag. The next finishParty call consumes it and clears it.
	 */
	private boolean wantFinishWithScore = false;

	/**
	 * State and order kept by a deferred finishParty, so that finishPartyWithSavedParameters can
	 * complete the finish later with the same arguments.
	 */
	private GameState beforeFinishState = null;

	private Order beforeFinishOrder = null;

	/**
	 * Holds -1 until set, either directly or from the log's skak_raspas_tricks element.
	 */
	private int skakTricksForRaspas = -1;

	private Vector skakPuljaAndGora = new Vector();

	private Vector skakPuljaBonusPlayers = new Vector();

	private Vector tableTricks = new Vector();

	private boolean isArbitrazh = false;

	private boolean skakPoPule = false;

	private boolean skakPoGore = false;

	public PrefGame(int p, PrefConvention con, CardGameUser u, Server server)
			throws Exception {
		super(p, con, u, server);
		addings = new HashMap();
	}

	public boolean isSkakPoPule() {
		return skakPoPule;
	}

	public void setSkakPoPule(boolean skakPoPule) {
		this.skakPoPule = skakPoPule;
	}

	public boolean isSkakPoGore() {
		return skakPoGore;
	}

	public void setSkakPoGore(boolean skakPoGore) {
		this.skakPoGore = skakPoGore;
	}

	public boolean isArbitrazh() {
		return isArbitrazh;
	}

	public void setArbitrazh(boolean arbitrazh) {
		isArbitrazh = arbitrazh;
	}

	public Vector getSkakPuljaAndGora() {
		return skakPuljaAndGora;
	}

	public void setSkakTricksForRaspas(int skakTricksForRaspas) {
		this.skakTricksForRaspas = skakTricksForRaspas;
	}

	public int getSkakTricksForRaspas() {
		return skakTricksForRaspas;
	}

	public void setSkakPuljaBonusPlayers(Vector skakPuljaBonusPlayers) {
		this.skakPuljaBonusPlayers = skakPuljaBonusPlayers;
	}

	public Vector getSkakPuljaBonusPlayers() {
		return skakPuljaBonusPlayers;
	}

	public void clearTableTricks() {
		tableTricks.clear();
	}

	public Vector getTableTricks() {
		return tableTricks;
	}

	/**
	 * Builds a game with id -1, no owner user and no server.
	 */
	public PrefGame(PrefConvention con) throws Exception {
		super(-1, con, null, null);
		addings = new HashMap();
	}

	public void stopAllTimers() throws Exception {
	}

	public boolean arePartners(GameUser first, GameUser second) {
		return false;
	}

	/**
	 * Broadcasts a single-user timer before delegating, so clients see it before the move changes.
	 * A null user is sent as user id 0, which is how finishParty clears it. The limit is hodLimit
	 * minutes in milliseconds, so a hodLimit of 2 gives 120000. A failed broadcast is only
	 * printed, and the move is still set.
	 */
	public void setPlayersMove(GameUser who) {
		try {
			sendToEveryone(showTimerForUser(getId(), who == null ? 0 : who
					.getUserId(), ((PrefConvention) getConvention()).hodLimit
					* 60 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setPlayersMove(who);
	}

	/**
	 * Sends one timer shared by several users, with their ids collected as Long. The time left is
	 * narrowed to int for the message and is also stored after the parent call.
	 */
	public void setPlayersMove(Vector who, long timeLeft) {
		try {
			Vector v = new Vector();
			for (int i = 0; i < who.size(); i++) {
				GameUser user = (GameUser) who.get(i);
				v.add(new Long(user.getUserId()));
			}
			sendToEveryone(showTimerForUsers(getId(), v, (int) timeLeft));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setPlayersMove(who, timeLeft);
		setMoveTimeLeft(timeLeft);
	}

	/**
	 * The returned message runs on the receiving client. It looks up that client's table by game
	 * id and starts the timer there.
	 */
	public static final ClientMessage showTimerForUser(final long gameId,
			final long userId, final int time) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getTable(gameId);
				table.setUserTimer(userId, time);
			}
		};
	}

	/**
	 * Does nothing if the server no longer knows the game id. Otherwise it sends every user a
	 * double timer of hodLimit minutes in milliseconds, passing the id of the user who gets no
	 * timer.
	 */
	public static final void showDoubleTimerForUser(Server server,
			final long gameId, final long userWithoutTimer) throws Exception {
		PrefGame game = (PrefGame) server.getGame(gameId);
		if (game == null)
			return;
		game.sendToAllUsers(setDoubleTimer(gameId, game.getConvention().hodLimit
				* 60 * 1000, userWithoutTimer));
	}

	public static ClientMessage setDoubleTimer(final long gameId,
			final int hodLimit, final long userWithoutTimer) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getTable(gameId);
				table.setDoubleTimer(hodLimit, userWithoutTimer);
			}
		};
	}

	private static final ClientMessage showTimerForUsers(final long gameId,
			final Vector userId, final int time) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getTable(gameId);
				table.setUserTimer(userId, time);
			}
		};
	}

	public void setWantFinishWithScore(boolean b) {
		wantFinishWithScore = b;
	}

	public int getScoreForPlayer(GameUser user) {
		return user.getPlayerResult();
	}

	/**
	 * Picks the footer number by party type. For SkakParty it is the semester number, or the count
	 * of played semesters when finishing with the current score, plus one once every seat holds a
	 * GameUser, unless the total is already 4. For example, semester 2 with a full table gives 3,
	 * while 4 stays 4. For razbojnik results it is the sum of razbojnik party counts, shown as 1
	 * on a full table that has none. A dlina_or_sdach convention sums the pulja of non-Bolvan
	 * players. Anything else shows getOriginalDeal plus one.
	 */
	public int getParameterForFooterPanel() {
		if (party instanceof SkakParty) {
			int total = ((SkakParty) party).getSemesterNumber();
			if (((SkakParty) party).wantFinishWithCurrentScore) {
				total = ((SkakParty) party).getPlayedSemestersCount();
			}
			boolean started = true;
			for (int i = 0; i < getPlayers().size(); i++) {
				Object o = getPlayers().get(i);
				if (!(o instanceof GameUser))
					started = false;
			}
			if (started && total != 4) {
				total++;
			}
			return total;
		}
		if (party instanceof RazbojnikResults) {
			int total = 0;
			boolean started = true;
			for (int i = 0; i < getPlayers().size(); i++) {
				Object o = getPlayers().get(i);
				if (o instanceof GameUser) {
					PrefGameUser user = (PrefGameUser) o;
					total += user.razbojnikParties.size();
				} else
					started = false;
			}
			if (started && total == 0)
				total = 1;
			return total;
		}
		CardConvention convention = (PrefConvention) getConvention();
		if (convention.dlina_or_sdach) {
			int total = 0;
			for (int i = 0; i < getPlayers().size(); i++) {
				Object o = getPlayers().get(i);
				if (o instanceof GameUser) {
					PrefGameUser gUser = (PrefGameUser) o;
					if (!(gUser instanceof Bolvan)) {
						total += gUser.getPulja();
					}
				}
			}
			return total;
		}
		return getOriginalDeal() + 1;
	}

	/**
	 * Beyond the first played deal this is just the played count. With 0 or 1 played, it returns 1
	 * only if some non-Bolvan player's result has moved off the starting point, which is a common
	 * gora of 20 in a FinkaParty or 0 otherwise, or a non-zero common pulja. So one played deal
	 * with nothing scored still counts as deal 0. Any seat not yet holding a PrefGameUser gives 0.
	 */
	public int getOriginalDeal() {
		int playedCount = getPlayedCount();
		if (playedCount == 0 || playedCount == 1) {
			for (SittingUser u : (Vector<SittingUser>) getPlayers()) {
				if (!(u instanceof PrefGameUser))
					return 0;
				if (u instanceof Bolvan)
					continue;
				PrefPlayerResult result = ((PrefGameUser) u).result;
				if (result.getCommonGora() != (party instanceof FinkaParty ? 20
						: 0) || result.getCommonPulja() != 0)
					return 1;
			}
			return 0;
		} else
			return playedCount;
	}

	/**
	 * Reads the deal before the last one, because the last entry is the deal being replayed. Each
	 * player element under its deal_result restores that player's stored result through fromXML.
	 * Logs with fewer than two entries are skipped. The first_lead branch reads nothing.
	 */
	private void getLastAvailableResult(XMLElement gameLog) throws Exception {
		if (gameLog.getAttributesCount() > 1) {
			XMLElement last = (XMLElement) gameLog.getAttribute(gameLog
					.getAttributesCount() - 2);
			for (int i = 0; i < last.getAttributesCount(); i++) {
				Object o = last.getAttribute(i);
				if (o instanceof XMLElement) {
					XMLElement element = (XMLElement) o;
					if (element.getTagName().equals("first_lead")) {
						for (int j = 0; j < element.getAttributesCount(); j++) {
							Object o1 = element.getAttribute(j);
							if (o1 instanceof XMLAttributeElement) {
								XMLAttributeElement attr = (XMLAttributeElement) o1;
								if (attr.getKey().equals("id")) {
								}
							}
						}
					} else if (element.getTagName().equals("deal_result")) {
						for (int j = 0; j < element.getAttributesCount(); j++) {
							Object o1 = element.getAttribute(j);
							if (o1 instanceof XMLElement) {
								XMLElement player = (XMLElement) o1;
								if (player.getTagName().equals("player")) {
									long id = -1;
									for (int k = 0; k < player
											.getAttributesCount(); k++) {
										Object o2 = player.getAttribute(k);
										if (o2 instanceof XMLAttributeElement) {
											XMLAttributeElement attr = (XMLAttributeElement) o2;
											if (attr.getKey().equals("id")) {
												id = ObjectToScalar.toLong(attr
														.getValue());
											}
										}
									}
									PrefGameUser user = getUserById(id);
									user.fromXML(player);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replays the last entry of the log, handling children strictly in document order. first_lead,
	 * prikupnoj, raspas and convention elements must come before deck, because the deck step uses
	 * them to start the game. That step calls beginGame(true), which skips the live reset and
	 * broadcast. It then reloads the previous result, clears party data, gives PasOrder to every
	 * player but the first lead in a razbojnik game, and records prikupnoj on the party. Later
	 * elements reseat players, deal hands and replay trading, discards, the contract and moves.
	 */
	public void restoreStateFromXML(XMLElement gameLog) throws Exception {
		PrefGameUser firstLead = null;
		PrefGameUser prikupnoj = null;
		XMLElement last = (XMLElement) gameLog.getAttribute(gameLog
				.getAttributesCount() - 1);
		for (int i = 0; i < last.getAttributesCount(); i++) {
			Object o = last.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("first_lead")) {
					firstLead = getUserById(ObjectToScalar.toInt(element
							.getAttribute("id")));
				} else if (element.getTagName().equals("prikupnoj")) {
					prikupnoj = getUserById(ObjectToScalar.toInt(element
							.getAttribute("id")));
				} else if (element.getTagName().equals("raspas_number")) {
					setRaspasNumber(ObjectToScalar.toInt(element
							.getAttribute("value")));
				} else if (element.getTagName().equals("skak_raspas_tricks")) {
					setSkakTricksForRaspas(ObjectToScalar.toInt(element
							.getAttribute("value")));
				} else if (element.getTagName().equals("convention_type")) {
					((PrefConvention) getConvention()).type.fromXML(element);
				} else if (element.getTagName().equals("deck")) {
					getDeck().fromXML(element);
					tempUser = prikupnoj;
					this.setFirstLead(firstLead);
					beginGame(true);
					getLastAvailableResult(gameLog);
					for (int p = 0; p < getPlayers().size(); p++) {
						PrefGameUser u = (PrefGameUser) getPlayers().get(p);
						u.unsetPartyData();
					}
					if (isRazbojnik()) {
						for (int p = 0; p < getPlayers().size(); p++) {
							PrefGameUser user = (PrefGameUser) getPlayers()
									.get(p);
							if (user != firstLead)
								user.zakaz = new PasOrder();
						}
					}
					((PrefParty) getParty()).setPrikupnoj(prikupnoj);
				} else if (element.getTagName().equals("first_cards")) {
					relocatePlayers(element);
					for (int j = 0; j < element.getAttributesCount(); j++) {
						Object o1 = element.getAttribute(j);
						if (o1 instanceof XMLElement) {
							XMLElement xmlElement = (XMLElement) o1;
							if (xmlElement.getTagName().equals("player"))
								giveFirstCardsXML(xmlElement);
						}
					}
				} else if (element.getTagName().equals("trading")) {
					doTradingXML(element);
				} else if (element.getTagName().equals("prikup")) {
				} else if (element.getTagName().equals("remove_cards")) {
					doRemoveCardsXML(element);
				} else if (element.getTagName().equals("game_contract")) {
					doTradeRound(element, -1);
				} else if (element.getTagName().equals("game_moves")) {
					doMoves(element);
				} else if (element.getTagName().equals("deal_result")) {

				}
			} else if (o instanceof XMLAttributeElement) {
				XMLAttributeElement element = (XMLAttributeElement) o;
				if (element.getKey().equals("id")) {
					int id = ObjectToScalar.toInt(element.getValue());
					setPartyNumber(id);
				}
			}
		}
		// Overrides any id attribute read above: a log holding 5 deal entries leaves the party
		// number at 5.
		setPartyNumber(gameLog.getAttributesCount());
		Logger.log(2, "restored!!!");
	}

	/**
	 * Replaces the seating with the users in the order their player elements appear, so the hands
	 * and moves that follow line up with the logged seats.
	 */
	private void relocatePlayers(XMLElement firstCards) {
		Vector pl = new Vector();
		for (int i = 0; i < firstCards.getAttributesCount(); i++) {
			Object o = firstCards.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement player = (XMLElement) o;
				if (player.getTagName().equals("player")) {
					long userId = ObjectToScalar.toLong(player
							.getAttribute("id"));
					GameUser user = null;
					user = getUserById(userId);
					pl.add(user);
				}
			}
		}
		this.setPlayers(pl);
	}

	/**
	 * Replays every player element of every move element in document order through doOneMove.
	 * Attributes on the moves element are ignored.
	 */
	private void doMoves(XMLElement node) throws Exception {
		for (int i = 0; i < node.getAttributesCount(); i++) {
			Object o = node.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("move")) {
					for (int j = 0; j < element.getAttributesCount(); j++) {
						Object o1 = element.getAttribute(j);
						if (o1 instanceof XMLElement) {
							XMLElement player = (XMLElement) element
									.getAttribute(j);
							if (player.getTagName().equals("player")) {
								doOneMove(player);
							}
						}
					}
				}
			} else if (o instanceof XMLAttributeElement) {
			}
		}
	}

	/**
	 * Each logged player action holds a card, an order or a slovo. When more than one is present,
	 * a card wins over an order and an order over a slovo. The slovo is trimmed and lower-cased,
	 * and its number is the token after the last space. "word 6" gives 6, "word x" gives -1, and a
	 * word with no space gives 0. Only the exact words agree and disagree become responses;
	 * everything else goes to slovo. An id that matches no player drops the action.
	 */
	private void doOneMove(XMLElement node) throws Exception {
		long id = -1;
		Card lead = null;
		String slovo = null;
		Order order = null;
		for (int i = 0; i < node.getAttributesCount(); i++) {
			Object o = node.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("card")) {
					lead = new Card(0);
					lead.fromXML(element);
				} else if (element.getTagName().equals("order")) {
					order = ClassCreator.createOrder(element);
				}
			} else if (o instanceof XMLAttributeElement) {
				XMLAttributeElement element = (XMLAttributeElement) o;
				if (element.getKey().equals("id")) {
					id = ObjectToScalar.toLong(element.getValue());
				} else if (element.getKey().equals("slovo")) {
					slovo = element.getValue();
				}
			}
		}
		PrefGameUser user = getUserById(id);
		if (user != null) {
			if (lead != null) {
				lead(lead, null, user, user.getUserId());
			} else if (order != null) {
				trading(user, order);
				getXmlLog().addLogRecord(user.getName(), order);
			} else if (slovo != null) {
				int number = 0;
				slovo = slovo.trim().toLowerCase();
				if (slovo.indexOf(' ') != -1) {
					int lastIndex = slovo.lastIndexOf(' ');
					String numberString = slovo.substring(lastIndex).trim();
					try {
						number = Integer.parseInt(numberString);
					} catch (Exception e) {
						number = -1;
					}
				}
				if (slovo.toLowerCase().equals("agree"))
					response(user, true);
				else if (slovo.toLowerCase().equals("disagree"))
					response(user, false);
				else
					slovo(user, number);
			}
		}
	}

	/**
	 * The discarded cards are played, with id 0, by the first player in seat order holding more
	 * than 10 cards. If nobody holds that many, the element has no effect.
	 */
	private void doRemoveCardsXML(XMLElement node) throws Exception {
		Vector cards = new Vector();
		for (int i = 0; i < node.getAttributesCount(); i++) {
			Object o = node.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("card")) {
					Card c = new Card(0);
					c.fromXML(element);
					cards.add(c);
				}
			} else if (o instanceof XMLAttributeElement) {

			}
		}
		PrefGameUser user = null;
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser gUser = (PrefGameUser) getPlayers().get(i);
			if (gUser.getCardNumber() > 10) {
				user = gUser;
				break;
			}
		}
		if (user != null) {
			for (int i = 0; i < cards.size(); i++) {
				lead((Card) cards.get(i), null, user, 0);
			}
		}
	}

	/**
	 * Clears the matching player's hand and refills it with the logged cards in order. An unknown
	 * id is ignored.
	 */
	private void giveFirstCardsXML(XMLElement node) {
		Vector cards = new Vector();
		long id = -1;
		for (int i = 0; i < node.getAttributesCount(); i++) {
			Object o = node.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("card")) {
					Card c = new Card(0);
					c.fromXML(element);
					cards.add(c);
				}
			} else if (o instanceof XMLAttributeElement) {
				XMLAttributeElement element = (XMLAttributeElement) o;
				if (element.getKey().equals("id")) {
					id = ObjectToScalar.toLong(element.getValue());
				}
			}
		}
		PrefGameUser user = getUserById(id);
		if (user != null) {
			user.cards.clear();
			for (int i = 0; i < cards.size(); i++) {
				user.addCard((Card) cards.get(i));
			}
		}
	}

	/**
	 * Passes the child's position as the round number, counting attribute children too, so only
	 * the first child is round 0. A default_order element needs the party's current state to be a
	 * PrefTradingState.
	 */
	private void doTradingXML(XMLElement node) throws Exception {
		for (int i = 0; i < node.getAttributesCount(); i++) {
			Object o = node.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("trade_round")) {
					doTradeRound(element, i);
				} else if (element.getTagName().equals("default_order")) {
					Order ord = ClassCreator.createOrder(element);
					((PrefTradingState) getParty().getState())
							.setDefaultOrder(ord);
				}
			} else if (o instanceof XMLAttributeElement) {

			}
		}
	}

	/**
	 * For each player element, reads the id and the order. An order typed not_declare is logged
	 * but not applied through trading. In round 0, only for the first child and outside razbojnik
	 * parties, the player becomes first lead, but only if the id attribute came before the order,
	 * since the user is still null otherwise. The contract replay passes -1, so it never sets
	 * first lead.
	 */
	private void doTradeRound(XMLElement node, int roundNumber)
			throws Exception {
		for (int i = 0; i < node.getAttributesCount(); i++) {
			Object o = node.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("player")) {
					Order order = null;
					TrickGameUser user = null;
					boolean needDeclare = true;
					for (int j = 0; j < element.getAttributesCount(); j++) {
						Object o1 = element.getAttribute(j);
						if (o1 instanceof XMLElement) {
							XMLElement xmlElement = (XMLElement) o1;
							if (xmlElement.getTagName().equals("order")) {
								if (xmlElement.getAttribute("type") != null
										&& xmlElement.getAttribute("type")
												.equals("not_declare"))
									needDeclare = false;
								order = ClassCreator.createOrder(xmlElement);
								boolean isRazbojnik = getParty() instanceof RazbojnikParty
										|| getParty() instanceof GusarikRazbojnikParty;
								if (!isRazbojnik && roundNumber == 0 && i == 0
										&& user != null)
									this.setFirstLead(user);
							}
						}
						if (o1 instanceof XMLAttributeElement) {
							XMLAttributeElement attributeElement = (XMLAttributeElement) o1;
							if (attributeElement.getKey().equals("id")) {
								user = getUserById(ObjectToScalar
										.toLong(attributeElement.getValue()));
							}
						}
					}
					if (needDeclare)
						trading(user, order);
					getXmlLog().addLogRecord(user.getName(), order);
				}
			}
		}
	}

	public boolean isRazbojnik() {
		return this.party instanceof RazbojnikResults;
	}

	/**
	 * Linear search over the seats. If ids repeat, the last match wins; if none matches, null is
	 * returned.
	 */
	private PrefGameUser getUserById(long id) {
		PrefGameUser user = null;
		for (int i = 0; i < getPlayers().size(); i++) {
			GameUser gUser = (GameUser) getPlayers().get(i);
			if (gUser.getUserId() == id)
				user = (PrefGameUser) gUser;
		}
		return user;
	}

	public void beginGame() throws Exception {
		beginGame(false);
	}

	/**
	 * The live path rejects empty seats, clears each player's razbojnik history, resets the raspas
	 * and party counters, and sets the first lead to the player after north. A missing north
	 * player, a missing party or a failure while setting the lead each raise their own exception.
	 * Both paths then refresh pulja names, create the party and start the parent game. Only the
	 * live path broadcasts the opening snapshot.
	 */
	private void beginGame(boolean fromXML) throws Exception {
		setLocations();
		if (!fromXML) {
			for (int i = 0; i < getPlayers().size(); i++) {
				Object o = getPlayers().get(i);
				if (o == null)
					throw new ExceptionFactory.NotPlayerException("2");
				if (o instanceof PrefGameUser) {
					PrefGameUser user = (PrefGameUser) o;
					user.razbojnikParties.clear();
					user.razbojnikResults.clear();
				}
			}

			raspasNumber = 0;
			setPartyNumber(0);

			if (((PrefConvention) getConvention()).playersNumber > 3) {
				tempUser = findNorthPlayer();
			}
			PrefGameUser north = findNorthPlayer();
			if (north == null) {
				throw new ExceptionFactory.NotPlayerException("4");
			}

			if (this.getParty() == null) {
				throw new ExceptionFactory.NotPartyException("1");
			}
			try {
				((PrefParty) this.getParty()).setFirstLead(getNext(north));
			} catch (Exception e) {
				throw new ExceptionFactory.NotGetFirstLeadException("2");
			}
		}

		updatePuljaUsers();
		createParty(this, tempUser);

		if (!fromXML) {
			PuljaSnapshot snap = this.getPulja(true);
			sendToEveryone(new PuljaSnapshotMessage(getId(), snap));
		}
		super.beginGame();
	}

	private void updatePuljaUsers() {
		Vector playerNames = getPlayerNames();
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) getPlayers().elementAt(i);
			user.updatePuljaUsers(playerNames);
		}
	}

	/**
	 * Returns one pair per seat in seat order: the location as an Integer, then the username.
	 */
	public Vector[] getLocations() {
		Vector[] arr = new Vector[getPlayers().size()];
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) getPlayers().elementAt(i);
			Vector v = new Vector();
			v.add(new Integer(user.location));
			v.add(user.getUsername());
			arr[i] = v;
		}
		return arr;
	}

	/**
	 * The north player is the one at location 0; if several match, the last one wins. Returns null
	 * when none is found, and throws if any seat is empty.
	 */
	private PrefGameUser findNorthPlayer() throws Exception {
		PrefGameUser northPlayer = null;
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) getPlayers().elementAt(i);
			if (user == null)
				throw new ExceptionFactory.NotPlayerException("3");
			if (user.location == 0)
				northPlayer = user;
		}
		return northPlayer;
	}

	/**
	 * The party builds the snapshot, which is then computed from the first seated player's side
	 * using the convention's shot value.
	 */
	public PuljaSnapshot getPulja(boolean clearLast) throws Exception {
		PuljaSnapshot snap = party.getPuljaSnapshot(clearLast);
		snap.calculate((PrefGameUser) getPlayers().get(0),
				((PrefConvention) getConvention()).shot);
		return snap;
	}

	public Order getStartOrder() {
		return ((PrefConvention) getConvention()).raspas
				.getStartOrder(raspasNumber);
	}

	public int getRaspasCoeficient() {
		return ((PrefConvention) getConvention()).raspas
				.getRaspasCoeficient(raspasNumber);
	}

	public void setBez3x(PrefGameUser user) throws Exception {
		((PrefParty) party).setBez3h(user);
	}

	/**
	 * True only when find is the first player in seat order who is visting. Returns false if
	 * nobody is visting.
	 */
	public boolean isFirstVistujushij(PrefGameUser find) {
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) getPlayers().elementAt(i);
			if (user.isVisting())
				return find == user;
		}
		return false;
	}

	/**
	 * A table counts as having a prikupnoj exactly when four players are seated.
	 */
	public boolean isPrikupnoj() {
		return getPlayers().size() == 4;
	}

	/**
	 * Inserts the Bolvan just before firstLead in seat order. firstLead must be seated, because
	 * indexOf gives -1 otherwise and the insert fails.
	 */
	public void addBolvan(Bolvan bolvan, PrefGameUser firstLead) {
		getPlayers().add(getPlayers().indexOf(firstLead), bolvan);
	}

	/**
	 * Ignores the state. It broadcasts a fresh pulja snapshot and clears the last-change marks.
	 */
	public void sendPartyResults(GameState state) throws Exception {
		sendToEveryone(new PuljaSnapshotMessage(getId(), getPulja(true)));
	}

	public long getRaspasNumber() {
		return raspasNumber;
	}

	public void setRaspasNumber(int i) {
		raspasNumber = i;
	}

	public void incRaspasNumber() {
		raspasNumber++;
	}

	public boolean isSochi() {
		return ((PrefConvention) getConvention()).isSochi();
	}

	// are 10 tricks possible on deal
	public boolean isDesjaternaja() {
		return ((PrefConvention) getConvention()).desjaternaja;
	}

	public boolean isVistZhlobskij() {
		return ((PrefConvention) getConvention()).vistZhlobskij;
	}

	public boolean isVmordu() {
		return ((PrefConvention) getConvention()).vmordu;
	}

	public boolean isOpenPrikup() {
		return ((PrefConvention) getConvention()).openPrikup;
	}

	public boolean isRazbojnikMalij() {
		return ((PrefConvention) getConvention()).razbojnikMalij;
	}

	public boolean isBez3h() {
		return ((PrefConvention) getConvention()).bez3h;
	}

	public boolean isBistrie() {
		return ((PrefConvention) getConvention()).bistrie;
	}

	public boolean isMizerBP() {
		return ((PrefConvention) getConvention()).mizerBP;
	}

	public boolean isStalingrad() {
		return ((PrefConvention) getConvention()).stalingrad;
	}

	public boolean isMizerPopolam() {
		return ((PrefConvention) getConvention()).mizerPopolam;
	}

	public boolean isPrikupNaRaspasah() {
		return ((PrefConvention) getConvention()).prikupNaRaspasah;
	}

	public boolean isZa0() {
		return ((PrefConvention) getConvention()).za0;
	}

	public boolean isVistDlinnij() {
		return ((PrefConvention) getConvention()).vistDlinnij;
	}

	public boolean isGoraNa2() {
		return ((PrefConvention) getConvention()).goraNa2;
	}

	public boolean isAnyGame() {
		return ((PrefConvention) getConvention()).anyGame;
	}

	public int getSemestr() {
		return ((PrefConvention) getConvention()).semestr;
	}

	public int getBonusi() {
		return ((PrefConvention) getConvention()).bonusi;
	}

	public boolean isOtvetstv2oj() {
		return ((PrefConvention) getConvention()).otvetstv2oj;
	}

	public boolean isRazbojnik2Vista() {
		return ((PrefConvention) getConvention()).razbojnik2Vista;
	}

	public static ClientMessage createUserSetFirstLead(final long id,
			final String name) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(id);
				table.clearLog(name);
			}
		};
	}

	/**
	 * Only acts when the convention opens the prikup. It sends the two cards, records them as the
	 * last trick in the card log, and then sends the temporary display.
	 */
	void openPrikup(Card c1, Card c2) throws Exception {
		if (isOpenPrikup()) {
			sendToEveryone(new ShowWidowMessage(getId(), c1, c2));
			getCardXMLLog().setLastTrick(
					CollectionUtils.getVector(new Card[] { c1, c2 }), this);
			sendToEveryone(new ShowWidowTemporaryMessage(getId(), c1, c2));
		}
	}

	/**
	 * Completes a finish that finishParty deferred. By now the flag is false, so the direct path
	 * runs.
	 */
	public void finishPartyWithSavedParameters() throws Exception {
		finishParty(beforeFinishState, beforeFinishOrder);
	}

	/**
	 * Always clears the move timer first. If a finish with score was requested, the state and
	 * order are stored, earlier responses are cleared, and online players are polled through
	 * GameFinishMessageFactory with a status list. The flag is then reset so the next call
	 * finishes directly.
	 */
	public void finishParty(GameState state, Order order) throws Exception {
		setPlayersMove((GameUser) null);
		if (wantFinishWithScore) {
			beforeFinishState = state;
			beforeFinishOrder = order;
			clearOperationResponses();
			Vector playerNames = getOnlinePlayerNames();
			GameFinishMessageFactory.answerForAllAfterSomeTime(this, 0, 4);
			sendToAllUsers(GameFinishMessageFactory.buildUserListWithStatusMessage(
					getId(),
					4,
					playerNames, ""));
			setWantFinishWithScore(false);
		} else
			finishParty(state, order, false);
	}

	/**
	 * Saves the finish-with-score marker XML to the database before finishing the party with its
	 * final flag set to true.
	 */
	public void finishPartyWithRasschet(GameState state, Order order)
			throws Exception {
		saveXMLtoDB(SaveUtils.getFinishWithScoreXML());
		finishParty(state, order, true);
	}

	/**
	 * Every seated player processes the order in seat order against the current party.
	 */
	public void processOrders(GameState state, Order order) throws Exception {
		for (int i = 0; i < getPlayers().size(); i++) {
			TrickGameUser user = (TrickGameUser) getPlayers().elementAt(i);
			user.processOrder(state, order, getParty());
		}
	}

	public RaspasOption getRaspas() {
		return ((PrefConvention) getConvention()).raspas;
	}

	public int getTargetPulja() {
		return ((PrefConvention) getConvention()).dlinaVista;
	}

	public boolean isRaspasi() {
		return raspasNumber > 0;
	}

	public Vector getPlayerNamesWithoutBolvan() {
		return ((PrefParty) party).getPlayerNamesWithoutBolvan();
	}

	/**
	 * Sends the client's table the final results. A tour id of -1 is used when there is no
	 * tournament game.
	 */
	public static ClientMessage createFinishGameMessage(final long id,
			final Vector vec, final PuljaSnapshot rec, final Vector plays,
			final Vector moneyTransf, final TournamentGame game) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(id);
				table.finishGame(vec, rec, plays, moneyTransf, game == null ? -1
						: game.getTourId());
			}
		};
	}
}
