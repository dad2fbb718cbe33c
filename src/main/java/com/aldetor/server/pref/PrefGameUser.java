/*
 * Holds one player's state for the current deal and the running game: the contract in zakaz,
 * tricks taken, planned tricks, a rest-tricks flag, the razbojnik order history with each order's
 * result, and a PrefPlayerResult score sheet. Most scoring methods forward to that score sheet,
 * which initialize creates from both constructors and which restart builds again. Bidding goes
 * through setOrder, which broadcasts each accepted order to the table and logs it. After play,
 * processOrder hands control to the contract's own process method, and processNumberOrder settles
 * a numeric contract into pulja or gora. toXML and fromXML save and restore these fields as
 * option, razbojnik_parties and result elements on top of the superclass data.
 */
package com.aldetor.server.pref;

import com.aldetor.server.GameUser;
import com.aldetor.server.User;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.OpenUserCardsMessage;
import com.aldetor.server.messages.UserTradingMessage;

import java.util.HashMap;
import java.util.Vector;

public class PrefGameUser extends TrickGameUser {
    /**
     * Score sheet for this player; restart replaces it, and getLastResult and getCurrentResult
     * both hand out this same object.
     */
    public PrefPlayerResult result = null;
    /**
     * toXML looks up each order listed here in razbojnikResults and unboxes the value, so every
     * order in this list needs an entry in that map.
     */
    public Vector razbojnikParties = new Vector();
    public HashMap razbojnikResults = new HashMap();
    private int tricks = 0;
    /**
     * Starts at -1 and is changed in this class only by fromXML; getRating returns it as is.
     */
    private int rating = -1;
    private int planiruemieVzjatki = 0;
    private boolean ostalnieVzjatki = false;

	/**
	 * Passes 10 to TrickGameUser, then builds the score sheet for the id that getUserId returns.
	 */
	public PrefGameUser(String name, User user) {
		super(name, user, 10);
		initialize(getUserId());
	}

	/**
	 * Delegates to the score sheet, so result must be set; both constructors set it.
	 */
	public int getPlayerResult() {
		return result.getCommonLastTotal();
	}

	/**
	 * With sup false a type option is added; the superclass part is always produced with true and
	 * placed before this class's elements.
	 */
	public String toXML(boolean sup) {
		String ret =
			"<option name=\"tricks\" value=\"" + tricks + "\" />"
				+ "<option name=\"rating\" value=\"" + rating + "\" />"
				+ "<option name=\"planned_tricks\" value=\""
				+ planiruemieVzjatki
				+ "\" />"
				+ "<option name=\"rest_tricks\" value=\""
				+ ostalnieVzjatki
				+ "\" />";
		if (!sup) {
			ret = ret + "<option name=\"type\" value=\"5\" />";
		}

		ret = ret + "<razbojnik_parties>";

		// The int result declared in this loop hides the field only inside the loop body, so the
		// result element below still writes the PrefPlayerResult.
		for (int i = 0; i < razbojnikParties.size(); i++) {
			NumberOrder o = (NumberOrder) razbojnikParties.get(i);
			int result = ((Integer) razbojnikResults.get(o)).intValue();
			ret =
				ret
					+ "<record><order>"
					+ o.toXML(false)
					+ "</order><result value=\""
					+ result
					+ "\" /></record>";
		}

		ret = ret + "</razbojnik_parties>";

		ret = ret + "<result>" + result.toXML(false) + "</result>";
		return super.toXML(true) + ret;
	}

	/**
	 * Loads superclass data first, then scans the child elements; unknown tags and option names
	 * are skipped, so absent values keep their current ones.
	 */
	public void fromXML(XMLElement el) {
		super.fromXML(el);
		for (int i = 0; i < el.getAttributesCount(); i++) {
			Object o = el.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement e = (XMLElement) o;
				if (e.getTagName().equals("option")) {
					if (e.getAttribute("name").equals("tricks")) {
						tricks = ObjectToScalar.toInt(e.getAttribute("value"));
					} else if (e.getAttribute("name").equals("rating")) {
						rating = ObjectToScalar.toInt(e.getAttribute("value"));
					} else if (e.getAttribute("name").equals("planned_tricks")) {
						planiruemieVzjatki = ObjectToScalar.toInt(e.getAttribute("value"));
					} else if (e.getAttribute("name").equals("rest_tricks")) {
						ostalnieVzjatki = ObjectToScalar.toBoolean(e.getAttribute("value"));
					}
				} else if (e.getTagName().equals("razbojnik_parties")) {
					// Records are appended to the existing razbojnik list and map rather than
					// replacing them, and a record with no result child stores 0.
					for (int j = 0; j < e.getAttributesCount(); j++) {
						Object oo = e.getAttribute(j);
						if (oo instanceof XMLElement) {
							XMLElement recordElement = (XMLElement) oo;
							if (recordElement.getTagName().equals("record")) {
								Order ord = null;
								int res = 0;
								for (int k = 0; k < recordElement.getAttributesCount(); k++) {
									Object part = recordElement.getAttribute(k);
									if (part instanceof XMLElement) {
										XMLElement partElement = (XMLElement) part;
										if (partElement.getTagName().equals("order")) {
											ord = ClassCreator.createOrder(partElement);
										} else if (partElement.getTagName().equals("result")) {
											res = ObjectToScalar.toInt(partElement.getAttribute("value"));
										}
									}
								}
								razbojnikParties.add(ord);
								razbojnikResults.put(ord, new Integer(res));
							}
						}
					}
				} else if (e.getTagName().equals("result")) {
					// Loads into the existing score sheet instead of creating a new one.
					result.fromXML(e);
				}
			} else if (o instanceof XMLAttributeElement) {
				XMLAttributeElement ele = (XMLAttributeElement) o;
			}
		}
	}

    /**
     * Creates a fresh score sheet for userId, then runs addStartingGora.
     */
    private void initialize(long userId) {
        result = new PrefPlayerResult(userId);
        addStartingGora();
    }

    public void addStartingGora() {
    }
    /**
     * Builds a player with no User attached, then sets the contract and trick count and adds a
     * vist entry for each element of players; updateUsers casts each one to ClientGameUser.
     */
    public PrefGameUser(String userName, Vector players, int tricksNumber, Order ord) {
        this(userName, null);

        zakaz = ord;

        setTricks(tricksNumber);

        result.updateUsers(players);
    }

    /**
     * With no contract nothing happens; otherwise the contract's own process method decides how
     * this player is scored.
     */
    public void processOrder(GameState gameState, Order o, GameParty party) throws Exception {
        if (zakaz != null) {
            zakaz.process(gameState, this, party);
        }
    }

    /**
     * Returns how many tricks short of the ordered number the player is, never a negative value:
     * ordered 7 with 5 taken gives tot = 5 - 7 = -2, so 2 is returned, while 8 taken gives 0.
     * zakaz must be a NumberOrder or the cast fails.
     */
    public int getNedobor() {
        NumberOrder nord = (NumberOrder) zakaz;
        int tot = getTricks() - nord.number;
        if (tot >= 0) {
            return 0;
        }

        return -tot;
    }

    public void addVisti(long addedId, int number) {
        result.addVisti(addedId, number);
    }

    public void addGora(int number) {
        result.addGora(number);
    }

    /**
     * Forwards to the party, passing this player both as player and as gamer.
     */
    void addPulja(int number, PrefParty party, int ktoVzyal) {
        party.addPulja(this, result, number, this);
    }

    /**
     * Sets the trick count to the ordered number; zakaz must be a NumberOrder.
     */
    public void setTricksAsOrdered() {
        NumberOrder nord = (NumberOrder) zakaz;

        setTricks(nord.number);
    }

    /**
     * Maps the ordered number to a count: 6 gives 4, 7 gives 2, and any other number gives 1.
     */
    public int getVistNumber() {
        NumberOrder nord = (NumberOrder) zakaz;
        if (nord.number == 6) {
            return 4;
        } else if (nord.number == 7) {
            return 2;
        } else {
            return 1;
        }
    }

    public void updatePuljaUsers(Vector appeared) {
        result.updateUsers(appeared);
    }

    /**
     * Clears the contract and the trick count before the superclass clears its own deal data;
     * planned tricks and the rest-tricks flag are kept.
     */
    public void unsetPartyData() {
        zakaz = null;
        tricks = 0;

        super.unsetPartyData();
    }

    public boolean isVisting() {
        if (zakaz instanceof VistOrder) {
            return true;
        }
        return false;
    }

    /**
     * A PasOrder is stored but the method returns false, so it is neither broadcast nor logged.
     * Any other order must compare at least equal to prevOrder. A MizerBPOrder is then accepted
     * only while the current contract is a MizerOrder, and a MizerOrder only if isWasTrading is
     * false. An accepted order replaces zakaz, goes to every player as a UserTradingMessage, and
     * is written to the card XML log.
     */
    public boolean setOrder(Order order, Order prevOrder, PrefGame game) throws Exception {
        boolean ret = false;
        if (order instanceof PasOrder) {
            zakaz = order;
        } else if (order.compare(prevOrder) >= 0) {
            // Tested before MizerOrder, so an order that matches both types follows only this
            // rule.
            if (order instanceof MizerBPOrder) {
                if (zakaz instanceof MizerOrder) {
                    ret = true;
                }
            } else if (order instanceof MizerOrder) {
                if (!isWasTrading()) {
                    ret = true;
                }
            } else {
                ret = true;
            }
        }

        if (ret) {
            zakaz = order;
            game.sendToEveryone(new UserTradingMessage(game.getId(), getUserId(), zakaz));
            game.getCardXMLLog().addTradeOrderInfo(this, zakaz);
        }

        return ret;
    }

    /**
     * True for a MizerOrder that is not a MizerBPOrder, and false when there is no contract.
     */
    public boolean isMizer() {
        return zakaz instanceof MizerOrder && !(zakaz instanceof MizerBPOrder);
    }

    /**
     * Takes the other player's card Vector object itself and gives that player a new empty Vector,
     * so the cards move rather than get copied; this player's previous Vector is dropped.
     */
    public void changeCardsWith(PrefGameUser player) {
        cards = player.cards;
        player.clearCards();
    }

    private void clearCards() {
        cards = new Vector();
    }

    public void addAllVisti(int lastNedobor) {
        result.addAllVisti(lastNedobor);
    }

    public void startNewSemestr() {
        result.startNewSemestr();
    }

    public PrefPlayerResult getLastResult() {
        return result;
    }

    public void addRazbojnikParty(NumberOrder currentOrder) {
        razbojnikParties.add(currentOrder);
    }

    public void addRazbojnikResult(NumberOrder currentOrder, int res) {
        razbojnikResults.put(currentOrder, new Integer(res));
    }

    public void setZhlobskij(PrefParty currentParty) {
        currentParty.setZhlobskij(true);
    }

    /**
     * Resets to a fresh start: location -1, a newly built score sheet for the same user id, and
     * zero tricks. Code that took the old sheet through getLastResult still holds the old data.
     */
    public void restart() {
        super.restart();

        location = -1;

        long uid = super.getUserId();

        result = null;

        initialize(uid);

        tricks = 0;
    }

    public void renameUser(GameUser user, long to) {
        renameUser(user.getUserId(), to);
    }

    public void renameUser(long from, long to) {
        result.renameVist(from, to);
    }

    /**
     * A made contract adds getSigrannaja to pulja through the party. For a short contract, an
     * order of 8 with 6 tricks taken has a shortfall of 2, so gora grows by 2 times
     * getNedobrannajaIgra and the state receives 2 through setNedobrannieVzjatki. gameState must
     * be a PrefState and party a PrefParty, and statistics log the success or failure either way.
     */
    public void processNumberOrder(GameState gameState, NumberOrder order, GameParty party) {
        PrefState state = (PrefState) gameState;
        PrefGameUser player = this;

        if (player.getTricks() >= order.number) {
            player.addPulja(order.getSigrannaja(), (PrefParty) party, 3);

            ((PrefParty) party).getGame().getStatistics().logContractOK(player);
        } else {
            player.addGora(order.getNedobrannajaIgra() * (order.number - player.getTricks()));

            state.setNedobrannieVzjatki(order.number - player.getTricks());

            ((PrefParty) party).getGame().getStatistics().logContractFail(player);
        }
    }

    /**
     * Broadcasts this player's cards before setting the open flag, so the flag is set only if
     * sending did not throw.
     */
    public void openCardsToAll(PrefGame game) throws Exception {
        game.sendToEveryone(new OpenUserCardsMessage(game.getId(), getPlayerCards()));
        isCardsOpen = true;
    }

    public void setTricks(int zak) {
        tricks = zak;
    }

    public int getTricks() {
        return tricks;
    }

    public void setPlaniruemieVzjatki(int vzjatki) {
        planiruemieVzjatki = vzjatki;
    }

    public int getPlaniruemieVzjatki() {
        return planiruemieVzjatki;
    }

    public void setOstalnieVzjatki(boolean ostatki) {
        ostalnieVzjatki = ostatki;
    }

    public boolean getOstalnieVzjatki() {
        return ostalnieVzjatki;
    }

    public int getCommonLastTotal() {
        return result.getCommonLastTotal();
    }

    public void updateTotal(int total) {
        result.updateTotal(total);
    }

    public int getPulja() {
        return result.getPulja();
    }

    public int getGora() {
        return result.getGora();
    }

    public PrefPlayerResult getCurrentResult() {
        return result;
    }

    /**
     * zakaz must be a MizerOrder; the order itself decides, using this player.
     */
    public boolean isNotPopolamAndIsWon() {
        return ((MizerOrder) zakaz).isNotPopolamAndIsWon(this);
    }

    /**
     * Reads the running totals straight from the score sheet's gora and pulja entries, unlike
     * getGora and getPulja, which return the last values.
     */
    public int getTotalGora() {
        return result.gora.getCommonLastTotal();
    }

    public int getTotalPulja() {
        return result.pulja.getCommonLastTotal();
    }

    public int getRating() {
        return rating;
    }

    public void clearCardsOpenFlag() {
        isCardsOpen = false;
    }
}
