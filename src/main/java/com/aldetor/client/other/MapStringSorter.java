/*
 * Sorts a map's keys by their string values and returns both in that order, indexed from zero, as
 * a MapStringSorterResult; compare supplies the ordering sortMap uses.
 */
package com.aldetor.client.other;

import com.aldetor.server.Logger;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MapStringSorter {
  public static final int MORE = 1;
  public static final int LESS = -1;
  public static final int EQUAL = 0;
  
  /**
   * Compares char by char, then by length, so a prefix sorts first: "ab" against "abc" gives LESS.
   * A null argument throws NullPointerException.
   */
  static public int compare (String p, String q) {
    if (p.equals(q))
      return MapStringSorter.EQUAL;
    for (int i = 0; (i < p.length()) && (i < q.length()); i++) {
      if (p.charAt(i) > q.charAt(i))
        return MapStringSorter.MORE;
      else if (p.charAt(i) < q.charAt(i))
        return MapStringSorter.LESS;
    }
    if (p.length() > q.length())
      return MapStringSorter.MORE;
    else if (p.length() < q.length())
      return MapStringSorter.LESS;
    return MapStringSorter.EQUAL;
  }
  //отсортировать ключи мапы, по значениям мапы
  static public MapStringSorterResult sortMap (Map m)
  {
    Object[] keys     = m.keySet().toArray();
    Object[] values   = m.values().toArray();
    int size=m.keySet().size();
    // Exchange sort: swapping whenever the earlier value is not less leaves the smallest remaining
    // value at position i, giving ascending order in quadratic time; every value must be a String.
    for (int i=0; i<size-1; i++)
      for (int j=i+1; j<size; j++)
      {
        String s1 = (String)values[i];
        String s2 = (String)values[j];
        if (  compare(s1,s2) != MapStringSorter.LESS   )
        {
          Object obj= keys[i];
          keys[i]=keys[j];
          keys[j]=obj;
          obj= values[i];
          values[i]=values[j];
          values[j]=obj;
        }
      }    
    // Integer keys 0 to size-1 make both TreeMaps iterate in sorted position order.
    TreeMap k= new TreeMap();
    TreeMap v= new TreeMap();
    for (int i=0; i<size; i++)
    {
      k.put( new Integer ( i), keys[i]) ;
      v.put(new Integer(i), values[i]) ;
    }
    
    return new MapStringSorterResult ( k, v );  
  }
  
  static public void printMap (Map m)
  {
    int size= m.size();
    Set s= m.keySet();
    Object[] mas = s.toArray();

    for( int i=0; i<size; i++)
    {
    	// Each entry is looked up again by an Integer parsed from its key's text, so every key's
    	// text must be an integer.
    	Logger.log(1, m.get( new Integer ( (String)mas[i].toString())));
    }
  }
    
}
