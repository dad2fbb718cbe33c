/*
 * Builds the toolbar of picture buttons shown beside an opponent at a card table, and lets the
 * table show or hide some of those buttons later. getButtonPanel creates the buttons, wires each
 * one to a server message or a client window, lays them out and stores them in fields. The show,
 * hide and getComments methods then act on those fields, so they have no effect until
 * getButtonPanel has run for a seat that is not a bolvan. The substitution button overrides
 * setVisible, so the table's convention can keep it hidden whatever the caller asks. Each new call
 * to getButtonPanel replaces the stored buttons and comments window.
 */
package com.aldetor.client.table;

import com.aldetor.client.chat.ChatMainWindow;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.RequestPlayerDataMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenPicturedButton;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PlayerOpponentStrategy implements OpponentStrategy{
	
	/**
	 * Created by getButtonPanel and tied to the comment button; stays null before the panel is
	 * built or when the seat is a bolvan.
	 */
	CommentsWindow comments = null;
	GreenPicturedButton commentButton;
	GreenPicturedButton subsButton;
	GreenPicturedButton kickButton;
    GreenPicturedButton playerCardButton; 
    GreenPicturedButton playerToGroupButton; 
    GreenPicturedButton privateMessageButton;

    boolean isMoneyGame;

	
	
	
	/**
	 * pAlignment goes straight to BoxLayout as its axis, so BoxLayout.X_AXIS gives a row and
	 * Y_AXIS a column. The kick button is always created and wired, but it is added to the panel
	 * only when isTableMaster is true.
	 */
	public JPanel getButtonPanel(
			final long gameId, 
			final long userId,
			final String login,			
			final RemoteUser remoteUser,
			boolean isTableMaster,
			boolean isBolvan,			
			int pAlignment){  
		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel,pAlignment));
		            
        // A bolvan seat gets no buttons at all: the panel comes back empty and the button fields
        // keep their earlier values.
        if(!isBolvan){    
            kickButton = new GreenPicturedButton(
            		PropertyUtils.getImageIconProperty("op.toolbar.kick.img"),
                    PropertyUtils.getImageIconProperty("op.toolbar.kick.img.down"));
            commentButton = new GreenPicturedButton(
            		PropertyUtils.getImageIconProperty("op.toolbar.comment.img"),
                    PropertyUtils.getImageIconProperty("op.toolbar.comment.img.down"));
            commentButton.setToolTipText(RS.getString("Player comment"));

            subsButton = new GreenPicturedButton(
            		getImageIconProperty("op.toolbar.subs.img"),
            		getImageIconProperty("op.toolbar.subs.img.down")){
            	// Every visibility change consults the table's convention. With no table or no
            	// convention the requested state applies. When zamena is false, or the convention
            	// is a money game, the button stays hidden even for p true. For example,
            	// showSubsButton on a money-game table still leaves it hidden.
            	public void setVisible(boolean p) {
            		                		                		
            		Table table = remoteUser.getTable(gameId);
            		if (table != null) {
            			Convention convention = table.convention;    			
            			if (convention == null) {
                            super.setVisible(p);
            			}else {
            				if (!convention.zamena){
            					super.setVisible(false);
            				}else if (convention.isMoneyGame()){            					
            					super.setVisible(false);
            				}else{
            					super.setVisible(p);
            				}
            			}
            		}else {
            			super.setVisible(p);
            		}                		
            	}	
            };
            subsButton.setToolTipText(RS.getString("Change player"));

            playerCardButton = new GreenPicturedButton(
            		PropertyUtils.getImageIconProperty("op.toolbar.pl_card.img"),
            		PropertyUtils.getImageIconProperty("op.toolbar.pl_card.img.down"));
            playerCardButton.setToolTipText(RS.getString("Player card"));

            playerToGroupButton = new GreenPicturedButton(
            		PropertyUtils.getImageIconProperty("op.toolbar.pl_group.img"),
            		PropertyUtils.getImageIconProperty("op.toolbar.pl_group.img.down"));
            playerToGroupButton.setToolTipText(RS.getString("Groups"));
            
            privateMessageButton = new GreenPicturedButton(
            		com.aldetor.client.resource.PropertyUtils.getImageIconProperty("op.toolbar.priv_msg.img"),
            		com.aldetor.client.resource.PropertyUtils.getImageIconProperty("op.toolbar.priv_msg.img.down"));
            privateMessageButton.setToolTipText(RS.getString("Send private message"));
            
            // Asks the server to remove this opponent from this game; a failed send is printed and
            // otherwise ignored.
            kickButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event){
                    try{
                        remoteUser.send(new com.aldetor.client.messages.KickUserMessage(gameId,userId));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            
            subsButton.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e){
    		    	try{
    		    		// The substitution offer is built from the game id alone; the opponent's
    		    		// id is not part of it.
    		    		remoteUser.send(GameFinishMessageFactory.offerToSubstitutePlayer(gameId));
    				} catch (Exception ex) {
    					ex.printStackTrace();				}
    		    }
            });

            playerCardButton.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e){
    		    	try{
    		    		// The player card is requested by login rather than by userId.
    		    		remoteUser.send(new RequestPlayerDataMessage(login,1));
				    }catch(Exception ex){
				        ex.printStackTrace();
				    }
    		    }
            });
            
            privateMessageButton.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e){
            		// If the private tab reports it is not docked, the chat window's button is
            		// first clicked when the chat window also reports not docked, and then the
            		// private tab is made active. In either case the input is prefilled with "/" +
            		// login + ": ", for example "/bob: " for login bob, and focused so the user
            		// only types the message.
            		ChatMainWindow parentWindow = ((RemoteUser)remoteUser).mainWindow.chatWindow;
				    if (!parentWindow.privateWindow.isDocked()){
				      if (!parentWindow.isDocked())
				        parentWindow.getButton().doClick(); 
				      parentWindow.setActiveTab(parentWindow.privateWindow);
				    } 
				    parentWindow.privateWindow.chat.getTextField().setText("/" + login + ": ");
				    parentWindow.privateWindow.chat.getTextField().grabFocus();
    		    }
            });
            
            playerToGroupButton.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e){
            		// Each click opens a new groups window for this opponent; nothing is kept
            		// between clicks.
            		PlayersGroupsWindow w = new PlayersGroupsWindow(remoteUser,userId,login);
            		w.setVisible(true);
                }
            });
            
            // The order of these add calls sets the on-screen order: substitution, kick (table
            // master only), comment, player card, groups, private message.
            buttonPanel.add(subsButton);
            if (isTableMaster)
              buttonPanel.add(kickButton);
            buttonPanel.add(commentButton);
            buttonPanel.add(playerCardButton);
            buttonPanel.add(playerToGroupButton);
            buttonPanel.add(privateMessageButton);
            
            comments = new CommentsWindow(
                    remoteUser,
                    commentButton,
                    RS.getString("Comments"),
                    userId,
                    gameId,
                    remoteUser.mainWindow);
            
            // Sized only after every button has been added, so the size covers all of them,
            // including the substitution button before it is hidden.
            buttonPanel.setSize(buttonPanel.getPreferredSize());
            
            // Starts hidden; showSubsButton has to be called later, and the overridden setVisible
            // may still keep it hidden.
            subsButton.setVisible(false);   
            
            
            
        }
        
		return buttonPanel;
	}
	/**
	 * Toggles only the comment button; the other buttons keep their state. Does nothing before the
	 * panel is built.
	 */
	public void  setVisibleOpponentButtons(boolean state){
		if (commentButton != null)
			commentButton.setVisible(state);
	}

	public CommentsWindow getComments() {
		return comments;
	}
	/**
	 * Hides the button instead of removing it, so showKickButton can bring it back. If the panel
	 * was built without table-master rights, the button was never added, and showing it has no
	 * visible result.
	 */
	public void removeKickButton() {
		if(kickButton != null)
			kickButton.setVisible(false);

	}
	public void showKickButton() {
		if(kickButton != null)
			kickButton.setVisible(true);
	}
	public void removeSubsButton() {
		if(subsButton != null)
			subsButton.setVisible(false);
	}
	/**
	 * Goes through the overridden setVisible, so the table's convention can still keep the button
	 * hidden.
	 */
	public void showSubsButton() {
		if(subsButton != null)
			subsButton.setVisible(true);
	}

	/**
	 * Shorthand for PropertyUtils.getImageIconProperty, used by the anonymous substitution button.
	 */
	private static ImageIcon getImageIconProperty(String path){
		  return com.aldetor.client.resource.PropertyUtils.getImageIconProperty(path);
	}

}
