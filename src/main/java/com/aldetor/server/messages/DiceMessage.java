package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

/**
 * Сообщение о бросании кубиков.
 */
public class DiceMessage implements ClientMessage {
	private final long game;
	private final long player;
	final int first;
	final int second;
    private final boolean rozigrishHoda;
    private final boolean skippingMove;

    /**
	 * @param g        - gameId
	 * @param player - идентификатор игрока, бросившего кубики
	 */
	public DiceMessage(long g, long player, int f, int s, boolean isRozigrishHoda, boolean isSkippingMove) {
		game = g; this.player = player; first = f; second = s; rozigrishHoda = isRozigrishHoda;
        skippingMove = isSkippingMove;
    }

	/**
	 * Метод, отрабатывающий полученные данные о выброшенных очках.
	 */
	public void process(RemoteUser user) throws Exception {
        final GammonTable gt = user.getGammonTable(game);
        // The opening roll decides who starts, so player and skippingMove are not used in that
        // case.
        if (rozigrishHoda) {
            gt.gameStarters(first, second);//Розыгрыш хода (кто начинает игру)
        } else {
            gt.nextMove(first, second, player, skippingMove, false);
        }
    }

	public String toString() {
		return "DiceMessage{" + "game=" + game + ", player='" + player + "', skippingMove=" + skippingMove + '}';
	}
}
