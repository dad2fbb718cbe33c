/*
 * Holds a serializable copy of a card log and replays it onto a PrefTable. restore first sets the
 * player names. It clears the log under the first user's name when one was recorded, then replays
 * each action in order through its XMLLogRestorer. Last, it rebuilds the last-trick cards.
 */
package com.aldetor.server.gamesave;

import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Card;

import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

public class CardXMLLogSnapshot implements Serializable
{
    private final String firstInLog;
    private final Vector actions;
    private final Vector playerNames;
    private final Vector lastTrick;

    public CardXMLLogSnapshot(Vector aPlayerNames, Vector aActions, String aFirstInLog, Vector aLastTrick)
    {
        playerNames = aPlayerNames;
        actions = aActions;
        firstInLog = aFirstInLog;
        lastTrick = aLastTrick;
    }

    public void restore(PrefTable aTable)
    {
        aTable.log.setNames(playerNames);
        if (firstInLog != null)
        {
            aTable.clearLog(firstInLog);
        }

        for (int i = 0; i < actions.size(); i++)
        {
            CardXMLLog.SerializedXMLNodeElement element = (CardXMLLog.SerializedXMLNodeElement) actions.get(i);
            long userId = element.getForUser();
            Object c = element.getContent();

            // Contents that are not XMLLogRestorer objects are skipped.
            if (c instanceof CardXMLLog.XMLLogRestorer)
            {
                CardXMLLog.XMLLogRestorer restorer = (CardXMLLog.XMLLogRestorer) c;
                restorer.restore(userId, aTable);
            }
        }

        if (lastTrick.size() > 0)
        {
            Vector tr = new Vector();

            // The type of element 0 decides how every entry is read; mixing Vector and Card
            // entries throws ClassCastException.
            if (lastTrick.get(0) instanceof Vector)
            {
                // Each Vector holds a Long user id, an Integer, the Card and an Integer layer
                // position; entries with a null card are skipped.
                for (int i = 0; i < lastTrick.size(); i++)
                {
                    Vector vector = (Vector) lastTrick.elementAt(i);
                    Long userId = (Long) vector.get(0);
                    Integer val = (Integer) vector.get(1);
                    Card lead = (Card) vector.get(2);
                    Integer position = (Integer) vector.get(3);

                    if (lead != null)
                    {
                        LockedCardPicture pic = new LockedCardPicture(lead);
                        // The card goes where getCardLocation(-1, userId) points and is layered by
                        // its stored position.
                        Point po = aTable.getCardLocation(-1, userId);
                        pic.setLocation(po);
                        pic.setLayer(position.intValue());
                        tr.add(pic);
                    }

                }
            }
            else
            {
                // Plain Card entries are placed by their 1-based position, so the third card goes
                // to position 3.
                for (int i = 0; i < lastTrick.size(); i++)
                {
                    Card c = (Card) lastTrick.get(i);
                    tr.add(aTable.createCardAtPosition(c, i + 1));
                }
            }

            aTable.lastTrick.addCards(tr);
        }
    }
}
