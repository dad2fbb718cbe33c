/*
 * Holds the preferans rule options chosen for a table and carries them between the XML save
 * format, the server game, the client table and the settings panel. toXML writes each option as a
 * named option element and fromXML reads them back by name, so the two must use the same names.
 * Static helpers sort numeric game type ids into families, and getDescriptor, fillSubWindow and
 * createGameUser use those ids to pick lengths, visible rows and starting scores. The factory
 * methods build the server PrefGame, the client PrefTable with its PrefPlayer, and PrefGameUser
 * objects that all read this same convention instance.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.PrefPlayer;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CardConvention;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.HasLocation;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.RaspasOption;
import com.aldetor.server.pref.RaspasOption7;
import com.aldetor.server.pref.SkakParty;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class PrefConvention extends CardConvention {
	public boolean vistZhlobskij = false;
	public boolean desjaternaja=true;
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
	public boolean raspasPoOdnomu = true;
	public boolean progressNaRaspasah = true;
	/**
	 * Index used by getDescriptor to pick the semester length: 0 gives 22, 1 gives 26, 2 gives 30,
	 * each with 4 in the total; any other value leaves both at 0.
	 */
	public int semestr = 0;
	/**
	 * Code passed to SkakParty.getBonusName for display and saved under the "bonus" option.
	 */
	public int bonusi = SkakParty.BONUSI_300_200;
	public boolean razbojnik2Vista= true;
	public boolean razbojnikMalij = false;
	public boolean goraNa2 = true;
	public boolean anyGame = true;
	public boolean prikupNaRaspasah = false;
	/**
	 * The three rating coefficients are only saved and restored here; no code in this class reads
	 * them.
	 */
	public double ratingKoefficientC = 0;
	public double ratingKoefficientM = 0;
	public double ratingKoefficientS = 0;
	/**
	 * Starts as a RaspasOption built with false; fillSubWindow calls its getters directly, so it
	 * must not be null by the time the panel is filled.
	 */
	public RaspasOption raspas = new RaspasOption(false);
 	
	/**
	 * The bet type set here is what getBetTypeId returns.
	 */
	public PrefConvention() {
		 moneyGameType = 3;
	}
	/**
	 * The fromSuper argument is not read; the superclass is always asked with true, and its output
	 * follows the fixed convention_type_id option.
	 */
	public String toXML(boolean fromSuper) {
		// Values are concatenated through String.valueOf, so booleans come out as true or false
		// and doubles in Java's default form, which the ObjectToScalar calls in fromXML must be
		// able to parse back.
		return "<option name=\"convention_type_id\" value=\"1\" />"+super.toXML(true)
			+"<option name=\"vist_zhlob\" value=\""+vistZhlobskij+"\" />"
			+"<option name=\"ten_card\" value=\""+desjaternaja+"\" />"
			+"<option name=\"for0\" value=\""+za0+"\" />"
			+"<option name=\"to_face\" value=\""+vmordu+"\" />"
			+"<option name=\"fast_tricks\" value=\""+bistrie+"\" />"
			+"<option name=\"long_vist\" value=\""+vistDlinnij+"\" />"
			+"<option name=\"shot\" value=\""+shot+"\" />"
			+"<option name=\"stalingrad\" value=\""+stalingrad+"\" />"
			+"<option name=\"second_answer\" value=\""+otvetstv2oj+"\" />"
			+"<option name=\"without_3\" value=\""+bez3h+"\" />"
			+"<option name=\"mizer_bp\" value=\""+mizerBP+"\" />"
			+"<option name=\"open_prikup\" value=\""+openPrikup+"\" />"
			+"<option name=\"half_mizer\" value=\""+mizerPopolam+"\" />"
			+"<option name=\"raspas_po_odnomu\" value=\""+raspasPoOdnomu+"\" />"
			+"<option name=\"semestr\" value=\""+semestr+"\" />"
			+"<option name=\"bonus\" value=\""+bonusi+"\" />"
			+"<option name=\"razbojnik_2_vists\" value=\""+razbojnik2Vista+"\" />"
			+"<option name=\"small_razbojnik\" value=\""+razbojnikMalij+"\" />"
			+"<option name=\"hill_for_2\" value=\""+goraNa2+"\" />"
			+"<option name=\"any_game\" value=\""+anyGame+"\" />"
			+"<option name=\"prikup_on_raspas\" value=\""+prikupNaRaspasah+"\" />"
			+ (raspas != null ? "<raspas>"+raspas.toXML(false)+"</raspas>" : "")
			+"<option name=\"rating_c\" value=\""+ratingKoefficientC+"\" />"
			+"<option name=\"rating_m\" value=\""+ratingKoefficientM+"\" />"
			+"<option name=\"rating_s\" value=\""+ratingKoefficientS+"\" />";		 
	}	 
	/**
	 * Options that are absent keep their current values, which are the field defaults on a fresh
	 * object, so older saves without newer options still load.
	 */
	public void fromXML(com.aldetor.server.gamesave.XMLElement parsed) {
    	// The superclass reads its own options from the same element first; names it does not
    	// handle fall through this class's chain without a match.
    	super.fromXML(parsed);
    	// Each child is matched on its name attribute, so the order written by toXML does not
    	// matter; unknown names are skipped silently.
    	for (int i=0;i<parsed.getAttributesCount();i++) {
	    	Object o = parsed.getAttribute(i);
	    	if (o instanceof com.aldetor.server.gamesave.XMLElement) {
	    		com.aldetor.server.gamesave.XMLElement element = (com.aldetor.server.gamesave.XMLElement)o;
	    		if (element.getTagName().equals("option")) {
		    		if (element.getAttribute("name").equals("vist_zhlob")) {
		      			vistZhlobskij = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("ten_card")) {
		      			desjaternaja = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("for0")) {
		      			za0 = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("to_face")) {
		      			vmordu = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("fast_tricks")) {
		      			bistrie = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("long_vist")) {
		      			vistDlinnij = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("shot")) {
		      			shot = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("stalingrad")) {
		      			stalingrad = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("second_answer")) {
		      			otvetstv2oj = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("without_3")) {
		      			bez3h = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("mizer_bp")) {
		      			mizerBP = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("open_prikup")) {
		      			openPrikup = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("half_mizer")) {
		      			mizerPopolam = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("raspas_po_odnomu")) {
		      			raspasPoOdnomu = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("semestr")) {
		      			semestr = ObjectToScalar.toInt(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("bonus")) {
		      			bonusi = ObjectToScalar.toInt(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("razbojnik_2_vists")) {
		      			razbojnik2Vista = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("small_razbojnik")) {
		      			razbojnikMalij = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("hill_for_2")) {
		      			goraNa2 = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("any_game")) {
		      			anyGame = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("prikup_on_raspas")) {
		      			prikupNaRaspasah = ObjectToScalar.toBoolean(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("rating_c")) {
		      			ratingKoefficientC = ObjectToScalar.toDouble(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("rating_m")) {
		      			ratingKoefficientM = ObjectToScalar.toDouble(element.getAttribute("value"));
		    		} else if (element.getAttribute("name").equals("rating_s")) { 
		      			ratingKoefficientS = ObjectToScalar.toDouble(element.getAttribute("value"));
		    		}		    		
	    		} else if (element.getTagName().equals("raspas")) {
		    		// A raspas child replaces the whole raspas object through ClassCreator rather
		    		// than updating the existing one, so the concrete RaspasOption subclass can
		    		// change on load.
		    		raspas = ClassCreator.createRaspas(element);
	    		}
	    	} else if (o instanceof com.aldetor.server.gamesave.XMLAttributeElement) {
	    		com.aldetor.server.gamesave.XMLAttributeElement element = (com.aldetor.server.gamesave.XMLAttributeElement)o;
	    	}
    	}
	}
	
	/**
	 * Reads the id from the convention's type, so that type must already be set.
	 */
	public final static boolean isAnyGusarikGame(Convention conv) {
	    return isAnyGusarikGame(conv.type.getGameTypeId(), conv.playersNumber);
	}

	/**
	 * The parameter is named as a subtype but callers pass getGameTypeId. Id 1 and id 19 always
	 * count; ids 5 and 6 count only when plNumber is 2, so id 6 with 3 players returns false.
	 */
	public final static boolean isAnyGusarikGame(int gameSubTypeId, int plNumber) {
	    if (gameSubTypeId == 1 /*GUSARIK*/) {
	    	return true;
	    } else if ((gameSubTypeId == 6 ||  gameSubTypeId == 5) && (plNumber == 2)) {
	    	return true;
	    } else if (gameSubTypeId == 19) { 
	    	return true;
	    }
	    return false; 
	} 
			
	public final static boolean isAnyRazbojnikGame(Convention conv) {
	  return isAnyRazbojnikGame(conv.type.getGameTypeId());
	}
	
	/**
	 * Unlike isAnyGusarikGame, this ignores the player count: ids 5, 6 and 19 qualify for any
	 * number of players.
	 */
	public final static boolean isAnyRazbojnikGame(int id) {
	  return (id == 6 || id == 5 || id == 19);
	}     
	
	public final static boolean isSkak(int id) {
	  return id == 8;
	}     

	public final static boolean isSochi(int id) {
	  return id == 7;
	}       
	
	public static boolean isSuperPiter(int id) {
	  return id == 26;
	}	
	
	public static boolean isRostov(int id) {
	  return id == 27;
	}		
	
	public static boolean isFinka(int id) {
	  return id == 28;
	}	  
	
	@Override
    public String getGameDescription() {
	  return "Single games";
	}
	
    /**
     * Reads the inherited nadengi flag; fillSubWindow shows the price row only when this is true.
     */
    public boolean isMoneyGame() {
	    return nadengi;
	}	
    
    public String getHelpUrl() {
    	return "http://www.cardgames.example/support/?id=127";
	}
    
    /**
     * Builds the pulja label. For ids 6, 5 and 19 the cap is (base + 1 if anyGame) times
     * playersNumber; for id 6 with anyGame and 3 players the cap is 15 * 3 = 45, so a param of 50
     * is clamped and the label reads "45 / 45".
     */
    public ConventionDescriptor getDescriptor(int param) {
	  	String res="";
		if (type.getGameTypeId() == 6) {
		  if (param > (14 + (anyGame ? 1:0)) * playersNumber) param = (14 + (anyGame?1:0)) * playersNumber;
		  res = param + " / " + (14 + (anyGame ? 1:0)) * playersNumber;
		} else if (type.getGameTypeId() == 5) {
		  if (param > (10 + (anyGame ? 1:0)) * playersNumber) param = (10 + (anyGame?1:0)) * playersNumber;
		  res = param + " / " + (10 + (anyGame?1:0)) * playersNumber;
		} else if (type.getGameTypeId() == 19) {
		  if (param > (30 + (anyGame ? 1:0)) * playersNumber) param = (30 + (anyGame?1:0)) * playersNumber;
		  res = param + " / " + (30 + (anyGame?1:0)) * playersNumber;
		} else if (type.getGameTypeId() == 8) {
			// For id 8 the label shows the semester length then param over the semester count;
			// semestr 1 with param 2 gives "26 (2 / 4)".
			int semLength=0;
			int semTotal=0;
			switch (semestr) {
			  case 0:
				  semTotal=4;
			  	  semLength=22;
			  break;
			  case 1:
				  semTotal=4;
			  	  semLength=26;
			  break;
			  case 2:
				  semTotal=4;
			  	  semLength=30;
			  break;
			}
			res = semLength + " ("+param+ " / "+ semTotal +")";	 	
		} else if (dlina_or_sdach) {
		  int totalPulja = dlinaVista*playersNumber;
		  res = dlinaVista + " ("+param+ " / "+ totalPulja+")";
		} else {
	  	  // Deal-count games show only progress over the total number of deals, for example "(7 /
	  	  // 20)" with sdachVsego 20.
	  	  res = "(" + param + " / " + sdachVsego+")";
		}
	  	 
	  	// The descriptor always gets an empty extra-lines array.
	  	return new ConventionDescriptor(res,new String[] {});
	}
    
	/**
	 * thisUser must be a PrefGameUser or the cast throws ClassCastException; the game gets id -1
	 * and copies the hall and room from pLocation.
	 */
	public final AbstractGame createGame(GameUser thisUser, com.aldetor.server.Server server, HasLocation pLocation) throws Exception {
	    PrefGame game = new PrefGame(-1, this, (PrefGameUser) thisUser, server);
	    game.setHallId(pLocation.getHallId());
	    game.setRoomId(pLocation.getRoomId());	  
	    return game;
    }
    
	/**
	 * Builds the client side for one seat: a PrefPlayer for the remote user at position pos, then
	 * a PrefTable that is given that player.
	 */
	public final Table createPlayerTable(long id,RemoteUser rem, Vector pla, long crea, Component glass, int pos)
		 throws Exception {
		// Wraps the remote user's id, nick and status in a CompleteClientGameUser; the two true
		// flags are passed through unchanged.
		PrefPlayer user = new PrefPlayer(new CompleteClientGameUser(rem.getId(),rem.getNick(),pos,true,rem.getStatus(),true),playersNumber,rem,id);
		PrefTable game =  new PrefTable(id, rem, this, pla,user,crea, glass,-1L);
		// The player and the table are linked both ways after construction, since the table needs
		// the player in its constructor and the player can only be pointed at the table once it
		// exists.
		user.setTable(game);
		user.addPanel(game); 
		return game;
    }

	/**
	 * For the type that isFinka accepts, this also sets dlinaVista to 40 on this convention as a
	 * side effect, so every user created for such a game leaves the shared pulja length at 40.
	 */
	public final GameUser createGameUser(String username, final User user) {
		if (isFinka(type.getGameTypeId())) {
		  dlinaVista = Integer.parseInt("40"); 
		  // Anonymous subclass whose addStartingGora gives each Finka player a starting gora of 20
		  // instead of the inherited behaviour.
		  return new PrefGameUser(username,user){
			  public void addStartingGora() {
				  addGora(Integer.parseInt("20"));
			  }
		  };
		} else {
		  return new PrefGameUser(username,user);
		}
	}	  
	 
	/**
	 * Every record is built first and only some are shown; locals reuse the field names and shadow
	 * them, so the convention's values are read through the convention variable.
	 */
	public final void fillSubWindow(JPanel textPane) {		 
		PrefConvention convention = this;
		ConventionInvisibleOptions conv = convention.type;
		 // The last ConventionRecord argument is a fixed numeric key per row; gameSave uses -1 and
		 // zakrito 1001.
		 ConventionRecord conventionName = new ConventionRecord(RS.getString("Convention Name:"), RS.getString(convention.conventionName), 1);
		 ConventionRecord playersNumber = new ConventionRecord(RS.getString("Players number:"), convention.playersNumber, 2);	 
		 ConventionRecord vistZhlobskij = new ConventionRecord(RS.getString("Vist:"), convention.vistZhlobskij ? RS.getString("Zhlobskij") : RS.getString("Dzhentelmenskij"), 3);	 
		 ConventionRecord dlinaVista = new ConventionRecord(RS.getString("Dlina puli:"), convention.dlinaVista, 4);	 
		 ConventionRecord sdachVsego = new ConventionRecord(RS.getString("Sdach vsego:"), convention.sdachVsego, 37);	 
		 ConventionRecord nadengi = new ConventionRecord(RS.getString("Na dengi:"), ConventionSubWindow.getDaNet(convention.isMoneyGame()), 5);	 
		 ConventionRecord cenaVista = new ConventionRecord(RS.getString("Stoimostj vista:"), MoneyFormat.format(convention.gamePrice()), 6);	 
		 ConventionRecord hodLimit = new ConventionRecord(RS.getString("Limit na hod:"), convention.hodLimit, 7);	 
		 ConventionRecord ratingLimit = new ConventionRecord(RS.getString("Ogranichenie po reitingu:"), ConventionSubWindow.getDaNet(convention.ratingLimit), 8);	 
		 ConventionRecord ratingGame = new ConventionRecord(RS.getString("Rating game:"), ConventionSubWindow.getDaNet(convention.igraNaRating), 99);	 
		 ConventionRecord otkrito = new ConventionRecord(RS.getString("Pri otkritih kartah:"), ConventionSubWindow.getDaNet(convention.otkritoeNabljudenie), 9);	 
		 ConventionRecord individ = new ConventionRecord(RS.getString("Individualjnoe:"), ConventionSubWindow.getDaNet(convention.individualjnoeNabljudenie), 10);		 
		 ConventionRecord zakrito = new ConventionRecord(RS.getString("Closed supervision:"), ConventionSubWindow.getDaNet(convention.zakritoeNabljudenie), 1001);		 
		 ConventionRecord desjaternaja = new ConventionRecord(RS.getString("10naja vistuetsja:"), ConventionSubWindow.getDaNet(convention.desjaternaja), 11);		 
		 ConventionRecord za0 = new ConventionRecord(RS.getString("Prikupnoj pishet za 0:"), ConventionSubWindow.getDaNet(convention.za0), 12);		 
		 ConventionRecord vmordu = new ConventionRecord(RS.getString("Prikup v mordu:"), ConventionSubWindow.getDaNet(convention.vmordu), 13);		 
		 ConventionRecord bistrie = new ConventionRecord(RS.getString("Bistrie vzjatki:"), ConventionSubWindow.getDaNet(convention.bistrie), 14);		 
		 ConventionRecord vistDlinnij = new ConventionRecord(RS.getString("Vist:"), convention.vistDlinnij ? RS.getString("Dlinnij") : RS.getString("Korotkij"), 15);	 
		 ConventionRecord shot = new ConventionRecord(RS.getString("Otobrazhenie shota:"), ConventionSubWindow.getDaNet(convention.shot), 16);		 
		 // The raspas getters here throw NullPointerException if raspas is null, unlike toXML,
		 // which checks for null.
		 ConventionRecord vihodLjuboj = new ConventionRecord(RS.getString("Vihod is raspasov:"), convention.raspas.getVihodLjuboj() ? RS.getString("Ljuboj") : RS.getString("Sigrannoj"), 17);		 
		 ConventionRecord stalingrad = new ConventionRecord(RS.getString("Stalingrad:"), ConventionSubWindow.getDaNet(convention.stalingrad), 18);		 
		 ConventionRecord otvetstv2oj = new ConventionRecord(RS.getString("Otvetstvennij na vistovanii 8/9/10:"), convention.otvetstv2oj ? RS.getString("2oj") : RS.getString("Oba"), 19);	 
		 ConventionRecord bez3h = new ConventionRecord(RS.getString("Uhod bez 3h bez vistov:"), ConventionSubWindow.getDaNet(convention.bez3h), 20);		 
		 ConventionRecord mizerBP = new ConventionRecord(RS.getString("Mizer bez prikupa:"), ConventionSubWindow.getDaNet(convention.mizerBP), 21);		 
		 ConventionRecord openPrikup = new ConventionRecord(RS.getString("Prikup otkrivaetsja pri mizere:"), ConventionSubWindow.getDaNet(convention.openPrikup), 22);		 
		 ConventionRecord mizerPopolam = new ConventionRecord(RS.getString("Mizer popolam:"), ConventionSubWindow.getDaNet(convention.mizerPopolam), 23);		 
		 ConventionRecord raspasPoOdnomu = new ConventionRecord(RS.getString("Raspas po odnomu:"), (convention.raspasPoOdnomu ? RS.getString("Po odnomu"):RS.getString("Po dva")), 39);		 
		 ConventionRecord progressNaRaspasah = new ConventionRecord(RS.getString("Progress na raspasah:"), convention.progressNaRaspasah ? "2-2-2" : "2-4-4", 40);		 
		 ConventionRecord bonusi = new ConventionRecord(RS.getString("Bonusi:"), SkakParty.getBonusName(convention.bonusi), 25);		 
		 ConventionRecord semestri = new ConventionRecord(RS.getString("Semestri:"), SkakParty.getSemestrName(convention.semestr), 26);		 
		 ConventionRecord dvaVista = new ConventionRecord(RS.getString("Dva vista:"), ConventionSubWindow.getDaNet(convention.razbojnik2Vista), 28);		 
		 ConventionRecord vihod6oj = new ConventionRecord(RS.getString("Vihod 6oj:"), ConventionSubWindow.getDaNet(convention.raspas.getVihod6oj()), 29);		 
		 ConventionRecord vihodNevistovannoj = new ConventionRecord(RS.getString("Vihod nevistovannoj:"), ConventionSubWindow.getDaNet(convention.raspas.getVihodNevistovannoj()), 33);		 
		 ConventionRecord mizerVihod = new ConventionRecord(RS.getString("Mizer vihod s raspasov:"), ConventionSubWindow.getDaNet(convention.raspas.getMizerVihod()), 34);		 
		 ConventionRecord goraNa2 = new ConventionRecord(RS.getString("Gora na 2:"), ConventionSubWindow.getDaNet(convention.goraNa2), 30);	
		 ConventionRecord anyGame = new ConventionRecord(RS.getString("Any game:"), ConventionSubWindow.getDaNet(convention.anyGame), 36);		 
		 ConventionRecord prikupNaRaspasah = new ConventionRecord(RS.getString("Prikup na raspasah:"), ConventionSubWindow.getDaNet(convention.prikupNaRaspasah), 31);		 
		 ConventionRecord zamena = new ConventionRecord(RS.getString("Zamena:"), ConventionSubWindow.getDaNet(convention.zamena), 32);		 
		 ConventionRecord gameSave = new ConventionRecord(RS.getString("Game save:"), ConventionSubWindow.getDaNet(convention.isGameSave()), -1);		  
		 // Rows appear in the order of these show calls, not in the order of their keys.
		 conv.show(conventionName, textPane);		 
		 conv.show(playersNumber, textPane);
		 conv.show(vistZhlobskij, textPane);
		 
		 // Only one of pulja length or deal count is shown, matching the branch getDescriptor
		 // takes for non-special ids.
		 if (dlina_or_sdach) {
		 	conv.show(dlinaVista, textPane);
		 } else {
		 	conv.show(sdachVsego, textPane);
		 }
	
		 conv.show(nadengi, textPane);
		 if (convention.isMoneyGame())
		 	conv.show(cenaVista, textPane);
		 conv.show(hodLimit, textPane);
		 conv.show(ratingLimit, textPane);
		 conv.show(ratingGame, textPane);
		 conv.show(otkrito, textPane);
		 conv.show(individ, textPane);
		 conv.show(zakrito, textPane);
		 conv.show(desjaternaja, textPane);
		 // The prikup-for-zero, prikup-to-face and fast-tricks rows are shown only at four-player
		 // tables; mizerPopolam below uses the same test.
		 if (convention.playersNumber == 4) {
			 conv.show(za0, textPane);
			 conv.show(vmordu, textPane);
			 conv.show(bistrie, textPane);
		 }
		 conv.show(vistDlinnij, textPane);
		 conv.show(shot, textPane);
		 conv.show(vihodLjuboj, textPane);
		 conv.show(vihodNevistovannoj, textPane);
		 conv.show(mizerVihod, textPane);
		 conv.show(otvetstv2oj, textPane);
		 conv.show(stalingrad, textPane);
		 conv.show(bez3h, textPane);
		 conv.show(mizerBP, textPane);
		 conv.show(openPrikup, textPane); 
		 conv.show(zamena, textPane); 
		 if (convention.isGameSave()) {
			 conv.show(gameSave, textPane); 
		 }
		 conv.show(prikupNaRaspasah, textPane);
		 conv.show(bonusi, textPane); 
		 conv.show(semestri, textPane); 
		 conv.show(dvaVista, textPane); 
		 conv.show(vihod6oj, textPane); 
		 conv.show(goraNa2, textPane); 
		 if (convention.playersNumber == 4) {
			 conv.show(mizerPopolam, textPane);
		 }
		 conv.show(raspasPoOdnomu, textPane);
		 // The anyGame row is shown only for the ids isAnyRazbojnikGame accepts, the same ids for
		 // which getDescriptor adds anyGame to the pulja cap.
		 if (isAnyRazbojnikGame(convention)) {
			 conv.show(anyGame, textPane);
		 }
		 // The raspas progress row appears only for the type isFinka accepts; its value shows as
		 // "2-2-2" when true and "2-4-4" when false.
		 if (isFinka(convention.type.getGameTypeId())) {
			 conv.show(progressNaRaspasah, textPane);
		 }
	}
               
    /**
     * The table must be a PrefTable or the cast throws ClassCastException; it receives this
     * instance itself.
     */
    public final void updateTableConvention(Table table2) {
        PrefTable table = (PrefTable)table2;		 
        table.setConvention(this);
    }

	/**
	 * Asks the type object, which must be a PrefConventionInvisibleOptions, rather than comparing
	 * an id like the static isSochi(int), which checks for 7.
	 */
	public final boolean isSochi() {
		return ((PrefConventionInvisibleOptions)type).isSochi();     
	}

	
    /**
     * Replaces raspas with a fresh object chosen by RaspasOption.create from vihod6oj, then sets
     * the other three flags on it, so earlier raspas settings are discarded.
     */
    public final void setRaspas(boolean vihod6oj, boolean vihodLjuboj, boolean vihodNevistovannoj, boolean mizerVihod) {  	
    	raspas = RaspasOption.create(vihod6oj);
    	raspas.setVihodLjuboj(vihodLjuboj);
    	raspas.setVihodNevistovannoj(vihodNevistovannoj);
    	raspas.setMizerVihod(mizerVihod);
	}

	/**
	 * Restart state lives in the type object; this only forwards the call.
	 */
	public void restart() {
	 	type.restart();	  
	}
	
	/**
	 * The type decides how many seats a table has for the configured playersNumber, so the two
	 * counts may differ.
	 */
	public int getPlayersNumberInTable() {
		return type.getPlayersNumberInTable(playersNumber);
	}
	
	public int getBetTypeId() {
		return moneyGameType;
	} 
	
	/**
	 * Casts and changes the given convention in place and returns that same instance, so the
	 * caller's object now holds tournament settings; a non-PrefConvention argument throws
	 * ClassCastException.
	 */
	public static PrefConvention getGusarikTournamentConvention(Convention c) throws ClassCastException {
		 PrefConvention convention = (PrefConvention)c;
		 convention.hodLimit=3;
		 convention.igraNaRating=true;
		 convention.ratingLimit=false;
		 convention.zamena=false;
		 convention.sdachVsego=22;
		 convention.shot=true;
		 convention.openPrikup=true;
		 convention.goraNa2=true;
		 convention.prikupNaRaspasah=false;
		 convention.zakritoeNabljudenie=true;
		 convention.individualjnoeNabljudenie=true;
		 convention.otkritoeNabljudenie=false;
		 // Forces a two-player table, which together with a type id of 1 makes isAnyGusarikGame
		 // true.
		 convention.playersNumber = 2;
		 // Raspas becomes a RaspasOption7, replacing whatever raspas flags the convention had
		 // before.
		 convention.raspas=new RaspasOption7();
		 return convention;
	}
	
}
