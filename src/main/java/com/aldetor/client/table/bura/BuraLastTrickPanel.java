/*
 * Shows up to three small Bura tricks as overlapping card pairs over a tiled background image.
 * setLastTrick clears the inner layered pane, builds one pair per BuraSmallTrick through
 * getOneTrick, places the pairs at fixed positions derived from the card size and GAP, and sets
 * the pane's preferred size to fit how many were placed. In each pair the second card covers all
 * but a GAP-wide strip of the first and is face down unless the trick is open. paint fills the
 * clip area with the background before Swing draws the cards on top, and clear empties the pane.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.BackCardPicture;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.client.table.TableLevel;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.server.Card;
import com.aldetor.server.bura.BuraSmallTrick;
import com.aldetor.server.db.CollectionUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BuraLastTrickPanel extends JPanel {

    /**
     * Card width and height for the chosen card size; every position and size below is computed
     * from these and GAP.
     */
    private final int C_WIDTH;
    private final int C_HEIGHT;
    private final static int GAP = 15;
    private final Image bg;
    /**
     * Holds the trick panes at absolute positions (null layout), stacked by layer index.
     */
    private final JLayeredPane centerPanel;
    private final boolean isSmallCards;

    public BuraLastTrickPanel(final boolean isSmallCards) {
        this.isSmallCards = isSmallCards;
        C_WIDTH = CardPicture.getCardWidth(isSmallCards);
        C_HEIGHT = CardPicture.getCardHeight(isSmallCards);
        bg = PropertyUtils.getImageProperty("shot.bg.img");
        setOpaque(false);
        centerPanel = new JLayeredPane();
        centerPanel.setOpaque(false);
        centerPanel.setLayout(null);
        setLayout(new RelativeLayout());
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pan.setOpaque(false);
        pan.add(centerPanel);
        add(pan, "");
    }

    public void setLastTrick(Vector p) {
        // An empty Vector or one with more than three tricks leaves the current display untouched,
        // because only three positions and sizes are defined below.
        if (p.size() == 0 || p.size() > 3)
            return;

        // Position of the i-th trick: two side by side, separated by GAP beyond each pair's width,
        // and the third centred below them, raised by GAP so it overlaps their bottom edge. With a
        // card width of 50, the second pair starts at x=80 and the third at x=40.
        Point[] locations = {
            new Point(0, 0),
            new Point(C_WIDTH + 2 * GAP, 0),
            new Point((C_WIDTH + 2 * GAP) / 2,
                C_HEIGHT - GAP)
        };
        // Indexed by trick count minus one. Two tricks need 2*C_WIDTH+3*GAP because the second
        // starts at C_WIDTH+2*GAP and is C_WIDTH+GAP wide; three need 2*C_HEIGHT-GAP because the
        // third starts at C_HEIGHT-GAP.
        Dimension[] sizes = {
            new Dimension(C_WIDTH + GAP, C_HEIGHT),
            new Dimension(C_WIDTH * 2 + 3 * GAP, C_HEIGHT),
            new Dimension(C_WIDTH * 2 + 3 * GAP, C_HEIGHT * 2 - GAP),
        };
        // Old trick panes are dropped first so a new call replaces the display instead of stacking
        // on it.
        centerPanel.removeAll();
        JLayeredPane pan;
        for (int i = 0; i < p.size(); i++) {
            // Each element must be a BuraSmallTrick or the cast throws ClassCastException.
            BuraSmallTrick trick = (BuraSmallTrick) p.get(i);
            pan = getOneTrick(trick);
            // Layer i keeps later tricks above earlier ones where the third overlaps the first
            // two.
            centerPanel.setLayer(pan, i);
            pan.setLocation(locations[i]);
            centerPanel.add(pan);
        }
        // With a null layout the pane cannot work out its own size, so the FlowLayout parent
        // relies on this preferred size.
        centerPanel.setPreferredSize(sizes[p.size() - 1]);
        centerPanel.revalidate();
        centerPanel.repaint();
        revalidate();
        repaint();
    }

    /**
     * Builds one pair in a pane C_WIDTH+GAP wide: the first card at x=0 on layer 0, the second at
     * x=GAP on layer 1, so only a GAP-wide strip of the first stays visible. Both cards get
     * explicit bounds because the pane has a null layout.
     */
    private JLayeredPane getOneTrick(BuraSmallTrick trick) {
        JLayeredPane p = new JLayeredPane();
        p.setSize(C_WIDTH + GAP, C_HEIGHT);
        p.setPreferredSize(p.getSize());
        p.setLayout(null);
        p.setOpaque(false);

        LockedCardPicture first = new LockedCardPicture(trick.getFirst());
        first.setVisible(true);
        first.setBorder(new EmptyBorder(0, 0, 0, 0));
        first.setLocation(0, 0);
        first.setSize(C_WIDTH, C_HEIGHT);
        p.setLayer(first, 0);
        p.add(first);
        BackCardPicture second;
        // An open trick shows its second card face up as a LockedCardPicture, which the assignment
        // shows to be a BackCardPicture subtype; otherwise only a card back is shown.
        if (trick.isOpen()) {
            second = new LockedCardPicture(trick.getSecond());
        } else {
            second = BackCardPicture.create();
        }
        second.setVisible(true);
        second.setLocation(GAP, 0);
        second.setSize(C_WIDTH, C_HEIGHT);
        p.setLayer(second, 1);
        p.add(second);
        return p;
    }

    /**
     * Only removes the cards; the pane keeps its last preferred size, so the panel keeps its
     * space.
     */
    public void clear() {
        centerPanel.removeAll();
        validate();
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        // The panel is non-opaque, so the background is tiled over the clip area first and
        // super.paint then draws the children above it.
        Rectangle rect = g.getClipBounds();
        TableLevel.fillWithRect(g, (int) rect.getX(), (int) rect.getY(),
            (int) rect.getWidth(), (int) rect.getHeight(), bg);

        super.paint(g);
    }

    /**
     * Demo: opens a frame showing three tricks, of which only the second is open.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.getContentPane().setLayout(new BoxLayout(f.getContentPane(), BoxLayout.Y_AXIS));
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        BuraLastTrickPanel pan = new BuraLastTrickPanel(true);
        Vector v = CollectionUtils.getVector(new BuraSmallTrick[]{
                    new BuraSmallTrick(new Card(1, 2), false, new Card(4, 2)),
                    new BuraSmallTrick(new Card(7, 0), true, new Card(4, 0)),
                    new BuraSmallTrick(new Card(1, 1), false, new Card(4, 1)),});
        pan.setLastTrick(v);
        f.getContentPane().add(pan);
        f.pack();
        f.setVisible(true);

    }
}
