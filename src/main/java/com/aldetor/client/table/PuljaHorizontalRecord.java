/*
 * A pulja record laid out in a row: appended numbers get only a trailing dot, and isVertical
 * reports false.
 */
package com.aldetor.client.table;

import java.util.Vector;

public class PuljaHorizontalRecord extends PuljaRecord
{
  public PuljaHorizontalRecord(long s, Vector v, int n)
  {
    super(s,v,n);
  }
  public String appendNewNumber(String text)
  {
    return  text + ".";      
  }
  public boolean isVertical()
  {
    return false;
  }
}
