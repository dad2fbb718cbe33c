/*
 * Shows a read-only summary of one game table: labelled info rows, a players table, an observers
 * table and a link that opens the game's protocol page in a browser. The constructor builds every
 * widget once; loadData then fills them from a TableInfo and shows or hides each row and section
 * to match the data. Each info row is registered by id in a map so it can be hidden as a whole.
 * resetTable is shared by both phases and swaps in a fresh model, so each loadData call replaces
 * all earlier rows.
 */
package com.aldetor.client.table;

import com.Ostermiller.util.Browser;
import com.aldetor.client.other.LoadableDataComponent;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.GameSupervisorSnapshot;
import com.aldetor.server.messages.TableInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ViewTableInfo extends LoadableDataComponent {
    private final int
        GAME_ID_PANEL = 1;

    /**
     * Ids for the info rows, used as keys into panels; each must be distinct from GAME_ID_PANEL.
     */
    private static final int
        DESCRIPTION_PANEL = 2,
        TYPE_PANEL = 3,
        STARTED_PANEL = 4,
        LASTS_FOR_PANEL = 5,
        DEALS_COUNT_PANEL = 6;

    private DTable observers = null;
    private DTable players = null;
    private JLabel gameId = new JLabel(), gameType = new JLabel(), gameDescription = new JLabel(),
                gameStarted = new JLabel(), gameLastsFor = new JLabel(), dealsCount = new JLabel(),
                gameProtocolLink = new JLabel();
    private JPanel gameProtocolLinkPanel, observersPanel;
    /**
     * Maps an Integer row id to the Box row built by addDescription, so setPanelVisible can hide a
     * label and its caption together.
     */
    private final HashMap panels = new HashMap();
    /**
     * Game id from the last loadData, read by the protocol link's click handler; -1 means the
     * table has no game id.
     */
    private long m_gameId = -1;

    public ViewTableInfo() {
        setLayout(new BorderLayout());
        PaperBgPanel paper = new PaperBgPanel(true);
        paper.setLayout(new BoxLayout(paper, BoxLayout.Y_AXIS));
        add(paper);
        paper.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Box t = Box.createVerticalBox();
        GS_LookAndFeel.PaperHeader(paper, RS.getString("Game info"));
        GS_LookAndFeel.VSpacer(paper, 4);
        t.add(addDescription(GAME_ID_PANEL, RS.getString("Game number"), gameId));
        t.add(addDescription(TYPE_PANEL, RS.getString("Game type"), gameType));
        t.add(addDescription(DESCRIPTION_PANEL, RS.getString("Game description"), gameDescription));
        t.add(addDescription(DEALS_COUNT_PANEL, RS.getString("Deals count"), dealsCount));
        t.add(addDescription(STARTED_PANEL, RS.getString("Game started"), gameStarted));
        t.add(addDescription(LASTS_FOR_PANEL, RS.getString("Game lasts for"), gameLastsFor));
        paper.add(t);
        GS_LookAndFeel.VSpacer(paper, 4);

        GS_LookAndFeel.PaperHeader(paper, RS.getString("Players"));
        GS_LookAndFeel.VSpacer(paper, 4);
        // This first layout has four columns; loadData later replaces the model with three.
        players = resetTable(players, new String[]{RS.getString("Player"), RS.getString("Rating"),
            RS.getString("Played"), RS.getString("Current")});
        t = Box.createVerticalBox();
        // The header is added by hand because the table is not inside a scroll pane, and Swing
        // only places a JTable header automatically in one.
        t.add(players.getTableHeader());
        t.add(players);
        paper.add(t);
        GS_LookAndFeel.VSpacer(paper, 6);

        observersPanel = new JPanel();
        observersPanel.setOpaque(false);
        observersPanel.setLayout(new BoxLayout(observersPanel, BoxLayout.Y_AXIS));
        GS_LookAndFeel.PaperHeader(observersPanel, RS.getString("Observers"));
        GS_LookAndFeel.VSpacer(observersPanel, 4);
        observers = resetTable(observers, new String[]{RS.getString("Observer"),
            RS.getString("ObserverView")});
        t = Box.createVerticalBox();
        t.add(observers.getTableHeader());
        t.add(observers);
        observersPanel.add(t);
        GS_LookAndFeel.VSpacer(paper, 6);
        paper.add(observersPanel);

        gameProtocolLinkPanel = new JPanel();
        gameProtocolLinkPanel.setOpaque(false);
        gameProtocolLinkPanel.setLayout(new BoxLayout(gameProtocolLinkPanel, BoxLayout.Y_AXIS));
        GS_LookAndFeel.PaperHeader(gameProtocolLinkPanel, RS.getString("Links"));
        t = Box.createVerticalBox();
        JPanel p = new JPanel();
        p.setBorder(new EmptyBorder(-2, 0, 0, 0));
        p.setOpaque(false);
        p.setLayout(new FlowLayout(FlowLayout.LEFT));
        p.add(gameProtocolLink = new JLabel(RS.getString("Game protocol")));
        gameProtocolLink.setForeground(BelotScoreTable.BELOT_COLOR);
        gameProtocolLink.setFont(BelotScoreTable.BELOT_FONT);
        gameProtocolLink.setOpaque(false);
        // A click builds the archive address from m_gameId at click time, so it follows the last
        // loaded table; a browser launch failure is only printed.
        gameProtocolLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try { Browser.displayURL("http://www.games-archive.example/archive.php?GameID=" + m_gameId); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        });
        t.add(p);
        gameProtocolLinkPanel.add(t);
        GS_LookAndFeel.VSpacer(gameProtocolLinkPanel, 4);
        // Hidden until loadData finds both a game id and a request for the link.
        gameProtocolLinkPanel.setVisible(false);
        paper.add(gameProtocolLinkPanel);

        revalidate();
        repaint();
    }

    /**
     * Builds one row: a 5 px spacer, "caption: " and the value label, both in the score table's
     * font and colour, then glue that keeps them at the left edge. The Box is stored under id, so
     * ids must be unique or a later row replaces the earlier entry.
     */
    private Box addDescription(int id, String caption, JLabel comp) {
        Box pan = new Box(BoxLayout.X_AXIS);
        pan.add(GS_LookAndFeel.Spacer(5));
        Font fnt = BelotScoreTable.BELOT_FONT;
        JLabel l = new JLabel(caption + ": ");
        l.setForeground(BelotScoreTable.BELOT_COLOR);
        l.setFont(fnt);
        l.setOpaque(false);
        pan.add(l);
        comp.setOpaque(false);
        comp.setForeground(BelotScoreTable.BELOT_COLOR);
        comp.setFont(fnt);
        pan.add(comp);
        pan.add(Box.createHorizontalGlue());
        panels.put(new Integer(id), pan);
        return pan;
    }

    /**
     * Unknown ids are ignored because the map lookup returns null.
     */
    private void setPanelVisible(int id, boolean is) {
        Box b = (Box) panels.get(new Integer(id));
        if (b != null) {
            b.setVisible(is);
        }
    }

    /**
     * Expects a TableInfo; any other object fails on the cast.
     */
    public void loadData(Object pData) {
        TableInfo tableInfo = (TableInfo) pData;
        m_gameId = tableInfo.getGameId();
        // An id of -1 clears the number and hides its row.
        if (tableInfo.getGameId() != -1) {
            gameId.setText(String.valueOf(tableInfo.getGameId()));
            setPanelVisible(GAME_ID_PANEL, true);
        } else {
            gameId.setText("");
            setPanelVisible(GAME_ID_PANEL, false);
        }

        gameType.setText(RS.getString(tableInfo.getGameType()));
        gameDescription.setText(RS.getString(tableInfo.getGameDescription()));

        // A null or empty start date hides the row; the label keeps its old text, which is not
        // shown.
        if (tableInfo.getGameStartDate() != null && tableInfo.getGameStartDate().length() != 0) {
            gameStarted.setText(tableInfo.getGameStartDate());
            setPanelVisible(STARTED_PANEL, true);
        } else {
            setPanelVisible(STARTED_PANEL, false);
        }

        // Splits the length in minutes into hours and minutes, e.g. 135 gives hrs = 2, mins = 15,
        // and the text "2 h. 15 min." from the localized units; 45 gives only "45 min.". The row
        // shows only when the length is above zero and the game has started.
        long lenMin = tableInfo.getLengthMin();
        int mins = (int) lenMin % 60;
        int hrs = (int) lenMin / 60;
        if ((hrs + mins) > 0 && tableInfo.isStarted()) {
            setPanelVisible(LASTS_FOR_PANEL, true);
        } else {
            setPanelVisible(LASTS_FOR_PANEL, false);
        }
        String s = mins + " " + RS.getString("min.");
        if (hrs > 0) {
            s = hrs + " " + RS.getString("h.") + " " + s;
        }
        gameLastsFor.setText(s);

        if (tableInfo.getDealsCount() > 0) {
            dealsCount.setText(String.valueOf(tableInfo.getDealsCount()));
            setPanelVisible(DEALS_COUNT_PANEL, true);
        } else {
            setPanelVisible(DEALS_COUNT_PANEL, false);
        }

        // Replaces the players model, dropping earlier rows; each cell gets a leading space as
        // padding.
        players = resetTable(players, new String[]{RS.getString("Player"), RS.getString("Rating"),
            RS.getString("Played")});
        for (int i = 0; i < tableInfo.getAllPlayers().size(); i++) {
            TableInfo.PlayerInfo playerInfo =
                (TableInfo.PlayerInfo) tableInfo.getAllPlayers().elementAt(i);
            players.addRow(new String[]{" " + playerInfo.name,
                " " + String.valueOf(playerInfo.currentGameRating),
                " " + String.valueOf(playerInfo.sigrano)});
        }

        observers = resetTable(observers, new String[]{RS.getString("Observer"),
            RS.getString("ObserverView")});
        // With no supervisors the whole observers section is hidden instead of showing an empty
        // table.
        if (tableInfo.getSupervisors().size() == 0) {
            observersPanel.setVisible(false);
        } else {
            for (int i = 0; i < tableInfo.getSupervisors().size(); i++) {
                GameSupervisorSnapshot supervisor =
                    (GameSupervisorSnapshot) tableInfo.getSupervisors().elementAt(i);
                // A non-zero supervised value means the observer watches one player, shown by
                // name; otherwise isClosed picks closed cards, and anything else shows the table
                // view.
                if (supervisor.supervised != 0) {
                    observers.addRow(
                        new String[]{" " + supervisor.name, " "
                            + RS.getString("Player") + " " + supervisor.supervisedName});
                } else if (supervisor.isClosed) {
                    observers.addRow(
                        new String[]{" " + supervisor.name, " " + RS.getString("Closed cards")});
                } else {
                    observers.addRow(new String[]{" " + supervisor.name, " " + RS.getString(
                        "Table")});
                }
            }
            observersPanel.setVisible(true);
        }

        // The link needs both the flag from TableInfo and a real game id, because the address is
        // built from m_gameId.
        gameProtocolLinkPanel
            .setVisible(tableInfo.getNeedProtocolLink() && tableInfo.getGameId() != -1);

        revalidate();
        repaint();
        // Runs after revalidate so the component takes the new preferred size of its changed rows
        // and tables.
        setSize(getPreferredSize());
    }

    public String getSubWindowPrefsId() {
        return "ViewTI";
    }

    /**
     * Creates the table on the first call, with an empty CustomizeDesign override; later calls
     * keep the same DTable and only swap in a new empty model. It then removes borders, grid and
     * opacity so the paper background shows through. The per-column renderer loop assumes the
     * column model already has at least pColumnNames.length columns.
     */
    private DTable resetTable(DTable pTable, String[] pColumnNames) {
        if (pTable == null) {
            pTable = new DTable(new StringArrayHashTableModel()) {
                protected void CustomizeDesign() {
                }
            };
        } else {
            pTable.setModel(new StringArrayHashTableModel());
        }
        pTable.getHashModel().setColumnNames(pColumnNames);
        pTable.getTableHeader().setBorder(new EmptyBorder(0, 0, 0, 0));
        pTable.setBorder(new EmptyBorder(0, 0, 0, 0));
        pTable.setEnabled(false);
        pTable.setShowGrid(false);
        pTable.setOpaque(false);
        pTable.getTableHeader().setOpaque(false);

        // One renderer instance serves every body column; each call to it resets its state from
        // the cell.
        TableCellRenderer r = new TransparentRowCellRenderer(false);
        for (int i = 0; i < pColumnNames.length; i++) {
            pTable.getColumnModel().getColumn(i).setCellRenderer(r);
        }
        pTable.getTableHeader().setDefaultRenderer(new TransparentRowCellRenderer(true));

        return pTable;
    }

    /**
     * Each row object is a String[] indexed by column, so each added row must have at least as
     * many entries as there are columns.
     */
    private static class StringArrayHashTableModel extends AbstractHashTableModel {
        public Object getValueAt(int rowIndex, int columnIndex) {
            return ((String[]) getClassAt(rowIndex))[columnIndex];
        }
    }

    private static class TransparentRowCellRenderer extends DefaultTableCellRenderer {
        /**
         * Loaded once and shared by all renderers; it is scaled to each cell's size when painted.
         */
        private static final Image bg = PropertyUtils.getImageProperty("paper.bg");
        private final boolean isHeader;

        public TransparentRowCellRenderer(boolean isHeader) {
            this.isHeader = isHeader;
            setOpaque(false);
            Font fnt = BelotScoreTable.BELOT_FONT;
            if (isHeader) {
                fnt = fnt.deriveFont(Font.BOLD);
                setHorizontalAlignment(JLabel.CENTER);
            }
            setForeground(BelotScoreTable.BELOT_COLOR);
            setFont(fnt);
        }

        public void paint(Graphics g) {
            // Paints the background before the label text, since the renderer is not opaque and
            // would otherwise leave the cell unfilled.
            g.drawImage(bg, 0, 0, (int) getSize().getWidth(), (int) getSize().getHeight(), this);
            super.paint(g);
        }

        public boolean isOpaque() {
            return false;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Column 0 and the other columns get textured borders that differ only in the second
            // flag.
            if (column == 0) {
                setBorder(new CompoundBorder(
                    new PainterTexturedBorder(false, false, true, false),
                    new EmptyBorder(0, 0, 0, 0)));
            } else {
                setBorder(new CompoundBorder(
                    new PainterTexturedBorder(false, true, true, false),
                    new EmptyBorder(0, 0, 0, 0)));
            }
            if (!isHeader) {
            }
            return this;
        }
    }

    /**
     * Standalone demo: one three-column table with five rows, from "a0 b0 c0" to "a4 b4 c4", on a
     * paper background, using the same styling steps as resetTable.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        Container c = f.getContentPane();
        PaperBgPanel bg = new PaperBgPanel(true);
        c.add(bg);
        String[] pColumnNames = {"aaaa", "bbb", "cccccccccc"};
        DTable pTable = new DTable(new StringArrayHashTableModel()) {
            protected void CustomizeDesign() {
            }
        };
        pTable.getHashModel().setColumnNames(pColumnNames);
        pTable.getTableHeader().setBorder(new EmptyBorder(0, 0, 0, 0));
        pTable.setBorder(new EmptyBorder(0, 0, 0, 0));
        pTable.setEnabled(false);
        pTable.setShowGrid(false);
        pTable.setOpaque(false);
        pTable.getTableHeader().setOpaque(false);

        TableCellRenderer r = new TransparentRowCellRenderer(false);
        for (int i = 0; i < pColumnNames.length; i++) {
            pTable.getColumnModel().getColumn(i).setCellRenderer(r);
        }
        pTable.getTableHeader().setDefaultRenderer(new TransparentRowCellRenderer(true));
        for (int i = 0; i < 5; i++) {
            pTable.addRow(new String[]{"a" + i, "b" + i, "c" + i});
        }

        bg.setLayout(new BoxLayout(bg, BoxLayout.Y_AXIS));
        bg.add(pTable.getTableHeader());
        bg.add(pTable);
        f.setSize(300, 200);
        f.setVisible(true);
    }

}
