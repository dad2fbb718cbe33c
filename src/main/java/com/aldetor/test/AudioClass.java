package com.aldetor.test;

import com.aldetor.server.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

class AudioClass
{
	private AudioStream as;
	public AudioClass(){
	}
	public void playMusic(String soundName)
	{
		try
		{
			// Each call replaces the stored stream, so stopMusic only stops the most recent sound.
			Logger.log(1, "Playing " + soundName);
			File esFile = new File(soundName);
			InputStream is = new FileInputStream(esFile);

			as = new AudioStream(is);
			AudioPlayer.player.start(as);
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
	public void stopMusic()
	{
		AudioPlayer.player.stop(as);
	}
}
