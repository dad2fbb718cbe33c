/*
 * Resolves the answer to a player's beru offer during play. Agreeing closes the move in the saved
 * XML and credits the offering player's side with the last-trick bonus, the remaining tricks and
 * all of the other side's cards. Disagreeing restores the playoff state and, depending on the game
 * options, sets a trick watcher on the other side, hands control to a BelotFindBeruPlayerState, or
 * lets the other side's first player open cards and play.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

class BelotBeruResponser implements Responser
{
   private BelotPlayoffState state;
   private BelotGameUser offering;

   public BelotBeruResponser(BelotPlayoffState state, BelotGameUser offering)
   {
      this.state = state;
      this.offering = offering;
   }

   public void agree() throws Exception
   {
      state.game
              .saveXMLtoDB("</move>");
      state.game.closeTag(7);
      state.add10ForLastTrick(offering);
      // When this returns true, the playoff state is not returned here and raspisaty is not called
      // from this method.
      boolean need = state.declareNotDeclaredBellas(null, false);
      offering.score.setTricks(state.party.getLeftTricks());
      offering.score.addAllCards(state.game.getOtherScore(offering));
      if (!need)
      {
         state.party.returnState(state);
         state.raspisaty(state);
      }
   }

   public void disagree() throws Exception
   {
      state.party.returnState(state);
      state.setAdding(state.adding);
      // Only one branch runs. isBTTT chooses the trick watcher by whether the offering player is
      // playing; otherwise isOppiRazigrivajut leads to a choice of player; with neither option,
      // disagreeing only restores the state.
      if (state.game.isBTTT())
      {
         if (offering.isPlaying())
         {
            state.game.getOtherScore(offering).setTrickWatcherByte();
         }
         else
         {
            state.game.getOtherScore(offering).setTrickWatcherTotus();
         }
      }
      else
         if (state.game.isOppiRazigrivajut())
         {
            // With isParnij, the other side's players choose who plays in a separate state.
            // Otherwise the first of them plays at once against the offering side's users.
            if (state.game.isParnij())
            {
               BelotFindBeruPlayerState findState = new BelotFindBeruPlayerState(state, state.game.getOtherScore(offering));
               state.party.setState(findState);
            }
            else
            {
               BelotScore razig = state.game.getOtherScore(offering);
               BelotGameUser visting = razig.getFirst();
               visting.openCardsAndPlayBy(offering.score.getUsers(),
                       state.game.getId(), state);
            }
         }
   }

   public void slovo(GameUser user, int number, Responser state) throws Exception
   {
      this.state.slovo(user, number);
   }

   public boolean isPositiveResponse(GameUser user, Object response)
   {
        Boolean bool = (Boolean)response;
        return bool.booleanValue();
   }

   public void startResponding() throws Exception
   {
   }

   public TableUpdater getTableUpdater(GameUser gameUser)
   {
      // Always passes true for isPlaying, so every table shows the beru slovo with the offering
      // player's name.
      return createTableUpdater(offering.getName(), true);
   }

   public void trading(GameUser user, Order order)
   {
   }

   public boolean processForAll()
   {
      return false;
   }

   public PrefParty getParty()
   {
      return null;
   }

   private static TableUpdater createTableUpdater(final String name,
                                                  final boolean isPlaying)
   {
      return new TableUpdater()
      {
         public void update(Table game) throws InterruptedException
         {
            if (isPlaying)
            {
               ((BelotTable) game).displayBelotBeruSlovo(name);
            }
         }
      };
   }
}
