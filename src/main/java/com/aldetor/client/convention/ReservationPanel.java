/*
 * Builds a vertical Swing panel for reserving seats. It shows a bold heading, a "North" row with
 * the table creator's name, and then one ConventionUserSelector for each of seats 1 to 3, each
 * wrapped by the ElementSelector. Seats held by a UserReservation in the reserved Vector are
 * prefilled with that user's name and id, and their cancel control is shown.
 * updateReservationValues shows only as many selectors as the window's player count allows.
 * getPlayers then collects the reservations of the visible selectors.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GS_LookAndFeel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReservationPanel extends JPanel
{
    /**
     * Indexed by seat; slot 0 is never filled, and slots 1 to 3 hold the selectors built in the
     * constructor.
     */
    public ConventionUserSelector[] players;

    private int truePlayersNumber;

    /**
     * Reservation objects read once in the constructor to prefill matching seats; every element is
     * cast to Reservation.
     */
    private Vector reserved;

    /**
     * Name shown on the North row; it is replaced by the creator's name when the current user is
     * not the creator.
     */
    private String userName;

    private ReplaceablePanel conventionPanel;
    private ElementSelector selector;

    protected final ConventionWindow window;

    public ReservationPanel(RemoteUser remoteUser, long gameId, ElementSelector pSelector, ConventionWindow pWindow, ReplaceablePanel pConventionalPanel, int pTruePlayersNumber, Vector pReserved, Component glass, String pUserName)
    {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        Box b=Box.createHorizontalBox();
        JLabel reservationLabel=new FormLabel(RS.getString("Reservation"));
        // Derives from the panel's current font, so only the weight changes.
        reservationLabel.setFont(getFont().deriveFont(Font.BOLD));
        b.add(reservationLabel);
        b.add(Box.createHorizontalGlue());
        add(b);

        conventionPanel=pConventionalPanel;
        truePlayersNumber=pTruePlayersNumber;
        reserved=pReserved;
        userName = pUserName;
        selector=pSelector;
        window=pWindow;

        JPanel me = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        add(me);
        me.setOpaque(false);
        JLabel conventionNameLabel = new FormLabel(RS.getString("North") + "  :");
        me.add(conventionNameLabel);
        me.add(GS_LookAndFeel.Blank(4));

        Table game = remoteUser.getTable(gameId);
        // If the table is unknown locally, the creator is this user, or the creator is not among
        // the opponents, the passed-in name is kept.
        if (game != null)
        {
            long creatorId = game.creator;
            if (creatorId != remoteUser.getId())
            {
                Opponent opp = game.getOpponents().findOpponent(creatorId);
                if (opp != null)
                {
                    userName = opp.getOppName();
                }
            }
        }

        JLabel player1Label = new FormLabel(userName);
        JPanel panself = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 4));
        panself.setOpaque(false);
        panself.add(player1Label);
        me.add(panself);

        // Four slots are allocated but the loop starts at 1, so seat 0 appears only as the North
        // label above, never as a selector.
        int playersNumber = 4;
        players = new ConventionUserSelector[4];
        Hashtable v=new Hashtable();
        if (((Table)remoteUser.games.get(new Long(gameId)))!=null)
            v = (Hashtable)((Table)remoteUser.games.get(new Long(gameId))).getOpponents().getOpponentHashtable();
        for (int i=1; i<playersNumber; i++)
        {
            ConventionUserSelector simp=new ConventionUserSelector(24, remoteUser, i, glass, conventionPanel, truePlayersNumber);
            // Every reservation is checked for each seat. Only UserReservation entries prefill, so
            // a plain Reservation for this seat leaves the selector empty. If two UserReservations
            // share a seat, the later one's name and id win.
            for (int j=0; j<reserved.size(); j++)
            {
                if (((Reservation)reserved.get(j)).numberAtTable==i)
                    if (reserved.get(j) instanceof UserReservation)
                    {
                        for (int k=0; k<v.size(); k++)
                        {

                        }
                        simp.userName.setText(((UserReservation)reserved.get(j)).getName());
                        simp.userId=((UserReservation)reserved.get(j)).getUserId();
                        simp.cancelReservation.setVisible(true);
                        simp.userNameSelected=true;
                    }
            }
            add(selector.getPresentation(simp));
            players[i]=simp;
        }
    }

    /**
     * Hides every selector, then shows seats 1 to getPlayersNumber()-1; with 3 players, seats 1
     * and 2 show and seat 3 stays hidden. getPlayersNumber() must be at most 4 because players has
     * four slots.
     */
    public void updateReservationValues()
    {
        for (int i=1; i<players.length; i++)
        {
            players[i].setVisible(false);
        }
        for (int i=1; i<window.getPlayersNumber(); i++)
        {
            players[i].setVisible(true);
        }
    }

    /**
     * Returns reservations in seat order; the null check skips slot 0 and hidden seats are left
     * out, so 3 players give two entries.
     */
    public Vector getPlayers()
    {
        Vector names=new Vector();
        for (int i=1; i<players.length; i++)
        {
            ConventionUserSelector cont=players[i];
            if (cont==null)
                continue;
            if (!cont.isVisible())
                continue;
            names.add(cont.getUserReservation());
        }
        return names;
    }

}
