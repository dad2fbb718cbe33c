/*
 * Lose offers a gammon player can make to end a party early, each with a score to lose, messages
 * and a rule for whether the opponent must agree. The create methods return shared static
 * instances, so the ask flag set by execute lives in one object for every caller of that offer.
 * execute first computes the flag from the current position and then hands the offer to the game.
 */
package com.aldetor.client.messages;

import com.aldetor.client.resource.RS;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;

public class GammonOfferLose implements GammonSlovoAction
{
  // condition numbers for autoloss determination
  public final static int ASK_OPPONENT_ALWAYS = 1; // ask opponent always
  public final static int ASK_OPPONENT_NEVER = 2; // never ask opponent
  public final static int ASK_OPPONENT_NEVER_IF_HAVE_THROWN = 3; // never if he has thrown some chips
  public final static int ASK_OPPONENT_NEVER_IF_ALL_LEFT_OPPONENTS_HOME_AND_BAR = 4; // never if the chips left are at home and bar

  private static GammonSlovoAction OFFER_OIN = new GammonOfferLose("Offer lose oin", 1, "Opponent wants to end party losing OIN.", ASK_OPPONENT_NEVER_IF_HAVE_THROWN, "oin");
  
  /**
   * The two mars offers share a menu label and score 2 but differ in message and ask rule; their
   * short messages, long_mars and short_mars, tell them apart.
   */
  private static GammonSlovoAction OFFER_MARS_LONGGAMMON = new GammonOfferLose("Offer lose mars", 2, "Opponent ends party losing MARS.", ASK_OPPONENT_ALWAYS, "long_mars");
  
  private static GammonSlovoAction OFFER_MARS_SHORTGAMMON = new GammonOfferLose("Offer lose mars", 2, "Opponent wants to end party losing MARS.", ASK_OPPONENT_NEVER_IF_ALL_LEFT_OPPONENTS_HOME_AND_BAR, "short_mars");
  
  private static GammonSlovoAction OFFER_KOKS = new GammonOfferLose("Offer lose koks", 3, "Opponent ends party losing KOKS.", ASK_OPPONENT_NEVER, "koks");
  
  private static GammonSlovoAction OFFER_15 = new GammonOfferLose("Offer lose 15", 15, "Opponent ends party w/o throwing chips.", ASK_OPPONENT_NEVER, "15");

  /**
   * Offers 14 and 13 always ask the opponent, while koks and 15 never do.
   */
  private static GammonSlovoAction OFFER_14 = new GammonOfferLose("Offer lose 14", 14, "Opponent wants to end party throwing one chip.", ASK_OPPONENT_ALWAYS, "14");
  
  private static GammonSlovoAction OFFER_13 = new GammonOfferLose("Offer lose 13", 13, "Opponent wants to end party throwing two chips.", ASK_OPPONENT_ALWAYS, "13");

  private final String m_menuString;
  private final int m_scoreToLose;
  private final String m_fullMessage;
  private final int m_autoLoseCondition;
  /**
   * Not final: written by setAskOpponent on each execute and read through isAskOpponent.
   */
  boolean m_askOpponent;
  private final String m_shortMessage;

  public static GammonSlovoAction create_OFFER_13() {
    return OFFER_13;
  }

  public static GammonSlovoAction create_OFFER_14() {
    return OFFER_14;
  }

  public static GammonSlovoAction create_OFFER_15() {
    return OFFER_15;
  }

  public static GammonSlovoAction create_OFFER_KOKS() {
    return OFFER_KOKS;
  }

  public static GammonSlovoAction create_OFFER_MARS_LONGGAMMON() {
    return OFFER_MARS_LONGGAMMON;
  }

  public static GammonSlovoAction create_OFFER_MARS_SHORTGAMMON() {
    return OFFER_MARS_SHORTGAMMON;
  }

  public static GammonSlovoAction create_OFFER_OIN() {
    return OFFER_OIN;
  }
  
  public GammonOfferLose(String pMenuString, int pScoreToLose, String pFullMessage, int pAutoLoseCondition, String shortMessage)
  {
    m_menuString = pMenuString;
    m_scoreToLose = pScoreToLose;
    m_fullMessage = pFullMessage;
    m_autoLoseCondition = pAutoLoseCondition;
    m_shortMessage = shortMessage;
  }

  public String getShortMessage() {
    return m_shortMessage;
  }

  public String getFullMessage() {
    // The full message and the menu label are resource keys resolved through RS, while the short
    // message is returned as stored.
    return RS.getString(m_fullMessage);
  }

  public int getScoreToLose() {
    return m_scoreToLose;
  }

  public boolean isAskOpponent() {
    return m_askOpponent;
  }
  
  public void setAskOpponent(GammonGame game, GammonGameUser gameUser) {
    game.prepareAnalysis(gameUser); // prepare analysis for the position checks below
    
    // For a condition outside the four constants, the flag keeps its previous value. For example,
    // OIN uses NEVER_IF_HAVE_THROWN: if hasThrownSome is true, the flag becomes false and the
    // opponent is not asked.
    if(m_autoLoseCondition == ASK_OPPONENT_ALWAYS) // detects if need to ask opponent
      m_askOpponent = true;
    else if(m_autoLoseCondition == ASK_OPPONENT_NEVER) 
      m_askOpponent = false;
    else if(m_autoLoseCondition == ASK_OPPONENT_NEVER_IF_HAVE_THROWN)
      m_askOpponent = !game.hasThrownSome(gameUser); 
    else if(m_autoLoseCondition == ASK_OPPONENT_NEVER_IF_ALL_LEFT_OPPONENTS_HOME_AND_BAR)
      m_askOpponent = !game.isChipsLeftHomeAndBar(gameUser); 
  }
  
  public String toString() {
    return RS.getString(m_menuString);
  }

  public void execute(GammonGame game, GammonGameUser gameUser) throws Exception {
    // The flag is set before the offer reaches makeLoseOffer, so the offer carries the answer for
    // this position.
    setAskOpponent(game, gameUser);
    game.makeLoseOffer(this, gameUser);
  }
}
