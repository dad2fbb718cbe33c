/*
 * Panel laid out as a grid of num columns with ProportionalGridLayout, with cells filled in
 * row-major order. Each component is wrapped in a panel whose 1-pixel top and left border shows
 * the background colour as grid lines. The cols vectors count the items inserted per column.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.ProportionalGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ColsTable extends JPanel {

    Vector[] cols=null;
    Color cell=null, bg=null;
    int CellLength=70;

    public ColsTable(int num, Color cellColor, Color bgColor) {
        super();
        bg=bgColor;
        cell=cellColor;
        setBackground(bg);setOpaque(true);
        setLayout(new ProportionalGridLayout(num) );
        cols=new Vector[num];
        for (int i=0;i<num;i++) cols[i]=new Vector();
    }

    public void insert(int x, int y, JComponent comp) {
        int tot=getComponents().length;
        // Pads with empty cells until row y exists. With 3 columns and an empty panel, insert(1,
        // 0, c) adds four cells, then replaces index 1.
        for(int k=tot;k<=(y+1)*cols.length;k++) {
            JPanel gl=new JPanel();
            add(createCell(gl));
        }
        remove(y*cols.length+x);
        add(createCell(comp),y*cols.length+x);
    }

    JPanel createCell(JComponent comp) {
        // Once any label is longer than 8 characters, CellLength becomes 80 for this and every
        // later cell. Non-labels throw on the cast, which is ignored.
        try { if( ((JLabel)comp).getText().length() >8 ) CellLength=80;
        } catch (Exception ex) {}

        comp.setOpaque(true);comp.setBackground(cell);
        comp.setBorder(new EmptyBorder(2,0,2,0));
        comp.setPreferredSize(new Dimension( CellLength, (int)comp.getPreferredSize().getHeight() ));

        JPanel pan=new JPanel(new BorderLayout());
        pan.setBackground(bg);pan.setBorder(new EmptyBorder(1,1,0,0));
        pan.add(comp);
        pan.setPreferredSize(new Dimension( CellLength, (int)pan.getPreferredSize().getHeight() ));
        return pan;
    }

    public void insertIntoCol(int col, JComponent comp) {
        Vector v=cols[col];
        int r=v.size();
        insert(col, r , comp);
        v.add(comp);
    }

    /**
     * Places the label at row max, whatever the column's current count.
     */
    public void insertIntoCol(int i, JComponent label, int max) {
        Vector v=cols[i];
        insert(i, max , label);
        v.add(label);
    }

    public void removeAllRecords() {
        removeAll();
        for(int i=0;i<cols.length;i++) {
            Vector col=cols[i];
            col.clear();
        }
        validate();
        repaint();
    }

    /**
     * Returns the number of items inserted into column i, not a pixel height.
     */
    public int getHeight(int i) { return cols[i].size(); }
}
