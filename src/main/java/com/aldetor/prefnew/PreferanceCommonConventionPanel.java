/*
 * Builds the common option controls of a preference-game convention, including a money stake only
 * for money games, and copies values between them and a convention object. The constructor first
 * decides isMoneyGame from the selector kind and hall id. It then loads stake bounds, normalises
 * the convention's price, stacks the options in one column and calls updateValues to fill the
 * widgets. updateConvention copies the widgets back, clamping hodLimit and switching money off for
 * a zero or negative price.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.ConventionCombinedOption;
import com.aldetor.client.convention.ConventionCombinedOptionWithMoney;
import com.aldetor.client.convention.ConventionRadioOption;
import com.aldetor.client.convention.ConventionTextOption;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.DynamicElementSelector;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.ReplaceablePanel;
import com.aldetor.client.convention.StaticElementSelector;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.DoubleFromToNumberFormat;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.CardConvention;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class PreferanceCommonConventionPanel extends ReplaceablePanel {
	private final ConventionTextOption hodLimit;
	private ConventionCombinedOption rating;
	private final ConventionRadioOption zamena;
	private final ConventionRadioOption igraNaRating;
	private final ConventionRadioOption gameSave;
	private final ConventionCombinedOption nadengi;
	/**
	 * Stays 0 for a non-dynamic selector, which then counts as a money game whose stake selector
	 * is not locked.
	 */
	private long hallId;
	private boolean isMoneyGame;

	public PreferanceCommonConventionPanel(PreferanceConvention cardConvention, ElementSelector elementSelector, ConventionWindow conventionWindow) {
		if (elementSelector instanceof DynamicElementSelector) {
			RemoteUser remoteuser = elementSelector.getRemoteUser();
			hallId = conventionWindow.getRemoteUserHallId();
			// Hall -1 takes the flag from the room buttons, hall 1 leaves money off, and any other
			// hall turns it on.
			if (hallId == -1) {
				isMoneyGame = remoteuser.mainWindow.room.roomButtons.privateMoneyGame;
			} else if (hallId != 1) {
				isMoneyGame = true;
			}
		} else isMoneyGame = true;
		igraNaRating = new ConventionRadioOption(RS.getString("Rating Game:"), RS.getString("Da"), RS.getString("Net"), true, 35);

		rating = new ConventionCombinedOption(RS.getString("Ogranichenie po reitingu:"), "100", "(0-9999)", false, new FromToNumberFormat(0, 9999), 32);

		hodLimit = new ConventionTextOption(RS.getString("Limit na hod:"), "5", "(1-10)", 7, new FromToNumberFormat(1, 10));

		zamena = new ConventionRadioOption(RS.getString("Zamena:"), RS.getString("Da"), RS.getString("Net"), true, 32);

		gameSave = new ConventionRadioOption(RS.getString("Game save:"), RS.getString("Da"), RS.getString("Net"), true, -1);

		// Bounds stay 0 to 0 unless a dynamic selector loads them: without statusId for hall -1,
		// and with it for halls other than 1.
		if (isMoneyGame) {
			long statusId = elementSelector.getRemoteUser().getStatusId();
			long subtype = elementSelector.getInvisibleOptions().getGameTypeId();
			Double moneyLow = 0d;
			Double moneyHigh = 0d;
			//Есть ли для данной игры и статуса установки значений ставок
			if (hallId == -1) {
				if (elementSelector instanceof DynamicElementSelector) {
					BetLevelForGame bet = elementSelector.getRemoteUser().getBetLevelForGame(2L, subtype);
					moneyLow = bet.getPointMin();
					moneyHigh = bet.getPointMax();
				}
			} else {
				if (hallId != 1) {
					if (elementSelector instanceof DynamicElementSelector) {
						BetLevelForGame bet = elementSelector.getRemoteUser().getBetLevelForGameWithPlayer(statusId, hallId, subtype);
						moneyLow = bet.getPointMin();
						moneyHigh = bet.getPointMax();
					}
				}
			}

			nadengi = new ConventionCombinedOptionWithMoney(
					RS.getString("Na dengi:"), moneyLow + "", "" + "  (" + MoneyFormat.format(moneyLow) + "-" + MoneyFormat.format(moneyHigh) + ")", false,
					new DoubleFromToNumberFormat(moneyLow, moneyHigh), 6);

			// A price within 0.00001 of zero, or a negative one, counts as unset: 0.000005 is
			// unset, while 0.5 is kept. A static selector then turns money off at price 0, and a
			// dynamic one takes the lower bound.
			if (Math.abs(cardConvention.gamePrice()) < 0.00001 || cardConvention.gamePrice() < 0) {
				if (elementSelector instanceof StaticElementSelector) {
					cardConvention.setMoneyGame(false);
					cardConvention.setGamePrice(0.0);
					nadengi.setSelected(false);
				} else {
					cardConvention.setGamePrice(moneyLow);
				}
				nadengi.setText(String.valueOf(moneyLow));
			} else {
				nadengi.setText(String.valueOf(cardConvention.gamePrice()));
			}

			// Any hall other than -1 and 0 forces money on and locks the selector.
			if (hallId != -1 && hallId != 0) {
				cardConvention.setMoneyGame(true);
				nadengi.setSelected(true);
				nadengi.disableSelector();
			}

		} else {
			nadengi = null;
			cardConvention.setGamePrice(0);
			cardConvention.setMoneyGame(false);
		}
		setLayout(new BorderLayout());
		setOpaque(false);
		JPanel optionGroups;

		optionGroups = new JPanel();
		optionGroups.setLayout(new BoxLayout(optionGroups, BoxLayout.Y_AXIS));
		optionGroups.add(Box.createVerticalStrut(8));

		JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 1));
		cont.setOpaque(false);

		JPanel rows = new JPanel();
		rows.setOpaque(false);
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		cont.add(rows);
		optionGroups.add(cont);

		rows.add(elementSelector.getPresentation(hodLimit));
		rows.add(elementSelector.getPresentation(igraNaRating));
		rows.add(elementSelector.getPresentation(rating));
		rows.add(elementSelector.getPresentation(zamena));
		// nadengi is null exactly when isMoneyGame is false, so the two checks agree.
		if (nadengi != null) {
			rows.add(elementSelector.getPresentation(nadengi));
		}
		if (isMoneyGame) {
			rows.add(elementSelector.getPresentation(gameSave));
			// For a dynamic selector outside hall -1, zamena is forced off and locked.
			// updateValues also forces the convention's own zamena to false in that case.
			if (hallId != -1) {
				if (elementSelector instanceof DynamicElementSelector) {
					zamena.setSelected(false);
					zamena.setEnabled(false);
				}
			}
		}

		JPanel panelsPanel = new JPanel();
		panelsPanel.setOpaque(false);
		panelsPanel.setLayout(new BorderLayout());
		panelsPanel.add(optionGroups, BorderLayout.NORTH);

		removeAll();
		add(panelsPanel, BorderLayout.CENTER);

		// Width is fixed at 330, while the height follows the content.
		Dimension dim = getPreferredSize();
		dim.width = 330;
		setSize(dim);
		setPreferredSize(getSize());

		// Runs last and overrides texts set above, so nadengi shows the formatted gamePrice rather
		// than moneyLow.
		updateValues(cardConvention, elementSelector);
	}

	public void updateValues(CardConvention cardConvention, ElementSelector elementSelector) {
		hodLimit.setText(String.valueOf(cardConvention.hodLimit));
		igraNaRating.setSelected(cardConvention.igraNaRating);
		rating.setSelected(cardConvention.ratingLimit);
		rating.setText(String.valueOf(cardConvention.ratingValue));
		if (isMoneyGame && hallId != -1) {
			if (elementSelector instanceof DynamicElementSelector) {
				// Changes the convention itself, not just the widget.
				cardConvention.zamena = false;
			}
		}
		zamena.setSelected(cardConvention.zamena);

		gameSave.setSelected(cardConvention.isGameSave());
		if (nadengi != null) {
			nadengi.setSelected(cardConvention.isMoneyGame());
			nadengi.setText(MoneyFormat.format(cardConvention.gamePrice(), false, false));
			// The amount field is visible only while money is selected.
			nadengi.setTextVisible(nadengi.isSelected());
		}

	}

	@Override
	public final void panelBeingReplaced() {
	}

	final public void updateConvention(PreferanceConvention cardConvention) {
		cardConvention.hodLimit = hodLimit.getInt();
		// Values of 1 or less become 1, so 0 gives 1 and 5 stays; no upper clamp is applied here.
		if (cardConvention.hodLimit <= 1) {
			cardConvention.hodLimit = 1;
		}
		cardConvention.ratingLimit = rating.isSelected();
		cardConvention.ratingValue = rating.getInt();
		cardConvention.zamena = zamena.isSelected();
		if (isMoneyGame && hallId != -1) {
		}
		cardConvention.igraNaRating = igraNaRating.isSelected();
		// Game save is kept only for money games.
		cardConvention.setGameSave(gameSave.isSelected() && isMoneyGame);
		if (nadengi != null) {
			cardConvention.setMoneyGame(nadengi.isSelected());
			// The price is stored before the check below, so that check sees the typed amount.
			cardConvention.setGamePrice(nadengi.getFloat());
			// Only money is switched off here; a negative price such as -3 stays stored as -3.
			if (Math.abs(cardConvention.gamePrice()) < 0.00001 || cardConvention.gamePrice() < 0) {
				cardConvention.setMoneyGame(false);
			}
		} else {
			cardConvention.setMoneyGame(false);
			cardConvention.setGamePrice(0);
		}
	}


}
