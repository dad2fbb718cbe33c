/*
 * Plain tournament type that loads no extra data and answers true only to isCommon.
 */
package com.aldetor.server.tournaments;

public class CommonTournament extends AbstractTournament
	{
	public CommonTournament(TournamentServer server)
		{
		super(server);
		}
	public void loadSpecific()
		{
		}
	public boolean isCommon()
		{
		return true;
		}
	public boolean isCommercial()
		{
		return false;
		}
	public boolean isBonus()
		{

		return false;
		}
	}
