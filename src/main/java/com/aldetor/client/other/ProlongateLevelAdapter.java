/*
 * Shows a dialog for renewing a user's subscription level for 3, 6 or 12 months, and carries out
 * the renewal on the server. On the server, requestProlongateLevelButtonClick reads the balance
 * and the unspent value of the current term and replies with replyProlongateLevelButtonClick. That
 * reply fills the dialog, rebuilds it and shows it. On OK, processSelect sends
 * requestProlongateLevel with the selected index. The server checks that balance plus unspent
 * value covers the price, then runs a database procedure and refreshes the player data.
 * replyProlongateLevel reports the outcome and refreshes the finance views. The money and
 * m_moneyUnspent fields are shared between the loaders and the labels.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DecoratedWindow;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbonementTerm;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.UserData;
import com.aldetor.server.db.PlayerAbonTermByIdDB;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ProlongateLevelAdapter extends AskChoiceAdapter {
    private final RemoteUser remoteUser;
    private final String title;
    /**
     * Account balance shown in the dialog. It stays null until one of the LoadFinancialData
     * overloads runs.
     */
    private Double money;
    /**
     * Unspent value of the current term. It is added back into the balance in every "money left"
     * calculation.
     */
    private Double m_moneyUnspent;
    private FormLabel lbOnAccount;
    private FormLabel lbLeftOnAccount;
    /**
     * Holds the radio buttons of the latest build. getMonthsChoicePanel replaces it on each build,
     * and processSelect and setupSelectorValue read it.
     */
    private FormRadioButton buttons[] = new FormRadioButton[3];

    public ProlongateLevelAdapter(DecoratedWindow owner, RemoteUser remoteUser, String title) {
        super(owner, owner.getGlassPane(), ModalWindowHolder.SELF);
        this.remoteUser = remoteUser;
        this.title = title;
        // The dialog is built at once but kept hidden; replyProlongateLevelButtonClick shows it
        // after loading the financial data.
        doConstruct();
        this.setVisible(false);
    }

    /**
     * Rebuilds the content so that labels created in getMonthsChoicePanel pick up the current
     * money value.
     */
    public void updateMonthPanel() {
        doUnConstruct();
        doConstruct();
    }

    /**
     * Returns the part of the subscription price that has not yet been used, in proportion to the
     * days left out of the whole term.
     */
    private static double getMoneyUnspent(long userId) {
        Calendar todayc = Calendar.getInstance();
        Date today = new Date(todayc.getTimeInMillis());
        PlayerAbonTermByIdDB PA_DB = new PlayerAbonTermByIdDB(userId);
        AbonementTerm abonTerm = (AbonementTerm) PA_DB.getOne();
        // One day is subtracted from the time left. Integer division on the next line then drops
        // any partial day.
        long unspentMilssCount = (abonTerm.termdt.getTime() - today.getTime() - 24 * 60 * 60 * 1000);
        int unspentDaysCoutn = (int) (unspentMilssCount / (24 * 60 * 60 * 1000));
        Calendar abonstartCalen = Calendar.getInstance();
        abonstartCalen.setTime(abonTerm.termdt);
        // The term start is found by stepping termmonth calendar months back from termdt, so the
        // term's length follows real month lengths.
        abonstartCalen.add(Calendar.MONTH, -abonTerm.termmonth);
        long abonInMills = abonTerm.termdt.getTime() - (new Date(abonstartCalen.getTimeInMillis())).getTime();
        int abonDaysCoutn = (int) (abonInMills / (24 * 60 * 60 * 1000));
        // Worked example: 30 days left of a 92-day term with summa 90 gives 90*30/92, about 29.35.
        // The formatted text is parsed back into a double. A term already past its end gives a
        // negative result.
        double moneyUnspent = Double.parseDouble(MoneyFormat.format(abonTerm.summa * unspentDaysCoutn / abonDaysCoutn, false, false, 2));
        return moneyUnspent;
    }

    public Box setupButtons() {
        return createButtons(aOK, aCANCEL, null, null);
    }

    public Box setupSelector() {
        Box box = new Box(BoxLayout.PAGE_AXIS);
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        p1.setOpaque(false);
        p1.add(new Delimiter());
        box.add(p1);
        box.add(getMonthsChoicePanel());
        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        p2.setOpaque(false);
        p2.add(new Delimiter());
        box.add(p2);
        return box;
    }

    /**
     * Builds the title, the balance label, one radio button per term and the "money left" label.
     * The radio buttons share a ButtonGroup, so at most one is selected, and index 0 starts
     * selected.
     */
    private JPanel getMonthsChoicePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 140));
        panel.setBorder(new EmptyBorder(0, 5, 0, 5));

        Box b1 = Box.createHorizontalBox();
        JLabel label = new JLabel(title);
        label.setFont(new Font("tahoma", Font.BOLD, 11));
        b1.add(label);
        b1.add(Box.createHorizontalGlue());
        panel.add(b1);
        panel.add(Box.createVerticalStrut(5));
        panel.add(new Delimiter());
        panel.add(Box.createVerticalStrut(5));

        Box b11 = Box.createHorizontalBox();
        // Because money is read here, LoadFinancialData must run before a rebuild for the label to
        // show the real balance.
        lbOnAccount = new FormLabel(java.text.MessageFormat.format(RS.getString("On account: {0}"), new String[]{(money == null ? "0" : money.toString()) + " " + RS.getString("AL")}));
        b11.add(lbOnAccount);
        b11.add(Box.createHorizontalGlue());
        b11.setPreferredSize(new Dimension(47, 30));
        panel.add(b11);
        panel.add(Box.createVerticalStrut(5));
        panel.add(new Delimiter());
        panel.add(Box.createVerticalStrut(5));

        Box b3 = Box.createHorizontalBox();
        buttons = new FormRadioButton[3];
        ButtonGroup group = new ButtonGroup();
        UserData.StatusData statusData = getStatusData();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            b3 = Box.createHorizontalBox();
            // getMonthCount turns index 0, 1 and 2 into 3, 6 and 12, which forms the resource key
            // such as private_room_3_months.
            String monthsNumber = RS.getString("private_room_" + getMonthCount(i) + "_months");
            String costing = "";
            costing += "(";
            switch (i) {
                case 0:
                    // The price is cast to int for display, which drops any fraction, while the
                    // calculations below use the full double value.
                    costing += " " + (int) statusData.pay_3 + " " + RS.getString("AL") + " ";
                    break;
                case 1:
                    costing += " " + (int) statusData.pay_6 + " " + RS.getString("AL") + " ";
                    break;
                case 2:
                    costing += " " + (int) statusData.pay_12 + " " + RS.getString("AL") + " ";
                    break;
                default:
                    throw new IllegalArgumentException("No such index !!!!");
            }
            costing += ")";
            buttons[i] = new FormRadioButton(monthsNumber + " " + costing);
            buttons[i].setBorder(new EmptyBorder(0, 15, 0, 0));
            buttons[i].setSelected(i == 0);
            // Each listener captures its own index and recomputes the money left for that term.
            // Unboxing money or m_moneyUnspent throws if either is still null.
            buttons[i].addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    switch (index) {
                        case 0:
                            double moneyUnspent = m_moneyUnspent;
                            UserData.StatusData statusData = getStatusData();
                            // Worked example: balance 100, pay_3 of 60 and unspent 20.5 leave
                            // 60.5.
                            double leftOnAccount = money - statusData.pay_3 + moneyUnspent;
                            lbLeftOnAccount.setText(java.text.MessageFormat.format(RS.getString("Money left after operation: {0}"), new String[]{String.valueOf(MoneyFormat.format(leftOnAccount, false, false, 2))}));
                            break;
                        case 1:
                            moneyUnspent = m_moneyUnspent;
                            statusData = getStatusData();
                            leftOnAccount = money - statusData.pay_6 + moneyUnspent;
                            lbLeftOnAccount.setText(java.text.MessageFormat.format(RS.getString("Money left after operation: {0}"), new String[]{String.valueOf(MoneyFormat.format(leftOnAccount, false, false, 2))}));
                            break;
                        case 2:
                            moneyUnspent = m_moneyUnspent;
                            statusData = getStatusData();
                            leftOnAccount = money - statusData.pay_12 + moneyUnspent;
                            lbLeftOnAccount.setText(java.text.MessageFormat.format(RS.getString("Money left after operation: {0}"), new String[]{String.valueOf(MoneyFormat.format(leftOnAccount, false, false, 2))}));
                            break;
                        default:
                            throw new IllegalArgumentException("No such index !!!!");
                    }
                }
            });
            b3.add(buttons[i]);
            b3.add(Box.createHorizontalGlue());
            panel.add(b3);
            group.add(buttons[i]);
        }
        panel.add(Box.createVerticalStrut(5));
        panel.add(new Delimiter());
        panel.add(Box.createVerticalStrut(5));

        Box b2 = Box.createHorizontalBox();
        // This label starts at "0" until a radio button is clicked or setDefaultSelection runs.
        lbLeftOnAccount = new FormLabel(java.text.MessageFormat.format(RS.getString("Money left after operation: {0}"), new String[]{"0"}));
        b2.add(lbLeftOnAccount);
        b2.add(Box.createHorizontalGlue());
        b2.setPreferredSize(new Dimension(47, 30));
        panel.add(b2);
        return panel;
    }

    private UserData.StatusData getStatusData() {
        return remoteUser.getStatus();
    }

    private int getMonthCount(int index) {
        if (index >= 0 && index <= 3) {
            // 2 << index doubles 2 once per index step, so indices 0, 1, 2 and 3 give 3, 6, 12 and
            // 24 months.
            return 3 * (2 << index) / 2;
        } else
            throw new IllegalArgumentException("No such index !!!!");
    }

    /**
     * BUTTON_2 closes the dialog. Any other button, including null, sends one renewal request for
     * the selected radio button. Any exception is swallowed and reported as false.
     */
    public boolean processSelect(Object selectorID, Object buttonID) {
        try {
            if (buttonID != null && buttonID.equals(BUTTON_2)) {
                this.dispose();
                this.setVisible(false);
            } else {
                for (int i = 0; i < 3; i++) {
                    if (buttons[i].isSelected())
                        remoteUser.send(requestProlongateLevel(i));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean processButtonSelect(Object buttonID) {
        try {
            if (buttonID != null && buttonID.equals(BUTTON_2)) {
                this.dispose();
                this.setVisible(false);
            } else {
                for (int i = 0; i < 3; i++) {
                    if (buttons[i].isSelected()) ;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the selected radio button's index, or -1 when none is selected.
     */
    public AskChoice.ValueReturner setupSelectorValue() {
        return new AskChoice.ValueReturner() {
            public Object returnValue() {
                Integer sel = new Integer(-1);
                for (int i = 0; i < 3; i++) {
                    if (buttons[i].isSelected())
                        sel = new Integer(i);
                }
                return sel;
            }
        };
    }

    /**
     * Sets both values used in the calculations and updates the balance label, taking the balance
     * from data.Amount.
     */
    public void LoadFinancialData(PlayerFinanceStateFromToData data, Double pMoneyUnspent) {
        m_moneyUnspent = pMoneyUnspent;
        money = new Double(data.Amount);
        lbOnAccount.setText(MessageFormat.format(RS.getString("On account: {0}"), new String[]{money == null ? "0" : money.toString()}));
    }

    /**
     * Both arguments are unboxed, so passing null for either throws before any field changes.
     */
    public void LoadFinancialData(Double pMoneyleft, Double pMoneyUnspent) {
        m_moneyUnspent = new Double(pMoneyUnspent.doubleValue());
        money = new Double(pMoneyleft.doubleValue());
        lbOnAccount.setText(MessageFormat.format(RS.getString("On account: {0}"), new String[]{money == null ? "0" : money.toString()}));
    }

    /**
     * Must run after LoadFinancialData and after the rebuild, because it reads both money fields
     * and writes the freshly created lbLeftOnAccount label.
     */
    public void setDefaultSelection() {
        UserData.StatusData statusData = getStatusData();
        buttons[0].setSelected(true);
        // Matches the index-0 listener: balance minus pay_3 plus the unspent value.
        double leftOnAccount = money - statusData.pay_3 + m_moneyUnspent;
        lbLeftOnAccount.setText(MessageFormat.format(RS.getString("Money left after operation: {0}"), new String[]{String.valueOf(MoneyFormat.format(leftOnAccount, 2))}));
    }

    public static final ServerMessage requestProlongateLevelButtonClick() {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(connection.user.getId());
                // The unspent value is sent here without the clamp to zero that
                // requestProlongateLevel applies.
                double moneyUnspent = getMoneyUnspent(connection.user.getId());
                server.sendTo(connection.user.getId(), replyProlongateLevelButtonClick(pfsdb.getMoneyAmount(), moneyUnspent));
            }
        };
    }

    public static final ClientMessage replyProlongateLevelButtonClick(final double pMoneyAmount, final double pMoneyUnspent) {
        return new ClientMessage() {
            public void process(final RemoteUser remoteUser) throws Exception {
                // The dialog work runs on a new thread rather than in the message handler.
                new Thread() {
                    public void run() {
                        (remoteUser.mainWindow.playerInfo.card.prolongateLevel).LoadFinancialData(new Double(pMoneyAmount), new Double(pMoneyUnspent));
                        remoteUser.mainWindow.playerInfo.card.prolongateLevel.updateMonthPanel();
                        remoteUser.mainWindow.playerInfo.card.prolongateLevel.setDefaultSelection();
                        remoteUser.mainWindow.playerInfo.card.prolongateLevel.setVisible(true);
                    }
                }.start();
            }
        };
    }

    public static final ServerMessage requestProlongateLevel(final int months) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // The price comes from the user's status held on the server connection, not from
                // any value the client sends.
                UserData.StatusData statusData = connection.user.userData.Status;
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(connection.user.getId());
                double moneyUnspent = getMoneyUnspent(connection.user.getId());
                // A negative unspent value, from a term already ended, counts as zero.
                moneyUnspent = moneyUnspent <= 0 ? 0 : moneyUnspent;
                double moneyAvail = pfsdb.getMoneyAmount();
                double costing = 0;
                int monthCount = 0;
                // Index 0, 1 or 2 picks a price of pay_3, pay_6 or pay_12 and a term of 3, 6 or 12
                // months. Any other index throws.
                switch (months) {
                    case 0:
                        costing = statusData.pay_3;
                        monthCount = 3;
                        break;
                    case 1:
                        costing = statusData.pay_6;
                        monthCount = 6;
                        break;
                    case 2:
                        costing = statusData.pay_12;
                        monthCount = 12;
                        break;
                    default:
                        throw new IllegalArgumentException("No such index !!!!");
                }
                // Worked example: balance 50 plus unspent 20 covers a price of 60, so the renewal
                // goes ahead; with a price of 80 it is refused and no database call is made.
                if ((moneyUnspent + moneyAvail) < costing) {
                    server.sendTo(connection.user.getId(), replyProlongateLevel(pfsdb.getMoneyAmount(), moneyUnspent, false, RS.getString("Your abonement wasn't prolongated not enough money")));
				} else {
                    TableObjectBridge tob = new TableObjectBridge();

                    try {
                        // Passes the user id, the unspent value, the current status id, the price
                        // and the month count to the change-level procedure.
                        String strTob = "SELECT * FROM prc_finance_change_level(" +
                        		(int)connection.user.getId() + 
                        		", " +
                        		moneyUnspent +
                        		", " +
                        		connection.user.userData.Status.statusID +
                        		", " +
                        		costing +
								", " +
								monthCount +
								", '');";
						tob.executeCustom(strTob);
                        pfsdb = new PlayerFinanceStateDB(connection.user.getId());
                        // After the procedure runs, the unspent value reported back to the client
                        // is zero.
                        moneyUnspent = 0;
//						Make refreshment of player data
                        PlayerData playerData = PlayerDataDB.InitializePlayerData(connection.user.getId(), "_ru", server);

                        // The freshly loaded player data is sent first, so the client's player
                        // card is updated before the result message arrives.
                        server.sendTo(connection.user.getId(), PlayerCard.restorePlayerData(playerData));
                        // The balance is read again after the procedure so the reply carries the
                        // new amount.
                        pfsdb = new PlayerFinanceStateDB(connection.user.getId());
                        server.sendTo(connection.user.getId(), replyProlongateLevel(pfsdb.getMoneyAmount(), moneyUnspent, true, RS.getString("Your abonement was prolongated")));
                    } catch (Exception e) {
                        server.sendTo(connection.user.getId(), replyProlongateLevel(pfsdb.getMoneyAmount(), moneyUnspent, false, RS.getString("Your abonement wasn't prolongated")));
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * pMessage is only displayed on success; a failure always shows the fixed "not prolongated"
     * text.
     */
    public static final ClientMessage replyProlongateLevel(final double pNewMoneyAmount, final double pMoneyUnspent, final boolean isSuccess,final String pMessage) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                if (isSuccess) {
                    PlayerInfoSubWindow window = remoteUser.mainWindow.playerInfo;
                    // pMessage is already localised on the server and passes through RS.getString
                    // a second time here.
                    ButtonChoice b = new ButtonChoice(window, RS.getString(pMessage), window.getGlassPane(), ModalWindowHolder.SELF) {
                        public Box setupButtons() {
                            return createButtons(aOK, null, null, null);
                        }

                        public void dispose() {
                            super.dispose();
                        }
                    };
                    b.setUsualLocation();
                    b.setVisible(true);

                    (remoteUser.mainWindow.playerInfo.card.prolongateLevel).LoadFinancialData(new Double(pNewMoneyAmount), new Double(pMoneyUnspent));
                    // Asks the server for fresh payer data to refresh the finance card.
                    remoteUser.send(FinanceCard.getPayerDataMessageFromDB());
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    int m = calendar.get(Calendar.MONTH) + 1;
                    // Builds a key from the two-digit current month followed by the year, so month
                    // 3 starts with "03". It is used as both the start and the end of the
                    // transaction log range.
                    String curDate = m < 10 ? "0" + m : m + "";
                    curDate += calendar.get(Calendar.YEAR);
                    remoteUser.mainWindow.financeInfo.card.setTransactionLogData(curDate, curDate);
                } else {
                    PlayerInfoSubWindow window = remoteUser.mainWindow.playerInfo;
                    ButtonChoice b = new ButtonChoice(window, RS.getString("Your abonement wasn't prolongated"), window.getGlassPane(), ModalWindowHolder.SELF) {
                        public Box setupButtons() {
                            return createButtons(aOK, null, null, null);
                        }

                        public void dispose() {
                            super.dispose();
                        }
                    };
                    b.setUsualLocation();
                    b.setVisible(true);
                }
            }
        };
    }
}
