/*
 * Records a list of log entries for a card game, each tied to a GameUser, plus the last trick, and
 * turns them into a serializable CardXMLLogSnapshot. Live entries hold GameUser objects;
 * getSnapshot swaps them for user ids, and CardXMLLogSnapshot later replays each entry on a
 * PrefTable through its XMLLogRestorer. setFirst records the first user and empties both lists, so
 * it starts a fresh log. Each add method appends one entry, and the order of these calls is the
 * replay order.
 */
package com.aldetor.server.gamesave;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.pref.Order;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.SwingConstants;

public class CardXMLLog
{
    /**
     * XMLNodeElement entries in the order they were added.
     */
    private final Vector logActions = new Vector();
    private GameUser first;

    /**
     * Entries are either Vectors whose first element is a GameUser, or other objects kept as
     * given.
     */
    private final Vector lastTrick = new Vector();

    public void clearLog()
    {
        logActions.clear();
        clearLastTrick();
    }

    public void setFirst(GameUser aUser)
    {
        first = aUser;
        // Setting the first user always empties the action log and the last trick.
        clearLog();
    }

    public void setLastTrick(Vector aLastTrick, AbstractGame aGame)
    {
        clearLastTrick();
        // Rewrites each Vector entry in place, replacing the Long user id at index 0 with the
        // game's GameUser; the caller's Vectors are changed, and non-Vector entries are kept as
        // they are.
        for (int i = 0; i < aLastTrick.size(); i++)
        {
            if (aLastTrick.get(i) instanceof Vector)
            {
                Vector v = (Vector) aLastTrick.get(i);
                GameUser user = aGame.getGameUser(((Long) v.get(0)).longValue());
                v.set(0, user);
            }
        }

        lastTrick.addAll(aLastTrick);
    }

    public void clearLastTrick()
    {
        lastTrick.clear();
    }

    public CardXMLLogSnapshot getSnapshot(AbstractGame aGame)
    {
        Vector actions = new Vector();
        // Each entry's user becomes its id; an entry with a null user would throw
        // NullPointerException here.
        for (int i = 0; i < logActions.size(); i++)
        {
            XMLNodeElement element = (XMLNodeElement) logActions.get(i);
            actions.add(new SerializedXMLNodeElement(element.getForUser().getUserId(), element.getContent()));
        }

        Vector playerNames = new Vector();

        // pos starts at -1 and is post-incremented, so the first real player gets -1, the second 0
        // and the third 1; users that are not real, and entries that are not GameUsers, get no
        // name and do not advance pos.
        int pos = -1;
        for (int i = 0; i < aGame.getPlayers().size(); i++)
        {
            Object o = aGame.getPlayers().get(i);
            if (o instanceof GameUser)
            {
                GameUser user = (GameUser) o;

                if (user.isReal())
                {
                    playerNames.add(user.getClientView(pos++));
                }
            }
        }

        Vector last = new Vector();

        for (int i = 0; i < lastTrick.size(); i++)
        {
            if (lastTrick.get(i) instanceof Vector)
            {
                Vector v = (Vector) lastTrick.get(i);
                GameUser user = (GameUser) v.get(0);
                // Copies each Vector before swapping its user back to a Long id, so the live last
                // trick keeps its GameUser objects; entries with a null user are left out.
                Vector x = new Vector(v);

                if (user != null)
                {
                    x.set(0, new Long(user.getUserId()));
                    last.add(x);
                }
            }
            else
            {
                last.add(lastTrick.get(i));
            }
        }

        // Stores the first user by name, or null when no first user has been set.
        return new CardXMLLogSnapshot(playerNames, actions, first != null ? first.getName() : null, last);
    }


    /**
     * Every add method ends here, pairing the target user with a restorer object.
     */
    private void addRecord(GameUser aForUser, Object aContent)
    {
        logActions.add(new XMLNodeElement(aForUser, aContent));
    }

    public void addTradeOrderInfo(GameUser aForUser, Order aOrder)
    {
        addRecord(aForUser, new CardXMLTradeOrderInfo(aOrder));
    }

    public void addTradeTextInfo(GameUser aForUser, String aText)
    {
        addRecord(aForUser, new CardXMLTradeTextInfo(aText));
    }

    public void addRuntimeInfo(GameUser aForUser, String aText)
    {
        addRecord(aForUser, new CardXMLRuntimeInfo(aText));
    }


    public void addVistInfo(GameUser aForUser, Order aOrder, boolean aIsLast)
    {
        addRecord(aForUser, new CardXMLVistInfo(aOrder, aIsLast));
    }

    public void addConstructionInfo(GameUser aForUser, BelotConstruction aConstruction, boolean aIsFull)
    {
        addRecord(aForUser, new CardXMLConstructionInfo(aConstruction, aIsFull));
    }


    /**
     * Live log entry that refers to a GameUser; snapshots use SerializedXMLNodeElement instead.
     */
    private static class XMLNodeElement
    {
        private final GameUser forUser;
        private final Object content;

        public XMLNodeElement(GameUser aUser, Object aContent)
        {
            content = aContent;
            forUser = aUser;
        }

        public Object getContent()
        {
            return content;
        }

        public GameUser getForUser()
        {
            return forUser;
        }
    }

    /**
     * Serializable form of a log entry that stores the user id in place of the GameUser.
     */
    static class SerializedXMLNodeElement implements Serializable
    {
        private final long forUser;
        private final Object content;

        public SerializedXMLNodeElement(long aUser, Object aContent)
        {
            content = aContent;
            forUser = aUser;
        }

        public Object getContent()
        {
            return content;
        }

        public long getForUser()
        {
            return forUser;
        }
    }


    /**
     * Replays one recorded entry onto a PrefTable for the given user id, so a snapshot can restore
     * any content class without knowing its type.
     */
    interface XMLLogRestorer extends Serializable
    {
        void restore(long aUser, PrefTable aTable);
    }


    static class CardXMLTradeOrderInfo implements XMLLogRestorer
    {
        private final Order order;

        public CardXMLTradeOrderInfo(Order aOrder)
        {
            order = aOrder;
        }

        public void restore(long aUser, PrefTable aTable)
        {
            aTable.setTradingInfo(aUser, order);
        }
    }

    static class CardXMLTradeTextInfo implements XMLLogRestorer
    {
        private final String text;

        public CardXMLTradeTextInfo(String aText)
        {
            text = aText;
        }

        /**
         * Shows the text as a centred FormLabel in the same trading-info slot that order entries
         * use.
         */
        public void restore(long aUser, PrefTable aTable)
        {
            FormLabel lab = new FormLabel(text);
            lab.setHorizontalAlignment(SwingConstants.CENTER);
            aTable.setTradingInfo(aUser, lab);
        }
    }

    static class CardXMLRuntimeInfo implements XMLLogRestorer
    {
        private final String comment;

        public CardXMLRuntimeInfo(String aComment)
        {
            comment = aComment;
        }

        /**
         * The stored comment serves as the key for RS.getString at restore time, so the shown text
         * comes from the resources present when the log is replayed.
         */
        public void restore(long aUser, PrefTable aTable)
        {
            aTable.log.insertRuntimeLog(aUser, RS.getString(comment));
        }
    }

    static class CardXMLVistInfo implements XMLLogRestorer
    {
        private final Order order;
        private final boolean isLast;

        public CardXMLVistInfo(Order aOrder, boolean aIsLast)
        {
            isLast = aIsLast;
            order = aOrder;
        }

        public void restore(long aUser, PrefTable aTable)
        {
            aTable.setVistInfo(aUser, order, isLast);
        }
    }

    static class CardXMLConstructionInfo implements XMLLogRestorer
    {
        private final BelotConstruction construction;
        private final boolean isFull;

        public CardXMLConstructionInfo(BelotConstruction aConstruction, boolean aIsFull)
        {
            construction = aConstruction;
            isFull = aIsFull;
        }

        /**
         * Has an effect only on a BelotTable; other PrefTables skip the entry.
         */
        public void restore(long aUser, PrefTable aTable)
        {
            if (aTable instanceof BelotTable)
            {
                ((BelotTable) aTable).tellConstruction(aUser, construction, isFull);
            }
        }
    }


}
