/*
 * Two-button dialog with no title that offers Igraju or Doverjaju. The first button sends a
 * MizerVistOrder, and any other answer sends a MizerPasOrder, each inside a TradeAnswerMessage for
 * the game. Unlike PrefAnswer, the message carries no answer word.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.MizerPasOrder;
import com.aldetor.server.pref.MizerVistOrder;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class PrefIgrajuDoverjaju extends ButtonChoice{
  
  private static final Integer BUTTON_IGRAJU = BUTTON_1;
  
  private RemoteUser remoteUser = null;
  private long gameId = -1L;  
    
    
  PrefIgrajuDoverjaju(JDialog d,long pGameId,RemoteUser u,Component comp, ModalWindowHolder holder){
    super(d,null,false,comp,holder);    
    remoteUser = u;
    gameId = pGameId;    
    doConstruct();
  }
  
  /**
   * Any id other than BUTTON_IGRAJU, including null, selects MizerPasOrder. The method returns
   * true only when the send completes and false when it throws.
   */
  public boolean processButtonSelect(Object buttonID){
    
	  Order orderSelection; 
	  if(buttonID != null &&
            ((Integer) buttonID).equals(BUTTON_IGRAJU)){
		  orderSelection = new MizerVistOrder();
	  }else{
		  orderSelection = new MizerPasOrder();
	  }
        
    try{      
      remoteUser.send(new com.aldetor.client.messages.TradeAnswerMessage(gameId,orderSelection));
      return true;     
    }catch(Exception e){
      return false;
    }
    
  }
  
  public Box setupButtons() {
    return createButtons(RS.getString("Igraju"),RS.getString("Doverjaju"),null,null);    
  }
  
  
  /**
   * Standalone preview with no remote user and game id -1.
   */
  public static void main(String[] args){

    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(2);
    Container tableLevel = frame.getContentPane();
    tableLevel.setLayout(new BorderLayout());
    tableLevel.setBackground(Color.CYAN);
    JDialog dialog = new JDialog();
    dialog.setLocation(300,300);
    PrefIgrajuDoverjaju win = new PrefIgrajuDoverjaju(dialog,-1L,null,new JLabel(),ModalWindowHolder.SELF);
    win.setVisible(true);
    frame.setSize(200,200);
  }
  

}
