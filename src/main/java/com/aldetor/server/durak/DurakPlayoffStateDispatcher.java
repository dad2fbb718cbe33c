/*
 * Chooses the playoff state from the party's rule flags: plain DurakPlayoffState when neither
 * parnij nor perevodnoj is set, and the transfer variant when perevodnoj is set. The party must be
 * a DurakNormalParty, or the cast throws ClassCastException.
 */
package com.aldetor.server.durak;

public class DurakPlayoffStateDispatcher
{
	public static DurakGameState getPlayoffState(DurakGame game, DurakGameUser attacker, boolean hideAllCards) throws Exception
	{
		boolean parnij = ((DurakNormalParty) game.getParty()).getParnij();
		boolean perevodnoj = ((DurakNormalParty) game.getParty()).getPerevodnoj();
		boolean podkidnoj = !parnij && !perevodnoj;

		if (podkidnoj)
		{
			return getDurakPodkidnojPlayoffState(game, attacker, hideAllCards);
		}
		else if (perevodnoj)
		{
			return getDurakPerevodnojPlayoffState(game, attacker, hideAllCards);
		}
		else if (parnij)
		{
			return getDurakParnijPlayoffState(game, attacker, hideAllCards);
		}
		else
		{
			throw new IllegalArgumentException();
		}

	}


	private static DurakGameState getDurakPodkidnojPlayoffState(DurakGame game, DurakGameUser attacker, boolean hideAllCards) throws Exception
	{
		return new DurakPlayoffState(game, attacker, hideAllCards);
	}

	private static DurakGameState getDurakPerevodnojPlayoffState(DurakGame game, DurakGameUser attacker, boolean hideAllCards) throws Exception
	{
		return new DurakPerevodnojPlayoffState(game, attacker, hideAllCards);
	}

	private static DurakGameState getDurakParnijPlayoffState(DurakGame game, DurakGameUser attacker, boolean hideAllCards) throws Exception
	{
		return null;
	}
}
