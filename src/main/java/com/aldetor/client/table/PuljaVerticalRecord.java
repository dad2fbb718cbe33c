/*
 * A pulja record laid out in a column: appended numbers end with a dot and a newline, and
 * isVertical reports true.
 */
package com.aldetor.client.table;

import java.util.Vector;

public class PuljaVerticalRecord extends PuljaRecord
{
  PuljaVerticalRecord(long s, Vector v, int n)
  {
    super(s,v,n);
  }
  public String appendNewNumber(String text)
  {
    return  text + ".\n";      
  }
  public boolean isVertical()
  {
    return true;
  }
}
