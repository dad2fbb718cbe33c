package com.aldetor.client.other;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class RegistrationPlayerDataTest {

	private static void collectFields(Container c, Vector fields) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JTextComponent) fields.add(child);
			else if (child instanceof Container) collectFields((Container) child, fields);
		}
	}

	/**
	 * Fills the registration fields (nick, password, confirmation, mail) and presses "register".
	 * The form has no window here, so where it stops tells its answer: a refused field stops where
	 * the form shows its message, good data goes on to the robot check that sends the registration.
	 */
	private static String register(String nick, String password, String confirm, String mail) {
		JPanel panel = new JPanel();
		RegistrationPlayerData form = new RegistrationPlayerData(null, panel, null);
		Vector fields = new Vector();
		collectFields(panel, fields);
		String[] values = {nick, password, confirm, mail};
		for (int i = 0; i < values.length; i++)
			((JTextComponent) fields.get(i)).setText(values[i]);
		try {
			form.actionPerformed(null);
			return "nothing";
		} catch (NullPointerException e) {
			StackTraceElement at = e.getStackTrace()[0];
			if (at.getMethodName().equals("showMessage")) return "refused";
			if (at.getClassName().equals(RegistrationRobotProtection.class.getName())) return "accepted";
			throw e;
		}
	}

	@Test
	public void theFormsRulesRefuseBadFieldsAndPassGoodOnes() {
		assertEquals("accepted", register("Vasya_1", "secret", "secret", "v@mail.example"));
		assertEquals("accepted", register("\u0412\u0430\u0441\u044f", "secret", "secret", "v@mail.example"));
		assertEquals("refused", register("", "secret", "secret", "v@mail.example"));
		assertEquals("refused", register("Vasya", "secret", "secret", " "));
		assertEquals("refused", register("Vasya!", "secret", "secret", "v@mail.example"));
		assertEquals("refused", register("Va\u0441\u044f", "secret", "secret", "v@mail.example"));
		assertEquals("refused", register("V", "secret", "secret", "v@mail.example"));
		assertEquals("refused", register("Vasya", "sec", "sec", "v@mail.example"));
		assertEquals("refused", register("Vasya", "secret", "secret2", "v@mail.example"));
		assertEquals("refused", register("Secret", "secret", "secret", "v@mail.example"));
	}
}
