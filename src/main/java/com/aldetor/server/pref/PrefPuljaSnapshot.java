/*
 * Snapshots each player's preference score sheet, kept in a table keyed by user id, and turns it
 * into per-player totals. The player-list constructor takes each game user's last result,
 * summarizes it and stores it under the user's id. calculate compares each player's pulja and gora
 * with the table averages, adds the player's vist balance and stores the result as the player's
 * total. updatePulja then copies pulja, gora, visti and totals into an AbstractPulja view. Both
 * calculate and toString change the shared show flag and the stored totals.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.AbstractPulja;
import com.aldetor.server.CardConvention;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//**************************************
//  Pulja Snapshot
//**************************************
public class PrefPuljaSnapshot implements PuljaSnapshot
{
   private CardConvention convention;
   /**
    * Keys are boxed Long user ids; addResult, renamePlayer, updatePulja and copySkak all look
    * results up by that same boxed key.
    */
   public Hashtable results = new Hashtable();
   boolean show = false;
   /**
    * Game-wide pulja total, -1 unless a constructor sets it; updatePulja writes it out only when
    * the convention's dlina_or_sdach flag is on.
    */
   public int total = -1;
   /**
    * Weight applied to a player's pulja deviation in calculate; constructors without this argument
    * keep 2.
    */
   private int multiplication = 2;
   private boolean clearLast;

   public PrefPuljaSnapshot(CardConvention conv, int tot, Vector players, int multiplication, boolean clearLast)
   {
      // The chained constructor only collects results and does no arithmetic, so setting the
      // factor afterwards still takes effect in every later calculate.
      this(conv, tot, players, clearLast);
      this.multiplication = multiplication;
   }

   public PrefPuljaSnapshot(CardConvention conv, int tot, Vector players, boolean clearLast)
   {
      this(conv, tot, clearLast);

      for (int i = 0; i < players.size(); i++)
      {
         Object o = players.elementAt(i);
         if (o instanceof PrefGameUser)
         {
            PrefGameUser user = (PrefGameUser) o;
            PrefPlayerResult res = user.getLastResult();
            // Results are summarized before they are stored, using the clearLast flag; entries
            // that are not PrefGameUser are skipped.
            res.summarize(clearLast);
            addResult(user.getUserId(), res);
         }
      }
   }

   protected PrefPuljaSnapshot(CardConvention conv, int tot, boolean clearLast)
   {
      this.convention = conv;
      this.total = tot;
      this.clearLast = clearLast;
   }

   public boolean isClearLast()
   {
      return clearLast;
   }

   public void addResult(long userId, PrefPlayerResult res)
   {
      results.put(new Long(userId), res);
   }

   public void calculate(PrefGameUser us, boolean state)
   {
      calculate(us, results.size(), state);
   }
   
   public void renamePlayer(long from, long to)
   {
     // Vist references to the old id are renamed in every result first; the entry is then moved to
     // the new key, and if none is stored under from, only the references change.
     Enumeration e = this.results.elements();
     while (e.hasMoreElements())
     {
        PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
        res.renameVist(from, to);
     }
     
     PrefPlayerResult r = (PrefPlayerResult) this.results.remove(new Long(from));
     
     if (r != null)
     {
        this.results.put(new Long(to), r);
     }
   }

   /**
    * num is the divisor for both averages; values are scaled by 10 and each total is rounded to an
    * int.
    */
   public void calculate(PrefGameUser us, int num, boolean state)
   {
      setShow(state);
      float puljaAverage = getPuljaAverage(num)*10;
      float goraAverage = getGoraAverage(num)*10;
      int difference = 0;
      PrefPlayerResult userResult = null;

      Enumeration e = results.elements();
      while (e.hasMoreElements())
      {
         PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
         // Example with factor 2: pulja 10, 20, 0 gives a scaled average of 100, and gora 30, 0,
         // 60 gives 300; the second player gets 300 - (0 - (200 - 100)*2) = 500, the first 0 and
         // the third -500.
         res.setTotal(roundVists(goraAverage - (res.getGora()*10 - (res.getPulja()*10 - puljaAverage)*getPuljaMultiplication())));
         // Adds the visti this player wrote on others and subtracts the visti others wrote on
         // them.
         res.setTotal(res.getTotal()+res.getVistiSum()-getVistiOn(res.userId));

         //the sum of all totals is later removed from the given user's total
         if (us != null && res.userId == us.getUserId())
         {
            userResult = res;
         }
         difference += res.getTotal();
      }
      // The difference includes this user's own total, so the user ends up with minus the sum of
      // everyone else's, and all totals then add up to zero.
      if (us != null && userResult != null)
      {
         userResult.setTotal(userResult.getTotal()-difference);
      }
   }

   private int roundVists(double v)
   {
      return (int) Math.round(v);
   }

   public int getPuljaMultiplication()
   {
      return multiplication;
   }

   /**
    * Sums what every other player has recorded as visti against userId; the player's own entry is
    * skipped.
    */
   public int getVistiOn(long userId)
   {
      int ret = 0;
      Enumeration e = results.elements();
      while (e.hasMoreElements())
      {
         PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
         if (res.userId != userId)
            ret += res.getVisti(userId);
      }
      return ret;
   }

   public void updatePulja(AbstractPulja rec, String s)
   {
      if (rec == null)
         return;
      // Without dlina_or_sdach an empty string is added in place of the game total.
      if (convention.dlina_or_sdach)
         rec.addPuljaTotal(String.valueOf(total));
      else
         rec.addPuljaTotal("");
      Enumeration e = results.keys();
      while (e.hasMoreElements())
      {
         long userId = ((Long) e.nextElement()).longValue();
         PrefPlayerResult res = (PrefPlayerResult) results.get(new Long(userId));
         rec.addPulja(userId, res.pulja);
         rec.addGora(userId, res.gora);
         rec.addAllVist(userId, res.visti);
         // When the view is doing its final pulja, totals are always shown; otherwise the show
         // flag decides.
         rec.addTotal(userId, res.getTotal(), rec.doFinalPulja ? true : showTotal());
      }
      rec.componentResized(null);
   }

   /**
    * Divides by num rather than by the number of stored entries, so a caller can average over a
    * different player count.
    */
   public float getPuljaAverage(int num)
   {
      float ret = 0;
      Enumeration e = results.elements();
      while (e.hasMoreElements())
      {
         PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
         ret += res.getPulja();
      }
      return ret / num;
   }

   public float getGoraAverage(int num)
   {
      float ret = 0;
      Enumeration e = results.elements();
      while (e.hasMoreElements())
      {
         PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
         ret += res.getGora();
      }
      return ret / num;
   }

   public String toString()
   {
      String ret = "";
      // here will be no removal...
      calculate(null, true);
      Enumeration e = results.elements();
      while (e.hasMoreElements())
      {
         PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
         ret += res;
      }
      return ret;
   }
   public boolean showTotal()
   {
      return show;
   }

   public void setShow(boolean b)
   {
      show = b;
   }

   /**
    * For each user id here, sets the current total to local's last total and the last total to the
    * second snapshot's last; both snapshots must hold every key, or the cast result is null and
    * the dereference fails.
    */
   public void copySkak(PrefPuljaSnapshot local, PrefPuljaSnapshot total)
   {
      Enumeration e = results.keys();
      while (e.hasMoreElements())
      {
         Object name = e.nextElement();
         PrefPlayerResult res = (PrefPlayerResult)results.get(name);
         PrefPlayerResult localResult = (PrefPlayerResult)local.results.get(name);
         PrefPlayerResult totalResult = (PrefPlayerResult)total.results.get(name);
         
         res.total.set(localResult.total.getLast());
         res.total.setLast(totalResult.total.getLast());
      }
   }
}
