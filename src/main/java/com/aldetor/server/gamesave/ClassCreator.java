/*
 * Rebuilds saved game objects from XML trees parsed into XMLElement nodes, where child elements
 * and name/value attributes share one indexed list. Most factories walk that list for the first
 * child element that is an option named type, pick a class from its value, construct it with fixed
 * arguments that do not depend on the node, and then call fromXML on the whole node so the object
 * loads its own state. createBelotScore keys on a child tag name instead, createCombination copies
 * a prototype from YahtzeeCombination.ALL_COMBINATIONS, and createConvention takes its type code
 * from the caller. The scanning factories return null when the list holds no matching element, and
 * numeric type codes come from SaveUtils.
 */
package com.aldetor.server.gamesave;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.EmptyReservation;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.SittingUser;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotBellaConstruction;
import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotNumberConstruction;
import com.aldetor.server.belot.BelotPair;
import com.aldetor.server.belot.BelotRamkiConstruction;
import com.aldetor.server.belot.BelotScore;
import com.aldetor.server.belot.KapoOrder;
import com.aldetor.server.belot.KapoSRukiOrder;
import com.aldetor.server.belot.KontraOrder;
import com.aldetor.server.belot.RekontraOrder;
import com.aldetor.server.belot.SingleScore;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.gammon.BlackSide;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.GammonMatchType;
import com.aldetor.server.gammon.GammonMatchTypeFactory;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.WhiteSide;
import com.aldetor.server.gammon.shortG.BlackSideShort;
import com.aldetor.server.gammon.shortG.WhiteSideShort;
import com.aldetor.server.pref.MizerBPOrder;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.MizerPasOrder;
import com.aldetor.server.pref.MizerVistOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.PolvistaOrder;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.PrikupnojPasOrder;
import com.aldetor.server.pref.RaspasOption;
import com.aldetor.server.pref.RaspasOption7;
import com.aldetor.server.pref.RaspasOption78;
import com.aldetor.server.pref.RaspasOptionVihodBezProgressivnoj;
import com.aldetor.server.pref.VistOrder;
import com.aldetor.server.xo.XoGameUser;
import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

import java.util.TreeSet;

/**
 * Keeps no fields, so its static factories share no state and can be called in any order.
 */
public class ClassCreator
{
    /**
     * Finds the first child element tagged single_score or pair_score and returns a SingleScore or
     * BelotPair, which fromXML then fills from the parent node; the child only selects the class.
     * Child elements with other tags, such as option elements, are skipped, and null comes back if
     * neither tag appears. A pair is created with creator in both player slots before loading.
     */
    public static BelotScore createBelotScore(XMLElement node, BelotGameUser creator) {

        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            // getAttribute(j) yields both plain attributes and child elements, so the instanceof
            // test below keeps only the elements.
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция вида очков)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                BelotScore result = null;

                //парсим опцию типа очков
                if (tech_info_node.getTagName().equals("single_score")) {
                    result = new SingleScore(creator, null, 0);
                    // fromXML is given node, not tech_info_node, so it sees the level that holds
                    // the single_score marker and its siblings.
                    result.fromXML(node);
                    return result;
                } else if (tech_info_node.getTagName().equals("pair_score")) {
                    result = new BelotPair(creator, creator, null, 0);
                    result.fromXML(node);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Maps the value of the first type option to one of four side classes: black_side,
     * black_side_short, white_side and white_side_short, with the short ones coming from the
     * shortG package. For example, an option with name type and value white_side yields a
     * WhiteSide, and fromXML then loads it from the enclosing node. The method returns at the
     * first type option, so a later type option is never read; with none at all it returns null.
     */
    public static GammonSide createGammonSide(XMLElement node) {

        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция выбора стороны)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                GammonSide result = null;

                //парсим опцию типа стороны
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    String side_type = tech_info_node.getAttribute("value");
                    if (side_type.equals("black_side")) {
                        result = new BlackSide();
                    } else if (side_type.equals("black_side_short")) {
                        result = new BlackSideShort();
                    } else if (side_type.equals("white_side")) {
                        result = new WhiteSide();
                    } else if (side_type.equals("white_side_short")) {
                        result = new WhiteSideShort();
                    }
                    result.fromXML(node);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Picks a match type by the value of the first type option, but unlike the other factories it
     * takes the instance from a GammonMatchTypeFactory getter instead of calling a constructor. It
     * then runs fromXML on that instance with the whole node. Six named values map to
     * HACHAPURI_NUM_PARTIES, MAX_SCORE, NUM_PARTIES, SCORE_DIFF, SINGLE and TIMED, and null is
     * returned when no type option is present.
     */
    public static GammonMatchType createGammonMatchType(XMLElement node) {

        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция выбора типа матча)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                GammonMatchType result = null;

                //парсим опцию типа матча
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    String type = tech_info_node.getAttribute("value");
                    if (type.equals("hachapuri_num_parties_match")) {
                        result = GammonMatchTypeFactory.getHACHAPURI_NUM_PARTIES();
                    } else if (type.equals("max_score_match")) {
                        result = GammonMatchTypeFactory.getMAX_SCORE();
                    } else if (type.equals("num_parties_match")) {
                        result = GammonMatchTypeFactory.getNUM_PARTIES();
                    } else if (type.equals("score_diff_match")) {
                        result = GammonMatchTypeFactory.getSCORE_DIFF();
                    } else if (type.equals("single_game")) {
                        result = GammonMatchTypeFactory.getSINGLE();
                    } else if (type.equals("timed_match")) {
                        result = GammonMatchTypeFactory.getTIMED();
                    } else if (type.equals("")) {
                        result = GammonMatchTypeFactory.getNO_MATCH();
                    }
                    result.fromXML(node);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds a belot combination: bella_construction, number_construction and ramki_construction
     * select BelotBellaConstruction, BelotNumberConstruction and BelotRamkiConstruction. The
     * constructor arguments are 0, a new empty TreeSet and a Card built from 0. They are the same
     * on every call and do not come from node, and fromXML on the whole node follows. Null is
     * returned when no type option exists.
     */
    public static BelotConstruction createConstruction(XMLElement node) {

        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция выбора вида комбинации)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                BelotConstruction result = null;

                //парсим опцию типа комбинации
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    String type = tech_info_node.getAttribute("value");
                    if (type.equals("bella_construction")) {
                        result = new BelotBellaConstruction(0);
                    } else if (type.equals("number_construction")) {
                        result = new BelotNumberConstruction(new TreeSet());
                    } else if (type.equals("ramki_construction")) {
                        result = new BelotRamkiConstruction(new Card(0));
                    }
                    result.fromXML(node);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Maps thirteen type strings to bidding orders. Four of them (kapo, kapo_one_hand, kontra,
     * rekontra) come from the belot package and the rest from the pref package, and all are
     * returned as the pref Order type. Example: the value mizer_bp_order builds MizerBPOrder(true,
     * true) and then loads it from node. Only the first type option counts, and null is returned
     * without one.
     */
    public static Order createOrder(XMLElement node) {

        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция выбора вида заказа)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                Order result = null;

                //парсим опцию типа заказа
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    String type = tech_info_node.getAttribute("value");
                    if (type.equals("kapo_order")) {
                        result = new KapoOrder();
                    } else if (type.equals("kapo_one_hand_order")) {
                        result = new KapoSRukiOrder();
                    } else if (type.equals("number_order")) {
                        result = new NumberOrder(new Card(0));
                    } else if (type.equals("pas_order")) {
                        result = new PasOrder();
                    } else if (type.equals("mizer_order")) {
                        result = new MizerOrder(true, true);
                    } else if (type.equals("mizer_pas_order")) {
                        result = new MizerPasOrder();
                    } else if (type.equals("mizer_vist_order")) {
                        result = new MizerVistOrder();
                    } else if (type.equals("mizer_bp_order")) {
                        result = new MizerBPOrder(true, true);
                    } else if (type.equals("half_vist_order")) {
                        result = new PolvistaOrder();
                    } else if (type.equals("prikup_pas_order")) {
                        result = new PrikupnojPasOrder();
                    } else if (type.equals("vist_order")) {
                        result = new VistOrder();
                    } else if (type.equals("kontra_order")) {
                        // KontraOrder and RekontraOrder get null as their only constructor
                        // argument, since nothing from node is read before fromXML.
                        result = new KontraOrder(null);
                    } else if (type.equals("rekontra_order")) {
                        result = new RekontraOrder(null);
                    }
                    result.fromXML(node);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds a seated participant by parsing the type option's value as an int and matching it
     * against the SaveUtils player codes, eleven of which have a case here. Example: the value 11
     * equals DURAK_GAME_USER and gives a DurakGameUser bound to common_owner. The value 9 gives an
     * EmptyReservation, which, like UserReservation, does not receive common_owner. The chosen
     * object then loads itself through fromXML on node; without any type option the method returns
     * null.
     */
    public static SittingUser createGameUser(XMLElement node, User common_owner) {
        //цикл по всем опциям
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция типа игрока)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                SittingUser new_user = null;

                //парсим опцию типа игрока
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    // toInt turns a missing or non-numeric value into -1, which matches none of
                    // the case labels below.
                    int player_type = ObjectToScalar.toInt(tech_info_node.getAttribute("value"));

                    switch (player_type) {
                        // The case labels use the SaveUtils constants, which works because they
                        // are static final int compile-time constants; renumbering them changes
                        // how stored codes are read.
                        case SaveUtils.GAME_USER: {
                            new_user = new GameUser("", common_owner);
                            break;
                        }
                        case SaveUtils.CARD_GAME_USER: {
                            new_user = new CardGameUser("", common_owner, 0);
                            break;
                        }
                        case SaveUtils.BELOT_GAME_USER: {
                            new_user = new BelotGameUser("", common_owner);
                            break;
                        }
                        case SaveUtils.PREF_GAME_USER: {
                            new_user = new PrefGameUser("", common_owner);
                            break;
                        }
                        case SaveUtils.GAMMON_GAME_USER: {
                            new_user = new GammonGameUser("", common_owner);
                            break;
                        }
                        case SaveUtils.EMPTY_RESERVATION: {
                            new_user = new EmptyReservation(0);
                            break;
                        }
                        case SaveUtils.USER_RESERVATION: {
                            new_user = new UserReservation(-1L, "", 0);
                            break;
                        }
                        case SaveUtils.DURAK_GAME_USER: {
                            new_user = new DurakGameUser("", common_owner, 6);
                            break;
                        }
                        case SaveUtils.BURA_GAME_USER: {
                            new_user = new BuraGameUser("", common_owner);
                            break;
                        }
                        case SaveUtils.YAHTZEE_GAME_USER: {
                            new_user = new YahtzeeGameUser("", common_owner);
                            break;
                        }
                        case SaveUtils.XO_GAME_USER: {
                            new_user = new XoGameUser("", common_owner);
                            break;
                        }
                        default:
                            break;
                    }
                    new_user.fromXML(node);
                    return new_user;
                }
            }
        }
        return null;
    }

    /**
     * Runs the same scan as createGameUser but against the separate client numbering: 1 selects
     * ClientGameUser and 2 selects CompleteClientGameUser. GAME_USER and CARD_GAME_USER also use 1
     * and 2, so a stored type value only has meaning together with the factory the caller chooses.
     * Both classes start from identical constructor arguments before fromXML loads node.
     */
    public static ClientGameUser createClientGameUser(XMLElement node) {

        //цикл по всем опциям
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция типа игрока)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                ClientGameUser new_user = null;

                //парсим опцию типа игрока
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    int player_type = ObjectToScalar.toInt(tech_info_node.getAttribute("value"));

                    switch (player_type) {
                        case SaveUtils.CLIENT_GAME_USER: {
                            new_user = new ClientGameUser(0L, "", 0, false, false);
                            break;
                        }
                        case SaveUtils.COMPLETE_CLIENT_GAME_USER: {
                            new_user = new CompleteClientGameUser(0L, "", 0, false, false);
                            break;
                        }
                        default:
                            break;
                    }
                    new_user.fromXML(node);
                    return new_user;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds a pref raspas option: raspas, raspas_7, raspas_78 and raspas_non_progressive select
     * RaspasOption, RaspasOption7, RaspasOption78 and RaspasOptionVihodBezProgressivnoj. Each
     * constructor that takes boolean arguments receives all false before fromXML reads node. The
     * first type option decides, and none gives null.
     */
    public static RaspasOption createRaspas(XMLElement node) {

        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция выбора вида распасов)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                RaspasOption result = null;

                //парсим опцию типа распасов
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    String type = tech_info_node.getAttribute("value");
                    if (type.equals("raspas")) {
                        result = new RaspasOption(false);
                    } else if (type.equals("raspas_7")) {
                        result = new RaspasOption7();
                    } else if (type.equals("raspas_78")) {
                        result = new RaspasOption78(false, false);
                    } else if (type.equals("raspas_non_progressive")) {
                        result = new RaspasOptionVihodBezProgressivnoj(false, false, false);
                    }
                    result.fromXML(node);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other factories, this one reads every entry without returning early, so if
     * several type options exist the last parsed value wins. That int is compared with getType()
     * of each prototype in YahtzeeCombination.ALL_COMBINATIONS, and the matching prototype is
     * copied, so fromXML runs on the copy and not on the array entry. If no prototype matches,
     * result stays null and is returned without calling fromXML. comb_type keeps -1 when no type
     * option exists, which is the same value toInt gives for unparsable text.
     */
    public static YahtzeeCombination createCombination(XMLElement node) {
        int comb_type = -1;
        //для всех опций
        for (int j = 0; j < node.getAttributesCount(); j++) {
            Object option = node.getAttribute(j);
            //для XMLElement'ов (опция выбора комбинации)
            if (option instanceof XMLElement) {
                XMLElement tech_info_node = (XMLElement) option;
                //парсим опцию типа комбинации
                if ((tech_info_node.getTagName().equals("option")) && (tech_info_node.getAttribute("name").equals("type"))) {
                    comb_type = ObjectToScalar.toInt(tech_info_node.getAttribute("value"));
                }
            }
        }
        YahtzeeCombination result = null;
        // The loop does not break on a match, so a later prototype with the same type replaces an
        // earlier one.
        for (int i = 0; i < YahtzeeCombination.ALL_COMBINATIONS.length; i++) {
            YahtzeeCombination comb = YahtzeeCombination.ALL_COMBINATIONS[i];
            if (comb.getType() == comb_type) {
                result = comb.copy();
            }
        }
        if(result != null) {
            result.fromXML(node);
        }
        return result;
    }

    /**
     * Takes the type code from the caller instead of from node. All six gammon codes (KHACH, LONG,
     * SHORT, NACK, HYPER, CRAZY) create a GammonConvention, and both YAHTZEE codes create a
     * YahtzeeConvention, so the class alone does not record which of these codes was used.
     * Example: type 9 is BURA_CONVENTION and yields a BuraConvention loaded from node.
     */
    public static Convention createConvention(XMLElement node, int type) {

        Convention result = null;
        switch (type) {
            case SaveUtils.PREF_CONVENTION: {
                result = new PrefConvention();
                break;
            }
            case SaveUtils.BELOT_CONVENTION: {
                result = new BelotConvention();
                break;
            }
            case SaveUtils.GAMMON_KHACH_CONVENTION: {
                result = new GammonConvention();
                break;
            }
            case SaveUtils.GAMMON_LONG_CONVENTION: {
                result = new GammonConvention();
                break;
            }
            case SaveUtils.GAMMON_SHORT_CONVENTION: {
                result = new GammonConvention();
                break;
            }
            case SaveUtils.GAMMON_NACK_CONVENTION: {
                result = new GammonConvention();
                break;
            }
            case SaveUtils.DURAK_CONVENTION: {
                result = new DurakConvention();
                break;
            }
            case SaveUtils.BURA_CONVENTION:{
                result = new BuraConvention();
                break;
            }
            case SaveUtils.YAHTZEE_CONVENTION:{
                result = new YahtzeeConvention();
                break;
            }
            case SaveUtils.GAMMON_HYPER_CONVENTION: {
                result = new GammonConvention();
                break;
            }
            case SaveUtils.GAMMON_CRAZY_CONVENTION: {
                result = new GammonConvention();
                break;
            }
            case SaveUtils.YAHTZEE_ONE_CONVENTION:{
                result = new YahtzeeConvention();
                break;
            }
            case SaveUtils.XO_CONVENTION:{
                result = new XoConvention();
                break;
            }
            default:
                break;
        }
        result.fromXML(node);
        return result;
    }
}
