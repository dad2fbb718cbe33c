package com.aldetor.server.timer.timertasks;

import static org.junit.Assert.assertTrue;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.timer.CommonServerTimer;

/** The server's timer reads the constants while one of them is missing from the database. */
public class ConstantsTimerTaskTest {

	@Test
	public void aMissingConstantLeavesTheTimersOtherTasksRunning() throws Exception {
		CommonServerTimer timer = new CommonServerTimer(StartTest.server());
		new TableObjectBridge().executeCustom("UPDATE gs_dic_constants SET abbr = 'RF3-' WHERE abbr = 'RF3'");
		try {
			timer.restartConstantsRefreshTimer(60000);
			final CountDownLatch ran = new CountDownLatch(1);
			timer.schedule(new TimerTask() {
				public void run() {
					ran.countDown();
				}
			}, 500);
			assertTrue(ran.await(20, TimeUnit.SECONDS));
		} finally {
			new TableObjectBridge().executeCustom("UPDATE gs_dic_constants SET abbr = 'RF3' WHERE abbr = 'RF3-'");
			timer.cancel();
		}
	}
}
