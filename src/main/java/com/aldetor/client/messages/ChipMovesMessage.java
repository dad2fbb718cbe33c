/*
 * Handles a client's finished turn in a gammon game on the server. The sender must hold the move;
 * otherwise the move is declined. Each chip move is checked for legality in order, then the whole
 * list is checked by checkAnalysis, and then tryCompleteMove decides whether the turn may end. Any
 * failure rolls back the moves already applied and sends a decline with the error code. On success
 * the moves are saved to the database as XML and broadcast to players and supervisors, and the
 * next turn is set to wait for acceptance unless the game has finished.
 */
package com.aldetor.client.messages;

import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.longG.CrazyGammonGame;
import com.aldetor.server.gammon.longG.StateContinuingMove;
import com.aldetor.server.messages.ChipMovesAcceptedContinuousMessage;
import com.aldetor.server.messages.ChipMovesAcceptedMessage;
import com.aldetor.server.messages.ChipMovesDeclinedMessage;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.SupervisorChipMovesAcceptedMessage;

import java.util.List;

/**
 *  клиент завершил ход - список фишес
 */
public class ChipMovesMessage implements GameServerMessage
{
    /**
     * Id of the game this turn belongs to, looked up on the server in process.
     */
    private final long m_gameId;
    /**
     * Raw list whose elements are cast to ChipMove, in the order the client made them; every
     * rollback walks it backwards.
     */
    private final List m_moves;

    /**
     * создание сообщения о завершении хода
     * @param pGameId идентификатор игры
     * @param pMoves список фишес
     */
    public ChipMovesMessage(long pGameId, List pMoves)
    {
        m_gameId = pGameId;
        m_moves = pMoves;
    }

    /**
     * обработка хода
     * @param server сервер
     * @param connection соединение с клиентом
     * @throws Exception при ошибке в обработке
     */
    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
        // The game for this id is assumed to exist and to be a GammonGame; the cast fails
        // otherwise.
        GammonGame game = (GammonGame)server.getGame(m_gameId);
        GammonGameUser thisGameUser = (GammonGameUser)game.getGameUser(connection.user);
        // CrazyGammonGame uses its own leadership test, isUserLeadingSpecial; every other game
        // uses isUserLeading, and both reject with the same not-your-move error.
        if(game instanceof CrazyGammonGame)
        {
              if( !game.isUserLeadingSpecial(thisGameUser) )
              {
                    thisGameUser.send(new ChipMovesDeclinedMessage(m_gameId, ChipMovesDeclinedMessage.ERROR_NOTYOURMOVE));
                    return;
              }
        } else
        {
              if( !game.isUserLeading(thisGameUser) )
              {
                    thisGameUser.send(new ChipMovesDeclinedMessage(m_gameId, ChipMovesDeclinedMessage.ERROR_NOTYOURMOVE));
                    return;
              }
        }

        // prepareAnalysis runs once before the loop, while performPreMoveAnalysis runs again
        // before each single move is checked.
        game.prepareAnalysis(thisGameUser);
        for(int i = 0; i < m_moves.size(); i++ )
        {
              ChipMove chipMove = (ChipMove)m_moves.get(i);
              game.performPreMoveAnalysis(thisGameUser);
              int leadError = game.isLegalMove(chipMove, thisGameUser);
              if( leadError != ChipMovesDeclinedMessage.ERROR_NONE)
              {
                    // Only the moves before the failing one are undone, newest first, by calling
                    // rollBackMove with to and from swapped; with three moves failing at index 2,
                    // index 1 and then index 0 are rolled back.
                    for( int j = i - 1; j >= 0; j-- ) //откат загруженных фишес
                    {
                          ChipMove chipMoveBack = (ChipMove)m_moves.get(j);
                          game.rollBackMove(chipMoveBack.to, chipMoveBack.from);
                    }
                    game.currentMoveLog.rollback();
                    thisGameUser.send(new ChipMovesDeclinedMessage(m_gameId, leadError));
                    return;
              }
        }
        // The whole list is checked together for the player's side once every single move has
        // passed; on an error all moves are rolled back, last first.
        int leadError = game.checkAnalysis(m_moves, thisGameUser.side);
        if( leadError != ChipMovesDeclinedMessage.ERROR_NONE)
        {
              for( int j = m_moves.size() - 1; j >= 0; j-- ) //откат загруженных фишес
              {
                    ChipMove chipMoveBack = (ChipMove)m_moves.get(j);
                    game.rollBackMove(chipMoveBack.to, chipMoveBack.from);
              }
              thisGameUser.send(new ChipMovesDeclinedMessage(m_gameId, leadError));
              return;
        }
        // When tryCompleteMove refuses, the else branch rolls back every move and declines with
        // ERROR_NOT_ALL_MOVES_USED.
        if( game.tryCompleteMove(thisGameUser) )
        {
              //фиксация хода в БД

              String xml = "<player id=\"" + thisGameUser.getXmlId() + "\">";
              //добавляем информацию о перемещении фишек в строку xml
              if(game instanceof CrazyGammonGame && game.getDices().isDoubled() && !game.getDices().getUnusedDices().isEmpty()
                    && (((GammonConvention)game.convention).peredacha_hoda || !(game.m_currentState instanceof StateContinuingMove)))
              { //дубль на сумасшедших нардах
                    // The tag is chosen by the same test used for broadcasting and waiting: a
                    // CrazyGammonGame with a doubled roll and unused dice, and either
                    // peredacha_hoda set or a state other than StateContinuingMove. Such moves
                    // become chipcont, and all others chip, so a move from 1 to 5 gives <chip
                    // from="1" to="5" />.
                    for(int i = 0; i < m_moves.size(); i++)
                    {
                          ChipMove move = (ChipMove)m_moves.get(i);
                          xml += "<chipcont from=\"" + move.from + "\" to=\"" + move.to + "\" />";
                    }
              } else
              { //не дубль
                    for(int i = 0; i < m_moves.size(); i++)
                    {
                          ChipMove move = (ChipMove)m_moves.get(i);
                          xml += "<chip from=\"" + move.from + "\" to=\"" + move.to + "\" />";
                    }
              }
              xml += "</player>";
              game.saveXMLtoDB(xml);
              game.getStatistics().logMove(thisGameUser);

              //завершение хода
              if(game instanceof CrazyGammonGame && game.getDices().isDoubled() && !game.getDices().getUnusedDices().isEmpty())
              { //дубль на сумасшедших нардах
                    if(((GammonConvention)game.convention).peredacha_hoda || !(game.m_currentState instanceof StateContinuingMove))
                    {  //подтверждение неполного движения с непрерывным ходом
                          game.sendToAllUsers(new ChipMovesAcceptedContinuousMessage(m_gameId, thisGameUser.getUserId(), m_moves));
                    } else
                    { //обычное подтверждение хода
                        // The last argument is true when the leading user has the same user id as
                        // leadingInContSession.
                        game.sendToAllUsers( new ChipMovesAcceptedMessage(m_gameId,
                                                                      thisGameUser.getUserId(),
                                                                      m_moves, game.leading.getUserId() == game.leadingInContSession.getUserId()));
                    }
              } else
              { //обычное подтверждение хода
                    game.sendToAllUsers( new ChipMovesAcceptedMessage(m_gameId,
                                                                      thisGameUser.getUserId(),
                                                                      m_moves, game.leading.getUserId() == game.leadingInContSession.getUserId()));
              }
              // The current move is cleared only after the accept message has gone to all users.
              game.m_currentMove = null;

              //обновить супервизорам инфу об игре
              if(game.getSupervisors().size() > 0)
              {
                    // Supervisors also get the pip counts of the leading side and of its opponent,
                    // read from the game model.
                    game.sendToAllSupervisors(new SupervisorChipMovesAcceptedMessage(m_gameId, thisGameUser.getUserId(), m_moves,
                        game.m_model.getPipsCount(game.leading.side),
                        game.m_model.getPipsCount(game.getOpponent(game.leading).side),
                        game.leading.getUserId() == game.leadingInContSession.getUserId()));
              }

              //здесь же можем и принять ход, тогда он станет активным
              if(!game.isGameFinished(thisGameUser))
              {
                    // The turn hand-off follows the same test as the broadcast: the continuous
                    // case calls waitAcceptContMove on the CrazyGammonGame, all others call
                    // waitAcceptMove.
                    if(game instanceof CrazyGammonGame && game.getDices().isDoubled() && !game.getDices().getUnusedDices().isEmpty())
                    { //дубль на сумасшедших нардах
                          if(((GammonConvention)game.convention).peredacha_hoda || !(game.m_currentState instanceof StateContinuingMove))
                          {  //подтверждение неполного движения с непрерывным ходом
                                ((CrazyGammonGame)game).waitAcceptContMove(false);
                          } else
                          { //обычное подтверждение хода
                                game.waitAcceptMove(false);
                          }
                    } else
                    { //обычное подтверждение хода
                          game.waitAcceptMove(false);
                    }
              }
        } else
        {
              for( int j = m_moves.size() - 1; j >= 0; j-- ) //откат загруженных фишес
              {
                    ChipMove chipMoveBack = (ChipMove)m_moves.get(j);
                    game.rollBackMove(chipMoveBack.to, chipMoveBack.from);
              }
              thisGameUser.send(new ChipMovesDeclinedMessage(m_gameId, ChipMovesDeclinedMessage.ERROR_NOT_ALL_MOVES_USED));
        }
    }

    /**
     * получить идентификатор игры
     * @return идентификатор игры
     */
    public long getGameId()
    {
        return m_gameId;
    }

    public String toString()
    {
        return "ChipMovesMessage{" +
                "gameId=" + m_gameId +
                '}';
    }
}
