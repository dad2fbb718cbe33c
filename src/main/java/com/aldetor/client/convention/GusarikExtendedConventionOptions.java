/*
 * Defines the "Gusarik Extended" variant on top of Gusarik, with game type id 19. It has its own
 * hidden option ids, plus ids for the invisibleInCreate list, and it creates GusarikExtendedParty
 * objects. Defaults, the initialization message, player counts and the Next and Previous actions
 * are inherited unchanged.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.GusarikExtendedParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

public final class GusarikExtendedConventionOptions extends GusarikConventionOptions {
  public GusarikExtendedConventionOptions() {
    super("Gusarik Extended");
  }

  public int getGameTypeId() {
    return 19;
  }

  /**
   * This runs from the base constructor and replaces the base id list instead of adding to it. The
   * last three ids go into invisibleInCreate rather than invisible.
   */
  protected final void addInvisibleOptions() {
    invisible.add(new Integer(4));
    invisible.add(new Integer(37));
    invisible.add(new Integer(38));
    invisible.add(new Integer(11));
    invisible.add(new Integer(15));
    invisible.add(new Integer(17));
    invisible.add(new Integer(29));
    invisible.add(new Integer(18));
    invisible.add(new Integer(21));
    invisible.add(new Integer(23));
    invisible.add(new Integer(25));
    invisible.add(new Integer(26));
    invisible.add(new Integer(31));
    invisible.add(new Integer(28));
    invisible.add(new Integer(33));
    invisible.add(new Integer(34));
    invisible.add(new Integer(20));
    invisible.add(new Integer(19));
    invisible.add(new Integer(3));
    invisible.add(new Integer(39));
    invisibleInCreate.add(new Integer(12));
    invisibleInCreate.add(new Integer(13));
    invisibleInCreate.add(new Integer(14));
  }

  /**
   * As in the base class, the game and users must be PrefGame and PrefGameUser instances, or the
   * casts throw.
   */
  public final GameParty createNewParty(AbstractGame game, GameUser firstLead, GameUser prik) throws Exception {
    return new GusarikExtendedParty((PrefGame) game, (PrefGameUser) firstLead, (PrefGameUser) prik);
  }

  public final GameParty createNewParty(AbstractGame game, Convention conv) {
    return new GusarikExtendedParty((PrefGame) game);
  }
}
