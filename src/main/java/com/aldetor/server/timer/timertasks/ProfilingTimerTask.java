/*
 * Marks a one-minute profiling window by printing start and stop lines to standard error. A second
 * timer runs the stop step, which schedules a new task on the ProfilingTimer after the SNF
 * interval, so the windows repeat.
 */
package com.aldetor.server.timer.timertasks;

import com.aldetor.objects.DicConstants;
import com.aldetor.server.Server;
import com.aldetor.server.timer.ProfilingTimer;

import java.util.Timer;
import java.util.TimerTask;

public class ProfilingTimerTask extends TimerTask {
	
	private ProfilingTimer timer;
	private Server server;
	
	
	public ProfilingTimerTask(ProfilingTimer pTimer, Server pServer) {
		timer = pTimer;
		server = pServer;
		
	}

	
	public void run() {
		
		System.err.println("Start profiling");

		Timer t = new Timer("End Profiling-Timer");
		
		t.schedule(
				new TimerTask(){
					public void run() {
						System.err.println("Stop profiling");
						
						// SNF holds seconds, so 10 becomes 10000 ms.
						int snapshotFrequence = new Double( ( (DicConstants)server.m_constants.get("SNF") ).getValue() ).intValue() * 1000 ;
						
						timer.schedule(
								new ProfilingTimerTask(timer,server), 
								snapshotFrequence);
					}
				},60000
		);
		
	}

	
	
}
