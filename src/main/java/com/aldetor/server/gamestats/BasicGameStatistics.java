/*
 * Counts game events in 200 numbered slots, once for the whole game and separately for each real
 * user, with a parallel set of win/loss elements. dumpData writes them to the database through one
 * stored-procedure call per user plus one game-wide call. Callers use the named log methods, each
 * of which maps one event to a fixed slot and to either the game counter or the given user's
 * counter. dumpData must be called to persist the counts, and it then resets them all for the next
 * period.
 */
package com.aldetor.server.gamestats;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.db.TableObjectBridge;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Common statistics logging for all game types.
 * Events are counted for the whole game and, separately, for each real user,
 * and are written to the database by dumpData.
 */

public class BasicGameStatistics extends GameStatisticsConstants {

	/** number of parameter slots */
	private static final int PARAMS_COUNT = 200; 
	
	/**
	 * Game-wide counts indexed by slot; index 0 is never written to the database.
	 */
	private final int[] gameParams;
	/**
	 * Game-wide win/loss totals, filled only inside dumpData from the per-user elements.
	 */
	private final ExtendedStatisticsElement[] totalExtendedParams;
	/**
	 * Per-user counts keyed by user id as Long; each value is an int array of PARAMS_COUNT slots,
	 * created on the user's first logged event.
	 */
	private final HashMap params;
	/**
	 * Per-user win/loss elements, keyed and created the same way as params.
	 */
	private final HashMap extendedParams;
	private final AbstractGame game;
	
	public BasicGameStatistics(AbstractGame game){
		super();
		this.game = game;
		params = new HashMap();
		extendedParams = new HashMap();
		gameParams = new int[PARAMS_COUNT];
		totalExtendedParams = new ExtendedStatisticsElement[PARAMS_COUNT];
		for (int i = 0; i<PARAMS_COUNT; i++){
			gameParams[i] = 0;
			totalExtendedParams[i] = new ExtendedStatisticsElement();
		}
	}
	
	/**
	 * logs game parameter. This parameter will be logged for the game,
	 * not for a certain player
	 */
	public void logParameter(int paramIndex){
		logParameter(paramIndex, 1);
	}
	
	/**
	 * log game parameter with the count fixed.
	 */
	public void logParameter(int paramIndex, int value){
		// Out-of-range indexes are ignored without error; a negative value lowers the count.
		if (paramIndex>=0 && paramIndex < PARAMS_COUNT){
			gameParams[paramIndex] += value;
		}		
	}
	
	/**
	 * logs parameter for a certain real user
	 */
	public void logParameter(int paramIndex, GameUser forUser){
		logParameter(paramIndex, forUser, 1);
	}
	
	/**
	 * logs parameter with the count fixed for a certain real user
	 */
	public void logParameter(int paramIndex, GameUser forUser, int value){
		// Events for users whose isReal() is false are dropped, so those users never get their own
		// database row.
		if (paramIndex>=0 && paramIndex < PARAMS_COUNT && forUser.isReal()){
			Long userId = new Long(forUser.getUserId());
			// The array is created lazily, so only users with at least one logged event appear in
			// params.
			if (params.get(userId) == null){
				int[] userParams = new int[PARAMS_COUNT];
				for (int i = 0; i<PARAMS_COUNT; i++){
					userParams[i] = 0;
				}
				params.put(userId, userParams);
			}
			int[] userParams = (int[])params.get(userId);
			userParams[paramIndex] += value;
			params.put(userId, userParams);
		}
	}
	
	/**
	 * merges an extended (wins/losses) element into the parameter of a certain real user
	 */
	public void logExtendedParameter(int paramIndex, ExtendedStatisticsElement element, GameUser forUser){
		if (paramIndex>=0 && paramIndex < PARAMS_COUNT && forUser.isReal()){
			Long userId = new Long(forUser.getUserId());
			if (extendedParams.get(userId) == null){
				ExtendedStatisticsElement[] userExtendedParams = new ExtendedStatisticsElement[PARAMS_COUNT];
				for (int i = 0; i<PARAMS_COUNT; i++){
					userExtendedParams[i] = new ExtendedStatisticsElement();
				}
				extendedParams.put(userId, userExtendedParams);
			}
			ExtendedStatisticsElement[] userExtendedParams = (ExtendedStatisticsElement[])extendedParams.get(userId);
			// The incoming element is merged into the user's stored element for that slot through
			// update.
			userExtendedParams[paramIndex].update(element);
			extendedParams.put(userId, userExtendedParams);
		}
	}
	
	/**
	 * Saves a row for each user (params marked for all get the game value added),
	 * then adds the users' values to the game totals and saves them as user 0.
	 * Everything is cleared afterwards.
	 */
	public synchronized void dumpData(){
		// The game id, subtype id and type id looked up here prefix every stored-procedure call
		// below.
		long gameId = game.getDBId();
		long gameSubtypeId = game.getConvention().type.getGameTypeId();
		long gameTypeId = game.getServer().getHallsRoomsDispatcher().getGameTypeBySubtype(gameSubtypeId);
		
		TableObjectBridge tob = new TableObjectBridge();
		String sql = null;
		
		// There is one database call per user in params. Users with only extended entries get no
		// row of their own, though their elements still reach the totals below.
		Iterator it = params.keySet().iterator();
		while (it.hasNext()){
			Long userId = (Long)it.next();
			int[] userParams = (int[])params.get(userId);
			ExtendedStatisticsElement[] userExtendedParams = (ExtendedStatisticsElement[])extendedParams.get(userId);
			sql = "SELECT * FROM prc_stat_game_all_save("+gameTypeId+", "+gameSubtypeId+", "+gameId+", "+userId+", ";
			//start from 1, because of 0 should not be saved
			String stats = "";
			int cnt = 0;
			for (int i = 1; i<userParams.length; i++){
				int value = userParams[i];
				// For slots where isParamForAll(i) holds, the game-wide count is added to the
				// user's value. gameParams still excludes user counts here because the merge
				// happens later, e.g. game slot 2 = 3 and user slot 2 = 0 gives value 3.
				if(isParamForAll(i))
					value+=gameParams[i];
				// Only positive values are written, as {slot,value} pairs joined by commas; e.g.
				// slot 1 = 1 and slot 4 = 2 give '{{1,1},{4,2}}'.
				if (value > 0){
					if(++cnt!=1)
						stats+=",";
					stats+="{"+i+","+value+"}";
				}
			}
			sql+="'{"+stats+"}', ";
			String extStats = "";
			int cnt1 = 0;
			// A user without extended entries gets an empty set, '{}'.
			if (userExtendedParams != null){
				for (int i = 1; i < userExtendedParams.length; i++){
					ExtendedStatisticsElement statistic = userExtendedParams[i];
					// An element is written only if it has at least one win or loss, as {slot,<its
					// statistics string>}.
					if (statistic.getWins() > 0 || statistic.getLosses() > 0){
						if(++cnt1!=1)
							extStats+=",";
						extStats+="{"+i+","+statistic.getStatisticsString()+"}";
					}
				}
			}
			sql+="'{"+extStats+"}'";
			sql+=");";
			tob.executeCustom(sql);
		}
		
		// User counts are folded into the game counts only after the user rows are written, so the
		// row saved with user id 0 holds the game-wide plus all user counts.
		it = params.keySet().iterator();
		while (it.hasNext()){
			Long userId = (Long)it.next();
			int[] userParams = (int[])params.get(userId);
			//start from 1, because of 0 is undefined
			for (int i = 1; i<userParams.length; i++){
				gameParams[i] += userParams[i];
			}
		}
		it = extendedParams.keySet().iterator();
		while (it.hasNext()){
			Long userId = (Long)it.next();
			ExtendedStatisticsElement[] userExtendedParams = (ExtendedStatisticsElement[])extendedParams.get(userId);
			for (int i = 1; i < userExtendedParams.length; i++){
				totalExtendedParams[i].update(userExtendedParams[i]);
			}
		}
		
		// User id 0 marks the game-wide row.
		sql = "SELECT * FROM prc_stat_game_all_save("+gameTypeId+", "+gameSubtypeId+", "+gameId+", "+0+", ";
		//start from 1, because of 0 should not be saved
		String stats = "";
		int cnt = 0;
		for (int i = 1; i<gameParams.length; i++){
			int value = gameParams[i];
			if (value > 0){
				if(++cnt!=1)
					stats+=",";
				stats+="{"+i+","+value+"}";
			}
		}
		sql+="'{"+stats+"}', ";
		String extStats = "";
		int cnt1 = 0;
		for (int i = 1; i < totalExtendedParams.length; i++){
			ExtendedStatisticsElement statistic = totalExtendedParams[i];
			if (statistic.getWins() > 0 || statistic.getLosses() > 0){
				if(++cnt1!=1)
					extStats+=",";
				extStats+="{"+i+","+statistic.getStatisticsString()+"}";
			}
		}
		sql+="'{"+extStats+"}'";
		sql+=");";
		tob.executeCustom(sql);
		
		// Index 0 is reset here too, although it is never saved.
		for (int i = 0; i<gameParams.length; i++){
			gameParams[i] = 0;
			totalExtendedParams[i].clear();
		}
		params.clear();
		extendedParams.clear();
	}
	
	//*****************************************************************************************************************************************************
	
	//common functions of different games
	public void logParty(){
		// Slot 1 counts parties; the event is also forwarded to the server-wide hall statistics
		// with the game type id.
		logParameter(1);
		game.getServer().getGamesHallsStatistics().logParameter(1, 1, game.getConvention().type.getGameTypeId());
	}
	
	public void logDeal(){
		// Slot 2 counts deals and is forwarded the same way as parties.
		logParameter(2);
		game.getServer().getGamesHallsStatistics().logParameter(2, 1, game.getConvention().type.getGameTypeId());
	}
	
	public void logOrder(GameUser user){
		// Methods taking a GameUser count into that user's slot; those without one count into the
		// game-wide slot.
		logParameter(3, user);
	}
	
	public void logMove(GameUser user){
		logParameter(4, user);
	}
	
	public void logMoveVist(GameUser user){
		logParameter(5, user);
	}
	
	public void logMovePas(GameUser user){
		logParameter(6, user);
	}
	
	public void logWidowA() {
		// This and the other methods without a user add to the game-wide slot, which per-user rows
		// include only for slots where isParamForAll holds.
		logParameter(7);
	}

	public void logWidow7() {
		logParameter(8);
	}
	
	public void logPasses(){
		logParameter(9);
	}
	
	public void logMizer(GameUser user){
		logParameter(10, user);
	}
	
	public void logGame6(GameUser user){
		logParameter(11, user);
	}
	
	public void logGame7(GameUser user){
		logParameter(12, user);
	}
	
	public void logGame8(GameUser user){
		logParameter(13, user);
	}
	
	public void logGame9(GameUser user){
		logParameter(14, user);
	}
	
	public void logGame10(GameUser user){
		logParameter(15, user);
	}
	
	public void logGameBP(GameUser user){
		logParameter(16, user);
	}
	
	public void logMizer12(GameUser user){
		logParameter(17, user);
	}
	
	public void logMizer12BP(GameUser user){
		logParameter(18, user);
	}
	
	public void logGame7Forsed() {
		logParameter(19);
	}

	public void logContractOK(GameUser user) {
		logParameter(20, user);
	}

	public void logContractFail(GameUser user) {
		logParameter(21, user);
	}

	public void logBez3h(GameUser user) {
		logParameter(22, user);
	}
	
	public void logTerc(GameUser user) {
		logParameter(23, user);
	}
	
	public void logBerc(GameUser user) {
		logParameter(24, user);
	}

	public void logKvinta(GameUser user) {
		logParameter(25, user);
	}

	public void logShesterik(GameUser user) {
		logParameter(26, user);
	}
	
	public void logSemerik(GameUser user) {
		logParameter(27, user);
	}

	public void logVosmerik(GameUser user) {
		logParameter(28, user);
	}

	public void logRamki(GameUser user) {
		logParameter(29, user);
	}

	public void logRamki7(GameUser user) {
		logParameter(30, user);
	}
	
	public void logRamki8(GameUser user) {
		logParameter(31, user);
	}
	
	public void logBela(GameUser user) {
		logParameter(32, user);
	}
	
	public void logBK(GameUser user) {
		logParameter(33, user);
	}
	
	public void logVK(GameUser user) {
		logParameter(34, user);
	}
	
	public void logChervi(GameUser user) {
		logParameter(35, user);
	}
	
	public void logBubi(GameUser user) {
		logParameter(36, user);
	}
	
	public void logTrefi(GameUser user) {
		logParameter(37, user);
	}
	
	public void logPiki(GameUser user) {
		logParameter(38, user);
	}
	
	public void logBT(GameUser user) {
		logParameter(39, user);
	}
	
	public void logVS(GameUser user) {
		logParameter(40, user);
	}
	
	public void logTotus(GameUser user) {
		logParameter(41, user);
	}
	
	public void logKapo(GameUser user) {
		logParameter(42, user);
	}
	
	public void logKapoSRuki(GameUser user) {
		logParameter(43, user);
	}
	
	public void logSimpleGames(GameUser user){
		logParameter(44, user);
	}
	
	public void logKontra(GameUser user) {
		logParameter(45, user);
	}

	public void logRekontra(GameUser user) {
		logParameter(46, user);
	}
	
	//end of common functions
	//****************************************************************************************************************************************************

	public void logWhiteWin(GameUser user) {
		// Slots 47 and above follow the same pattern as slots 3 to 46, all below the 200-slot
		// limit.
		logParameter(47, user);
	}

	public void logBlackWin(GameUser user) {
		logParameter(48, user);
	}

	public void logZari1(GameUser user) {
		logParameter(49, user);
	}

	public void logZari2(GameUser user) {
		logParameter(50, user);
	}

	public void logZari3(GameUser user) {
		logParameter(51, user);
	}

	public void logZari4(GameUser user) {
		logParameter(52, user);
	}

	public void logZari5(GameUser user) {
		logParameter(53, user);
	}

	public void logZari6(GameUser user) {
		logParameter(54, user);
	}
	
	public void logDouble1(GameUser user) {
		logParameter(55, user);
	}

	public void logDouble2(GameUser user) {
		logParameter(56, user);
	}

	public void logDouble3(GameUser user) {
		logParameter(57, user);
	}

	public void logDouble4(GameUser user) {
		logParameter(58, user);
	}

	public void logDouble5(GameUser user) {
		logParameter(59, user);
	}

	public void logDouble6(GameUser user) {
		logParameter(60, user);
	}

	public void logBura(GameUser user) {
		logParameter(61, user);
	}
	
	public void logTuzovajaBura(GameUser user) {
		logParameter(62, user);
	}

	public void logMolodka(GameUser user) {
		logParameter(63, user);
	}

	public void logTotalPlayers(int players) {
		// Adds the given player count to slot 64 instead of 1.
		logParameter(64, players);
	}

	public void logPlayers2() {
		// Slots 65, 66 and 67 each gain 1 per call.
		logParameter(65);
	}

	public void logPlayers3() {
		logParameter(66);
	}
	
	public void logPlayers4() {
		logParameter(67);
	}
	
	public void logOnes(GameUser user, int n) {
		// Adds n to the user's slot 68; slots 69 to 79 work the same way with their own n.
		logParameter(68, user, n);
	}

	public void logTwoes(GameUser user, int n) {
		logParameter(69, user, n);
	}

	public void logThrees(GameUser user, int n) {
		logParameter(70, user, n);
	}

	public void logFours(GameUser user, int n) {
		logParameter(71, user, n);
	}

	public void logFives(GameUser user, int n) {
		logParameter(72, user, n);
	}

	public void logSixes(GameUser user, int n) {
		logParameter(73, user, n);
	}
	
	public void logCarre(GameUser user, int n) {
		logParameter(74, user, n);
	}

	public void logFullHouse(GameUser user, int n) {
		logParameter(75, user, n);
	}

	public void logShortStreet(GameUser user, int n) {
		logParameter(76, user, n);
	}

	public void logLongStreet(GameUser user, int n) {
		logParameter(77, user, n);
	}

	public void logYacht(GameUser user, int n) {
		logParameter(78, user, n);
	}

	public void logChoice(GameUser user, int n) {
		// Slot 79 is the highest slot used here; any slot up to 199 is accepted by logParameter.
		logParameter(79, user, n);
	}
}
