package com.aldetor.server;

/**
 * Краткая статистика по типам игр (пока массивы пустые).
 */
public class ServerRuntimeStatsShort {
	
	// кол-во игр по типам
	public final int gamesCountByType[][] = new int[0][0];
	// кол-во игроков по типам
	public final int playersCountByType[][] = new int[0][0];
	
	/**
	 * The server argument is ignored; both arrays stay empty.
	 */
	public ServerRuntimeStatsShort( Server server ) {
		super();
	}

}
