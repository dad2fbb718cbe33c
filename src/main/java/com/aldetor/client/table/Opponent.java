package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.CompleteClientGameUser;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * One seat at the table: the player's head panel plus a strategy that supplies and toggles that
 * seat's buttons.
 */
public class Opponent extends JLayeredPane
{
   private String name = null;
   boolean isTableMaster = false;
   protected RemoteUser remoteUser = null;
   long gameId = -1;
   public int numberInTable = -1;
   public int nonStandartCardLocation = -1;
   public int pos = -1;
   OpponentStrategy strategy = null;
   protected PlayerHeadPanel head = null;
   /**
    * For a bolvan seat the player name is a resource key and is shown translated.
    */
   private boolean isBolvan = false;
   //subs
   public long supervised = 0;
   public long supervisor = 0;
   public int supervisionType = -1;
   public int gameTypeId = -1;

   private final long userId;

   /**
    * The head panel is built before the trading state is set, since that call reshapes the panel's
    * message box.
    */
   protected Opponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser player, OpponentStrategy strategy, boolean isTableMaster, boolean bolvan)
   {
      super();

      this.isTableMaster = isTableMaster;
      this.strategy = strategy;
      this.name = player.getName();
      this.userId = player.getUserId();
      this.pos = player.pos;
      this.remoteUser = remoteUser;
      this.gameId = gameId;
      this.head = new PlayerHeadPanel(player, remoteUser);
      this.setIsTradingState(true);
      this.isBolvan = bolvan;
      if(isBolvan)
      {
         // Overwrites the raw name assigned above, so getNick and getOppName return the translated
         // text.
         this.name = RS.getString(player.getName());
      }
   }

   public boolean isBolvan()
   {
      return isBolvan;
   }

   public long getUserId()
   {
      return userId;
   }

   public void relocateCardHands() throws Exception
   {
   }

   public void setIsTradingState(boolean trading)
   {
      head.reshapeMessageBox(trading);
   }

   public int getNumberInTable()
   {
      return numberInTable;
   }

   public PlayerHeadPanel getHeadPanel()
   {
      return head;
   }

   public JPanel getButtonPanel(int alignment)
   {
      return strategy.getButtonPanel(this.gameId, this.getUserId(),this.getOppName(), this.remoteUser, this.isTableMaster, this.isBolvan, alignment);
   }

   public void setVisibleOpponentButtons(boolean state)
   {
      strategy.setVisibleOpponentButtons(state);
   }

   public final String getUserMessage()
   {
      return head.getText();
   }

   public void relocatePanels(int location)
   {

   }

   public final String getNick()
   {
      return name;
   }

   public void clearClockField()
   {
      head.clearClockField();
   }

   /**
    * Clearing writes an empty string, which setUserMessage then treats as a free slot.
    */
   public void setUserReady(boolean b)
   {
      head.setText(b ? RS.getString("Ready"):"");
   }

   public CommentsWindow getComments()
   {
      return strategy.getComments();
   }

   public void removeKickButton()
   {
      strategy.removeKickButton();
   }

   public void showKickButton()
   {
      strategy.showKickButton();
   }

   public void showSubsButton()
   {
      strategy.showSubsButton();
   }

   public void removeSubsButton()
   {
      strategy.removeSubsButton();
   }

   public void setUserMessageWithoutSave(String mess)
   {
      head.setText(mess);
   }

   /**
    * A null text is normalised to empty first so the equals check below cannot throw.
    */
   public void setUserMessage(String mess)
   {
      if(head.getText()==null)
      {
         head.setText("");
      }
      // "Ready" never overwrites an existing message
      if(head.getText().equals("") || !mess.equals(RS.getString("Ready")))
      {
         // The message itself is looked up as a resource key, unlike setUserMessageWithoutSave
         // which shows it as given.
         head.setText(RS.getString(mess));
      }
   }

   public void setHeader(String header)
   {
      head.setHeader(header);
   }

   public void setUserAdd(boolean b)
   {
      if(b)
      {
         head.setAdding(true);
      }
      else
      {
         head.setAdding(false);
      }
   }

   /**
    * The clock is always switched on; a time of zero or less leaves the previously shown time in
    * place.
    */
   public void setClocks(int timeLeft)
   {
      head.setClock();

      if(timeLeft>0)
      {
         head.setClockTime(timeLeft);
      }

   }

   public void setSuspendClocks(int timeLeft)
   {
      head.setClock();
      head.setClockPause(timeLeft);
   }

   /**
    * Visibility is applied even when the time is not positive and so left unchanged.
    */
   public void setOtherClock(int timeLeft, boolean visible)
   {
      if(timeLeft>0)
      {
         head.setOtherClockTime(timeLeft);
      }

      head.setOtherClockVisible(visible);
   }

   public void setSuspendOtherClock(int timeLeft)
   {
      head.setOtherClockPause(timeLeft);
   }

   public String getOppName()
   {
      return name;
   }

   public void setOppName(String oppName)
   {
      this.name = oppName;
   }



}
