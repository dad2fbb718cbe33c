package com.aldetor.client.other;

import java.io.Serializable;

/**
 * An immutable, serializable record of one player's (or pair's) score and money result.
 */
public class ScoreMoneyTransferRecord implements Serializable
{
  private final String m_login;
  private final int m_score;
  private final int m_finalScore;
  private final double m_proschet;
  private final double m_win;

  public ScoreMoneyTransferRecord(String login, int score, int finalScore, double proschet, double win)
  {
    m_login = login;
    m_score = score;
    m_finalScore = finalScore;
    m_proschet = proschet;
    m_win = win;
  }

  public String getLogin()
  {
    return m_login;
  }

  public int getScore()
  {
    return m_score;
  }

  public int getFinalScore()
  {
    return m_finalScore;
  }

  public double getProschet()
  {
    return m_proschet;
  }

  public double getWin()
  {
    return m_win;
  }
}
