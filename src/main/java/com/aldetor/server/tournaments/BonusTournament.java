/*
 * Loads a bonus tournament's prizes as text. loadSpecific sizes a string array by the winners
 * count and fills it, place by place, with the prize column of each row returned for this
 * tournament.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class BonusTournament extends AbstractTournament
	{
	private String[] winners;
	public BonusTournament(TournamentServer server)
		{
		super(server);
		}
	public void loadSpecific()
		{
		// The array length comes from winnerscount, so the query must return no more rows than
		// that. Extra rows would index past the end, and fewer rows leave the trailing slots null.
		this.winners = new String[this.options.getCommon().getWinnersCount()];
		// Подготовка и выполнение запроса
		TableObjectBridge tob = new TableObjectBridge()
			{
			public Object rowToClass(ResultSet pRs) throws SQLException
				{
				return pRs.getString("prize");
				}
			};
		  tob.disableIndexField();
		tob.setTable("prc_tournament_get_winners_list("+getTrmtId()+")");
		Map m = tob.get();
		// сет в массиве мест 
		int p = 0;
		// Places follow the iteration order of the returned Map's values, with the first value
		// going to index 0.
		for(Iterator it = m.values().iterator(); it.hasNext();)
			{
			this.winners[p] = (String)it.next();
			p++;
			}
		}
	public boolean isCommon()
		{
		return false;
		}
	public boolean isCommercial()
		{
		return false;
		}
	public boolean isBonus()
		{

		return true;
		}
	}
