/*
 * Handles a player's answer to the bella offer made when a card is led. The table shows the offer
 * for the led card's suit, and either answer restores the playoff state and completes the lead
 * through finishSuccessfullLead; agree also declares the bella and passes its slovo XML.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

public class BelotBellaLeadResponser implements Responser
{
   private BelotPlayoffState state;
   private BelotGameUser user;
   private Card lead;

   public BelotBellaLeadResponser(BelotPlayoffState state, BelotGameUser user,
                                  Card lead)
   {
      this.state = state;
      this.user = user;
      this.lead = lead;
   }

   /**
    * Restores the playoff state first, then declares the bella in the lead's suit. The saved slovo
    * text is "bela," plus the suit number, so suit 2 gives "bela,2".
    */
   public void agree() throws Exception
   {
      state.party.returnState(state);
      state.game.declareBella(user, lead.suit);
      state.finishSuccessfullLead(lead, SaveUtils.getSlovoXML(user.getXmlId(), "bela," + lead.suit));
   }

   /**
    * Completes the same lead with null slovo XML, so no bella is declared or recorded.
    */
   public void disagree() throws Exception
   {
      state.party.returnState(state);
      state.finishSuccessfullLead(lead, null);
   }

   public void slovo(GameUser user, int number, Responser state) throws Exception
   {
      this.state.slovo(user, number);
   }

   /**
    * Casts the raw answer to Boolean; an answer of another type throws ClassCastException, and
    * null throws NullPointerException.
    */
   public boolean isPositiveResponse(GameUser gameUser, Object response)
   {
        Boolean bool = (Boolean)response;
        return bool.booleanValue();
   }

   public void startResponding() throws Exception
   {
   }

   public TableUpdater getTableUpdater(GameUser gameUser)
   {
      return createTableUpdater(lead.suit);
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

   private static TableUpdater createTableUpdater(final int suit)
   {
      return new TableUpdater()
      {
         public void update(Table game) throws InterruptedException
         {
            ((BelotTable) game).offerDeclareBella(suit);
         }
      };
   }
}
