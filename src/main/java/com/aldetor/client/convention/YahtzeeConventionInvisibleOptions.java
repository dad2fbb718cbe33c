/*
 * Runs a three-step wizard that sets up a Yahtzee convention. The first step is a type window
 * handed in through setFirstPanel, the second is a players-count window created on first use, and
 * the third is a tabbed options pane. The next and previous action listeners move between these
 * steps by swapping panels in the ConventionWindow. When only2Players is set from the hall id, the
 * players step is skipped in both directions and the player count is forced to 2. getConvention
 * builds a fresh convention from the second and third steps, while clearConventionWindow drops all
 * three.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeePlayer;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeNormalParty;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class YahtzeeConventionInvisibleOptions extends ConventionInvisibleOptions {
    transient TypeWindow step1 = null;
    transient DurakPlayersWindow step2 = null;
    protected transient YahtzeeConventionTabbedPane step3 = null;
    /**
     * Written only by the next-first action and read by the previous-third action, so going back
     * from step 3 returns to whichever step was skipped or shown going forward.
     */
    private boolean only2Players = false;


    public YahtzeeConventionInvisibleOptions() {
        this("Yahtzee");//NOT LOCALIZED
    }

    public YahtzeeConventionInvisibleOptions(String caption) {
        super(caption);
        convention = new YahtzeeConvention();
    }

    @Override
    public void initialize(AbstractGame prefGame) throws Exception {
    }

	@Override
	public final ActionListener getPrevSecondAction(final Convention conv,
													   final ElementSelector selector,
													   final ConventionActionInitializer initializer,
													   final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				window.replacePanel(window.getFirstStep(conv, selector, initializer, YahtzeeConventionInvisibleOptions.this));
			}
		};
		return action;
	}

	@Override
	public ActionListener getPrevThirdAction(final Convention conv,
													   final ElementSelector selector,
													   final ConventionActionInitializer initializer,
													   final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (only2Players) {
					window.replacePanel(window.getFirstStep(conv, selector, initializer, YahtzeeConventionInvisibleOptions.this));
				} else {
					window.replacePanel(window.getSecondStep(conv, selector, initializer, YahtzeeConventionInvisibleOptions.this));
				}
			}
		};
		return action;
	}

	@Override
	public final ActionListener getNextSecondAction(final Convention conv,
													   final ElementSelector selector,
													   final ConventionActionInitializer initializer,
													   final ConventionWindow window) {

		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The players count is copied into conv before step3 is dropped, so getThirdStep
				// builds a new tabbed pane whose panels read the new count in their constructors.
				conv.playersNumber = step2.getPlayersNumber();
				step3 = null;
				window.replacePanel(window.getThirdStep(conv, selector, initializer, YahtzeeConventionInvisibleOptions.this));
			}
		};
		return action;
	}

	@Override
	public ActionListener getNextFirstAction(final Convention conv,
													   final ElementSelector selector,
													   final ConventionActionInitializer initializer,
													   final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				long hallId = window.getRemoteUserHallId();
				// A hall id of -1 keeps the previous flag (false at start), hall 1 clears it and
				// any other id sets it; for example, hall 5 forces two players and jumps straight
				// to step 3.
				if (hallId != -1) {
					if (hallId != 1) {
						only2Players = true;
					} else {
						only2Players = false;
					}
				}
				if (only2Players) {
					conv.playersNumber = 2;
					window.setPlayersNumber(2);
					window.replacePanel(window.getThirdStep(conv, selector, initializer, YahtzeeConventionInvisibleOptions.this));
				} else {
					window.replacePanel(window.getSecondStep(conv, selector, initializer, YahtzeeConventionInvisibleOptions.this));
				}
			}
		};
		return action;
	}

	@Override
	public ReplaceablePanel getFirstStep(Convention conv,
									 final ElementSelector selector,
									 final ConventionActionInitializer initializer,
									 ConventionInvisibleOptions prefConventionInvisibleOptions) {
		// Returns whatever setFirstPanel stored, which is null before that call or after
		// clearConventionWindow.
		return step1;
	    }

	@Override
	public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
		if (step2 == null) {
			step2 = new DurakPlayersWindow(conv, selector, initializer, window, this);
		}
		return step2;
	}
	    
	@Override
	public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
		// Step 2 is created even when it was skipped, because getConvention and getPlayersNumber
		// read step2 unconditionally.
		getSecondStep(conv, selector, initializer, window, remoteUser, glass);

		if (step3 == null) {
			step3 = new YahtzeeConventionTabbedPane((YahtzeeConvention) conv, selector, initializer, window, this, remoteUser, glass);
		} else {
			// An existing pane is reused, and only its common panel is rebuilt against conv.
			step3.getCommon().regeneratePanel(conv);
		}
		return step3;
	}

		@Override
		public final void setFirstPanel(TypeWindow prefTypeWindow) {
			step1 = prefTypeWindow;
		}

	
		@Override
		public int getPlayersNumber(ConventionWindow window) {
			// Requires that getSecondStep or getThirdStep has already created step2.
			return step2.getPlayersNumber();
		}
	
		@Override
		public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
			return new YahtzeeNormalParty((YahtzeeGame)prefGame);
		}
	
		@Override
		public GameParty createNewParty(AbstractGame pGame, Convention conv) throws Exception {
			return new YahtzeeNormalParty((YahtzeeGame)pGame);
		}
	
		@Override
		public void setDefaults(Convention conv) {
		}
	

		@Override
		public int getGameTypeId() {
			return 20;
		}

	@Override
	public void clearConventionWindow() {
		step1 = null;
		step2 = null;
		step3 = null;
	}

	@Override
	public Convention getConvention() {
		YahtzeeConvention conv = new YahtzeeConvention();
		conv.type = this;
		conv.conventionName = name;
		// Step 2 writes its values first and step 3 second, so step 3 wins where both set the same
		// field; both must already exist.
		step2.updateConvention(conv);

		step3.updateConvention(conv);

		setDefaults(conv);
		return conv;
	}

	public Table createPlayerTable(long pGameId, RemoteUser rem, Vector pla, long cr, Component glass, int pos,
			int num, YahtzeeConvention conv) throws Exception {
                  // The remote user's id, nick and status become a game user at seat pos; player
                  // and table are then linked in both directions before the table is returned.
                  YahtzeePlayer user = new YahtzeePlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true,
                        rem.getStatus(), true), num, rem);
                YahtzeeTable game = new YahtzeeTable(pGameId, rem, conv, pla, user, cr, glass);
                user.setTable(game);
                user.addPanel(game);
                return game;
	}

}
