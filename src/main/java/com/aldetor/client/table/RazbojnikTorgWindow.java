/*
 * Builds the bidding panel for a razbojnik round inside a TorgWindow and decides which bids are
 * enabled. The constructor links NormalTorgActions and the TorgWindow to each other, registers
 * itself as the window's enabler, and then builds the panel, so isOrderEnabled is consulted while
 * the 7–10 buttons are created. The any-game button is disabled when any earlier party order
 * carries the any-game flag.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.TorgFixedButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RazbojnikTorgWindow implements ButtonEnabler 
{
 private final TorgWindow torg;
 private final PrefTable table;
 boolean malij = true;
 boolean anyGame = true;
 boolean suitSelection = false;
 NumberOrder numord = null;
 Vector parties = null;
 private NormalTorgActions actions;
 public RazbojnikTorgWindow(JDialog win,RemoteUser remote,long gid, boolean mal, boolean any, boolean suitSel, NumberOrder num,Vector par,Component glass,ModalWindowHolder holder)
 {
  table = (PrefTable)holder;   
  actions = new NormalTorgActions(gid,remote);         
  // Evaluates as (suitSel && the table's any-game flag) || isAnyOrder(). isAnyOrder returns false
  // here, so the table is read only when suitSel is true.
  torg = new TorgWindow(win,actions,glass,holder, suitSel && table.getAnyGameFlag() || isAnyOrder());
  actions.setWindow(torg);  
  // These fields must be assigned before initialize below, because getTorgPanel and the button
  // builders read them.
  malij = mal;
  anyGame = any;
  suitSelection = suitSel;
  numord = num;
  parties = par;
  // Must be set before initialize, since getRazbojnikButton calls torg.enabler.isOrderEnabled
  // while the panel is built.
  torg.enabler = this;
  torg.initialize(getTorgPanel());        
  Iterator i = parties.iterator(); 
  while(i.hasNext())
  { 
    NumberOrder order = (NumberOrder)i.next();
    if (order.getAnyGameFlag())
       torg.getAnyButton().setEnabled(false);    
  }        
 }
 private Component getTorgPanel()
 { 
   JPanel tp = new JPanel();
   tp.setOpaque(false);
   JPanel pan = new JPanel();
   pan.setOpaque(false);
   pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));  
   torg.setShowMizerOnly(false);
   // With suit selection, only the row for the already chosen number appears. Otherwise the panel
   // shows the mizer buttons, row 6, row 7 unless malij, the razbojnik row and the extended panel.
   if(suitSelection)
     pan.add(torg.getRow(numord.number));
   else
   {
     pan.add(torg.getMizerButtons());
     pan.add(torg.getRow(6));
     if(!malij)
       pan.add(torg.getRow(7));
     pan.add(get78910Row());
     pan.add(torg.getExtendedPanel(false,anyGame));
   }
   tp.add(pan);
   return tp;
 }
 public Component get78910Row()
 {
   JPanel pan = new JPanel();
   pan.setOpaque(false);   
   final int tot = getRazbojnikButtonsNumber();
   pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
   // The total length is split evenly across the buttons. For example, with malij there are 4
   // buttons (7 to 10), so a length of 200 gives 50 each; otherwise there are 3 buttons (8 to 10).
   final int bwidth = (int)Math.ceil(torg.getTotalLength()/tot);
   for(int i = getFrom(); i <= 10; i++)
   {
     TorgFixedButton but = getRazbojnikButton(bwidth,i);
     // Each button is stored in the window's button map under its number as a string, such as "8".
     torg.getAllButtonsStates().put(String.valueOf(i), but);
     pan.add(but);
   }
   return pan;
 }
 private int getFrom()
 {
   return malij ? 7 : 8;
 }
 private int getRazbojnikButtonsNumber()
 {
   return malij ? 4 : 3; 
 }
 private TorgFixedButton getRazbojnikButton(int bwidth,int num)
 {
   TorgFixedButton button = new TorgFixedButton(""+num,bwidth);
   NumberOrder numbord = new NumberOrder(0,num,torg.sochi);
   numbord.setAnyGameFlag(isAnyOrder());           
   button.setOrder(numbord);
   // This class's isOrderEnabled ignores the -1 and false arguments and checks only the parties
   // list.
   if (!torg.enabler.isOrderEnabled(numbord, -1,false))
   {
     button.setEnabled(false);
   }
   actions.addOrderButtonListener(numbord, button); 
   torg.group.add(button);
   return button;
 }

 void setVisible(boolean b)
 {
   torg.setVisible(b);
 }

 public boolean isAnyOrder()
 {
   return false;  
 }
 public boolean isOrderEnabled(Order ord, int comp, boolean alr)
 {   
   // Works on a copy, so removing any-game orders leaves parties unchanged. Iterating backwards
   // keeps the remaining indices valid while removing.
   Vector v = new Vector();
   v.addAll(parties);
   for(int i= v.size()-1; i>= 0; i--)
   {
     NumberOrder order = (NumberOrder)v.get(i);
     if(order.getAnyGameFlag())
       v.remove(i);
   }
   // An order is disabled when an equal order, by NumberOrder's equals, is already among the
   // non-any-game parties.
   return !v.contains(ord);
 }

 /**
  * Manual preview: opens a malij window without suit selection, with parties 0/8 and 2/6 and a
  * null remote user and holder.
  */
 public static void main(String args[])
 {
   JFrame frame = new JFrame();
   frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   Container tableLevel = frame.getContentPane();
   tableLevel.setLayout(new BorderLayout());
   tableLevel.setBackground(Color.CYAN);
   JDialog dialog = new JDialog();
   dialog.setLocation(300, 300);
   Vector vec = new Vector();
   vec.add(new NumberOrder(0,8,false));
   vec.add(new NumberOrder(2,6,false));
   RazbojnikTorgWindow torg = new RazbojnikTorgWindow(dialog, null,-1,true,true,false,new NumberOrder(0,7,false),vec,new JLabel(),null);
   torg.setVisible(true);    
   frame.setSize(200, 200);
 }
}
