/*
 * Builds the modal registration dialog: the center panel is filled by RegistrationPlayerData with
 * the input rows, and a south strip holds an agreement checkbox, a Register button and a Close
 * button. Register only becomes usable through the checkbox, and its clicks go to
 * RegistrationPlayerData, which validates the input and opens RegistrationRobotProtection; that
 * check shows this form's waiting message and sends the request. processRegistration(accepted)
 * then hides the waiting message and either closes the form and logs in with the new nick and
 * hashed password, or reports that the nick is taken.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.MainDockButton;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.DockButton;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.SubWindow;
import com.aldetor.server.db.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class RegistrationMainForm extends SubWindow {
	
	private final static int WIDTH = 570;
	private final static int HEIGHT = 190;
	private final static int CHECKBOX_PANEL_HEIGHT = 50;
	
	private final RemoteUser remoteUser;
	private final JPanel mainPanel;
	
	private final RegistrationPlayerData registrationPlayerData;
	
	private final ButtonChoice waitingMessage;
	
	private final JCheckBox registerCheckBox;
	private final FormButton registerButton;
	private final FormButton closeButton;
	
	/**
	 * registrationInfo is only handed on to RegistrationPlayerData. registrationPlayerData is
	 * built before getWindowPanel runs, because addButtons registers it as the Register button's
	 * listener, and mainPanel must exist before RegistrationPlayerData fills it.
	 */
	public RegistrationMainForm(final String title, final RemoteUser remoteUser, final Map registrationInfo) {
		super(((RemoteUser)remoteUser).mainWindow, new JButton(), title, remoteUser);
		
		setLayout(new BorderLayout());
		
		this.remoteUser = remoteUser;
		
		////////////////////////////////////
		
		mainPanel = new JPanel();
		
		registerCheckBox = new FormCheckBox(RS.getString("I agree to register"), false);
		
		registerButton = new FormButton(RS.getString("ToRegister"), false);
		closeButton = new FormButton(RS.getString("ToClose"), true);
		
		// A message with all four button slots null, so it has no buttons; it is created here but
		// shown only by RegistrationRobotProtection after a correct click, while the server checks
		// the data.
		waitingMessage = new ButtonChoice(this, RS.getString("Registration information is checking ..."), getGlassPane(), ModalWindowHolder.EMPTY) {
			
			public Box setupButtons() {
				return createButtons(null, null, null, null);
			}
			
			// Only the showing case is handled: it centers itself on the registration form, e.g.
			// form at x=100 with width 570 and a message 300 wide gives x = 100 + (570 - 300) / 2
			// = 235. A false flag is ignored here, so processRegistration relies on dispose() to
			// take it away.
			public void setVisible(boolean flag) {
				if (flag) {
					final Dimension ownerDim = RegistrationMainForm.this.getSize();
					final Point ownerLoc = RegistrationMainForm.this.getLocation();
					
					setLocation(
						ownerLoc.x + (ownerDim.width - this.getWidth()) / 2,
						ownerLoc.y + (ownerDim.height - this.getHeight()) / 2
					);
					
					super.setVisible(flag);
				}
			}
		};
		
		registrationPlayerData = new RegistrationPlayerData(this, mainPanel, registrationInfo);
		
		getContentPane().add(getWindowPanel(), BorderLayout.CENTER);
		
		setSize(WIDTH, HEIGHT);
		
		setModal(true);
	}
	
	public String getHelpUrlId() {
		return "";
	}
	
	/**
	 * Recenters over the main window each time the form is shown, not only the first time.
	 */
	public void setVisible(final boolean flag) {
		if (flag) {
			setCentralLocation();
		}
		super.setVisible(flag);
	}
	
	protected int getMinWidth() {
		return WIDTH;
	}
	
	protected int getMinHeight() {
		return HEIGHT;
	}
	
	/**
	 * The dock button is created hidden before it is returned.
	 */
	public DockButton getDockButton() {
		final MainDockButton button = new MainDockButton(this);
		
		button.setVisible(false);
		
		return button;
	}
	
	/**
	 * Uses the constant WIDTH and HEIGHT rather than the current size; e.g. a main window at (0,0)
	 * sized 1024x768 puts the form at ((1024-570)/2, (768-190)/2) = (227, 289).
	 */
	private void setCentralLocation() {
		final Dimension ownerDim = ((RemoteUser)remoteUser).mainWindow.getSize();
		final Point ownerLoc = ((RemoteUser)remoteUser).mainWindow.getLocation();
		
		setLocation(
			ownerLoc.x + (ownerDim.width - WIDTH) / 2,
			ownerLoc.y + (ownerDim.height - HEIGHT) / 2
		);
	}
	
	public RemoteUser getRemoteUser() {
		return remoteUser;
	}
	
	public RegistrationPlayerData getRegistrationPlayerData() {
		return registrationPlayerData;
	}
	
	public ButtonChoice getWaitingMessage() {
		return waitingMessage;
	}
	
	/**
	 * On acceptance it closes the form and sends a LoginMessage with the trimmed nick, the MD5 hex
	 * of the raw password field text, true as the third argument and the current locale's language
	 * code; a failing send is only printed. Otherwise the form stays open and the duplicate-nick
	 * message appears.
	 */
	public void processRegistration(final boolean accepted) {
		waitingMessage.dispose();
		waitingMessage.setVisible(false);
		
		if (accepted) {
			dispose();
			setVisible(false);
			
			final String nick = registrationPlayerData.getNick();
			final String passwordWithoutMD5 = registrationPlayerData.getFormPasswordField().getText();
			final String password = new StringUtils.MD5(passwordWithoutMD5).asHex();
			
			try {
				remoteUser.send(new LoginMessage(nick, password, true, RS.getCurrentLocale().getLanguage()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			registrationPlayerData.showMessage(RS.getString("User with such name already exists"));
		}
	}
	
	private JPanel getWindowPanel() {
		final JPanel windowPanel = new JPanel(new BorderLayout());
		
		windowPanel.add(mainPanel, BorderLayout.CENTER);
		
		final JPanel southPanel = new JPanel(new BorderLayout());
		
		southPanel.add(new Delimiter(), BorderLayout.NORTH);
		
		final JPanel checkBoxPanel = new JPanel();
		
		addButtons(checkBoxPanel);
		
		// Keeps the computed preferred width but fixes the height at 50 so both grid rows fit.
		checkBoxPanel.setPreferredSize(new Dimension(checkBoxPanel.getPreferredSize().width, CHECKBOX_PANEL_HEIGHT));
		
		southPanel.add(checkBoxPanel, BorderLayout.CENTER);
		
		windowPanel.add(southPanel, BorderLayout.SOUTH);
		
		return windowPanel;
	}
	
	private void addButtons(final JPanel buttonsPanel) {
		final Font font = new Font("tahoma", Font.PLAIN, 13);
		
		// Two rows with a 5 px vertical gap: the checkbox on top, the right-aligned buttons below.
		buttonsPanel.setLayout(new GridLayout(2, 1, 1, 5));
		
		buttonsPanel.add(registerCheckBox);
			// The Register button's enabled state follows the checkbox on every click.
			registerCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					registerButton.setEnabled(registerCheckBox.isSelected());
				}
			});
		
		final JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		// The negative top inset pulls the button row 5 px up toward the checkbox.
		p.setBorder(new EmptyBorder(-5, 0, 0, 0));
		
		// RegistrationPlayerData.actionPerformed runs the validation when Register is pressed.
		registerButton.addActionListener(registrationPlayerData);
		registerButton.setWidth(150);
		registerButton.setFont(font);
		p.add(registerButton);
		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				setVisible(false);
			}
		});
		
		closeButton.setFont(font);
		
		p.add(closeButton);
		
		buttonsPanel.add(p);
	}
}
