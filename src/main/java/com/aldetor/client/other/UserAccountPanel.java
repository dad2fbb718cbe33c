/*
 * Titled panel that shows the account balance in bold next to a currency label, plus an image and
 * a bold caption that each open a payment page in the system browser when clicked. The balance is
 * read once, at construction, from the finance window's card. getMoneyOnAccount exposes the label
 * so other code can change the shown amount later.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UserAccountPanel extends JPanel {

    /**
     * Loaded once and shared by every instance.
     */
    private static final Icon FILL_ACCOUNT = PropertyUtils.getImageIconProperty("fillAccount");
    private JLabel m_moneyOnAccount;

    public UserAccountPanel(final RemoteUser pRemoteUser, String head) {
    super();
    setOpaque(false);
    setLayout(new BorderLayout());
    TitledFoeForm foeForm = new TitledFoeForm(head);
    JPanel content = new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.setOpaque(false);
    content.setBorder(new EmptyBorder(0, 10, 0, 0));

    Box b = Box.createHorizontalBox();
    JLabel lab = new JLabel(RS.getString("On account:"));
    b.add(lab);
    b.add(Box.createHorizontalStrut(5));
    // Requires pRemoteUser.mainWindow and its finance card to exist before this panel is built.
    m_moneyOnAccount = new JLabel(String.valueOf(pRemoteUser.mainWindow.financeInfo.card.getPlayerAmount()));
    m_moneyOnAccount.setFont(m_moneyOnAccount.getFont().deriveFont(Font.BOLD));
    b.add(m_moneyOnAccount);

    JLabel lab2 = new JLabel(RS.getString("AL"));
    lab2.setFont(lab2.getFont().deriveFont(Font.BOLD));
    b.add(Box.createHorizontalStrut(5));
    b.add(lab2);
    b.add(Box.createHorizontalGlue());
    content.add(b);

    Box b1 = Box.createHorizontalBox();
    final JLabel pic = new JLabel(FILL_ACCOUNT);
    // The image and the caption below both call sendToWebSite, so either click opens the same
    // page.
    pic.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        sendToWebSite();
      }
    });
    // Glue on both sides centres the image. The caption row is centred the same way.
    b1.add(Box.createHorizontalGlue());
    b1.add(pic);
    b1.add(Box.createHorizontalGlue());
    content.add(b1);


    Box b2 = Box.createHorizontalBox();
      JLabel lab1 = new JLabel(RS.getString("Fill account!"));
      lab1.setFont(lab1.getFont().deriveFont(Font.BOLD));
      lab1.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          sendToWebSite();
        }
      });
    b2.add(Box.createHorizontalGlue());
    b2.add(lab1);
    b2.add(Box.createHorizontalGlue());
    content.add(b2);


    foeForm.setContent(content);
    add(foeForm, BorderLayout.CENTER);
  }

  private void sendToWebSite() {
    // If the browser cannot be opened, the error is only printed and the panel is unchanged.
    try { Browser.displayURL("http://www.terrabank.ru/index.php?hSi=makePayment&step=1&pr_id=15"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
  }

  public JLabel getMoneyOnAccount() {
    return m_moneyOnAccount;
  }
}
