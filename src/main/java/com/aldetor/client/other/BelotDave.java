/*
 * Clickable doubling cube for a Belot table. It paints one of seven preloaded cube images chosen
 * by the current stake multiplier. A click by a seated player whose move it is asks for
 * confirmation and then sends the server a request to double. On the server, that message checks
 * again that the game has started and that the double is legal before applying it.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComponent;

public class BelotDave extends JComponent {
	public BelotDave(Table table) {
		m_table = table;
		m_remoteUser = table.remoteUser;

		// getWidth and getHeight return the size of the first cube image, and the static
		// initializer has already loaded the images, so the component takes that image's size.
		setSize(getWidth(), getHeight());
		setPreferredSize(getSize());

		addMouseListener(new MouseAdapter() {
			// True when any opponent's head panel or the local player reports isAdding.
			private boolean isGameStarted() {
				for (Iterator it = m_table.getOpponents().getOpponentHashtable().values().iterator(); it.hasNext();) {
					Opponent op = (Opponent) it.next();
					if (op.getHeadPanel().isAdding())
						return true;
				}

				if (m_table.getPlayer().isAdding())
					return true;

				return false;
			}

			private boolean isMyMove() {
				return m_table.getPlayer().isAdding();
			}

			public void mouseClicked(MouseEvent e) {
				if (m_table.getPlayer() instanceof Supervisor) {
					return;
				}
				try {

					// Each guard returns silently: no player is adding, the stake is already at or
					// above the convention's maxDoubleTo, the cube sits on the opponent's side, or
					// it is not this player's move.
					if (!isGameStarted())
						return;

					if (m_daveValue >= ((BelotConvention) m_table.convention).maxDoubleTo)
						return;
					if (m_davePosition == BelotDebercDavePanel.DAVE_OPP)
						return;
					if (!isMyMove())
						return;

					ButtonChoice assure = new ButtonChoice(((RemoteUser) m_remoteUser).mainWindow,RS.getString("You are going to double the stakes!"), ((RemoteUser) m_remoteUser).mainWindow.getGlassPane(),ModalWindowHolder.EMPTY) {
						public Box setupButtons() {
							return createButtons(RS.getString("OK"), RS.getString("CANCEL"), null, null);
						}

						// On OK, a BelotTable first blocks its trading windows and then the double
						// request for this game is sent; Cancel sends nothing.
						public void sendMessage(boolean ok) throws Exception {
							if (ok) {
								if (m_table instanceof BelotTable)
									((BelotTable) m_table).setTradingWindowsBlocked(true);
								m_remoteUser.send(tryBelotDaveMessage(m_table.getGameId()));
							}
						}
					};
					assure.setUsualLocation();
					assure.setVisible(true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	public void setValue(int v) {
		m_daveValue = v;
	}

	public void setPosition(int pos) {
		m_davePosition = pos;
	}

	public int getWidth() {
		return m_daveImages[0].getWidth(this);
	}

	public int getHeight() {
		return m_daveImages[0].getHeight(this);
	}

	public void paint(Graphics g) {
		// The image index is the rounded base-2 logarithm of the value: 1 gives index 0 (the plain
		// cube), 8 gives index 3 (cube_log_8.png), and 64 gives index 6.
		int val = (int) Math.round(Math.log(m_daveValue) / Math.log(2));

		g.drawImage(m_daveImages[val], 0, 0, this);
		paintChildren(g);
	}

	public JComponent getComponent() {
		return this;
	}

	private static ServerMessage tryBelotDaveMessage(final long gameId) {
		return new GameServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
        AbstractGame game = server.getGame(gameId);
        // Requests for a game that has not started are dropped; the sender is matched to its
        // BelotGameUser by the connection's user name.
        if (game.isStarted() == false) return;

        if (game instanceof BelotGame) {
          BelotGame bGame = (BelotGame) game;
          BelotGameUser user = (BelotGameUser) bGame.getGameUser(connection.user.getName());

          if (bGame.isLegalDave(user)) {
            bGame.processDave(user);
          }

        }

      }

      public long getGameId() {
        return gameId;
      }

    };

  }

  private int m_daveValue = 1;
  private int m_davePosition = BelotDebercDavePanel.DAVE_NEUTRAL;
  private final Table m_table;
  private final RemoteUser m_remoteUser;

  private static final Image[] m_daveImages = new Image[7];

  static {
    m_daveImages[0] = PropertyUtils.getImage("sys/Nardi/kubik/cube_log.png");
    // Index i holds the image for 2 to the power i, so after the plain cube at index 0 the array
    // covers the values 2 through 64.
    for (int i = 1; i < m_daveImages.length; i++) {
      int value = 1 << i;
      m_daveImages[i] =  PropertyUtils.getImage("sys/Nardi/kubik/cube_log_" + value + ".png");
    }
  }
}
