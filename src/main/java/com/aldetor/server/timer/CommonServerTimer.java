package com.aldetor.server.timer;

import com.aldetor.server.Server;
import com.aldetor.server.timer.timertasks.ConstantsTimerTask;
import com.aldetor.server.timer.timertasks.StatisticToDbTimerTask;
import com.aldetor.server.timer.timertasks.SurchargesTimerTask;
import com.aldetor.server.tournaments.LastDayTournamentsTimerTask;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * Данный класс предназначен для запуска паралельных задач<br>
 * на сервере. <br>
 * эти задачи представляют собой классы, наследованные от <br>
 * TimerTask.<br>
 * Для создания нового таймера обратитесь к методам <br>
 * restart'ов в данном классе.
 * 
 *
 */
public class CommonServerTimer extends Timer {

	private SurchargesTimerTask surchargesTimerTask;

	private ConstantsTimerTask constantsTimerTask;

	private StatisticToDbTimerTask statisticToDbTimerTask;

	private Server m_server;

	private LastDayTournamentsTimerTask lastDayTournamentsTimerTask;

	public int surchargeUpdateInterval = 0;

	public int constantsUpdateInterval = 0;

	public int tournamentsUpdateInterval = 0;

	
	/**
	 * Only the statistics task starts here; the other tasks start when ConstantsTimerTask first
	 * sees their interval differ from 0.
	 */
	public CommonServerTimer(Server _server)
	{
		super("CommonServer - Timer");

		m_server = _server;
	  
	    // запись статистики раз в минуту, начиная с начала следующего часа
	    restartStatisticToDbTimer(60000);
	}

	
	/**
	 * Получение данных о доплатах игрокам.
	 * 
	 */
	public void restartSurchargesTimer(long period) {
		// A cancelled TimerTask cannot be scheduled again, so each restart schedules a new task
		// instance.
		if (surchargesTimerTask != null) surchargesTimerTask.cancel();
		surchargesTimerTask = new SurchargesTimerTask(m_server);
		scheduleAtFixedRate(surchargesTimerTask, 0, period);
	}

	/**
	 * обновление констант сервера.
	 * 
	 */
	public void restartConstantsRefreshTimer(long period) {

		if (constantsTimerTask != null) {
			constantsTimerTask.cancel();
		}
		constantsTimerTask = new ConstantsTimerTask(m_server, this);
		scheduleAtFixedRate(constantsTimerTask, 0, period);
	}
	
	
	public void restartStatisticToDbTimer(long period) {
		if(statisticToDbTimerTask != null) {
			statisticToDbTimerTask.cancel();
		}
		Calendar c = Calendar.getInstance();
		// Start time is the next full hour, e.g. created at 14:37 the first run is at 15:00.
		// Milliseconds are not cleared.
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		Date firstDate = c.getTime();
		statisticToDbTimerTask = new StatisticToDbTimerTask(m_server);
		// With fixed-rate scheduling, runs missed while the timer thread is busy are executed in
		// quick succession to catch up.
		scheduleAtFixedRate(statisticToDbTimerTask, firstDate, period );
	}
	
	public void restartLastDayTournamentTimer(long period) {
		if (lastDayTournamentsTimerTask != null) {
			lastDayTournamentsTimerTask.cancel();
		}
		lastDayTournamentsTimerTask = new LastDayTournamentsTimerTask(m_server);
		scheduleAtFixedRate(lastDayTournamentsTimerTask, 0, period);
	}

}
