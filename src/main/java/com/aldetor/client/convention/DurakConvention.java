/*
 * Describes the settings of a card game: price, money flag, match type, parties count and time per
 * party, on top of the base Convention fields. toXML and fromXML round-trip these settings as
 * option elements, and fillSubWindow shows them as labeled records. The factory methods build the
 * server game, game users and the client table. The static tournament methods overwrite a fixed
 * set of fields on an existing instance and return that same object.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakPlayer;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class DurakConvention extends Convention
{
    private double m_gamePrice = 0;
    private boolean m_isMoneyGame= false;
    private int m_matchType = 0;
    /**
     * Starts with one party; fromXML replaces the object rather than changing it.
     */
    private PartiesOption partiesCount = new PartiesOption(1);
    private int partyTimeLimit = 15;

    /**
     * Passing true leaves out the convention type option, so only the settings are written.
     * Example with the defaults and false: type id 8, then game_price 0.0, is_money_game false,
     * match_type 0, parties_count 1, party_time_limit 15, then the base fields.
     */
    public String toXML( boolean empty )
    {
        String result = "";
        if( !empty )
        {
            result += "<option name=\"convention_type_id\" value=\"8\" />";
        }
        result += "<option name=\"game_price\" value=\"" + m_gamePrice + "\" />"
        		+ "<option name=\"is_money_game\" value=\"" + m_isMoneyGame + "\" />"
        		+ "<option name=\"match_type\" value=\"" + m_matchType + "\" />"
        		+ "<option name=\"parties_count\" value=\"" + partiesCount.value+ "\" />"
        		+ "<option name=\"party_time_limit\" value=\"" + partyTimeLimit + "\" />";
        return result + super.toXML( true );
    }

    public void fromXML( XMLElement parsed ) {
        // Base fields are read first. Afterwards only child elements tagged option with a known
        // name change a field; unknown names are skipped and missing ones keep their current
        // values.
        super.fromXML( parsed );

        for( int i=0; i<parsed.getAttributesCount(); i++ ) {
            Object o =  parsed.getAttribute(i);
            if (o instanceof XMLElement){
                XMLElement element = (XMLElement)o;
                if( element.getTagName().equals( "option" ) ){
                    if( element.getAttribute( "name" ).equals( "game_price" ) ){
                        this.m_gamePrice = ObjectToScalar.toDouble( element.getAttribute( "value" ) );
                    }
                    else if( element.getAttribute( "name" ).equals( "is_money_game" ) ){
                        this.m_isMoneyGame = ObjectToScalar.toBoolean( element.getAttribute( "value" ) );
                    }
                    else if( element.getAttribute( "name" ).equals( "match_type" ) ){
                        this.m_matchType = ObjectToScalar.toInt( element.getAttribute( "value" ) );
                    }
                    else if( element.getAttribute( "name" ).equals( "parties_count" ) ){
                        this.partiesCount = new PartiesOption( ObjectToScalar.toInt( element.getAttribute( "value" ) ) );
                    }
                    else if( element.getAttribute( "name" ).equals( "party_time_limit" ) ){
                        this.partyTimeLimit = ObjectToScalar.toInt( element.getAttribute( "value" ) );
                    }
                }
            }
        }
    }

    /**
     * Match type 0 and 1 get a label; any other value gives an empty string.
     */
    public String getGameDescription(){
    	if( getMatchType() == 0 ){
    		return "Single games";
    	}
    	else if( getMatchType() == 1 ){
    		return "Fixed number of games";
    	}
    	else{
    		return "";
    	}
    }

    public String getHelpUrl(){
    	return "http://www.gamehelp.example/support/?id=221";
    }

    public AbstractGame createGame( GameUser thisUser, Server server, HasLocation location ) throws Exception{
        // The game id is -1, and the hall and room are copied from the location the caller passes.
        DurakGame game = new DurakGame( -1, this, (DurakGameUser)thisUser, server );
    	game.setHallId( location.getHallId() );
        game.setRoomId( location.getRoomId() );
    	return game;
    }

    public GameUser createGameUser( String userName, User user ){
        return new DurakGameUser( userName, user, 6 );
    }

	/**
	 * The player and the table refer to each other, so the player's table is set before the player
	 * adds its panel to it.
	 */
	public Table createPlayerTable(long tableId, RemoteUser user, Vector users, long starter,
			Component component, int pos) throws Exception {
		
		DurakPlayer player = new DurakPlayer(new CompleteClientGameUser( user.getId(), user.getNick(), pos,
				true, user.getStatus(), true ), playersNumber, user );
		DurakTable durakTable = new DurakTable(tableId, user, this, users, player, starter, component);
		player.setTable(durakTable);
		player.addPanel( durakTable );
		return durakTable;
	}
	
    /**
     * Builds every record first and then shows them in a fixed order. The parties count appears
     * only for match type 1; the price and the game save record appear only for money games.
     */
    public void fillSubWindow( JPanel textPane ) {

        // Local object alias
        DurakConvention convention = this;
        ConventionInvisibleOptions conv = convention.type;

        ConventionRecord conventionName =
            new ConventionRecord(RS.getString("Convention Name:"), RS.getString(convention.conventionName), 1);
        ConventionRecord playersNumber =
            new ConventionRecord(RS.getString("Players number:"), convention.playersNumber, 2);
        // getMatchType is used as an array index, so a value outside that array's range throws
        // ArrayIndexOutOfBoundsException.
        ConventionRecord matchType =
            new ConventionRecord(RS.getString("Vid:"), BelotConventionPanel.gameNames[convention.getMatchType()], 47);
        ConventionRecord matches =
            new ConventionRecord(RS.getString("Parties count:"), convention.partiesCount.value, 421);
        ConventionRecord nadengi =
            new ConventionRecord(RS.getString("Na dengi:"), ConventionSubWindow.getDaNet( convention.isMoneyGame() ), 5);
        ConventionRecord ratingLimit =
            new ConventionRecord(RS.getString("Ogranichenie po reitingu:"), ConventionSubWindow.getDaNet( convention.ratingLimit ), 8);
        ConventionRecord ratingGame =
            new ConventionRecord(RS.getString("Rating game:"), ConventionSubWindow.getDaNet( convention.igraNaRating ), 99);

        ConventionRecord otkrito =
            new ConventionRecord(RS.getString("Pri otkritih kartah:"), ConventionSubWindow.getDaNet( convention.otkritoeNabljudenie ), 9);
        ConventionRecord individ =
            new ConventionRecord(RS.getString("Individualjnoe:"), ConventionSubWindow.getDaNet( convention.individualjnoeNabljudenie ), 10);
        ConventionRecord zakrito =
            new ConventionRecord(RS.getString("Closed supervision:"), ConventionSubWindow.getDaNet( convention.zakritoeNabljudenie ), 1001);

        ConventionRecord zamena =
            new ConventionRecord(RS.getString("Zamena:"), ConventionSubWindow.getDaNet( convention.zamena ), 32);
        ConventionRecord gameSave =
            new ConventionRecord(RS.getString("Game save:"), ConventionSubWindow.getDaNet( convention.isGameSave() ), -1);

        // moneyGameType picks the header for the price row and must be a valid index into
        // MONEY_GAME_HEADERS.
        ConventionRecord cenaVista =
                new ConventionRecord(RS.getString(DurakConventionPanel.MONEY_GAME_HEADERS[moneyGameType]),
                		MoneyFormat.format( convention.gamePrice() ), 6);

        // Draw items
        conv.show(conventionName, textPane);
        conv.show(playersNumber, textPane);

        conv.show(matchType, textPane);
        
        if( convention.getMatchType() == 1 ){

            conv.show(matches, textPane);
        }
        conv.show(nadengi, textPane);
        if( convention.isMoneyGame() ){
            conv.show( cenaVista, textPane );
        }
        conv.show(ratingLimit, textPane);
        conv.show(ratingGame, textPane);
        conv.show(otkrito, textPane);
        conv.show(individ, textPane);
        conv.show(zakrito, textPane);
        conv.show(zamena, textPane);

        if( convention.isMoneyGame() ){
            conv.show( gameSave, textPane );
        }

    }


	public void restart() {
		// Do nothing
	}

	public void updateTableConvention(Table table) {
		// Do nothing
	}

    /**
     * Returns null for any match type other than 0 and 1. Example: type 1, 3 parties, timeLimit 15
     * gives the pattern with arguments "3" and "15".
     */
    public ConventionDescriptor getDescriptor( int timeLimit ){

    	ConventionDescriptor result = null;

    	if( this.getMatchType() == 0 ){
    		result = new ConventionDescriptor("1 party", new String[0]);
    	}
    	else if( this.getMatchType() == 1 ){
    		String s = "M = {0} party ({1})";
    		result = new ConventionDescriptor(s, new String[]{String.valueOf(this.getPartiesCount().value),String.valueOf(timeLimit)});
    	}

    	return result;
    }

	public void setGamePrice( double price ) {
		m_gamePrice = price;
	}

	public void setMoneyGame( boolean enable )  {
		m_isMoneyGame = enable;
	}

	public double gamePrice() {
		return m_gamePrice;
	}

    public boolean isMoneyGame() {
    	return m_isMoneyGame;
    }

	public void setMatchType(int matchType) {
		m_matchType = matchType;
	}

	public int getMatchType() {
		return m_matchType;
	}

	public PartiesOption getPartiesCount() {
		return partiesCount;
	}

	public void setPartiesCount(PartiesOption partiesCount) {
		this.partiesCount = partiesCount;
	}

	public int getPartyTimeLimit() {
		return partyTimeLimit;
	}

	public void setPartyTimeLimit(int partyTimeLimit) {
		this.partyTimeLimit = partyTimeLimit;
	}

	@Override
	public int getBetTypeId() {
		return 2;
	}

	public void setMoneyGameType( int index ){
		moneyGameType = index;
	}

	/**
	 * Throws ClassCastException if conv is not a DurakConvention. It changes the given object in
	 * place, leaving the price, money flag and parties count as they were.
	 */
	public static DurakConvention getPodkidnojDurakTournamentConvention( Convention conv ) throws ClassCastException{
		DurakConvention result = (DurakConvention)conv;
		result.igraNaRating = true;
		result.zamena = false;
		result.m_matchType = 0;
		result.partyTimeLimit = 15;
		result.otkritoeNabljudenie = true;
		result.playersNumber = 2;
		return result;
	}

	/**
	 * Sets the same fields to the same values as the method above, on the given object in place.
	 */
	public static DurakConvention getPerevodnojDurakTournamentConvention( Convention conv ) throws ClassCastException{
		DurakConvention result = (DurakConvention)conv;
		result.igraNaRating = true;
		result.zamena = false;
		result.m_matchType = 0;
		result.partyTimeLimit = 15;
		result.otkritoeNabljudenie = true;
		result.playersNumber = 2;
		return result;

	}

}
