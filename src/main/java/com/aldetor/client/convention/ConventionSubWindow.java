/*
 * Shows a game's convention settings as a two-column list in a draggable, scrollable sub-window.
 * For money games it adds a row for each known opponent with that opponent's running total.
 * setConvention rebuilds the list from a Convention and also passes the convention and the totals
 * to the matching table type. Position, size and visibility are kept in a Preferences node named
 * by the window id, and loadPrefs and showByPrefs restore them when the window is built.
 */
package com.aldetor.client.convention;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.other.InnerBorderWithUpperLine;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.gui.WindowWithTabbedPanel;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.NormalGridLayout;
import com.aldetor.server.gammon.GammonConvention;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

public final class ConventionSubWindow extends DraggableSubWindow {

    private final JPanel textPane;

    private String windowID;
    private GameMainWindow mainWindow;
    private WindowWithTabbedPanel tabPanel;
    private JButton tabButton;

    public ConventionSubWindow(GameMainWindow win, JButton butt, String title,
            WindowWithTabbedPanel main, String windowID) {

        super(win, butt, title, main);
        this.windowID = windowID;
        this.mainWindow = win;
        this.tabPanel = main;
        this.tabButton = butt;

        textPane = new JPanel();
        textPane.setOpaque(false);
        textPane.setLayout(new NormalGridLayout(2));

        // The grid sits at the top of a BorderLayout, so a short list keeps its natural row height
        // instead of stretching over the viewport.
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.setOpaque(false);
        northPanel.add(textPane, BorderLayout.NORTH);
        final BrownScrollPane scroll = new BrownScrollPane(northPanel);
        JViewport view = scroll.getViewport();
        view.setOpaque(false);
        scroll.setOpaque(false);
        scroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        InnerBorderWithUpperLine inner = new InnerBorderWithUpperLine();
        inner.setOpaque(false);
        inner.add(scroll, BorderLayout.CENTER);
        m_contentPane.add(inner);

        // loadPrefs(true) already calls showByPrefs, so this second call finds the state already
        // recorded and only applies the visibility again.
        loadPrefs(true);
        showByPrefs();
    }

    public String getHelpUrlId() {
        return "support/?id=170";
    }

    public void setDefaultLocation() {
    }

    public final void setData(JComponent pDataPanel) {
    }

    /**
     * textPane is emptied first because fillSubWindow and the record rows both add to it.
     * getProscheti maps Long user ids to Double totals, and ids with no matching opponent at the
     * table are skipped. For a PrefConvention the total is also shown in vists, rounded from the
     * total divided by gamePrice: a total of 150 at a price of 10 shows 15.
     */
    public final void setConvention(Convention convention, Table table) {
        boolean needShowProschet = true;
        textPane.removeAll();
        convention.fillSubWindow(textPane);
        if(convention.isMoneyGame()) {
            Iterator it = convention.getProscheti().keySet().iterator();
            while(it.hasNext()) {
                Long userId = (Long)it.next();
                double d = ((Double)convention.getProscheti().get
                    (userId)).doubleValue();
                Opponent opp = table.getOpponents().findOpponent
                    (userId.longValue());
                if (opp == null) continue;
                String login = opp.getOppName();
                String proschet = MoneyFormat.format(d);
                if(convention instanceof PrefConvention) {
                    long vists = Math.round (d/convention.gamePrice());
                    proschet += (" (" + MessageFormat.format(RS.getString
                            ("{0} vistov"), new String[] {String.valueOf(vists)}
                            ) + ")");
                }
                ConventionRecord record = new ConventionRecord(MessageFormat.
                        format(RS.getString("Proschet dlja {0}"), new String[]
                        {login}), proschet, 0);
                if(needShowProschet)
                     convention.type.show(record, textPane);
                // The table is cast to the type that matches the convention: a GammonConvention
                // needs a GammonTable, a BelotConvention a BelotTable and a PrefConvention a
                // PrefTable, or the cast throws.
                if(convention instanceof GammonConvention) {
                    GammonTable gTable = (GammonTable)table;
                    gTable.convention = convention;
                    gTable.m_log.updateProschet(login, d);
                }
                if(convention instanceof BelotConvention) {
                    BelotTable bTable = (BelotTable)table;
                    bTable.convention = convention;
                    if(bTable.belotPulja != null)
                        bTable.belotPulja.updateProschet(login, d);
                }
                if(convention instanceof PrefConvention) {
                    PrefTable pTable = (PrefTable)table;
                    pTable.convention = convention;
                }
            }
        }
        // The children may have changed while the pane is already on screen, so layout and
        // painting are requested again.
        textPane.revalidate();
        textPane.repaint();
        table.updateButtonConvention(convention);
    }

    public final static String getDaNet(boolean b) {
        if(b) return RS.getString("Da");
        else return RS.getString("Net");
    }

    /**
     * Windows built without an id all share the Other/SW preferences node.
     */
    protected String getSubWindowPrefsId() {
        if(windowID == null) {
            return "Other/SW";
        }
        else return windowID;
    }

    /**
     * If reading the stored position fails, the position stays at 0, 0. The stored size and the
     * placement through moveWindow and gluePermanent apply only when there is a main window;
     * without one, the window is just moved.
     */
    public void loadPrefs(boolean pAutoShow) {
        m_userPrefs = Prefs();
        int anX = 0;
        int anY = 0;
        try {
            anX = m_userPrefs.getInt("X", 350);
            anY = m_userPrefs.getInt("Y", 700);
        }
        catch (Exception e) {
            // ignore
        }
        if (mainWindow != null) {
            setSize(m_userPrefs.getInt("width", 324), m_userPrefs.
                    getInt("height", 350));
            moveWindow(anX, anY, this);
            gluePermanent();
        }
        else
            setLocation(anX, anY);
        if (pAutoShow)
            showByPrefs();
    }

    /**
     * Once a state of 2 or 3 is recorded, it decides visibility by itself. Otherwise the stored
     * show flag, which defaults to the current visibility, is read and saved as state 2 or 3, so
     * later calls skip the preference. When the window is shown and has a dock button, its tab
     * button is removed, it is docked and it is placed at its stored position.
     */
    public void showByPrefs() {
        if (m_currentState == 2)
            setVisible(true);
        else if (m_currentState == 3)
            setVisible(false);
        else {
            boolean show = m_userPrefs.getBoolean("show", isVisible());
            if (show) {
                m_currentState = 2;
                if(title != null && title.dockButton != null) {
                    setStateOver(false);
                    tabPanel.removePanelButton(tabButton);
                    title.dockButton.dock();
                    setLocation(m_userPrefs.getInt("X", 700),
                                m_userPrefs.getInt("Y", 350));
                }
                setVisible(true);
            }
            else
                m_currentState = 3;
        }
    }

    protected Preferences Prefs() {
        return GameMainWindow.Prefs(getSubWindowPrefsId());
    }
}
