/*
 * A Swing panel for the tournaments tab of the main window. It shows a table of tournaments taken
 * from the remote user's tournament cache, a column of action buttons beside it, and a tabbed pane
 * below it with progress details for one tournament. The constructor builds the table and buttons,
 * then sets column widths, renderers, listeners, layout and tooltips in that order. updateInfo
 * refills the table, and the public setters update the registered flag, the selected row and the
 * detail tabs. Each of these, like every selection change, passes through
 * decideToEnableRegistrationButton to recompute the button states. The buttons act by sending
 * messages through RemoteUser.send, most after a confirmation dialog.
 */
package com.aldetor.client.other.maintabs;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.client.tournaments.TournamentsTableModel;
import com.aldetor.client.tournaments.gui.TournamentProgressTableCellRenderer;
import com.aldetor.client.tournaments.gui.TournamentTypeTableCellRenderer;
import com.aldetor.gui.CheckBoxRenderer;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.GreenScrollPane;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PictureBorder;
import com.aldetor.server.Logger;
import com.aldetor.server.tournaments.TournamentInfo;
import com.aldetor.server.tournaments.TournamentsDBUtils;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Fulfils TabbedFrame by exposing itself as the panel and m_button as its tab strip button;
 * activate and deactivate do nothing.
 */
public class TournamentMainTab extends JPanel implements TabbedFrame {
    private TournamentsTableModel tournamentsTableModel;
    /**
     * Texture drawn behind all children in paint; it is built once from the "foe.bg" image
     * property.
     */
    private final TexturePaint paint;
    /**
     * Created in setTabbedPaneButton, which the constructor calls first, so it is non-null once
     * construction finishes.
     */
    private HorizontalButton m_button = null;
    private DTable m_tournamentsTable;
    private GreenScrollPane m_tournamentFormScrollPane;
    private GreenButton m_tournamentInformationButton;
    private GreenButton m_tournamentRegistrationButton;
    private GreenButton m_tournamentUnRegistrationButton;
    private GreenButton m_tournamentFinishButton;
    private GreenButton m_moveToTournamentRoomButton;
    private GreenButton m_refreshTournamentButton;
    /**
     * Holds the per-tournament detail tabs; it is emptied and refilled by
     * setTournamentProgressInfo.
     */
    private final JTabbedPane m_tabbedPane;
    /**
     * Local registration flag that drives both registration buttons. It starts from the user's
     * tournament id and afterwards changes only through setRegistered.
     */
    private boolean isUserRegistered = false;
    private RemoteUser m_remoteUser;

    public TournamentMainTab(GameMainWindow main, RemoteUser remoteUser) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.m_remoteUser = remoteUser;
        // set tabbed pane button
        setTabbedPaneButton(main);
        this.paint = PictureBorder.createTexture(PropertyUtils.getImageProperty("foe.bg"));
        tournamentsTableModel = new TournamentsTableModel(m_remoteUser);
        this.m_tournamentsTable = new DTable(tournamentsTableModel);
        // The scroll pane wraps the table, so updateInfo revalidates both after new data arrives.
        m_tournamentFormScrollPane = new GreenScrollPane(m_tournamentsTable);
        // Buttons creation
        m_tournamentInformationButton = createSpecialFormButton(RS
                .getString("Tournament info"));
        // The info, register, unregister and move buttons start disabled; a row selection or the
        // registration state enables them later.
        m_tournamentInformationButton.setEnabled(false);
        m_tournamentRegistrationButton = createSpecialFormButton(RS
                .getString("TO REGISTER"));
        m_tournamentRegistrationButton.setEnabled(false);
        m_tournamentUnRegistrationButton = createSpecialFormButton(RS
                .getString("To unregister"));
        m_tournamentUnRegistrationButton.setEnabled(false);
        m_tournamentFinishButton = createSpecialFormButton(RS
                .getString("Finish tournament"));
        // The finish button is enabled only by setUserTournamentStarted, never by selection
        // changes.
        m_tournamentFinishButton.setEnabled(false);
        m_moveToTournamentRoomButton = createSpecialFormButton(RS
                .getString("Move to tournament hall"));
        m_moveToTournamentRoomButton.setEnabled(false);
        m_refreshTournamentButton = createSpecialFormButton(RS
                .getString("Refresh table"));
        // Must exist before setSizes, which gives it its fixed height.
        m_tabbedPane = new JTabbedPane();
        m_tabbedPane.setOpaque(true);
        // Do tuning
        this.setOpaque(false);
        // A non-zero tournament id means the user is already registered. This needs the buttons
        // and the table to exist, because it immediately recomputes the button states.
        setRegistered(m_remoteUser.getUserTournamentId() != 0);
        setSizes();
        // Renderers must be installed before addToolTips, which casts each column's renderer to
        // DefaultTableCellRenderer to set its tooltip.
        setRenderers();
        addListeners();
        doLayoutComponents();
        addToolTips();
    }

    /**
     * Method for filling tournaments table with proper data
     */
    public void updateInfo() {
        // Copies the cached tournaments into a new vector and measures the widest id string, so
        // the id column fits its longest value.
        Vector<TournamentInfo> tournamentsData = new Vector<TournamentInfo>();
        FontMetrics fm = m_tournamentsTable.getFontMetrics(m_tournamentsTable.getFont());
        int maxWidth = 0;
        final Iterator<TournamentInfo> itr = m_remoteUser.tournamentsCache
                .getCurrentTournaments().values().iterator();
        while (itr.hasNext()) {
            TournamentInfo info = itr.next();
            maxWidth = Math.max(fm.stringWidth(String.valueOf(info.getId())), maxWidth);
            tournamentsData.add(info);
        }
        // The id column is never narrower than 30 pixels. For example, ids measuring 12 and 35
        // pixels give a width of 35, and an empty cache gives 30.
        maxWidth = Math.max(30, maxWidth);
        // Equal minimum and maximum widths pin column 1 at exactly maxWidth.
        m_tournamentsTable.getColumnModel().getColumn(1).setMaxWidth(maxWidth);
        m_tournamentsTable.getColumnModel().getColumn(1).setMinWidth(maxWidth);

        // The row count is read before the data is replaced, so it shows whether the table was
        // empty until now.
        int prevRowCount = tournamentsTableModel.getRowCount();
        tournamentsTableModel.setTournamentsData(tournamentsData);
        // On the first fill with data, row 0 is selected and its details are requested. The
        // selection fires the selection listener, which enables the info button before doClick; a
        // disabled button's doClick fires no action.
        if (prevRowCount == 0 && tournamentsData.size() != 0) {//if we first enter to the tournaments tab
            m_tournamentsTable.getSelectionModel().setSelectionInterval(0, 0);
            m_tournamentInformationButton.doClick();
        }
        m_tournamentFormScrollPane.revalidate();
        m_tournamentFormScrollPane.repaint();
        m_tournamentsTable.revalidate();
        m_tournamentsTable.repaint();

        // The selected row may now refer to a tournament with a different progress value, so the
        // button states are recomputed.
        decideToEnableRegistrationButton();
    }

    /**
     * Method for marking user registered/unregistered. Registered user cannot register second time
     *
     * @param registered flag telling user already registered in tournament
     */
    public void setRegistered(boolean registered) {
        // The unregister button follows this flag directly. The register button additionally needs
        // a registrable selection and the user not being in a game.
        isUserRegistered = registered;
        decideToEnableRegistrationButton();
    }

    /**
     * Method for marking user registered and tournament started in tournament hall
     *
     * @param started true is tournament started
     */
    public void setUserTournamentStarted(boolean started) {
        m_tournamentFinishButton.setEnabled(started);
    }

    /**
     * Selects the tournament row
     *
     * @param tournamentId id of the tournament to select
     */
    public void setSelectedTournament(int tournamentId) {
        // getTournamentPos returns -1 for an id not in the table; in that case the selection is
        // left unchanged.
        int pos = tournamentsTableModel.getTournamentPos(tournamentId);
        if (pos != -1) {
            m_tournamentsTable.getSelectionModel().setSelectionInterval(pos, pos);
            decideToEnableRegistrationButton();
        }
    }

    public void setTournamentProgressInfo(TournamentInfo tournamentInfo, Map<Long, Map> tournamentsTourResultInfo, Map<Integer, TournamentsDBUtils.PlayerInfo> participants) {
        // Old tabs are removed first, otherwise each call would add another set of tabs next to
        // the previous ones.
        clearTabbedPane();
        TournamentsClientUtils.createTournamentTabs(m_remoteUser, m_tabbedPane, tournamentInfo, tournamentsTourResultInfo, participants);
    }

    public void paint(Graphics g) {
        // The whole area is filled with the texture before super.paint, so the non-opaque panel's
        // children draw on top of it.
        Graphics2D gr = (Graphics2D) g;
        gr.setPaint(paint);
        gr.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
    }

    public Container getPanel() {
        return this;
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void setSelected(boolean selected) {
        // Repaint so the tab button shows its new selected state at once.
        m_button.setSelected(selected);
        m_button.repaint();
    }

    public AbstractButton getButton() {
        return m_button;
    }

    public String getHelpUrl() {
        // Help location, given as a relative path.
        return "support/?id=286";
    }

    //--------------------------------
    // Private section
    //--------------------------------

    /**
     * set sizes column sizes
     */
    private void setSizes() {
        // Setting equal minimum and maximum widths fixes columns 0, 3, 4 and 6 in pixels. Column 5
        // may range from 40 to 120, and column 1 is sized in updateInfo.
        m_tournamentsTable.getColumnModel().getColumn(0).setMaxWidth(25);
        m_tournamentsTable.getColumnModel().getColumn(0).setMinWidth(25);
        m_tournamentsTable.getColumnModel().getColumn(3).setMaxWidth(60);
        m_tournamentsTable.getColumnModel().getColumn(3).setMinWidth(60);
        m_tournamentsTable.getColumnModel().getColumn(4).setMaxWidth(40);
        m_tournamentsTable.getColumnModel().getColumn(4).setMinWidth(40);
        m_tournamentsTable.getColumnModel().getColumn(5).setMinWidth(40);
        m_tournamentsTable.getColumnModel().getColumn(5).setMaxWidth(120);
        m_tournamentsTable.getColumnModel().getColumn(6).setMinWidth(30);
        m_tournamentsTable.getColumnModel().getColumn(6).setMaxWidth(30);
        // The tabbed pane is pinned to a height of 300 with unbounded width, so the vertical
        // BoxLayout gives the remaining height to the table row.
        m_tabbedPane.setPreferredSize(new Dimension(Integer.MAX_VALUE, 300));
        m_tabbedPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, 300));
        m_tabbedPane.setMinimumSize(new Dimension(Integer.MAX_VALUE, 300));
    }

    /**
     * set column renderers
     */
    private void setRenderers() {
        // Picks a renderer by column index: 0 a checkbox, 1 and 2 plain left-aligned text, 3
        // progress, 6 tournament type. Every other column, such as 4, 5 and 7, gets a default
        // renderer that centres its text.
        for (int a = 0; a < m_tournamentsTable.getColumnCount(); a++) {
            switch (a) {
                case 0:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new CheckBoxRenderer());
                    break;
                case 1:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new DefaultTableCellRenderer());
                    break;
                case 2:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new DefaultTableCellRenderer());
                    break;
                case 3:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new TournamentProgressTableCellRenderer(true));
                    break;
                case 6:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new TournamentTypeTableCellRenderer(true));
                    break;
                default:
                    // Each default-case column gets its own anonymous renderer instance, so the
                    // per-column tooltips set later do not overwrite each other.
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new DefaultTableCellRenderer() {
                        @Override
                        public Component getTableCellRendererComponent(JTable table,
                                                                       Object value, boolean isSelected, boolean hasFocus,
                                                                       int row, int column) {
                            JLabel lab = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
                                    hasFocus, row, column);
                            lab.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
                            return lab;
                        }
                    });
                    break;
            }
        }
    }

    /**
     * adds tooltips to buttons in tournament information panel. Also adds tooltips to cell renderers of tournaments table.
     */
    private void addToolTips() {
        // The button tooltips are set here; the finish button gets none.
        m_tournamentInformationButton.setToolTipText(RS.getString("Prticipants list, result"));
        m_tournamentRegistrationButton.setToolTipText(RS.getString("Register in Tournament"));
        m_tournamentUnRegistrationButton.setToolTipText(RS.getString("Unregister from tournament"));
        m_moveToTournamentRoomButton.setToolTipText(RS.getString("Move to selected tournament hall"));
        m_refreshTournamentButton.setToolTipText(RS.getString("Refresh tournaments list"));

        // Each column's tooltip is set on its renderer, which the table consults when showing
        // tooltips. Any column index beyond 7 would get the literal text "tooltip".
        for (int a = 0; a < m_tournamentsTable.getColumnCount(); a++) {
            String toolTipText;
            switch (a) {
                case 0:
                    toolTipText = RS.getString("Registration status");
                    break;
                case 1:
                    toolTipText = RS.getString("Tournament id");
                    break;
                case 2:
                    toolTipText = RS.getString("Tournament name");
                    break;
                case 3:
                    toolTipText = RS.getString("Tournament condition");
                    break;
                case 4:
                    toolTipText = RS.getString("Participants need to register");
                    break;
                case 5:
                    toolTipText = RS.getString("Participants already registered");
                    break;
                case 6:
                    toolTipText = RS.getString("Tournament type");
                    break;
                case 7:
                    toolTipText = RS.getString("Tournament winner");
                    break;
                default:
                    toolTipText = "tooltip";
            }
            ((DefaultTableCellRenderer) m_tournamentsTable.getColumnModel().getColumn(a).getCellRenderer()).setToolTipText(toolTipText);
        }
        // Registers the table with the shared tooltip manager so the renderer tooltips are shown
        // on hover.
        ToolTipManager.sharedInstance().registerComponent(m_tournamentsTable);
    }

    /**
     * register button is enabled if a registrable tournament is selected, user isn't registered in any tournament already
     * and isn't in a game
     */
    private void decideToEnableRegistrationButton() {
        // Only a selected tournament whose progress equals 1 counts as registrable; with no
        // selection the register button is disabled.
        boolean isRegistrableTournamentSelected = false;
        TournamentInfo info = getSelectedTournament();
        if (info != null) {
            isRegistrableTournamentSelected = info.getProgress() == 1;
        }
        // For example, a user who is not registered, has a progress-1 row selected and is not in a
        // game gets an enabled button. If any of the three conditions fails, the button is
        // disabled.
        m_tournamentRegistrationButton.setEnabled(!isUserRegistered && isRegistrableTournamentSelected && !m_remoteUser.isInGameAlready());
        // Unregistering depends only on the flag, whatever row is selected.
        m_tournamentUnRegistrationButton.setEnabled(isUserRegistered);
    }

    private void clearTabbedPane() {
        // Tabs are removed from the last index down, so each removal leaves the remaining indices
        // valid.
        for (int a = m_tabbedPane.getTabCount() - 1; a >= 0; a--) {
            m_tabbedPane.removeTabAt(a);
        }
    }

    /**
     * @return tournament selected in tournaments table. If no tournament selected returns null
     */
    private TournamentInfo getSelectedTournament() {
        // getSelectedRow returns -1 when no row is selected, and then this method returns null.
        final int sel = m_tournamentsTable.getSelectedRow();
        if (sel != -1) {
            return tournamentsTableModel.getTournamentInfo(sel);
        }
        return null;
    }

    private void addListeners() {
        // The selection listener drives button enabling, while the mouse listener adds a
        // double-click shortcut for registration.
        m_tournamentsTable.addMouseListener(new TournamentTableMouseListener());
        m_tournamentsTable.getSelectionModel().addListSelectionListener(new TournamentTableListSelectionListener());
        m_tournamentInformationButton.addActionListener(new TournamentInformationButtonActionListener());
        m_tournamentRegistrationButton.addActionListener(new TournamentRegistrationButtonActionListener());
        m_tournamentUnRegistrationButton.addActionListener(new TournamentUnRegistrationButtonActionListener(m_remoteUser));
        m_tournamentFinishButton.addActionListener(new TournamentFinishButtonActionListener());
        m_moveToTournamentRoomButton.addActionListener(new MoveToTournamentRoomButtonActionListener());
        m_refreshTournamentButton.addActionListener(new RefreshTournamentButtonActionListener());
    }

    private void doLayoutComponents() {
        // Vertical layout: a gap, the heading, the table with the button column to its right, then
        // the detail tabs at the bottom.
        add(Box.createVerticalStrut(40));
        add(new JLabel(RS.getString("Alerator Club tournaments")));
        add(Box.createVerticalStrut(7));
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(7));
        box.add(m_tournamentFormScrollPane);
        box.add(Box.createHorizontalStrut(7));
        Box bb = Box.createVerticalBox();
        bb.add(m_tournamentInformationButton);
        bb.add(Box.createVerticalStrut(5));
        bb.add(m_tournamentRegistrationButton);
        bb.add(Box.createVerticalStrut(5));
        bb.add(m_tournamentUnRegistrationButton);
        bb.add(Box.createVerticalStrut(5));
        bb.add(m_tournamentFinishButton);
        bb.add(Box.createVerticalStrut(5));
        bb.add(m_moveToTournamentRoomButton);
        bb.add(Box.createVerticalStrut(5));
        bb.add(m_refreshTournamentButton);
        // The glue pushes the stacked buttons to the top of their column.
        bb.add(Box.createVerticalGlue());
        box.add(bb);
        box.add(Box.createHorizontalStrut(7));
        add(box);
        add(Box.createVerticalStrut(10));
        add(m_tabbedPane);
    }

    private GreenButton createSpecialFormButton(final String name) {
        // All action buttons share one fixed width so the column lines up.
        return new TournamentTabGreenButton(name);
    }

    private void setTabbedPaneButton(final GameMainWindow main) {
        m_button = HorizontalButton.create(RS
                .getString("Tournaments"), PropertyUtils.getIntProperty("main.tabs.left.offset"));
        m_button
                .setToolTipText(RS.getString("Tournaments"));
        // Clicking the tab button makes the main window show this panel.
        m_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                main.setActiveTabPanel(TournamentMainTab.this);
            }
        });
        m_button.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // On press, repaints the tab button strip, starting at y = 25 and padded by 5
                // pixels each way, so the pressed look updates at once.
                main.repaint(0, 25, main.tabs.buttons.getSize().width + 5,
                        main.tabs.buttons.getSize().height + 5);
            }
        });
    }

    //--------------------------------
    //	class section
    //--------------------------------
    private class TournamentTabGreenButton extends GreenButton {
        /**
         * The width is read from the properties once per button. Both the preferred and the
         * maximum size use it, so BoxLayout never stretches the buttons wider.
         */
        final int width = PropertyUtils.getIntProperty("form.button.extendedwidth");

        public TournamentTabGreenButton(String text) {
            super(text);
        }

        public Dimension getPreferredSize() {
            return new Dimension(width, super.getPreferredSize().height);
        }

        public Dimension getMaximumSize() {
            return new Dimension(width, super.getPreferredSize().height);
        }
    }

    private class RefreshTournamentButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The button is disabled for 10000 ms after each click, so a refresh can be requested
            // at most once every ten seconds.
            m_refreshTournamentButton.setEnabled(false);
            Logger.log("Update tournaments!");
            // A failed send is only printed; the timer below still re-enables the button.
            try {
                m_remoteUser.send(TournamentsClientUtils.getUpdateTournamentsInfoFromServer());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Each click starts a new java.util.Timer, whose background thread runs the
            // re-enabling task once after the delay.
            Timer timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    m_refreshTournamentButton.setEnabled(true);
                }
            }, 10000);
        }
    }

    private class TournamentInformationButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Requests the full details of the selected tournament by id; with no selection the
            // click does nothing.
            final TournamentInfo tournamentInfo = getSelectedTournament();
            if (tournamentInfo != null) {
                TournamentsClientUtils.requestFullTournamentInformation(m_remoteUser, tournamentInfo.id);
            }
        }
    }

    private class TournamentRegistrationButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Does nothing without a selection. Otherwise it sends the registration request
            // carrying the selected tournament's id, with -1 used if the selection disappears
            // between the two reads.
            TournamentInfo tournamentInfo = getSelectedTournament();
            if (tournamentInfo != null) {
                try {
                    TournamentInfo info = getSelectedTournament();
                    m_remoteUser.send(TournamentsUtils.updatingRegistrationFormFromServer(-1L, info != null ? info.getId() : -1));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Static and built with an explicit RemoteUser, so it does not depend on a tab instance.
     */
    public static class TournamentUnRegistrationButtonActionListener implements ActionListener {
        RemoteUser pRemoteUser;

        public TournamentUnRegistrationButtonActionListener(RemoteUser remoteUser) {
            this.pRemoteUser = remoteUser;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Builds a confirmation dialog naming the user's current tournament. If building
                // it throws, for example because getUserTournament returns null, the exception is
                // printed and no dialog appears.
                ButtonChoice bc = new ButtonChoice(((RemoteUser) pRemoteUser).mainWindow, MessageFormat.format(RS.getString("Your registration {0} well be canceled"), new String[]{pRemoteUser.getUserTournament().getFullname()}), ((RemoteUser) pRemoteUser).mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                    @Override
                    public void sendMessage(boolean confirmed) throws Exception {
                        // The removal request is sent only when the user confirms; a declined
                        // dialog sends nothing.
                        if (confirmed) {
                            TournamentUnRegistrationButtonActionListener.this.pRemoteUser.send(TournamentsClientUtils.requestRemoveTournamentRegistration());
                        }
                    }
                };
                bc.setVisible(true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public class TournamentFinishButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                // Same confirm-then-send pattern as unregistering. The message carries the user's
                // id and current tournament id, not the selected row.
                ButtonChoice bc = new ButtonChoice(((RemoteUser) m_remoteUser).mainWindow, MessageFormat.format(RS.getString("Are you shure to finish {0} tournament?"), new String[]{m_remoteUser.getUserTournament().getFullname()}), ((RemoteUser) m_remoteUser).mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                    @Override
                    public void sendMessage(boolean confirmed) throws Exception {
                        if (confirmed) {
                            TournamentMainTab.this.m_remoteUser.send(TournamentsUtils.finishTournamentParticiaption(TournamentMainTab.this.m_remoteUser.getId(), TournamentMainTab.this.m_remoteUser.getUserTournamentId()));
                        }
                    }
                };
                bc.setVisible(true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private class MoveToTournamentRoomButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Reads the selected row's room. With no selection the null dereference is caught and
            // printed, so the tab does not switch. The button is only enabled after some row has
            // been selected.
            final TournamentInfo tournamentInfo = getSelectedTournament();
            try {
                // The enter message is sent first, then the main window switches to its room tab.
                m_remoteUser.send(HallsRoomsMessageFactory.createEnterHallAndRoomMessage(m_remoteUser, -1L, 4L, tournamentInfo.roomID, ""));
                ((RemoteUser) m_remoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_remoteUser).mainWindow.room);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private class TournamentTableListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Any selection event enables the info and move buttons; nothing here disables them
            // again if the selection is cleared.
            m_tournamentInformationButton.setEnabled(true);
            m_moveToTournamentRoomButton.setEnabled(true);
            decideToEnableRegistrationButton();
        }
    }

    private class TournamentTableMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // A double-click registers directly under the same rules as the register button. The
            // registration check here reads the user's tournament id instead of the local flag.
            if (e.getClickCount() == 2 && m_remoteUser.getUserTournamentId() == 0 && !m_remoteUser.isInGameAlready()) {
                TournamentInfo info = getSelectedTournament();
                // Only tournaments with progress 1 accept a double-click registration, matching
                // decideToEnableRegistrationButton.
                if (info != null && info.getProgress() == 1) {
                    try {
                        m_remoteUser.send(TournamentsUtils.updatingRegistrationFormFromServer(-1L, info.getId()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
