/*
 * Prints how integer division and Math.floor round positive and negative quotients.
 */
package com.aldetor.test;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTest {
	public TimerTest() {
	}
	
	private static class TestClass	{
			Timer timer = new Timer();
		
			public void start(){
				// Prints a dot at once and then every 1000 ms on the timer's thread.
				timer.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						System.out.print(".");
					}
				}, 0, 1000);
			}
		
			public void dispose() {
				timer = null;
			}
	}

	public static void main(String[] args) throws InterruptedException {
		// The cast applies only to 200, so this is integer division truncating toward zero: 200/3
		// gives 66, and -200/3 below gives -66.
		System.out.println("(int) 200/3 = " + (int)200/3 + ", " + 200/3.0);
		System.out.println("(int) -200/3 = " + (int)-200/3 + ", " + -200/3.0);
		
		System.out.println("Math.floor(200/3) = " + Math.floor(200/3.0) + ", " + 200/3.0);
		// floor rounds down, so -66.67 becomes -67.0 while 66.67 above becomes 66.0.
		System.out.println("Math.floor(-200/3) = " + Math.floor(-200/3.0) + ", " + -200/3.0);
	}
}
