/*
 * Builds a titled panel with two label rows and a button: the player's status name, the amount on
 * the player's account followed by a currency label, and a button to top up the account. The
 * status label, the currency label and the button each open a fixed web page in the system browser
 * through Browser.displayURL. Both values are read once from the RemoteUser when the panel is
 * built. The two getters hand out the value labels so other code can change their text.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Панель пользовательских данных. Выводит на экран статус игрока и сумму на его счёте,
 * а также кнопку пополнения счёта.
 */
public class UserDataPanel extends JPanel{
    private JLabel m_userStatus;
    private JLabel m_moneyOnAccount;

    public UserDataPanel(RemoteUser pRemoteUser, String head){
        setOpaque(false);
        setLayout(new BorderLayout());
        TitledFoeForm foeForm = new TitledFoeForm(head);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setOpaque(false);
        // A 10 px left inset indents every row inside the title frame.
        content.setBorder(new EmptyBorder(0,10,0,0));

        Box b = Box.createHorizontalBox();
        b.setOpaque(false);
        JLabel lab = new JLabel(RS.getString("Status:"));
        b.add(lab);
        b.add(Box.createHorizontalStrut(5));
        // The status name is taken once here, so the label does not follow later status changes
        // unless something updates it through getUserStatus.
        m_userStatus = new JLabel(pRemoteUser.getStatus().getStatusName());
        m_userStatus.setCursor(new Cursor(Cursor.HAND_CURSOR));
        m_userStatus.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // If the browser cannot be started, the error is only printed to the error stream
                // and the user sees no message.
                try { Browser.displayURL("http://www.game-club.example/club/?id=224"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        });
        m_userStatus.setFont(m_userStatus.getFont().deriveFont(Font.BOLD));
        b.add(m_userStatus);
        // Glue takes the leftover width, so the label pair stays at the left edge of the row.
        b.add(Box.createHorizontalGlue());
        content.add(b);

        Box b1 = Box.createHorizontalBox();
        JLabel lab1 = new JLabel(RS.getString("Account")+":");
        b1.add(lab1);
        b1.add(Box.createHorizontalStrut(5));
        // The balance comes from the finance info held by the main window and is shown as the
        // String.valueOf of the returned amount.
        m_moneyOnAccount = new JLabel(String.valueOf(pRemoteUser.mainWindow.financeInfo.card.getPlayerAmount()));
        m_moneyOnAccount.setFont(m_moneyOnAccount.getFont().deriveFont(Font.BOLD));
        b1.add(m_moneyOnAccount);
        JLabel lab2 = new JLabel(RS.getString("AL"));
        lab2.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lab2.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                try { Browser.displayURL("http://www.game-club.example/support/?id=173"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        });
        lab2.setFont(lab2.getFont().deriveFont(Font.BOLD));
        b1.add(Box.createHorizontalStrut(5));
        b1.add(lab2);
        b1.add(Box.createHorizontalGlue());
        content.add(b1);

        // Leaves a 7 px gap between the account row and the button row.
        content.add(Box.createVerticalStrut(7));

        Box b2 = Box.createHorizontalBox();
        GreenButton fb = new GreenButton(RS.getString("FILL ACCOUNT!"));
        fb.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                try { Browser.displayURL("http://www.terrabank.ru/index.php?hSi=makePayment&step=1&pr_id=15"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        });
        b2.add(fb);
        b2.add(Box.createHorizontalStrut(10));
        content.add(b2);

        // The stacked rows become the body of the titled frame, and the frame fills this panel.
        foeForm.setContent(content);
        add(foeForm, BorderLayout.CENTER);
    }

    public JLabel getUserStatus() {
        return m_userStatus;
    }

    public JLabel getMoneyOnAccount() {
        return m_moneyOnAccount;
    }

}
