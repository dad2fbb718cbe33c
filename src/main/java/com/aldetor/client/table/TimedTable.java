/*
 * Declares countdown and suspend clock updates for a set of users.
 */
package com.aldetor.client.table;

import java.util.List;

public interface TimedTable
{
  public void setCountdownClock(int secs,List users);
  public void setSuspendClock(int secs,List users);
}
