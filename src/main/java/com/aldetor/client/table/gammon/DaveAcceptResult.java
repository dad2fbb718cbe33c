/*
 * Applies a player's answer to a pending Dave offer in a gammon game on the server. process looks
 * the game up by id and lets it finish the current Dave. It advances the turn counter only when
 * the answering player is white, and hands the move to the opponent. It then takes one of three
 * branches: agree, biver or give up. Each branch builds a fresh move log entry, appends it to the
 * current party's log, broadcasts it to the table and saves an XML record for the answering user.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.MoveDaveMessage;

import java.util.List;

class DaveAcceptResult implements GameServerMessage {
  /**
   * Codes carried in m_acceptedDave. PASSED has no branch of its own: it reaches the final else
   * together with any unknown code.
   */
  public static final int ACCEPTED = 1;
  public static final int PASSED = 2;
  public static final int BIVER = 3;

  private final int m_acceptedDave;
  private final long m_gameId;

  public DaveAcceptResult(int pAcceptedDave, long pGameId) {
    m_acceptedDave = pAcceptedDave;
    m_gameId = pGameId;
  }

  public void process(Server server, ConnectionWithClient connection) throws Exception {
    GammonGame game = (GammonGame) server.getGame(m_gameId);
    // Taken before processDaveResult runs, so the branches below use the Dave that was current
    // when the answer arrived.
    GammonDaveInt currentDave = game.getCurrentDave();
    game.processDaveResult();
    GammonGameUser pUser = (GammonGameUser) game.getGameUser(connection.user.getName());
    if(pUser.side.isWhite()) {
      game.incTurnNum();
    }
    game.setPlayersMove(game.getOpponent(pUser));
    if(m_acceptedDave == ACCEPTED) {
      GameUser user = game.getGameUser(connection.user);
      game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "dave_agree"));

      game.currentMoveLog = new ChipMove.MoveLog();
      game.currentMoveLog.appendDave("Agree", -1, pUser.side.isWhite());
      List partyLog = ((ChipMove.PartyHeader) game.m_gameLog.get(game.getPartyNum())).moveLogs;
      if(game.currentMoveLog != null) {
        partyLog.add(game.currentMoveLog);
      }
      game.sendToEveryone(new GammonGame.GammonLogMessage(game.getId(), game.currentMoveLog, game.getTurnNum(), pUser.side.isWhite()));
      // The answering user takes the Dave at the doubled cipher. With GammonDave a cipher of 2
      // becomes 4; with GammonDaveArithmetic it becomes 3.
      game.setDave(currentDave.getDoubledCipher(currentDave.getCipher()), game.getGameUser(connection.user));
      game.sendToEveryone(new MoveDaveMessage(m_gameId, connection.user.getId(), currentDave.getCipher(), false, game.leading.getUserId()));
    }

    else if(m_acceptedDave == BIVER && game.canBiver()) {
      // Reached only for BIVER when canBiver allows it; a refused BIVER falls through to the
      // give-up branch.
      game.currentMoveLog = new ChipMove.MoveLog();
      game.currentMoveLog.appendDave("Dave biver", -1, pUser.side.isWhite());
      List partyLog = ((ChipMove.PartyHeader) game.m_gameLog.get(game.getPartyNum())).moveLogs;
      if(game.currentMoveLog != null) {
        partyLog.add(game.currentMoveLog);
      }
      game.sendToEveryone(new GammonGame.GammonLogMessage(game.getId(), game.currentMoveLog, game.getTurnNum(), pUser.side.isWhite()));
      GameUser user = game.getGameUser(connection.user);
      game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "biver"));
      // Biver applies getDoubledCipher twice, so 2 becomes 8 with GammonDave and 4 with
      // GammonDaveArithmetic. The last flag of the broadcast below is true here and false for a
      // plain agree.
      game.setDave(
          currentDave.getDoubledCipher(currentDave.getDoubledCipher(currentDave.getCipher())),
          game.getGameUser(connection.user));
      game.sendToEveryone(new MoveDaveMessage(m_gameId, connection.user.getId(), currentDave.getCipher(), true, game.leading.getUserId()));
    }

    else {
      game.currentMoveLog = new ChipMove.MoveLog();
      game.currentMoveLog.appendDave("Disagree", -1, pUser.side.isWhite());
      game.sendToEveryone(new GammonGame.GammonLogMessage(game.getId(), game.currentMoveLog, game.getTurnNum(), pUser.side.isWhite()));
      List partyLog = ((ChipMove.PartyHeader) game.m_gameLog.get(game.getPartyNum())).moveLogs;
      if(game.currentMoveLog != null) {
        partyLog.add(game.currentMoveLog);
      }

      GameUser user = game.getGameUser(connection.user);
      game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "give up"));
      // Unlike the other two branches, this one does not reassign the Dave; it tells the game
      // which user rejected it.
      game.gameDaveRejectedBy(game.getGameUser(connection.user));
    }
  }

  public long getGameId() {
    return m_gameId;
  }

  public String toString() {
    return "DaveAccepted{" +
        "m_gameId=" + m_gameId +
        ", m_acceptedDave=" + m_acceptedDave +
        '}';
  }
}
