/*
 * Holds all rule settings of a two-player gammon convention in public fields, starting from the
 * defaults set in the constructor. toXML writes the settings as option elements plus a nested
 * match_type element, and fromXML reads the same option names back, so the names in the two
 * methods must stay in step. The inherited type field must hold a
 * GammonConventionInvisibleOptions, because createGame and createPlayerTable cast to it to build
 * the server game and the client player. fillSubWindow turns the settings into labelled rows, and
 * the match_type object adds its own rows and supplies the log header text.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionDescriptor;
import com.aldetor.client.convention.ConventionRecord;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.convention.GammonConventionPanel;
import com.aldetor.client.convention.PartiesOption;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.CrazyGammonPlayer;
import com.aldetor.client.table.gammon.CrazyGammonTable;
import com.aldetor.client.table.gammon.GammonPlayerInterface;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CardConvention;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public final class GammonConvention extends CardConvention {
  // типы ограничения времени
  public static final int PARTY_TIME= 1;
  /**
   * These values go into time_limit. fillSubWindow uses time_limit directly as an index into
   * GammonConventionPanel.TIME_LIMIT_HEADERS and shows no time row for NO_TIME, so the constructor
   * default of 1 means PARTY_TIME.
   */
  public static final int MATCH_TIME= 2;
  public static final int NO_TIME= 3;
  // типы денежной игры
  public static final int MATCH_PRICE= 1;
  /**
   * These values go into the inherited moneyGameType. isMoneyGame compares it with NO_MONEY's
   * value 4, getBetTypeId returns it, and fillSubWindow uses it as an index into
   * GammonConventionPanel.MONEY_GAME_HEADERS.
   */
  public static final int PARTY_PRICE= 2;
  public static final int POINT_PRICE= 3;
  public static final int NO_MONEY= 4;

  /**
   * In XML these flags are stored under different names: smarsom as with_mars, skoksom as
   * with_koks, sudvoeniem as with_udvoenie and biver as with_biver. fillSubWindow shows skoksom
   * only when smarsom is set, and shows biver and the doubling rows only when sudvoeniem is set.
   */
  public boolean daveprogression_arithmetic;
  public boolean smarsom;
  public boolean skoksom;
  public boolean sudvoeniem;
  public boolean biver;

  /**
   * fisher_clock_value is shown with a "sec." suffix, and its row appears only when fisher_clock
   * is true.
   */
  public boolean fisher_clock;
  public int fisher_clock_value;

  /**
   * maxautodouble is shown only when both autodouble and sudvoeniem are true; with sudvoeniem on
   * and autodouble off, the row shows the "No dave" text instead.
   */
  public boolean autodouble;
  public int maxautodouble;

  /**
   * maxdouble is stored in XML as with_double and maxdoubleto as max_double. The row appears only
   * when both maxdouble and sudvoeniem are set.
   */
  public boolean maxdouble;
  public int maxdoubleto;

  /**
   * getDescriptor reads only the field that fits the current match_type: max_score for
   * MaxScoreMatch, score_diff for ScoreDiffMatch and parties.value for NumPartiesMatch.
   */
  public int max_score;
  public int score_diff;
  public GammonMatchType match_type;
  public PartiesOption parties;
  /**
   * time_limit_value is shown in minutes, both in the time-limit row and in the TimedMatch
   * descriptor.
   */
  public int time_limit;
  public int time_limit_value;
  /**
   * game_price defaults to -1 together with NO_MONEY. Reads go through gamePrice, which rounds the
   * value to two decimals.
   */
  public float game_price;

  public boolean rasstanovka;
  public boolean peredacha_hoda;

  /**
   * fromXML overwrites only the options present in the XML, so any option missing from it keeps
   * the default set here. The constructor also resets the inherited zakritoeNabljudenie and
   * moneyGameType fields.
   */
  public GammonConvention() {
    daveprogression_arithmetic= false;
    smarsom= true;
    skoksom= true;
    sudvoeniem= true;
    biver= false;

    fisher_clock= false;
    fisher_clock_value= 3;

    autodouble= false;
    maxautodouble= 4;

    maxdouble= false;
    maxdoubleto= 4;

    max_score= 5;
    score_diff= 15;
    match_type= GammonMatchTypeFactory.getSINGLE();
    parties= new PartiesOption(1);
    time_limit= 1;
    time_limit_value= 15;
    game_price= -1.0f;
    rasstanovka= true;
    peredacha_hoda= true;
    zakritoeNabljudenie= false;
    moneyGameType= NO_MONEY;
  }

  /**
   * fromSuper is ignored. The convention type id 3 comes first, then the superclass options, then
   * this class's own options. The result has no enclosing element, so the caller must wrap it.
   * Values use Java's string forms, for example "true" or "-1.0".
   */
  public String toXML(boolean fromSuper) {
    String str= "<option name=\"convention_type_id\" value=\"" + 3 + "\" />";
    str+= super.toXML(true);
    str+= "<option name=\"dave_progression_arithmetic\" value=\"" + daveprogression_arithmetic + "\" />";
    str+= "<option name=\"with_mars\" value=\"" + smarsom + "\" />";
    str+= "<option name=\"with_koks\" value=\"" + skoksom + "\" />";
    str+= "<option name=\"with_udvoenie\" value=\"" + sudvoeniem + "\" />";
    str+= "<option name=\"with_biver\" value=\"" + biver + "\" />";
    str+= "<option name=\"with_fisher_clock\" value=\"" + fisher_clock + "\" />";
    str+= "<option name=\"fisher_clock_value\" value=\"" + fisher_clock_value + "\" />";
    str+= "<option name=\"with_autodouble\" value=\"" + autodouble + "\" />";
    str+= "<option name=\"with_double\" value=\"" + maxdouble + "\" />";
    str+= "<option name=\"max_autodouble\" value=\"" + maxautodouble + "\" />";
    str+= "<option name=\"max_double\" value=\"" + maxdoubleto + "\" />";
    str+= "<option name=\"max_score\" value=\"" + max_score + "\" />";
    str+= "<option name=\"max_score_diff\" value=\"" + score_diff+ "\" />";
    str+= "<option name=\"parties_value\" value=\"" + parties.value + "\" />";
    str+= "<option name=\"time_limit\" value=\"" + time_limit + "\" />";
    str+= "<option name=\"time_limit_value\" value=\"" + time_limit_value + "\" />";
    str+= "<option name=\"money_game_type\" value=\"" + moneyGameType + "\" />";
    str+= "<option name=\"game_price\" value=\"" + game_price + "\" />";
    str+= "<option name=\"rasstanovka\" value=\"" + rasstanovka + "\" />";
    str+= "<option name=\"peredacha_hoda\" value=\"" + peredacha_hoda + "\" />";
    // The match type writes its own XML inside this element. fromXML passes that element to
    // ClassCreator.createGammonMatchType to rebuild it.
    str+= "<match_type>" + match_type.toXML(false) + "</match_type>";
    return str;
  }

  /**
   * The superclass reads its options first. Each option child is then matched by its name
   * attribute. Unknown names and other tag names are ignored, and if a name appears twice the
   * later value wins.
   */
  public void fromXML(XMLElement parsed) {
    super.fromXML(parsed);
    for (int i= 0; i < parsed.getAttributesCount(); i++) {
      Object attribute= parsed.getAttribute(i);
      if (attribute instanceof XMLElement) {
        XMLElement el= (XMLElement) attribute;
        if (el.getTagName().equals("option")) {
          if (el.getAttribute("name").equals("dave_progression_arithmetic")) {
            daveprogression_arithmetic= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_mars")) {
            smarsom= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_koks")) {
            skoksom= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_udvoenie")) {
            sudvoeniem= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_biver")) {
            biver= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_fisher_clock")) {
            fisher_clock= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("fisher_clock_value")) {
            fisher_clock_value= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_autodouble")) {
            autodouble= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("with_double")) {
            maxdouble= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("max_autodouble")) {
            maxautodouble= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("max_double")) {
            maxdoubleto= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("max_score")) {
            max_score= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("max_score_diff")) {
            score_diff= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("parties_value")) {
            // A new PartiesOption replaces the old one; the existing object is not updated.
            parties= new PartiesOption(ObjectToScalar.toInt(el.getAttribute("value")));
          } else if (el.getAttribute("name").equals("time_limit")) {
            time_limit= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("time_limit_value")) {
            time_limit_value= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("money_game_type")) {
            moneyGameType= ObjectToScalar.toInt(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("game_price")) {
            game_price= ObjectToScalar.toFloat(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("rasstanovka")) {
            rasstanovka= ObjectToScalar.toBoolean(el.getAttribute("value"));
          } else if (el.getAttribute("name").equals("peredacha_hoda")) {
            peredacha_hoda= ObjectToScalar.toBoolean(el.getAttribute("value"));
          }
        } else if (el.getTagName().equals("match_type")) {
          // match_type is rebuilt entirely from the nested element, so its settings come from the
          // XML and not from the constructor default.
          match_type= ClassCreator.createGammonMatchType(el);
        }
      } else if (attribute instanceof XMLAttributeElement) {
        XMLAttributeElement element= (XMLAttributeElement) attribute;
      }
    }
  }

  /**
   * This returns the raw visual name, while fillSubWindow passes the same name through
   * RS.getString before showing it.
   */
  public String getGameDescription() {
    return match_type.getVisual().name;
  }

  /**
   * 4 is the value of NO_MONEY, so every other value, including any outside 1 to 3, counts as a
   * money game.
   */
  public boolean isMoneyGame() {
    return moneyGameType!= 4;
  }

  public String getHelpUrl() {
    return "http://www.gamesite.example/support/?id=180";
  }

  /**
   * The price is rounded to two decimals. For example, 0.125f becomes 12.5, Math.round gives 13,
   * and the result is 0.13. The default -1.0f comes back as -1.0.
   */
  public double gamePrice() {
    return ((double) Math.round(game_price * 100.0f)) / 100.0;
  }

  public void setGamePrice(double newPrice) {
    // The price is narrowed to float, and later reads are rounded to cents. For example, 2.499
    // gives 249.9, which rounds to 250, so gamePrice returns 2.5.
    game_price= (float) newPrice;
  }

  /**
   * The first matching instanceof branch wins, so HachapuriNumPartiesMatch is tested before
   * NumPartiesMatch. Any other match type yields null. param fills the {1} slot. For example, a
   * TimedMatch with time_limit_value 15 and param 2 gives "M = {0} min ({1})" with the arguments
   * "15" and "2".
   */
  public ConventionDescriptor getDescriptor(int param) {
    if (match_type instanceof HachapuriNumPartiesMatch) {
      return new ConventionDescriptor("Series", new String[] {});
    } else if (match_type instanceof TimedMatch) {
      String s= "M = {0} min ({1})";
      return new ConventionDescriptor(s, new String[] {String.valueOf(time_limit_value), String.valueOf(param)});
    } else if (match_type instanceof SingleGames) {
      return new ConventionDescriptor("1 party", new String[] {});
    } else if (match_type instanceof ScoreDiffMatch) {
      String s= "M = delta {0} points";
      return new ConventionDescriptor(s, new String[] {String.valueOf(score_diff)});
    } else if (match_type instanceof NumPartiesMatch) {
      String s= "M = {0} party ({1})";
      return new ConventionDescriptor(s, new String[] {String.valueOf(parties.value), String.valueOf(param)});
    } else if (match_type instanceof MaxScoreMatch) {
      String s= "M = {0} points";
      return new ConventionDescriptor(s, new String[] {String.valueOf(max_score)});
    }
    return null;
  }

  public void setMoneyGame(boolean is) {
    Logger.log(1, "BAD METHOD!!!!!!!!!!!!!!!");
  }

  public final AbstractGame createGame(GameUser thisUser, Server server, HasLocation pLocation) {
    // A ClassCastException is thrown if type is not a gammon options object. The hall and room ids
    // are copied from the location onto the game after it is created.
    AbstractGame game= ((GammonConventionInvisibleOptions) type).createGame(this, thisUser, server);
    game.setHallId(pLocation.getHallId());
    game.setRoomId(pLocation.getRoomId());
    return game;
  }

  public final GameUser createGameUser(String username, User user) {
    return new GammonGameUser(username, user);
  }

  /**
   * Fixed rows are shown first, followed by the rows from match_type. Optional rows depend on the
   * money, time, Fisher, mars and doubling settings, and the peredacha row appears only for the
   * crazy variant.
   */
  public final void fillSubWindow(JPanel textPane) {
    ConventionRecord conventionName=
        new ConventionRecord(RS.getString("Convention Name:"), type.toString(), 1);
    ConventionRecord playersNumber=
        new ConventionRecord(RS.getString("Players number:"), 2, 2);
    ConventionRecord ratingLimit =
        new ConventionRecord(RS.getString("Ogranichenie po reitingu:"),
                             ConventionSubWindow.getDaNet(this.ratingLimit),
                             8);
    ConventionRecord ratingGame =
        new ConventionRecord(RS.getString("Rating game:"),
                             ConventionSubWindow.getDaNet(igraNaRating),
                             99);
    ConventionRecord otkrito =
        new ConventionRecord(RS.getString("Otkritoe nabljudenie:"),
                             ConventionSubWindow.getDaNet(otkritoeNabljudenie),
                             9);
    ConventionRecord zamena =
        new ConventionRecord(RS.getString("Zamena:"),
                             ConventionSubWindow.getDaNet(this.zamena),
                             32);
    ConventionRecord peredacha =
        new ConventionRecord(RS.getString("Peredacha hoda:"),
                             ConventionSubWindow.getDaNet(peredacha_hoda),
                             GammonConventionInvisibleOptions.PEREDACHA);
    ConventionRecord gameSave =
        new ConventionRecord(RS.getString("Game save:"),
                             ConventionSubWindow.getDaNet(this.zamena),
                             -1);
    ConventionRecord matchType =
        new ConventionRecord(RS.getString("Match type:"),
                             RS.getString(match_type.getVisual().name),
                             GammonConventionInvisibleOptions.MATCH_TYPE);

    type.show(conventionName, textPane);
    type.show(playersNumber, textPane);
    type.show(ratingLimit, textPane);
    type.show(ratingGame, textPane);
    type.show(otkrito, textPane);
    type.show(zamena, textPane);
    type.show(matchType, textPane);
    // The match type adds its own rows here, so they always follow the Match type row.
    match_type.fillConventionSubwindow(this, type, textPane);
    // The header is chosen by moneyGameType, and the price is formatted from the rounded
    // gamePrice. The game save row is shown only inside this branch.
    if (moneyGameType!= NO_MONEY) {
      type.show(new ConventionRecord(GammonConventionPanel.MONEY_GAME_HEADERS[moneyGameType],
                                     MoneyFormat.format(gamePrice()),
                                     GammonConventionInvisibleOptions.MONEY_GAME), textPane);
      type.show(gameSave, textPane);
    }
    // Any time_limit value other than NO_TIME is used as an array index, so it must fit
    // TIME_LIMIT_HEADERS.
    if (time_limit!= NO_TIME) {
      type.show(new ConventionRecord(GammonConventionPanel.TIME_LIMIT_HEADERS[time_limit],
                                     time_limit_value + " " + RS.getString("min."),
                                     GammonConventionInvisibleOptions.TIME_LIMIT), textPane);
    }
    if (fisher_clock) {
      type.show(new ConventionRecord(RS.getString("Fisher:"),
                                     fisher_clock_value + " " + RS.getString("sec."),
                                     GammonConventionInvisibleOptions.FISHER_CLOCK), textPane);
    }
    type.show(new ConventionRecord(RS.getString("Mars:"),
                                   ConventionSubWindow.getDaNet(smarsom),
                                   GammonConventionInvisibleOptions.SMARSOM), textPane);
    if (smarsom) {
      type.show(new ConventionRecord(RS.getString("Koks:"),
                                     ConventionSubWindow.getDaNet(skoksom),
                                     GammonConventionInvisibleOptions.SKOKSOM), textPane);
    }
    type.show(new ConventionRecord(RS.getString("Udvoenie:"),
                                   ConventionSubWindow.getDaNet(sudvoeniem),
                                   GammonConventionInvisibleOptions.SUDVOENIEM), textPane);
    // The autodouble, max-double and biver rows only make sense with doubling enabled, so they are
    // all nested under sudvoeniem.
    if (sudvoeniem) {
      if (autodouble) {
        type.show(new ConventionRecord(RS.getString("AutoDouble:"), maxautodouble,
                                       GammonConventionInvisibleOptions.AUTODOUBLE), textPane);
      } else {
        type.show(new ConventionRecord(RS.getString("AutoDouble:"), RS.getString("No dave"),
                                       GammonConventionInvisibleOptions.AUTODOUBLE), textPane);
      }
      if (maxdouble) {
        type.show(new ConventionRecord(RS.getString("MaxDoubleTo:"), maxdoubleto,
                                       GammonConventionInvisibleOptions.UDVOENIE_DO), textPane);
      }
      type.show(new ConventionRecord(RS.getString("Biver:"),
                                     ConventionSubWindow.getDaNet(biver),
                                     GammonConventionInvisibleOptions.BIVER), textPane);
    }
    type.show(new ConventionRecord(RS.getString("Dave progression:"),
                                   daveprogression_arithmetic ? (RS.getString("Arithmetic")) : (RS.getString("Geometric")),
                                   GammonConventionInvisibleOptions.DAVE_PROGRESSION), textPane);
    // The peredacha record is built earlier for every type but shown only when type is the crazy
    // gammon options class.
    if (type instanceof CrazyGammonConventionInvisibleOptions) {
      type.show(peredacha, textPane);
    }
  }

  public final void updateTableConvention(Table table2) {
    // A table that is not a GammonTable causes a ClassCastException. The convention is set both
    // through setConvention and directly on the public field.
    GammonTable table= (GammonTable) table2;
    table.setConvention(this);
    table.convention= this;
  }

  public final Table createPlayerTable(long pGameId,
                                       RemoteUser rem,
                                       Vector pla,
                                       long creator,
                                       Component glass,
                                       int pos) throws Exception {
    // The player is built by the convention type with place argument 2. The player's class then
    // decides between CrazyGammonTable and GammonTable, and the table is attached to the player
    // only after it is constructed.
    GammonPlayerInterface user= ((GammonConventionInvisibleOptions) type).createUser(
        new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true),
        2, rem);
    GammonTable gammonTable;
    if (user instanceof CrazyGammonPlayer) {
      gammonTable= new CrazyGammonTable(pGameId, rem, this, creator, pla, user, glass);
    } else {
      gammonTable= new GammonTable(pGameId, rem, this, creator, pla, user, glass);
    }
    user.addPanel(gammonTable);
    return gammonTable;
  }

  public String getLogHeaderDescription(int pPlayedParties) {
    // The header text depends entirely on the match type, which gets this convention and the
    // number of parties already played.
    return match_type.getLogHeaderDescription(this, pPlayedParties);
  }

  public void restart() {

  }

  public int getBetTypeId() {
    // The result is one of the money-game constants, MATCH_PRICE through NO_MONEY.
    return moneyGameType;
  }

   /**
     * Длинные нарды: с рейтингом
     */
    public static GammonConvention getLongGammonTournamentConvention(Convention convention)
                            throws ClassCastException {
        // The passed object is changed in place and returned, not copied, and a non-gammon
        // convention causes a ClassCastException. match_type and all fields not set here keep
        // their values. With sudvoeniem off, the doubling rows are hidden in fillSubWindow.
        GammonConvention gammonConvention = (GammonConvention) convention;
        gammonConvention.igraNaRating = true;
        gammonConvention.zamena = false;
        gammonConvention.smarsom = true;
        gammonConvention.skoksom = false;
        gammonConvention.sudvoeniem = false;
        gammonConvention.time_limit = PARTY_TIME;
        gammonConvention.time_limit_value = 45;
        gammonConvention.otkritoeNabljudenie = true;
        return gammonConvention;
    }

    /**
     * Короткие нарды с рейтингом
     */
    public static GammonConvention getShortGammonTournamentConvention(Convention convention)
                            throws ClassCastException {
        // This also switches to a MAX_SCORE match played to 3 points, with doubling on but
        // autodouble and biver off, and a 40-minute per-party limit.
        GammonConvention gammonConvention = (GammonConvention) convention;
        gammonConvention.igraNaRating = true;
        gammonConvention.zamena = false;
        gammonConvention.smarsom = true;
        gammonConvention.skoksom = false;
        gammonConvention.sudvoeniem = true;
        gammonConvention.maxautodouble = 4;
        gammonConvention.autodouble = false;
        gammonConvention.biver = false;
        gammonConvention.time_limit = PARTY_TIME;
        gammonConvention.time_limit_value = 40;
        gammonConvention.otkritoeNabljudenie = true;
        gammonConvention.match_type = GammonMatchTypeFactory.getMAX_SCORE();
        gammonConvention.max_score = 3;
        return gammonConvention;
    }
}
