/*
 * Supplies the convention window with parts for one convention that is already fixed, so the
 * window skips type selection and opens directly on that convention's third step. Its cancel
 * buttons close the window and send a CancelConventionMessage for the game. Its table submit
 * button applies the convention to the table and then sends the messages a money game or an
 * ordinary game needs. The options in ops are shared state: the constructor or getFirstPanel sets
 * them, and getPresentation reads them. The cancel-visibility flag and the old user id, set
 * through the constructor chain, decide which money-game branch runs on submit.
 */
package com.aldetor.client.convention;

import com.aldetor.client.messages.CancelConventionMessage;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SelectableContent;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.Bolvan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class StaticElementSelector implements ElementSelector
{
  /**
   * getPresentation dereferences these options whenever the content has a static panel, so they
   * must be set before that call; setInvisibleOptions replaces them.
   */
  private ConventionInvisibleOptions ops = null;

  private final long gameId;
  private final RemoteUser remoteUser;
  private final int pos;
  private Convention convention;

  /**
   * Controls whether both cancel buttons are shown. For money games it also chooses the submit
   * branch: when true, the proschet window message is sent; when false, the labels are updated and
   * the ready button is shown.
   */
  private boolean m_cancelButtonVisible = true;
  /**
   * Stays 0 unless the longest constructor sets it. The label update uses it to move that user's
   * money entry to the user who is now at the table.
   */
  private long m_oldUserId = 0;

  public StaticElementSelector(long gameId, RemoteUser remoteUser, int pos,
                               ConventionInvisibleOptions type, Convention convention)
  {
    this.gameId = gameId;
    this.remoteUser = remoteUser;
    this.pos = pos;
    this.convention = convention;

    setInvisibleOptions(type);
  }

  public StaticElementSelector(long gameId, RemoteUser remoteUser, int pos,
                               ConventionInvisibleOptions type, Convention convention, boolean canSeeCancelButton)
  {
    this(gameId, remoteUser, pos, type, convention);
    m_cancelButtonVisible = canSeeCancelButton;
  }

  public StaticElementSelector(long gameId, RemoteUser remoteUser, int pos,
                               ConventionInvisibleOptions type, Convention convention, boolean canSeeCancelButton, long oldUserId)
  {
    this(gameId, remoteUser, pos, type, convention, canSeeCancelButton);
    m_oldUserId = oldUserId;
  }

  public RemoteUser getRemoteUser()
  {
    return remoteUser;
  }

  public long getGameId()
  {
    return gameId;
  }

  /**
   * Returns the content's own static panel, shown or hidden according to ops. If there is none, it
   * returns an empty 1x1 panel so the caller still gets a component to lay out.
   */
  public final JComponent getPresentation(SelectableContent cont)
  {
    JPanel pan = cont.getStaticContent();
    if (pan == null)
    {
      pan = new JPanel();
      pan.setPreferredSize(new Dimension(1, 1));
    }
    else
    {
      pan.setVisible(ops.isVisibleInDescription(cont));
    }
    return pan;
  }

  public final void setInvisibleOptions(ConventionInvisibleOptions con)
  {
    ops = con;
  }

  public final JButton getCreateCancelButton(final ConventionWindow window)
  {
    JButton next = FixedSizeButton.create(RS.getString("DISAGREE"));
    next.setVisible(m_cancelButtonVisible);

    next.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The window is disposed before sending, so a failed send is only printed and the window
        // stays closed.
        window.dispose();
        try
        {
          remoteUser.send(new CancelConventionMessage(gameId));
        }
        catch (Exception e1)
        {
          e1.printStackTrace();
        }
      }

    });

    return next;
  }

  /**
   * Only closes the window and sends nothing to the server.
   */
  public final JButton getCreateSubmitButton(final ConventionWindow window, final ConventionInvisibleOptions opt)
  {
    ActionListener action = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        window.dispose();
      }
    };

    JButton okButton = FixedSizeButton.create(RS.getString("JOIN"));
    okButton.addActionListener(action);
    return okButton;
  }

  public final JButton getTableCancelButton(final ConventionWindow window)
  {
    ActionListener action = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        window.dispose();
        try
        {
          remoteUser.send(new CancelConventionMessage(gameId));
        }
        catch (Exception e1)
        {
          e1.printStackTrace();
        }
      }
    };

    JButton okButton = FixedSizeButton.create(RS.getString("DISAGREE"));
    okButton.addActionListener(action);
    okButton.setVisible(m_cancelButtonVisible);
    return okButton;
  }

  public final JButton getTableSubmitButton(final ConventionWindow window, final ConventionInvisibleOptions opt)
  {
    ActionListener action = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Convention conv = convention;
        // The table's convention is updated before the window closes and before any message is
        // sent.
        conv.updateTableConvention(remoteUser, gameId);
        window.dispose();

        try
        {
          if (m_cancelButtonVisible && conv.isMoneyGame())
            remoteUser.send(ProschetMessageFactory.proschetWindowServerMessage(gameId, conv, false, false));
          if (!m_cancelButtonVisible && conv.isMoneyGame())
          {
            Table table = remoteUser.getTable(gameId);
            // This message runs on the server and answers with a client message that refreshes the
            // money labels.
            remoteUser.send(updateProschetLabelsServerMessage(gameId, m_oldUserId));

            if (table.getButtonPanel() != null)
              table.getButtonPanel().showReadyButton();
          }

          // Sent in every branch. The ready button is shown below only for non-money games,
          // because the money-game branch with a hidden cancel button has already shown it.
          remoteUser.send(TableUserMessageFactory.updateUserMessagesFor(gameId, remoteUser.getId()));
          Table table = remoteUser.getTable(gameId);
          if (table.getButtonPanel() != null && !conv.isMoneyGame())
            table.getButtonPanel().showReadyButton();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    };

    JButton okButton = FixedSizeButton.create(RS.getString("ACCEPT"));
    okButton.addActionListener(action);

    return okButton;
  }

  /**
   * On the server, collects each non-Bolvan player's money transfer, keyed by original user id,
   * and replaces oldUserId with the requesting connection's user id. For example, players 5 and 7
   * with oldUserId 7 and connection user 9 give {5: transfer of 5, 9: transfer of 7}. The map is
   * sent back to that user.
   */
  private static ServerMessage updateProschetLabelsServerMessage(final long gameId, final long oldUserId)
  {
    return new GameServerMessage(){
    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
      AbstractGame game = server.getGame(gameId);
      HashMap moneyByUser = new HashMap();
      for (int i = 0; i < game.getPlayers().size(); i++)
      {
        if (!(game.getPlayers().get(i) instanceof Bolvan))
        {
          long userId = ((GameUser) game.getPlayers().get(i)).getOriginalUser().getId();
          Double transfer = new Double(game.getMoneyTransferFrom(userId));
          if (userId == oldUserId)
            userId = connection.user.getId();
          moneyByUser.put(new Long(userId), transfer);
        }
      }
      connection.user.send(sendProschetToNewUser(gameId, moneyByUser));
    }

    public long getGameId()
    {
      return gameId;
    }
    };
  }

  /**
   * On the client, stores the map as the table convention's proscheti and sets the convention
   * again so the table picks it up. It does nothing for non-money conventions.
   */
  private static ClientMessage sendProschetToNewUser(final long gameId, final HashMap moneyByUser)
  {
    return new ClientMessage()
    {
      public void process(RemoteUser remoteUser) throws Exception
      {
        Table table = remoteUser.getTable(gameId);
        if (table.convention.isMoneyGame())
        {
          table.convention.setProscheti(moneyByUser);
          table.setConvention(table.convention);
        }
      }
    };
  }

  /**
   * Takes its options and the window type from the stored convention, not from the ops argument,
   * and goes straight to the third step.
   */
  public final ReplaceablePanel getFirstPanel(ConventionWindow impl,
                                              ElementSelector selector, ConventionActionInitializer initializer,
                                              ConventionWindow window, ConventionInvisibleOptions[] ops)
  {
    setInvisibleOptions(convention.type);
    impl.setType(convention.type);
    return impl.getThirdStep(convention, selector, initializer, convention.type);
  }

  /**
   * There is no previous step, because the first panel shown is already the third step.
   */
  public final boolean isPrevNecessary()
  {
    return false;
  }

  public final ConventionInvisibleOptions getInvisibleOptions()
  {
    return ops;
  }

  public final boolean isStatic()
  {
    return true;
  }

  /**
   * Read from the stored convention, whatever window is passed.
   */
  public int getPlayersNumber(ConventionWindow window)
  {
    return convention.playersNumber;
  }

}
