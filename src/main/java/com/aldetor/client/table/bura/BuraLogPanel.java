/*
 * Keeps a per-deal log of Bura results as a table: a header with the two player names, then one
 * BuraLogPanelRow per deal, newest first. addRow numbers each new deal from the shared dealNumber
 * counter, takes every row off the panel, puts the new one at the front of rows and adds them all
 * back, so only the newest is expanded. Each row has a summary line (toggle sign, deal number,
 * open points and closed cards for each player) and a hidden details block of info lines and trick
 * cards. Toggling a row also rewrites the borders of the row numbered one lower so the grid lines
 * join. generateHeader must run before updateNames, which writes into the labels it creates.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.server.Card;
import com.aldetor.server.bura.BuraLogElement;
import com.aldetor.server.bura.BuraSmallTrick;
import com.aldetor.server.db.CollectionUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class BuraLogPanel extends JPanel {

    private static final Border FULL_BORDER = new CompoundBorder(new PainterTexturedBorder(true, true, true, true),
        new EmptyBorder(-3, 0, 0, 0));
    /**
     * Shared by all rows; shown after each player's closed-card count and in place of any
     * face-down card.
     */
    private static Icon closedCardIcon = PropertyUtils.getImageIcon("sys/rub_mini.gif");
    private static final int ROW_HEIGHT = 17;
    private static final int PLUS_WIDTH = 17;
    private static final int DEAL_ID_WIDTH = 15;
    private static final int NAME_WIDTH = 100;
    /**
     * Number of rows added since the last clearLog, and so also the number of the newest row.
     */
    private int dealNumber;
    /**
     * Row panels ordered newest first; addRow and setRowVisible walk them in this order.
     */
    private final Vector rows;
    private JLabel firstName;
    private JLabel secondName;

    public BuraLogPanel() {
        super();
        rows = new Vector();
        setOpaque(false);
        dealNumber = 0;
        setLayout(new BuraLogLayout());
        // A 10x10 transparent spacer added before the header, so it always takes the first child
        // slot.
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setSize(10, 10);
        p.setPreferredSize(p.getSize());
        add(p);

    }

    /**
     * The header is 17+15+2*100 = 232 px wide, the same as the summary and detail lines, so the
     * columns line up. Calling it again adds another header and rebinds firstName and secondName
     * to the new labels.
     */
    public void generateHeader(String first, String second) {

        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.LINE_AXIS));
        // Blank cell spanning the toggle and deal-number columns, so the names sit above the
        // player columns.
        JPanel filler = new JPanel();
        filler.setSize(PLUS_WIDTH + DEAL_ID_WIDTH, ROW_HEIGHT);
        filler.setPreferredSize(filler.getSize());
        filler.setOpaque(false);
        filler.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
            new EmptyBorder(-3, 0, 0, 0)));
        pan.add(filler);
        JPanel lab = new JPanel(new FlowLayout(FlowLayout.CENTER));
        lab.setOpaque(false);
        firstName = new JLabel();
        setStyle(firstName);
        lab.add(firstName);
        lab.setSize(NAME_WIDTH, ROW_HEIGHT);
        lab.setPreferredSize(lab.getSize());
        lab.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, true, true),
            new EmptyBorder(-3, 0, 0, 0)));
        pan.add(lab);


        JPanel lab1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        lab1.setOpaque(false);
        secondName = new JLabel(second);


        setStyle(secondName);
        lab1.add(secondName);
        lab1.setSize(NAME_WIDTH, ROW_HEIGHT);
        lab1.setPreferredSize(lab1.getSize());
        lab1.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
            new EmptyBorder(-3, 0, 0, 0)));
        pan.add(lab1);

        // Writes both names at once; the second label already had its text from its constructor,
        // so this mainly sets the first.
        updateNames(first, second);

        pan.setPreferredSize(new Dimension(PLUS_WIDTH + DEAL_ID_WIDTH + 2 * NAME_WIDTH, ROW_HEIGHT));
        add(pan);
    }

    public void setStyle(JComponent c) {
        c.setForeground(BelotScoreTable.BELOT_COLOR);
        c.setFont(BelotScoreTable.BELOT_FONT);
    }

    public void updateNames(String first, String second) {
        firstName.setText(first);
        secondName.setText(second);
    }

    /**
     * Rows are taken off and added back in rows order so the newest sits directly after the header
     * and spacer. Row i is given number dealNumber-i: after three calls, rows 0, 1 and 2 get 3, 2
     * and 1. Only row 0 is expanded; collapsing each older row also resets the borders of the row
     * below it.
     */
    public void addRow(BuraLogElement logElement) {
        dealNumber++;
        JPanel pan = new BuraLogPanelRow(logElement, dealNumber);

        for (int i = 0; i < rows.size(); i++) {
            BuraLogPanelRow p = (BuraLogPanelRow) rows.get(i);
            remove(p);
        }
        rows.add(0, pan);
        for (int i = 0; i < rows.size(); i++) {
            BuraLogPanelRow r = (BuraLogPanelRow) rows.get(i);
            if (i == 0) {
                r.setRowVisible(true, dealNumber - i);
            } else {
                r.setRowVisible(false, dealNumber - i);
            }
            add(r);
        }
        revalidate();
        repaint();
    }

    /**
     * The header stays; numbering starts again from 1 with the next addRow.
     */
    public void clearLog() {
        dealNumber = 0;
        for (int i = 0; i < rows.size(); i++) {
            BuraLogPanelRow p = (BuraLogPanelRow) rows.get(i);
            remove(p);
        }
        rows.clear();
        revalidate();
        repaint();
    }

    /**
     * Returns the same Vector the panel uses, not a copy.
     */
    public Vector getRows() {
        return rows;
    }

    /**
     * Demo: a header and three logged deals; the third one added ends up expanded at the top.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.getContentPane().setLayout(new BoxLayout(f.getContentPane(), BoxLayout.Y_AXIS));
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        BuraLogPanel pan = new BuraLogPanel();
        pan.generateHeader("Abaz", "Itis");
        for (int i = 0; i < 3; i++) {
            pan.addRow(new BuraLogElement("Abaz", "Itis", 10 * i,
                CollectionUtils.getVector(new BuraSmallTrick[]{
                        new BuraSmallTrick(new Card(1, 2), false, new Card(4, 2)),
                        new BuraSmallTrick(new Card(7, 0), true, new Card(4, 0)),
                        new BuraSmallTrick(new Card(1, 1), false, new Card(4, 1)),}),
                999 - 100 * i, "Abaz", 99 - i * 10, 588 + 100 * i, "Itis", 19 + i * 10));
        }
        f.getContentPane().add(pan);
        f.setSize(400, 400);
        f.setVisible(true);

    }

    /**
     * One deal of the log. It uses the outer panel's rows and setStyle, and other rows reach into
     * its pan, deal, cards1, cards2 and details fields to redraw shared borders.
     */
    class BuraLogPanelRow extends JPanel {

        /**
         * Shadows the outer counter; fixed at construction and used by setRowVisible to find the
         * neighbouring row.
         */
        private int dealNumber;
        private JPanel details;
        private JPanel commonInfo;
        private JPanel pan;
        private JPanel deal;
        private JLabel plus;
        private JPanel cards1;
        private JPanel cards2;

        public BuraLogPanelRow(BuraLogElement logElement, int dealNum) {
            super();
            setOpaque(false);
            dealNumber = dealNum;
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            commonInfo = new JPanel();
            commonInfo.setOpaque(false);
            commonInfo.setLayout(new BoxLayout(commonInfo, BoxLayout.X_AXIS));
            pan = new JPanel();
            pan.setOpaque(false);
            pan.setSize(PLUS_WIDTH, ROW_HEIGHT);
            pan.setPreferredSize(pan.getSize());
            pan.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, true),
                new EmptyBorder(-3, 0, 0, 0)
            ));
            plus = new JLabel("+");
            setStyle(plus);
            pan.add(plus);
            // Clicking the toggle cell flips the details block and swaps the sign between "+" and
            // "-".
            pan.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    setRowVisible(!details.isVisible(), dealNumber);
                }
            });
            commonInfo.add(pan);
            deal = new JPanel();
            deal.setOpaque(false);
            JLabel l = new JLabel(String.valueOf(dealNumber));
            setStyle(l);
            // The deal number uses a 9 pt version of the common font so it fits the 15 px column.
            l.setFont(BelotScoreTable.BELOT_FONT.deriveFont(9f));
            deal.add(l);
            deal.setSize(DEAL_ID_WIDTH, ROW_HEIGHT);
            deal.setPreferredSize(deal.getSize());
            deal.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
                new EmptyBorder(-3, 0, 0, 0)));
            commonInfo.add(deal);
            cards1 = new JPanel();
            cards1.setOpaque(false);
            // Reads as open points, " / ", closed-card count, then the icon, because the text is
            // placed to the left of the icon (for example "30 / 2" followed by the icon).
            JLabel l1 = new JLabel(String.valueOf(logElement.getFirstOpenPoints()) + " / " + String.valueOf(logElement.getFirstClosedCards()),
                closedCardIcon,
                JLabel.RIGHT);
            l1.setBorder(new EmptyBorder(-1, 0, 0, 0));
            l1.setHorizontalTextPosition(JLabel.LEFT);
            setStyle(l1);
            l1.setFont(l1.getFont().deriveFont(Font.BOLD));
            cards1.add(l1);
            cards1.setSize(100, ROW_HEIGHT);
            cards1.setPreferredSize(cards1.getSize());
            cards1.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, true, true),
                new EmptyBorder(-3, 0, 0, 0)));
            commonInfo.add(cards1);
            cards2 = new JPanel();
            cards2.setOpaque(false);
            JLabel l2 = new JLabel(String.valueOf(logElement.getSecondOpenPoints()) + " / " + String.valueOf(logElement.getSecondClosedCards()),
                closedCardIcon,
                JLabel.RIGHT);
            l2.setBorder(new EmptyBorder(-1, 0, 0, 0));
            l2.setHorizontalTextPosition(JLabel.LEFT);
            setStyle(l2);
            l2.setFont(l2.getFont().deriveFont(Font.BOLD));
            cards2.add(l2);
            cards2.setSize(100, ROW_HEIGHT);
            cards2.setPreferredSize(cards2.getSize());
            cards2.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
                new EmptyBorder(-3, 0, 0, 0)));
            commonInfo.add(cards2);
            details = new JPanel();
            details.setOpaque(false);
            details.setLayout(new BoxLayout(details, BoxLayout.Y_AXIS));

            // Three info lines come first, then a titled line with empty data that heads the list
            // of trick lines.
            details.add(getInfoPanel(RS.getString("Attacker:"), logElement.getPlayed()));
            details.add(getInfoPanel(RS.getString("Took:"), logElement.getTook()));
            details.add(getInfoPanel(RS.getString("Points:"), String.valueOf(logElement.getPoints())));

            details.add(getInfoPanel(RS.getString("Vzjatki:"), ""));
            boolean reverseTricks = false;

            // Show the attacker's cards in the first column
            if (!(logElement.getFirstName().equals(logElement.getPlayed()))) {
                reverseTricks = true;
            }
            // One line per trick; with reverseTricks set, each line puts the trick's second card
            // in the left column and its first card in the right.
            for (int i = 0; i < logElement.getTricks().size(); i++) {
                BuraSmallTrick tr = (BuraSmallTrick) logElement.getTricks().get(i);
                details.add(getTrickPanel(tr, null, reverseTricks));
            }
            add(commonInfo);
            add(details);
            // Starts collapsed; setRowVisible then sets "+" and resets the borders of the row
            // numbered one lower, which is already in rows.
            details.setVisible(false);
            setRowVisible(false, dealNumber);
        }

        /**
         * Builds one details line in four cells matching the header widths: an empty toggle-width
         * cell, a bordered deal-width cell, a right-aligned title, and the data shown in red.
         */
        private JPanel getInfoPanel(String title, String data) {
            JPanel pan = new JPanel();
            pan.setOpaque(false);
            pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
            JPanel pluspan = new JPanel();
            pluspan.setOpaque(false);
            pluspan.setSize(PLUS_WIDTH, ROW_HEIGHT);
            pluspan.setPreferredSize(pluspan.getSize());
            pluspan.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, true),
                new EmptyBorder(-3, 0, 0, 0)));
            pan.add(pluspan);
            JLabel filler2 = new JLabel();
            filler2.setSize(DEAL_ID_WIDTH, ROW_HEIGHT);
            filler2.setOpaque(false);
            setStyle(filler2);
            filler2.setBorder(new CompoundBorder(new PainterTexturedBorder(true, true, true, true),
                new EmptyBorder(-3, 0, 0, 0)));
            filler2.setPreferredSize(filler2.getSize());
            pan.add(filler2);

            JPanel lab = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            lab.setOpaque(false);
            JLabel l = new JLabel(title);
            setStyle(l);
            lab.add(l);
            lab.setSize(NAME_WIDTH, ROW_HEIGHT);
            lab.setPreferredSize(lab.getSize());
            lab.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, false, true),
                new EmptyBorder(-3, 0, 0, 0)));
            pan.add(lab);

            JPanel lab1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            lab1.setOpaque(false);
            JLabel l1 = new JLabel(data);
            setStyle(l1);
            l1.setForeground(BelotScoreTable.RED_TEXT);
            lab1.add(l1);
            lab1.setSize(NAME_WIDTH, ROW_HEIGHT);
            lab1.setPreferredSize(lab1.getSize());
            lab1.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, false),
                new EmptyBorder(-3, 0, 0, 0)));
            pan.add(lab1);
            return pan;
        }

        /**
         * Shows or hides the details and swaps the sign, then changes borders on other rows. When
         * expanding, the row numbered dealNum-1, next in rows order, gets borders with the first
         * flag set; collapsing puts back the borders the constructor used. Deal 1 has no lower
         * row, so its own details block gets a border while expanded and none while collapsed.
         */
        public void setRowVisible(boolean visible, int dealNum) {
            if (visible) {
                plus.setText("-");
                details.setVisible(true);
                for (int i = 0; i < rows.size(); i++) {
                    if ((((BuraLogPanelRow) rows.get(i)).dealNumber == dealNum - 1) && (dealNum != 1)) {
                        ((BuraLogPanelRow) rows.get(i)).pan.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, true, true),
                            new EmptyBorder(-3, 0, 0, 0)));
                        ((BuraLogPanelRow) rows.get(i)).deal.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, true, false),
                            new EmptyBorder(-3, 0, 0, 0)));
                        ((BuraLogPanelRow) rows.get(i)).cards1.setBorder(new CompoundBorder(new PainterTexturedBorder(true, true, true, true),
                            new EmptyBorder(-3, 0, 0, 0)));
                        ((BuraLogPanelRow) rows.get(i)).cards2.setBorder(new CompoundBorder(new PainterTexturedBorder(true, false, true, false),
                            new EmptyBorder(-3, 0, 0, 0)));

                    }
                    if ((dealNum == 1) && (((BuraLogPanelRow) rows.get(i)).dealNumber == dealNum)) {
                        ((BuraLogPanelRow) rows.get(i)).details.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
                            new EmptyBorder(-3, 0, 0, 0)));
                    }
                }
            } else {
                plus.setText("+");
                details.setVisible(false);

                for (int i = 0; i < rows.size(); i++) {
                    if ((((BuraLogPanelRow) rows.get(i)).dealNumber == dealNum - 1) && (dealNum != 1)) {
                        ((BuraLogPanelRow) rows.get(i)).pan.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, true),
                            new EmptyBorder(-3, 0, 0, 0)));
                        ((BuraLogPanelRow) rows.get(i)).deal.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
                            new EmptyBorder(-3, 0, 0, 0)));
                        ((BuraLogPanelRow) rows.get(i)).cards1.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, true, true),
                            new EmptyBorder(-3, 0, 0, 0)));
                        ((BuraLogPanelRow) rows.get(i)).cards2.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
                            new EmptyBorder(-3, 0, 0, 0)));
                    }
                    if ((dealNum == 1) && (((BuraLogPanelRow) rows.get(i)).dealNumber == dealNum)) {
                        ((BuraLogPanelRow) rows.get(i)).details.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, false),
                            new EmptyBorder(-3, 0, 0, 0)));
                    }
                }
            }

        }

        /**
         * Builds one trick line: an empty toggle-width cell, an unbordered deal-width filler, then
         * two card cells. Whichever column holds the second card shows the closed icon when the
         * trick is not open, so the face-down card keeps its side in both orders. If trick is
         * null, the left cell instead shows text right-aligned and the right cell stays empty.
         */
        private JPanel getTrickPanel(BuraSmallTrick trick, String text, boolean reverseTricks) {
            JPanel pan = new JPanel();
            pan.setOpaque(false);
            pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
            JPanel pluspan = new JPanel();
            pluspan.setOpaque(false);
            pluspan.setSize(PLUS_WIDTH, ROW_HEIGHT);
            pluspan.setPreferredSize(pluspan.getSize());
            pluspan.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, true),
                new EmptyBorder(-3, 0, 0, 0)));
            pan.add(pluspan);

            JLabel filler = new JLabel();
            filler.setSize(DEAL_ID_WIDTH, ROW_HEIGHT);
            filler.setPreferredSize(filler.getSize());
            pan.add(filler);

            JPanel lab = new JPanel();
            lab.setOpaque(false);
            lab.setSize(NAME_WIDTH, ROW_HEIGHT);
            lab.setPreferredSize(lab.getSize());
            lab.setBorder(new CompoundBorder(new PainterTexturedBorder(false, true, false, true),
                new EmptyBorder(-3, 0, 0, 0)));
            if (trick != null) {
                lab.setLayout(new FlowLayout(FlowLayout.CENTER));
                if (reverseTricks) {
                    if (trick.isOpen()) {
                        lab.add(getLabel(trick.getSecond()));
                    } else {
                        JLabel closed = new JLabel(closedCardIcon);
                        closed.setBorder(new EmptyBorder(-1, 0, 0, 0));
                        lab.add(closed);
                    }
                } else {
                    lab.add(getLabel(trick.getFirst()));
                }
            } else {
                lab.setLayout(new FlowLayout(FlowLayout.RIGHT));
                JLabel l = new JLabel(text);
                setStyle(l);
                lab.add(l);
            }
            pan.add(lab);
            JPanel lab1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
            lab1.setOpaque(false);
            if (trick != null) {
                if (reverseTricks) {
                    lab1.add(getLabel(trick.getFirst()));
                } else if (trick.isOpen()) {
                    lab1.add(getLabel(trick.getSecond()));
                } else {
                    JLabel closed = new JLabel(closedCardIcon);
                    closed.setBorder(new EmptyBorder(-1, 0, 0, 0));
                    lab1.add(closed);
                }
            }
            lab1.setSize(NAME_WIDTH, ROW_HEIGHT);
            lab1.setPreferredSize(lab1.getSize());
            lab1.setBorder(new CompoundBorder(new PainterTexturedBorder(false, false, false, false),
                new EmptyBorder(-3, 0, 0, 0)));

            pan.add(lab1);
            return pan;
        }

        /**
         * Card text comes from Card.NAMES by value and the icon from TorgOptionButton.suits by
         * suit, so both fields must be valid indices into those arrays. The text is drawn left of
         * the icon, 1 px apart.
         */
        public JComponent getLabel(Card c) {
            String num = "";
            num = "" + Card.NAMES[c.value];
            JLabel lab = new JLabel(num,
                new ImageIcon(TorgOptionButton.suits[c.suit]),
                JLabel.RIGHT);
            lab.setBorder(new EmptyBorder(-1, 0, 0, 0));
            lab.setIconTextGap(1);
            lab.setOpaque(false);
            setStyle(lab);
            lab.setHorizontalTextPosition(JLabel.LEFT);
            return lab;
        }
    }
}
