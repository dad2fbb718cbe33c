/*
 * Immutable serializable record of one player's money settlement, holding the login, bet, match
 * result and game price, from which MoneyTransferRecordPanel computes the amount returned.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class MoneyTransferRecord implements Serializable
{
  private final String m_login;
  private final double m_bet;
  private final double m_matchResult;
  private final double m_gamePrice;

  public MoneyTransferRecord(String login, double bet, double matchResult, double gamePrice)
  {
    m_login=login;
    m_bet=bet;
    m_matchResult=matchResult;
    m_gamePrice = gamePrice;
  }

  public String getLogin()
  {
    return m_login;
  }

  public double getBet()
  {
    return m_bet;
  }

  public double getMatchResult()
  {
    return m_matchResult;
  }

  public double getGamePrice()
  {
    return m_gamePrice;
  }
}
