package com.aldetor.server.pref;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

import java.awt.Component;
import java.io.Serializable;
import java.util.Vector;

/**
 * Everything sent to a joining or substitute user so that the table can be rebuilt on the client.
 */
public interface GameSnapshot extends Serializable
{

	/**
	 * Returns game convention.
	 *
	 * @return game convention
	 */
	public Convention getConvention();
	
	
	/**
	 * Returns game players.
	 *
	 * @return game players
	 */
	public Vector getPlayers();
	
	
	/**
	 * Returns game creator.
	 *
	 * @return game creator
	 */
	public long getCreator();
	
	
	/**
	 * Returns supervisors.
	 *
	 * @return supervisors
	 */
	public Vector getSupervisors();



	/**
	 * Creates table based on game state provided by snapshot.
	 *
	 * @param id game identifier
	 * @param remoteUser remote user for which to create table
	 * @param parent parent component
	 * @param count number of players
	 * @return card table
	 * @throws Exception of any kind
	 */
	public Table createTable(final long id, final RemoteUser remoteUser, final Component parent, final int count) throws Exception;



	/**
	 * Resumes game for substitute player.
	 *
	 * @param table card table
	 * @param remoteUser substitute player
	 * @throws Exception of any kind
	 */
	public void resumeGameForSubstitute(final Table table, final RemoteUser remoteUser) throws Exception;

}
