/*
 * Base for the per-game convention descriptors: a static registry holds one instance per game, and
 * each instance records which option ids are hidden. fromXML and toXML read and write the name and
 * both hidden-id lists in one matching element layout, and isVisible, isVisibleInDescription and
 * show consult those lists when options are displayed. Subclasses supply party creation, defaults
 * and the game type id. The window-step and convention accessors here throw
 * IllegalArgumentException, and the step action getters return null, unless a subclass overrides
 * them.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.gammon.CrazyGammonConventionInvisibleOptions;
import com.aldetor.server.gammon.HachapuriConventionInvisibleOptions;
import com.aldetor.server.gammon.HyperGammonConventionInvisibleOptions;
import com.aldetor.server.gammon.LongGammonConventionInvisibleOptions;
import com.aldetor.server.gammon.NackGammonConventionInvisibleOptions;
import com.aldetor.server.gammon.ShortGammonConventionInvisibleOptions;
import com.aldetor.server.pref.GameParty;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class ConventionInvisibleOptions implements Serializable , XMLSaveable {

	public static final int NAME              = 1;
	public static final int PLAYERNUMBER      = 2;
	public static final int NADENGI           = 5;
	public static final int HODLIMIT          = 7;
	public static final int RATINGLIMIT       = 8;
	public static final int OTKRITO           = 9;
	public static final int INDIVID           = 10;
	public static final int ZAKRITO           = 1001;
	public static final int ZAMENA            = 32;
	public static final int RATING_GAME = 99;

	/**
	 * Slot 0 is never filled, and indices 1 to 28 each hold one instance. Each constructor called
	 * below runs while this class is still initializing, so it sees ALL_CONVENTIONS as null and
	 * the later map slots empty.
	 */
	public static ConventionInvisibleOptions[] MAP_ALL_CONVENTIONS = new ConventionInvisibleOptions[29];
	public static ConventionInvisibleOptions[] ALL_CONVENTIONS;
	static {
		MAP_ALL_CONVENTIONS[1] = new GusarikConventionOptions();
		MAP_ALL_CONVENTIONS[2] = new LeningradConventionOptions();
		MAP_ALL_CONVENTIONS[3] = new PiterConventionOptions();
		MAP_ALL_CONVENTIONS[4] = new ZhpConventionOptions();
		MAP_ALL_CONVENTIONS[5] = new RazbojnikConventionOptions();
		MAP_ALL_CONVENTIONS[6] = new BolshojRazbojnikConventionOptions();
		MAP_ALL_CONVENTIONS[7] = new SochiConventionOptions();
		MAP_ALL_CONVENTIONS[8] = new SkakConventionOptions();
		MAP_ALL_CONVENTIONS[9] = new BelotDebercConventionOptions();
		MAP_ALL_CONVENTIONS[10] = new BelotClassicConventionOptions();
		MAP_ALL_CONVENTIONS[11] = new BelotRazbojnikConventionOptions();
		MAP_ALL_CONVENTIONS[12] = new BelotBazarConventionOptions();
		MAP_ALL_CONVENTIONS[13] = new LongGammonConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[14] = new ShortGammonConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[15] = new NackGammonConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[16] = new HachapuriConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[17] = new DurakPodkidnojConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[18] = new BuraNormalConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[19] = new GusarikExtendedConventionOptions();
		MAP_ALL_CONVENTIONS[20] = new YahtzeeConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[21] = new HyperGammonConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[22] = new CrazyGammonConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[23] = new DurakPerevodnojConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[24] = new YahtzeeOneConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[25] = new XoConventionInvisibleOptions();
		MAP_ALL_CONVENTIONS[26] = new SuperPiterConventionOptions();
		MAP_ALL_CONVENTIONS[27] = new RostovConventionOptions();
		MAP_ALL_CONVENTIONS[28] = new FinkaConventionOptions();

		// Holds the same instances as slots 1 to 28 in index order, without the empty slot 0, so
		// iterating it needs no null check.
		ALL_CONVENTIONS = new ConventionInvisibleOptions[] {
				MAP_ALL_CONVENTIONS[1],
				MAP_ALL_CONVENTIONS[2],
				MAP_ALL_CONVENTIONS[3],
				MAP_ALL_CONVENTIONS[4],
				MAP_ALL_CONVENTIONS[5],
				MAP_ALL_CONVENTIONS[6],
				MAP_ALL_CONVENTIONS[7],
				MAP_ALL_CONVENTIONS[8],
				MAP_ALL_CONVENTIONS[9],
				MAP_ALL_CONVENTIONS[10],
				MAP_ALL_CONVENTIONS[11],
				MAP_ALL_CONVENTIONS[12],
				MAP_ALL_CONVENTIONS[13],
				MAP_ALL_CONVENTIONS[14],
				MAP_ALL_CONVENTIONS[15],
				MAP_ALL_CONVENTIONS[16],
				MAP_ALL_CONVENTIONS[17],
				MAP_ALL_CONVENTIONS[18],
				MAP_ALL_CONVENTIONS[19],
				MAP_ALL_CONVENTIONS[20],
				MAP_ALL_CONVENTIONS[21],
				MAP_ALL_CONVENTIONS[22],
				MAP_ALL_CONVENTIONS[23],
				MAP_ALL_CONVENTIONS[24],
				MAP_ALL_CONVENTIONS[25],
				MAP_ALL_CONVENTIONS[26],
				MAP_ALL_CONVENTIONS[27],
				MAP_ALL_CONVENTIONS[28]
		};
	}

	/**
	 * Replaced by fromXML when an option element whose name attribute is name is read.
	 */
	public String name = null ;
	/**
	 * Option ids hidden from both isVisible and isVisibleInDescription.
	 */
	protected final Vector invisible = new Vector();
	/**
	 * Option ids hidden only from isVisible; isVisibleInDescription ignores this list, so show
	 * still draws such options.
	 */
	final Vector invisibleInCreate = new Vector();

	protected Convention convention;

	protected ConventionInvisibleOptions(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads back the children written by toXML: an option element named name sets the name field,
	 * and an invisible or invisible_create element replaces the matching list with the integer
	 * value of each child option. For example, <invisible><option value="7" /></invisible> leaves
	 * invisible holding just 7. A list whose element is absent keeps its earlier contents.
	 */
	public void fromXML(XMLElement parsed) {
		for (int i = 0; i < parsed.getAttributesCount(); i++) {
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement e = (XMLElement) o;
				if (e.getTagName().equals("option")) {
					if (e.getAttribute("name").equals("name")) {
						name = e.getAttribute("value");
					}
				} else if (e.getTagName().equals("invisible")) {
					// Clearing first makes a reload replace the ids rather than merge them; the
					// Vector is final, so it is emptied in place.
					invisible.clear();
					for (int j = 0; j < e.getAttributesCount(); j++) {
						o = e.getAttribute(j);
						if (o instanceof XMLElement) {
							XMLElement ca = (XMLElement) o;
							if (ca.getTagName().equals("option")) {
								invisible.add(new Integer(ObjectToScalar.toInt(
										ca.getAttribute("value"))));
							}
						}
					}
				} else if (e.getTagName().equals("invisible_create")) {
					invisibleInCreate.clear();
					for (int j = 0; j < e.getAttributesCount(); j++) {
						o = e.getAttribute(j);
						if (o instanceof XMLElement) {
							XMLElement ca = (XMLElement) o;
							if (ca.getTagName().equals("option")) {
								invisibleInCreate.add(new Integer(
										ObjectToScalar.toInt(ca.getAttribute(
										"value"))));
							}
						}
					}
				}
			} else if (o instanceof XMLAttributeElement) {
				XMLAttributeElement e = (XMLAttributeElement) o;
			}
		}
	}

	/**
	 * Writes the name option, then invisible, then invisible_create, each id as an option element
	 * with a value attribute, in the layout fromXML reads; null entries are skipped and fromSuper
	 * is not used. With invisible holding 7 and invisibleInCreate empty, the output contains
	 * <invisible><option value="7" /></invisible><invisible_create></invisible_create>.
	 */
	public String toXML(boolean fromSuper) {
		String ret = "";
		ret += "<option name=\"name\" value=\"" + name + "\" />";
		ret += "<invisible>";
		for (int i = 0; i < invisible.size(); i++) {
			Integer in = (Integer) invisible.get(i);
			if (in != null) {
				ret += "<option value=\"" + in.intValue() + "\" />";
			}
		}
		ret += "</invisible>";

		ret += "<invisible_create>";
		for (int i = 0; i < invisibleInCreate.size(); i++) {
			Integer in = (Integer) invisibleInCreate.get(i);
			if (in != null) {
				ret += "<option value=\"" + in.intValue() + "\" />";
			}
		}
		ret += "</invisible_create>";

		return ret;
	}

	public String toString() {
		return RS.getString(name);
	}

	/**
	 * True only when the id is in neither list. Example: with invisible holding 7 and
	 * invisibleInCreate holding 9, ids 7 and 9 both give false here, while isVisibleInDescription
	 * gives false for 7 and true for 9. Vector.contains compares with equals, so the fresh Integer
	 * matches by value.
	 */
	public final boolean isVisible(ConventionOption o) {
		Integer optId = new Integer(o.getOptionId());
		return ( !invisible.contains(optId) && !invisibleInCreate.contains(optId));
	}

	public final boolean isVisibleInDescription(ConventionOption o) {
		return !invisible.contains(new Integer(o.getOptionId()));
	}

	/**
	 * Lets rec draw itself into pan unless its id is in invisible; ids listed only in
	 * invisibleInCreate are still drawn.
	 */
	public final void show(ConventionRecord rec, JPanel pan) {
		if (isVisibleInDescription(rec)) {
			rec.show(pan);
		}
	}

	public abstract void initialize(AbstractGame game) throws Exception;

	public abstract GameParty createNewParty(AbstractGame game,
	                                         GameUser firstLead,
	                                         GameUser second) throws Exception;


	/**
	 * By default this is an ordinary party, with prik passed as the second user.
	 */
	public GameParty createNewArbitrazhParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
		return createNewParty(prefGame, firstLead, prik);
	}

	public abstract GameParty createNewParty(AbstractGame game,
	                                         Convention conv) throws Exception;

	/**
	 * Callers of the step action getters must expect null unless a subclass overrides them.
	 */
	public ActionListener getNextFirstAction(Convention conv, ElementSelector elementSelector,
											 final ConventionActionInitializer ai,
											 final ConventionWindow window) {
		return null;
	}

	public ActionListener getPrevSecondAction(Convention conv, ElementSelector elementSelector,
	                                          final ConventionActionInitializer ai,
	                                          final ConventionWindow window) {
		return null;
	}

	public ActionListener getPrevThirdAction(Convention conv, ElementSelector elementSelector,
	                                          final ConventionActionInitializer ai,
	                                          final ConventionWindow window) {
		return null;
	}

	public ActionListener getNextSecondAction(Convention conv, ElementSelector elementSelector,
	                                          final ConventionActionInitializer ai,
	                                          final ConventionWindow window) {
		return null;
	}

	public abstract void setDefaults(Convention conv);

	public abstract int getGameTypeId();

	public void restart() {
	}

	public int getPartyValue() {
		return 1;
	}

	/**
	 * Both Dave methods reject every call unless overridden, whereas setMaxDave quietly does
	 * nothing.
	 */
	public boolean isLegalDave(BelotGameUser gameUser) {
		throw new IllegalArgumentException("incorrect");
	}

	public void setDave(BelotGameUser user) {
		throw new IllegalArgumentException("incorrect");
	}

	public void setMaxDave(int value){

	}
	public int getPlayersNumberInTable(int n) {
		return n;
	}

	/**
	 * Being final, this can't be overridden, so it returns null for every subclass.
	 */
	final public ActionListener getConventionAction(final ConventionWindow window) {
		return null;
	}

	/**
	 * This and the window and convention hooks below throw IllegalArgumentException unless a
	 * subclass overrides them, so calling them on one that doesn't fails at once.
	 */
	public void setFirstPanel(TypeWindow typeWindow) {
		throw new IllegalArgumentException();
	}

	public void fillConvention(Convention conv) {
		throw new IllegalArgumentException();
	}

	public Convention getConvention() {
		throw new IllegalArgumentException();
	}

	/**
	 * Falls back to getConvention, so it throws as well unless getConvention or this method is
	 * overridden.
	 */
	public Convention getStaticConvention() {
		return getConvention();
	}

	public ReplaceablePanel getFirstStep(Convention conv, ElementSelector elementSelector,
	                                     ConventionActionInitializer ai,
	                                     ConventionInvisibleOptions invAll) {
		throw new IllegalArgumentException();
	}

	public ReplaceablePanel getSecondStep(Convention conv, ElementSelector elementSelector,
	                                      ConventionActionInitializer ai,
	                                      ConventionWindow window,
	                                      RemoteUser remoteUser,
	                                      Component glass) {
		throw new IllegalArgumentException();
	}

	public ReplaceablePanel getThirdStep(Convention conv, ElementSelector elementSelector,
	                                      ConventionActionInitializer ai,
	                                      ConventionWindow window,
	                                      RemoteUser remoteUser,
	                                      Component glass) {
		throw new IllegalArgumentException();
	}

	public int getPlayersNumber(ConventionWindow win) {
		throw new IllegalArgumentException();
	}

	public abstract void clearConventionWindow();

	/**
	 * Returns the protected convention field, which this class never assigns; it stays null unless
	 * a subclass sets it.
	 */
	public final Convention getInitialConvention(){
		return this.convention;
	}
}
