/*
 * Holds the settings of a single-game Xo convention (board side length, winning sequence length,
 * party time limit, money-game flag, price and bet type) and links them to the game, user and
 * table classes. createGame builds the server-side XoGame at the caller's hall and room, and
 * createGameUser wraps users as XoGameUser. fromXML and toXML carry the settings as option
 * elements, and each also hands the shared fields to the superclass. createPlayerTable and
 * fillSubWindow both work through the options object held in type, so type must be set before
 * either is called.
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
import com.aldetor.server.xo.XoGame;
import com.aldetor.server.xo.XoGameUser;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class XoConvention extends Convention
{
    public final static int TYPE_SINGLE = 0;

    /**
     * Defaults that stay in force until fromXML or a setter replaces them.
     */
    private int partyTimeLimit = 20;
    private double gamePrice = 0.01d;
    private boolean isMoneyGame = false;

    /**
     * Package-private, unlike the fields above; with the defaults the board is 30 by 30 and five
     * in a row wins.
     */
    int gameSideLength = 30;
    int winningSequenceLength = 5;

    /**
     * Turns off ratingLimit, zakritoeNabljudenie and individualjnoeNabljudenie and turns on
     * otkritoeNabljudenie; moneyGameType starts at 2, but fromXML can overwrite it.
     */
    public XoConvention()
    {
        ratingLimit = false;
        zakritoeNabljudenie = false;
        individualjnoeNabljudenie = false;
        otkritoeNabljudenie = true;
        moneyGameType = 2;
    }

    public String getHelpUrl()
    {
        return null;
    }

    public String getGameDescription()
    {
        return "Single games";
    }

    /**
     * Returns moneyGameType, the same value fillSubWindow uses as an index into
     * YahtzeeConventionPanel.MONEY_GAME_HEADERS.
     */
    public int getBetTypeId()
    {
        return this.moneyGameType;
    }

    /**
     * The descriptor does not depend on param; it always has the same caption and an empty string
     * array.
     */
    public ConventionDescriptor getDescriptor(int param)
    {
        return new ConventionDescriptor("Single games", new String[]
        {
        });
    }

    /**
     * The game is created with id -1 and then placed at the hall and room of pLocation.
     */
    public AbstractGame createGame(GameUser thisUser, Server server, HasLocation pLocation) throws Exception
    {
        XoGame game = new XoGame(-1, this, thisUser, server);
        game.setHallId(pLocation.getHallId());
        game.setRoomId(pLocation.getRoomId());
        return game;
    }

    /**
     * Casts type to XoConventionInvisibleOptions, so a convention whose type is another options
     * class fails here with ClassCastException; the inherited playersNumber and this convention
     * are passed on.
     */
    public Table createPlayerTable(long pGameId, RemoteUser rem, Vector pla, long creator, Component glass, int pos) throws Exception
    {
        return ((XoConventionInvisibleOptions) type).createPlayerTable(pGameId, rem, pla, creator, glass, pos, playersNumber, this);
    }

    public GameUser createGameUser(String username, User user)
    {
        return new XoGameUser(username, user);
    }

    public void fromXML(XMLElement xe)
    {
        // The superclass reads its own fields first; the loop below only sets the Xo-specific
        // ones.
        super.fromXML(xe);

        // Only attributes that are XMLElement children with tag "option" count; an option with an
        // unknown name is ignored, and when a name repeats the later value wins. For example, a
        // side_length option with value 15 sets gameSideLength to 15.
        for (int c = 0; c < xe.getAttributesCount(); c++)
        {
            Object o = xe.getAttribute(c);
            if (o instanceof XMLElement)
            {
                XMLElement xel = (XMLElement) o;
                if (xel.getTagName().equals("option"))
                {
                    if (xel.getAttribute("name").equals("side_length"))
                        gameSideLength = ObjectToScalar.toInt(xel.getAttribute("value"));
                    else if (xel.getAttribute("name").equals("party_time_limit"))
                        partyTimeLimit = ObjectToScalar.toInt(xel.getAttribute("value"));
                    else if (xel.getAttribute("name").equals("winning_sequence"))
                        winningSequenceLength = ObjectToScalar.toInt(xel.getAttribute("value"));
                    else if (xel.getAttribute("name").equals("money_game_type"))
                        moneyGameType = ObjectToScalar.toInt(xel.getAttribute("value"));
                    else if (xel.getAttribute("name").equals("game_price"))
                        gamePrice = ObjectToScalar.toDouble(xel.getAttribute("value"));
                    else if (xel.getAttribute("name").equals("is_money_game"))
                        isMoneyGame = ObjectToScalar.toBoolean(xel.getAttribute("value"));
                }
            }
        }
    }

    /**
     * Writes the same option names that fromXML reads, so the output can be read back. With b
     * false a convention_type_id option of 14 comes first. With the defaults the options carry 30,
     * 20, 5, 2, 0.01 and false, followed by whatever super.toXML(true) returns.
     */
    public String toXML(boolean b)
    {
        String result = "";
        if (!b)
        {
            result += "<option name=\"convention_type_id\" value=\"14\" />";
        }

        result += "<option name=\"side_length\" value=\"" + this.gameSideLength + "\" />" + "<option name=\"party_time_limit\" value=\"" + this.partyTimeLimit
            + "\" />" + "<option name=\"winning_sequence\" value=\"" + winningSequenceLength + "\" />" + "<option name=\"money_game_type\" value=\""
            + moneyGameType + "\" />" + "<option name=\"game_price\" value=\"" + gamePrice + "\" />" + "<option name=\"is_money_game\" value=\"" + isMoneyGame
            + "\" />";

        // The superclass is always called with true, whatever b is.
        result += super.toXML(true);

        return result;
    }

    /**
     * Builds one labelled record per setting and shows them through the options object in a fixed
     * order. The price record is shown only for money games, yet it is always built, so
     * moneyGameType must be a valid index into MONEY_GAME_HEADERS even when it is not shown.
     */
    public void fillSubWindow(JPanel textPane)
    {
        XoConvention convention = this;
        ConventionInvisibleOptions conv = convention.type;
        ConventionRecord conventionName;
        conventionName = new ConventionRecord(RS.getString("Convention Name:"), RS.getString(convention.conventionName), 1);
        ConventionRecord playersNumber;
        playersNumber = new ConventionRecord(RS.getString("Players number:"), convention.playersNumber, 2);
        ConventionRecord matchType;
        matchType = new ConventionRecord(RS.getString("Vid:"), RS.getString("Single games"), 47);

        // This local shadows the field of the same name, which is why the value comes from the
        // getter; with the defaults the text is "30X30".
        ConventionRecord gameSideLength;
        gameSideLength = new ConventionRecord(RS.getString("Game Field:"), "" + convention.getGameSideLength() + "X" + convention.getGameSideLength() + "", 47);

        ConventionRecord gameWin;
        // With the defaults this reads "5" followed by the translated "Chips".
        gameWin = new ConventionRecord(RS.getString("Win:"), "" + convention.getWinningSequenceLength() + " " + RS.getString("Chips"), 47);

        ConventionRecord nadengi;
        nadengi = new ConventionRecord(RS.getString("Na dengi:"), ConventionSubWindow.getDaNet(convention.isMoneyGame()), 5);

        ConventionRecord otkrito;
        otkrito = new ConventionRecord(RS.getString("Otkritoe nabljudenie:"), ConventionSubWindow.getDaNet(convention.otkritoeNabljudenie), 9);

        ConventionRecord zamena;
        zamena = new ConventionRecord(RS.getString("Zamena:"), ConventionSubWindow.getDaNet(convention.zamena), 32);

        ConventionRecord gameSave;
        gameSave = new ConventionRecord(RS.getString("Game save:"), ConventionSubWindow.getDaNet(convention.isGameSave()), -1);

        ConventionRecord cenaVista;
        cenaVista = new ConventionRecord(RS.getString(YahtzeeConventionPanel.MONEY_GAME_HEADERS[moneyGameType]), MoneyFormat.format(convention.gamePrice()), 6);

        ConventionRecord partyLimit;
        partyLimit = new ConventionRecord(RS.getString("Limit na partiju:"), convention.partyTimeLimit, 412);

        conv.show(conventionName, textPane);
        conv.show(playersNumber, textPane);
        conv.show(matchType, textPane);

        conv.show(gameSideLength, textPane);
        conv.show(gameWin, textPane);

        conv.show(nadengi, textPane);
        // The price record and the game-save record below are shown only when isMoneyGame is true.
        if (convention.isMoneyGame())
            conv.show(cenaVista, textPane);

        conv.show(otkrito, textPane);
        conv.show(zamena, textPane);

        if (convention.isMoneyGame())
            conv.show(gameSave, textPane);

        conv.show(partyLimit, textPane);
    }

    public void updateTableConvention(Table table)
    {
    }

    public void restart()
    {
    }

    public int getPartyTimeLimit()
    {
        return partyTimeLimit;
    }

    public void setPartyTimeLimit(int partyTimeLimit)
    {
        this.partyTimeLimit = partyTimeLimit;
    }

    /**
     * The getter for gamePrice has no "get" prefix; fillSubWindow formats its result with
     * MoneyFormat.
     */
    public double gamePrice()
    {
        return gamePrice;
    }

    public void setGamePrice(double newPrice)
    {
        this.gamePrice = newPrice;
    }

    public boolean isMoneyGame()
    {
        return isMoneyGame;
    }

    public void setMoneyGame(boolean is)
    {
        this.isMoneyGame = is;
    }

    /**
     * @param pGameSideLength The gameSideLength to set.
     */
    public void setGameSideLength(int pGameSideLength)
    {
        gameSideLength =pGameSideLength;
    }

    /**
     * @return Returns the gameSideLength.
     */
    public int getGameSideLength()
    {
        return gameSideLength;
    }

    /**
     * @param pWinningSequenceLength The winningSequenceLength to set.
     */
    public void setWinningSequenceLength(int pWinningSequenceLength)
    {
        winningSequenceLength =pWinningSequenceLength;
    }

    /**
     * @return Returns the winningSequenceLength.
     */
    public int getWinningSequenceLength()
    {
        return winningSequenceLength;
    }
}
