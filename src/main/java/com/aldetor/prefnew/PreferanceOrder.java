/*
 * Represents a Preferance bid as a suit and a number, plus flags for pas, mizer, mizerPopolam, BP
 * and whether the bid can be selected. equals decides whether two bids are the same kind of call,
 * and isMoreThan ranks only plain numbered bids against each other.
 */
package com.aldetor.prefnew;

import com.aldetor.server.pref.NumberOrder;

public class PreferanceOrder extends NumberOrder
{
  private boolean selectable = false;
  private boolean pas = false;
  private boolean mizer = false;
  private boolean mizerPopolam = false;
  private boolean bp = false;

  public PreferanceOrder(int suit, int number, boolean sochi)
  {
    super(suit, number, sochi);
  }

  public boolean isPas()
  {
    return pas;
  }

  public boolean isMizer()
  {
    return mizer;
  }

  public boolean isMizerPopolam()
  {
    return mizerPopolam;
  }

  public boolean isBP()
  {
    return bp;
  }

  public void setPas(boolean pas)
  {
    this.pas = pas;
  }

  public void setMizer(boolean mizer)
  {
    this.mizer = mizer;
  }

  public void setMizerPopolam(boolean mizerPopolam)
  {
    this.mizerPopolam = mizerPopolam;
  }

  public void setBP(boolean bp)
  {
    this.bp = bp;
  }
 
  public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}
 
  public boolean isSelectable()
	{
		return selectable;
	}

  /**
   * Overloads rather than overrides Object.equals, so it is chosen only when the argument's static
   * type is PreferanceOrder. Two pas bids match whatever else they hold. Mizer and mizerPopolam
   * bids match their own kind only when both share the BP flag. Otherwise both bids need a
   * non-negative number and suit, the same BP flag and equal values.
   */
  public boolean equals(PreferanceOrder order)
  {
    if(isPas() && order.isPas())
      return true;
    if(isMizer() && !isBP() && order.isMizer() && !order.isBP())
      return true;
    if(isMizer() && isBP() && order.isMizer() && order.isBP())
      return true;
    if(isMizerPopolam() && !isBP() && order.isMizerPopolam() && !order.isBP())
      return true;
    if(isMizerPopolam() && isBP() && order.isMizerPopolam() && order.isBP())
      return true;
    if(number >= 0 && suit >= 0 && order.number >= 0 && order.suit >= 0 && (isBP() && order.isBP() || !isBP() && !order.isBP())
       && number == order.number && suit == order.suit)
       return true;
    return false;
  }

  /**
   * Scores a bid as 5*(number-6)+suit, so 7 of suit 0 scores 5 and beats 6 of suit 4, which scores
   * 4. Negative values or differing BP flags give false, and the pas and mizer flags are not
   * checked.
   */
  public boolean isMoreThan(PreferanceOrder order)
  {
    if(number >= 0 && suit >= 0 && order.number >= 0 && order.suit >= 0 && (isBP() && order.isBP() || !isBP() && !order.isBP())
      && 5*(number - 6) + suit > 5 * (order.number - 6) +order.suit)
      return true;
    return false;
  }

}
