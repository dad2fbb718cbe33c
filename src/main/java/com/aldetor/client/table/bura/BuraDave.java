/*
 * Draws the doubling cube for Bura and Yahtzee tables and turns a click on it into a doubling
 * request. A click has to pass a chain of guards: not a supervisor, a game in progress, below the
 * convention's limit, cube not on the opponent's side, the player's own move, and a table state
 * that allows it. It then asks for confirmation and, on OK, sends a server message that repeats
 * the turn and legality checks on the server before processDave. BuraDavePanel passes in the value
 * and the position through setValue and setPosition.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComponent;

public class BuraDave extends JComponent
{
  /**
   * One picture per cube value: index i shows the value 2 to the power i, so the array covers
   * values 1 through 32.
   */
  private static final Image[] m_daveImages = new Image[6];
  static
  {
    m_daveImages[0] = PropertyUtils.getImage("sys/Nardi/kubik/cube_log.png");
    for (int i = 1; i < m_daveImages.length; ++i)
    {
      // For i = 3 the value is 8 and the file name ends in _8.png; index 0 uses the file without a
      // number.
      int value = 1 << i;
      m_daveImages[i] = PropertyUtils.getImage("sys/Nardi/kubik/cube_log_" + value + ".png");
    }
  }
  
  private final Table m_table;
  private final RemoteUser m_remoteUser;
  private int m_daveValue = 1;
  private int m_davePosition = BuraDavePanel.DAVE_NEUTRAL;
  
  public BuraDave(Table table)
  {
    m_table = table;
    m_remoteUser = table.remoteUser;
    // getWidth and getHeight are overridden to return the first image's size, so the component
    // takes the size of the cube picture.
    setSize(getWidth(), getHeight());
    setPreferredSize(getSize());
    addMouseListener(new MouseAdapter() {
      /** The game counts as started while any player, opponent or self, is adding. */
      private boolean isGameStarted() {
        Iterator it = m_table.getOpponents().getOpponentHashtable().values().iterator();
        while (it.hasNext())
        {
          Opponent op = (Opponent)it.next();
          if (op.getHeadPanel().isAdding())
            return true;
        }
        if (m_table.getPlayer().isAdding())
          return true;
        return false;
      }
      
      private boolean isMyMove() {
        // While a Yahtzee table is playing off the first move, it never counts as this player's
        // move.
        if (m_table instanceof YahtzeeTable && ((YahtzeeTable)m_table).isPlayingOffFirstMove())
          return false;
        return m_table.getPlayer().isAdding();
      }
  
      private boolean maxDaveReached() {
        if (m_table.convention instanceof BuraConvention)
          return m_daveValue >= ((BuraConvention)m_table.convention).getMaxDave();
        else if (m_table.convention instanceof YahtzeeConvention)
          return m_daveValue >= ((YahtzeeConvention)m_table.convention).getDaveLimit();
        // Any other convention counts as already at the limit, so a click does nothing.
        return true;
      }
  
      // Bura blocks doubling when getMyRole is 0 and cards lie on the table, Yahtzee blocks it
      // unless isNotThirdThrow is true, and other tables never block it.
      private boolean isSituationForDaveNotOk() {
        if (m_table instanceof BuraTable)
        {
          if (((BuraTable)m_table).getMyRole() == 0 && ((BuraTable)m_table).getCardsOnTableCount() > 0)
            return true;
        }
        else if (m_table instanceof YahtzeeTable)
          return !((YahtzeeTable)m_table).isNotThirdThrow();
        return false;
      }
      
      @Override
      public void mouseClicked(MouseEvent e) {
        if (m_table.getPlayer() instanceof Supervisor)
          return;
        
        try
        {
          if (! isGameStarted()) return;
          
          if (maxDaveReached())
            return;
          
          // No doubling while the cube sits on the opponent's side.
          if (m_davePosition == BuraDavePanel.DAVE_OPP)
            return;
          
          if (!isMyMove())
            return;
          
          if (isSituationForDaveNotOk())
            return;
          
          // Nothing is sent until the dialog calls sendMessage with true.
          ButtonChoice assure = new ButtonChoice(
                  ((RemoteUser)m_remoteUser).mainWindow,
                  RS.getString("You are going to double the stakes!"),
                  ((RemoteUser)m_remoteUser).mainWindow.getGlassPane(),
                  m_table) {
            public Box setupButtons() {
              return createButtons(RS.getString ("OK"), RS.getString ("CANCEL"), null, null);
            }
  
            public void sendMessage (boolean b) throws Exception {
              if (b)
              {
                if (m_table instanceof YahtzeeTable)   // Prohibit tubus
                  ((YahtzeeTable)m_table).setTubusEnabled(false);
                // The request carries only the game id, and the server finds the sender from the
                // connection.
                m_remoteUser.send(tryDaveMessage(m_table.getGameId()));
              }
            }
          };
          
          assure.setUsualLocation ();
          assure.setVisible (true);
          
        }
        catch (Exception e1)
        {
          // A failure during the checks or the dialog is printed and the click is dropped.
          e1.printStackTrace();
        }
      }
    });
  }
  
  public void setValue(int v)
  {
    m_daveValue = v;
  }
  
  public void setPosition(int pos)
  {
    m_davePosition = pos;
  }
  
  public int getWidth()
  {
    return m_daveImages[0].getWidth(this);
  }
  
  public int getHeight()
  {
    return m_daveImages[0].getHeight(this);
  }
  
  public void paint(Graphics g)
  {
    // Maps the value to its image index by base-2 logarithm: 8 gives 3 and 1 gives 0, and a value
    // between powers is rounded, so 12 gives 4.
    int val = (int)Math.round(Math.log(m_daveValue) / Math.log(2));
    g.drawImage(m_daveImages[val], 0, 0, this);
    paintChildren(g);
  }
  
  public JComponent getComponent()
  {
    return this;
  }
  
  private static ServerMessage tryDaveMessage(final long gameId)
  {
    return new GameServerMessage() {
      public void process(Server server, ConnectionWithClient connection) throws Exception
      {
        AbstractGame game = server.getGame(gameId);
        // Requests for games that have not started are ignored.
        if (! game.isStarted())
          return;
        if (game instanceof BuraGame)
        {
          BuraGame bGame = (BuraGame)game;
          BuraGameUser user = (BuraGameUser) bGame.getGameUser(connection.user.getName());
          // Processed only when the sender is the player to move and the doubling is legal for
          // them.
          if (bGame.isAdding(user))
            if (bGame.isLegalDave(user))
              bGame.processDave(user);
        }
        else if (game instanceof YahtzeeGame)
        {
          YahtzeeGame yGame = (YahtzeeGame)game;
          YahtzeeGameUser user = (YahtzeeGameUser)yGame.getGameUser(connection.user.getName());
          if (yGame.getParty().getAdding() == user)
            if (yGame.isLegalDave(user))
              yGame.processDave(user);
        }
      }
      public long getGameId()
      {
        return gameId;
      }
    };
  }
}
