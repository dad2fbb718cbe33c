/*
 * Shows a tournament round's game results as a dialog body with one OK button. The dialog closes
 * after 5 seconds, or earlier when the button is pressed. setupSelector builds three vertical
 * columns: the left one holds the first player's name and score, the middle one a colon, and the
 * right one the second player's score and name. Each game adds exactly one row to each column, so
 * the rows stay level and read as "name score : score name". The result map is stored before
 * doConstruct runs.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.other.AskChoiceAdapter;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.tournaments.TournamentsDBUtils;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TourFinishAskChoiseAdapter extends AskChoiceAdapter {

    /**
     * Every value must be a TournamentsDBUtils.GameResult with player results 0 and 1. Rows appear
     * in the map's iteration order.
     */
    private Map m_tourResult;

    public TourFinishAskChoiseAdapter(JDialog window, String caption, Component comp, ModalWindowHolder holder, Map tourResult) {
        super(window, caption, comp, holder);

        m_tourResult = tourResult;
        setUsualLocation();
        doConstruct();
        // close the dialog automatically after 5 seconds
        Timer t = new Timer();
        t.schedule(new TimerTask()
        {

            public void run()
            {
                dispose();
            }
        }, 5000);
    }

    public Box setupButtons() {
        return createButtons(AskChoiceAdapter.aOK, null, null, null);
    }

    public Box setupSelector() {
        Box box = Box.createVerticalBox();
        JPanel oldBox = new PaperBgPanel(false);
        oldBox.setLayout(new BoxLayout(oldBox, BoxLayout.X_AXIS));

        Box left = Box.createVerticalBox();
        Box middle = Box.createVerticalBox();
        Box right = Box.createVerticalBox();

        // The 20-pixel struts, added again after the loop, pad the top and bottom of each column
        // equally, so the columns stay aligned.
        left.add(Box.createVerticalStrut(20));
        middle.add(Box.createVerticalStrut(20));
        right.add(Box.createVerticalStrut(20));

        // An empty map leaves only the struts, giving an empty framed area.
        Iterator itr = m_tourResult.values().iterator();
        while(itr.hasNext())
        {
            TournamentsDBUtils.GameResult gr = (TournamentsDBUtils.GameResult) itr.next();

            Box bb = Box.createHorizontalBox();
            bb.add(Box.createHorizontalStrut(15));
            // The leading glue pushes the name and score toward the colon, so left scores sit
            // flush against the middle column.
            bb.add(Box.createHorizontalGlue());

            JLabel lab = new JLabel(gr.getPlayerResult(0).player);
            lab.setFont(BelotScoreTable.BELOT_FONT);
            lab.setForeground(BelotScoreTable.BELOT_COLOR);
            bb.add(lab);

            bb.add(Box.createHorizontalStrut(5));

            lab = new JLabel(String.valueOf(gr.getPlayerResult(0).result));
            lab.setFont(BelotScoreTable.BELOT_FONT);
            lab.setForeground(BelotScoreTable.BELOT_COLOR);
            bb.add(lab);

            left.add(bb);

            Box bb1 = Box.createHorizontalBox();
            bb1.add(Box.createHorizontalStrut(5));
            JLabel lab1 = new JLabel(":");
            lab1.setFont(BelotScoreTable.BELOT_FONT);
            lab1.setForeground(BelotScoreTable.BELOT_COLOR);
            bb1.add(lab1);
            bb1.add(Box.createHorizontalStrut(5));

            middle.add(bb1);

            Box bb2 = Box.createHorizontalBox();

            // The right column mirrors the left: score first, then name, with trailing glue
            // keeping both against the colon.
            JLabel lab2 = new JLabel(String.valueOf(gr.getPlayerResult(1).result));
            lab2.setFont(BelotScoreTable.BELOT_FONT);
            lab2.setForeground(BelotScoreTable.BELOT_COLOR);
            bb2.add(lab2);

            bb2.add(Box.createHorizontalStrut(5));

            lab2 = new JLabel(gr.getPlayerResult(1).player);
            lab2.setFont(BelotScoreTable.BELOT_FONT);
            lab2.setForeground(BelotScoreTable.BELOT_COLOR);
            bb2.add(lab2);
            bb2.add(Box.createHorizontalGlue());
            bb2.add(Box.createHorizontalStrut(15));

            right.add(bb2);
        }
        left.add(Box.createVerticalStrut(20));
        middle.add(Box.createVerticalStrut(20));
        right.add(Box.createVerticalStrut(20));

        // 10-pixel margins frame the three columns inside the paper background panel.
        oldBox.add(Box.createHorizontalStrut(10));

        oldBox.add(left);
        oldBox.add(middle);
        oldBox.add(right);

        oldBox.add(Box.createHorizontalStrut(10));

        box.add(oldBox);

        return box;
    }

    public boolean processButtonSelect(Object buttonID) {
        // BUTTON_1 disposes the dialog first, then the base class still handles the selection and
        // supplies the return value.
        if (buttonID.equals(AskChoiceAdapter.BUTTON_1)) {
            dispose();
        }
        return super.processButtonSelect(buttonID);
    }

}
