/*
 * Serializable news item carrying a header, body text and date.
 */
package com.aldetor.client.other;

import java.io.Serializable;
import java.util.Date;

public class NewsData implements Serializable
{
  public String header;
  public String body;
  public Date date;
}
