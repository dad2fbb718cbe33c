/*
 * Holds the local participant's state at a table: absolute seat, player count, user id, substitute
 * flag, and the head panel that shows its name, messages and adding flag. Opponents reads the seat
 * and count from it to compute relative seats, and getPlayerLocations picks the matching layout
 * array. Many game-event hooks here are empty or minimal, and the head panel's timer end is
 * forwarded to timerFinished.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.CompleteClientGameUser;

public abstract class Player implements PlayerInterface{
	
	protected Player( CompleteClientGameUser pClientGameUser , int total , RemoteUser remoteUser ){
	  this.remoteUser=remoteUser;	
	  pos=pClientGameUser.pos;
	  userId=pClientGameUser.getUserId();
	  this.total=total;
	  // The anonymous subclass forwards the panel's timer end to this player's timerFinished,
	  // which does nothing here.
	  head=new PlayerHeadPanel( pClientGameUser , remoteUser ) {
	    public void timerFinished( ) {
	      Player.this.timerFinished( );			
	    }
	  };
	}
	
    public long getUserId() {
	  return userId;
    }
    
	public void timerFinished() {
	}
	  
    public void setIsTradingState( boolean trading ) {
	  head.reshapeMessageBox( trading );  
    }
    
	public void setIsSubstitute( boolean substitute ) {
       isSubstitute=substitute;	
	}
	
	public boolean getIsSubstitute() {
	  return isSubstitute;	
	}
	
	public PlayerHeadPanel getHeadPanel( ) {
	  return head;
	}
	  
	/**
	 * The text shown is message translated through RS. It is replaced unless the head already
	 * shows something and message equals the translated Ready string, so that string never
	 * overwrites existing text.
	 */
	public void setUserMessage( long userId , String message ) {
	  if ( head.getText().equals( "" ) || !message.equals( RS.getString( "Ready" ) ) )
	    head.setText( RS.getString( message ) );
    }
	  
	/**
	 * Returns the shared static array from Opponents for 2 to 6 players, not a copy, and null for
	 * any other count.
	 */
	public int[] getPlayerLocations( int playersNumber ) {
        int[] ret=null;
        if ( playersNumber==2 )
	      ret=Opponents.twoLocations;
	    else 
	     if ( playersNumber==3 ) 
	       ret=Opponents.threeLocations;
	     else
	      if ( playersNumber==4 ) 
	       ret=Opponents.fourLocations;
	      else
	       if ( playersNumber==5 ) 
	        ret=Opponents.fiveLocations;
	       else
	        if ( playersNumber==6 ) 
	         ret=Opponents.sixLocations;
	       return ret; 
	   }
	     
	public void setUserAdd( boolean adding ) {
      head.setAdding( adding );	    	
	}
	
	public boolean isAdding() {
      return head.isAdding();	
	}
	
	public OpponentStrategy getOpponentStrategy( ) {
	  return new PlayerOpponentStrategy( );	
	}
	
	public void removeGameTable( GameMainWindow mainWindow ) {
	  mainWindow.removeGame();	
	}
	
	public void relocationDone( Table gameTable ) throws Exception {
	}
	
	public void gameStarted( Table gameTable ) {
	  gameTable.removeBeforeGameStartButtons();	
	}
	
    public String getUserMessage( ) {
	  return head.getText();
	}
	
	/**
	 * In money games the Ready button is removed again right after the pre-game buttons are shown.
	 */
	public void gameRestarted( Table gameTable ) {
	  gameTable.showBeforeGameStartButtons();
	  if ( gameTable.convention.isMoneyGame() )
	    gameTable.getButtonPanel().removeReadyButton();  
	}
	
    public void removeCancelReplacement( ) {		
	}            	
    
    public void setReturnToGameButton( ) {		
	}
	
    /**
     * Absolute seat; Opponents.getRelativePosition subtracts it plus one.
     */
    public int getPlayerAbsolutePosition( ) {
	  return pos;	
    }
	  
    public void setPosition( int position ) {
      pos=position;	  
	}
    
    public int getTotalPlayers( ) {
	  return total;
    }
	  
    /**
     * Changes the count used for relative seat math in Opponents from the next call on.
     */
    public void setPlayersNumber( int playersNumber ) {
      total=playersNumber;	  
	}
      
    protected final PlayerHeadPanel head;
    protected final RemoteUser remoteUser;
    private int pos;
    private int total;	
    private final long userId;
    private boolean isSubstitute=false;
}
