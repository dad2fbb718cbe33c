/*
 * Holds the rules of a card table, such as substitution, three supervision modes, player count,
 * vist price, turn limit and rating limit, plus a per-user proschet map and the seated players.
 * toXML writes these as flat option elements and a players list, and fromXML reads the same option
 * names back, so the two must change together. Factory methods build ConventionWindow instances
 * that differ by selector, initializer and modal holder. Game, party and table creation are
 * abstract or delegated to the ConventionInvisibleOptions held in type.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.pref.GameParty;

import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class Convention implements Serializable, XMLSaveable
{

    /**
     * Filled by fromXML with objects from ClassCreator.createGameUser and read by toXML, which
     * casts each entry to SittingUser; it stays null until set.
     */
    public Vector players = null;

    // informational table data
    public boolean zamena = true;

    public boolean igraNaRating = true;
    /**
     * Private unlike the other flags; reached through setGameSave and isGameSave, and written to
     * XML as game_save.
     */
    private boolean gameSave = true;
    public boolean otkritoeNabljudenie = false;
    public boolean individualjnoeNabljudenie = false;
    public boolean zakritoeNabljudenie = false;
    public int playersNumber = 3;
    public double cenaVista = -1;
    public long forRoomId = -1;
    public long forHallId = -1;
    /**
     * Maps a Long user id to a Double amount; toXML writes one user element per entry, and the
     * proschet option in fromXML replaces the whole map.
     */
    private HashMap m_proscheti = new HashMap();

    /**
     * Supplies the type id written to XML and used by the type id checks, and does initialization
     * and party creation; it must be set before toXML, those checks or the delegating methods run.
     */
    public ConventionInvisibleOptions type;
    public String conventionName = null;
    public boolean nadengi = false;
    public int hodLimit = 10;
    public boolean ratingLimit = false;
    public int ratingValue = 100;
    /**
     * Results of getGameType; TYPE_UNDEF is returned for player counts other than 2, 3 and 4.
     */
    public static final int TYPE_LOBOVAJA_IGRA = 0;
    public static final int TYPE_PARNAJA_IGRA = 1;
    public static final int TYPE_NEPARNAJA_IGRA = 2;
    public static final int TYPE_UNDEF = 3;
    public int moneyGameType;

    /**
     * Money play is kept by subclasses: toXML reads it through isMoneyGame and fromXML stores it
     * through setMoneyGame.
     */
    abstract public boolean isMoneyGame();
    abstract public void setMoneyGame(boolean moneyGame);
    abstract public double gamePrice();
    abstract public void setGamePrice(double price);
    abstract public String getHelpUrl();


    // XMLSaveable implementation
    public String toXML(boolean fromSuper)
    {
        // Each value is appended in its default string form, so booleans appear as true or false
        // and cenaVista as a double such as -1.0.
        String ret = "<option name=\"name\" value=\"" + conventionName + "\" />" + "<option name=\"type\" value=\"" + type.getGameTypeId() + "\" />" + "<option name=\"substitute\" value=\"" + zamena + "\" />" + "<option name=\"open_supervision\" value=\"" + otkritoeNabljudenie + "\" />" + "<option name=\"indiv_supervision\" value=\"" + individualjnoeNabljudenie + "\" />" + "<option name=\"closed_supervision\" value=\"" + zakritoeNabljudenie + "\" />" + "<option name=\"player_number\" value=\"" + playersNumber + "\" />" + "<option name=\"vist_price\" value=\"" + cenaVista + "\" />" + "<option name=\"with_money\" value=\"" + isMoneyGame() + "\" />" + "<option name=\"turn_limit_value\" value=\"" + hodLimit + "\" />" + "<option name=\"rating_limit\" value=\"" + ratingLimit + "\" />" + "<option name=\"rating_limit_value\" value=\"" + ratingValue + "\" />" + "<option name=\"rating_game\" value=\"" + igraNaRating + "\" />" + "<option name=\"game_save\" value=\"" + gameSave + "\" />";
        // proscheti
        ret = ret + "<option name=\"proschet\">";
        // HashMap iteration order is unspecified, so the order of user elements can differ between
        // calls with the same contents.
        Iterator it = m_proscheti.keySet().iterator();

        while (it.hasNext())
        {
            Long userId = (Long) it.next();
            Double proschet = (Double) m_proscheti.get(userId);
            double p = 0;

            // An entry whose value is null is written as 0.0; for example, user 7 mapped to null
            // gives value "0.0".
            if(proschet != null)
                p = proschet.doubleValue();

            ret = ret + "<user id=\"" + userId + "\" value=\"" + p + "\" />";
        }

        ret = ret + "</option>";
        ret = ret + "<players>";

        // players must be non-null here, and every element must be a SittingUser or the cast
        // throws ClassCastException.
        for (int i = 0; i < players.size(); i++)
        {
            SittingUser user = (SittingUser) players.get(i);

            ret = ret + "<player>" + user.toXML(false) + "</player>";
        }

        ret = ret + "</players>";

        return ret;
    }

    /**
     * Only child elements tagged option or players are acted on; an option name that matches no
     * branch is ignored, and a field with no matching option keeps its current value.
     */
    public void fromXML(XMLElement parsed)
    {
        for (int i = 0; i < parsed.getAttributesCount(); i++)
        {
            Object o = parsed.getAttribute(i);

            if (o instanceof XMLElement)
            {
                XMLElement element = (XMLElement) o;

                if (element.getTagName().equals("option"))
                {
                    if (element.getAttribute("name").equals("name"))
                    {
                        this.conventionName = element.getAttribute("value");
                    }
                    else if (element.getAttribute("name").equals("type"))
                    {
                            // The numeric value is used directly as an index into
                            // MAP_ALL_CONVENTIONS, so a value outside the array throws
                            // ArrayIndexOutOfBoundsException.
                            this.type = ConventionInvisibleOptions.MAP_ALL_CONVENTIONS[ObjectToScalar.toInt(element.getAttribute("value"))];
                    }
                    else if (element.getAttribute("name").equals("substitute"))
                    {
                        this.zamena = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("open_supervision"))
                    {
                        this.otkritoeNabljudenie = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("indiv_supervision"))
                    {
                        this.individualjnoeNabljudenie = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("closed_supervision"))
                    {
                        this.zakritoeNabljudenie = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("player_number"))
                    {
                        this.playersNumber = ObjectToScalar.toInt(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("vist_price"))
                    {
                        this.cenaVista = ObjectToScalar.toDouble(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("with_money"))
                    {
                        // Goes through setMoneyGame because the money flag is stored by the
                        // subclass.
                        this.setMoneyGame(ObjectToScalar.toBoolean(element.getAttribute("value")));
                    }
                    else if (element.getAttribute("name").equals("turn_limit_value"))
                    {
                        this.hodLimit = ObjectToScalar.toInt(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("rating_limit"))
                    {
                        this.ratingLimit = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("rating_limit_value"))
                    {
                        this.ratingValue = ObjectToScalar.toInt(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("game_save"))
                    {
                    this.gameSave = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("rating_game"))
                    {
                        this.igraNaRating = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("proschet"))
                    {
                        // A new map replaces the old one, so entries not present in this element
                        // are dropped; children not tagged user are skipped.
                        this.m_proscheti = new HashMap();

                        for (int j = 0; j < element.getAttributesCount(); j++)
                        {
                            Object o1 = element.getAttribute(j);

                            if (o1 instanceof XMLElement)
                            {
                                XMLElement prosch = (XMLElement) o1;

                                if (prosch.getTagName().equals("user"))
                                {
                                    long userId = ObjectToScalar.toLong(prosch.getAttribute("id"));
                                    double money = ObjectToScalar.toDouble(prosch.getAttribute("value"));
                                    // Keys and values are boxed as Long and Double, matching the
                                    // casts toXML makes when writing them back.
                                    m_proscheti.put(new Long(userId), new Double(money));
                                }
                            }
                        }
                    }
                }
                else if (element.getTagName().equals("players"))
                {
                    // The list is rebuilt from scratch, and each child is cast to XMLElement
                    // before ClassCreator.createGameUser turns it into a player.
                    players = new Vector();

                    for (int j = 0; j < element.getAttributesCount(); j++)
                    {
                        XMLElement pl = (XMLElement) element.getAttribute(j);

                        players.add(ClassCreator.createGameUser(pl, null));
                    }
                }
            }
            else if (o instanceof XMLAttributeElement)
            {
                XMLAttributeElement element = (XMLAttributeElement) o;
            }
        }
    }
    public abstract String getGameDescription();

    public void setProscheti(HashMap hm)
    {
        // Stores the given map itself, so later changes to it by the caller show up in toXML.
        m_proscheti = hm;
    }

    public HashMap getProscheti()
    {
        // Returns the live map, not a copy.
        return m_proscheti;
    }

    public void setGameSave(boolean gameSave)
    {
        this.gameSave = gameSave;
    }

    public boolean isGameSave()
    {
        return gameSave;
    }

    public final ConventionWindow getAcceptModificationWindow(long gameId, RemoteUser remoteUser, int pos, ModalWindowHolder holder)
    {
        // The table's convention is refreshed before the window is built, which the create and
        // modification windows do not do.
        updateTableConvention(remoteUser, gameId);

        return new ConventionWindow(new StaticElementSelector(gameId, remoteUser, pos, this.type, this), null, new TableConventionInitializer(), remoteUser.mainWindow, remoteUser.mainWindow.getGlassPane(), holder, remoteUser);
    }

    public final ConventionWindow getAcceptSubstituteConventionWindow(long gameId, RemoteUser remoteUser, int pos, ModalWindowHolder holder, long oldUserId)
    {
        updateTableConvention(remoteUser, gameId);

        // Same as the acceptance window, but the selector also gets false and the id of the user
        // being replaced.
        return new ConventionWindow(new StaticElementSelector(gameId, remoteUser, pos, this.type, this, false, oldUserId), null, new TableConventionInitializer(), remoteUser.mainWindow, remoteUser.mainWindow.getGlassPane(), holder, remoteUser);
    }

    public final ConventionWindow getModificationWindow(long gameId, RemoteUser remoteUser, int pos, ModalWindowHolder holder)
    {
        // Uses a ModificationElementSelector and always ModalWindowHolder.SELF as the modal
        // holder.
        return new ConventionWindow(new ModificationElementSelector(gameId, remoteUser, type, this), null, new TableConventionInitializer(), remoteUser.mainWindow, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.SELF, remoteUser);
    }

    public final ConventionWindow getAcceptCreateWindow(long gameId, RemoteUser remoteUser, int pos)
    {
        // Pairs the static selector with CreateConventionInitializer and ModalWindowHolder.EMPTY.
        return new ConventionWindow(new StaticElementSelector(gameId, remoteUser, pos, this.type, this), null, new CreateConventionInitializer(), remoteUser.mainWindow, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY, remoteUser);
    }

    public final String getDescriptionString(int param)
    {
        // Formatting is left to the descriptor the subclass returns for param.
        return getDescriptor(param).getFormated();
    }

    /**
     * Called by the ElementSelector when the game has to be created in order
     * to get the id for the creation data request.
     * This is the id of the servers class
     */
    public abstract int getBetTypeId();
    public abstract ConventionDescriptor getDescriptor(int param);
    public abstract AbstractGame createGame(GameUser gu, Server server, HasLocation h) throws Exception;
    public abstract Table createPlayerTable(long gameId, RemoteUser owner, Vector players, long tableId, Component root, int playersNumber) throws Exception;
    public abstract GameUser createGameUser(String name, User user);
    public abstract void fillSubWindow(JPanel panelToFill);

    public String toString()
    {
        return "Convention{" + "conventionName='" + conventionName + '\'' + '}';
    }

    public void updateTableConvention(RemoteUser remoteUser, long gameId)
    {
        // Looks up the client table for gameId and hands it to the subclass's
        // updateTableConvention(Table).
        Table table = remoteUser.getTable(gameId);

        updateTableConvention(table);
    }

    public abstract void updateTableConvention(Table table);

    public int getPlayersNumberInTable()
    {
        // The base version reports the configured playersNumber unchanged.
        return playersNumber;
    }

    public final void initialize(AbstractGame prefGame) throws Exception
    {
        // Initialization and party creation are delegated to type, so the rules they follow come
        // from the selected convention type.
        this.type.initialize(prefGame);
    }

    public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception
    {
        return this.type.createNewParty(prefGame, firstLead, prik);
    }

    public final GameParty createNewArbitrazhParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception
    {
        return this.type.createNewArbitrazhParty(prefGame, firstLead, prik);
    }

    public final GameParty createNewParty(AbstractGame prefGame) throws Exception
    {
        // This overload passes the convention itself to type instead of the two lead users.
        return this.type.createNewParty(prefGame, this);
    }

    public abstract void restart();

    /**
     * Classifies by player count: 2 gives TYPE_LOBOVAJA_IGRA and 3 gives TYPE_NEPARNAJA_IGRA. With
     * 4 players the type id's group decides: id 9 falls in group 2 and gives TYPE_PARNAJA_IGRA,
     * while id 1 in group 1, or any other id, gives TYPE_NEPARNAJA_IGRA. Any other count, say 5,
     * gives TYPE_UNDEF.
     */
    public static final int getGameType(AbstractGame game)
    {
        if (game.getPlayersNumber() == 2)
        {
            return TYPE_LOBOVAJA_IGRA;
        }
        else if (game.getPlayersNumber() == 3)
        {
            return TYPE_NEPARNAJA_IGRA;
        }
        else if (game.getPlayersNumber() == 4)
        {
            if (getGameTypeById(game.getConvention().type.getGameTypeId()) == 1)
            {
                return TYPE_NEPARNAJA_IGRA;
            }
            else if (getGameTypeById(game.getConvention().type.getGameTypeId()) == 2)
            {
                return TYPE_PARNAJA_IGRA;
            }
            else
            {
                return TYPE_NEPARNAJA_IGRA;
            }
        }

        return TYPE_UNDEF;
    }

    public boolean isMalijRazbojnik()
    {
            if (type.getGameTypeId() == 5)
            {
                return true;
            }

        return false;
    }

    public boolean isBolshojRazbojnik()
    {
            if (type.getGameTypeId() == 6)
            {
                return true;
            }

        return false;
    }

    public boolean isExtendedRazbojnik()
    {
            if (type.getGameTypeId() == 19)
{
                return true;
            }

        return false;
    }

    public boolean isPrefRazbojnik()
    {
        // True when the type id is exactly 5, 6 or 19, the ids tested by the three methods above.
        return (isMalijRazbojnik() || isBolshojRazbojnik() || isExtendedRazbojnik());
    }

    public static boolean isAnyDurak(long id)
    {
        // Matches the same two ids, 17 and 23, that getGameTypeById puts in group 8.
        return id == 17L || id == 23L;
     }

    /**
     * Groups a game type id: 1 to 8, 19 and 26 to 28 give 1; 9 to 12 give 2; 13, 14, 15 and 16
     * give 5, 6, 7 and 4; 17 and 23 give 8; 18 gives 9; 20 to 22 give 10 to 12; 24 and 25 give 13
     * and 14.
     */
    public static int getGameTypeById(int id)
    {
        switch (id)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 19:
            case 26:
            case 27:
            case 28:
            {
                return 1;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            {
                return 2;
            }
            case 13:
            {
                return 5;
            }
            case 14:
            {
                return 6;
            }
            case 15:
            {
                return 7;
            }
            case 16:
            {
                return 4;
            }
            case 17:
            case 23:
            {
                return 8;
            }
            case 18:
            {
                return 9;
            }
            case 20:
            {
                return 10;
            }
            case 21:
            {
                return 11;
            }
            case 22:
            {
                return 12;
            }
            case 24:
            {
                return 13;
            }
            case 25:
            {
                return 14;
            }
        }

        // Any id not listed, for example 0 or 29, maps to -1, which getGameType treats like group
        // 1 for four players.
        return -1;
    }
}
