/*
 * Builds the four input rows for nick, password, confirmation and e-mail into the form's main
 * panel and, as the Register button's listener, validates them before handing a RegistrationData
 * to RegistrationRobotProtection. The checks run in a fixed order and stop at the first failure,
 * each reported as a modal message over the form's glass pane. After the server accepts, the form
 * reads the nick and the password field back from here to log in.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormPasswordField;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class RegistrationPlayerData implements ActionListener {
	
	private final RegistrationMainForm registrationMainForm;
	
	private final JPanel mainPanel;
	
	private FormTextField tfNick;
	private FormPasswordField tfPassword;
	private FormPasswordField tfConfirmPassword;
	private FormTextField tfEmail;
	
	public RegistrationPlayerData(final RegistrationMainForm registrationMainForm, final JPanel mainPanel, final Map registrationInfo) {
		this.registrationMainForm = registrationMainForm;
		this.mainPanel = mainPanel;
		
		setupData();
	}
	
	/**
	 * A 4x1 grid gives every row the same height; each row is a fixed label cell, the field, and
	 * then an optional hint or the agreement link, with glue absorbing the rest of the width.
	 */
	private void setupData() {
		mainPanel.setLayout(new GridLayout(4, 1, 1, 1));
		
		mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		Box box = Box.createHorizontalBox();
			box.add(getInvisibleLabelPanel(new BasicFormLabel(RS.getString("User nick:"))));
			tfNick = getNickField();
			box.add(tfNick);
			box.add(getEmptyLabel());
			box.add(new FormLabel(RS.getString("User nick limit")));
			box.add(Box.createHorizontalGlue());
		mainPanel.add(box);
		
		box = Box.createHorizontalBox();
			box.add(getInvisibleLabelPanel(new BasicFormLabel(RS.getString("Password:"))));
			tfPassword = getPasswordField();
			box.add(tfPassword);
			box.add(getEmptyLabel());
			box.add(new FormLabel(RS.getString("Password limit")));
			box.add(Box.createHorizontalGlue());
		mainPanel.add(box);
		
		box = Box.createHorizontalBox();
			box.add(getInvisibleLabelPanel(new BasicFormLabel(RS.getString("Confirm password:"))));
			tfConfirmPassword = getPasswordField();
			box.add(tfConfirmPassword);
			box.add(Box.createHorizontalGlue());
		mainPanel.add(box);
		
		box = Box.createHorizontalBox();
			box.add(getInvisibleLabelPanel(new BasicFormLabel(RS.getString("E-mail:"))));
			tfEmail = getEmailField();
			box.add(tfEmail);
			box.add(getAgreementLabel());
			box.add(Box.createHorizontalGlue());
		mainPanel.add(box);
	}
	
	/**
	 * A fixed 135x20 cell, so every field starts at the same x no matter how long its label is.
	 */
	private JPanel getInvisibleLabelPanel(final FormLabel label) {
		final JPanel panel = new JPanel(new BorderLayout());
		
		panel.setOpaque(false);
		panel.setSize(135, 20);
		panel.add(label, BorderLayout.WEST);
		panel.setPreferredSize(panel.getSize());
		panel.setMinimumSize(panel.getSize());
		panel.setMaximumSize(panel.getSize());
		
		return panel;
	}
	
	/**
	 * A 5 px spacer between a field and its hint text.
	 */
	private JLabel getEmptyLabel() {
		final JLabel label = new JLabel();
		
		label.setSize(5, 20);
		label.setPreferredSize(label.getSize());
		label.setMinimumSize(label.getSize());
		label.setMaximumSize(label.getSize());
		
		return label;
	}
	
	/**
	 * Clickable text that opens the club agreement page in the system browser. The HTML anchor has
	 * an empty href and only gives the link look; the mouse listener does the work, and a browser
	 * failure is only printed.
	 */
	private JPanel getAgreementLabel() {
		final JPanel panel = new JPanel(new BorderLayout());
		
		panel.setBorder(new EmptyBorder(4, 0, 4, 0));
		
		panel.setOpaque(false);
		
		panel.setPreferredSize(new Dimension(170, 20));
		
		final JLabel label = new JLabel();
		
		label.setSize(110, 20);
		label.setPreferredSize(label.getSize());
		label.setMinimumSize(label.getSize());
		label.setMaximumSize(label.getSize());
		
		label.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		label.addMouseListener(
			new MouseAdapter() {
				
				public void mouseClicked(MouseEvent e) {
					try { Browser.displayURL("http://www.game-club.example/club/?id=123"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
				}
			}
		);
		
		String text = "";
		
		text += "<HTML><BODY>";
		text += "<FONT COLOR=\"#00ffff\">";
		text += "<a href=\"\">" + RS.getString("Agreement with club") + "</a>";
		text += "</FONT>";
		text += "</BODY></HTML>";
		
		label.setText(text);
		
		panel.add(label, BorderLayout.EAST);
		
		return panel;
	}
	
	/**
	 * The nick is capped at 12 characters; validation later also requires at least 2.
	 */
	private FormTextField getNickField() {
		final FormTextField field = new FormTextField();
		
		field.setMaximumLength(12);
		field.setFixedSize(120, 20);
		
		return field;
	}
	
	/**
	 * Shared by both password rows: capped at 32 characters, while validation requires at least 4.
	 */
	private FormPasswordField getPasswordField() {
		final FormPasswordField field = new FormPasswordField();
		
		field.setMaximumLength(32);
		field.setFixedSize(120, 20);
		
		return field;
	}
	
	/**
	 * Wider than the other fields, with the same 32 character cap.
	 */
	private FormTextField getEmailField() {
		final FormTextField field = new FormTextField();
		
		field.setMaximumLength(32);
		field.setFixedSize(200, 20);
		
		return field;
	}
	
	/**
	 * Builds a new message with only an OK button on each call, modal over the form's glass pane.
	 */
	public void showMessage(final String message) {
		final ButtonChoice b = new ButtonChoice(registrationMainForm, message, registrationMainForm.getGlassPane(), ModalWindowHolder.SELF) {
			
			public Box setupButtons() {
				return createButtons(aOK, null, null, null);
			}
		};
		
		b.setUsualLocation();
		b.setVisible(true);
	}
	
	public String getNick() {
		return tfNick.getText().trim();
	}
	
	public FormPasswordField getFormPasswordField() {
		return tfPassword;
	}
	
	public String getEMail() {
		return tfEmail.getText().trim();
	}
	
	/**
	 * Drops the last character of the label, so a label such as "Nick:" yields Field "Nick" is
	 * empty; the label must not be empty, or substring throws.
	 */
	private void emptyFieldMessage(final String field) {
		final String errorText =  RS.getString("Field") + " \"" + field.substring(0,field.length()-1) + "\" " + RS.getString("is empty");
		showMessage(errorText);
	}
	
	private void illegalNickMessage(final String field) {
		final String errorText =  RS.getString("Field") + " \"" + field.substring(0,field.length()-1) + "\" " + RS.getString("is not correct");
		showMessage(errorText);
	}
	
	/**
	 * Nick and e-mail are trimmed, but the passwords are not, so spaces count toward the length
	 * and the match. Order matters: emptiness first, then nick characters, then lengths, the
	 * confirmation match and the nick-versus-password test.
	 */
	public void actionPerformed(final ActionEvent e) {
		final String nick = isString(tfNick.getText());
		final String password = tfPassword.getText() == null ? "" : tfPassword.getText();
		final String confirmPassword = tfConfirmPassword.getText() == null ? "" : tfConfirmPassword.getText();
		final String mail = isString(tfEmail.getText());
		
		if (nick.length() == 0) {
			emptyFieldMessage(RS.getString("Nick:"));
			
			return;
		}
		
		if (password.length() == 0) {
			emptyFieldMessage(RS.getString("Password:"));
			
			return;
		}
		
		if (confirmPassword.length() == 0) {
			emptyFieldMessage(RS.getString("Confirm password:"));
			
			return;
		}
		
		if (mail.length() == 0) {
			emptyFieldMessage(RS.getString("E-Mail:"));
			
			return;
		}
		
		// After every '-' becomes '_', the nick must consist only of ASCII letters, or only of
		// letters from the second pattern's ranges, each set allowing digits, '_' and '*'; mixing
		// both letter sets fails. Example: "ab-c" becomes "ab_c" and passes.
		if (!	(java.util.regex.Pattern.matches("[a-zA-Z0-9_*]*",nick.replace('-', '_')) ||
				 java.util.regex.Pattern.matches("[\u0410-\u042f\u0430-\u044f0-9_*]*",nick.replace('-', '_')) )
		) {
			illegalNickMessage(RS.getString("Nick:"));
			
			return;
		}
		
		if (nick.length()<2) {
			showMessage(RS.getString("Nick is too small")); // nick is too small
			
			return;
		}
		
		if (password.length()<4) {
			showMessage(RS.getString("Password is too small")); // password is too small
			
			return;
		}
		
		if (!password.equals(confirmPassword)) {
			showMessage(RS.getString("Passwords are not equals")); // Пароли не совпадают
			
			return;
		}
		
		// The comparison ignores case, so nick "Bob1" with password "BOB1" is rejected.
		if (nick.toUpperCase().equals(password.toUpperCase())) {
			showMessage(RS.getString("Nick and password are equals")); // Пароль не должен быть равен нику
			
			return;
		}
		
		checkRegistrationComplete(nick, password, mail);
	}
	
	/**
	 * statusId is fixed to RemoteUser.PLAYER. The RegistrationRobotProtection constructor shows
	 * itself, so creating it is the whole hand-off.
	 */
	private void checkRegistrationComplete(final String nick, final String password, final String mail) {
		final RegistrationData registrationData = new RegistrationData();
		
		registrationData.setNick(nick);
		registrationData.setPassword(password);
		registrationData.setMail(mail);
		registrationData.setStatusId(RemoteUser.PLAYER);
		
		new RegistrationRobotProtection(registrationMainForm, registrationData);
	}
	
	/**
	 * Null becomes an empty string, and any other value becomes its trimmed toString().
	 */
	private static String isString(final Object string) {
		return string == null ? "" : string.toString().trim();
	}
}
