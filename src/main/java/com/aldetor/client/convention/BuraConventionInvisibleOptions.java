/*
 * Supplies the Bura settings wizard: navigation listeners, cached step panels, and a factory for
 * the finished convention. The wizard has no second step, because getSecondStep returns null.
 * "Next" on the first step and "previous" on the third both jump straight between steps one and
 * three. The first panel is handed in through setFirstPanel, and the third-step tabbed pane is
 * built lazily by getThirdStep and then reused. getConvention reads from that pane, so
 * getThirdStep must have run since the last clearConventionWindow. The player count is fixed at 2
 * throughout.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class BuraConventionInvisibleOptions extends ConventionInvisibleOptions {
	/**
	 * One shared array returned as is by getAllDurak, so every caller sees the same single
	 * normal-Bura entry.
	 */
	private static final ConventionInvisibleOptions[] CONVENTIONS = new ConventionInvisibleOptions[] {
			new BuraNormalConventionInvisibleOptions(), };

	/**
	 * Set only through setFirstPanel; getFirstStep returns it unchanged, null until then.
	 */
	transient TypeWindow step1 = null;

	/**
	 * Built on the first getThirdStep call and reused until clearConventionWindow nulls it.
	 */
	private transient BuraConventionTabbedPane step3 = null;

	public BuraConventionInvisibleOptions(String s) {
		super(s);
		this.convention = new BuraConvention();
	}

	public static ConventionInvisibleOptions[] getAllDurak() {
		return CONVENTIONS;
	}

	@Override
	public void setDefaults(Convention conv) {
		// Only the player count is forced; getConvention calls this last, so it overrides anything
		// the panels wrote.
		conv.playersNumber = 2;
	}

	@Override
	public final ActionListener getPrevSecondAction(final Convention conv, final ElementSelector selector,
			final ConventionActionInitializer initializer, final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				window.replacePanel(
						window.getFirstStep(conv, selector, initializer, BuraConventionInvisibleOptions.this));
			}
		};
		return action;
	}

	@Override
	public ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector,
			final ConventionActionInitializer initializer, final ConventionWindow window) {
		// Goes back to the first step, not the second, since this wizard has no second-step panel.
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				window.replacePanel(
						window.getFirstStep(conv, selector, initializer, BuraConventionInvisibleOptions.this));
			}
		};
		return action;
	}

	@Override
	public final ActionListener getNextSecondAction(final Convention conv, final ElementSelector selector,
			final ConventionActionInitializer initializer, final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				window.replacePanel(
						window.getThirdStep(conv, selector, initializer, BuraConventionInvisibleOptions.this));
			}
		};
		return action;
	}

	@Override
	public ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector,
			final ConventionActionInitializer initializer, final ConventionWindow window) {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Writes 2 into both the convention and the window header before skipping over the
				// empty second step.
				conv.playersNumber = 2;
				window.setPlayersNumber(2);
				window.replacePanel(
						window.getThirdStep(conv, selector, initializer, BuraConventionInvisibleOptions.this));
			}
		};
		return action;
	}

	@Override
	public int getPlayersNumber(ConventionWindow window) {
		return 2;
	}

	public final void setHeaderInfo(ConventionWindow window, String name, int playersNumber, boolean showPlayers) {
		window.setHeaderInfo(name, playersNumber, showPlayers);
	}

	public boolean isBazar() {
		return false;
	}

	@Override
	public ReplaceablePanel getFirstStep(Convention conv, ElementSelector selector,
			ConventionActionInitializer initializer, ConventionInvisibleOptions prefConventionInvisibleOptions) {
		// Ignores every argument and hands back whatever panel setFirstPanel stored.
		return this.step1;
	}

	@Override
	public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector,
			ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
		// No second step exists; getThirdStep still calls this first, so an override can prepare
		// state before the third step is built.
		return null;
	}

	@Override
	public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector,
			ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
		getSecondStep(conv, selector, initializer, window, remoteUser, glass);
		// The first call casts conv to BuraConvention and builds the tabs. Later calls keep the
		// existing pane and only regenerate its common panel from conv, so the other tabs keep
		// their current entries.
		if (this.step3 == null) {
			this.step3 = new BuraConventionTabbedPane((BuraConvention) conv, selector, initializer, window, this,
					remoteUser, glass);
		} else
			this.step3.getCommon().regeneratePanel(conv);
		return this.step3;
	}

	@Override
	public void clearConventionWindow() {
		// Dropping both caches forces a fresh tabbed pane on the next getThirdStep.
		this.step1 = null;
		this.step3 = null;
	}

	@Override
	public final void setFirstPanel(TypeWindow step) {
		this.step1 = step;
	}

	@Override
	public Convention getConvention() {
		BuraConvention conv = new BuraConvention();
		conv.type = this;
		conv.conventionName = this.name;
		// Throws NullPointerException if step3 was never built or was cleared.
		this.step3.updateConvention(conv);
		// Runs after the panel values are copied, so its player count always wins.
		setDefaults(conv);
		return conv;
	}
}
