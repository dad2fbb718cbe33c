/*
 * Takes a serializable record of each player when it is built: user id, figure type and the last
 * move of the user that game.getNext returns after them. On a client, update applies only the
 * entry whose user id matches the viewing remote user. Moves made after construction are not
 * reflected.
 */
package com.aldetor.server.xo;

import com.aldetor.client.table.xo.XoTable;

import java.io.Serializable;
import java.util.Vector;

public class XoPlayersSnapshot implements Serializable {
   
   private final Vector players;
   
   public XoPlayersSnapshot(final XoGame game) {
     players = new Vector();
       
     for (int i = 0; i < game.getPlayers().size(); i++) {
       XoGameUser user = (XoGameUser)game.getPlayers().get(i);
       players.add(new XoPlayerSnaphot(user, game));
     }
  }

  public void update(final XoTable table) {
    for (int i = 0; i < this.players.size(); i++) {
      final XoPlayerSnaphot snap = (XoPlayerSnaphot)players.get(i);
      snap.update(table);
    }
  }

  public static class XoPlayerSnaphot implements Serializable {
   
    private XoPosition oppLastMove;
        
    // figure sign the player plays with
    private int playerSign;
    
    private final long userId;
    
    public XoPlayerSnaphot(final XoGameUser user, final XoGame game) {
      this.userId = user.getUserId();
      
      // The opponent is taken from game.getNext, and its last move may still be null before it has
      // moved.
      XoGameUser opp = (XoGameUser)game.getNext(user);
      this.oppLastMove = opp.getLastMove();
      this.playerSign = user.getFigureType();
    }
    
    public void update(final XoTable table) {
      // Entries for other users are skipped, so each client sees only its own figure sign and its
      // opponent's last move.
      if (table.remoteUser.getId() == userId) {
        if (this.oppLastMove != null) {
          table.setLastMove(oppLastMove);
          // The opponent's cell is redrawn with the sign mapped by getHighlightSign, replacing the
          // plain chip the board snapshot placed there.
          table.setChip(oppLastMove.getX(), oppLastMove.getY(), XoConstants.getHighlightSign(oppLastMove.getSign()));
        } 
        table.setFigureSign(this.playerSign);
      }
    }
  } 
}
