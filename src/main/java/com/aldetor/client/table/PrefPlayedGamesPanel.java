/*
 * Shows a played-games table inside a padded, transparent inner panel on a PaperBgPanel and passes
 * every data call straight through to that table. The constructor stores type and anyGame, and
 * both clearAll and regeneratePanel rebuild the table with those stored values, so the panel
 * always regenerates in the mode it was created with. Player names are meant to be set before
 * regenerating, as the demo main does.
 */
package com.aldetor.client.table;

import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.pref.Order;

import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PrefPlayedGamesPanel extends PaperBgPanel {
    private final PrefRazbojnikPlayedGamesTable playedGames;
    private final int type;
    private final boolean anyGame;

    public PrefPlayedGamesPanel(int type, boolean anyGame) {
        super(true);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        JPanel inner = new JPanel();
        inner.setLayout(new FlowLayout(FlowLayout.LEFT));
        inner.setBorder(new EmptyBorder(12, 12, 12, 12));
        // Not painting its own background lets the outer panel's background show around the table.
        inner.setOpaque(false);
        this.type = type;
        this.anyGame = anyGame;
        playedGames = new PrefRazbojnikPlayedGamesTable();
        inner.add(playedGames);
        add(inner);
    }

    public void setPlayerNames(Vector playerNames) {
        playedGames.setPlayerNames(playerNames);
    }

    public void addPlayedGame(long userId, Order order, int result) {
        playedGames.addPlayedGame(userId, order, result);
    }

    /**
     * Clearing is done by rebuilding the table from scratch, exactly as regeneratePanel does.
     */
    public void clearAll() {
        playedGames.regeneratePanel(type, anyGame);
    }

    public void regeneratePanel() {
        playedGames.regeneratePanel(type, anyGame);
    }

    public void rename(long from, ClientGameUser to) {
        playedGames.rename(from, to);
    }

    public static void main(String args[]) {
        // Create a new JFrame container.
        JFrame f = new JFrame();

        // Get the frame's contentpane.
        Container c = f.getContentPane();

        // Demo run: type 2 with anyGame true, and the three player names are given to the table
        // before regeneratePanel is called.
        PrefPlayedGamesPanel p = new PrefPlayedGamesPanel(2, true);

        p.setPlayerNames(CollectionUtils.getVector(new ClientGameUser[]{new ClientGameUser(13, "PlayerOne", 0, true, true),
            new ClientGameUser(15, "PlayerTwo", 0, true, true),
            new ClientGameUser(16, "PlayerThree", 0, true, true)}));

        p.regeneratePanel();


        // Add the panel into the center of the contentpane.
        c.add(p);

        f.pack();

        // Display the frame.
        f.setVisible(true);
    }
}
