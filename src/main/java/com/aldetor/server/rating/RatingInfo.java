/*
 * Per-player rating record that the counters fill and pass to updateRatingsDB.
 */
package com.aldetor.server.rating;

public class RatingInfo
{
  public long userId;
  public long gameSubTypeId;
  public double rating;
  public long wins;
  public long losses;
  public long draws;
  public long wonPoints;
  public long lostPoints;
  public long dealsCount;
  public double experience;
}
