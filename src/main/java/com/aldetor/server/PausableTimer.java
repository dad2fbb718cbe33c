/*
 * Counts down a millisecond budget in one-second steps while unpaused, and calls the subclass's
 * run() once the budget drops below zero. A task on the given Timer ticks every second from
 * construction. Pausing only skips the decrement and does not stop that task. The remaining time
 * and the paused flag are written as option elements by toXML and read back by fromXML.
 */
package com.aldetor.server;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PausableTimer implements Serializable, XMLSaveable
{
	TimerTask counter;
	private int runFor;
	/**
	 * Starts paused, so the ticks change nothing until unpause is called.
	 */
	boolean paused = true;
	private Timer timer;

	public PausableTimer(Timer timer, int runF_millis)
	{
		runFor = runF_millis;
		this.timer = timer;
		counter = new MyTimerTask();
		this.timer.schedule(counter, 0, 1000);
	}
	
	public void dispose()
	{
		// Cancels the whole Timer passed in, which stops every task scheduled on it.
		timer.cancel();
		timer = null;
	}

	public void fromXML(XMLElement parsed)
	{
		for (int i=0; i<parsed.getAttributesCount(); i++)
		{
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement)
			{
				XMLElement el = (XMLElement)o;
				if (el.getTagName().equals("option"))
				{
					if (el.getAttribute("name").equals("run_for"))
						runFor = ObjectToScalar.toInt(el.getAttribute("value"));
					else if (el.getAttribute("name").equals("paused"))
						paused = ObjectToScalar.toBoolean(el.getAttribute("value"));
				}
			}
			else if (o instanceof XMLAttributeElement)
			{
			}
		}
	}

	public String toXML(boolean callSuper)
	{
		return "<option name=\"run_for\" value=\"" + runFor + "\" />" +
				"<option name=\"paused\" value=\"" + paused + "\" />";
	}
	public String printTime()
	{
		// Example: 75000 ms prints 1:15, and 65000 ms prints 1:05.
		return ((runFor / 1000) / 60) + ":" + formatSeconds((runFor / 1000) % 60);
	}
	
	private String formatSeconds(int s)
	{
		String r = "";
		if (s < 10)
			r = "0";
		r += s;
		return r;
	}

	private void executeOncePerSecond()
	{
		if (!paused)
		{
			runFor -= 1000;
			// Fires only below zero. With 3000 ms the ticks leave 2000, 1000, 0 and -1000, so
			// run() is called on the fourth tick even though isOver is already true at 0.
			if (runFor < 0)
			{
				paused = true;
				run();
			}
		}
	}
	
	public abstract void run();

	public void pause()
	{
		paused = true;
	}

	public void pauseFisher(int time)
	{
		paused = true;
		runFor += time;
	}

	public void unpause()
	{
		paused = false;
		// Ticks once right away, so unpausing itself uses up one second.
		executeOncePerSecond();
	}

	public void reset(int time)
	{
		paused = true;
		runFor = time;
	}

	public void setTimeLeft(int t)
	{
		runFor = t;
	}

	public int getTimeLeft()
	{
		return runFor;
	}

	public boolean isRunning()
	{
		return !paused;
	}

	public boolean isOver()
	{
		return runFor <= 0;
	}
	
	private class MyTimerTask extends TimerTask implements Serializable
	{
	   public void run()
	   {
	   		executeOncePerSecond();
	   }
	}
}
