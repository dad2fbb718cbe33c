/*
 * Configures the Gusarik preference variant, a game for two players. It lists the option ids to
 * hide, fills a PrefConvention with defaults, and announces the game to everyone on
 * initialization. It creates GusarikParty objects and supplies wizard actions. Next jumps from the
 * first step straight to the third, and Previous returns from the third to the first, so the
 * second step is never shown.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.AddGusarikMessage;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.GusarikParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GusarikConventionOptions extends PrefConventionInvisibleOptions {
  public GusarikConventionOptions() {
    this("Gusarik");
  }

  /**
   * Subclasses override this; GusarikExtendedConventionOptions returns 19.
   */
  public int getGameTypeId() {
    return 1;
  }

  /**
   * Lets a subclass pass its own name. The constructor calls the overridable addInvisibleOptions,
   * so a subclass's version runs here, before that subclass's own constructor body.
   */
  protected GusarikConventionOptions(String name) {
    super(name);
    addInvisibleOptions();
  }

  /**
   * These ids are added to the inherited invisible list. GusarikExtendedConventionOptions replaces
   * this method entirely, so none of these ids reach that variant.
   */
  protected void addInvisibleOptions() {
    invisible.add(new Integer(2));
    invisible.add(new Integer(3));
    invisible.add(new Integer(11));
    invisible.add(new Integer(12));
    invisible.add(new Integer(13));
    invisible.add(new Integer(14));
    invisible.add(new Integer(15));
    invisible.add(new Integer(18));
    invisible.add(new Integer(19));
    invisible.add(new Integer(21));
    invisible.add(new Integer(23));
    invisible.add(new Integer(25));
    invisible.add(new Integer(26));
    invisible.add(new Integer(28));
    invisible.add(new Integer(36));
    invisible.add(new Integer(39));
    invisible.add(new Integer(40));
  }

  /**
   * The argument must be a PrefConvention, or the cast throws. The method fixes playersNumber at 2
   * and sets the rating coefficients: C to 1.5, M to -1200 and S to 100.
   */
  public void setDefaults(Convention convention) {
    PrefConvention prefConv = (PrefConvention) convention;
    prefConv.vistZhlobskij = true;
    prefConv.za0 = false;
    prefConv.vmordu = false;
    prefConv.bistrie = false;
    prefConv.vistDlinnij = false;
    prefConv.stalingrad = false;
    prefConv.otvetstv2oj = false;
    prefConv.mizerBP = false;
    prefConv.mizerPopolam = true;
    prefConv.playersNumber = 2;
    prefConv.razbojnik2Vista = false;
    prefConv.ratingKoefficientC = 1.5;
    prefConv.ratingKoefficientM = -1200;
    prefConv.ratingKoefficientS = 100;
  }

  public final void initialize(AbstractGame game) throws Exception {
    // Broadcasts an AddGusarikMessage carrying the game's id to every user of the game.
    game.sendToEveryone(new AddGusarikMessage(game.getId()));
  }

  public GameParty createNewParty(AbstractGame game, GameUser firstLead, GameUser prik) throws Exception {
    // The game must be a PrefGame and both users PrefGameUsers, or the casts throw
    // ClassCastException.
    return new GusarikParty((PrefGame) game, (PrefGameUser) firstLead, (PrefGameUser) prik);
  }

  public GameParty createNewParty(AbstractGame game, Convention conv) {
    return new GusarikParty((PrefGame) game);
  }

  public final ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer,
      final ConventionWindow window) {
    ActionListener action = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Two players are forced on both the convention and the window before the third step is
        // shown. This options object is passed as its type.
        conv.playersNumber = 2;
        window.setPlayersNumber(2);
        window.replacePanel(window.getThirdStep(conv, selector, initializer, GusarikConventionOptions.this));
      }
    };
    return action;
  }

  public final ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer,
                                                 final ConventionWindow window) {
    ActionListener action = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Goes back to the first step, skipping the second step in the same way Next does.
        window.replacePanel(window.getFirstStep(conv, selector, initializer, GusarikConventionOptions.this));
      }
    };
    return action;
  }

  /**
   * Always 2, whatever the window holds.
   */
  public final int getPlayersNumber(ConventionWindow window) {
    return 2;
  }

  /**
   * Leaves the header unchanged for this variant.
   */
  public final void setHeaderInfo(PrefConventionWindow window, String forCaption, int playersNumber) {
  }

  /**
   * Always 3, whatever is passed in, even though getPlayersNumber gives 2.
   */
  public int getPlayersNumberInTable(int playersNumber) {
    return 3;
  }
}
