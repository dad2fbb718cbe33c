package com.aldetor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class SoundPlayerTest {

	/** Every sound the client plays, its file not there and no audio device, stays silent without an error. */
	@Test
	public void everySoundThatIsNotThereStaysSilent() throws Exception {
		final Vector errors = new Vector();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				errors.add(e);
			}
		});
		Vector keys = new Vector();
		soundKeys(new File("src/main/java"), keys);
		assertTrue(keys.size() >= 10);
		SoundPlayer.setOnOff(true);
		for (int i = 0; i < keys.size(); i++)
			SoundPlayer.play((String) keys.get(i));
		Thread.sleep(2000);
		SoundPlayer.setOnOff(false);
		Thread.setDefaultUncaughtExceptionHandler(old);
		assertEquals(errors.toString(), 0, errors.size());
	}

	private static void soundKeys(File pDir, Vector pKeys) throws Exception {
		Pattern play = Pattern.compile("SoundPlayer\\.play\\(\\s*\"([^\"]+)\"");
		for (File f : pDir.listFiles()) {
			if (f.isDirectory())
				soundKeys(f, pKeys);
			else if (f.getName().endsWith(".java"))
				for (Matcher m = play.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)); m.find();)
					if (!pKeys.contains(m.group(1)))
						pKeys.add(m.group(1));
		}
	}
}
