/*
 * Keeps the panels of the other players at a card table, keyed by user id, and lays them out
 * around the table. Each opponent's absolute seat becomes a seat relative to the local player,
 * then an index into locationConstraints through a location array for the current player count,
 * and that constraint string is passed to gameTable.tableLevel.add. Supervisors and gusarik games
 * follow their own placement rules. showPlayers does the full relayout: it detaches every panel
 * and re-adds each one from the playerInfo map, and removePlayer rebuilds through it. In gusarik
 * games it also asks the server to restack the trick cards.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableDataVisual;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.PrefGame;

import java.awt.Point;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLayeredPane;

public class Opponents { 
	 
	/**
	 * Each array maps a seat relative to the local player (0 is the seat right after it) to an
	 * index into locationConstraints, for the player count in its name. It holds one entry per
	 * other player, so twoLocations has one entry and sixLocations has five.
	 * Player.getPlayerLocations hands these out by player count.
	 */
	public static int[] twoLocations={ 1 };
	static int[] threeLocations={ 0 , 2 };
    static int[] fourLocations={ 3 , 1 , 4 };	
    static int[] fiveLocations={ 3 , 0 , 2 , 4 };
    static int[] sixLocations={ 3 , 0 , 1 , 2 , 4 };
    /**
     * Gusarik places for a non-supervisor, indexed by relative seat 0 or 1. bolvanSprava serves a
     * bolvan at seat 0 (giving 3) and a non-bolvan at seat 1 (giving 1). bolvanSleva serves a
     * bolvan at seat 1 (giving 4) and a non-bolvan at seat 0 (giving 1).
     */
    static int[] bolvanSprava={3,1};
    static int[] bolvanSleva={1,4};	
    
    /**
     * Supervisor layouts carry one extra entry, 5, because a supervisor sees every player,
     * including the seat a playing client keeps for itself. showAtPosition indexes them after
     * shifting by getSdvig.
     */
    public static int[] supervisorTwoLocations={  1,5 };
	static int[] supervisorThreeLocations={  0 , 2 , 5};
    static int[] supervisorFourLocations={  3 , 1 , 4 , 5 };	
    static int[] supervisorFiveLocations={  3 , 0 , 2 , 4 , 5 };
    static int[] supervisorSixLocations={ 3 , 0 , 1 , 2 , 4 , 5 }; 
	
	/**
	 * Layout constraint strings for the six places a panel can take. They are built once from the
	 * table.op*.pos properties when the class loads, and the arrays above index into them.
	 */
	static String[] locationConstraints=new String[ 6 ];
   
    static {  
      // Places 0 and 2 give a top offset plus a left or right offset. Places 1 and 5 give a top or
      // bottom offset with zero offsets on both sides. Places 3 and 4 give only a side offset.
      locationConstraints[ 0 ]="north"+
               PropertyUtils.getIntProperty( "table.op1.pos.y" )+";"+
               "west"+PropertyUtils.getIntProperty( "table.op1.pos.x" )+";";
      locationConstraints[ 1 ]="north"+
               PropertyUtils.getIntProperty( "table.op2.pos.y" )+";"+
               "west"+0+";"+"east"+0+";";
      locationConstraints[ 2 ]="north"+
               PropertyUtils.getIntProperty( "table.op3.pos.y" )+";"+
               "east"+PropertyUtils.getIntProperty( "table.op3.pos.x" )+";";
      locationConstraints[ 3 ]="west"+PropertyUtils.getIntProperty( "table.op4.pos.x" )+";";
      locationConstraints[ 4 ]="east"+PropertyUtils.getIntProperty( "table.op5.pos.x" )+";";
      locationConstraints[ 5 ]="south"+
               PropertyUtils.getIntProperty( "table.op6.pos.y" )+";"+
               "west"+0+";"+"east"+0+";";
    }
	
	/**
	 * loc is the location array for the current player count and can be replaced later by
	 * updatePlayersNumber.
	 */
	public Opponents( int[] loc , RemoteUser r , Table pGameTable ) {
      gameTable=pGameTable;	
      locations=loc;
      remoteUser=r;
    }
	 
    public int[] getLocations() {
      return locations;
    }
	   
    /**
     * Users not in the map are ignored here, as in setComment and setUserMessage.
     */
    public void setUserReady( long userId , boolean ready ) {
      Opponent info=( Opponent )playerInfo.get( new Long( userId ) );
      if ( info!=null )
         info.setUserReady( ready );
    }
	   
	public Hashtable getOpponentHashtable() { 
	  return playerInfo;
	}
      
	/**
	 * Builds an Opponent through the table and records how the local player watches it. A
	 * Supervisor with a nonzero supervised id gets private supervision of that user. Otherwise it
	 * gets public supervision of the first player listed for the game in the room's table visual.
	 * A user already in the map is removed first, which relays out the rest through showPlayers,
	 * before the new entry takes its place. The local user's own entry is stored but never placed.
	 */
	public void addPlayer( RemoteUser remoteUser , long gameId , CompleteClientGameUser name , boolean b , boolean bolvan , PlayerInterface player ) throws Exception {
      Opponent info=gameTable.createOpponent( remoteUser , gameId , name , b , bolvan );
      long supervised=0;
      if ( player instanceof Supervisor ) {
         if ( ( ( Supervisor )player ).supervised!=0 ) {
            supervised=( ( Supervisor )player ).supervised;
            info.supervisionType=PRIVATE_SUPERVISION;
         }
		else {
         Vector v=( ( RemoteUser )this.remoteUser ).mainWindow.room.roomButtons.getTableVisual( gameId ).getTableData().getPlayers();
		   supervised=( ( CompleteClientGameUser )v.firstElement() ).getUserId();
			info.supervisionType=PUBLIC_SUPERVISION;
		}
         info.supervised=supervised;
         info.supervisor=remoteUser.getId();	  
         info.gameTypeId=gameTable.convention.type.getGameTypeId();   
      }
      else {
		  supervised=0;
		  info.supervisionType=NO_SUPERVISION;
	  }
      info.relocateCardHands();   
      if ( playerInfo.get( new Long( info.getUserId() ) )!=null )
         removePlayer( info.getUserId() , player );
	  playerInfo.put( new Long( info.getUserId() ) , info );
	  if ( name.getUserId()!=remoteUser.getId() ) {
		   // Example: with 4 players and local absolute seat 1, an opponent at seat 0 gets
		   // relative seat (4+0-2)%4 = 2.
		   int pos=getRelativePosition( name.pos , player );
		   showAtPosition( pos , info , PrefConvention.isAnyGusarikGame( gameTable.convention ),player instanceof Supervisor , player );
	  }     
    }
    
 	/**
 	 * Relative seat = (total + pos - (own + 1)) mod total, so 0 is the seat right after the local
 	 * player and the local player's own seat maps to total-1. Example with 3 players and own seat
 	 * 0: seat 1 gives 0, seat 2 gives 1 and seat 0 gives 2. Adding total first keeps the dividend
 	 * non-negative for pos in 0..total-1.
 	 */
 	private int getRelativePosition( int pos , PlayerInterface player ) {
 		return ( getTotalPlayers( player )+pos-( player.getPlayerAbsolutePosition()+1 ) )%getTotalPlayers( player );
 	}
    
	private int getTotalPlayers( PlayerInterface player ) {
		return player.getTotalPlayers();
	}   
    
	/**
	 * The iterator is drained into a vector before any placement. Every listed user other than the
	 * local one must already be in playerInfo, because its entry is looked up and its pos is
	 * overwritten from the list.
	 */
	public void showPlayers( Iterator users , PlayerInterface player ) {
    	// Detaches all panels but keeps the map, so users missing from the list stay stored but
    	// are not shown.
    	removeAll();
        Vector gameUsers=new Vector(); 
        for ( Iterator iterator=users;iterator.hasNext(); )
           gameUsers.add( ( ClientGameUser )iterator.next() );
        for ( int j=0;j<gameUsers.size();j++ ) {
           ClientGameUser gameUser=( ClientGameUser )gameUsers.get( j );
           if ( gameUser.getUserId()!=remoteUser.getId() ) {	   
             Opponent info=( Opponent )playerInfo.get( new Long ( gameUser.getUserId() ) );	
			 info.pos=gameUser.pos;
			 setRelativePosition( gameUser.pos , info , player );
			 showAtPosition( info.numberInTable , info , isGusarik() , player instanceof Supervisor , player );
           }	
           // Also runs for the local user. It only moves a locked card picture when that user has
           // both an Opponent entry and a picture in the card table.
           if ( isGusarik() )
             updateCardsPosition( gameUser.getUserId() );
        } 
        // The restack request is sent once, after all panels are placed, and any send failure is
        // dropped.
        if ( isGusarik() ) {
          try {	
             remoteUser.send( updateAllLayers( gameTable.getGameId() ) );
          }	catch ( Exception e ) { }  
        }
    }
    
	/**
	 * Moves a user's locked card picture to the card spot that matches the place its panel got.
	 * Nothing happens unless both the Opponent and the picture exist.
	 */
	private void updateCardsPosition( long userId ) {
		Opponent opponent=( ( Opponent )playerInfo.get( new Long( userId ) ) );
    	if ( opponent!=null ) {
        	HashMap pictures=( ( CardTable )gameTable ).getLockedCardPictures();	
            if ( pictures.containsKey( new Long( userId ) ) ) {
				LockedCardPicture picture=( ( PlayerCardsLayers )pictures.get( new Long( userId ) ) ).getLockedCardPicture();	 
				int index=-1;
				// map the opponent's card location to an index of the four-player card locations
				switch ( opponent.nonStandartCardLocation ) {
					// Both -1 and 5 land on index 3. Any place not listed, such as 0 or 2, leaves
					// the picture where it is.
					case -1 :
			          index=3;
			          break;
					case 1 :
			          index=1;
			          break;
					case 3 :
			          index=0;
			          break;
					case 4 :
			          index=2;
			          break;   
					case 5 :
			          index=3;
			          break;   
					default :
			          return;
				}
				if (index!=-1 ) {
				  PrefTable table=( ( PrefTable )gameTable );
				  // The four-player entry of PrefTable.cardLocations picks which element of
				  // tableCardLocations holds the target point. For example, place 3 gives index 0,
				  // the first entry of that array.
				  picture.setLocation( ( Point )table.tableCardLocations.elementAt( ( ( int[] )PrefTable.cardLocations.get( new Integer( 4 ) ) )[ index ] ) );
				  JLayeredPane dropArea=table.getDropArea();
				  // Revalidate and repaint so the moved picture shows at once.
				  dropArea.revalidate();	
				  dropArea.repaint();	
				}
			}
		}
    }	

    /**
     * Runs on the server. For a PrefGame it replies to the sender with the game's current table
     * tricks, or with an empty vector when there are none. Any other game type gets no reply.
     */
    private static ServerMessage updateAllLayers( long gameId ) {
       return new GameServerMessage() {
          public void process( Server server , ConnectionWithClient connection ) throws Exception {
	 		AbstractGame game=server.getGame( gameId );
	 		if ( game instanceof PrefGame ) {
	 			PrefGame prefGame=( ( PrefGame )game );
	 			Vector tricks=( prefGame.getTableTricks().size()!=0 )?prefGame.getTableTricks():new Vector();
	 			connection.user.send( transmitTricks( gameId , tricks ) );
	 			return;	
	 		}
          }
          public long getGameId() {
             return gameId;
          }
       };	
	}	

    /**
     * Runs on the client and restacks the locked card pictures in the drop area so they follow the
     * trick order.
     */
    private static ClientMessage transmitTricks( long gameId , Vector tricks ) {
	  return new ClientMessage() {
		public void process( RemoteUser remoteUser ) throws Exception {
          PrefTable table=( PrefTable )remoteUser.getTable( gameId );
          if ( tricks.size()!=0 ) {
	         JLayeredPane dropArea=table.getDropArea();
	         Vector pictures=new Vector();
	         for ( int i=0;i<dropArea.getComponents().length;i++ )
	            if ( dropArea.getComponent( i ) instanceof LockedCardPicture )
	               pictures.add( dropArea.getComponent( i ) );
	         // Restacking only happens when the counts match and every picture's card is among the
	         // tricks. Any mismatch leaves all layers as they are.
	         if ( pictures.size()!=0 && pictures.size()==tricks.size() ) {
	            for ( int i=0;i<pictures.size();i++ )
	               if ( !tricks.contains( ( ( LockedCardPicture )pictures.get( i ) ).card ) )
	                  return;
	            for ( int i=0;i<pictures.size();i++ ) {
	               // The layer is the card's position in the trick list plus one, so with 3 tricks
	               // the first card goes on layer 1 and the last on layer 3.
	               int	layer=tricks.indexOf( ( ( LockedCardPicture )pictures.get( i ) ).card )+1;
	               dropArea.setLayer( ( LockedCardPicture )pictures.get( i ) , layer );
	            }
	            // The next card then starts above all of them, at layer 4 in that example.
	            table.setLastCardLayer( tricks.size()+1 );
                dropArea.revalidate();	
                dropArea.repaint();	
              }
	       }
	    }
	  };
    }  
	
	public boolean isGusarik() {
      return PrefConvention.isAnyGusarikGame( gameTable.convention );	
    } 
    
	/**
	 * Removing the local user is ignored. After the panel is detached, the remaining opponents are
	 * rebuilt as ClientGameUser values from their stored pos and passed to showPlayers for a full
	 * relayout.
	 */
	public void removePlayer( long userId , PlayerInterface player ) {
       if ( remoteUser.getId()==userId )
          return;
       Opponent info=( Opponent )playerInfo.remove( new Long( userId ) );	
       if ( info!=null )	
          gameTable.tableLevel.remove( info );
           
       Vector v=new Vector();
	   for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent anotherInfo=( Opponent )e.nextElement( ); 
         v.add( new ClientGameUser(anotherInfo.getUserId() , anotherInfo.getOppName() , anotherInfo.pos , true , true ) );
       }
       showPlayers( v.iterator() , player );
    }
   
	/**
	 * Only detaches panels from tableLevel; the playerInfo entries stay.
	 */
	public void removeAll() {
	 for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
        Opponent info=( Opponent )e.nextElement( );	
        gameTable.tableLevel.remove( info );
     }
	}  
	  
    public void setComment( String comment , long userId ){
       Opponent info=( Opponent )playerInfo.get( new Long( userId ) );
       if ( info!=null )
          info.getComments().setComment( comment );
    }
	
	/**
	 * Values of Opponent.supervisionType; getSdvig reads them to pick the layout shift.
	 */
	public static final int NO_SUPERVISION=0;
	public static final int PRIVATE_SUPERVISION=1;
	public static final int PUBLIC_SUPERVISION=2;
	
    /**
     * Picks a layout constraint for a panel at relative seat index, adds the panel to tableLevel
     * and records the seat in numberInTable. A supervisor outside gusarik and outside game types
     * 13 to 16 uses the supervisor arrays. Gusarik games use fixed places tied to bolvan and
     * dealer. Every other case uses locations[index].
     */
    private void showAtPosition( int index , Opponent opp , boolean gusarik , boolean supervisor , PlayerInterface player ) {
      String cons=null;
      if ( !gusarik && supervisor && ( gameTable.convention.type.getGameTypeId()<13 || gameTable.convention.type.getGameTypeId()>16 ) ) {
        int[] location=null;
        // Only 2 to 6 players have a supervisor layout; any other count leaves location null and
        // fails on the next line.
        switch ( getTotalPlayers( player ) ) {
          case 2 :
            location=supervisorTwoLocations;
            break;
          case 3 :
            location=supervisorThreeLocations;
            break;
          case 4 :
            location=supervisorFourLocations;
            break;
          case 5 :
            location=supervisorFiveLocations;
            break;
          case 6 :
            location=supervisorSixLocations;
            break;
        }
        // Shifts the seat by getSdvig. Example with 3 players and layout {0,2,5}: seat 1 under
        // public supervision (shift 0) stays 1, which is place 2. Under private supervision of
        // table player 2 it becomes (1+3-2)%3 = 2, which is place 5. A shift of -1 moves every
        // seat one forward.
        index=( index+location.length-getSdvig( opp ) )%location.length;
        cons=Opponents.locationConstraints[ location[ index ] ];
		 gameTable.tableLevel.add ( opp , cons );
		 opp.numberInTable=index;
		 // relocatePanels takes the entry of the regular locations array at the shifted index, not
		 // the entry of the supervisor layout.
		 opp.relocatePanels( locations[ index ] );
		 return;
      }
      int position=-1; 
      if ( gusarik ) {  
         if ( !supervisor ) {       
            // A non-bolvan at seat 0 or 1 goes to place 1. A bolvan goes to 3 at seat 0 and to 4
            // at seat 1. Other seats fall back to 4 for a bolvan and 1 for anyone else.
            if ( opp.isBolvan() && index==0 )
             position=bolvanSprava[ index ];
            if ( ( !opp.isBolvan() ) && index==1 )
             position=bolvanSprava[ index ]; 
            if ( opp.isBolvan() && index==1 )
             position=bolvanSleva[ index ]; 
            if ( ( !opp.isBolvan() ) && index==0 )
             position=bolvanSleva[ index ];
            if ( position==-1 )
             position=( opp.isBolvan() )?4:1; 
            // Once a dealer is known it overrides the bolvan's place: 3 when the local user is the
            // dealer, 4 otherwise.
            if ( remoteUser.getDealerId()!=0 && opp.isBolvan() ) {
               long dealerId=remoteUser.getDealerId();
               position=( dealerId==remoteUser.getId() )?3:4;     
            }  
            // Stored so that updateCardsPosition can move the card picture to the matching spot.
            opp.nonStandartCardLocation=position;
            cons=Opponents.locationConstraints[ position ];       
         }   
         if ( supervisor ) {
            // The first two players listed for the game are treated as the bottom and top seats.
            // If the table visual is missing, cons stays null and the panel is added with it.
            TableDataVisual tdv=( ( RemoteUser )remoteUser ).mainWindow.room.roomButtons.getTableVisual( gameTable.getGameId() );
            if ( tdv!=null ) {
               Vector playersAtTable=tdv.getTableData().getPlayers();
               long down=( ( CompleteClientGameUser )playersAtTable.get( 0 ) ).getUserId();
               long up=( ( CompleteClientGameUser )playersAtTable.get( 1 ) ).getUserId();
               if ( opp.isBolvan() && index==0 )
                  position=3;
               if ( opp.isBolvan() && index==2 )
                  position=4;        
               // These identity checks come after the bolvan checks, so the bottom or top player
               // wins over a bolvan seat rule. Anyone unmatched defaults to 5.
               if ( opp.getUserId()==down )
                  position=5; 
               if ( opp.getUserId()==up )
                  position=1;	
               if ( position==-1 )
                  position=5;
               // When the supervised user is not the bottom player, the view is flipped: 1 and 5
               // swap, and 3 and 4 swap.
               if ( down==opp.supervised ) {
			      opp.nonStandartCardLocation=position;
                  cons=Opponents.locationConstraints[ position ]; 
               }      
               else {  
                  // mirror the location when the supervised player is not the one at the bottom
                  int newPosition=-1;
                  switch ( position ) {
                    case 1 :
	                   newPosition=5;
	                   break;
                    case 3 :
                       newPosition=4;
                       break;
                    case 4 :
                       newPosition=3;
                       break;
                    case 5 :
                       newPosition=1;
                       break;
                  }   
			   opp.nonStandartCardLocation=newPosition;
               cons=Opponents.locationConstraints[ newPosition ];   
               }
            }
         }
      }
      else 
	   cons=Opponents.locationConstraints[ locations[ index ] ];
      // Shared by the gusarik and plain cases. Here numberInTable keeps the unshifted seat.
      gameTable.tableLevel.add ( opp , cons );
	  opp.numberInTable=index;
      // relocatePanels is skipped for a negative seat.
      if ( index>=0 )
	     opp.relocatePanels( locations[ index ] );
    }
    
	/**
	 * Shift applied to supervisor layouts. It is 0 for public supervision and, for private
	 * supervision, the table-list index of the supervised user. It is -1 otherwise, or when that
	 * user is not listed.
	 */
	private int getSdvig( Opponent opponent ) {
       if ( opponent.supervisionType==PUBLIC_SUPERVISION )
          return 0;
       if ( opponent.supervisionType==PRIVATE_SUPERVISION ) {	
          Vector v=( ( RemoteUser )remoteUser ).mainWindow.room.roomButtons.getTableVisual( gameTable.getGameId() ).getTableData().getPlayers();
          for ( int i=0;i<v.size();i++ ) {
          	if ( ( ( CompleteClientGameUser )v.get( i ) ).getUserId()==opponent.supervised )
                return i;
          }	    	
       }
       return -1;
    }
     
    /**
     * Only records the relative seat; showAtPosition is what moves the panel.
     */
    public void setRelativePosition( int pos , Opponent opp , PlayerInterface player ) {
    	int relativePos=getRelativePosition( pos , player );
    	opp.numberInTable=relativePos;
    }
    
	public void removeKickButtons() {
	   for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent anotherInfo=( Opponent )e.nextElement( );	
         anotherInfo.removeKickButton( );
       }
	}
	
	public void showKickButtons() {
	   for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent anotherInfo=( Opponent )e.nextElement( );	
         anotherInfo.showKickButton( );
       }
	}
	
	public void removeSubsButtons() {
	   for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent anotherInfo=( Opponent )e.nextElement( );	
         anotherInfo.removeSubsButton( );
       }
	}
	
	/**
	 * Expects userId to be in the map, as removeSubsButton does too.
	 */
	public void showSubsButton( long userId ) {
	   ( ( Opponent )playerInfo.get( new Long( userId ) ) ).showSubsButton( );
	}
	
	public void removeSubsButton( long userId ) {
       ( ( Opponent )playerInfo.get( new Long( userId ) ) ).removeSubsButton( ) ;
	}
	
	public void setUserMessage( long userId , String mess ) {
       Opponent info=( Opponent )playerInfo.get( new Long( userId ) );
       if ( info!=null )
          info.setUserMessage( mess );
	}
	
	/**
	 * Returns an empty string for users not in the map.
	 */
	public String getUserMessage( long userId ) {
        Opponent info=( Opponent )playerInfo.get( new Long( userId ) );	 
        if ( info!=null )
           return info.getUserMessage( );
        return "";
	}	 
	
	/**
	 * Swaps in the layout for num players. Panels already placed keep their place until the next
	 * showPlayers.
	 */
	public void updatePlayersNumber( CardPlayerInterface player , int num ) {
       locations=player.getPlayerLocations( num );		
	}
      
    /**
     * Exclusive: the matching user gets adding and every other opponent gets the opposite, so
     * passing true marks only that user.
     */
    public void setUserAdd( long userId , boolean adding ) {
      for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent info=( Opponent )e.nextElement();
         if ( info.getUserId()==userId )
            info.setUserAdd( adding );
         else info.setUserAdd( !adding );
      }	 
    }
     
    /**
     * Reads the flag from the opponent's head panel; returns false when the user is not in the
     * map.
     */
    public boolean getUserAdd( long userId ) {    
      for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent info=( Opponent )e.nextElement();
         if ( info.getUserId()==userId )
            return info.getHeadPanel().isAdding();
      }	
      return false; 
    }
    
    /**
     * Unlike setUserAdd, this leaves the other opponents' flags as they are.
     */
    public void setUserAddWithoutUnset( long userId , boolean adding ) {
    	for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
    		Opponent info=( Opponent )e.nextElement();
    		if ( info.getUserId()==userId )
    			info.setUserAdd( adding );
    	}	 
    }
    
    public void clearUserAdd() {
      for ( Enumeration e=playerInfo.elements(); e.hasMoreElements(); ) {
         Opponent info=( Opponent )e.nextElement();
         info.setUserAdd( false );
      }
    }
      
	public Opponent findOpponent( long userId ) {
      return ( Opponent ) playerInfo.get( new Long( userId ) );	
	}
  
    /**
     * Location array for the current player count, indexed by relative seat.
     */
    protected int[] locations=null;	
	protected final RemoteUser remoteUser;
	protected long gameId=-1;
    protected boolean sdvig=false;
    /**
     * Opponent panels keyed by Long user id. It can include the local user's own entry added by
     * addPlayer.
     */
    protected Hashtable playerInfo=new Hashtable();
    protected final Table gameTable;		
}
