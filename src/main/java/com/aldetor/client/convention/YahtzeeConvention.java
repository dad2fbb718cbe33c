/*
 * Holds the agreed settings of a Yahtzee game, including match type, time limit, number of
 * parties, Dave options and money settings, and carries them between XML, server game objects and
 * client display. fromXML lets the superclass parse first, then reads option elements by name;
 * toXML writes the same option names and appends the superclass output. createGame, createGameUser
 * and createPlayerTable build the matching server and client objects. fillSubWindow turns the
 * settings into labeled rows, showing some only when a related setting is on. Two static helpers
 * overwrite a given convention with fixed tournament values.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class YahtzeeConvention extends Convention {

    /**
     * Match-type values: 0 for a series of games, 1 for a fixed number of wins; matchType is also
     * used directly as an index into YahtzeeConventionPanel.gameNames.
     */
    public static final int TYPE_SERIES = 0;
    public static final int TYPE_MATCHES = 1;

    private int matchType;

    private int partyTimeLimit;

    private boolean subtypeOfGame;

    private PartiesOption partiesCount;

    private boolean dave;

    private int daveLimit;

    private double gamePrice;

    private boolean isMoneyGame;

    /**
     * Defaults used when no XML is applied: series play, a time limit of 20, one party, no Dave,
     * and no money.
     */
    public YahtzeeConvention() {
        matchType = TYPE_SERIES;
        partyTimeLimit = 20;
        subtypeOfGame = false;
        partiesCount = new PartiesOption(1);
        dave = false;
        daveLimit = 32;
        gamePrice = 0;
        isMoneyGame = false;

        ratingLimit = false;
        zakritoeNabljudenie = false;
        individualjnoeNabljudenie = false;
        // Also used as an index into YahtzeeConventionPanel.MONEY_GAME_HEADERS in fillSubWindow.
        moneyGameType = 2;
    }

    /**
     * Only XMLElement children tagged "option" are read; unknown names are ignored and any option
     * not present keeps its current value.
     */
    public void fromXML(XMLElement parsed) {
        super.fromXML(parsed);

        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);

            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;

                if (element.getTagName().equals("option")) {
                    if (element.getAttribute("name").equals("match_type")) {
                        matchType = ObjectToScalar.toInt(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("party_time_limit")) {
                        partyTimeLimit = ObjectToScalar.toInt(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("subtype_of_game")) {
                        subtypeOfGame = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("parties")) {
                        // The parties count is wrapped in a new PartiesOption rather than updating
                        // the existing one.
                        partiesCount = new PartiesOption(ObjectToScalar.toInt(element.getAttribute("value")));
                    } else if (element.getAttribute("name").equals("dave")) {
                        dave = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("dave_limit")) {
                        daveLimit = ObjectToScalar.toInt(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("money_game_type")) {
                        moneyGameType = ObjectToScalar.toInt(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("game_price")) {
                        gamePrice = ObjectToScalar.toDouble(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("is_money_game")) {
                        isMoneyGame = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                }
            }
        }
    }

    /**
     * The type-id option is emitted only when fromSuper is false; the remaining option names match
     * those fromXML reads, and booleans are written as true or false.
     */
    public String toXML(boolean fromSuper) {
        String xml = "";
        if (!fromSuper) xml = xml + "<option name=\"convention_type_id\" value=\"10\" />";
        xml = xml + "<option name=\"match_type\" value=\"" + matchType + "\" />"
                + "<option name=\"party_time_limit\" value=\"" + partyTimeLimit + "\" />"
                + "<option name=\"subtype_of_game\" value=\"" + subtypeOfGame + "\" />"
                + "<option name=\"parties\" value=\"" + partiesCount.value + "\" />"
                + "<option name=\"dave\" value=\"" + dave + "\" />"
                + "<option name=\"dave_limit\" value=\"" + daveLimit + "\" />"
                + "<option name=\"money_game_type\" value=\"" + moneyGameType + "\" />"
                + "<option name=\"game_price\" value=\"" + gamePrice + "\" />"
                + "<option name=\"is_money_game\" value=\"" + isMoneyGame + "\" />";
        // Superclass options follow this class's options in the output.
        return xml + super.toXML(true);
    }

    /**
     * Any match type other than the two constants gives an empty string.
     */
    public String getGameDescription() {
        if (getMatchType() == TYPE_SERIES) {
            return "Series of games"; // XXX: localize
        } else if (getMatchType() == TYPE_MATCHES) {
            return "Fixed number of wins"; // XXX: localize
        }

        return "";
    }

    /**
     * Series carries no arguments; fixed wins fills {0} with the parties count and {1} with
     * partyNumber, so 3 parties at party 2 gives arguments "3" and "2". Other match types return
     * null.
     */
    public ConventionDescriptor getDescriptor(int partyNumber) {
        if (getMatchType() == YahtzeeConvention.TYPE_SERIES) {
            return new ConventionDescriptor("Series", new String[]{}); // XXX: localize
        } else if (getMatchType() == YahtzeeConvention.TYPE_MATCHES) {
            String s = "M = {0} party ({1})";
            return new ConventionDescriptor(s,
                    new String[]{String.valueOf(getPartiesCount().value), String.valueOf(partyNumber)});
        }

        return null;
    }

    /**
     * The game is created with id -1 and placed in the hall and room of the given location.
     */
    public AbstractGame createGame(GameUser thisUser, Server server, HasLocation location) throws Exception {
        YahtzeeGame game = new YahtzeeGame(-1, this, thisUser, server);
        game.setHallId(location.getHallId());
        game.setRoomId(location.getRoomId());

        return game;
    }

    public Table createPlayerTable(long gameId, RemoteUser remoteUser,
                                   Vector players, long creator,
                                   Component glass, int position) throws Exception {
        // Requires type to be a YahtzeeConventionInvisibleOptions, otherwise the cast throws
        // ClassCastException.
        return ((YahtzeeConventionInvisibleOptions) type).
                createPlayerTable(gameId, remoteUser, players, creator, glass, position, playersNumber, this);
    }

    public GameUser createGameUser(String username, User user) {
        return new YahtzeeGameUser(username, user);
    }

    public String getHelpUrl() {
        return "http://www.games-portal.example/support/?id=234";
    }

    /**
     * Fill custom information in the parent's window.
     *
     * @param textPane A panel that holds all the information.
     */
    public void fillSubWindow(JPanel textPane) {
        // All records are built up front, then shown through the type's show method in a fixed
        // order.
        YahtzeeConvention convention = this;
        ConventionInvisibleOptions conv = convention.type;

        ConventionRecord conventionName = new ConventionRecord(
                RS.getString("Convention Name:"), RS.getString(convention.conventionName), 1);

        ConventionRecord playersNumber
                = new ConventionRecord(RS.getString("Players number:"), convention.playersNumber, 2);

        ConventionRecord matchType
                = new ConventionRecord(RS.getString("Vid:"),
                YahtzeeConventionPanel.gameNames[convention.getMatchType()],
                47);

        ConventionRecord matches
                = new ConventionRecord(RS.getString("Number of wins:"), convention.partiesCount.value, 421);

        ConventionRecord typeOfGame
                = new ConventionRecord(RS.getString("Subtype of game:"),
                convention.subtypeOfGame ? RS.getString("before") + " 51" : RS.getString("before") + " 101", -1);

        ConventionRecord nadengi
                = new ConventionRecord(RS.getString("Na dengi:"),
                ConventionSubWindow.getDaNet(convention.isMoneyGame()), 5);

        ConventionRecord otkrito
                = new ConventionRecord(RS.getString("Otkritoe nabljudenie:"),
                ConventionSubWindow.getDaNet(convention.otkritoeNabljudenie), 9);

        ConventionRecord zamena
                = new ConventionRecord(RS.getString("Zamena:"),
                ConventionSubWindow.getDaNet(convention.zamena), 32);

        ConventionRecord gameSave
                = new ConventionRecord(RS.getString("Game save:"),
                ConventionSubWindow.getDaNet(convention.isGameSave()), -1);

        ConventionRecord cenaVista
                = new ConventionRecord(RS.getString(YahtzeeConventionPanel.MONEY_GAME_HEADERS[convention.moneyGameType]),
                MoneyFormat.format(convention.gamePrice()), 6);

        ConventionRecord dave
                = new ConventionRecord(RS.getString("Dave:"),
                ConventionSubWindow.getDaNet(convention.isDave()), 411);

        ConventionRecord maxdouble
                = new ConventionRecord(RS.getString("MaxDoubleTo:"),
                String.valueOf(convention.getDaveLimit()), 57);

        ConventionRecord partyLimit
                = new ConventionRecord(RS.getString("Limit na partiju:"), convention.partyTimeLimit, 412);

        conv.show(conventionName, textPane);
        conv.show(playersNumber, textPane);
        conv.show(matchType, textPane);
        // The number-of-wins row appears only for fixed-win matches.
        if (convention.getMatchType() == TYPE_MATCHES)
            conv.show(matches, textPane);
        // The subtype row appears only when the type is YahtzeeOneConventionInvisibleOptions.
        if (convention.type instanceof YahtzeeOneConventionInvisibleOptions)
            conv.show(typeOfGame, textPane);
        conv.show(nadengi, textPane);
        // Price and game-save rows appear only for money games, and the Dave limit row only when
        // Dave is on.
        if (convention.isMoneyGame()) {
            conv.show(cenaVista, textPane);
        }
        conv.show(otkrito, textPane);
        conv.show(zamena, textPane);
        if (convention.isMoneyGame()) {
            conv.show(gameSave, textPane);
        }
        conv.show(dave, textPane);
        if (convention.dave) {
            conv.show(maxdouble, textPane);
        }
        conv.show(partyLimit, textPane);
    }

    /**
     * Configure a new table, created for this convention.
     *
     * @param table A table to configure
     */
    public void updateTableConvention(Table table) {
        table.setConvention(this);
    }

    public void restart() {
        // no restart needed
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getPartyTimeLimit() {
        return partyTimeLimit;
    }

    public void setPartyTimeLimit(int partyTimeLimit) {
        this.partyTimeLimit = partyTimeLimit;
    }

    public PartiesOption getPartiesCount() {
        return partiesCount;
    }

    public void setPartiesCount(PartiesOption partiesCount) {
        this.partiesCount = partiesCount;
    }

    public boolean isMoneyGame() {
        return isMoneyGame;
    }

    public void setMoneyGame(boolean isMoney) {
        isMoneyGame = isMoney;
    }

    public double gamePrice() {
        return gamePrice;
    }

    public void setGamePrice(double newPrice) {
        this.gamePrice = newPrice;
    }

    public boolean isDave() {
        return dave;
    }

    public void setDave(boolean dave) {
        this.dave = dave;
    }

    public int getDaveLimit() {
        return daveLimit;
    }

    public void setDaveLimit(int daveLimit) {
        this.daveLimit = daveLimit;
    }

    public int getMoneyGameType() {
        return moneyGameType;
    }

    public void setMoneyGameType(int moneyGameType) {
        this.moneyGameType = moneyGameType;
    }

    public boolean getSubtypeOfGame() {
        return subtypeOfGame;
    }

    public void setSubtypeOfGame(boolean subtypeOfGame) {
        this.subtypeOfGame = subtypeOfGame;
    }

    /**
     * Returns the same value as getMoneyGameType.
     */
    public int getBetTypeId() {
        return moneyGameType;
    }

    /**
     * Modifies and returns the object passed in rather than a copy; throws ClassCastException if
     * it is not a YahtzeeConvention.
     */
    public static YahtzeeConvention getYahtzeeTournamentConvention(Convention source) throws ClassCastException {
        YahtzeeConvention convention = (YahtzeeConvention) source;
        convention.igraNaRating = false;
        convention.zamena = false;
        convention.matchType = YahtzeeConvention.TYPE_SERIES;
        convention.partyTimeLimit = 20;
        convention.otkritoeNabljudenie = true;
        convention.playersNumber = 2;
        return convention;
    }

    /**
     * Sets the same values as getYahtzeeTournamentConvention: no rating play, no substitution,
     * series, limit 20, open supervision and 2 players.
     */
    public static YahtzeeConvention getYahtzeeOneTournamentConvention(Convention source)
            throws ClassCastException {
        YahtzeeConvention convention = (YahtzeeConvention) source;
        convention.igraNaRating = false;
        convention.zamena = false;
        convention.matchType = YahtzeeConvention.TYPE_SERIES;
        convention.partyTimeLimit = 20;
        convention.otkritoeNabljudenie = true;
        convention.playersNumber = 2;
        return convention;
    }
}
