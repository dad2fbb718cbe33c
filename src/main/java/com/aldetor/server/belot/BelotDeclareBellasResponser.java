/*
 * Handles the offer to declare all bellas. Each user's answer is processed in isPositiveResponse,
 * and agree returns the playoff state to the party and calls raspisaty on it.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

import java.util.Iterator;

public class BelotDeclareBellasResponser implements Responser
{
   private BelotPlayoffState state;

   public BelotDeclareBellasResponser(BelotPlayoffState state)
   {
      this.state = state;
   }

   /**
    * Returns the playoff state to the party before raspisaty is called on it.
    */
   public void agree() throws Exception
   {
      state.party.returnState(state);
      state.raspisaty(state);
   }

   public void disagree() throws Exception
   {
   }

   /**
    * Forwards the slovo to the playoff state; the Responser argument is not used.
    */
   public void slovo(GameUser user, int number, Responser state) throws Exception
   {
      this.state.slovo(user, number);
   }

   /**
    * A true answer saves a "bela,<suit>" slovo for each bella construction that is not yet valid,
    * then declares all the user's bellas. A false answer changes nothing, and either answer
    * returns true.
    */
   public boolean isPositiveResponse(GameUser gameUser, Object response)
   {
      Boolean bool = (Boolean) response;
      BelotGameUser user = (BelotGameUser) gameUser;
      if (bool.booleanValue())
      {
         for (Iterator it = user.constructions.iterator(); it.hasNext();)
         {
            BelotConstruction constr = (BelotConstruction) it.next();
            if (constr.isBella() && !constr.isValid())
            {
               state.game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "bela," + ((BelotBellaConstruction) constr).getSuit()));
            }

         }

         user.declareAllBellas();
      }

      return true;
   }

   public void startResponding() throws Exception
   {
   }

   public TableUpdater getTableUpdater(GameUser gameUser)
   {
      return createTableUpdater();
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

   private static TableUpdater createTableUpdater()
   {
      return new TableUpdater()
      {
         public void update(Table game) throws InterruptedException
         {
            ((BelotTable) game).offerDeclareAllBellas();
         }
      };
   }
}
