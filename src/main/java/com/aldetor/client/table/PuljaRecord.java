/*
 * Holds one player's row of pulja labels: gora, pulja, total, and one vist label for each other
 * player at the table. The constructor walks the users outward from the player's own seat, forward
 * when numord is below 2 and backward otherwise, so the vist labels follow seating order. Entries
 * are routed to vist labels by player id through findLabel. The subclasses choose vertical or
 * horizontal layout.
 */
package com.aldetor.client.table;

import com.aldetor.server.ClientGameUser;
import com.aldetor.server.pref.PuljaEntry;

import java.util.Enumeration;
import java.util.Vector;

public abstract class PuljaRecord 
{
  long userId = 0;
  /**
   * visti and ids are parallel lists: the label at index i belongs to the player whose id is at
   * index i.
   */
  final Vector visti  = new Vector();
  final Vector ids    = new Vector();  
  final PuljaTextLabel gora;
  final PuljaTextLabel pulja;
  final PuljaTextLabel total;
  
  PuljaRecord(long id, Vector users,int numord)
  {    
    userId = id;
    gora = new PuljaTextLabel();
    total = new PuljaTextLabel();
    pulja = new PuljaTextLabel();    
    int pos = AbstractPulja.findPlayerPosition(users,id);    
    for(int i=0;i<users.size();i++)
    {
     ClientGameUser user = null;
     int index = -1;
     // Example with 3 users and pos 1: forward gives indices 2, 0, 1 and backward gives 0, 2, 1.
     // The last index is the player's own seat, which addVist skips.
     if (numord < 2)
      index = (i+pos+1)%users.size(); 
     else
      index = (pos-i-1+users.size())%users.size(); 
     user = (ClientGameUser)users.elementAt(index);
     addVist(user.getUserId());             
    }    
       
  }
  private void addVist(long otherId)
  {
   // The record's own id is skipped, so one seat of users gets no vist label.
   if (otherId != userId)
   {
     PuljaTextLabel lab = new PuljaTextLabel();
     visti.add(lab);
     ids.add(new Long(otherId));
   }
  }  
  void addGora(PuljaEntry entry)
  {
    gora.setText(entry, this);
  }
  void addPulja(PuljaEntry entry)
  {
    pulja.setText(entry, this);
  }
  public void addSkakPulja(PuljaEntry pu)
  {
    pulja.setSkakText(pu, this);
  }
  public void addSkakGora(PuljaEntry pu)
  {
    gora.setSkakText(pu, this);
  }
  public void addSkakVist(long s,PuljaEntry entry)
  {
    PuljaTextLabel res = findLabel(s);
    if (res != null)
    {
      res.setSkakText(entry, this);
    }
  }
  public void  setSkakTotal(PuljaEntry entry)
  {
    // Shown as last total, then "||", then the last entry.
    total.setText(""+entry.getLastTotal()+"||"+entry.getLast());
    total.setSize(total.getPreferredSize());    
  }
  
  void addVist(long id, PuljaEntry entry)
  {
    PuljaTextLabel res = findLabel(id);
    if (res != null)
    {
      res.setText(entry,this);
    }
  }
  public abstract String appendNewNumber(String text);
  public abstract boolean isVertical();
  /**
   * Scans every id with no early exit, so with duplicate ids the last match wins. Returns null
   * when the id is absent, and both callers then do nothing.
   */
  private PuljaTextLabel findLabel(long id)
  {
    PuljaTextLabel ret = null;
    int i=0;
    Enumeration e = ids.elements();
    while(e.hasMoreElements())
    {
      Long nam = (Long)e.nextElement();
      if (nam.longValue() == id)
      {
        ret =(PuljaTextLabel)visti.get(i);
      }
      i++;
    }
    return ret;
  }
  public void addToContainer(AbstractPulja cont)
  {
    cont.add(gora);
    cont.add(pulja);
    cont.add(total);
    Enumeration e = visti.elements();
      while(e.hasMoreElements())
      {
        PuljaTextLabel lab = (PuljaTextLabel)e.nextElement();
        cont.add(lab);
      } 
  }
  
  public void setTotal(int value)
  {
    total.setText(""+value);
    total.setSize(total.getPreferredSize());
  }
  public void setTotal(int value,boolean show)
  {
    total.setText(""+value);
    total.setSize(total.getPreferredSize());
    total.setVisible(show);
  }
  

  public void clear()
  {
    gora.setText("");
    pulja.setText("");
    total.setText("");
    Enumeration e = visti.elements();
    while(e.hasMoreElements())
    {
      PuljaTextLabel lab = (PuljaTextLabel)e.nextElement();
      lab.setText("");  
    }
  }
  public long getUserId()
  {
    return userId;
  }
  public void setUserId(long into)
  {
    userId = into;
  }
  /**
   * Only the id is rewritten; the label at the same index stays, so existing vist text now belongs
   * to the new id.
   */
  public void renameVisti(long from, long into)
  {
    for(int i=0;i< ids.size();i++)
    {
      Long s = (Long)ids.elementAt(i);
      if (s.longValue() == from)
      {
        ids.set(i, new Long(into));
      }
    }
  }
}
