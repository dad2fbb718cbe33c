/*
 * Formats money amounts as text followed by a localized currency label, rounding the fraction and
 * trimming trailing zeros while keeping at least two digits; the other overloads add a leading
 * plus and can drop the label.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.server.Logger;

public class MoneyFormat
{
  static public String format(double d)
  {
    String result="";
    String sign="";
    if (d<0) sign="-";
    d = Math.abs(d);
    int i = (int)Math.floor(d);
    // Four fraction digits: for -123.09, i is 123 and f is 900, padded to "0900" and trimmed to
    // "09", giving "-123.09" plus the label.
    int f = (int)Math.round((d-i)*10000);
    // A fraction that rounds up to 10000, as for 2.99996, is carried into the integer part and
    // becomes 0.
    if (f>=10000) { i++; f=0; }
    String i_s = String.valueOf(i);
    String f_s = String.valueOf(f);
    while (f_s.length()<4) f_s="0"+f_s;
    // Trailing zeros are dropped only while more than two digits remain, so 0.005 keeps "005" and
    // 1.5 shows as 1.50.
    while (
            (f_s.length()>2)
              && (f_s.charAt(f_s.length()-1) == '0')
          ) f_s = f_s.substring(0,f_s.length()-1);
    result=sign+i_s+"."+f_s+" "+ RS.getString("AL");
    return result;
  }
  static public String format(double d, int digitsAfterDot)
  {
    String result="";
    String sign="";
    if (d<0) sign="-";
    d = Math.abs(d);
    int i = (int)Math.floor(d);
    // With digitsAfterDot below 2, no trimming applies; rounding can reach 10^digits, which is
    // carried into the integer part.
    int f = (int)Math.round((d-i)*Math.pow(10.0,(double)digitsAfterDot));
    if (f>=Math.pow(10.0,(double)digitsAfterDot)) { i++; f=0; }
    String i_s = String.valueOf(i);
    String f_s = String.valueOf(f);
    while (f_s.length()<digitsAfterDot) f_s="0"+f_s;
    while (
            (f_s.length()>2)
              && (f_s.charAt(f_s.length()-1) == '0')
          ) f_s = f_s.substring(0,f_s.length()-1);
    result=sign+i_s+"."+f_s+" "+RS.getString("AL");
    return result;
  }

  static public String format(double d,boolean withSign)
  {
    return format(d,withSign,4);
  }

  static public String format(double d,boolean withSign, int digitsAfterDot)
  {
    String r=format(d, digitsAfterDot);
    if (withSign)
    {
      String sign="";
      // Zero gets neither sign.
      if (d>0) sign="+";
      // The minus sign, if any, already comes from format; only "+" is prefixed here.
      r=sign+r;
    }
    return r;
  }
  static public String format(double d,boolean withSign, boolean withDollar)
  {
    return format(d,withSign, withDollar,4);
  }

  static public String format(double d,boolean withSign, boolean withDollar, int digitsAfterDot)
  {
    String r=format(d,withSign, digitsAfterDot);
    // Cuts the label's length off the end, then trims the separating space, so "-123.09 " becomes
    // "-123.09".
    if (!withDollar) r=r.substring(0,r.length()-(RS.getString("AL")).length()).trim();
    return r;
  }
  public static void main (String[] args)
  {
    Logger.log(1, format(-123.09));
    Logger.log(1, format(0.005,false,false));
  }
}
