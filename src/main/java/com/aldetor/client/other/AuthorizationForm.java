/*
 * Builds the login panel: nick and password fields, a save-password checkbox, an Enter button, a
 * Register button that shows a registration form, and a status label for errors. Enter in the nick
 * field moves focus to the password, and Enter in the password field clicks the Enter button. That
 * button either sends a saved-credential login message, when saved-login preferences are set and
 * left untouched, or passes the typed nick and password to the remote user's login and locks the
 * inputs. loginError unlocks them and shows a reason, and getEncryptedPassword supplies the
 * password form that matches whichever path was taken.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormPasswordField;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.NormalGridLayout;
import com.aldetor.server.Logger;
import com.aldetor.server.db.StringUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AuthorizationForm extends JPanel {

    /**
     * Needs getPref to answer the autologin, user and pass keys; regInfo is only passed on to the
     * registration form.
     */
    public AuthorizationForm(final RemoteUser rem, GameMainWindow mainWindow, Map regInfo) {
        this.mainWindow = mainWindow;
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

        login = new FormTextField(8);
        password = new FormPasswordField(8);
        remoteUser = rem;
        loginStatus = new JLabel();
        loginStatus.setFont(PropertyUtils.getFontProperty("loginError", Font.BOLD));

        // Enter is consumed and focus moves to the password field, so nick and password can be
        // entered in order without the mouse.
        login.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                    password.requestFocus();
                }
            }
        });
        // Enter here runs the same handler as clicking the Enter button; m_okButton is read only
        // when the key is released, so it has been assigned by then.
        password.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                    m_okButton.doClick();
                }
            }
        });

        setOpaque(false);

        JPanel centerPanel = new JPanel();
        add(centerPanel);
        centerPanel.setOpaque(false);

        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        TitledFoeForm foeForm = new TitledFoeForm(RS.getString("Authorization:"));
        foeForm.setBorder(new EmptyBorder(0, 0, -10, 0));

        final JPanel content = new JPanel();

        content.setBorder(new EmptyBorder(5, 5, 0, 5));
        content.setOpaque(false);
        content.setLayout(new BorderLayout());

        // getForm creates savePassword and getButtonPanel creates m_okButton; both must run before
        // the saved-login block below, which selects the checkbox.
        final JPanel body = getForm();
        final JPanel buttons = getButtonPanel();

        JPanel logStat = new JPanel();
        logStat.setBorder(new EmptyBorder(0, 5, 0, 0));
        logStat.setOpaque(false);
        logStat.setLayout(new BorderLayout());
        logStat.add(loginStatus);
        content.add(logStat, BorderLayout.NORTH);

        content.add(body, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);

        foeForm.setContent(content);

        centerPanel.add(foeForm);

        login.requestFocus();

        centerPanel.add(Box.createVerticalGlue());

        // with a saved login the field shows a placeholder instead of the stored password
        if ((mainWindow.getPref("autologin").equals("1")) && (mainWindow.getPref("user").length() > 0) && (mainWindow.getPref("pass").length() > 0)) {
            String sLogin = mainWindow.getPref("user");
            login.setText(sLogin);
            // The Enter handler and getEncryptedPassword compare the field against this exact
            // string to choose the saved-login path; typing anything else into the field switches
            // to a normal login.
            password.setText("_!d$g^$g!");
            savePassword.setSelected(true);
        }
        // Built last and shown only by the Register button, whose listener reads this field at
        // click time.
        registrationMainForm = new RegistrationMainForm(RS.getString("Registration"), remoteUser, regInfo);
    }


    private JPanel getButtonPanel() {

        // Two equal rows with 2-pixel gaps: the Enter button pinned to the right on top, the
        // Register button stretched across below.
        final JPanel panel = new JPanel(new GridLayout(2, 1, 2, 2));
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(0, 0, 10, 0));

        JPanel p1 = new JPanel(new BorderLayout());
        m_okButton = getOkButton();
        p1.add(m_okButton, BorderLayout.EAST);
        p1.setOpaque(false);
        panel.add(p1);

        JPanel p2 = new JPanel(new BorderLayout());
        m_registerButton = getRegisterButton();
        p2.add(m_registerButton, BorderLayout.CENTER);
        p2.setOpaque(false);
        panel.add(p2);

        return panel;
    }

    private JPanel getForm() {

        JPanel pan = new JPanel();
        pan.setOpaque(false);

        // Children are added in label-then-field pairs: nick, password, then an empty label beside
        // the save-password checkbox so the checkbox lines up under the fields.
        pan.setLayout(new NormalGridLayout(2));
        pan.setBorder(new EmptyBorder(0, 1, 1, 1));

        JPanel nickPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nickPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        nickPanel.add(new FormLabel(RS.getString("Nick:")));
        nickPanel.setOpaque(false);
        pan.add(nickPanel);

        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.setOpaque(false);
        namePanel.add(login, BorderLayout.CENTER);
        namePanel.setBorder(new EmptyBorder(1, 1, 1, 1));
        pan.add(namePanel);

        JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordPanel.add(new FormLabel(RS.getString("Password:")));
        passwordPanel.setOpaque(false);
        passwordPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        pan.add(passwordPanel);

        JPanel passPanel = new JPanel(new BorderLayout());
        passPanel.setOpaque(false);
        passPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
        passPanel.add(password, BorderLayout.CENTER);
        pan.add(passPanel);

        JPanel remmemberPasswordPanel = new JPanel(new BorderLayout());
        remmemberPasswordPanel.setOpaque(false);
        remmemberPasswordPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
        savePassword = getSavePasswordCheckbox();
        remmemberPasswordPanel.add(savePassword, BorderLayout.CENTER);

        pan.add(new FormLabel(""));
        pan.add(remmemberPasswordPanel);


        return pan;
    }


    private JButton getOkButton() {
        JButton okButton = new GreenButton(RS.getString("Enter club"));
        okButton.setToolTipText(RS.getString("Enter club"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Saved-login path: autologin is on, the nick still equals the saved user, and
                    // the password field still holds the marker string. The saved pass preference
                    // is sent as it is in a LoginMessage, and only the button is disabled.
                    if ((mainWindow.getPref("autologin").equals("1")) && (login.getText().equals(mainWindow.getPref("user"))) && ((new String(password.getPassword()).equals("_!d$g^$g!")))) {
                        String slogin = login.getText();
                        String spassword = mainWindow.getPref("pass");
                        authPassword = spassword;
                        m_okButton.setEnabled(false);
                        try {
                            // Any exception from send is swallowed here, so the outer catch does
                            // not re-enable the button on this path.
                            remoteUser.send(new LoginMessage(slogin, spassword, "ip", false, RS.getCurrentLocale().getLanguage(), true));
                        } catch (Exception e) {
                        }
                    } else {
                        String slogin = login.getText();
                        String spassword = new String(password.getPassword());
                        authPassword = spassword;
                        // An empty password returns without sending anything or changing the
                        // status label.
                        if (spassword.length() >= 1) {

                            // The field is cleared before the request, but authPassword keeps the
                            // typed text for getEncryptedPassword.
                            password.setText("");
                            loginStatus.setText("");

                            // The inputs stay locked until loginError or the catch below unlocks
                            // them.
                            password.setEnabled(false);
                            login.setEnabled(false);
                            m_okButton.setEnabled(false);

                            remoteUser.login(slogin, spassword);

                        }
                    }
                } catch (Exception e) {
                    // Any failure from login unlocks the inputs and shows the exception text in
                    // the status label.
                    e.printStackTrace();
                    password.setEnabled(true);
                    login.setEnabled(true);
                    m_okButton.setEnabled(true);
                    loginStatus.setText(e.toString());
                }
            }
        });
        return okButton;
    }

    private JButton getRegisterButton() {

        JButton registerButton = new GreenButton(RS.getString("ToRegister"));
        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                registrationMainForm.setVisible(true);
            }
        });

        return registerButton;
    }

    private FormCheckBox getSavePasswordCheckbox() {
        FormCheckBox chkbox = new FormCheckBox(RS.getString("Save password"));
        return chkbox;
    }

    public boolean getSavaPasswordStatus() {
        return savePassword.isSelected();
    }

    public String getLoginName() {
        return login.getText();
    }

    public String getEncryptedPassword() {
        // These three calls log the autologin flag, the saved user and the typed nick at level 1
        // before the check.
        Logger.log(1, mainWindow.getPref("autologin"));
        Logger.log(1, mainWindow.getPref("user"));
        Logger.log(1, login.getText());
        // Repeats the Enter handler's test. On the saved-login path authPassword already holds the
        // saved pass preference and is returned as it is; otherwise the typed password is returned
        // as an MD5 hex digest. For example, if the user types a new password over the prefilled
        // field, the test fails and the digest is returned.
        if ((mainWindow.getPref("autologin").equals("1")) && (mainWindow.getPref("user").equals(login.getText())) && ((new String(password.getPassword()).equals("_!d$g^$g!")))) {
            return authPassword;
        } else {
            return new StringUtils.MD5(authPassword).asHex();
        }
    }


    /**
     * Opens a 200 by 200 frame at screen position 200,200 that ends the program when it is closed.
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Container cont = frame.getContentPane();

        cont.setLayout(new BorderLayout());

        Vector v = new Vector();
        v.add("Pref");
        v.add("Bridz");
        v.add("Belot");
        v.add("Durak");

        frame.setLocation(200, 200);
        frame.setSize(200, 200);
        frame.setVisible(true);
    }


    /**
     * Codes 2, 1, 5 and 6 show incorrect-login, already-exists, incorrect-IP and IP-blocked texts;
     * any other code leaves the previous text, but the inputs are still unlocked.
     */
    public void loginError(int u) {

        loginStatus.setForeground(PropertyUtils.getColorProperty("loginError.font.color"));
        loginStatus.setBorder(new EmptyBorder(0, 0, 6, 0));
        if (u == 2) {
            loginStatus.setText(RS.getString("Incorrect login!!!"));
        } else if (u == 1) {
            loginStatus.setText(RS.getString("Already exists!!!"));
        } else if (u == 5) {
            loginStatus.setText(RS.getString("Incorrect IP!!!"));
        } else if (u == 6) {
            loginStatus.setText("IP " + RS.getString("is blocked"));
        }

        // Re-enables what the Enter handler disabled, so the user can try again.
        password.setEnabled(true);
        login.setEnabled(true);
        m_okButton.setEnabled(true);
    }

    public LinksPanel getLinksPanel() {
        return linksPanel;
    }

    public RegistrationMainForm getRegistrationMainForm() {
        return registrationMainForm;
    }

    public FormPasswordField getPasswordField() {
        return password;
    }

    public FormTextField getLoginField() {
        return login;
    }

    public JButton getLoginButton() {
        return m_okButton;
    }

    private GameMainWindow mainWindow;

    /**
     * Shows login failures; it is package-visible, so other classes in this package can reach it
     * directly.
     */
    JLabel loginStatus;

    final FormPasswordField password;
    final RegistrationMainForm registrationMainForm;
    public final FormTextField login;
    private final RemoteUser remoteUser;
    private FormCheckBox savePassword;

    private JButton m_okButton;
    private JButton m_registerButton;

    /**
     * Password from the latest Enter click: the saved pass preference on the saved-login path and
     * the typed text otherwise; null before any click.
     */
    private String authPassword;

    private LinksPanel linksPanel;
}
