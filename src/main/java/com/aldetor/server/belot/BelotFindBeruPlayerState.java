/*
 * Runs the exchange in which the two players of one side decide which of them plays after a beru
 * offer was declined. The constructor stops the game's timers, keeps only this side's timer
 * running, clears earlier answers and closes this side's cards on every table. start then
 * broadcasts both players' ids and asks the first player. trading accepts answers only from the
 * player currently asked and alternates between the two until one says igraju and the other
 * doverjaju. The igraju player then opens cards and plays against the other side, and the party
 * returns to the playoff state.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.CloseUserCardsMessage;
import com.aldetor.server.messages.ShowIgrajuDoverjajuMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.FindMizerOpponentState;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.SlovoSelector;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BelotFindBeruPlayerState implements BelotGameState
{
   /**
    * The playoff state to return to once the choice is made.
    */
   private BelotPlayoffState permanent;
   private BelotScore score;
   private BelotGameUser answering;
   private BelotGame game;
   private BelotParty party;
   /**
    * User ids of this side's first and second players, broadcast by start.
    */
   private long notMizer1;
   private long notMizer2;

   public BelotFindBeruPlayerState(BelotPlayoffState permanent, BelotScore other) throws Exception
   {
      game = permanent.game;
      party = permanent.party;
      this.permanent = permanent;
      score = other;
      answering = score.getFirst();
      notMizer1 = answering.getUserId();
      notMizer2 = score.getSecond().getUserId();
      game.unsetAllPlayedByOptions();
      game.stopTimers();
      score.continueTimer();
      clearAnswers();
      closeScoreCards(other);
   }

   private void closeScoreCards(BelotScore other) throws Exception
   {
	   Vector players = other.getUsers();
	   for (int i = 0; i < players.size(); i++)
	   {
		   BelotGameUser user = (BelotGameUser) players.elementAt(i);
		   game.sendToEveryone(new CloseUserCardsMessage(game.getId(), user.getUserId(), user.getCardNumber()));
		   // Sent inside the loop, so one dispose-slovo message goes out for each player.
		   game.sendToEveryone(BelotPlayoffState.createDisposeSlovoMessage(game.getId()));
	   }
   }

   public void start() throws Exception
   {
      game.sendToEveryone(FindMizerOpponentState.createSendViborIgrajushegoInfoMessage
                          (game.getId(), notMizer1, notMizer2));
      answering.send(new ShowIgrajuDoverjajuMessage(game.getId()));
   }

   public StateSnapshot getStateSnapshot(GameUser player)
   {
       return createStateSnapshot(player.isGameUser(answering));
   }

   /**
    * No card may be led in this state; every lead is answered with a WrongLeadMessage to the
    * sender.
    */
   public void lead(Card card, Card prev, GameUser playerUser, long id) throws Exception
   {
	   playerUser.send(new WrongLeadMessage(card, game.getId(), id));
   }

   public void trading(GameUser user, Order order) throws Exception
   {
	   // Reference comparison: orders from anyone other than the player currently asked are
	   // ignored.
	   if (answering == user)
	   {
		   game.getCardXMLLog().addRuntimeInfo(user, order.toString());
		   game.sendToEveryone(createDoverjajuInfoMessage(game.getId(), user.getUserId(), order.getIgrajuDoverjajuName(), order));
		   ((BelotGameUser) user).setIgrajuDoverjajuAnswer(order, game);
		   if (!isTradeDone())
		   {
			   sendAnswerRequest();
		   }
		   else
		   {
			   BelotGameUser visting = getVisting();
			   Vector victims = game.getOtherScore(score).getUsers();
			   visting.openCardsAndPlayBy(victims, game.getId(), permanent);
			   party.returnState(permanent);
		   }
	   }
   }

   /**
    * Runs on each client: logs the order's resource string and shows the chosen answer as that
    * user's message.
    */
   private static ClientMessage createDoverjajuInfoMessage(final long gameId, final long userId, final String igrajuDoverjajuName, final Order order)
   {
      return new ClientMessage()
      {
         public void process(RemoteUser remoteUser) throws Exception
         {
            BelotTable table = (BelotTable) remoteUser.getTable(gameId);
            table.log.insertRuntimeLog(userId, RS.getString(order.toString()));
            table.setUserMessage(userId, RS.getString(igrajuDoverjajuName));
         }
      };
   }

   private static StateSnapshot createStateSnapshot(boolean isPlayer)
   {
	  return null;
   }

   /**
    * Returns the last user whose igraju() is true, or null if there is none. trading calls it only
    * after isTradeDone found such a user.
    */
   private BelotGameUser getVisting() throws Exception
   {
	   BelotGameUser ret = null;
	   Vector players = score.getUsers();
	   for (int i = 0; i < players.size(); i++)
	   {
		   BelotGameUser user = (BelotGameUser) players.elementAt(i);
		   if (user.igraju())
		   {
			   ret = user;
		   }
	   }
	   return ret;
   }

   private void sendAnswerRequest() throws Exception
   {
	   // Moves the question to the partner, so the two players are asked in turn.
	   answering = score.getOther(answering);
	   answering.send(new ShowIgrajuDoverjajuMessage(game.getId()));
   }


   private boolean isBothAnswered()
   {
	   boolean ret = true;
	   Vector players = score.getUsers();
	   for (int i = 0; i < players.size(); i++)
	   {
		   BelotGameUser user = (BelotGameUser) players.elementAt(i);
		   ret &= user.answeredIgrajuDoverjaju();
	   }
	   return ret;
   }

   /**
    * Done only when one player answered igraju and another doverjaju. Otherwise, once both have
    * answered (for example, both igraju), the answers are cleared so the next request starts a
    * fresh round.
    */
   private boolean isTradeDone()
   {
	  boolean vist = false;
	  boolean pas = false;
	  Vector players = score.getUsers();
	  for (int i = 0; i < players.size(); i++)
	  {
		  BelotGameUser user = (BelotGameUser) players.elementAt(i);
		  if (user.igraju())
		  {
			  vist = true;
		  }
		  else
			  if (user.doverjaju()) pas = true;
	  }
	  if (vist && pas) return true;
	  if (isBothAnswered()) clearAnswers();
	  return false;
   }

   private void clearAnswers()
   {
	   Vector players = score.getUsers();
	   for (int i = 0; i < players.size(); i++)
	   {
		   BelotGameUser user = (BelotGameUser) players.elementAt(i);
		   user.clearIgrajuAnswer();
	   }
   }

   /**
    * Slovo, responses, pas, kapo, kontra and rekontra are all ignored while this state is active.
    */
   public void slovo(GameUser user, int number) throws Exception
   {
   }

   public void response(GameUser user, boolean response) throws Exception
   {
   }

    public void processPas(TrickGameUser gameUser)
    {
    }

    public void processKapo(BelotGameUser user)
    {
    }

    public void processKapoSRuki(BelotGameUser user)
    {
    }

    public void processKontra(BelotGameUser user)
    {
    }

   public void processRekontra(BelotGameUser user)
   {
   }

   public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
   {
	   return null;
   }

   /**
    * Empty, because no one may lead in this state.
    */
   public Vector getPlayersCanLead()
   {
       return new Vector();
   }

   public BelotScore createRemoteScore()
   {
     return score;
   }

	public SlovoSelector getSlovoSelector(BelotGameUser prefGameUser)
	{
		return SlovoSelector.EMPTY;
	}
}
