/*
 * Runs the client side of a two-player grid game whose board is an int matrix of cell codes
 * indexed [x][y]. The matrix is changed only through setChip and is copied into the visual grid by
 * synchronizeBoard. At the start of a party, processPlayersRelocation shows each player's die,
 * gives the highest roller sign 2 and everyone else sign 1, then builds the game field. Local
 * moves go through performMove, which writes the cell, checks for lines and sends the move to the
 * server. Opponent moves arrive in movePerformed, which highlights the latest cell. Both paths use
 * isAtLine, which builds four segments around the move and hands each to isLine to find or mark a
 * run of equal chips.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BoardOpponents;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Opponents;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.PlayerInterface;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.TableLevel;
import com.aldetor.client.table.gammon.BoardOpponent;
import com.aldetor.client.table.yahtzee.YahtzeeSavedZaarPanel;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.xo.XoConstants;
import com.aldetor.server.xo.XoPosition;
import com.aldetor.server.xo.XoUtils;
import com.aldetor.server.yahtzee.YahtzeePlayerAndZaar;
import com.aldetor.server.yahtzee.YahtzeeZaar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class implements client side table for the xo game.
 */
public class XoTable extends Table

  {
  /**
   * Board cell codes indexed [x][y]; 0 marks an empty cell after clearGameField.
   */
  private int[][] m_board = null;
    /**
     * Background panel holding gameTable; each call to addGameFieldVisual replaces it.
     */
    JPanel paper;

    protected XoThrowZaarPanel throwZaarPanel;
    protected final XoGameTableVisual gameTable;
    protected final XoSpecialsWindow specialsWindow;
    protected final PlayerInterface player;
    protected BoardOpponents opponents;
    /**
     * True only while processPlayersRelocation is running the dice and setup sequence.
     */
    protected boolean	isStartPartyState = false;
    /**
     * Starts blocked; setBlocking changes it and shows or hides the draw and give-up offer
     * buttons.
     */
    protected boolean	isTableBlocked = true;
    protected YahtzeeZaar dicesOnTable[] = {};
    /**
     * Set to 2 when the local user rolled the highest die at party start, otherwise 1.
     */
    public int figureSign;
    /**
     * Last opponent move with its plain sign, so its highlighted cell can be turned back to that
     * sign when the next opponent move arrives.
     */
    public XoPosition lastOpponentMove;

    public ConventionSubWindow conventionWindow;


    /**
     * Constructor of xo table
     * @param     pGameId                         id of game party
     * @param     pRemoteUser                     client
     * @param     pConvention                     convention of the game
     * @param     vGameOpponents                  players
     * @param     player                          player
     * @param     pCreator                        id of the table creator
     * @param     pGlass                          glass component
     */
    public XoTable(long pGameId,
			    RemoteUser pRemoteUser,
			    Convention pConvention,
			    Vector vGameOpponents,
			    PlayerInterface player,
			    long pCreator,
			    Component pGlass) throws Exception
				{
			    super(pGameId, pRemoteUser, pConvention, pCreator, pGlass);
			
			    this.player = player;
			
					// The matrix is square, with its side taken from the convention, and must
					// exist before clearGameField writes every cell through setChip.
					int sideLength = ((XoConvention)pConvention).getGameSideLength();
					m_board = new int[sideLength][sideLength];
					
					clearGameField();
			
			    // create a paper level
			    tableLevel = new TableLevel(PropertyUtils.getImageProperty("table.bg.img"), null, CardTable.m_sponsorLogo);
			    tableLevel.setLayout(new RelativeLayout());
			
			    // The table level goes on layer 1, below the dice panel that
			    // processPlayersRelocation later adds on layer 100.
			    setLayout(layout);
			    setLayer(tableLevel, 1);
			    add(tableLevel, BorderLayout.CENTER);
			
			    // create table components
			    gameTable = new XoGameTableVisual((XoConvention)convention, this);
			    
					// Must come after gameTable is built, because synchronizeBoard writes every
					// cell into it.
					synchronizeBoard();

			    // create a button panel
			    generateButtonPanel();
			
			    // initialize players
			    initialize(vGameOpponents);
			
			    // create a specials window
			    specialsWindow = new XoSpecialsWindow(this, ((RemoteUser) remoteUser).mainWindow, VerticalButton.create(RS.getString("Game Subwindows")), RS.getString("Game Subwindows"), remoteUser);
			    // The specials window is registered with the table and refreshed only after the
			    // convention and the sub-windows are set up.
			    registerWindow(specialsWindow);
			
			    setConvention(convention);
			    conventionWindow.setConvention(convention, this);
			
			    subWindows.add(conventionWindow);
			   
			    subWindows.add(infoWindow);

			   
					specialsWindow.refresh();
				}

    /**
     * Adds opponent for table
     */
    protected void addPlayer(RemoteUser r, long gameId, CompleteClientGameUser name) throws Exception
			{
				// Delegates to the BoardOpponents instance built in createOpponents, so opponents
				// must already exist when this is called.
				opponents.addPlayer(r, gameId, name, false, false, player);
			}

    /**
     * Adds substitute player for table
     */
    protected void addSubstitutePlayer(RemoteUser r, long gameId, CompleteClientGameUser name) throws Exception
			{
				// Only a real Player is flagged as a substitute; other PlayerInterface kinds are
				// joined unchanged.
				if (player instanceof Player)
				    ((Player) player).setIsSubstitute(true);
				    
				addPlayer(r, gameId, name);
			}

    /**
     * Sets complete convention
     * @param     conv      convention
     */
    public void setConvention(Convention conv)
			{
				super.setConvention(conv);

				convention = conv;
				conventionWindow.setConvention(convention, this);
				    
				// The button panel can be absent, so the check avoids touching it; option 0 is
				// enabled only when the convention allows saving and is a money game.
				if (getPlayer() instanceof Player && getButtonPanel() != null)
				    getButtonPanel().setOption(0, conv.isGameSave() && conv.isMoneyGame());
			}


    /**
     * Creates opponent according to table order
     * @param     remoteUser     RemoteUser
     * @param     gameId         id of game party
     * @param     name           information about opponent
     * @return     opponent     
     */
    public Opponent createOpponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, boolean b, boolean bolvan) throws Exception
			{
				// Every opponent gets the local player's opponent strategy and a reference back to
				// this table.
				return new XoOpponent(remoteUser, gameId, name, player.getOpponentStrategy(),
					    b, bolvan, this);
			}
			
    /**
     * Creates opponents
     * @param     ret            sequence
     * @param     remoteUser     RemoteUser
     * @param     table          Table
     */
    protected Opponents createOpponents(int ret[], RemoteUser remoteUser, TabbedFrameAdapter table)
			{
				// sets opponent's positions
				opponents = new BoardOpponents(ret, remoteUser, this);
				// The same instance is kept in the field, so getOpponents returns exactly this
				// object.
				return opponents;
			}

    /**
     * Returns opponents
     * @return    opponents    
     */
    public Opponents getOpponents()
			{
				return opponents;
			}
			
    /**
     * Returns player interface
     * @return    player       
     */
    public PlayerInterface getPlayer()
			{
				return player;
			}
			
    /**
     * Adds player head
     * @param     head        information about a player
     */
    public void addPlayerHead(JComponent head)
			{
			  // Every head gets the same RelativeLayout constraint, which places it at the south
			  // edge of the table level.
			  String playerPanelCoordinates = "south10;";		
		
		    tableLevel.add(head, playerPanelCoordinates);
		    
			}
			
    /**
     * Relocates players
     * @param     vGameOpponents           players
     * @param     results                  results of players relocation
     */
    public void processPlayersRelocation(Vector vGameOpponents, Vector results) throws InterruptedException
			{
		    // Clears the previous party's highlight source, so the first opponent move has nothing
		    // to restore.
		    lastOpponentMove = null;
		
		    getPlayer().removeChangeConventionButton();
		
		    SoundPlayer.play("sound.start_game");
		
		    // the player with the highest dice moves first
				int maxDice = -1;
				long maxUserId = -1;
				
		    isStartPartyState = true;
		
		    // The dice panel goes on layer 100 so it sits above the table and game field until
		    // removeStartStateComponents takes it away.
		    throwZaarPanel = new XoThrowZaarPanel();
		    tableLevel.setLayer(throwZaarPanel, 100);
		    tableLevel.add(throwZaarPanel, "");
				
			  for(int i=0; i < results.size(); i++)
					{
					YahtzeePlayerAndZaar pz = (YahtzeePlayerAndZaar)results.get(i);
					long userId = pz.getUserId();
					int zaar = pz.getZaarValue();
					
					if (zaar > maxDice)
						{
						maxDice = zaar;
						maxUserId = userId;
						}
					// Marks this user as having an addition; clearAddings resets these marks for
					// everyone once the first mover is known.
					setUserAdd(userId, true, -1);
						
					// Each roll is shown as a single die through setDicesOnTable, which also picks
					// whose saved-dice panel receives it.
					YahtzeeZaar z = new YahtzeeZaar(0, zaar, false);
					setDicesOnTable(userId, new YahtzeeZaar[]{z});
					
					// Blocks the calling thread for one second per roll so the dice are shown one
					// at a time; the whole sequence pauses the caller for about results.size() + 3
					// seconds.
					Thread.sleep(1000);

            throwZaarPanel.moveDice(0, false);

					}
					
			  // The local user gets sign 2 only when it rolled the highest die; otherwise it gets
			  // sign 1 and a second-move message.
			  if (maxUserId == remoteUser.getId())
			      setFigureSign(2);
			  else	{
			      setFigureSign(1);
			      setUserMessage(remoteUser.getId(), RS.getString("Second move"));
			  }
			      
				clearAddings();
				setUserMessage(maxUserId, RS.getString("First move"));
				
				// Leaves the first-move message and dice visible for three seconds before they are
				// cleared.
				Thread.sleep(3000);

				clearDicesFromTable();

		    // get current player's position
		    for(int i=0; i < vGameOpponents.size(); i++)
					{	
					ClientGameUser user = (ClientGameUser)vGameOpponents.elementAt(i);
					
					if (user.getUserId() == this.remoteUser.getId())		
					    getPlayer().setPosition(user.pos);		
					}
				
		    // get players sorted after me
				TreeMap sortedUsers = sortPlayersAfterMe(vGameOpponents);
		
		    // show players
				showRelocatedPlayers(sortedUsers);
		
		    // remove dice throwing area
				removeStartStateComponents();
		
		    // add visual game field components

				addGameFieldVisual();
		
				// The game field is added before startGame and beginGame run, so the board is on
				// screen when play starts.
				startGame();
		
		    // begin game			
				beginGame();
		
				revalidate();
				repaint();
						
				// Reset only at the very end, so the flag covers the whole sleep-heavy setup.
				isStartPartyState = false;
			}

    /**
     * Performs actions when game starts
     */
    public void beginGame()
			{
		    SoundPlayer.play("sound.start_game");
				
		    // Kick buttons are taken away once play begins.
		    getOpponents().removeKickButtons();
				
		    // The save-game button appears only for money games whose convention allows saving,
		    // matching option 0 set in setConvention.
		    if (convention.isMoneyGame() && convention.isGameSave())
		        getButtonPanel().setSaveGameButtonVisible(true);
		    else
		        getButtonPanel().setSaveGameButtonVisible(false);
			}

    /**
     * Set dices at a table
     * @param     userId        id of user
     * @param     dices         yahtzee zaar
     */
    public void setDicesOnTable(long userId, YahtzeeZaar dices[])
			{
				YahtzeeSavedZaarPanel saved;
				
				// The local user's own dice go to the XoPlayer panel, and any other id goes to
				// that opponent's panel; the casts assume these concrete types.
				if (remoteUser.getId() == userId)
			    saved = ((XoPlayer)this.getPlayer()).getSavedZaarPanel();
				else 
			    saved = ((XoOpponent)getOpponents().findOpponent(userId)).getSavedZaarPanel();
				
				// An empty array shows no dice and plays no sound, because the sound depends on
				// dices.length.
				dicesOnTable = dices;
				throwZaarPanel.showDices(dices, saved);
				
				if (dices.length > 0)
				    SoundPlayer.play("sound.gammon_dices");
			}

    /**
     * Adds game field components 
     */
    public void addGameFieldVisual()
			{
				// A new paper panel is built on each call and removeGameFieldVisual removes only
				// the latest one, so calls should come in pairs.
				paper = new PaperBgPanel(false);
			
				// move level behind
				setLayer(tableLevel, 1);
			
				paper.add(gameTable);
				  
				tableLevel.add(paper, "");
			}
			
    /**
     * Removes game field components 
     */
    public void removeGameFieldVisual()
			{
				tableLevel.remove(paper);
			}

    /**
     * Clears game board
     */
    public void clearGameField()
		    {
				// Writes 0 into every cell of a side-by-side square.
				int gameSideLength = ((XoConvention)convention).getGameSideLength();
				
        for (int x=0; x<gameSideLength; x++)
            for (int y=0; y<gameSideLength; y++)
            	setChip(x, y, 0);
       }            
                                                                
    /**
     * Set chip at a cell
     * @param     x        column
     * @param     y        row
     * @param     color    color of chip
     */
    public void setChip(int x, int y, int color)
        {
        // No bounds check; a coordinate outside 0..side-1 throws ArrayIndexOutOfBoundsException.
        m_board[x][y] = color;
        }

    public int getChip(int x, int y)
        {
        return m_board[x][y];
        }
              
    
    /**
     * Player performed a move
     * @param     userId         id of player
     * @param     position       position of the move
     *      
     */
    public void movePerformed(long userId, XoPosition position)
        {
        // Moves by the local user are skipped here because performMove has already applied them.
        if (remoteUser.getId() != userId)
        		{
        		// Turns the previous opponent cell back to its plain sign before the new move is
        		// stored and highlighted, so only the newest opponent move stays highlighted.
        		removeLastMoveHighlight();
        		
        		setLastMove(position);

						setChip(new Integer(position.getX()), new Integer(position.getY()), XoConstants.getHighlightSign(position.getSign()));
						
				    // The first call only tests for a line; the second call, with draw set, marks
				    // it, and runs only when the test succeeded.
				    if (isAtLine(position, ((XoConvention)convention).getWinningSequenceLength(), false))
						  isAtLine(position, ((XoConvention)convention).getWinningSequenceLength(), true);

            synchronizeBoard();
       		  gameTable.revalidate();
					gameTable.repaint();
        		}
        }

    public void setLastMove(XoPosition pPosition)
    		{
    		lastOpponentMove = pPosition;
    		}
		
    private void removeLastMoveHighlight()
    		{
    		if (lastOpponentMove != null)
    			setChip(lastOpponentMove.getX(), lastOpponentMove.getY(), lastOpponentMove.getSign());
    		}
		
    /**
     * Wrap table matrix to visual component
     */
    public void synchronizeBoard()
        {
			int gameSideLength = ((XoConvention)convention).getGameSideLength();

					for(int x=0; x<gameSideLength; x++) {
		          for(int y=0; y<gameSideLength; y++) {
					    	 int color = getChip(x,y);
					           
								 	 // The matrix is transposed for the view: board[x][y] goes to
								 	 // row y, column x of the visual grid.
								 	 gameTable.setValueAt(new Integer(color), y, x);
							}
			}
        
		  revalidate();
	    repaint();

        }


    /**
     * Sets finish report
     * @param     score      score
     * @param     tourId     id of tournament
     */
    public void finishParty(XoScoreSnapshot score, int tourId)
			{
				// cancels all timers
				resetAllTimers();
			
		    // The report is in supervisor mode when the local PlayerInterface is a Supervisor.
		    finishWindow = new XoFinishReportWindow(getGameId(), remoteUser, getPlayer() instanceof Supervisor, tourId, score, false, this);
				finishWindow.setVisible(true);
			
		    if (getPlayer() instanceof Player)
		    		{
		        }			
			}


    /**
     * Resets all timers.
     */
    public void resetAllTimers()
			{
				Iterator it;
				
				it = getOpponents().getOpponentHashtable().keySet().iterator();
				
				while (it.hasNext()) {
						Long userId = (Long)it.next();

						// The limit is in minutes and is converted to milliseconds; for example, 5
						// minutes becomes 5 * 60 * 1000 = 300000.
						suspendPlayersClock(userId, ((XoConvention)convention).getPartyTimeLimit() * 60 * 1000);
				}
				
				// The local clock is suspended only when the local side is a Player; a keyset
				// entry without a matching BoardOpponent is ignored by suspendPlayersClock.
				if (getPlayer() instanceof Player)
				    suspendPlayersClock(remoteUser.getId(), ((XoConvention)convention).getPartyTimeLimit() * 60 * 1000);
			}
			
    /**
     * Send move
     * @param     position       position of the move
     * 
     */
    public void performMove(XoPosition position)
			{
			    // Stops user additions before the move is applied.
			    getPlayer().setUserAdd(false);
			    
			    // The local move is written with its plain sign; only opponent moves get the
			    // highlight sign.
			    setChip(position.getX(), position.getY(), position.getSign());
			    
			    
			    if (isAtLine(position, ((XoConvention)convention).getWinningSequenceLength(), false))
			    		isAtLine(position, ((XoConvention)convention).getWinningSequenceLength(), true);

						synchronizeBoard();
					  gameTable.revalidate();
						gameTable.repaint();
						
					// The board is updated before sending; if sending throws, the stack trace is
					// printed and the move stays on the local board.
					try {
					    remoteUser.send(XoUtils.performMoveMessage(getGameId(), remoteUser.getId(), position));
				  }	catch	(Exception e) {
							e.printStackTrace();
				}
				
			}

    /**
     * Remove components which exists at join to party stage.
     */
    public void removeStartStateComponents()
			{
				// Removes the dice panel added at the start of processPlayersRelocation.
				tableLevel.remove(throwZaarPanel);
			}


    /**
     * Show relocated players
     * @param     sortedUsers     sorted players
     */
    public void showRelocatedPlayers(TreeMap sortedUsers)
			{
				// show players
				getOpponents().showPlayers(sortedUsers.values().iterator(), getPlayer());
			}


    /**
     * Clear additions.
     */
    public void clearAddings()
			{
				getPlayer().setUserAdd(false);
				getOpponents().clearUserAdd();
			}

    /**
     * Checks whether the segment between two cells holds at least count
     * consecutive chips of the given sign; if draw is set, such chips are
     * marked as filled.
     */
    private boolean isLine(int x1, int y1, int x2, int y2, int sign, int count, boolean draw)
        {
    		// The segment's orientation is read from its endpoints: same x means a column, same y
    		// means a row, and x and y rising together means the main diagonal; anything else with
    		// both differing is the anti-diagonal.
    		if (x1 == x2)
    			{
    			// Holds the cells of the current run with their filled sign, so they can be
    			// written once the run reaches count.
    			Vector chipsToDraw = new Vector();
    			
    			int from = Math.min(y1, y2);
    			int to = Math.max(y1, y2);
    			int realChipsCount = 0;
    			
    			for(int i = from; i <= to; i++)
    				{
    				// Cells off the board are skipped without resetting the run; only an on-board
    				// cell of another code resets it.
    				if (i >= 0 && i <= ((XoConvention)convention).getGameSideLength() - 1)
    					{
    					// A cell counts when it holds the sign or that sign's highlight form, so
    					// the newest opponent move still counts toward a line.
    					if ((getChip(x1, i) == sign || getChip(x1, i) == XoConstants.getHighlightSign(sign)))
    						{
    						if (draw)
    							{
    							chipsToDraw.add(new XoPosition(x1, i, XoConstants.getFilledSign(sign)));
    							
    				    	realChipsCount++;
    				    	
    				    	// With draw set, chipsToDraw holds exactly the current run, so exactly
    				    	// count cells are marked, and in a longer run these are the first
    				    	// count cells in scan order.
    				    	if (realChipsCount >= count)
    				    		{
    				    		for (int j = 0; j < chipsToDraw.size(); j++)
        							{
        							XoPosition pos = (XoPosition)chipsToDraw.get(j);
        							
        							setChip(pos.getX(), pos.getY(), pos.getSign());
        							}
    				    		
    				    		return true;
    				    		}
    							}
    						else	{
    				    	// Without draw, the scan stops as soon as count cells in a row match.
    				    	// For example, with count 3 and matches at y 3, 4 and 5, the run goes
    				    	// 1, 2, 3 and returns true at y 5.
    				    	realChipsCount++;
    				    	
    				    	if (realChipsCount >= count)
    				        	return true;
    						}
    							
    				      }
    				    else	{
    				    	// A break in the run drops both the count and the cells waiting to be
    				    	// marked.
    				    	realChipsCount = 0;
    				    	
    				    	chipsToDraw.clear();
    				    	}
    				  }
    				}
    				
    			if (realChipsCount >= count)
    				{
    				if (draw)
    					{
    					for (int j = 0; j < chipsToDraw.size(); j++)
    						{
    						XoPosition pos = (XoPosition)chipsToDraw.get(j);
    						
    						setChip(pos.getX(), pos.getY(), pos.getSign());
    						}
    					}
    				
    				return true;
    				}
    			}
    			
    		else if (y1 == y2)
    			{
    			Vector chipsToDraw = new Vector();
    			
    			// Rows scan x from the smaller to the larger end, whichever endpoint was given
    			// first.
    			int from = Math.min(x1, x2);
    			int to = Math.max(x1, x2);
    			int realChipsCount = 0;
    			
    			for(int i = from; i <= to; i++)
    				{
    				if (i >= 0 && i <= ((XoConvention)convention).getGameSideLength() - 1)
    					{
    					if ((getChip(i, y1) == sign || getChip(i, y1) == XoConstants.getHighlightSign(sign)))
    						{
    						if (draw)
    							{
    							chipsToDraw.add(new XoPosition(i, y1, XoConstants.getFilledSign(sign)));
    							
        					realChipsCount++;
    							
        					if (realChipsCount >= count)
        				  	{
    				    	 for (int j = 0; j < chipsToDraw.size(); j++)
        							{
        							XoPosition pos = (XoPosition)chipsToDraw.get(j);
        							
        							setChip(pos.getX(), pos.getY(), pos.getSign());
        							}
        							
    				    	 return true;
        						}
    							}
    						else	{
        					realChipsCount++;
    							
        					if (realChipsCount >= count)
        				  	return true;
        						}
    							
    				      }
    				    else	{
    				    	realChipsCount = 0;
    				    	
    				    	chipsToDraw.clear();
    				    	}
    				  }
    				}
    				
    			if (realChipsCount >= count)
    				{
    				if (draw)
    					for (int j = 0; j < chipsToDraw.size(); j++)
    						{
    						XoPosition pos = (XoPosition)chipsToDraw.get(j);
    						
    						setChip(pos.getX(), pos.getY(), pos.getSign());
    						}
    				
    				return true;
    				}
    			}
    			
  		else if (x1 > x2 && y1 > y2 || x1 < x2 && y1 < y2)
    			{
    			Vector chipsToDraw = new Vector();
    			
    			int realChipsCount = 0;
    			
    			// On the main diagonal, x starts at the smaller x and rises by one with each y
    			// step.
    			int fromX = Math.min(x1, x2);
    			
    			int fromY = Math.min(y1, y2);
    			int toY = Math.max(y1, y2);

    			for(int i = fromY; i <= toY; i++)
    				{
    				// Both the y value and the moving x value must be on the board, because
    				// isAtLine passes diagonal ends without clamping.
    				if (i >= 0 && i <= ((XoConvention)convention).getGameSideLength() - 1 && (fromX >= 0 && fromX <= ((XoConvention)convention).getGameSideLength() - 1))
    					{
    					if ((getChip(fromX, i) == sign || getChip(fromX, i) == XoConstants.getHighlightSign(sign)))
    						{
    						if (draw)
    							{
    							chipsToDraw.add(new XoPosition(fromX, i, XoConstants.getFilledSign(sign)));
    							
        					realChipsCount++;
    							
        					if (realChipsCount >= count)
        						{
    				    	  for (int j = 0; j < chipsToDraw.size(); j++)
        							{
        							XoPosition pos = (XoPosition)chipsToDraw.get(j);
        							
        							setChip(pos.getX(), pos.getY(), pos.getSign());
        							}
        							
        							return true;
        						}
    							}
    						else	{
        					realChipsCount++;
    							
        					if (realChipsCount >= count)
        						return true;
        						}
    							
    				      }
    				    else	{
    				    	realChipsCount = 0;
    				    	
    				    	chipsToDraw.clear();
    				    	}
    				  }
    				  
    				// x moves with y on every step, including skipped off-board cells, so the scan
    				// stays on the diagonal.
    				fromX++;
    				}
    				
    			if (realChipsCount >= count)
    				{
    				if (draw)
    					for (int j = 0; j < chipsToDraw.size(); j++)
    						{
    						XoPosition pos = (XoPosition)chipsToDraw.get(j);
    						
    						setChip(pos.getX(), pos.getY(), pos.getSign());
    						}
    				
    				return true;
    				}
    			}
    			
  		else if (x1 > x2 && y1 < y2 || x1 < x2 && y1 > y2)
    			{
    			Vector chipsToDraw = new Vector();
    			
    			int realChipsCount = 0;
    			
    			// On the anti-diagonal, x starts at the larger x and falls by one as y rises.
    			int toX = Math.max(x1, x2);
    			
    			int fromY = Math.min(y1, y2);
    			int toY = Math.max(y1, y2);

    			for(int i = fromY; i <= toY; i++)
    				{
    				if (i >= 0 && i <= ((XoConvention)convention).getGameSideLength() - 1 && (toX >= 0 && toX <= ((XoConvention)convention).getGameSideLength() - 1))
    					{
    					if ((getChip(toX, i) == sign || getChip(toX, i) == XoConstants.getHighlightSign(sign)))
    						{
    						if (draw)
    							{
    							chipsToDraw.add(new XoPosition(toX, i, XoConstants.getFilledSign(sign)));
    							
        					realChipsCount++;
    							
        					if (realChipsCount >= count)
        						{
    				    	  for (int j = 0; j < chipsToDraw.size(); j++)
        							{
        							XoPosition pos = (XoPosition)chipsToDraw.get(j);
        							
        							setChip(pos.getX(), pos.getY(), pos.getSign());
        							}
        							
        							return true;
        						}
    							}
    						else	{
        					realChipsCount++;
    							
        					if (realChipsCount >= count)
        						return true;
        						}
    							
    				      }
    				    else	{
    				    	realChipsCount = 0;
    				    	
    				    	chipsToDraw.clear();
    				    	}
    				  }
    				  
    				// x falls with every y step, including skipped cells, so the scan stays on the
    				// anti-diagonal.
    				toX--;
    				}
    				
    			if (realChipsCount >= count)
    				{
    				if (draw)
    					for (int j = 0; j < chipsToDraw.size(); j++)
    						{
    						XoPosition pos = (XoPosition)chipsToDraw.get(j);
    						
    						setChip(pos.getX(), pos.getY(), pos.getSign());
    						}
    				
    				return true;
    				}
    			}
    			
    		return false;
    		}

    /**
     * Checks whether the given position is part of a winning line in any
     * direction; if draw is set, the found lines are marked.
     */
    public boolean isAtLine(XoPosition pPosition, int count, boolean draw)
    		{
    		// The column range is clamped to the board, count-1 cells each side of the move. For
    		// example, with side 10, count 5 and y 2: from 6, to max(-2, 0) = 0, so y 0..6 is
    		// scanned.
    		int fromY = Math.min(pPosition.getY() + (count - 1), ((XoConvention)convention).getGameSideLength() - 1);
    		int toY = Math.max(pPosition.getY() - (count - 1), 0);
    		    		
    		boolean vertical = isLine(pPosition.getX(), fromY, pPosition.getX(), toY, pPosition.getSign(), count, draw);
    		
    		// The row range is clamped to the board in the same way as the column range.
    		int fromX = Math.min(pPosition.getX() + (count - 1), ((XoConvention)convention).getGameSideLength() - 1);
    		int toX = Math.max(pPosition.getX() - (count - 1), 0);
    		
    		// Diagonal ends are not clamped; isLine skips off-board cells one at a time. For
    		// example, a move at (2,2) with count 5 gives ends 6 and -2 on each axis.
    		int fromFullY = pPosition.getY() + (count - 1);
    		int toFullY = pPosition.getY() - (count - 1);
    		
    		int fromFullX = pPosition.getX() + (count - 1);
    		int toFullX = pPosition.getX() - (count - 1);
    		
    		boolean horizontal = isLine(fromX, pPosition.getY(), toX, pPosition.getY(), pPosition.getSign(), count, draw);
    		// With ends (6,6) and (-2,-2) the direct diagonal runs through (2,2). The inverted
    		// call passes (6,-2) and (-2,6): x falls as y rises, and at y 2 x is 6-4 = 2, so it
    		// also passes through the move.
    		boolean diagonalDirect = isLine(fromFullX, fromFullY, toFullX, toFullY, pPosition.getSign(), count, draw);
    		boolean diagonalInverted = isLine(fromFullX, toFullY, toFullX, fromFullY, pPosition.getSign(), count, draw);
    		
    		// All four directions are computed before the OR, so with draw set every direction
    		// that holds a line is marked, not just the first one found.
    		return vertical || horizontal || diagonalDirect || diagonalInverted;
    		}
  	
    /**
     * Clear dices at table
     */
    public void clearDicesFromTable()
		  {
		    // Replaced with an empty array, matching the empty state set at construction.
		    dicesOnTable = new YahtzeeZaar[0];
		    
		    if (getPlayer() instanceof XoPlayer)
		        ((XoPlayer)getPlayer()).getSavedZaarPanel().clearPanel();

		    Iterator it = getOpponents().getOpponentHashtable().values().iterator();
		    
		    while (it.hasNext()) {
		        XoOpponent opp = (XoOpponent)it.next();
		        
		        // Opponents without a saved-dice panel are skipped; the cast assumes every entry
		        // is an XoOpponent.
		        if (opp.getSavedZaarPanel() != null)
		            opp.getSavedZaarPanel().clearPanel();
		    }
		  }
		  
    /**
     * Performs actions when game table should be removed
     * @param     mainWindow
     */
  	public void removeGameTable (GameMainWindow mainWindow)
  			{
  		  // Records whether each window was visible before hiding it, so that state is kept across
  		  // the removal.
  		  conventionWindow.setWasHidden(conventionWindow.isVisible());
  		  conventionWindow.setVisible(false);
  			
  			infoWindow.setWasHidden(infoWindow.isVisible());
  			infoWindow.setVisible(false);
  			
  			// Superclass cleanup runs before the player's own removeGameTable.
  			super.removeGameTable(mainWindow);
  			player.removeGameTable(mainWindow);
  			}

      
    /**
     * Sets a value of a player's clock
     * @param     userId           id of user
     * @param     time             time in milliseconds
     */
    public void setPlayersClock(long userId, int time)
        {
        // The local id goes to the XoPlayer clock; any other id is looked up among board opponents
        // and silently ignored if none is found.
        if (remoteUser.getId() == userId)
        	((XoPlayer)getPlayer()).setClocks(time);
        else
        {
        BoardOpponent opp = ((BoardOpponents)getOpponents()).findPlayer(userId);
        
        if (opp != null)
                opp.setClocks(time);
        }
        }
        
    /**
     * Suspends a player's clock
     * @param     userId           id of user
     * @param     time             time in milliseconds
     */
    public void suspendPlayersClock(long userId, int time)
        {
        // Mirrors setPlayersClock, but suspends the clock with the given time instead of setting
        // it.
        if (remoteUser.getId() == userId) 
        	((XoPlayer)getPlayer()).setSuspendClocks(time);
        else
        {
        BoardOpponent opp = ((BoardOpponents)getOpponents()).findPlayer(userId);
        
        if (opp != null)
                opp.setSuspendClocks(time);
        }
        }
        
        
    /**
     * Blocks a table.
     * @param     isTableLocked            true -- table is locked
     *                                    false -- table isn't locked
     */
    public void setBlocking(boolean isTableLocked)
			{
				this.isTableBlocked = isTableLocked;
				
				if (isTableLocked)
						{
						// Only an XoPlayer has these offer buttons; for other player kinds only
						// the flag changes.
						if (this.player instanceof XoPlayer)
								{
								((XoPlayer)this.player).buttonPanel.offerDrawButton.setVisible(false);
								((XoPlayer)this.player).buttonPanel.offerGiveUpButton.setVisible(false);
			    			}
			    		}
			    else	{
			    				if (this.player instanceof XoPlayer)
									{
									((XoPlayer)this.player).buttonPanel.offerDrawButton.setVisible(true);
									((XoPlayer)this.player).buttonPanel.offerGiveUpButton.setVisible(true);
			    				}
			    			}
			}

    /**
     * Returns true if the table is blocked
     */
    public boolean isTableBlocked()
			{
				return isTableBlocked;
			}
 
  public int getFigureSign() {
    return figureSign;
  }

  public void setFigureSign(int pFigureSign) {
    figureSign = pFigureSign;
  }
  
  public void setBoard(int pBoard[][])
    {
    // Stores the caller's array itself, so later setChip calls write into it; it should be side by
    // side to match the loops in synchronizeBoard and clearGameField.
    m_board = pBoard;
    }

}
