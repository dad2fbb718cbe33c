/*
 * Handles the offer to declare all bellas for one side at the polubait stage. Each answering user
 * may declare their undeclared bellas. agree logs statistics for users who still hold an uncalled
 * bella, then finishes the polubait through the state with that side's first user.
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

public class BelotDeclareBellasPolubaitResponser implements Responser
{
   private BelotPlayoffState state;
   private BelotScore offered;

   public BelotDeclareBellasPolubaitResponser(BelotPlayoffState state, BelotScore offered)
   {
      this.state = state;
      this.offered = offered;
   }

   public void agree() throws Exception
   {
      // Calls logBT for every user of the offered side for whom hasBellaAndWasNotCalled holds.
      // offered must have at least one user, because get(0) is used next.
      for (int i = 0; i < offered.getUsers().size(); i++)
      {
        if (((BelotGameUser) offered.getUsers().get(i)).hasBellaAndWasNotCalled()) state.game.getStatistics().logBT((BelotGameUser) offered.getUsers().get(i));
      }
      state.processFinallyPolubait((BelotGameUser) offered.getUsers().get(0));
   }

   public void disagree() throws Exception
   {
   }

   public boolean processForAll()
   {
      return false;
   }

   public TableUpdater getTableUpdater(GameUser gameUser)
   {
      return new TableUpdater()
      {
         public void update(Table game) throws InterruptedException
         {
            ((BelotTable) game).offerDeclareAllBellas();
         }
      };
   }

   public PrefParty getParty()
   {
      return null;
   }

   public void trading(GameUser user, Order order)
   {

   }

   /**
    * On true, writes one "bela,<suit>" slovo for each bella that is not yet valid, then declares
    * all bellas. The method returns true for either answer.
    */
   public boolean isPositiveResponse(GameUser gameUser, Object response) throws Exception
   {
      Boolean bool = (Boolean) response;
      BelotGameUser user = (BelotGameUser) gameUser;
      if (bool.booleanValue())
      {
         for (Iterator it = user.constructions.iterator(); it.hasNext();)
         {
            BelotConstruction constr = (BelotConstruction) it.next();
            // The cast to BelotBellaConstruction below relies on this isBella check.
            if (constr.isBella() && !constr.isValid())
            {
               state.game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "bela," + ((BelotBellaConstruction) constr).getSuit()));
            }

         }

         user.declareAllBellas();
      }

      return true;
   }

   public void slovo(GameUser user, int number, Responser state) throws Exception
   {
   }

   public void startResponding() throws Exception
   {
   }
}
