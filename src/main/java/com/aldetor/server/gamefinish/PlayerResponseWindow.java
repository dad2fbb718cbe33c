/*
 * Shows a modal prompt that lists the given players, lets the local user agree or disagree with
 * one game action, and shows each player's answer as it arrives. The constructor builds the panels
 * and starts one java.util.Timer. That timer carries a PausableTimer set to 60 000 ms, whose run
 * closes the window, and a label refresh every 500 ms. Either button, or playerAnswered, goes
 * through sendResponse, which disables both buttons and sends the answer for this game id through
 * the RemoteUser. setResponseForPlayer fills the answer column by player name, and closeWindow
 * cancels the shared timer before disposing of the window.
 */
package com.aldetor.server.gamefinish;

import com.aldetor.client.other.ChosenAccess;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.PausableTimer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Request response from players for certain action
 */
public class PlayerResponseWindow extends AskChoice
{
    /**
     * Countdown length in seconds; setupTimer multiplies it by 1000, which gives the 60 000 ms
     * passed to PausableTimer.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    private final RemoteUser m_remoteUser;

    private final long m_gameId;
    /**
     * Player names in display order; row i of the table holds name i, so setResponseForPlayer
     * finds a row by calling indexOf on this list.
     */
    private final Vector m_playerNames;
    /**
     * Action code sent back on agreement; it is also sent as the last argument of every response.
     */
    private final int m_action;
    private final String m_title;
    private DTable m_playerTable;
    private FormButton m_agreeButton;
    private FormButton m_disagreeButton;
    private JLabel m_timerLabel;
    /**
     * Set to true by disableButtons once an answer has been given.
     */
    private boolean m_response = false;
    /**
     * Shared by the countdown and the label task, so cancelling it in closeWindow stops both.
     */
    private Timer m_timer;

    public PlayerResponseWindow(long aGameId, RemoteUser aRemoteUser, int aAction, Vector aPlayerNames, String aTitle)
    {
        super(aRemoteUser.mainWindow, aRemoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY);
        m_remoteUser = aRemoteUser;
        m_gameId = aGameId;
        m_action = aAction;
        m_playerNames = aPlayerNames;
        m_title = aTitle;
        setupComponents();

        // Centres the window over its owner, then moves it 85 px down: an owner at (100, 50) sized
        // 800x600 with a 300x200 window gives x = 100 + 250 = 350 and y = 50 + 200 + 85 = 335.
        Point own = getOwner().getLocation();
        Dimension dims = getOwner().getSize();
        setLocation(own.x + (dims.width - getWidth()) / 2, own.y + (dims.height - getHeight()) / 2 + 85);
    }

    private void setupComponents()
    {
        final JPanel panel = (JPanel) getContentPane();
        panel.setLayout(new BorderLayout());
        panel.setOpaque(false);

        JPanel topPanel = new JPanel();
        topPanel.setOpaque(false);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        JPanel captionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        captionPanel.setOpaque(false);

        JLabel label = new JLabel(m_title);
        label.setOpaque(false);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        captionPanel.add(label);
        topPanel.add(captionPanel);

        JPanel timerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        timerPanel.setOpaque(false);
        // The label must exist before setupTimer runs, because the refresh task is scheduled with
        // zero delay and would otherwise hit a null label.
        m_timerLabel = new JLabel("");
        m_timerLabel.setOpaque(false);
        timerPanel.add(m_timerLabel);
        setupTimer();
        topPanel.add(timerPanel);

        panel.add(topPanel, BorderLayout.NORTH);

        m_playerTable = new DTable();
        m_playerTable.setModel(new ChosenModel());
        // Adds one ChosenAccess row per name, in list order; the name cell gets three leading
        // spaces and the answer cell starts empty.
        for (int i = 0; i < m_playerNames.size(); i++)
        {
            ((AbstractHashTableModel) m_playerTable.getModel()).addRow(new ChosenAccess());
            m_playerTable.setValueAt("   " + m_playerNames.get(i), i, 0);
            m_playerTable.setValueAt("", i, 1);
        }
        // Disabled so the local user cannot edit rows; cells change only through setValueAt calls
        // made in code.
        m_playerTable.setEnabled(false);

        FormScrollPane scrollPane = new FormScrollPane(m_playerTable);
        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bottomPanel.setOpaque(false);
        // Agree sends the window's action and disagree sends the other value; see sendResponse.
        m_agreeButton = new FormButton(aOK);
        m_agreeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sendResponse(true);
            }
        });
        m_disagreeButton = new FormButton(aCANCEL);
        m_disagreeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sendResponse(false);
            }
        });
        bottomPanel.add(m_agreeButton);
        bottomPanel.add(m_disagreeButton);
        panel.add(bottomPanel, BorderLayout.SOUTH);
    }

    public void closeWindow()
    {
        if (!m_response)
        {
        }
        // Cancelling stops both the label refresh and the countdown; a cancelled java.util.Timer
        // cannot be scheduled again.
        m_timer.cancel();
        setVisible(false);
        dispose();
    }

    private void setupTimer()
    {
        // The java.util.Timer is cancelled by closeWindow, which stops the label update task that
        // runs every 500 ms.
        Timer timer = new Timer();
        m_timer = timer;
        // Uses the same java.util.Timer as the label task; when its run fires, it closes the
        // window just as an outside call to closeWindow would.
        final PausableTimer pausableTimer = new PausableTimer(timer, COUNTDOWN_SECONDS * 1000)
        {
            public void run()
            {
                closeWindow();
            }
        };
        pausableTimer.unpause();

        // Refreshes the remaining time every 500 ms, starting at once; the text is built with
        // MessageFormat from a localised pattern and the time printed by the PausableTimer.
        timer.scheduleAtFixedRate(
                new TimerTask()
                {
                    public void run()
                    {
                        m_timerLabel
                                .setText(MessageFormat.format(RS.getString("Time left for decission: {0}"), new String[]{pausableTimer.printTime()}));
                    }
                }, 0, 500
        );
    }

    public void disableButtons()
    {
        // The buttons are turned off before any send, so later clicks cannot send another answer.
        m_agreeButton.setEnabled(false);
        m_disagreeButton.setEnabled(false);
        m_response = true;
    }

    /**
     * Sends an agreement exactly as the agree button does, disabling both buttons first.
     */
    public void playerAnswered()
    {
        sendResponse(true);
    }

    public void setResponseForPlayer(String aPlayer, int aResult)
    {
        // The lookup uses the unpadded name from the list, not the table cell with its three
        // leading spaces; an unknown name leaves the table unchanged.
        int pos = m_playerNames.indexOf(aPlayer);
        if (pos != -1)
        {
            // GameFinishMessageFactory.getActionTitle turns the result code into the text shown in
            // the answer column.
            String message = GameFinishMessageFactory.getActionTitle(aResult);
            m_playerTable.setValueAt(message, pos, 1);
        }
    }

    private void sendResponse(boolean aResponse)
    {
        disableButtons();

        try
        {
            // The second argument is m_action on agreement and 1 on disagreement: with m_action 5,
            // agree sends (gameId, 5, 5) and disagree sends (gameId, 1, 5).
            m_remoteUser.send(GameFinishMessageFactory.playerResponseWindowSendUserResponse(m_gameId, (aResponse ? m_action : 1), m_action));
        }
        catch (Exception ex)
        {
            // Send failures are only printed; the buttons stay disabled, so this window does not
            // send the answer again.
            ex.printStackTrace();
        }

    }

    /**
     * Table model over ChosenAccess rows: column 0 reads and writes the User field, and column 1
     * the Player field, which holds the answer text.
     */
    private static final class ChosenModel extends AbstractHashTableModel
    {
        private ChosenModel()
        {
            setColumnNames(new String[]{RS.getString("User"), RS.getString("Answer")});
        }

        public final Object getValueAt(int row, int col)
        {
            switch (col)
            {
                case 0:
                    return ((ChosenAccess) getClassAt(row)).User;
                case 1:
                    return ((ChosenAccess) getClassAt(row)).Player;
                // Any other column reads as null.
                default:
                    return null;
            }
        }

        /**
         * Values must be Strings or the cast throws ClassCastException; an unknown column changes
         * nothing but still fires a cell update.
         */
        public final void setValueAt(Object value, int row, int col)
        {
            switch (col)
            {
                case 0:
                    ((ChosenAccess) getClassAt(row)).User = (String) value;
                    break;
                case 1:
                    ((ChosenAccess) getClassAt(row)).Player = (String) value;
                    break;
            }
            fireTableCellUpdated(row, col);
        }
    }

    /**
     * Buttons and layout come from setupComponents, so these AskChoice hooks answer false or null.
     */
    public final boolean processSelect(Object selectorID, Object buttonID)
    {
        return false;
    }

    public boolean processButtonSelect(Object buttonID)
    {
        return false;
    }

    public final AskChoice.ValueReturner setupSelectorValue()
    {
        return null;
    }

    public Box setupButtons()
    {
        return null;
    }

    public final Box setupSelector()
    {
        return null;
    }
}
