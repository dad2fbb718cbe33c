/*
 * Immutable serializable pair of a user id and an int zaar value, both fixed at construction.
 */
package com.aldetor.prefnew;

import java.io.Serializable;

public class PreferancePlayerAndZaar implements Serializable
{
  private final long userId;
  private final int zaarValue;

  public PreferancePlayerAndZaar(long userId, int zaarValue)
  {
    this.userId = userId;
    this.zaarValue = zaarValue;
  }

  public long getUserId()
  {
    return userId;
  }

  public int getZaarValue()
  {
    return zaarValue;
  }
}
