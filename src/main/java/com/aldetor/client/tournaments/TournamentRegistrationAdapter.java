/*
 * Builds a registration dialog that lets the user either pick a tournament from a combo box or see
 * one preselected tournament, and asks the server to register them. The constructor stores the
 * tournament map, player counts and preselected id. initComponents then creates the combo box and
 * labels, choseRightComponent picks which of the two is visible, and the dialog is built hidden.
 * Changing the combo selection sends a request for that tournament's registered players, and the
 * public setters refresh the two count labels. Pressing register sends the registration request
 * and locks the choice to the name label; dispose may then open the tournament info window.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.other.AskChoiceAdapter;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.DecoratedWindow;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.server.TournamentShortInfo;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class TournamentRegistrationAdapter extends AskChoiceAdapter {
    private FormComboBox cmbTournaments;
    private FormLabel flTournamentName, lb_needToBeRegistered, lb_alreadyRegistered;
    /**
     * Public and starts hidden in the last row of the panel; nothing in this class sets its text
     * beyond the initial placeholder.
     */
    public FormLabel flTournamentRegistrationResult;

    private final RemoteUser m_remoteUser;
    private int m_alredyRegistered = 0;
    private int m_needToBeRegistered = 0;
    /**
     * Looked up with Long keys and read as TournamentShortInfo values; its values become the combo
     * box items in the map's iteration order.
     */
    private Map m_tournaments;
    /**
     * Public flag read only by dispose; when true, closing the dialog opens the tournament info
     * window for m_selectedTournamentId.
     */
    public boolean m_needToShowWindow = false;
    /**
     * -1 means no tournament was preselected, so the combo box is shown; processButtonSelect
     * replaces it with the combo's choice when registering.
     */
    private int m_selectedTournamentId = -1;

    public TournamentRegistrationAdapter(DecoratedWindow owner,
            RemoteUser remoteUser, Map tournaments, int registredPlayers,
            int needToBeRegistered, int selectedTournamentId) {
        super(owner, owner.getGlassPane(), ModalWindowHolder.SELF);
        m_remoteUser = remoteUser;
        m_tournaments = tournaments;
        m_alredyRegistered = registredPlayers;
        m_needToBeRegistered = needToBeRegistered;
        m_selectedTournamentId = selectedTournamentId;
        // initComponents must run first, because choseRightComponent and
        // getTournamentRegistrationPanel both use cmbTournaments and flTournamentName, which it
        // creates.
        initComponents();
        choseRightComponent();
        doConstruct();
        // The dialog is built hidden; showing it is left to the caller.
        setVisible(false);
    }

    private void initComponents() {
        cmbTournaments = new FormComboBox(convertMap2Vector(m_tournaments));
        // Each selection change asks the server for the registered players of the newly selected
        // tournament, by its getNr(); a send failure is only printed, so the count labels keep
        // their old values.
        cmbTournaments.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    m_remoteUser
                            .send(TournamentsUtils
                                    .updatingRegistratedPlayersFromServer(((TournamentShortInfo) cmbTournaments
                                            .getSelectedItem()).getNr()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Renders each item by its tournament name instead of the object's default text.
        cmbTournaments.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                JLabel lab = (JLabel) super.getListCellRendererComponent(list,
                        value, index, isSelected, cellHasFocus);
                if (value != null && value instanceof TournamentShortInfo) {
                    // Title
                    lab.setText(((TournamentShortInfo) value).getName());
                }
                return lab;
            }
        });

        // Keeps the placeholder text when the preselected id is not a key of the map, and stays
        // hidden until choseRightComponent or processButtonSelect shows it.
        flTournamentName = new FormLabel("Unknown tournament");
        flTournamentName.setVisible(false);
        // The int id is boxed as Long, so it matches only when the map's keys are Long.
        if (m_tournaments.containsKey(Long.valueOf(m_selectedTournamentId))) {
            flTournamentName.setText(((TournamentShortInfo) m_tournaments
                    .get(Long.valueOf(m_selectedTournamentId)))
                    .getName());
        }

        flTournamentRegistrationResult = new FormLabel("unknown result");
        flTournamentRegistrationResult.setVisible(false);
    }

    /**
     * Stacks the registration panel between two delimiter rows; each call goes through
     * getTournamentRegistrationPanel, so it creates new count labels and the setters then write to
     * those.
     */
    public Box setupSelector() {
        Box box = new Box(BoxLayout.PAGE_AXIS);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        p.setOpaque(false);
        p.add(new Delimiter());
        box.add(p);
        box.add(getTournamentRegistrationPanel());

        p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        p.setOpaque(false);
        p.add(new Delimiter());
        box.add(p);
        return box;
    }

    /**
     * The action commands carry BUTTON_1 and BUTTON_2 as strings, and the glue pushes the close
     * button to the right edge.
     */
    public Box setupButtons() {
        Box b = new Box(BoxLayout.LINE_AXIS);

        button1 = new SimpleButton(RS.getString("TO REGISTER"));
        button1.setActionCommand(String.valueOf(BUTTON_1));
        button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultButtonActionListener(e, RS.getString("TO REGISTER"));
            }
        });

        button2 = new FormButton(RS.getString("CLOSE"));
        button2.setActionCommand(String.valueOf(BUTTON_2));
        button2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                defaultButtonActionListener(e, RS.getString("CLOSE"));
            }
        });

        b.add(button1);
        b.add(Box.createHorizontalGlue());
        b.add(GS_LookAndFeel.Blank(4));
        b.add(button2);
        return b;
    }

    private Box getTournamentRegistrationPanel() {
        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        box.add(Box.createVerticalStrut(5));

        Box b = Box.createHorizontalBox();
        // The HTML wrapper lets the text wrap inside the 360 by 70 box; the tournament name is
        // read from flTournamentName once here, so later changes to that label do not update this
        // text.
        FormLabel fl = new FormLabel("<HTML>"
                + java.text.MessageFormat.format(RS
                        .getString("Tournament.registration.1"),
                        new String[] { flTournamentName.getText() })
                + " " + RS.getString("Tournament.registration.2") + " </HTML>");
        b.setPreferredSize(new Dimension(360, 70));
        b.add(fl);
        b.add(Box.createHorizontalGlue());
        box.add(b);

        box.add(Box.createVerticalStrut(15));

        Box b1 = Box.createHorizontalBox();
        FormLabel fl1 = new FormLabel(RS.getString("Tournament name"));
        // Each caption label is fixed at 150 by 15 so the value column lines up across the three
        // rows.
        fl1.setSize(150, 15);
        fl1.setPreferredSize(fl1.getSize());
        b1.add(fl1);
        // Both the combo box and the name label sit in this row; choseRightComponent and
        // processButtonSelect decide which one is visible.
        b1.add(cmbTournaments);
        b1.add(flTournamentName);
        b1.add(Box.createHorizontalGlue());
        box.add(b1);
        box.add(Box.createVerticalStrut(5));

        Box b2 = Box.createHorizontalBox();
        FormLabel fl2 = new FormLabel(RS.getString("Already register"));
        fl2.setSize(150, 15);
        fl2.setPreferredSize(fl2.getSize());
        b2.add(fl2);
        // The count labels are created here, so setAlredyRegistered and setNeedToBeRegistered
        // throw NullPointerException if called before this panel is built.
        lb_alreadyRegistered = new FormLabel(String.valueOf(m_alredyRegistered));
        b2.add(lb_alreadyRegistered);
        b2.add(Box.createHorizontalGlue());
        box.add(b2);
        box.add(Box.createVerticalStrut(5));

        Box b3 = Box.createHorizontalBox();
        FormLabel fl3 = new FormLabel(RS.getString("Need total"));
        fl3.setSize(150, 15);
        fl3.setPreferredSize(fl3.getSize());
        b3.add(fl3);
        lb_needToBeRegistered = new FormLabel(String
                .valueOf(m_needToBeRegistered));
        b3.add(lb_needToBeRegistered);
        b3.add(Box.createHorizontalGlue());
        box.add(b3);
        box.add(Box.createVerticalStrut(5));

        Box b4 = Box.createHorizontalBox();
        b4.add(flTournamentRegistrationResult);
        b4.add(Box.createHorizontalGlue());
        box.add(b4);

        return box;
    }

    /**
     * With a preselected id the choice is fixed, so the combo box is swapped for the name label.
     */
    private void choseRightComponent() {
        if (m_selectedTournamentId != -1) {
            cmbTournaments.setVisible(false);
            flTournamentName.setVisible(true);
        }
    }

    /**
     * After the base dispose, and only when m_needToShowWindow is set, docks and opens the
     * tournament info window and requests full info for m_selectedTournamentId; a send failure is
     * only printed.
     */
    public void dispose() {
        super.dispose();
        if (m_needToShowWindow) {
            ((RemoteUser) m_remoteUser).mainWindow.tournamentInfo
                    .getTitleBar().dockButton.dock();
            ((RemoteUser) m_remoteUser).mainWindow.tournamentInfo.open();
            try {
                m_remoteUser
                        .send(TournamentsClientUtils
                                .getTournamentFullInfo(m_selectedTournamentId));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for the close button, which hides the dialog. Any other id counts as a
     * registration: the register button is disabled so the request goes out once, and afterwards
     * the combo is hidden behind the name label.
     */
    public boolean processButtonSelect(Object buttonID) {
        try {

            if (buttonID != null && buttonID.equals(BUTTON_2)) {
                setVisible(false);
                return true;
            }
            button1.setEnabled(false);
            if (m_selectedTournamentId == -1) {
                // Example: if the selected item's getNr() is 7, the id becomes 7 and dispose later
                // uses it. With an empty combo, getSelectedItem is null, the call throws, the
                // exception is printed and false is returned with the register button still
                // disabled.
                m_selectedTournamentId = ((TournamentShortInfo) cmbTournaments
                        .getSelectedItem()).getNr();
                flTournamentName
                        .setText(((TournamentShortInfo) cmbTournaments
                                .getSelectedItem()).getName());
            }
            m_remoteUser.send(TournamentsUtils
                    .tryToRegisterInTournament(m_selectedTournamentId));
            cmbTournaments.setVisible(false);
            flTournamentName.setVisible(true);
            return false;
        } catch (Exception e) {
            System.out.println(e);
        }
        return false;
    }

    /**
     * Copies the map's values, in iteration order, into a Vector for the combo box; the keys are
     * dropped.
     */
    private Vector convertMap2Vector(Map map) {
        Vector v = new Vector();
        v.addAll(map.values());
        return v;
    }

    /**
     * Stores the count and refreshes the label created by the most recent
     * getTournamentRegistrationPanel call.
     */
    public void setAlredyRegistered(int alredyRegistered) {
        m_alredyRegistered = alredyRegistered;
        lb_alreadyRegistered.setText(Integer.toString(m_alredyRegistered));
    }

    public void setNeedToBeRegistered(int needToBeRegistered) {
        m_needToBeRegistered = needToBeRegistered;
        lb_needToBeRegistered
                .setText(Integer.toString(m_needToBeRegistered));
    }

}
