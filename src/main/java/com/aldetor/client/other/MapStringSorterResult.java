/*
 * Holds sorted keys and values as parallel arrays indexed by position, and remembers the first
 * position whose key reads as 0 as the fallback for lookups that match nothing.
 */
package com.aldetor.client.other;

import java.util.Map;

class MapStringSorterResult
{
    private Object[] keys;
    private Object[] values;
    private Map v;
    private int notSelected;
    public  MapStringSorterResult(Map k, Map v) 
    { 
      this.v = v; 
      keys=k.values().toArray(); 
      values = v.values().toArray(); 
      for (int i=0; i<k.size(); i++)
      {
        if (getKeyById(i) == 0)
        {
          // notSelected stays 0 when no key reads as 0.
          notSelected=i;
          break;
        }
      }
    }
    public int getKeyById ( int i)
    {
      // Both getters treat -1 as no selection.
      if (i == -1) return -1;
      return Integer.parseInt(keys[i].toString()); 
    }
    public String getValueById ( int i)
    { 
      if (i == -1 ) return "";
      return (String)values[i]; 
    }
    public Map getValuesMap( )
    {
      return v;
    }
    public int getValueIndex( String s)
    {
      for (int i=0; i<values.length; i++)
        if (values[i].equals(s))
          return i;
      // A value that is not found falls back to notSelected.
      return notSelected;
    }
}
