/*
 * Builds the Swing panel of game-rule options for a convention and copies a PreferanceConvention
 * into its controls and back out. The constructor sets the money-game flag from the selector kind
 * and the window's hall id. It then creates one two-button option per rule. The pool-length and
 * deal-count pair is added only when the matching constants entry has a nonzero minimum, maximum
 * and default deal. updateValues fills the controls and updateConvention reads them back, and both
 * skip the pair when it was not built; generatePanel lays out the rows and runs again whenever the
 * panel is swapped back in.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.ConventionRadioOption;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.DynamicElementSelector;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.FixedConventionComboBoxOption;
import com.aldetor.client.convention.FixedConventionTextOption;
import com.aldetor.client.convention.ReplaceablePanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.db.PrefConstantsDB;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class PreferanceConventionPanel extends ReplaceablePanel {

	/**
	 * Each option is set from one boolean field of PreferanceConvention in updateValues and
	 * written back to that same field in updateConvention.
	 */
	private final ConventionRadioOption dlina_or_sdach, desjaternaja, zhlobskij, vistDlinnij, shot, stalingrad,
			otvetstv2oj, bez3h, mizerBP, openPrikup, vihodIzRaspasovLjuboj, vihodNevistovannoj, vihodSigrannimMizerom,
			bistrie, mizerPopolam, za0, vmordu;

	/**
	 * Null together with sdach and dlina_or_sdach when the constants disable the deal limit; every
	 * use checks all three for null before touching them.
	 */
	private final FixedConventionTextOption dlina;
	private final FixedConventionComboBoxOption sdach;

	private final JPanel buttonPanel;
	private final ElementSelector selector;
	private final ConventionWindow window;
	private final PreferanceConvention convention;
	/**
	 * Hall of the window's remote user; the constructor treats -1 and 1 differently from every
	 * other value.
	 */
	private long hallId;
	public boolean isMoneyGame;
	public boolean isFullSupervisionEnabled;

	public PreferanceConventionPanel(PreferanceConvention pConvention, ElementSelector pSelector,
			ConventionWindow pWindow, RemoteUser pRremoteUser) {
		window = pWindow;

		convention = pConvention;
		double minMoney = 0, maxMoney = 0;
		isMoneyGame = false;
		isFullSupervisionEnabled = true;
		// Only a dynamic selector looks up a bet level; any other selector goes to the else
		// branch, which sets the money flag to true.
		if (pSelector instanceof DynamicElementSelector) {
			RemoteUser remoteUser = pSelector.getRemoteUser();
			long userId = remoteUser.getStatusId();
			long gameId = pSelector.getInvisibleOptions().getGameTypeId();
			hallId = window.getRemoteUserHallId();
			// Hall -1 reads the bet level by game type, hall 1 reads no bet level and leaves the
			// money flag false, and any other hall reads the level for this user in that hall and
			// sets the flag true.
			if (hallId == -1) {
				BetLevelForGame betLevel = remoteUser.getBetLevelForGame(2, gameId);
				minMoney = betLevel.getPointMin();
				maxMoney = betLevel.getPointMax();
				isMoneyGame = isMoneyGame && remoteUser.mainWindow.room.roomButtons.privateMoneyGame;
			} else if (hallId != 1) {
				BetLevelForGame betLevel = remoteUser.getBetLevelForGameWithPlayer(userId, hallId, gameId);
				minMoney = betLevel.getPointMin();
				maxMoney = betLevel.getPointMax();
				isMoneyGame = true;
			}
		} else
			isMoneyGame = true;
		desjaternaja = new ConventionRadioOption(RS.getString("10naja vistuetsja:"), RS.getString("Da"),
				RS.getString("Net"), true, 11);
		zhlobskij = new ConventionRadioOption(RS.getString("Vist:"), RS.getString("Zhlobskij"),
				RS.getString("Dzhentelmenskij"), false, 3);
		vistDlinnij = new ConventionRadioOption(RS.getString("Vist:"), RS.getString("Dlinnij"), RS.getString("Korotkij"),
				true, 15);
		shot = new ConventionRadioOption(RS.getString("Otobrazhenie shota:"), RS.getString("Da"), RS.getString("Net"),
				true, 16);
		stalingrad = new ConventionRadioOption(RS.getString("Stalingrad:"), RS.getString("Da"), RS.getString("Net"),
				false, 18);
		otvetstv2oj = new ConventionRadioOption(RS.getString("Otvetstvennij na vistovanii 8/9/10:"),
				RS.getString("2oj"), RS.getString("Oba"), false, 19);
		bez3h = new ConventionRadioOption(RS.getString("Uhod bez 3h bez vistov:"), RS.getString("Da"),
				RS.getString("Net"), false, 20);
		mizerBP = new ConventionRadioOption(RS.getString("Mizer bez prikupa:"), RS.getString("Da"), RS.getString("Net"),
				false, 21);
		openPrikup = new ConventionRadioOption(RS.getString("Prikup otkrivaetsja pri mizere:"), RS.getString("Da"),
				RS.getString("Net"), false, 22);
		vihodIzRaspasovLjuboj = new ConventionRadioOption(RS.getString("Vihod is raspasov:"), RS.getString("Ljuboj"),
				RS.getString("Sigrannoj"), false, 17);
		vihodNevistovannoj = new ConventionRadioOption(RS.getString("Vihod nevistovannoj:"), RS.getString("Da"),
				RS.getString("Net"), false, 33);
		vihodSigrannimMizerom = new ConventionRadioOption(RS.getString("Mizer vihod s raspasov:"), RS.getString("Da"),
				RS.getString("Net"), false, 39);
		bistrie = new ConventionRadioOption(RS.getString("Bistrie vzjatki:"), RS.getString("Da"), RS.getString("Net"),
				false, 14);
		mizerPopolam = new ConventionRadioOption(RS.getString("Mizer popolam:"), RS.getString("Da"),
				RS.getString("Net"), true, 23);
		za0 = new ConventionRadioOption(RS.getString("Prikupnoj pishet za 0:"), RS.getString("Da"), RS.getString("Net"),
				true, 12);
		vmordu = new ConventionRadioOption(RS.getString("Prikup v mordu:"), RS.getString("Da"), RS.getString("Net"),
				false, 13);

		// Picks the constants row matching this convention's game type and player count; its min,
		// max, default and step bound the deal-count combo box.
		PrefConstantsDB.PrefConstants preferanceConstants = getPrefConstants(pRremoteUser);
		int min = preferanceConstants.getMinDeal();
		int max = preferanceConstants.getMaxDeal();
		int value = preferanceConstants.getDefaultDeal();
		int step = preferanceConstants.getStep();
		// For example, min 10 and max 50 give the hint text "  (10-50)" shown beside the combo
		// box.
		String fromToPart = "  (" + min + "-" + max + ")";
		FromToNumberFormat numberFormat = new FromToNumberFormat(min, max);
		// A zero in any of the three values leaves the pair unbuilt, so neither limit row is shown
		// or copied.
		if (min == 0 || max == 0 || value == 0) {
			dlina_or_sdach = null;
			dlina = null;
			sdach = null;
		} else {
			// The pool-length text option is tied to this radio's yes button and the deal-count
			// box to its no button, so this choice decides which of the two rows is active.
			dlina_or_sdach = new ConventionRadioOption("", "", "", true, 38);

			dlina = new FixedConventionTextOption(RS.getString("Dlina puli:"), "10", "  (10-100)", 4,
					new FromToNumberFormat(10, 100), dlina_or_sdach.getYesButton());

			sdach = new FixedConventionComboBoxOption(RS.getString("Sdach vsego:"), "10", fromToPart,
					37, numberFormat, dlina_or_sdach.getNoButton(), min, max, step, value);

		}
		// -1 marks an unset deal count; it takes the constants default before updateValues copies
		// it into the box, so the box starts at that default.
		if (convention.sdachVsego == -1) {
			convention.sdachVsego = value;
		}
		selector = pSelector;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		setOpaque(false);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BUTTONPANEL_BORDER);
		// Controls are filled from the convention first, then laid out by generatePanel.
		updateValues(convention);
		generatePanel();
	}

	/**
	 * Scans the PREF_CONSTANTS map from the registration info and returns the first entry whose
	 * sub-type id equals the convention's game type id and whose player count matches the
	 * window's; returns null when nothing matches. With several matches, the map's iteration order
	 * decides which one is returned.
	 */
	public PrefConstantsDB.PrefConstants getPrefConstants(RemoteUser pRremoteUser) {
		long gameId = convention.type.getGameTypeId();
		long playersCount = convention.type.getPlayersNumber(window);

		Map preferanceConstants = (Map) pRremoteUser.mainWindow.registrationInfo.get("PREF_CONSTANTS");
		for (Iterator it = preferanceConstants.values().iterator(); it.hasNext();) {
			PrefConstantsDB.PrefConstants pref = (PrefConstantsDB.PrefConstants) it.next();
			if (pref.getGameSubTypeId() == gameId && playersCount == pref.getPlayersCount()) {
				return pref;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the whole content, calling removeAll before adding so repeated calls from
	 * panelBeingReplaced do not stack copies. Rows are stacked vertically in a fixed order with
	 * the button panel below. The width is pinned to 330 pixels while the height comes from the
	 * preferred size.
	 */
	private void generatePanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(selector.getPresentation(desjaternaja));
		if (dlina != null && sdach != null && dlina_or_sdach != null) {
			mainPanel.add(selector.getPresentation(dlina));
			mainPanel.add(selector.getPresentation(sdach));
		}
		mainPanel.add(selector.getPresentation(zhlobskij));
		mainPanel.add(selector.getPresentation(vistDlinnij));
		mainPanel.add(selector.getPresentation(shot));
		mainPanel.add(selector.getPresentation(stalingrad));
		mainPanel.add(selector.getPresentation(otvetstv2oj));
		mainPanel.add(selector.getPresentation(bez3h));
		mainPanel.add(selector.getPresentation(mizerBP));
		mainPanel.add(selector.getPresentation(openPrikup));
		mainPanel.add(selector.getPresentation(vihodIzRaspasovLjuboj));
		mainPanel.add(selector.getPresentation(vihodNevistovannoj));
		mainPanel.add(selector.getPresentation(vihodSigrannimMizerom));
		// The last four rows appear only for four players, but updateValues and updateConvention
		// still copy their fields for every player count.
		if (convention.type.getPlayersNumber(window) == 4) {
			mainPanel.add(selector.getPresentation(bistrie));
			mainPanel.add(selector.getPresentation(mizerPopolam));
			mainPanel.add(selector.getPresentation(za0));
			mainPanel.add(selector.getPresentation(vmordu));
		}
		mainPanel.setBorder(new EmptyBorder(0, 15, 0, 0));
		JPanel withButtonsPanel = new JPanel();
		withButtonsPanel.setOpaque(false);
		withButtonsPanel.setLayout(new BoxLayout(withButtonsPanel, BoxLayout.Y_AXIS));
		withButtonsPanel.add(mainPanel);
		withButtonsPanel.add(buttonPanel);
		removeAll();
		add(withButtonsPanel, BorderLayout.NORTH);
		Dimension dim = getPreferredSize();
		dim.width = 330;
		setSize(dim);
	}

	/**
	 * Copies each convention field into its control, field for field the inverse of
	 * updateConvention; the field vihodIzRasasovLjuboj feeds the vihodIzRaspasovLjuboj option.
	 */
	public void updateValues(PreferanceConvention convention) {
		desjaternaja.setSelected(convention.desjaternaja);
		if (dlina != null && sdach != null && dlina_or_sdach != null) {
			dlina_or_sdach.setSelected(convention.dlina_or_sdach);
			dlina.setText(String.valueOf(convention.dlinaVista));
			sdach.setText(String.valueOf(convention.sdachVsego));
		}
		zhlobskij.setSelected(convention.vistZhlobskij);
		vistDlinnij.setSelected(convention.vistDlinnij);
		shot.setSelected(convention.shot);
		stalingrad.setSelected(convention.stalingrad);
		otvetstv2oj.setSelected(convention.otvetstv2oj);
		bez3h.setSelected(convention.bez3h);
		mizerBP.setSelected(convention.mizerBP);
		openPrikup.setSelected(convention.openPrikup);
		vihodIzRaspasovLjuboj.setSelected(convention.vihodIzRasasovLjuboj);
		vihodNevistovannoj.setSelected(convention.vihodNevistovannoj);
		vihodSigrannimMizerom.setSelected(convention.vihodSigrannimMizerom);
		bistrie.setSelected(convention.bistrie);
		mizerPopolam.setSelected(convention.mizerPopolam);
		za0.setSelected(convention.za0);
		vmordu.setSelected(convention.vmordu);
	}

	@Override
	public final void panelBeingReplaced() {
		generatePanel();
	}

	/**
	 * Writes the current control states into the given convention; dlinaVista and sdachVsego come
	 * from the two limit controls through getInt and stay untouched when the pair was not built.
	 */
	public final void updateConvention(PreferanceConvention convention) {
		convention.desjaternaja = desjaternaja.isSelected();
		if (dlina != null && sdach != null && dlina_or_sdach != null) {
			convention.dlina_or_sdach = dlina_or_sdach.isSelected();
			convention.dlinaVista = dlina.getInt();
			convention.sdachVsego = sdach.getInt();
		}
		convention.vistZhlobskij = zhlobskij.isSelected();
		convention.vistDlinnij = vistDlinnij.isSelected();
		convention.shot = shot.isSelected();
		convention.stalingrad = stalingrad.isSelected();
		convention.otvetstv2oj = otvetstv2oj.isSelected();
		convention.bez3h = bez3h.isSelected();
		convention.mizerBP = mizerBP.isSelected();
		convention.openPrikup = openPrikup.isSelected();
		convention.vihodIzRasasovLjuboj = vihodIzRaspasovLjuboj.isSelected();
		convention.vihodNevistovannoj = vihodNevistovannoj.isSelected();
		convention.vihodSigrannimMizerom = vihodSigrannimMizerom.isSelected();
		convention.bistrie = bistrie.isSelected();
		convention.mizerPopolam = mizerPopolam.isSelected();
		convention.za0 = za0.isSelected();
		convention.vmordu = vmordu.isSelected();
	}
}
