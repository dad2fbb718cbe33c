/*
 * Builds the vertical column of Swing buttons beside a game table and wires each one to a message
 * sent through the RemoteUser: ready, continue saved game, request and cancel substitution,
 * supervisors, rules, quit, and the finish or save game options. Static factories build
 * GameServerMessage objects whose process methods run on the server against the game named by
 * gameId, and ClientMessage objects that run back on the client. Callers drive visibility:
 * showButtonsAtStart hides most buttons, showReadyButton and showReadyContinueButton show the
 * pre-game ones, and refreshButtons picks the in-game set from the current convention and
 * SlovoOptions. The substitution press counter and the exit-click counter are panel state shared
 * between the click handlers and these public methods.
 */
package com.aldetor.client.table;

import com.Ostermiller.util.Browser;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.ReadyContinueSavedGameMessage;
import com.aldetor.client.messages.ReadyMessage;
import com.aldetor.client.other.CommonSlovoAction;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SubstituteListForm;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.OneToOneGameSubstitute;
import com.aldetor.client.substitutes.SubstituteMessage;
import com.aldetor.client.table.xo.XoButtonPanel;
import com.aldetor.gui.common.BlinkingButton;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.ListChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.OperationListChoice;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.AbstractGameImpl;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
	private final JButton readyContinueGame;
	private final JButton readyButton;
	private final ChangeConventionButton conventionButton;
	private final JButton quitButton;
	private final JButton rulesButton;
	private final JButton supervisorsButton;
	private final JButton subsButton,cancelSubsButton;
	private final JButton finishGameButton,saveGameButton;

	
	// layout

	protected static final GridBagConstraints c = new GridBagConstraints();
	/**
	 * Copies of c fixed to row 0 and row 1; addButton uses only c.
	 */
	protected static final GridBagConstraints c_first;
	protected static final GridBagConstraints c_second;

	static {
		c.gridx = 0;
		// -1 is GridBagConstraints.RELATIVE, so each component added with c goes in the row after
		// the previous one in column 0, stacking the buttons vertically and stretching them to the
		// panel width.
		c.gridy = -1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;

		c_first = (GridBagConstraints)c.clone();
		c_first.gridy = 0;

		c_second = (GridBagConstraints)c.clone();
		c_second.gridy = 1;
	}
	
	
	// fields
	private int m_subsButtonPressCount = 0;
	/**
	 * Limit compared with m_subsButtonPressCount: clicks on subsButton are accepted while the
	 * count is at most 2, but subsButton is shown again only while the count is below 2.
	 */
	public static final int MAX_SUBS_BUTTON_PRESS_COUNT = 2;
	public static final int BUTTON_WIDTH = 130;
	public static final int BUTTON_HEIGHT = 20;
    public final long m_userId;
    /**
     * Quit guard: starts at -1, but the constructor sets it to 0; only the click that raises it to
     * 1 sends DestroyTableMessage, and unsetExitClickCountValue rearms it.
     */
    private int m_exitClickedCount = -1;
    /**
     * Finish-game options: refreshButtons shows finishGameButton only when getActiveCount() is
     * above zero, and the list of actions offered by that button is built from these options.
     */
    private SlovoOptions slovoOptions = new SlovoOptions();
    /**
     * Latest dialog opened by showSlovoOptionList; processSelect hides it through this field, so
     * each call replaces it.
     */
    public ListChoice operationList = null;

	
    // constructor
    public ButtonPanel(
            final long gameId, final RemoteUser remoteUser,
            final TimerTask takeTimerTask, final Map supervisors,
            Convention convention, boolean isMaster, final Component glass, final ModalWindowHolder holder)
    {
		setOpaque(false);
		m_exitClickedCount = 0;
		// A horizontal Box is added twice through addButton before doLayout installs the
		// GridBagLayout.
		JComponent buttonTextFieldCombo=Box.createHorizontalBox();
		addButton(buttonTextFieldCombo);
		addButton(buttonTextFieldCombo);
		
		m_userId = remoteUser.getId(); 

		subsButton = new GreenButton(RS.getString("Substitute"));
		cancelSubsButton = new GreenButton(RS.getString("Cancel Substitution"));
		
		readyButton = new BlinkingButton(RS.getString("Ready"), "GoldButton.", "GreenButton.");
		conventionButton = new ChangeConventionButton(gameId, remoteUser, convention, holder);
		quitButton = new GreenButton(RS.getString("Quit"));
		rulesButton = new GreenButton(RS.getString("Rules"));
		supervisorsButton=new GreenButton(RS.getString("Supervisors"));
		finishGameButton=new GreenButton(RS.getString("Finish game")); 
		saveGameButton=new GreenButton(RS.getString("Save Game")); 
		readyContinueGame = new BlinkingButton(RS.getString("Ready"), "GoldButton.", "GreenButton.");

		// Substitution, supervisors and continue buttons start hidden; showRequestSubsButton,
		// refreshButtons and showReadyContinueButton reveal them later.
		cancelSubsButton.setVisible(false);
		subsButton.setVisible(false);
		supervisorsButton.setVisible(false);
		readyContinueGame.setVisible(false);
		
		finishGameButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Lists the actions allowed by the current slovoOptions; showSlovoOptionList opens
				// nothing if the list is empty, and the chosen action is sent to the server.
				Vector actions=GameFinishMessageFactory.getCommonSlovoActionList(slovoOptions);
				showSlovoOptionList(actions, remoteUser, null, gameId, true);
			}
		});


		supervisorsButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					try 
					{
						// A new SupervisorsWindow is built on each click; a failure is only
						// printed and no window appears.
						SupervisorsWindow sup= new SupervisorsWindow(gameId, remoteUser, supervisors, null, ((RemoteUser)remoteUser).mainWindow, glass,holder);
						sup.setVisible(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		);
		
		readyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				try {
					remoteUser.send(new ReadyMessage(gameId));
					// Hidden only after send returns; if send throws, the button stays visible so
					// the user can press it again.
					ButtonPanel.this.readyButton.setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		readyContinueGame.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					remoteUser.send(new ReadyContinueSavedGameMessage(gameId));
					ButtonPanel.this.readyContinueGame.setVisible(false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		
		subsButton.addActionListener(
		                new ActionListener() 
		                {
							public void actionPerformed(ActionEvent event) 
							{
				                try {
	       						    // Accepts the click while the count is 0, 1 or 2; the count
	       						    // changes only through setSubsButtonPressCount and
	       						    // cancelSubsButtonOneClick.
	       						    if(m_subsButtonPressCount<=MAX_SUBS_BUTTON_PRESS_COUNT){                 
	    								remoteUser.send(SubstituteMessage.createSubstituteMessage(gameId,m_userId, false));
	     							ButtonPanel.this.subsButton.setVisible(false);
									Convention conv = getCurrentConvention();
									boolean isMoneyGame=false;
									// Gammon conventions count as money games unless moneyGameType
									// is 4; other conventions answer through isMoneyGame(). Only
									// money games also ask the server to mark this player's nick
									// for everyone.
									if(conv instanceof GammonConvention) isMoneyGame = ((GammonConvention)conv).moneyGameType!=4 ;
									else isMoneyGame = conv.isMoneyGame();
										if(isMoneyGame){
											remoteUser.send(ButtonPanel.hiliteSubstituteNick(gameId,m_userId,true));
								    	    }
							    	    	// Swaps the request button for cancelSubsButton, so
							    	    	// after a successful send only the cancel button is
							    	    	// showing.
							    	    	cancelSubsButton.setVisible(true);
	   								}
							    }
                                                        catch (Exception e)
                                                        {
                                                                e.printStackTrace();
                                                        }
					}
				});

		cancelSubsButton.addActionListener
		(
				new ActionListener()
                                {
                                                public void actionPerformed(ActionEvent event)
                                                {
		    				    try {		                		                  
                        							remoteUser.send(ButtonPanel.createCancelSubstituteMessage(gameId,remoteUser.getId()));
									// Here isMoneyGame() is asked directly for every convention
									// type; in a money game a second message clears the status and
									// tells the other users that no substitute is needed.
									if(getCurrentConvention().isMoneyGame()){
                        		    					remoteUser.send(ButtonPanel.cancelSubstituteWithMoney(gameId,remoteUser.getId()));
									}
		    					    // Restores the request button only while the count is below
		    					    // the limit; with a count of 2, for example, both buttons end
		    					    // up hidden.
		    					    if(m_subsButtonPressCount<MAX_SUBS_BUTTON_PRESS_COUNT)
                    		                	    {
									ButtonPanel.this.subsButton.setVisible(true);
		                        	            	    }
									else ButtonPanel.this.subsButton.setVisible(false);
        								        cancelSubsButton.setVisible(false);                                                               
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                   }
		);
		
		saveGameButton.addActionListener
		(
				new ActionListener()
                                {
                                                public void actionPerformed(ActionEvent event)
                                                {
                                                	// Sends the fixed SAVE_ACTION at once without
                                                	// opening the option list; it runs on the server
                                                	// through the same wrapper as the finish actions.
                                                	CommonSlovoAction selec = GameFinishMessageFactory.SAVE_ACTION;
							try{
								remoteUser.send(ButtonPanel.createCommonSlovoActionServerMessage(selec, gameId));
							}catch (Exception e) {
								e.printStackTrace();
							}
                                                }
                                   }
		); 
		
		
		quitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					// The first click sends DestroyTableMessage; repeat clicks only raise the
					// counter, so no second destroy request goes out until
					// unsetExitClickCountValue resets it to 0.
					m_exitClickedCount++;
					if (m_exitClickedCount <= 1)
						remoteUser.send(new DestroyTableMessage(gameId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		rulesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the help page of the convention passed to the constructor;
				// updateButtonConvention does not change which page opens.
				try { Browser.displayURL(convention
						.getHelpUrl()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
			}
		});

		// showButtonsAtStart runs before doLayout, so the buttons are hidden before they are added
		// to the panel.
		showButtonsAtStart();
		doLayout(isMaster);
	}

	//Finish game logic
	
	public void showSlovoOptionList(Vector actions, final RemoteUser remoteUser, String title, final long gameId, boolean withButtons) {
		// With an empty list no dialog is created and operationList keeps its previous value.
		if(actions.size()==0)
			return;
		// The last argument is !withButtons; when withButtons is false, button2 is also disabled
		// below.
		operationList = new OperationListChoice(remoteUser.mainWindow, actions, title, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY, !withButtons){
			public boolean processSelect(Object selectorID, Object buttonID) {
				try
		    		{ 
		    		   // Only BUTTON_1 sends the selected CommonSlovoAction; any other button or a
		    		   // null id skips the send and just closes the dialog.
		    		   if(buttonID!=null && ((Integer)buttonID).equals(BUTTON_1)) 
					   {
	                                        CommonSlovoAction selec = (CommonSlovoAction)returnObject();
						   	if(selec==null)
								throw new IllegalArgumentException("nothing is selected");
						   	remoteUser.send(ButtonPanel.createCommonSlovoActionServerMessage(selec, gameId));
		    		   	}	    		   	
		    		}
		    		catch (Exception e)
					{
						// Returning false leaves the dialog open; this happens when nothing is
						// selected or when the send throws.
						return false;
					}
					operationList.setVisible(false);					
					return true;
				}
			};
		if(!withButtons) operationList.button2.setEnabled(false);
	    	operationList.setVisible(true);
	}
	
	/**
	 * Builds a GreenButton that shows only an icon, with no gap between icon and text and an
	 * opaque background.
	 */
	private JButton iconButton(Icon pIcon) {
		JButton button = new GreenButton(pIcon);
		button.setIconTextGap(0);
		button.setOpaque(true);
		return button;
	}
	
	public SlovoOptions getSlovoOptions(){
		return slovoOptions;
		}
	
	public void setOption(int option, boolean b){
		slovoOptions.setOption(option, b);
	}


	/**
	 * Server-side wrapper that runs a CommonSlovoAction for the player who sent it; the action and
	 * gameId are captured by the anonymous message.
	 */
	public static ServerMessage createCommonSlovoActionServerMessage(final CommonSlovoAction slovo, final long gameId){
		
		return new GameServerMessage() {

			public void process(Server server, ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				// Ignored until the game has started, so actions sent before the start do nothing.
				if(!game.isStarted()) return;
				// The acting GameUser is looked up from the connection that delivered the message.
				GameUser user = game.getGameUser(connection.user);
				slovo.execute(game, user);
			}

			public long getGameId() {
				return gameId;
			}
		};
	}

	public static ServerMessage cancelSubstituteWithMoney(final long gameId,final long userId){
	    	return new GameServerMessage() {
	      		public void process(Server server, ConnectionWithClient connection) throws Exception {
				
				AbstractGame game = server.getGame(gameId);
				GameUser sender = game.getGameUser(connection.user);
				// Messages from connections that are not players in this game are dropped.
				if(sender==null) return;
				long senderId = sender.getUserId();
				// Resets the substitute status to 0 on each player entry whose user id matches the
				// sender; entries that are not GameUser are skipped.
				for(int i = 0; i < game.getPlayers().size(); i++ ){
					Object o=game.getPlayers().get(i);
	          			if(o instanceof GameUser){
	    					GameUser g=(GameUser)o;
						if(g.getUserId()==senderId) {
							g.setSubstStatus(0);
						}
					}
				}
				// Tells the users concerned with this substitution that the sender's nick no
				// longer needs a substitute.
				OneToOneGameSubstitute.sendMessageToUsersForSubstitute(game, senderId, noMoreSubstituteNeededMessage(gameId,connection.user.getNick()));	
			}
			
	    		public long getGameId() {
	    	    		return gameId;
	    		}
		};
    	}

	/**
	 * Client-side notice: closes the table's substitute list if one is open, then shows an OK-only
	 * dialog naming the user.
	 */
	private static ClientMessage noMoreSubstituteNeededMessage(final long gameId,final String userName){
		return new  ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = (Table) remoteUser.getTable(gameId);
				if(table!=null && table.subsListWindow!=null)
					table.subsListWindow.close();
				Component glass = remoteUser.mainWindow.root.getGlassPane();
				ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,MessageFormat.format(RS.getString("No more substitute needed for {0}"),new Object[]{userName}),glass, ModalWindowHolder.EMPTY) {
					// OK only hides the dialog; nothing is sent back.
					public void sendMessage(boolean value) throws Exception {
						setVisible(false);
					}
					public Box setupButtons() {
						return createButtons(aOK, null, null, null);
					}
				};
				b.setUsualLocation();
				b.setVisible(true);
			}};
	}

	public static ServerMessage hiliteSubstituteNick(final long gameId, final long userId, final boolean on){
                        return new GameServerMessage() {
                                public void process(Server server, ConnectionWithClient connection) throws Exception {
                                        AbstractGame game = server.getGame(gameId);
					GameUser sender = game.getGameUser(connection.user);
					if(sender==null) return;
					// Broadcasts to every client of the game whether to mark the sender's nick on
					// its player head panel, with on choosing the mark.
					game.sendToEveryone(AbstractGameImpl.showSubstitueStatusAtPlayerHeadPanel(gameId, sender.getUserId(), on));
                                }
                                public long getGameId() {
                                        return gameId;
                                }
                        };
        }
	// helper functions

	protected void doLayout(boolean isMaster) {
		// Rows follow the add order: continue, ready, substitute, cancel, supervisors, convention
		// only for the master, then save for XoButtonPanel or finish for other panels, then rules
		// and quit.
		setLayout(new GridBagLayout());  
			addButton(readyContinueGame); 
			addButton(readyButton);
			addButton(subsButton);
			addButton(cancelSubsButton);
			addButton(supervisorsButton);
			if (isMaster) addButton(conventionButton);
			if (this instanceof XoButtonPanel) addButton(saveGameButton); 
			if (!(this instanceof XoButtonPanel)) addButton(finishGameButton); 
			addButton(rulesButton); 
			addButton(quitButton);

			// preferred size of every button

			int height = BUTTON_HEIGHT, width = BUTTON_WIDTH;
			// Each button gets a 130 x 20 preferred size, so the column has a uniform width.
			readyButton.setPreferredSize(new Dimension(width, height));

			subsButton.setPreferredSize(new Dimension(width, height));
			cancelSubsButton.setPreferredSize(new Dimension(width, height));

			this.supervisorsButton.setPreferredSize(new Dimension(width,height));
			this.conventionButton.setPreferredSize(new Dimension(width, height));
			this.saveGameButton.setPreferredSize(new Dimension(width,height));
			this.finishGameButton.setPreferredSize(new Dimension(width,height));
			this.quitButton.setPreferredSize(new Dimension(width, height));
			this.rulesButton.setPreferredSize(new Dimension(width, height));
			this.readyContinueGame.setPreferredSize(new Dimension(width, height));
	}

	

	
	// utils

	protected final void addButton(JComponent pButton) {
		// Every call uses the same static constraints, so each call appends a new row.
		add(pButton, c);
	}

	/**
	 * Server side of cancelling a substitution: for a sender who is a player, clears its status
	 * flag, unsets the game's substitution status and cancels the pending substitution by user id;
	 * non-players are ignored.
	 */
	private static ServerMessage createCancelSubstituteMessage(final long gameId,final long userId){
    	return new GameServerMessage() {
      		public void process(Server server, ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				GameUser fromUser = game.getGameUser(connection.user);
				if(fromUser!=null){				    	
					fromUser.setSubstStatus(0);
					game.unsetSubstitutionStatus(fromUser);
    			    	game.cancelSubstitue( fromUser.getUserId());
    			}
      		}
    		public long getGameId() {
    		    	return gameId;
    		}
  	};
	}

	/**
	 * Client message carrying the candidate substitutes for player who.
	 */
	public static ClientMessage buildSubstiuteListMessage(final Vector subs, final long who, final String whoName, final long gameId, final boolean tech){
		return new ClientMessage() {
		    public void process(RemoteUser remoteUser) {
			// No candidates: restores the request button, still subject to the convention and
			// press limit, and reports back that none are available.
			if(subs.size()==0){
		    	   try {
		                Table table = (Table) remoteUser.getTable(gameId);
		                ButtonPanel thisPanel = table.getButtonPanel();
		                thisPanel.showRequestSubsButton();
	            	    remoteUser.send(SubstituteListForm.noSubstitutesAvailableMesssage(who, gameId));
			    }
			    catch (Exception e){
				    e.printStackTrace();
			    }
			}
			else{
		        ModalWindowHolder holder = ModalWindowHolder.EMPTY;
		        Table table = (Table) remoteUser.getTable(gameId);		        		        
			    // Stored on the table so noMoreSubstituteNeededMessage can close it later.
			    table.subsListWindow = new SubstituteListForm(remoteUser.mainWindow, who, whoName, remoteUser.mainWindow.getGlassPane(), holder,subs, remoteUser, gameId, tech);
			    table.subsListWindow.setUsualLocation();
			    table.subsListWindow.setVisible(true);
			    }
     	}};
	}
	
	
	/**
	 * Resets the substitution counter and hides every button except quit, rules and
	 * readyContinueGame, whose visibility this method leaves as it was.
	 */
	public void showButtonsAtStart()
	{
		// initialize counters and setup visible buttons
		m_subsButtonPressCount = 0;
		subsButton.setVisible(false);
		cancelSubsButton.setVisible(false);
		readyButton.setVisible(false);
		conventionButton.setVisible(false);
		finishGameButton.setVisible(false);
		saveGameButton.setVisible(false);
		supervisorsButton.setVisible(false);
	}

	public void updateButtonConvention(Convention pConvention)
	{
		conventionButton.setConvention(pConvention);
	}
	
	public void removeChangeConventionButton()
	{
		conventionButton.setVisible(false);
	}
	
	public void removeReadyButton()
	{
		readyButton.setVisible(false);
	}
	
	/**
	 * Also makes the convention button visible; it is shown only for the master, since doLayout
	 * adds it to the panel only then.
	 */
	public void showReadyButton()
	{
		conventionButton.setVisible(true);
		readyButton.setVisible(true);
	}
	
	public void refreshButtons()
	{
		readyButton.setVisible(false);
		conventionButton.setVisible(false);
		// Supervisors are shown if the convention sets any of its three observation flags.
		supervisorsButton.setVisible(
			conventionButton.convention.otkritoeNabljudenie
			|| conventionButton.convention.individualjnoeNabljudenie
			|| conventionButton.convention.zakritoeNabljudenie );
		showRequestSubsButton();
		// Finish game appears only when at least one option is active; a count of 0 hides it.
		finishGameButton.setVisible(getSlovoOptions().getActiveCount()>0);	 
		}
	
	public void removeCancelSubsButton(boolean b)
	{
		cancelSubsButton.setVisible(false);
	}
	
	public Convention getCurrentConvention()
	{
		return conventionButton.convention;
	}
	
	public void showRequestSubsButton()
	{
		// The request button appears only when the convention's zamena flag is set and the press
		// count is below the limit; cancelSubsButton is hidden in every branch.
		if(conventionButton.convention.zamena)
		{		
			if(m_subsButtonPressCount<MAX_SUBS_BUTTON_PRESS_COUNT)
			{
				subsButton.setVisible(true);
				cancelSubsButton.setVisible(false);
			}
			else
			{
				subsButton.setVisible(false);
				cancelSubsButton.setVisible(false);
			}
		}
		else
		{
			subsButton.setVisible(false);
			cancelSubsButton.setVisible(false);
		};
	}
	
	public void cancelSubsButtonOneClick()
	{
		// Decrements by one, but never below zero.
		if(m_subsButtonPressCount>0)
			m_subsButtonPressCount--;
	}
	
	public void setSubsButtonPressCount(int newCount)
	{
		m_subsButtonPressCount = newCount;
	}

	public void unsetExitClickCountValue()
	{
		m_exitClickedCount = 0;
	}
	
	
	/**
	 * Swaps the normal ready controls for the saved-game ready button.
	 */
	public void showReadyContinueButton(){
		readyContinueGame.setVisible(true);
		readyButton.setVisible(false);
		conventionButton.setVisible(false);
	}
	
	public void setFinishGameButtonVisible(boolean is)
	{
		finishGameButton.setVisible(is);
	}
	
	public void setSaveGameButtonVisible(boolean is)
	{
		saveGameButton.setVisible(is);
		}
	}
