/*
 * Loads a GUI class from an external jar and starts it with a live server connection.
 */
package com.aldetor.test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.connection.ProxyConfigurator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

public class TestJar {
	public TestJar() throws Exception, ClassNotFoundException, IllegalAccessException, InstantiationException {
		File file = new File("C:\\Documents and Settings\\user01\\IdeaProjects\\gscvs\\game.jar");
		// A jar: URL ending in !/ makes the class loader treat the jar's root as a class-path
		// entry.
		String url = "jar:" + file.toURL() + "!/";
		URLClassLoader loader = new URLClassLoader(new URL[]{new URL(url)});
		LightweightConnection conn = new LightweightConnection("localhost", 443, ProxyConfigurator.getProxifiedConnection());
		Constructor[] cons =
			loader.loadClass("com.aldetor.gui.MainFrame").getConstructors();
		
		// Calls the first public constructor with the connection as its only argument; reflection
		// throws if that constructor takes other parameters.
		cons[0].newInstance(conn);
	}

	public static void main(String[] args) {
		try {
			new TestJar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
