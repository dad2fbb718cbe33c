/*
 * Holds the settings of a Bura game convention, converts them to and from a flat list of option
 * elements, and builds the server game, the game user and the client table for it. toXML writes
 * each field as an option element and appends the parent's options. fromXML lets the parent read
 * first and then picks out the options it knows by name. fillSubWindow builds labelled records for
 * display and shows some of them only when money play or doubling is on. The rest are accessors
 * and small overrides, several of which do nothing.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.bura.BuraPlayer;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class BuraConvention extends Convention {
	/**
	 * Values of m_matchType: getDescriptor and getGameDescription treat 0 as single parties and 1
	 * as a series.
	 */
	public static final int GAME_TYPE_PARTIES = 0;
	public static final int GAME_TYPE_SERIES = 1;

	private boolean molodkaOutOfTurn = false;
	private int wrongDoezd = 1;

	@Override
	public String toXML(boolean fromSuper) {
		String xml = "";
		if (!fromSuper) {
			xml += "<option name=\"convention_type_id\" value=\"9\" />";
		}
		// Values are joined by string conversion, so the defaults give molodka "false",
		// wrong_doezd "1", max_dave "2" and game_price "0.0"; parties writes partiesCount.value.
		xml += "<option name=\"molodka\" value=\"" + molodkaOutOfTurn + "\" />" +
				"<option name=\"wrong_doezd\" value=\"" + wrongDoezd + "\" />" +
				"<option name=\"tuzovaja_bura\" value=\"" + tuzovajaBura + "\" />" +
				"<option name=\"dave\" value=\"" + dave + "\" />" +
				"<option name=\"max_dave\" value=\"" + maxDave + "\" />" +
				"<option name=\"is_money_game\" value=\"" + isMoneyGame + "\" />" +
				"<option name=\"game_price\" value=\"" + gamePrice + "\" />" +
				"<option name=\"match_type\" value=\"" + m_matchType + "\" />" +
				"<option name=\"parties\" value=\"" + partiesCount.value + "\" />" +
				"<option name=\"time_limit\" value=\"" + partyTimeLimit + "\" />";
		// The parent's options follow this class's options, and true marks the call as coming from
		// a subclass.
		return xml + super.toXML(true);
	}

	@Override
	public void fromXML(XMLElement parsed) {
		// The parent reads its own fields first; this loop then scans the same element's children.
		super.fromXML(parsed);
		for (int i = 0; i < parsed.getAttributesCount(); i++) {
			Object o = parsed.getAttribute(i);
			// Only child elements tagged option with a known name are applied; anything else
			// leaves the matching field at its current value.
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;

				if (element.getTagName().equals("option")) {
					if (element.getAttribute("name").equals("molodka")) {
						molodkaOutOfTurn = ObjectToScalar.toBoolean(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("wrong_doezd")) {
						wrongDoezd = ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("tuzovaja_bura")) {
						tuzovajaBura = ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("dave")) {
						dave = ObjectToScalar.toBoolean(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("max_dave")) {
						maxDave = ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("is_money_game")) {
						isMoneyGame = ObjectToScalar.toBoolean(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("game_price")) {
						gamePrice = ObjectToScalar.toDouble(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("match_type")) {
						m_matchType = ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("parties")) {
						// The parsed count is wrapped in a new PartiesOption, which replaces the
						// existing object.
						partiesCount = new PartiesOption(ObjectToScalar.toInt(element.getAttribute("value")));
					} else if (element.getAttribute("name").equals("time_limit")) {
						partyTimeLimit = ObjectToScalar.toInt(element.getAttribute("value"));
					}
				}
			}
		}
	}

	@Override
	public AbstractGame createGame(GameUser thisUser, Server server, HasLocation pLocation) throws Exception {
		// thisUser must be a BuraGameUser, such as one made by createGameUser, or the cast fails;
		// hall and room ids are then copied from the location.
		BuraGame game = new BuraGame(-1, this, (BuraGameUser) thisUser, server);
		game.setHallId(pLocation.getHallId());
		game.setRoomId(pLocation.getRoomId());
		return game;
	}

	@Override
	public GameUser createGameUser(String username, User user) {
		return new BuraGameUser(username, user);
	}

	@Override
	public String getHelpUrl() {
		return "http://www.cardhall.example/support/?id=215";
	}

	@Override
	public Table createPlayerTable(final long pGameId, final RemoteUser rem, Vector pla, long creator, Component glass, int pos) throws Exception {
		// The local player is built from the remote user's id, nick and status at seat pos, and is
		// then linked both ways with the table: it gets the table, and the table is added as one
		// of its panels.
		BuraPlayer user = new BuraPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true), this.playersNumber, rem);
		final BuraTable game = new BuraTable(pGameId, rem, this, pla, user, creator, glass);
		user.setTable(game);
		user.addPanel(game);

		return game;
	}

	@Override
	public void fillSubWindow(JPanel textPane) {
		// Index 1 to 3 of wins gives single, double and triple win text for tuzovajaBura and
		// wrongDoezd; an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		String[] wins = {"", RS.getString("single win"), RS.getString("double win"), RS.getString("triple win")};
		final BuraConvention convention = this;
		// Every record is shown through type, so type must be set before this is called.
		ConventionInvisibleOptions conv = convention.type;
		ConventionRecord conventionName = new ConventionRecord(RS.getString("Convention Name:"), RS.getString((convention).conventionName),
				1);
		ConventionRecord playersNumber = new ConventionRecord(RS.getString("Players number:"), (convention).playersNumber, 2);
		// m_matchType indexes BuraConventionPanel.gameNames, so it must be a valid index there.
		ConventionRecord matchType = new ConventionRecord(RS.getString("Vid:"), BuraConventionPanel.gameNames[convention.m_matchType],
				47);
		ConventionRecord nadengi = new ConventionRecord(RS.getString("Na dengi:"), ConventionSubWindow.getDaNet(convention.isMoneyGame()),
				5);
		ConventionRecord ratingLimit = new ConventionRecord(RS.getString("Ogranichenie po reitingu:"), ConventionSubWindow.getDaNet(convention.ratingLimit),
				8);
		ConventionRecord ratingGame = new ConventionRecord(RS.getString("Rating game:"), ConventionSubWindow.getDaNet(convention.igraNaRating),
				99);
		ConventionRecord otkrito = new ConventionRecord(RS.getString("Pri otkritih kartah:"), ConventionSubWindow.getDaNet(convention.otkritoeNabljudenie),
				9);
		ConventionRecord individ = new ConventionRecord(RS.getString("Individualjnoe:"), ConventionSubWindow.getDaNet(convention.individualjnoeNabljudenie),
				10);
		ConventionRecord zakrito = new ConventionRecord(RS.getString("Closed supervision:"), ConventionSubWindow.getDaNet(convention.zakritoeNabljudenie),
				1001);
		ConventionRecord zamena = new ConventionRecord(RS.getString("Zamena:"), ConventionSubWindow.getDaNet(convention.zamena),
				32);
		ConventionRecord gameSave = new ConventionRecord(RS.getString("Game save:"), ConventionSubWindow.getDaNet(convention.isGameSave()),
				-1);
		// moneyGameType selects the price header; this record is built even when it is not shown,
		// so the index must be valid for every game.
		ConventionRecord cenaVista = new ConventionRecord(RS.getString(BuraConventionPanel.MONEY_GAME_HEADERS[moneyGameType]), MoneyFormat.format(convention.gamePrice()),
				6);

		ConventionRecord dave = new ConventionRecord(RS.getString("Dave:"), ConventionSubWindow.getDaNet(convention.dave),
				411);
		ConventionRecord maxdouble = new ConventionRecord(RS.getString("MaxDoubleTo:"), String.valueOf(convention.maxDave),
				57);
		ConventionRecord partyLimit = new ConventionRecord(RS.getString("Limit na partiju:"), (convention).partyTimeLimit,
				412);
		ConventionRecord molodka = new ConventionRecord(RS.getString("Molodka out of turn:"), ConventionSubWindow.getDaNet(convention.isMolodkaOutOfTurn()),
				-1);
		ConventionRecord tuzovajaBura = new ConventionRecord(RS.getString("Tuzovaja bura win:"), wins[convention.getTuzovajaBura()],
				-1);
		ConventionRecord wrongDoezd = new ConventionRecord(RS.getString("Wrong doezd:"), wins[convention.getWrongDoezd()],
				-1);
		// The order is fixed: 15 records always show, cenaVista and gameSave show only for money
		// games, and maxdouble only when dave is on, so a money game with doubling shows all 18.
		conv.show(conventionName, textPane);
		conv.show(playersNumber, textPane);
		conv.show(matchType, textPane);
		conv.show(nadengi, textPane);
		if (convention.isMoneyGame()) {
			conv.show(cenaVista, textPane);
		}
		conv.show(ratingLimit, textPane);
		conv.show(ratingGame, textPane);
		conv.show(otkrito, textPane);
		conv.show(individ, textPane);
		conv.show(zakrito, textPane);
		conv.show(zamena, textPane);
		if (convention.isMoneyGame()) {
			conv.show(gameSave, textPane);
		}
		conv.show(dave, textPane);
		if (convention.dave) {
			conv.show(maxdouble, textPane);
		}
		conv.show(partyLimit, textPane);
		conv.show(molodka, textPane);
		conv.show(tuzovajaBura, textPane);
		conv.show(wrongDoezd, textPane);
	}

	@Override
	public double gamePrice() {
		return gamePrice;
	}

	@Override
	public ConventionDescriptor getDescriptor(int param) {
		// Any match type other than the two constants yields null, so callers must handle a null
		// descriptor.
		if (this.getMatchType() == GAME_TYPE_PARTIES) {
			return new ConventionDescriptor("1 party", new String[0]);
		} else if (this.getMatchType() == GAME_TYPE_SERIES) {
			return new ConventionDescriptor("Series", new String[0]);
		}
		return null;
	}

	@Override
	public String getGameDescription() {
		if (this.getMatchType() == GAME_TYPE_PARTIES) {
			return "Single games";
		} else if (this.getMatchType() == GAME_TYPE_SERIES) {
			return "Series of games";
		}
		// Unknown match types give empty text rather than null.
		return "";
	}

	@Override
	public boolean isMoneyGame() {
		return isMoneyGame;
	}

	@Override
	public void restart() {

	}

	@Override
	public void setGamePrice(double newPrice) {
		this.gamePrice = newPrice;

	}

	@Override
	public void setMoneyGame(boolean is) {
		this.isMoneyGame = is;
	}

	/**
	 * Defaults: single parties, no doubling, a doubling cap of 2, a party time limit of 15, and no
	 * money at a price of 0.
	 */
	private int m_matchType = GAME_TYPE_PARTIES;
	private boolean dave = false;
	private int maxDave = 2;

	/**
	 * One party by default; fromXML replaces this object rather than changing it.
	 */
	private PartiesOption partiesCount = new PartiesOption(1);
	private int partyTimeLimit = 15;

	private boolean isMoneyGame = false;
	private double gamePrice = 0;

	/**
	 * Any int is accepted, but only GAME_TYPE_PARTIES and GAME_TYPE_SERIES are recognised
	 * elsewhere in this class.
	 */
	public void setMatchType(int type) {
		m_matchType = type;
	}

	public int getMatchType() {
		return m_matchType;
	}

	public PartiesOption getPartiesCount() {
		return partiesCount;
	}

	public void setPartiesCount(PartiesOption partiesCount) {
		this.partiesCount = partiesCount;
	}

	public int getPartyTimeLimit() {
		return partyTimeLimit;
	}

	public void setPartyTimeLimit(int partyTimeLimit) {
		this.partyTimeLimit = partyTimeLimit;
	}

	public boolean isDave() {
		return dave;
	}

	public void setDave(boolean dave) {
		this.dave = dave;
	}

	public int getMaxDave() {
		return maxDave;
	}

	public void setMaxDave(int maxDave) {
		this.maxDave = maxDave;
	}

	public boolean isMolodkaOutOfTurn() {
		return molodkaOutOfTurn;
	}

	public void setMolodkaOutOfTurn(boolean molodkaOutOfTurn) {
		this.molodkaOutOfTurn = molodkaOutOfTurn;
	}

	/**
	 * Defaults to 1, which fillSubWindow shows as a single win.
	 */
	private int tuzovajaBura = 1;

	public int getTuzovajaBura() {
		return tuzovajaBura;
	}

	public void setTuzovajaBura(int tuzovajaBura) {
		this.tuzovajaBura = tuzovajaBura;
	}

	public int getWrongDoezd() {
		return wrongDoezd;
	}

	public void setWrongDoezd(int wrongDoezd) {
		this.wrongDoezd = wrongDoezd;
	}

	@Override
	public void updateTableConvention(Table table) {

	}

	@Override
	public int getBetTypeId() {
		// The point-price bet type is returned whatever isMoneyGame is.
		return BetTypes.POINT_PRICE;
	}

	/**
	 * Sets the index fillSubWindow uses to pick the price header from
	 * BuraConventionPanel.MONEY_GAME_HEADERS.
	 */
	public void setMoneyGameType(int moneyGameType) {
		this.moneyGameType = moneyGameType;

	}
}
