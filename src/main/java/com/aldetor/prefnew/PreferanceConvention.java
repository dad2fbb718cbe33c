/*
 * Holds the rule settings of one Preferance table and turns them into a server game, a player
 * table, a game user and a readable summary. The boolean fields carry the rule choices, with their
 * defaults set at declaration, while money mode and price sit in private fields behind their
 * accessors. createGame and createGameUser build the server-side objects. createPlayerTable hands
 * off to the options object kept in type, which must be a PreferanceConventionInvisibleOptions.
 * fillSubWindow reads the same fields, labels each one through RS and lets type show them in a
 * fixed order.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.ConventionDescriptor;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionRecord;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CardConvention;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.XMLElement;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class PreferanceConvention extends CardConvention {
    /**
     * Rule switches with their defaults. Every one except prikupNaRaspasah is listed by
     * fillSubWindow, each under the record id of the matching PreferanceConventionInvisibleOptions
     * constant.
     */
    public boolean vistZhlobskij = false;
    public boolean desjaternaja = true;
    public boolean za0 = false;
    public boolean vmordu = false;
    public boolean bistrie = false;
    public boolean vistDlinnij = false;
    public boolean shot = true;
    public boolean stalingrad = false;
    public boolean otvetstv2oj = false;
    public boolean bez3h = true;
    public boolean mizerBP = false;
    public boolean openPrikup = true;
    public boolean mizerPopolam = true;
    public boolean prikupNaRaspasah = false;
    public boolean vihodIzRasasovLjuboj = false;
    public boolean vihodNevistovannoj = false;
    public boolean vihodSigrannimMizerom = false;
    public double ratingKoefficientC = 0.0;
    public double ratingKoefficientM = 0.0;
    public double ratingKoefficientS = 0.0;
    /**
     * Read through gamePrice() and shown by fillSubWindow only when isMoneyGame is true.
     */
    private double gamePrice = 0.0;
    private boolean isMoneyGame = false;

    /**
     * Sets moneyGameType after super(), so 3 replaces whatever the superclass constructor left
     * there; getBetTypeId reports this value.
     */
    public PreferanceConvention() {
 super();
        moneyGameType = 3;

    }

    @Override
    public void fromXML(XMLElement parsed) {

    }

    @Override
    public String toXML(boolean fromSuber) {
        return "";
    }

    @Override
    public String getGameDescription() {
        return "Single games";
    }

    /**
     * Builds the progress label from the inherited length settings. When dlina_or_sdach is set,
     * the total is dlinaVista times playersNumber, so dlinaVista 10, 3 players and game 5 give "10
     * (5 / 30)". Otherwise the total is sdachVsego, so 20 deals give "(5 / 20)". The descriptor
     * gets an empty string array.
     */
    @Override
    public ConventionDescriptor getDescriptor(int gameNumber) {
        String res;
        if (dlina_or_sdach) {
            int totalPulja = dlinaVista * playersNumber;
            res = dlinaVista + " (" + gameNumber + " / " + totalPulja + ")";
        } else {
            res = "(" + gameNumber + " / " + sdachVsego + ")";
        }
        return new ConventionDescriptor(res, new String[0]);
    }

    /**
     * Builds the server game with id -1 and this convention, then copies hall and room from
     * pLocation. pLocation must not be null, since both of its getters are called.
     */
    @Override
    public AbstractGame createGame(GameUser dealer, Server server, HasLocation pLocation) throws Exception {
        PreferanceGame game = new PreferanceGame(-1L, this, dealer, server);
        game.setHallId(pLocation.getHallId());
        game.setRoomId(pLocation.getRoomId());
        return game;
    }

    /**
     * Casts type to PreferanceConventionInvisibleOptions, so a convention whose type is any other
     * options class fails here with ClassCastException. playersNumber and this convention are
     * passed on to build the table.
     */
    @Override
    public Table createPlayerTable(long pGameId, RemoteUser rem, Vector pla, long creator, Component glass, int pos) throws Exception {
        return ((PreferanceConventionInvisibleOptions) type).createPlayerTable(pGameId, rem, pla, creator, glass, pos, playersNumber, this);
    }

    @Override
    public GameUser createGameUser(String s, User user) {
        return new PreferanceGameUser(s, user);
    }

    @Override
    public String getHelpUrl() {
        return "";
    }

    /**
     * All records are built first and shown afterwards. Each has a label looked up through RS and
     * an integer id passed to ConventionRecord. Several locals share names with fields, so
     * settings are read through convention, which is this, to reach the fields rather than the
     * local records.
     */
    @Override
    public void fillSubWindow(JPanel textPane) {
        PreferanceConvention convention = this;
        ConventionInvisibleOptions conv = convention.type;
        ConventionRecord conventionName = new ConventionRecord(RS.getString("Convention Name:"), RS.getString(convention.conventionName), 1);
        ConventionRecord playersNumber = new ConventionRecord(RS.getString("Players number:"), convention.playersNumber, 2);
        // Plain flags go through ConventionSubWindow.getDaNet. Settings with named alternatives,
        // such as the vist style, pick one of two RS strings instead.
        ConventionRecord desjaternaja = new ConventionRecord(RS.getString("10naja vistuetsja:"), ConventionSubWindow.getDaNet(convention.desjaternaja), PreferanceConventionInvisibleOptions.DESJATERNAJA);
        ConventionRecord dlinaVista = new ConventionRecord(RS.getString("Dlina puli:"), convention.dlinaVista, PreferanceConventionInvisibleOptions.DLINAVISTA);
        ConventionRecord sdachVsego = new ConventionRecord(RS.getString("Sdach vsego:"), convention.sdachVsego, PreferanceConventionInvisibleOptions.SDACHVSEGO);
        ConventionRecord vistZhlobskij = new ConventionRecord(RS.getString("Vist:"), (convention.vistZhlobskij ? RS.getString("Zhlobskij") : RS.getString("Dzhentelmenskij")), PreferanceConventionInvisibleOptions.VISTZHLOBSKIJ);
        ConventionRecord vistDlinnij = new ConventionRecord(RS.getString("Vist:"), (convention.vistDlinnij ? RS.getString("Dlinnij") : RS.getString("Korotkij")), PreferanceConventionInvisibleOptions.VISTDLINNIJ);
        ConventionRecord shot = new ConventionRecord(RS.getString("Otobrazhenie shota:"), ConventionSubWindow.getDaNet(convention.shot), PreferanceConventionInvisibleOptions.SHOT);
        ConventionRecord stalingrad = new ConventionRecord(RS.getString("Stalingrad:"), ConventionSubWindow.getDaNet(convention.stalingrad), PreferanceConventionInvisibleOptions.STALINGRAD);
        ConventionRecord otvetstv2oj = new ConventionRecord(RS.getString("Otvetstvennij na vistovanii 8/9/10:"), (convention.otvetstv2oj ? RS.getString("2oj") : RS.getString("Oba")), PreferanceConventionInvisibleOptions.OTVETSTV2OJ);
        ConventionRecord bez3h = new ConventionRecord(RS.getString("Uhod bez 3h bez vistov:"), ConventionSubWindow.getDaNet(convention.bez3h), PreferanceConventionInvisibleOptions.BEZ3H);
        ConventionRecord mizerBP = new ConventionRecord(RS.getString("Mizer bez prikupa:"), ConventionSubWindow.getDaNet(convention.mizerBP), PreferanceConventionInvisibleOptions.MIZERBP);
        ConventionRecord openPrikup = new ConventionRecord(RS.getString("Prikup otkrivaetsja pri mizere:"), ConventionSubWindow.getDaNet(convention.openPrikup), PreferanceConventionInvisibleOptions.OPENPRIKUP);
        ConventionRecord vihodLjuboj = new ConventionRecord(RS.getString("Vihod is raspasov:"), (convention.vihodIzRasasovLjuboj ? RS.getString("Ljuboj") : RS.getString("Sigrannoj")), PreferanceConventionInvisibleOptions.VIHODLJUBOJ);
        ConventionRecord vihodNevistovannoj = new ConventionRecord(RS.getString("Vihod nevistovannoj:"), ConventionSubWindow.getDaNet(convention.vihodNevistovannoj), PreferanceConventionInvisibleOptions.VIHODNEVISTOVANNOJ);
        ConventionRecord vihodSigrannimMizerom = new ConventionRecord(RS.getString("Mizer vihod s raspasov:"), ConventionSubWindow.getDaNet(convention.vihodSigrannimMizerom), PreferanceConventionInvisibleOptions.VIHODSIGRANNIMMIZEROM);

        ConventionRecord bistrie = new ConventionRecord(RS.getString("Bistrie vzjatki:"), ConventionSubWindow.getDaNet(convention.bistrie), PreferanceConventionInvisibleOptions.BISTRIE);
        ConventionRecord mizerPopolam = new ConventionRecord(RS.getString("Mizer popolam:"), ConventionSubWindow.getDaNet(convention.mizerPopolam), PreferanceConventionInvisibleOptions.MIZERPOPOLAM);

        ConventionRecord za0 = new ConventionRecord(RS.getString("Prikupnoj pishet za 0:"), ConventionSubWindow.getDaNet(convention.za0), PreferanceConventionInvisibleOptions.ZA0);
        ConventionRecord vmordu = new ConventionRecord(RS.getString("Prikup v mordu:"), ConventionSubWindow.getDaNet(convention.vmordu), PreferanceConventionInvisibleOptions.VMORDU);

        // nadengi reads the money flag through isMoneyGame(), and the price record formats
        // gamePrice() with MoneyFormat. Both records are built even when the price line is hidden
        // later.
        ConventionRecord nadengi = new ConventionRecord(RS.getString("Na dengi:"), ConventionSubWindow.getDaNet(convention.isMoneyGame()), 5);
        ConventionRecord cenaVista = new ConventionRecord(RS.getString("Stoimostj vista:"), MoneyFormat.format(convention.gamePrice()), PreferanceConventionInvisibleOptions.CENAVISTA);
        ConventionRecord hodLimit = new ConventionRecord(RS.getString("Limit na hod:"), convention.hodLimit, 7);
        ConventionRecord ratingLimit = new ConventionRecord(RS.getString("Ogranichenie po reitingu:"), ConventionSubWindow.getDaNet(convention.ratingLimit), 8);
        ConventionRecord ratingGame = new ConventionRecord(RS.getString("Rating game:"), ConventionSubWindow.getDaNet(convention.igraNaRating), 99);
        ConventionRecord otkrito = new ConventionRecord(RS.getString("Pri otkritih kartah:"), ConventionSubWindow.getDaNet(convention.otkritoeNabljudenie), 9);
        ConventionRecord individ = new ConventionRecord(RS.getString("Individualjnoe:"), ConventionSubWindow.getDaNet(convention.individualjnoeNabljudenie), 10);
        ConventionRecord zakrito = new ConventionRecord(RS.getString("Closed supervision:"), ConventionSubWindow.getDaNet(convention.zakritoeNabljudenie), 1001);
        ConventionRecord zamena = new ConventionRecord(RS.getString("Zamena:"), ConventionSubWindow.getDaNet(convention.zamena), 32);
        ConventionRecord gameSave = new ConventionRecord(RS.getString("Game save:"), ConventionSubWindow.getDaNet(convention.isGameSave()), -1);
        // Show order is fixed; conv.show receives each record together with textPane.
        conv.show(conventionName, textPane);
        conv.show(playersNumber, textPane);
        conv.show(desjaternaja, textPane);
        // Only one of the two length settings is shown, matching the choice getDescriptor makes
        // from the same flag.
        if (dlina_or_sdach) {
            conv.show(dlinaVista, textPane);
        } else {
            conv.show(sdachVsego, textPane);
        }
        conv.show(vistZhlobskij, textPane);
        conv.show(vistDlinnij, textPane);
        conv.show(shot, textPane);
        conv.show(stalingrad, textPane);
        conv.show(otvetstv2oj, textPane);
        conv.show(bez3h, textPane);
        conv.show(mizerBP, textPane);
        conv.show(openPrikup, textPane);
        conv.show(vihodLjuboj, textPane);
        conv.show(vihodNevistovannoj, textPane);
        conv.show(vihodSigrannimMizerom, textPane);
        // These four records appear only for exactly four players. Any other count, such as 3,
        // hides them, although the fields keep their values.
        if (convention.playersNumber == 4) {
            conv.show(bistrie, textPane);
            conv.show(mizerPopolam, textPane);
            conv.show(za0, textPane);
            conv.show(vmordu, textPane);
        }
        conv.show(nadengi, textPane);
        // The price line follows the money flag, so a non-money game hides any price left in
        // gamePrice.
        if (convention.isMoneyGame()) {
            conv.show(cenaVista, textPane);
        }
        conv.show(hodLimit, textPane);
        conv.show(ratingLimit, textPane);
        conv.show(ratingGame, textPane);
        conv.show(otkrito, textPane);
        conv.show(individ, textPane);
        conv.show(zakrito, textPane);
        conv.show(zamena, textPane);
        // Game save is listed only when it is on, while the other flags above are shown whether on
        // or off.
        if (convention.isGameSave()) {
            conv.show(gameSave, textPane);
        }
    }

    /**
     * Passes this same instance to the table.
     */
    @Override
    public void updateTableConvention(Table table) {
        table.setConvention(this);
    }

    @Override
    public void restart() {

    }

    @Override
    public boolean isMoneyGame() {
        return isMoneyGame;
    }

    @Override
    public void setMoneyGame(boolean moneyGame) {
        this.isMoneyGame = moneyGame;
    }

    @Override
    public double gamePrice() {
        return gamePrice;
    }

    @Override
    public void setGamePrice(double gamePrice) {
        this.gamePrice = gamePrice;
    }

    @Override
    public int getBetTypeId() {
        return moneyGameType;
    }
}
