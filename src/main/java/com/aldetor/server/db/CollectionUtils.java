/*
 * Static helpers that move data between arrays, enumerations, sets, maps and Vectors, and do list
 * arithmetic: concatenation, removal, prefix or suffix, duplicate removal and null removal.
 * Several array-based helpers return null rather than an empty result when their input is empty,
 * so callers must check for null. The Set, Enumeration and Vector-returning concat and remove
 * helpers return empty Vectors instead.
 */
package com.aldetor.server.db;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public final class CollectionUtils {
  public static Vector getVector ( Object[] array ) {
    if ( array.length == 0 )
      return null;
    Vector v = new Vector ( array.length );

    for ( int position = 0; position < array.length; position++ )
      v.addElement ( array[position] );

    return v;
  }

  public static Vector getVector ( Enumeration enm ) {
    Vector v = new Vector();
    while ( enm.hasMoreElements() )
      v.add ( enm.nextElement() );
    return v;
  }


  public static Vector getVector (Set pSet){
    Vector v = new Vector();
    Iterator i = pSet.iterator();
    while(i.hasNext()){
      v.add(i.next());
    }
    return v;
  }



  /**
   * Copies the Vector into a new array of exactly its size, so an empty Vector gives a zero-length
   * array rather than null.
   */
  public static Object[] getArray ( Vector v ) {
    Object[] o = new Object[v.size() ];
    v.copyInto ( o );
    return o;
  }

  /**
   * Keys must be Strings, and any other key type throws ClassCastException. An array value is
   * replaced by its first element, so {"a": ["x","y"]} gives a=x. Null keys, null values and null
   * first elements are skipped. A null map yields empty Properties.
   */
  public static Properties getProperties ( Map table ) {
    Properties p = new Properties();
    if ( table == null )
      return p;
    Iterator enm = table.keySet().iterator();
    while ( enm.hasNext() ) {
      Object value;
      String key = (String) enm.next();
      if ( key == null )
        continue;
      value = table.get ( key );

      if ( value instanceof Object[] ) {
        Object[] newValue = (Object[]) value;
        value = newValue[0];
      }
      if ( value == null )
        continue;
      p.put ( key, value );
    }

    return p;
  }

  public static Vector concat ( Vector v1, Vector v2 ) {
    Vector v = new Vector();
    Enumeration elements = v1.elements();
    while ( elements.hasMoreElements() ) {
      v.addElement ( elements.nextElement() );
    }
    elements = v2.elements();
    while ( elements.hasMoreElements() ) {
      v.addElement ( elements.nextElement() );
    }
    return v;
  }

  /**
   * Copies v1 and then v2 into a new array of the combined length, keeping their order and leaving
   * both inputs unchanged.
   */
  public static Object[] concat ( Object[] v1, Object[] v2 ) {
    Object[] result = new Object[v1.length + v2.length];
    for ( int i = 0; i < v1.length; i++ )
      result[i] = v1[i];
    for ( int i = 0; i < v2.length; i++ )
      result[i + v1.length] = v2[i];
    return result;
  }

  public static Object[] concat ( Object[] v1, Object v2 ) {
    return concat ( v1, new Object[] {v2});
  }

  /**
   * An empty v1 or v2 is treated as an empty list.
   */
  public static Object[] remove ( Object[] v1, Object[] v2 ) {
    // Wraps both arrays in Vectors and delegates to the Vector overload. The result is a new
    // array, zero-length if everything was removed.
    return getArray ( remove ( new Vector ( Arrays.asList ( v1 ) ), new Vector ( Arrays.asList ( v2 ) ) ) );
  }

  public static Object[] remove ( Object[] v1, Object v2 ) {
    return remove ( v1, new Object[] {v2});
  }

  /**
   * Works on a clone, so v1 stays unchanged. Each element of v2 removes only the first equal
   * occurrence, so removing [a] from [a, b, a] gives [b, a].
   */
  public static Vector remove ( Vector v1, Vector v2 ) {
    Vector result = (Vector) v1.clone();
    Enumeration enm = v2.elements();
    while ( enm.hasMoreElements() ) {
      Object element = enm.nextElement();
      if ( result.contains ( element ) )
        result.removeElement ( element );
    }
    return result;
  }

  /**
   * A positive length returns the first length elements, and a negative length returns the last
   * -length elements. For [a,b,c,d], 2 gives [a,b] and -2 gives [c,d]. Zero, or a length above
   * source.length, yields null.
   */
  public static Object[] subset ( Object[] source, int length ) {
    if ( length == 0 )
      return null;
    if ( length > source.length )
      return null;
    if ( length > 0 ) {
      Object[] o = new Object[length];
      for ( int i = 0; i < length; i++ )
        o[i] = source[i];
      return o;
    } else {
      // a negative length takes the last -length elements
      Object[] o = new Object[ -length];
      for ( int i = 0; i < -length; i++ )
        o[i] = source[source.length - -length + i];
      return o;
    }
  }

  public static Vector unique ( Vector v )
  {
    Object[] o = new Object[v.size()];
    v.copyInto(o);
    // Delegates to the array overload and converts back. An empty Vector gives null at both steps.
    Object[] unique = unique(o);
    return unique == null ? null : getVector(unique);
  }

  /**
   * Keeps the first occurrence of each element in its original order, using equals through
   * Vector.contains, so [a, b, a, c] gives [a, b, c]. The cost grows with the square of the
   * length.
   */
  public static Object[] unique ( Object[] source ) {
    if ( source.length < 1 )
      return null;
    Vector v = new Vector();
    for ( int i = 0; i < source.length; i++ ) {
      if ( !v.contains ( source[i] ) ) {
        v.addElement ( source[i] );
      }
    }
    return getArray ( v );
  }

  /**
   * Drops null entries while keeping order, so [a, null, b] gives [a, b]. An all-null array gives
   * a zero-length array, while an empty one gives null.
   */
  public static Object[] trim ( Object[] source ) {
    if ( source.length == 0)
      return null;
    Vector v = new Vector();
    for ( int i = 0; i < source.length; i++ ) {
      if ( source[i] != null ) {
        v.addElement ( source[i] );
      }
    }
    return getArray ( v );
  }

  /**
   * Boxes each int as an Integer; the long overload below does the same with Long, and both return
   * null for an empty array.
   */
  public static Vector getVector(int[] array)
  {
    if(array.length == 0)
      return null;
    Vector v = new Vector( array.length );

    for ( int position = 0; position < array.length; position++ )
      v.addElement ( new Integer(array[position]) );

    return v;
  }


  public static Vector getVector(long[] array)
  {
    if(array.length == 0)
      return null;
    Vector v = new Vector( array.length );

    for ( int position = 0; position < array.length; position++ )
      v.addElement ( new Long(array[position]) );

    return v;
  }
}
