/*
 * Acts as a main-window tab that hosts one game container at a time, with a HorizontalButton as
 * its tab header. It starts with an empty panel in the centre. setGame swaps in a game and records
 * its id, and removeGame puts the empty panel back with id 0. Clicking the enabled button makes
 * this the window's active tab. activate and deactivate are passed on to the hosted container only
 * when it is a TabbedFrameAdapter.
 */
package com.aldetor.client.other.maintabs;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.HorizontalButton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class GameTablePanel extends JPanel implements TabbedFrame {
    public HorizontalButton button = null;
    /**
     * emptyArea is kept so removeGame can restore it; active is always the component currently in
     * the centre.
     */
    Container emptyArea = null;
    Container active = null;
    GameMainWindow mainWindow = null;
    /**
     * This is 0 whenever no game is hosted.
     */
    private long m_gameId = 0;

    public GameTablePanel(GameMainWindow main, String title, String toolTip) {
        mainWindow = main;

        // Create default empty area
        emptyArea = (Container) new JPanel();
        active = emptyArea;
        setLayout(new BorderLayout());
        add(emptyArea, BorderLayout.CENTER);

        button = HorizontalButton.create(title, PropertyUtils.getIntProperty("main.tabs.left.offset"));
        button.setToolTipText(toolTip);

        button.getActionListeners();
        button.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent event) {
                        // A disabled button ignores clicks, so the active tab does not change.
                        if (button.isEnabled()) {
                            mainWindow.setActiveTabPanel(GameTablePanel.this);
                        }
                    }
                }
        );
        button.addMouseListener(
                new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // Repaints the strip that holds the tab buttons, starting 25 pixels down.
                        // The strip is 7 pixels wider and 5 pixels taller than the buttons
                        // container.
                        mainWindow.repaint(0, 25, mainWindow.tabs.buttons.getSize().width + 7, mainWindow.tabs.buttons.getSize().height + 5);
                    }
                }
        );
    }

    public void setGame(Container game, long pGameId) {
        m_gameId = pGameId;
        // The old component is removed first, so the panel holds only one child; adding at CENTER
        // alone would leave the old one attached.
        remove(active);
        active = game;
        add(active, BorderLayout.CENTER);
        repaint();
        // validate lays out the newly added child; without it the swap may not appear until the
        // next layout pass.
        validate();
    }

    public void removeGame() {
        setGame(emptyArea, 0);
    }


    /**
     * These are the required functions
     */
    @Override
    public Container getPanel() {
        return (Container) this;
    }

    @Override
    public void activate() {
        // The empty area is a plain JPanel, so activating a tab with no game does nothing.
        if (active instanceof TabbedFrameAdapter)
            ((TabbedFrameAdapter) active).activate();
    }

    @Override
    public void deactivate() {
        if (active instanceof TabbedFrameAdapter)
            ((TabbedFrameAdapter) active).deactivate();
    }

    @Override
    public String getHelpUrl() {
        return "support/?id=246";
    }

    @Override
    public void setSelected(boolean b) {
        // The repaint makes the selection change show at once.
        button.setSelected(b);
        button.repaint();
    }

    @Override
    public AbstractButton getButton() {
        return button;
    }

    public long getGameId() {
        return m_gameId;
    }
}
