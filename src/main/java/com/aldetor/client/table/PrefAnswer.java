/*
 * Button dialog in which the local player answers another player's contract. The title fills "{0}
 * igraet {1}." with the player name and the order. The buttons are Vist plus either PolVista or
 * Pas, chosen by isPolVista. processButtonSelect turns the press into a VistOrder, PolvistaOrder
 * or PasOrder with a matching word and sends a TradeAnswerMessage for the game.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.PolvistaOrder;
import com.aldetor.server.pref.VistOrder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class PrefAnswer extends ButtonChoice{
  
  private static final Integer BUTTON_VIST = BUTTON_1;
  private RemoteUser remoteUser = null;
  private long gameId = -1L;  
  private boolean isPolVista = false;
    
  PrefAnswer(JDialog d,long pGameId,RemoteUser u,boolean pIsPolVista,String pPlayerName,Order pOrderStr,Component glass, ModalWindowHolder holder){
    // Both arguments are concatenated with "" before formatting, so a null name or order appears
    // as the text "null" in the title.
    super(d,java.text.MessageFormat.format(RS.getString("{0} igraet {1}."),new String[]{""+pPlayerName,""+pOrderStr}),false,glass,holder);    
    remoteUser = u;
    gameId = pGameId;
    isPolVista = pIsPolVista;       
    doConstruct();
  }
  
  /**
   * Any id other than BUTTON_VIST, including null, counts as the second button. The method returns
   * true only when the send completes and false when it throws.
   */
  public boolean processButtonSelect(Object buttonID){
    
	String word = "";  
	Order orderSelection;
    if(buttonID != null &&
            ((Integer) buttonID).equals(BUTTON_VIST)){   
    	orderSelection = new VistOrder();
    	word = "vist";
    }else{
      if (isPolVista){
    	  orderSelection = new PolvistaOrder();
    	  word = "polvista";
      }else{
    	  orderSelection = new PasOrder();
    	  word = "pas";
      }      
    }
  
    try{
      remoteUser.send(new com.aldetor.client.messages.TradeAnswerMessage(gameId,orderSelection,word));
      return true;     
    }catch(Exception e){
      return false;
    }
  }
  
  /**
   * The second label follows isPolVista, matching the order chosen in processButtonSelect.
   */
  public Box setupButtons() {
    if (isPolVista)
      return createButtons(RS.getString("Vist"),RS.getString("PolVista"),null,null); 
    return createButtons(RS.getString("Vist"),RS.getString("Pas"),null,null);    
  }
  
  
  /**
   * Standalone preview with no remote user, game id -1 and the PolVista variant.
   */
  public static void main(String[] args){

    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(2);
    Container tableLevel = frame.getContentPane();
    tableLevel.setLayout(new BorderLayout());
    tableLevel.setBackground(Color.CYAN);
    frame.setSize(200,200);
    frame.setVisible(true);
    PrefAnswer torg = new PrefAnswer(new JDialog(frame,true),-1L,null,true,null,null,new JLabel(),ModalWindowHolder.SELF);
    torg.setVisible(true);
  }
  

}
