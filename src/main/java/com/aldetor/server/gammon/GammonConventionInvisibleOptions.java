/*
 * Base class for the gammon convention types. It defines the record ids used by
 * GammonConvention.fillSubWindow, caches the panels of the convention window, and builds
 * GammonConvention objects. Subclasses supply the game, player and supervisor factories and
 * isShort. The window goes from the panel given to setFirstPanel straight to a lazily built tabbed
 * pane: getSecondStep returns null, and every next or previous action skips it. getConvention
 * reads the tabbed pane, so getThirdStep must have run since the last clearConventionWindow.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionActionInitializer;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.DynamicElementSelector;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.GammonConventionTabbedPane;
import com.aldetor.client.convention.ModificationElementSelector;
import com.aldetor.client.convention.ReplaceablePanel;
import com.aldetor.client.convention.TypeWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonSupervisor;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

public abstract class GammonConventionInvisibleOptions extends ConventionInvisibleOptions implements Serializable {
  /**
   * These are the ids that GammonConvention.fillSubWindow passes to ConventionRecord for its
   * gammon rows. Note that UDVOENIE_DO is 57, even though it is declared last.
   */
  public static final int PLAYERNAMES= 40;
  public static final int SMARSOM= 41;
  public static final int SKOKSOM= 42;
  public static final int SUDVOENIEM= 43;
  public static final int BIVER= 44;
  public static final int FISHER_CLOCK= 45;
  public static final int AUTODOUBLE= 46;
  public static final int MATCH_TYPE= 47;
  public static final int POINT_PRICE= 48;
  public static final int TIME_PER_PARTY= 49;
  public static final int DAVE_PROGRESSION= 50;
  public static final int NUM_PARTIES= 51;
  public static final int TIME_LIMIT= 52;
  public static final int SCORE_DIFF= 53;
  public static final int MAX_SCORE= 54;
  public static final int MONEY_GAME= 56;
  public static final int RASSTANOVKA= 58;
  public static final int PEREDACHA= 59;
  public static final int UDVOENIE_DO= 57;
  // кусочки из которых будем клеить окно
  private transient TypeWindow step1= null;
  private transient GammonConventionTabbedPane tabbedPaneStep= null;
  /**
   * The array is built once when the class is initialised, with one instance of each of the four
   * gammon types. getAllGammon returns this same array, so a caller that replaces an element
   * changes it for every later caller.
   */
  private final static ConventionInvisibleOptions[] CONVENTIONS =
      new ConventionInvisibleOptions[]{new LongGammonConventionInvisibleOptions(),
      new ShortGammonConventionInvisibleOptions(),
      new HachapuriConventionInvisibleOptions(),
      new NackGammonConventionInvisibleOptions()};

  /**
   * The constructor is package-private, so only classes in this package can subclass it. It adds
   * ids 7 and 1001 to the inherited invisible set and starts with a fresh GammonConvention.
   */
  GammonConventionInvisibleOptions(String s) {
    super(s);
    // скрытые опции
    invisible.add(new Integer(7));
    invisible.add(new Integer(1001));
    convention= new GammonConvention();
  }

  public static ConventionInvisibleOptions[] getAllGammon() {
    return CONVENTIONS;
  }

  /**
   * Both "previous" actions lead to the first step, because this flow has no second step to return
   * to.
   */
  public final ActionListener getPrevSecondAction(final Convention conv,
                                                  final ElementSelector selector,
                                                  final ConventionActionInitializer initializer,
                                                  final ConventionWindow window) {
    ActionListener action= new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          window.replacePanel(window.getFirstStep(conv, selector, initializer,
              GammonConventionInvisibleOptions.this));
        }
    };
    return action;
  }

  public final ActionListener getPrevThirdAction(final Convention conv,
                                                 final ElementSelector selector,
                                                 final ConventionActionInitializer initializer,
                                                 final ConventionWindow window) {
    ActionListener action= new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          window.replacePanel(window.getFirstStep(conv, selector, initializer, GammonConventionInvisibleOptions.this));
        }
    };
    return action;
  }

  /**
   * Both "next" actions go straight to the third step and pass this options object along, so the
   * cached tabbed pane is reused.
   */
  public final ActionListener getNextSecondAction(final Convention conv,
                                          final ElementSelector selector,
                                          final ConventionActionInitializer initializer,
                                          final ConventionWindow window) {
    ActionListener action= new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          window.replacePanel(window.getThirdStep(conv, selector, initializer, GammonConventionInvisibleOptions.this));
        }
    };
    return action;
  }

  public final ActionListener getNextFirstAction(final Convention conv,
                                                 final ElementSelector selector,
                                                 final ConventionActionInitializer initializer,
                                                 final ConventionWindow window) {
    ActionListener action= new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          window.replacePanel(window.getThirdStep(conv, selector, initializer, GammonConventionInvisibleOptions.this));
        }
    };
    return action;
  }

  public abstract AbstractGame createGame(Convention convention, GameUser thisUser, Server server);

  public abstract GammonPlayer createUser(CompleteClientGameUser complete, int place, RemoteUser remoteUser);

  public abstract GammonSupervisor createSupervisor(long gameId, int creator, RemoteUser thisUser) throws Exception;

  public abstract boolean isShort();

  /**
   * A new convention gets the defaults, a link back to this type and its name, and then the tabbed
   * pane's current values. A NullPointerException occurs if getThirdStep has not built the pane,
   * or if clearConventionWindow has reset it.
   */
  public Convention getConvention() {
    GammonConvention conv= new GammonConvention();
    setDefaults(conv);
    conv.type= this;
    conv.conventionName= name;
    tabbedPaneStep.updateConvention(conv);
    return conv;
  }

  public final ReplaceablePanel getFirstStep(Convention conv,
                                             ElementSelector selector,
                                             ConventionActionInitializer initializer,
                                             ConventionInvisibleOptions piterConventionOptions) {
    // The stored panel is returned and the arguments are ignored. It is null until setFirstPanel
    // is called.
    return step1;
  }

  public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector,
      ConventionActionInitializer initializer, ConventionWindow window, RemoteUser thisUser, Component wnd) {
    return null;
  }

  /**
   * The pane is built only on the first call. Later calls return the same pane, even if they pass
   * a different conv or selector. Defaults are applied only for a DynamicElementSelector that is
   * not a ModificationElementSelector, so a modification selector keeps the values already in
   * conv.
   */
  public ReplaceablePanel getThirdStep(Convention conv,
                                       ElementSelector selector,
                                       ConventionActionInitializer initializer,
                                       ConventionWindow window,
                                       RemoteUser thisUser,
                                       Component pWND) {
    if (tabbedPaneStep== null) {
      if (selector instanceof DynamicElementSelector && !(selector instanceof ModificationElementSelector)) {
        setDefaults(conv);
      }
      tabbedPaneStep= new GammonConventionTabbedPane((GammonConvention)conv,
                                                     selector,
                                                     initializer,
                                                     window,
                                                     this,
                                                     thisUser,
                                                     pWND);
    }
    return tabbedPaneStep;
  }

  public final int getPlayersNumber(ConventionWindow window) {
    // Gammon is always two-player, which matches the fixed count shown by
    // GammonConvention.fillSubWindow.
    return 2;
  }

  public GammonMatchType getHardcodedMatchType() {
    // NO_MATCH is the default. Subclasses can override this method, since it is not final.
    return GammonMatchTypeFactory.getNO_MATCH();
  }

  public void setFirstPanel(TypeWindow typeWindow) {
    step1= typeWindow;
  }

  /**
   * After both panels are dropped, the next window builds a fresh tabbed pane instead of reusing
   * stale state.
   */
  public void clearConventionWindow() {
    step1= null;
    tabbedPaneStep= null;
  }
}
