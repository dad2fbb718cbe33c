/*
 * Game-type options for Deberc, type id 9: hides a set of option ids, forces two players and
 * tracks the dave state of the current party. setDave records who made the dave and doubles
 * partyValue; isLegalDave allows another dave only from a different user while partyValue is below
 * maxDave; unsetDave clears it. This state is saved and restored by toXML and fromXML as option
 * elements. createNewParty chooses who leads and then sets maxDave from the convention's
 * maxDoubleTo.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotDebercParty;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.GameParty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class BelotDebercConventionOptions extends
		BelotConventionInvisibleOptions {
	private String daveUser = null;
	private int partyValue = 1;
	private int maxDave = 1;

	public BelotDebercConventionOptions() {
		super("Deberc");
		// ids of the convention options hidden for this game type
		invisible.add(new Integer(406));
		invisible.add(new Integer(407));
		invisible.add(new Integer(418));
		invisible.add(new Integer(409));
		invisible.add(new Integer(410));
		invisible.add(new Integer(405));
		invisible.add(new Integer(413));
		invisible.add(new Integer(419));
		invisible.add(new Integer(423));
		// Removing 101 makes that option visible for Deberc. If the inherited set does not contain
		// 101, the set is left unchanged.
		invisible.remove(new Integer(101));
	}

	public final void setDefaults(Convention conv) {
		// The cast requires a BelotConvention. The fixed values override what the wizard steps
		// chose, because getConvention applies them last.
		BelotConvention belotConv = (BelotConvention) conv;
		belotConv.playersNumber = 2;
		belotConv.vk = false;
		belotConv.ramki8 = 3;
	}

	public void fromXML(XMLElement parsed) {
		super.fromXML(parsed);
		// Only child elements tagged option are read. They are matched by name, names that are not
		// known are ignored, and a later duplicate overwrites an earlier value.
		for (int i = 0; i < parsed.getAttributesCount(); i++) {
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("option")) {
					if (element.getAttribute("name").equals("dave_user")) {
						daveUser = element.getAttribute("value");
					} else
						if (element.getAttribute("name").equals("party_value")) {
						partyValue = ObjectToScalar.toInt(element.getAttribute("value"));
						} else
							if (element.getAttribute("name").equals("max_dave")) {
								maxDave = ObjectToScalar.toInt(element.getAttribute("value"));
							}
				}

			}
		}

	}

	public String toXML(boolean fromSuper) {
		// A null daveUser is not written, so fromXML leaves it null.
		return (daveUser == null ? "" : "<option name=\"dave_user\" value=\"" + daveUser + "\" />") + "<option name=\"party_value\" value=\"" + partyValue + "\" /><option name=\"max_dave\" value=\"" + maxDave + "\" />" + super.toXML(fromSuper);
	}

	public final void initialize(AbstractGame prefGame) {
	}

	public void unsetDave() {
		daveUser = null;
		partyValue = 1;
	}

	public int getGameTypeId() {
		return 9;
	}

	public final GameParty createNewParty(AbstractGame prefGame,
			GameUser firstLead, GameUser use) throws Exception {
		restart();
		GameParty party;
		// With no earlier winner, the given firstLead leads. Otherwise the lead goes to the first
		// player of the score returned by getOtherScore for the last winner.
		if (((BelotGame) prefGame).lastPartyWinner == null)
			party = new BelotDebercParty((BelotGame) prefGame,
					(BelotGameUser) firstLead);
		else 
			party = new BelotDebercParty((BelotGame) prefGame, ((BelotGame) prefGame).getOtherScore(((BelotGame) prefGame).lastPartyWinner).getFirst());

		// This is set after the party is built. A maxDoubleTo of zero or less also clears the dave
		// state (see setMaxDave).
		setMaxDave(((BelotConvention) prefGame.getConvention()).maxDoubleTo);
		return party;
	}

	public final GameParty createNewParty(AbstractGame prefGame, Convention conv) throws Exception {
		restart();
		GameParty party = new BelotDebercParty(
				(BelotGame) prefGame);
		return party;
	}

	public final ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Next on the first step skips the players step: the count is fixed at 2 and the
				// window jumps straight to the third step.
				conv.playersNumber = 2;
				window.setPlayersNumber(2);
				window.replacePanel(window.getThirdStep(conv, selector, initializer, BelotDebercConventionOptions.this));
			}
		};
		return action;
	}

	public final GameUser getNextFirst(BelotParty party, BelotGameUser firstLead, int playersNumber, BelotGameUser igral, BelotGameUser moreScores, boolean raspasi) {
		// After raspasi the lead passes on from firstLead; otherwise it passes on from moreScores.
		if (raspasi)
			return party.trickParty.getNextFirst(firstLead);
		else
			return party.trickParty.getNextFirst(moreScores);
	}

	/**
	 * Previous on the third step returns to the first step, matching the forward jump that skips
	 * the players step.
	 */
	public final ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				window.replacePanel(window.getFirstStep(conv, selector, initializer, BelotDebercConventionOptions.this));
			}
		};
		return action;
	}

	public void restart() {
		 
	}

	/**
	 * Example: setMaxDave(4) only sets maxDave to 4. setMaxDave(0) sets daveUser to null,
	 * partyValue to 1 and maxDave to 1.
	 */
	public void setMaxDave(int value) {
		if (value > 0)
			maxDave = value;
		else {
			unsetDave();
			maxDave = 1;
		}
	}

	/**
	 * Trace with maxDave 4: with no dave yet, anyone may. After A's dave (partyValue 2), A is
	 * refused and B is allowed since 2 < 4. After B's dave (partyValue 4), A is refused since 4 is
	 * not below 4.
	 */
	public boolean isLegalDave(BelotGameUser gameUser) {
		if (daveUser == null)
			return true;
		if (!daveUser.equals(gameUser.getName())) {
			if (partyValue < maxDave)
				return true;
			return false;
		}
		return false;
		
	}

	public void setDave(BelotGameUser gameUser) {
		daveUser = gameUser.getName();
		// Each call doubles the value, so it goes 1, 2, 4, 8 and so on; the limit is enforced only
		// by isLegalDave.
		partyValue *= 2;		
	}

	public int getPartyValue() {
		return partyValue;
	}

	public String getDaveUser() {
		return daveUser;
	} 

	
}
