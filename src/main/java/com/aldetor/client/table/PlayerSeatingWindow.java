/*
 * Modal dialog for seat selection at a table. The constructor builds a vertical stack: a
 * delimiter, a panel derived from the SeatSelection, a second delimiter and an OK button. It then
 * centres the dialog over its owner. Pressing OK disposes the dialog and sends
 * SelectLocationMessage with location -1 for this game, which is the only message the window
 * sends.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.SelectLocationMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.Deck;
import com.aldetor.server.PrefSeatSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PlayerSeatingWindow extends ModalWindow {

	  RemoteUser remoteUser = null;
	  /**
	   * -1 until the constructor stores the real game id; it is echoed back in the OK message.
	   */
	  long gameId = -1L;
	  private SeatSelection users = null;

	  public PlayerSeatingWindow(JDialog window, RemoteUser remote,long gid,SeatSelection users, ModalWindowHolder holder) {
	    super(window, "", holder, Box.createVerticalBox());
	    remoteUser = remote;
	    gameId = gid;
	    this.users = users;
	    // getTorgPanel reads users, so the fields must be assigned before this call.
	    initialize(getTorgPanel());
	  }

	  /**
	   * The centring step runs last, after updateSize has been given the stack's preferred size.
	   * Example: an owner at (100,50) sized 600x400 with a 200x100 dialog puts the dialog at
	   * (100+(600-200)/2, 50+(400-100)/2) = (300,200).
	   */
	  void initialize(Component torgPanel){
	    JPanel top = new JPanel();
	    top.setOpaque(false);
	    top.setLayout(new BoxLayout(top,BoxLayout.Y_AXIS));
	    JPanel d1pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5)); //delimiter panel
	    d1pan.setOpaque(false);
	    Delimiter delim1 = new Delimiter();
	    d1pan.add(delim1);
	    top.add(d1pan);
	    top.add(torgPanel);
	    JPanel d2pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
	    d2pan.setOpaque(false);
	    Delimiter delim2 = new Delimiter();
	    d2pan.add(delim2);
	    top.add(d2pan);
	    Component butt = getCancelPanel();    
	    top.add(butt);    
	    updateSize(top.getPreferredSize());
	    getContentPane().add(top);
	    
	    Point own = getOwner().getLocation();
	    Dimension dims = getOwner().getSize();
	    setLocation(own.x + (dims.width-getWidth())/2,own.y +(dims.height - getHeight())/2);
	  }

	  private Component getCancelPanel(){
	    JPanel pan = new JPanel();    
	    pan.setOpaque(false);
	    JButton quit = FixedSizeButton.create(RS.getString("OK"));
	    quit.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent event){
	        // The dialog is disposed before the send, so it closes even when sending throws; the
	        // exception is only printed.
	        dispose();
	        try{                               
	          remoteUser.send(new SelectLocationMessage(gameId,-1));
	        }catch(Exception e){
	          e.printStackTrace();
	        }    
	      }
	    });
	    pan.add(quit);    
	    return pan;
	  }

	  private Component getTorgPanel(){
	    JPanel tp = new JPanel();
	    tp.setOpaque(false);
	    JPanel pan = new JPanel();
	    pan.setOpaque(false);
	    pan.setLayout(new BoxLayout(pan,BoxLayout.Y_AXIS));
	    
	    pan.add(getPlayerListPanel());    
	    tp.add(pan);
	    return tp;
	  }

	  /**
	   * Returns a transparent vertical panel. Each element of the selection's cards is cast to
	   * Card, so any element of another type throws ClassCastException here.
	   */
	  private Component getPlayerListPanel() {
	    JPanel ret = new JPanel();
	    ret.setLayout(new BoxLayout(ret,BoxLayout.Y_AXIS));
	    ret.setOpaque(false);

	    for (int i=0;i<users.getCards().size();i++){

	    		Card card = (Card)users.getCards().elementAt(i);	    		

	    	}    

	    return ret;
	  }



	  /**
	   * Builds one left-aligned row from the name plus a colon and three spaces, followed by the
	   * card's own label; "User 1" gives "User 1:   " and then the label.
	   */
	  private Component getRow(String name,  Card val) {
	    JPanel ret = new JPanel();
	    ret.setLayout(new FlowLayout(FlowLayout.LEFT,3,3));
	    ret.setOpaque(false);
	    FormLabel cenaVista = new FormLabel(name+":   ");
	    ret.add(cenaVista);
	    ret.add(val.getLabel());
	    return ret;
	  }

	  /**
	   * Standalone preview: three test users and a 32-card deck form a PrefSeatSelection, with no
	   * remote user, no holder and game id -1.
	   */
	  public static void main(String[] args){

	    JFrame frame = new JFrame();
	    frame.setDefaultCloseOperation(2);
	    Container tableLevel = frame.getContentPane();
	    tableLevel.setLayout(new BorderLayout());
	    tableLevel.setBackground(Color.CYAN);
	    JDialog dialog = new JDialog();
	    dialog.setLocation(300,300);

	    Vector v = new Vector();

	    v.add(new CardGameUser("User 1", null,1));
	    v.add(new CardGameUser("User 2", null,2));
	    v.add(new CardGameUser("User 3", null,3));	    
	    
	    Deck deck = new Deck(1,32);
	    deck.setCards(new Vector()); // an empty list deals a random deck
	    PlayerSeatingWindow torg = new PlayerSeatingWindow(dialog,null,-1L,new PrefSeatSelection(v,deck),null);
	    torg.setVisible(true);
	    frame.setSize(200,200);
	  }

	
}
