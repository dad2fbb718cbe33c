/*
 * Adapts BelotParty to the deberc variant. Trading messages and table updaters are built with the
 * bk and vk flags false, a round where everyone passes is recorded as a redeal and restarted with
 * the next first lead, combinations are created from the size of a card set, and the target scores
 * come from the convention's debercMaxScore.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.server.Card;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.NumberOrder;

import java.util.TreeSet;

public class BelotDebercParty extends BelotParty
{
   public BelotDebercParty(BelotGame prefGame, BelotGameUser firstLead)
           throws Exception
   {
      super(prefGame, firstLead);
   }

   public BelotDebercParty(BelotGame prefGame) throws Exception
   {
      super(prefGame);
   }

    /**
     * Ignores the bk and vk arguments and forwards false for both, so those options are never
     * offered in this variant.
     */
    public void getShowTradingMessage(long id, BelotGameUser trading,
                                      NumberOrder vskrishkaSuit,
                                      boolean secondCircle, boolean bk,
                                      boolean vk, boolean pas)
            throws Exception
   {
      super.getShowTradingMessage(id, trading, vskrishkaSuit, secondCircle,
              false, false, pas);
   }

   /**
    * The redeal is written to the save first, and the first lead moves to the player after the
    * current first one before restartParty is called.
    */
   public void processAllPasses() throws Exception
   {
      game.saveXMLtoDB("<game_contract value=\"redeal\" />");
      game.setFirstLead(trickParty.getNextFirst(trickParty.getFirst()));
      game.restartParty(trickParty.state);
   }

   /**
    * Like the trading message, drops bk and vk and passes false for both.
    */
   public TableUpdater getTradingTableUpdater(BelotGameUser trading,
                                                 NumberOrder order,
                                                 boolean secondCircle,
                                                 boolean bk, boolean vk,
                                                 boolean pasAvailable)
   {
      return createTradingTableUpdater(order, secondCircle, false, false,
              pasAvailable);
   }

   /**
    * Maps the set size to constructions. 3 or 4 cards give one BelotNumberConstruction with the
    * default constructor, and 5 or 6 give one built with argument 4. 7 cards add a second one
    * built with 0 and 3, and 8 add a second one built with 0 and 4. Sets smaller than 3 or larger
    * than 8 add nothing.
    */
   public void addConstruction(BelotGameUser gameUser, TreeSet vector)
   {
      if (isTerc(vector) || isBerc(vector))
      {
         gameUser.addConstruction(new BelotNumberConstruction(vector));
      }
      else
         if (isKvinta(vector))
         {
            gameUser.addConstruction(new BelotNumberConstruction(vector, 4));
         }
         else
            if (isShesterik(vector))
            {
               gameUser.addConstruction(new BelotNumberConstruction(vector, 4));
            }
            else
               if (isSemerik(vector))
               {
                  gameUser.addConstruction(new BelotNumberConstruction(vector, 4));
                  gameUser.addConstruction(new BelotNumberConstruction(vector, 0, 3));
               }
               else
                  if (isVosjmerik(vector))
                  {
                     gameUser.addConstruction(new BelotNumberConstruction(vector, 4));
                     gameUser.addConstruction(new BelotNumberConstruction(vector, 0, 4));
                  }
   }

   private boolean isVosjmerik(TreeSet vector)
   {
      return vector.size() == 8;
   }

   private boolean isSemerik(TreeSet vector)
   {
      return (vector.size() == 7);
   }

   private boolean isShesterik(TreeSet vector)
   {
      return (vector.size() == 6);
   }

   private boolean isKvinta(TreeSet vector)
   {
      return vector.size() == 5;
   }

   private boolean isTerc(TreeSet vector)
   {
      return vector.size() == 3;
   }

   private boolean isBerc(TreeSet vector)
   {
      return vector.size() == 4;
   }

   /**
    * Only cards whose value field is 1 reach the base addRamki; any other card is ignored.
    */
   public void addRamki(BelotGameUser gameUser, int ret, Card val)
   {
      if (val.value == 1)
      {
         super.addRamki(gameUser, ret, val);
      }
   }

   /**
    * A debercMaxScore of 1 gives 301, and any other value gives 501. get501 follows the same rule
    * with 151 and 251.
    */
   public int get1001()
   {
      if (((BelotConvention) game.getConvention()).debercMaxScore == 1)
      {
         return 301;
      }
      return 501;
   }

   public int get501()
   {
      if (((BelotConvention) game.getConvention()).debercMaxScore == 1)
      {
         return 151;
      }
      return 251;
   }
}
