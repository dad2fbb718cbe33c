/*
 * Announces a tournament's final result in a dialog with one OK button. The dialog closes after 5
 * seconds or when the button is pressed. setupSelector takes the game result stored under key Long
 * 0 and compares the two player results to pick the winner and the second place. It then shows one
 * line for each, prefixed by the getWinnerString and getLooserString hooks, which subclasses can
 * override.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.other.AskChoiceAdapter;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.tournaments.TournamentsDBUtils;

import java.awt.Component;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TournamentFinishAskChoiseAdapter extends AskChoiceAdapter {

    /**
     * Must hold a GameResult under the key Long 0; setupSelector removes that entry from this map.
     */
    private Map m_tourResult;

    public TournamentFinishAskChoiseAdapter(JDialog window, String caption, Component comp, ModalWindowHolder holder, Map tourResult) {
        super(window, caption, comp, holder);

        m_tourResult = tourResult;
        setUsualLocation();
        doConstruct();
        // close the dialog automatically after 5 seconds
        Timer t = new Timer();
        t.schedule(new TimerTask() {

            public void run() {
                dispose();
            }
        }, 5000);
    }

    public Box setupButtons() {
        return createButtons(AskChoiceAdapter.aOK, null, null, null);
    }

    public Box setupSelector() {
        Box box = Box.createHorizontalBox();

        JPanel oldBox = new PaperBgPanel(false);
        oldBox.setLayout(new BoxLayout(oldBox, BoxLayout.Y_AXIS));

        oldBox.add(Box.createVerticalStrut(20));

        // The key must be a Long, because an Integer 0 is not equal to Long 0 and would find
        // nothing. A missing entry leaves gr null, and the next line then fails.
        TournamentsDBUtils.GameResult gr = (TournamentsDBUtils.GameResult) m_tourResult.remove(new Long(0));
        TournamentsDBUtils.PlayerResult winner;
        TournamentsDBUtils.PlayerResult second;

        int gameSubType = gr.gameSubtypeId;
        // in "fool" game subtypes the lower result wins
        boolean isFool = gameSubType == 17 || gameSubType == 23;

        // In the normal branch the higher result wins, so 120 against 80 makes player 0 the
        // winner. In the other branch 120 against 80 makes player 1 the winner. A tie such as 50
        // against 50 names player 1 the winner in both branches.
        if (!isFool) {
            if (gr.getPlayerResult(0).result > gr.getPlayerResult(1).result) {
                winner = gr.getPlayerResult(0);
                second = gr.getPlayerResult(1);
            } else {
                winner = gr.getPlayerResult(1);
                second = gr.getPlayerResult(0);
            }
        } else {
            if (gr.getPlayerResult(0).result < gr.getPlayerResult(1).result) {
                winner = gr.getPlayerResult(0);
                second = gr.getPlayerResult(1);
            } else {
                winner = gr.getPlayerResult(1);
                second = gr.getPlayerResult(0);
            }
        }
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(15));

        // The prefix comes from an overridable hook, so a subclass can change the wording while
        // keeping this layout.
        JLabel lab = new JLabel(getWinnerString() + winner.player);
        lab.setFont(BelotScoreTable.BELOT_FONT);
        lab.setForeground(BelotScoreTable.BELOT_COLOR);
        b.add(lab);
        b.add(Box.createHorizontalGlue());
        b.add(Box.createHorizontalStrut(15));

        oldBox.add(b);

        b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(15));

        lab = new JLabel(getLooserString() + second.player);
        lab.setFont(BelotScoreTable.BELOT_FONT);
        lab.setForeground(BelotScoreTable.BELOT_COLOR);
        b.add(lab);
        b.add(Box.createHorizontalGlue());
        b.add(Box.createHorizontalStrut(15));

        oldBox.add(b);

        oldBox.add(Box.createVerticalStrut(20));
        box.add(oldBox);

        return box;
    }

    public boolean processButtonSelect(Object buttonID) {
        // Pressing BUTTON_1 closes the dialog before the base class handles the selection and
        // gives the return value.
        if (buttonID.equals(AskChoiceAdapter.BUTTON_1)) {
            dispose();
        }
        return super.processButtonSelect(buttonID);
    }

    protected String getWinnerString() {
        // Appends ": " so the player name follows the translated label directly.
        return RS.getString("The winner is") + ": ";
    }

    protected String getLooserString() {
        return RS.getString("The second is") + ": ";
    }
}
