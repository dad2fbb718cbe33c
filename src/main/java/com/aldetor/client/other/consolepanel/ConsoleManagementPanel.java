/*
 * Administrator console panel with an option combo box and buttons on top, the chosen option's
 * panel in the centre, and Execute and Close buttons below. OPTIONS maps each option constant to
 * its localized caption, and managementPanels holds one ConsoleOptionPanel per constant, indexed
 * by that constant's value. Choose puts the entry for the selected key in the centre and calls its
 * updating, and Execute then calls execute on whichever panel is current. Choose starts disabled
 * and unlocks on the first combo selection; Execute unlocks after the first Choose.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ConsoleLostConnectionMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.DComboBox;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ConsoleManagementPanel extends JPanel implements ConsoleConstants {
    /**
     * The map keeps insertion order, so the combo lists options in the order of the static block,
     * not by constant value. It is built once for the class.
     */
    private static final Map OPTIONS;
    private final RemoteUser remoteUser;
    private final ConsoleOptionPanel[] managementPanels;
    private final FormButton chooseButton;
    private final FormButton lostConnectionButton;
    private final FormButton executeButton;
    /**
     * Starts as the shared EMPTY panel so the first Choose has a panel to remove.
     */
    private ConsoleOptionPanel mainPanel = ConsoleOptionPanel.EMPTY;

    static {
        OPTIONS = new LinkedHashMap();

        // Keys must stay Long objects, because the Choose handler casts the selected key back to
        // Long.
        OPTIONS.put(new Long(PROFILING), RS.getString("Profiling"));
        OPTIONS.put(new Long(USERS_STATISTICS), RS.getString("Users statistics"));
        OPTIONS.put(new Long(REMOVING_PLAYER_FROM_TABLE), RS.getString("Removing player from table"));
        OPTIONS.put(new Long(REMOVING_PLAYER_FROM_CLUB), RS.getString("Removing player from club"));
        OPTIONS.put(new Long(NO_BANNING), RS.getString("No banning"));
        OPTIONS.put(new Long(TURN_PLAYER_CHAT_OFF), RS.getString("Turn player chat off"));
        OPTIONS.put(new Long(TURN_PLAYER_CHAT_ON), RS.getString("Turn player chat on"));
        OPTIONS.put(new Long(WORKS_WITH_IP_ADDRESS), RS.getString("Works with IP address"));
        OPTIONS.put(new Long(ADDITIONS), RS.getString("Additions"));
        OPTIONS.put(new Long(LEVELS_OF_CLUB_MANAGERS), RS.getString("Levels of club managers"));
        OPTIONS.put(new Long(ENTER_BLOCKING_PLAYER_TO_CLUB), RS.getString("Enter blocking player to club"));
        OPTIONS.put(new Long(VIEWING_OF_BLOCKING_PLAYERS), RS.getString("Viewwing of blocking players"));
        OPTIONS.put(new Long(STRESS_TEST_SERVER), RS.getString("Stress test server"));
        OPTIONS.put(new Long(STRESS_TEST_MESSAGES), RS.getString("Stress test messages"));
        OPTIONS.put(new Long(REFRESH), RS.getString("Refresh"));
        OPTIONS.put(new Long(SERVER_STATISTICS), RS.getString("Server statistics"));
    }

    public ConsoleManagementPanel(RemoteUser pUser, LayoutManager manager) {
        // The 17 slots cover constants 0 through 16, the highest being USERS_STATISTICS. Any
        // constant above 16 would need a larger array.
        this.managementPanels = new ConsoleOptionPanel[17];
        this.remoteUser = pUser;

        // Children are added with BorderLayout position strings, so the NORTH, CENTER and SOUTH
        // placement applies only when the given manager is a BorderLayout.
        setLayout(manager);

        // This must come after remoteUser is set, because every panel is built with it.
        initManagementPanels();

        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        northPanel.setBorder(new EmptyBorder(5, 20, 0, 0));
        northPanel.add(new JLabel(RS.getString("Options:")));

        final DComboBox optionsBox = new DComboBox(OPTIONS, 250);
        optionsBox.setPreferredSize(new Dimension(150, 20));
        optionsBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The listener reads the chooseButton field only when an event fires, and by then
                // the constructor has assigned it, even though the listener is created first.
                chooseButton.setEnabled(true);
            }
        });

        northPanel.add(optionsBox);

        chooseButton = new FormButton(RS.getString("Choose"));
        chooseButton.setEnabled(false);
        chooseButton.setPreferredSize(new Dimension(100, 20));
        chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Example: selecting the Refresh option gives key 12, so managementPanels[12], the
                // ConsoleRefresh panel, becomes the centre panel.
                int key = ((Long) optionsBox.getSelectedKey()).intValue();
                // The old panel must be removed first. Adding a second CENTER child would replace
                // it in the layout but leave it in the container.
                remove(mainPanel);
                mainPanel = managementPanels[key];
                add(mainPanel, BorderLayout.CENTER);
                // Execute is enabled even when the chosen slot holds EMPTY; Execute then calls
                // EMPTY's execute.
                executeButton.setEnabled(true);
                // Runs every time an option is chosen, including when the same option is chosen
                // again.
                mainPanel.updating();
                // revalidate makes Swing recompute the layout after the children change, and
                // repaint redraws the area the old panel covered.
                revalidate();
                repaint();
            }
        });
        northPanel.add(chooseButton);

        lostConnectionButton = new FormButton(RS.getString("Relogin"));
        lostConnectionButton.setPreferredSize(new Dimension(100, 20));
        lostConnectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Asks the server side for a relogin. If sending fails, the exception is only
                    // printed.
                    remoteUser.send(new ConsoleLostConnectionMessage());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        northPanel.add(lostConnectionButton);

        add(northPanel, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        // Fixes the bottom strip at 25 px high and keeps the panel's current preferred width.
        southPanel.setPreferredSize(new Dimension(southPanel.getPreferredSize().width, 25));

        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.setBorder(new EmptyBorder(0, 5, 0, 5));

        executeButton = new FormButton(RS.getString("Execute"));
        executeButton.setEnabled(false);
        executeButton.setPreferredSize(new Dimension(100, 20));
        executeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Runs on the Swing event thread. Any exception is only printed, and the same
                    // panel stays selected.
                    mainPanel.execute();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        buttonsPanel.add(executeButton, BorderLayout.WEST);

        FormButton closeButton = new FormButton(RS.getString("Close"));
        closeButton.setPreferredSize(new Dimension(100, 20));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes the console window reached through the main window.
                remoteUser.mainWindow.consoleInfo.close();
            }
        });
        buttonsPanel.add(closeButton, BorderLayout.EAST);

        southPanel.add(new Delimiter(), BorderLayout.NORTH);
        southPanel.add(buttonsPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Every slot except CREATING_TABLES (10) is filled. That slot stays null, and since it has no
     * OPTIONS entry, Choose cannot reach it.
     */
    private void initManagementPanels() {
        // Each panel gets its localized caption by looking up OPTIONS with the same constant.
        managementPanels[REMOVING_PLAYER_FROM_TABLE] = new ConsoleRemovePlayerFromTable(remoteUser, OPTIONS.get(new Long(REMOVING_PLAYER_FROM_TABLE)));
        managementPanels[REMOVING_PLAYER_FROM_CLUB] = new ConsoleRemovePlayerFromClub(remoteUser, OPTIONS.get(new Long(REMOVING_PLAYER_FROM_CLUB)));
        managementPanels[NO_BANNING] = new ConsoleNoBanning(remoteUser, OPTIONS.get(new Long(NO_BANNING)));
        managementPanels[TURN_PLAYER_CHAT_OFF] = new ConsoleRemovePlayerFromChat(remoteUser, OPTIONS.get(new Long(TURN_PLAYER_CHAT_OFF)));
        // The options set to EMPTY share that single instance, so choosing any of them puts the
        // same object in the centre.
        managementPanels[TURN_PLAYER_CHAT_ON] = ConsoleOptionPanel.EMPTY;
        managementPanels[WORKS_WITH_IP_ADDRESS] = new ConsoleRemovePlayerByIp(remoteUser, OPTIONS.get(new Long(WORKS_WITH_IP_ADDRESS)));
        managementPanels[ADDITIONS] = ConsoleOptionPanel.EMPTY;
        managementPanels[LEVELS_OF_CLUB_MANAGERS] = ConsoleOptionPanel.EMPTY;
        managementPanels[ENTER_BLOCKING_PLAYER_TO_CLUB] = ConsoleOptionPanel.EMPTY;
        managementPanels[VIEWING_OF_BLOCKING_PLAYERS] = ConsoleOptionPanel.EMPTY;
        managementPanels[STRESS_TEST_SERVER] = new ConsoleStresTestServer(remoteUser, OPTIONS.get(new Long(STRESS_TEST_SERVER)));
        managementPanels[STRESS_TEST_MESSAGES] = new ConsoleStresTestMessages(remoteUser, OPTIONS.get(new Long(STRESS_TEST_MESSAGES)));
        managementPanels[REFRESH] = new ConsoleRefresh(remoteUser, OPTIONS.get(new Long(REFRESH)));
        managementPanels[PROFILING] = new ConsoleProfiling(remoteUser, OPTIONS.get(new Long(PROFILING)));
        managementPanels[USERS_STATISTICS] = new ConsoleUserStatistics(remoteUser, OPTIONS.get(new Long(USERS_STATISTICS)));
        managementPanels[SERVER_STATISTICS] = new ConsoleServerStatistics(remoteUser, OPTIONS.get(new Long(SERVER_STATISTICS)));
    }

    /**
     * Returns null for index 10 and throws ArrayIndexOutOfBoundsException for any index outside 0
     * to 16.
     */
    public ConsoleOptionPanel getConsoleOptionPanel(int index) {
        return managementPanels[index];
    }
}
