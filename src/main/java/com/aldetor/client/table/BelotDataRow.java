/*
 * Score-table row for one played order, built as four panels: two empty bordered cells, a column
 * of localized captions, and a column of values (name, order label, took and opponents' took). add
 * inserts the row and its panels into a BelotScoreMainTable. Visibility is only a flag, and the
 * preferred size is that of the tallest panel.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.server.Logger;
import com.aldetor.server.pref.Order;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BelotDataRow implements ScoreRow {
    /**
     * Holds exactly four JComponents in column order (plus, num, head1, head2). getComponentCount
     * casts element 0 to Container, and getPreferredSize casts every element to JComponent.
     */
    Vector vec = new Vector();
    private boolean visible = false;
    Order order;
    private int tookValue;
    private int oppTookValue;
    String name;

    /**
     * Returns five spaces, not the row's contents.
     */
    public String toString() {
        return "     ";
    }

    /**
     * name, order and both took values must be assigned first, because getSubValues reads them
     * while the panels are built. order must be non-null, since getSubValues calls order.getLabel.
     */
    public BelotDataRow(Order order, int tookValue, int oppTookValue, String name) {
        this.name =  name;
        this.order= order;
        this.tookValue = tookValue;
        this.oppTookValue = oppTookValue;
        JPanel plus = new JPanel();
        plus.setOpaque(false);
        plus.setBorder(new PainterTexturedBorder(false, false, true, true));
        plus.add(new JLabel(""));
        JPanel num = new JPanel();
        num.setOpaque(false);
        num.setBorder(new PainterTexturedBorder(false, false, true, true));
        num.add(new JLabel(""));
        JPanel head1 = getSubLabels();
        head1.setOpaque(false);
        JPanel head2 = getSubValues();
        head2.setOpaque(false);
        vec.add(plus);
        vec.add(num);
        vec.add(head1);
        vec.add(head2);
    }

    private JPanel getSubValues() {
        JPanel head2 = new JPanel();
        head2.setLayout(new BoxLayout(head2, BoxLayout.Y_AXIS));
        head2.setBorder(new PainterTexturedBorder(false, false, true, false));
        JLabel nameLabel = new JLabel(name+" ");
        // The top inset is 0 for a non-empty name and 2 for a null or empty one. For example, ""
        // gets a 2-pixel top.
        nameLabel.setBorder(new EmptyBorder(0+(name!=null&&name.length()!=0?0:2),5,1,2));
        nameLabel.setForeground(BelotScoreTable.RED_TEXT);
        nameLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head2.add(nameLabel);
        JComponent lab = order.getLabel(true);
        // Negative insets here and below pull the stacked labels closer together vertically.
        lab.setBorder(new EmptyBorder(-2,5,0,2));
        lab.setFont(BelotScoreTable.BELOT_SMALL_FONT);

        lab.setForeground(BelotScoreTable.RED_TEXT);
        head2.add(lab);
        JLabel tookLabel = new JLabel(""+tookValue);
        tookLabel.setBorder(new EmptyBorder(-1,5,1,2));
        tookLabel.setForeground(BelotScoreTable.RED_TEXT);
        tookLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head2.add(tookLabel);
        JLabel oppTookLabel = new JLabel(""+oppTookValue);
        oppTookLabel.setBorder(new EmptyBorder(0,5,0,2));
        oppTookLabel.setForeground(BelotScoreTable.RED_TEXT);
        oppTookLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head2.add(oppTookLabel);
        return head2;
    }

    private JPanel getSubLabels() {
        JPanel head1 = new JPanel();
        head1.setLayout(new BoxLayout(head1, BoxLayout.PAGE_AXIS));
        head1.setBorder(new PainterTexturedBorder(false, false, true, true));
        JLabel irgralLabel = new JLabel(RS.getString("Igral"));
        irgralLabel.setBorder(new EmptyBorder(0,15,1,0));
        irgralLabel.setForeground(BelotScoreTable.BELOT_COLOR);
        irgralLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head1.add(makePanel(irgralLabel,FlowLayout.RIGHT));
        JLabel kontractLabel = new JLabel(RS.getString("Kontract"));
        kontractLabel.setBorder(new EmptyBorder(0,15,0,0));
        kontractLabel.setForeground(BelotScoreTable.BELOT_COLOR);
        kontractLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head1.add(makePanel(kontractLabel,FlowLayout.RIGHT));
        JLabel vzjalLabel = new JLabel(RS.getString("Igrajushij"));
        vzjalLabel.setBorder(new EmptyBorder(0,15,0,0));
        vzjalLabel.setForeground(BelotScoreTable.BELOT_COLOR);
        vzjalLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head1.add(makePanel(vzjalLabel,FlowLayout.RIGHT));
        JLabel OponentiLabel = new JLabel(RS.getString("Oponenti"));
        OponentiLabel.setBorder(new EmptyBorder(0,15,1,0));
        OponentiLabel.setForeground(BelotScoreTable.BELOT_COLOR);
        OponentiLabel.setFont(BelotScoreTable.BELOT_SMALL_FONT);
        head1.add(makePanel(OponentiLabel, FlowLayout.RIGHT));
        return head1;
    }

    /**
     * Wraps a caption in an aligned FlowLayout panel. The -5 top and bottom insets cancel
     * FlowLayout's default 5-pixel vertical gap.
     */
    private JPanel makePanel(JLabel lab, int align) {
        JPanel pan = new JPanel(new FlowLayout(align));
        pan.setOpaque(false);
        pan.add(lab);
        pan.setBorder(new EmptyBorder(-5,0,-5,0));
        pan.setSize(lab.getSize());
        // The preferred size is pinned to the label's, so the flow gaps add no height.
        pan.setPreferredSize(new Dimension(lab.getPreferredSize().width, lab.getPreferredSize().height));
        // If the height is still above 25, the sizes are logged, the label's own preferred size is
        // assigned, and the sizes are logged again.
        if (pan.getPreferredSize().height > 25) {
            Logger
                    .log(4, "" +
                        lab.getText() +
                        " pan = " +
                        pan.getPreferredSize() +
                        " lab =" +
                        lab.getPreferredSize() +
                        " !$%^&*()#$%^&*()(*&*&^$@#$%^&*()_)(*&^%$");
            pan.setPreferredSize( lab.getPreferredSize());
            Logger
                    .log(4, "" +
                            lab.getText() +
                            " pan = " +
                            pan.getPreferredSize() +
                            " lab =" +
                            lab.getPreferredSize() +
                            " !$%^&*()#$%^&*()(*&*&^$@#$%^&*()_)(*&^%$");
        }
        return pan;
    }

    /**
     * Counts the children of the first panel, which holds one empty label, so the result is 1.
     */
    public int getComponentCount() {
        Container comt = (Container) vec.elementAt(0);
        return comt.getComponentCount();
    }

    /**
     * Returns the row's own vector, so changes made by callers affect this row.
     */
    public Vector getComponents() {
        return vec;
    }

    /**
     * Keeps the Dimension with the greatest height, including that component's width, and the
     * earlier one on ties. For heights 20, 60, 55 and 60, the second component's size is returned.
     */
    public Dimension getPreferredSize() {
        Dimension max = new Dimension(-1,-1);
        for (int i=0; i<vec.size(); i++) {
            JComponent component = (JComponent) vec.elementAt(i);
            Dimension dim = component.getPreferredSize();
            if (dim.getHeight()>max.getHeight()) max = dim;
        }
        return max;
    }

    /**
     * Inserts this row at index 2 of bst.rows, then adds the four panels to bst in vec order.
     */
    public void add(BelotScoreMainTable bst) {
        bst.rows.add(2, this);
        for (int i=0; i<vec.size(); i++) {
            JComponent component = (JComponent) vec.elementAt(i);
            bst.add(component);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only stores the flag. The panels' own visibility is not changed.
     */
    public void setVisible(boolean b) {
        visible =b;
    }

}
