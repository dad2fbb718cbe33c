package com.aldetor.server.durak;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes round the attackers asking for more cards; the round ends once every attacker with cards
 * has said stop.
 */
public class DurakGiveMoreAttackerSelector extends DurakNextAttackSelector {
	private boolean wasStop;
	private DurakGameUser current;
	private final int needStops;
	private int stops = 0;
	private final List<DurakGameUser> attackersWithCards = new ArrayList<DurakGameUser>();

	public DurakGiveMoreAttackerSelector(DurakGame game, DurakGameUser answerer, DurakGameUser firstAttacker) {
		super(game, answerer, firstAttacker);
		current = firstAttacker;
		// Counted once at construction; players running out of cards later are counted through the
		// skips in processUserSaidStop.
		needStops = getAttackersWithCardsCount();
	}

	private int getAttackersWithCardsCount() {
		int c = 0;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			DurakGameUser user = (DurakGameUser)game.getPlayers().get(i);
			if (!user.equals(answerer) && user.cardNumber() > 0) {
				c++;
				attackersWithCards.add(user);
			}
		}
		return c;
	}

	public boolean allSaidStop() {
		return stops >= needStops;
	}

	public void processUserSaidStop(DurakGameUser user) {
		stops++;
		DurakGameUser u = user;
		// Walks the seating order past the answerer, counting each cardless player who had cards
		// at construction as an extra stop; it stops on the first player with cards, or on the
		// caller again after a full circle.
		while (true) {
			u = (DurakGameUser)game.getNext(u);
			if (u.equals(answerer)) {
				continue;
			}
			if (u.cardNumber() == 0) {
				if (attackersWithCards.contains(u)) {
					stops++;
				}
				if (u.equals(user)) {
					break;
				}
				continue; //we need to skip players without cards
			} else {
				break;
			}
		}
		current = u;
	}

	public DurakGameUser getCurrent() {
		return current;
	}
}
