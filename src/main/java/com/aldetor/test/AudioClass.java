/*
 * Plays a sound file through a Java Sound Clip and can stop the most recently started clip.
 */
package com.aldetor.test;

import com.aldetor.server.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

class AudioClass
{
	private Clip as;
	public AudioClass(){
	}
	public void playMusic(String soundName)
	{
		try
		{
			Logger.log(Logger.COMMON, "Playing " + soundName);
			File esFile = new File(soundName);
			// A missing file raises FileNotFoundException, which the IOException handler below
			// reports.
			InputStream is = new FileInputStream(esFile);

			as = AudioSystem.getClip();
			// getAudioInputStream needs a stream that supports mark and reset, which the
			// BufferedInputStream supplies.
			as.open(AudioSystem.getAudioInputStream(new java.io.BufferedInputStream(is)));
			as.start();
		}
		catch(javax.sound.sampled.LineUnavailableException | javax.sound.sampled.UnsupportedAudioFileException e)
		{
			System.err.println("Couldn't play: " + e);
		}
		catch(MalformedURLException mfurle)
		{
			System.err.println("Couldn't make URL: " + mfurle);
		}
		catch(IOException ie)
		{
			System.err.println("IOException :" + ie.getMessage());
		}
	}
	/**
	 * Needs a prior playMusic call that reached getClip; before that the clip field is null.
	 */
	public void stopMusic()
	{
		as.stop();
	}
}
