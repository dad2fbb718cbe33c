/*
 * Holds the rule settings for one belot table, gives them to and reads them from a flat XML list
 * of option elements, and builds the belot game, player table and game-user objects that use them.
 * toXML writes the convention type id, then the superclass output, then one option per field.
 * fromXML reads back each of those option names after letting the superclass parse first.
 * fillSubWindow turns the same fields into labelled rows, and the two static tournament methods
 * overwrite a fixed subset of fields in place.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotPlayer;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CardConvention;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Public fields are read and written directly by callers and by the tournament presets below, so
 * nothing checks their ranges; any value set here is what toXML sends.
 */
public final class BelotConvention extends CardConvention {

	/**
	 * The frames-8 constants, the take-option constants and the price constants reuse the values 1
	 * to 3, so an int field's meaning depends on which field holds it, not on the number alone.
	 */
	public static final int KAK_7KI = 1;

	public static final int CANCEL_OPPONENT_CONSTRUCTION = 2;

	public static final int NET = 3;

	public static final int BERU_OPPI = 1;

	public static final int BERU_BTTT = 2;

	public static final int BERU_NET = 3;

	/**
	 * Values for pas3 start at 31, so they cannot be mixed up with the 1-to-3 groups above.
	 */
	public static final int PAS3_DA = 31;

	public static final int PAS3_NET = 32;

	public static final int PAS3_OBJAZON = 33;

	/**
	 * These are the possible moneyGameType values, which also index
	 * BelotConventionPanel.MONEY_GAME_HEADERS in fillSubWindow.
	 */
	public static final int MATCH_PRICE = 1;

	public static final int PARTY_PRICE = 2;

	public static final int POINT_PRICE = 3;

	/**
	 * These values index BelotConventionPanel.gameNames in fillSubWindow, so any new type needs an
	 * entry there too.
	 */
	public static final int GAME_TYPE_PARTIES = 0;

	public static final int GAME_TYPE_MATCHES = 1;

	public static final int GAME_TYPE_MATCHES_SCORE = 2;

	public int game_type = GAME_TYPE_PARTIES;

	public boolean mars = true;

	public boolean doezd = true;

	public boolean viezd = false;

	public boolean polubait = false;

	public boolean kapo = false;

	/**
	 * Holds KAK_7KI, CANCEL_OPPONENT_CONSTRUCTION or NET; getRamki8Value shows any other number as
	 * NET.
	 */
	public int ramki8 = KAK_7KI;

	/**
	 * Shown in fillSubWindow only when dave is true.
	 */
	public int maxDoubleTo = 4;

	public boolean vk = false;

	public boolean ramki7 = true;

	/**
	 * Holds one of the PAS3_ constants; getPasiValue shows any value that is neither DA nor NET as
	 * the third label.
	 */
	public int pas3 = PAS3_DA;

	public boolean vistKonstr = false;

	public boolean dave = false;

	/**
	 * The classic tournament preset sets this to 30 and the deberc preset to 20.
	 */
	public int partyLimit = 30;

	public boolean cleanGame = false;

	/**
	 * Only value is written and read back; fromXML replaces the whole object rather than changing
	 * it.
	 */
	public PartiesOption matches = new PartiesOption(1);

	public int beru = BERU_OPPI;

	/**
	 * Written as vkRange.value but shown in fillSubWindow through toString.
	 */
	public PartiesOption vkRange = new PartiesOption(17);

	public static final int DEBERC_301 = 1;

	public static final int DEBERC_501 = 2;

	/**
	 * fillSubWindow shows 1 as 301 and every other value as 501.
	 */
	public int debercMaxScore = DEBERC_501;

	/**
	 * The inherited money type starts as POINT_PRICE, which getBetTypeId then returns unless
	 * fromXML or a caller changes it.
	 */
	public BelotConvention() {
		moneyGameType = POINT_PRICE;
	}

	@Override
	public String toXML(boolean fromSuper) {
		// Whatever fromSuper is, the superclass is called with true. Booleans are written as true
		// or false and ints as decimal text, which is the form fromXML turns back into fields
		// through ObjectToScalar.
		return "<option name=\"convention_type_id\" value=\"2\" />" +
				super.toXML(true) +
				"<option name=\"money_game_type\" value=\"" + moneyGameType +
				"\" /><option name=\"game_type\" value=\"" + game_type +
				"\" /><option name=\"with_mars\" value=\"" + mars +
				"\" /><option name=\"with_doezd\" value=\"" + doezd +
				"\" /><option name=\"with_viezd\" value=\"" + viezd +
				"\" /><option name=\"with_polubait\" value=\"" + polubait +
				"\" /><option name=\"with_kapo\" value=\"" + kapo +
				"\" /><option name=\"frames_7\" value=\"" + ramki7 +
				"\" /><option name=\"frames_8\" value=\"" + ramki8 +
				"\" /><option name=\"max_double\" value=\"" + maxDoubleTo +
				"\" /><option name=\"vk\" value=\"" + vk +
				"\" /><option name=\"3_passes\" value=\"" + pas3 +
				"\" /><option name=\"vist_constr\" value=\"" + vistKonstr +
				"\" /><option name=\"with_dave\" value=\"" + dave +
				"\" /><option name=\"party_time_limit\" value=\"" + partyLimit +
				"\" /><option name=\"clean_game\" value=\"" + cleanGame +
				"\" /><option name=\"take_option\" value=\"" + beru +
				"\" /><option name=\"matches\" value=\"" + matches.value +
				"\" /><option name=\"vk_range\" value=\"" + vkRange.value +
				"\" /><option name=\"deberc_score\" value=\"" + debercMaxScore + "\" />";
	}

	@Override
	public void fromXML(XMLElement parsed) {
		// The superclass parses first, so any inherited field it sets keeps that value and belot
		// options are applied on top.
		super.fromXML(parsed);
		// Child option elements come through the attribute list; an option name that matches none
		// of the branches below is skipped, and a field with no option keeps its current value.
		for (int i = 0; i < parsed.getAttributesCount(); i++) {
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("option")) {
					// Each branch matches one name written by toXML, so the twenty options after
					// the superclass output travel both ways under the same names.
					if (element.getAttribute("name").equals("money_game_type"))
						moneyGameType = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("game_type"))
						game_type = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("with_mars"))
						mars = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("with_doezd"))
						doezd = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("with_viezd"))
						viezd = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("with_polubait"))
						polubait = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("with_kapo"))
						kapo = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("frames_7"))
						ramki7 = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("frames_8"))
						ramki8 = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("max_double"))
						maxDoubleTo = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("vk"))
						vk = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("3_passes"))
						pas3 = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("vist_constr"))
						vistKonstr = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("with_dave"))
						dave = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("party_time_limit"))
						partyLimit = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("clean_game"))
						cleanGame = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("take_option"))
						beru = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("matches"))
						matches = new PartiesOption(ObjectToScalar.toInt(element.getAttribute("value")));
					else if (element.getAttribute("name").equals("vk_range"))
						vkRange = new PartiesOption(ObjectToScalar.toInt(element.getAttribute("value")));
					else if (element.getAttribute("name").equals("deberc_score"))
						debercMaxScore = ObjectToScalar.toInt(element.getAttribute("value"));
				}
			} else if (o instanceof XMLAttributeElement) {
				XMLAttributeElement element = (XMLAttributeElement) o;
			}
		}
	}

	/**
	 * GAME_TYPE_MATCHES_SCORE and any other value give an empty string.
	 */
	@Override
	public String getGameDescription() {
		if (game_type == GAME_TYPE_PARTIES)
			return "Single games";
		else if (game_type == GAME_TYPE_MATCHES)
			return "Fixed number of games";
		else
			return "";
	}

	/**
	 * Reports the inherited nadengi flag, not moneyGameType, so a non-money table still carries a
	 * price type.
	 */
	@Override
	public boolean isMoneyGame() {
		return nadengi;
	}

	@Override
	public String getHelpUrl() {
		// Four game type ids of the invisible options each get their own support page; every other
		// id falls through to the general site address.
		switch (type.getGameTypeId()) {
		case 9:
			return "http://www.games.example/support/?id=179";
		case 10:
			return "http://www.games.example/support/?id=132";
		case 11:
			return "http://www.games.example/support/?id=157";
		case 12:
			return "http://www.games.example/support/?id=159";
		}
		return "http://www.games.example/";
	}

	/**
	 * For a match with matches.value 3 and param 7, the array gives 3 for {0} and 7 for {1}. For
	 * GAME_TYPE_MATCHES_SCORE or any other type the result is null.
	 */
	@Override
	public ConventionDescriptor getDescriptor(int param) {
		if (game_type == GAME_TYPE_PARTIES)
			return new ConventionDescriptor("1 party", new String[0]);
		else if (game_type == GAME_TYPE_MATCHES) {
			String s = "M = {0} party ({1})";
			return new ConventionDescriptor(s, new String[] { String.valueOf(matches.value),
					String.valueOf(param) });
		} else
			return null;
	}

	@Override
	public final AbstractGame createGame(GameUser thisUser, Server server, HasLocation pLocation)
			throws Exception {
		// The game gets id -1 here. A thisUser that is not a BelotGameUser throws
		// ClassCastException before anything is built.
		final BelotGame game = new BelotGame(-1, this, (BelotGameUser) thisUser, server);
		game.setHallId(pLocation.getHallId());
		game.setRoomId(pLocation.getRoomId());
		return game;
	}

	/**
	 * The player is built first because the BelotTable constructor needs it; the player learns its
	 * table only afterwards through setTable and addPanel.
	 */
	@Override
	public final Table createPlayerTable(long id, RemoteUser rem, Vector pla, long crea, Component glass, int pos) throws Exception {
		// The client user is made from the remote user's id, nick and status, with pos as its
		// seat.
		BelotPlayer player = new BelotPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true), playersNumber, rem);
		BelotTable ret = new BelotTable(id, rem, this, pla, player, crea, glass);
		player.setTable(ret);
		player.addPanel(ret);
		return ret;
	}

	@Override
	public final GameUser createGameUser(String username, User user) {
		return new BelotGameUser(username, user);
	}

	/**
	 * A table that is not a BelotTable throws ClassCastException.
	 */
	@Override
	public final void updateTableConvention(Table gameTable) {
		BelotTable table = (BelotTable) gameTable;
		table.setConvention(this);
	}

	/**
	 * Builds one labelled record per setting, each with its own numeric id passed to the type's
	 * show method, then shows them in a fixed order. Some rows appear only when a flag allows it.
	 */
	@Override
	public final void fillSubWindow(JPanel textPane) {
		BelotConvention convention = this;
		ConventionInvisibleOptions conv = convention.type;
		ConventionRecord conventionName = new ConventionRecord(RS.getString("Convention Name:"),
				RS.getString(convention.conventionName), 1);
		ConventionRecord playersNumber = new ConventionRecord(RS.getString("Players number:"),
				convention.playersNumber, 2);
		// A game_type outside the gameNames array throws ArrayIndexOutOfBoundsException while the
		// window is filled.
		ConventionRecord matchType = new ConventionRecord(RS.getString("Vid:"),
				BelotConventionPanel.gameNames[convention.game_type], 47);
		ConventionRecord nadengi = new ConventionRecord(RS.getString("Na dengi:"),
				ConventionSubWindow.getDaNet(convention.isMoneyGame()), 5);
		ConventionRecord matches = new ConventionRecord(RS.getString("Parties count:"),
				convention.matches.value, 421);
		// The header is picked by moneyGameType (1 to 3) and the value comes from gamePrice,
		// formatted by MoneyFormat.
		ConventionRecord cenaVista = new ConventionRecord(RS.getString(BelotConventionPanel.MONEY_GAME_HEADERS[moneyGameType]),
				MoneyFormat.format(convention.gamePrice()), 6);
		ConventionRecord ratingLimit = new ConventionRecord(RS.getString("Ogranichenie po reitingu:"),
				ConventionSubWindow.getDaNet(convention.ratingLimit), 8);
		ConventionRecord ratingGame = new ConventionRecord(RS.getString("Rating game:"),
				ConventionSubWindow.getDaNet(convention.igraNaRating), 99);
		ConventionRecord otkrito = new ConventionRecord(RS.getString("Pri otkritih kartah:"),
				ConventionSubWindow.getDaNet(convention.otkritoeNabljudenie), 9);
		ConventionRecord individ = new ConventionRecord(RS.getString("Individualjnoe:"),
				ConventionSubWindow.getDaNet(convention.individualjnoeNabljudenie), 10);
		ConventionRecord zakrito = new ConventionRecord(RS.getString("Closed supervision:"),
				ConventionSubWindow.getDaNet(convention.zakritoeNabljudenie), 1001);
		ConventionRecord zamena = new ConventionRecord(RS.getString("Zamena:"),
				ConventionSubWindow.getDaNet(convention.zamena), 32);
		ConventionRecord gameSave = new ConventionRecord(RS.getString("Game save:"),
				ConventionSubWindow.getDaNet(convention.isGameSave()), -1);

		ConventionRecord mars = new ConventionRecord(RS.getString("Mars:"),
				ConventionSubWindow.getDaNet(convention.mars), 401);
		ConventionRecord doezd = new ConventionRecord(RS.getString("Doezd:"),
				ConventionSubWindow.getDaNet(convention.doezd), 402);
		ConventionRecord viezd = new ConventionRecord(RS.getString("Viezd:"),
				ConventionSubWindow.getDaNet(convention.viezd), 403);
		ConventionRecord polubait = new ConventionRecord(RS.getString("Polubait:"),
				ConventionSubWindow.getDaNet(convention.polubait), 404);
		ConventionRecord kapo = new ConventionRecord(RS.getString("Kapo:"),
				ConventionSubWindow.getDaNet(convention.kapo), 405);

		ConventionRecord cleanGame = new ConventionRecord(RS.getString("Chistaja:"),
				ConventionSubWindow.getDaNet(convention.cleanGame), 413);
		ConventionRecord vk = new ConventionRecord(RS.getString("VK:"),
				ConventionSubWindow.getDaNet(convention.vk), 406);
		ConventionRecord vkRange = new ConventionRecord(RS.getString("VK s:"),
				convention.vkRange.toString(), 419);
		// The two frames-8 records share a label and value and differ only in their ids; the three
		// pass records below work the same way.
		ConventionRecord ramki8 = new ConventionRecord(RS.getString("Ramki 8:"),
				getRamki8Value(), 407);
		ConventionRecord ramki8unsetopp = new ConventionRecord(RS.getString("Ramki 8:"),
				getRamki8Value(), 423);
		ConventionRecord ramki7 = new ConventionRecord(RS.getString("Ramki 7:"),
				ConventionSubWindow.getDaNet(convention.ramki7), 408);
		ConventionRecord pas33op = new ConventionRecord(RS.getString("Pasi:"),
				getPasiValue(), 409);
		ConventionRecord pas3daob = new ConventionRecord(RS.getString("4 pasa, peresdacha:"),
				getPasiValue(), 417);
		ConventionRecord pas3danet = new ConventionRecord(RS.getString("3 pasa, peresdacha:"),
				getPasiValue(), 418);
		ConventionRecord vistKonstr = new ConventionRecord(RS.getString("Konstrukcii vistujushim:"),
				ConventionSubWindow.getDaNet(convention.vistKonstr), 410);
		ConventionRecord dave = new ConventionRecord(RS.getString("Dave:"),
				ConventionSubWindow.getDaNet(convention.dave), 411);
		ConventionRecord maxdouble = new ConventionRecord(RS.getString("MaxDoubleTo:"),
				String.valueOf(convention.maxDoubleTo), 57);

		ConventionRecord beru = new ConventionRecord(RS.getString("Beru:"),
				getBeruValue(), 415);
		ConventionRecord partyLimit = new ConventionRecord(RS.getString("Limit na partiju:"),
				convention.partyLimit, 412);
		// Only the value 1 gives 301; DEBERC_501 and any unexpected value give 501.
		ConventionRecord debercScore = new ConventionRecord(RS.getString("Max score:"),
				convention.debercMaxScore == 1 ? "301" : "501", 101);

		// The order of these calls sets the order of rows in textPane.
		conv.show(conventionName, textPane);
		conv.show(playersNumber, textPane);
		conv.show(matchType, textPane);
		// The match count appears only for GAME_TYPE_MATCHES, and the price and game-save rows
		// only when isMoneyGame is true.
		if (convention.game_type == BelotConvention.GAME_TYPE_MATCHES)
			conv.show(matches, textPane);
		conv.show(nadengi, textPane);
		if (convention.isMoneyGame())
			conv.show(cenaVista, textPane);
		conv.show(ratingLimit, textPane);
		conv.show(ratingGame, textPane);
		conv.show(otkrito, textPane);
		conv.show(individ, textPane);
		conv.show(zakrito, textPane);
		conv.show(zamena, textPane);
		if (convention.isMoneyGame())
			conv.show(gameSave, textPane);
		conv.show(mars, textPane);
		conv.show(doezd, textPane);
		conv.show(viezd, textPane);
		conv.show(polubait, textPane);
		conv.show(kapo, textPane);
		conv.show(cleanGame, textPane);
		conv.show(vk, textPane);
		conv.show(vkRange, textPane);
		conv.show(ramki8, textPane);
		conv.show(ramki8unsetopp, textPane);
		conv.show(ramki7, textPane);
		conv.show(pas33op, textPane);
		conv.show(pas3daob, textPane);
		conv.show(pas3danet, textPane);
		conv.show(vistKonstr, textPane);
		conv.show(dave, textPane);
		// The double limit means nothing without dave, so it is shown only when dave is set.
		if (convention.dave)
			conv.show(maxdouble, textPane);
		conv.show(beru, textPane);
		conv.show(partyLimit, textPane);
		conv.show(debercScore, textPane);
	}

	/**
	 * BERU_OPPI and BERU_BTTT get their own labels; BERU_NET and any unknown value share the last
	 * label.
	 */
	private String getBeruValue() {
		if (beru == BERU_OPPI)
			return RS.getString("Oppi");
		else if (beru == BERU_BTTT)
			return RS.getString("bt/tt");
		else return RS.getString("Net");
	}

	private String getRamki8Value() {
		if (ramki8 == KAK_7KI)
			return RS.getString("Kak 7ki");
		else if (ramki8 == CANCEL_OPPONENT_CONSTRUCTION)
			return RS.getString("Unset opponent constructions");
		else return RS.getString("Net");
	}

	private String getPasiValue() {
		if (pas3 == PAS3_DA)
			return RS.getString("Da");
		else if (pas3 == PAS3_NET)
			return RS.getString("Net");
		else return RS.getString("Objazon");
	}

	/**
	 * Hands the choice of who leads next to the invisible options, which must be a
	 * BelotConventionInvisibleOptions or the cast throws ClassCastException.
	 */
	public final GameUser getNextFirst(BelotParty party, BelotGameUser firstLead,
			int playersNumber, BelotGameUser igral, BelotGameUser moreScores, boolean raspasi) throws Exception {
		return ((BelotConventionInvisibleOptions) type).getNextFirst(party, firstLead,
				playersNumber, igral, moreScores, raspasi);
	}

	/**
	 * Has no per-game state to reset, so it does nothing.
	 */
	@Override
	public void restart() {
	}

	/**
	 * The bet type is the money type itself, one of MATCH_PRICE, PARTY_PRICE or POINT_PRICE.
	 */
	@Override
	public int getBetTypeId() {
		return this.moneyGameType;
	}

	/**
	 * Changes the given object in place and returns it, so the caller's convention is altered too.
	 * A non-belot convention throws ClassCastException. It fixes a rated two-player match of three
	 * games with 30 as the party limit and sets most belot rule flags.
	 */
	public static BelotConvention getClassicTournamentConvention(Convention c) throws ClassCastException {
		BelotConvention convention = (BelotConvention) c;
		convention.igraNaRating = true;
		convention.zamena = false;
		convention.game_type = GAME_TYPE_MATCHES;
		convention.matches = new PartiesOption(3);
		convention.partyLimit = 30;
		convention.mars = true;
		convention.doezd = true;
		convention.viezd = false;
		convention.polubait = false;
		convention.kapo = false;
		convention.cleanGame = false;
		convention.ramki8 = BelotConvention.KAK_7KI;
		convention.beru = BelotConvention.BERU_NET;
		convention.pas3 = BelotConvention.PAS3_DA;
		convention.zakritoeNabljudenie = true;
		convention.individualjnoeNabljudenie = true;
		convention.otkritoeNabljudenie = false;
		convention.playersNumber = 2;
		return convention;
	}

	/**
	 * Also changes c in place, but sets fewer fields than the classic preset: mars, viezd,
	 * polubait, kapo, cleanGame, ramki8 and pas3 keep whatever values c already had, and the party
	 * limit is 20.
	 */
	public static BelotConvention getDebercTournamentConvention(Convention c) throws ClassCastException {
		BelotConvention convention = (BelotConvention) c;
		convention.igraNaRating = true;
		convention.zamena = false;
		convention.game_type = GAME_TYPE_MATCHES;
		convention.matches = new PartiesOption(3);
		convention.partyLimit = 20;
		convention.doezd = true;
		convention.ramki7 = true;
		convention.beru = BelotConvention.BERU_NET;
		convention.debercMaxScore = BelotConvention.DEBERC_501;
		convention.zakritoeNabljudenie = true;
		convention.individualjnoeNabljudenie = true;
		convention.otkritoeNabljudenie = false;
		convention.playersNumber = 2;
		return convention;
	}
}
