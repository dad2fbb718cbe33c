/*
 * Holds the board for one party as an int grid and passes moves and responses to the current
 * XoGameState. setState starts each state as soon as it is installed, so states hand over to the
 * next one in a chain. The party also builds snapshots for players and supervisors that replay the
 * board, the user to move, each player's data and the state's own snapshot onto a client XoTable.
 * Most GameParty methods return null, 0 or do nothing here.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.other.TableData;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.xo.XoTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;
import com.aldetor.server.pref.PuljaSnapshot;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;

import java.util.Vector;

public class XoNormalParty implements XoParty {
  
  protected XoGameState state;
  
  protected XoGame game;
  
  // double array of game board
  private int[][] m_board = null;
    
  /**
   * The board is square with the convention's side length; for a side of 3 it is a 3 by 3 grid,
   * with every cell starting at 0.
   */
  public XoNormalParty(XoGame game) {
    this.game = game;   
    int sideLength = ((XoConvention)game.getConvention()).getGameSideLength();
    m_board = new int[sideLength][sideLength];
  }
  
  public void lead(final Card lead, final Card cover, final GameUser guser, final long userId) throws Exception {
  }

  public void postProcess(final GameState state) throws Exception {
  }

  public GameUser getNextFirst(final GameUser firstLead) throws Exception {
    return null;
  }

  public boolean isFinished() {
    return false;       
  }

  /**
   * The state is stored before start runs, because start may call setState again through
   * game.getParty(). In that case the nested call overwrites the field, so after
   * XoStartPartyState.start returns, the field holds whichever state was set last, for example
   * XoDoMoveState.
   */
  public void setState(final GameState firstState) throws Exception {
    this.state = (XoGameState)firstState;
    this.state.start();
  }

  public GameState getState() {
    return state;
  }
  
  public void trading(final GameUser user, final Order order) throws Exception {
  }

  public void response(final GameUser user, final boolean response) throws Exception {
    state.response(user, response);
  }

  public void slovo(final GameUser user, final int number) throws Exception {
  }

  public Vector getCardsTable() {
    return null;
  }

  public TableData getTableData() {
    return null;
  }

  /**
   * A null first user makes the start state draw seats before choosing who moves first.
   */
  public GameState getFirstState(final Order order, final GameParty party) throws Exception {
    return new XoStartPartyState(this.game, null);
  }

  public PartySupervisionSnapshot getPartySupervisionSnapshot(final GameSupervisor newUser) {
    return createSupervisionSnapshot(new XoPlayersSnapshot(game), m_board, game.getAdding().getUserId(), state.getStateSupervisionSnapshot(newUser));
  }

  /**
   * Both snapshot kinds replay the same steps. synchronizeBoard runs a second time after
   * snap.update, because that update may change a chip through setChip. A supervisor is always
   * blocked.
   */
  private static final PartySupervisionSnapshot createSupervisionSnapshot(final XoPlayersSnapshot snap, final int[][] board, final long adding, final StateSupervisionSnapshot stateSnapshot) {
    return new PartySupervisionSnapshot() {
      public void updateGame(final Table game) throws InterruptedException {
        final XoTable table = (XoTable)game;
        table.setBoard(board);
        table.addGameFieldVisual();
        table.synchronizeBoard();
        table.setBlocking(true);
        table.setUserAdd(adding, true, -1);
        snap.update(table);
        table.synchronizeBoard();
        if (stateSnapshot != null)
          stateSnapshot.updateGame(game);
      }
    };
  }

  public PartySnapshot getPartySnapshot(final GameUser prefGameUser) {
    return createSnapshot(new XoPlayersSnapshot(game), m_board, game.getAdding().getUserId(), state.getStateSnapshot(prefGameUser));
  }

  private static final PartySnapshot createSnapshot(final XoPlayersSnapshot snap, final int[][] board, final long adding, final StateSnapshot stateSnapshot) {
    return new PartySnapshot() {
      public void updateGame(final Table game) throws InterruptedException {
        final XoTable table = (XoTable)game;
        table.setBoard(board);
        table.addGameFieldVisual();
        table.synchronizeBoard();
        // A viewer is blocked unless they are the user to move. If adding is 42 and the viewer's
        // id is 42, blocking is false.
        table.setBlocking(adding != table.remoteUser.getId());
        table.setUserAdd(adding, true, -1);
        snap.update(table);
        table.synchronizeBoard();
        if (stateSnapshot != null)
          stateSnapshot.updateGame(game);
      }
    };
  }
  
  public PuljaSnapshot getPuljaSnapshot(final boolean clearLast) {
    return null;
  }
  
  public int getTradesNumber() {
    return 0;
  }

  public GameUser getPrikupnoju(final GameUser firstLead) {
    return null;
  }

  public int getPlayersNumber() {
    return 0;
  }

  public String getFirstLeadName() {
    return null;
  }

  public Vector getPlayersCanLead() {
    return null;
  }
  
  public void setPartyFinished() {
    
  }
  
 public XoGameUser getAdding() {
    return game.getAdding();
  }
  
  public void performMove(XoGameUser user, XoPosition position) throws Exception {
    state.performMove(user, position); 
  }
    
  public int[][] getBoard() {
    return m_board;
  }
  
  /**
   * Cells are indexed [x][y]; coordinates outside the side length throw
   * ArrayIndexOutOfBoundsException.
   */
  public void setChip(int x, int y, int color) {
    m_board[x][y] = color;
  }
  
  public int getChip(int x, int y) {
    return m_board[x][y];
  }
    
  
}
