/*
 * Puts a single IP text field at the top of a titled panel and passes validity checks and text
 * reads through to that field.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.IPTextField;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ConsoleIpModePanel extends JPanel {
    private final IPTextField ipTextField;

    public ConsoleIpModePanel() {
        setOpaque(true);
        setLayout(new BorderLayout());

        ipTextField = new IPTextField();

        add(ipTextField, BorderLayout.NORTH);

        setBorder(new ConsoleTitleBorder(RS.getString("IP Address")));
    }

    public IPTextField getIPTextField() {
        return ipTextField;
    }

    public boolean isCorrectIP() {
        return ipTextField.isCorrectIP();
    }

    public String getIP() {
        // Returns the raw text even when isCorrectIP would report false.
        return ipTextField.getText();
    }
}
