/*
 * Loads a commercial tournament's prizes as numbers: loadSpecific sizes a double array by the
 * winners count and fills it by parsing each row's prize text.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class CommercialTournament extends AbstractTournament
	{
	private double[] winners;
	public CommercialTournament(TournamentServer server)
		{
		super(server);
		}
	public void loadSpecific()
		{
		// The same sizing rule as the bonus variant applies: no more rows than winnerscount, and
		// unfilled places stay 0.0.
		this.winners = new double[this.options.getCommon().getWinnersCount()];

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
		for(Iterator it = m.values().iterator(); it.hasNext();)
			{
			// Prize text must parse as a double, so "150.5" becomes 150.5; any other text throws
			// NumberFormatException and stops the load.
			this.winners[p] = Double.parseDouble((String)it.next());
			p++;
			}
		}
	public boolean isCommon()
		{
		return false;
		}
	public boolean isCommercial()
		{
		return true;
		}
	public boolean isBonus()
		{

		return false;
		}
	}
