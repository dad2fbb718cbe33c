/*
 * A score sheet for two, three or four players that draws a background image under its child
 * labels and a central total label placed by hand. The static factory picks a subclass by player
 * count. The base class keeps a Vector of PuljaRecord objects and forwards each score update
 * (totals, vists, gora, pulja and their skak forms) to the record whose userId matches, doing
 * nothing for an unknown id. It registers itself as its own ComponentListener but leaves
 * componentResized to the subclasses.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.ExportableBackground;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.pref.PuljaEntry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public abstract class AbstractPulja extends JComponent implements ComponentListener,ExportableBackground {
    /**
     * Every element must be a PuljaRecord, because findRecord and renamePlayer cast each one
     * without checking.
     */
    public Vector players = new Vector();
    double pulja = 0.1;
    double gora = 0.2;
    int radius = 20;
    PuljaTextLabel total = null;
    /**
     * Holds -1 until the constructor stores the seat count, and getTotal returns this count rather
     * than a score.
     */
    int playersNumber=-1;
    Image bg = null;

    /**
     * Only sizes 3 and 4 get their own class; any other size, including 0, 1 or 5, falls through
     * to Pulja2.
     */
    public static AbstractPulja create(Vector playerList, int tot, long userId) {

        switch(playerList.size()){
            case 3:
                return new Pulja3(playerList,tot,userId);
            case 4:
                return new Pulja4(playerList,tot,userId);
            default:
                return new Pulja2(playerList,tot,userId);
        }


    }


    public boolean doFinalPulja=false;

    /**
     * The layout is null, so every child, starting with the total label, keeps a zero size until
     * it is given one.
     */
    AbstractPulja(int num, int tot, long userId) {
        playersNumber = num;
        bg = PropertyUtils.getImageProperty("shot.bg.img");
        setForeground(PropertyUtils.getColorProperty("shot.color"));
        setLayout(null);
        total = new PuljaTextLabel(String.valueOf(tot));
        // Without this setSize the label would keep a 0x0 size under the null layout and never
        // show.
        total.setSize(total.getPreferredSize());
        add(total);
        addComponentListener(this);
    }

    /**
     * Returns the index of the matching user, or 0 when none matches, so an unknown user lands on
     * seat 0; for users with ids [5, 9], id 9 gives 1 and id 7 gives 0.
     */
    static int findPlayerPosition(Vector playerNames, long user) {
        for (int i = 0; i < playerNames.size(); i++) {
            ClientGameUser name = (ClientGameUser) playerNames.elementAt(i);
            if (name.getUserId()==user) {
                return i;
            }
        }
        return 0;
    }

    int getTotal() {
        return playersNumber;
    }

    /**
     * Does the same work as addTotal(long, int).
     */
    void setTotal(long userId, int tot) {
        PuljaRecord rec = findRecord(userId);
        if(rec != null){

            rec.setTotal(tot);
        }
    }

    void addVist(long to, long on, PuljaEntry entry) {
        PuljaRecord rec = findRecord(to);
        if(rec != null){

            rec.addVist(on,entry);
        }
    }



    private void addSkakVist(long to, long on, PuljaEntry entry) {
        PuljaRecord rec = findRecord(to);
        if(rec != null){

            rec.addSkakVist(on,entry);
        }
    }

    public void addGora(long to, PuljaEntry entry) {
        PuljaRecord rec = findRecord(to);
        if(rec != null){

            rec.addGora(entry);
        }
    }

    public void addPulja(long to, PuljaEntry entry) {
        PuljaRecord rec = findRecord(to);
        if(rec != null){

            rec.addPulja(entry);
        }
    }

    /**
     * Searches in order and returns the first record with that id, or null; every caller except
     * renamePlayer checks for null.
     */
    private PuljaRecord findRecord(long to) {
        for( int i = 0; i<players.size();i++ ){
            PuljaRecord puljaRecord = (PuljaRecord)players.elementAt(i);
            if(puljaRecord.userId == to)
                return puljaRecord;
        }
        return null;
    }

    int getOffsetX(Component pulja) {
        // Scales the child's height by this component's width-to-height ratio, and uses 1 when the
        // height is zero so it cannot divide by zero; a child 30 high on a 400x200 sheet gives
        // 30*400/200 = 60.
        return pulja.getHeight() * getWidth() / (getHeight() != 0 ? getHeight() : 1);
    }

    int getOffsetY(Component pulja) {
        // Because the same height is both multiplied and divided, the result is the child's width
        // when the height is non-zero and 0 when it is zero.
        return pulja.getWidth() * getHeight() / (getHeight() != 0 ? getHeight() : 1);
    }

    public void componentShown(ComponentEvent event) {
    }

    public void componentHidden(ComponentEvent event) {
    }

    public void componentMoved(ComponentEvent event) {
    }

    public void paint(Graphics g) {
        // The background is drawn before super.paint so that the children paint on top of it.
        paintBackground(g);
        super.paint(g);
    }

    public void paintBackground(Graphics g) {
        Rectangle rect = g.getClipBounds();
        // Only the clip rectangle is refilled with bg, so a partial repaint does not redraw the
        // whole sheet.
        TableLevel.fillWithRect(g, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), bg);
    }

    public void addPuljaTotal(String tot) {
        // A null or empty string clears the label, so no record of the text is kept.
        if(tot == null || tot.length()==0 )
            addEmptyTotal();
        else{

            total.setText(tot);
            total.setSize(total.getPreferredSize());
        }
        
    }

    public void addEmptyTotal() {
        total.setText("");
        total.setSize(total.getPreferredSize());
    }

    public void addTotal(long userId, int tot) {
        PuljaRecord rec = findRecord(userId);
        if (rec != null) {
            rec.setTotal(tot);
        }
    }

    public void addTotal(long userId, int tot, boolean show) {
        PuljaRecord rec = findRecord(userId);
        if (rec != null) {
            rec.setTotal(tot, show);
        }
    }

    /**
     * The keys must be Long opponent ids and the values PuljaEntry. Each pair becomes a vist of
     * owner on that opponent, in the unordered sequence that Hashtable enumeration gives.
     */
    public void addAllVist(long owner, Hashtable visti) {

        Enumeration e = visti.keys();

        while(e.hasMoreElements()){
            Long name = (Long)e.nextElement();
            PuljaEntry vis = (PuljaEntry)visti.get(name);
            addVist(owner,name.longValue(),vis);
        }

    }

    /**
     * Works like addAllVist but goes through the private three-argument addSkakVist, which the
     * compiler selects by its parameter types.
     */
    public void addSkakVist(long owner, Hashtable visti) {

        Enumeration e = visti.keys();

        while(e.hasMoreElements()){
            Long name = (Long)e.nextElement();
            PuljaEntry vis = (PuljaEntry)visti.get(name);
            addSkakVist(owner, name.longValue() ,vis);
        }

    }

    public void clear(long userId) {
        PuljaRecord rec = findRecord(userId);
        if (rec != null) {
            rec.clear();
        }
    }

    public void addSkakPulja(long userId, PuljaEntry pulja) {
        PuljaRecord rec = findRecord(userId);
        if (rec != null) {
            rec.addSkakPulja(pulja);
        }
    }

    public void addSkakGora(long userId, PuljaEntry gora) {
        PuljaRecord rec = findRecord(userId);
        if (rec != null) {
            rec.addSkakGora(gora);
        }
    }

    public void addSkakTotal(long userId, PuljaEntry gora) {
        PuljaRecord rec = findRecord(userId);
        if (rec != null) {
            rec.setSkakTotal(gora);
        }
    }

    /**
     * The record is found before any change and gets its new id only after every record's vists
     * are renamed. If from matches no record, the vists are still renamed and the last step throws
     * NullPointerException.
     */
    public void renamePlayer(long from, long into) {
        PuljaRecord rec = findRecord(from);
        for (int i = 0; i < players.size(); i++) {
            PuljaRecord puljaRecord = (PuljaRecord)players.elementAt(i);
            puljaRecord.renameVisti(from,into);

        }
        rec.setUserId(into);
    }

}
