/*
 * Shows a modal check before a registration request is sent: an 8x8 grid of randomly colored
 * squares with one black square, and a prompt naming the left or right mouse button. The
 * constructor replaces the dialog's content, centers it on the registration form and shows it. The
 * first press decides the outcome: a single press of the named button on a black square shows the
 * form's waiting message and sends a RegistrationMessage, and anything else closes the check and
 * shows an error, leaving the user to press Register again.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.messages.RegistrationMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class RegistrationRobotProtection extends AskChoiceAdapter {
	
	private static final int COLORS_NUMBER = 8 * 8; // Надо чтобы sqrt возвращал целое число!
	
	private final RegistrationMainForm registrationMainForm;
	
	private final RegistrationData registrationData;
	
	public RegistrationRobotProtection(final RegistrationMainForm registrationMainForm, final RegistrationData registrationData) {
		super(registrationMainForm, registrationMainForm.getGlassPane(), ModalWindowHolder.SELF);
		
		this.registrationMainForm = registrationMainForm;
		this.registrationData = registrationData;
		
		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getProtectionPanel(), BorderLayout.CENTER);
		
		setSize(360, 220);
		setCentralLocation();
		setVisible(true);
	}
	
	private JPanel getProtectionPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		
		final JPanel northPanel = new JPanel(new BorderLayout());
		
		// getRandomNumber can be negative, but & 1 still gives 0 or 1, so the result matches
		// MouseEvent.BUTTON1 (left) or BUTTON3 (right), and the prompt text is chosen to match.
		final int buttonNumber = 2 * (getRandomNumber(10) & 1) + 1; // 1 or 3
		
		final String buttonName = RS.getString(buttonNumber == 1 ? "by left" : "by right");
		final String labelText = RS.getString("Click") + " " + buttonName + " " + RS.getString("mouse button into black square");
		
		northPanel.add(new JLabel(labelText, SwingConstants.CENTER), BorderLayout.CENTER);
		
		panel.add(northPanel, BorderLayout.NORTH);
		
		// sqrt(64) gives an 8 by 8 grid with no gaps.
		final JPanel southPanel = new JPanel(new GridLayout((int)Math.sqrt(COLORS_NUMBER), (int)Math.sqrt(COLORS_NUMBER), 0, 0));
		
		southPanel.setBorder(new EmptyBorder(5,5,5,5));
		
		panel.add(southPanel, BorderLayout.CENTER);
		
		// Masking with 63 keeps any value, including a negative one, in 0..63; e.g. -7 & 63 = 57.
		final int selectedIndex = getRandomNumber(100) & (COLORS_NUMBER - 1);
		
		for (int i = 0; i < COLORS_NUMBER; i++) {
			// Masking with 0xff keeps each channel in 0..255, as Color requires.
			final int red = getRandomNumber(1000) & 0xff;
			final int green = getRandomNumber(10000) & 0xff;
			final int blue = getRandomNumber(100000) & 0xff;
			
			final JPanel smallPanel = new JPanel();
			
			smallPanel. setBackground(new Color(red, green, blue));
			
			if (i == selectedIndex) {
				smallPanel. setBackground(Color.BLACK);
			}
			
			smallPanel.addMouseListener(
				new MouseAdapter() {
					
					// It tests the square's color at the moment of the press, not its index in the
					// grid.
					public void mousePressed(MouseEvent e) {
						if (smallPanel.getBackground().equals(Color.BLACK)) {
							if (e.getButton() == buttonNumber) {
								if (e.getClickCount() == 1) { // Двойной щелчок исключается!
									processSelectedColor(true);
								} else {
									processSelectedColor(false);
								}
							} else {
								processSelectedColor(false);
							}
						} else {
							processSelectedColor(false);
						}
					}
				}
			);
			
			southPanel.add(smallPanel);
		}
		
		return panel;
	}
	
	private void setCentralLocation() {
		final Dimension ownerDim = registrationMainForm.getSize();
		final Point ownerLoc = registrationMainForm.getLocation();
		
		setLocation(
			ownerLoc.x + (ownerDim.width - getWidth()) / 2,
			ownerLoc.y + (ownerDim.height - getHeight()) / 2
		);
	}
	
	/**
	 * Closes the check first. On success it shows the waiting message before sending; if sending
	 * throws, it drops the waiting message and shows the exception text instead.
	 */
	private void processSelectedColor(final boolean flag) {
		dispose();
		setVisible(false);
		
		if (flag) {
			try {
				registrationMainForm.getWaitingMessage().setVisible(true);
				
				registrationMainForm.getRemoteUser().
					send(new RegistrationMessage(registrationData));
			} catch(Exception e) {
				e.printStackTrace();
				registrationMainForm.getWaitingMessage().dispose();
				registrationMainForm.getRegistrationPlayerData().
					showMessage(e.toString());
			}
		} else {
			registrationMainForm.getRegistrationPlayerData().
				showMessage(RS.getString("You are not clicked at black square"));
		}
	}
	
	/**
	 * The remainder of a random long XORed with the clock; since % keeps the sign, the result lies
	 * in -(max-1)..max-1.
	 */
	private static int getRandomNumber(final int maximumNumber) {
		return new Long(((new java.util.Random().nextLong()) ^ System.currentTimeMillis()) % maximumNumber).intValue();
	}
}
