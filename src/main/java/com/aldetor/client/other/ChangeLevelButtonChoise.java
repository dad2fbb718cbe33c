/*
 * Dialog where a player picks a new status level and a 3-, 6- or 12-month period, and sees the
 * cost and the balance that would be left. On OK it sends a server message. On the server, that
 * message works out the prorated value of the current subscription, checks funds, runs a database
 * procedure and replies with a client message. The client message shows the result in a dialog
 * that closes itself. After a successful change the server resends the player card, updates the
 * cached status, may remove a private room, and mails a notice in two languages built by
 * getMailMessage.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DecoratedWindow;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormListRenderer;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbonementTerm;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.MailSender;
import com.aldetor.server.Server;
import com.aldetor.server.UserData;
import com.aldetor.server.db.PlayerAbonTermByIdDB;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamefinish.GameFinisher;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.money.PrivateRoomsServerTimer;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public class ChangeLevelButtonChoise extends AskChoiceAdapter {

    private FormComboBox dcLevel, dcPeriod;
    private FormLabel flLevelCost, moneyWillBe, flDurationLabel;
    private final RemoteUser remoteUser;
    /**
     * Balance shown as "On account"; calculateValues adds it to moneyUnspent to preview the money
     * left after paying.
     */
    public final double moneyAvailable;
    private final double moneyUnspent;
    private final DecoratedWindow owner;
    /**
     * Its values are cast to UserData.StatusData by the renderer and by calculateValues, so the
     * map must hold only StatusData values; the combo lists them in the map's iteration order.
     */
    private final Map levels;

    public ChangeLevelButtonChoise(RemoteUser remoteUser, String caption, ModalWindowHolder holder, double available, double unspent, Map levelMap) {
        super(remoteUser.mainWindow.playerInfo.card.window, caption, remoteUser.mainWindow.playerInfo.card.glass, holder);
        this.remoteUser = remoteUser;
        this.moneyAvailable = available;
        this.moneyUnspent = unspent;
        levels = levelMap;
        owner = remoteUser.mainWindow.playerInfo.card.window;
        activateKeyListener(button1, button2);
        // The model is set before any listener is added, so filling the combo does not trigger
        // calculateValues before the labels exist.
        DefaultComboBoxModel dcm = new DefaultComboBoxModel(levels.values().toArray());
        dcLevel = new FormComboBox();
        dcLevel.setModel(dcm);
        dcLevel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calculateValues();
            }
        });
        dcLevel.setRenderer(new FormListRenderer() {
            @Override
            public Component getListCellRendererComponent(JList jList, Object o, int i, boolean sel, boolean foc) {
                Component comp = super.getListCellRendererComponent(jList, o, i, sel, foc);
                ((JLabel)comp).setText(((UserData.StatusData)o).statusNameRu);
                return comp;
            }
        });
        flDurationLabel = new FormLabel(RS.getString("Duration time:"));
        // These strings must match both the branches in calculateValues and Integer.parseInt in
        // processButtonSelect, which turns the selected one into the month count sent to the
        // server.
        Vector v = new Vector();
        v.add("3");
        v.add("6");
        v.add("12");
        dcPeriod = new FormComboBox(v);
        dcPeriod.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calculateValues();
            }
        });
        doConstruct();
        // calculateValues writes into flLevelCost and moneyWillBe, which setupSelector creates, so
        // it may run only after the selector has been built.
        calculateValues();
    }

    @Override
    public Box setupSelector() {
        Box b = Box.createVerticalBox();
        b.setBorder(new EmptyBorder(10, 10, 0, 10));
        Box bb = Box.createHorizontalBox();
        FormLabel title = new FormLabel(RS.getString("Player level change"));
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        bb.add(Box.createHorizontalGlue());
        bb.add(title);
        bb.add(Box.createHorizontalGlue());
        b.add(bb);
        Box bb1 = Box.createHorizontalBox();
        Box bbb = Box.createVerticalBox();
        bbb.add(new FormLabel(RS.getString("Nick:") + " " + remoteUser.getPlayerData().Nick));
        bbb.add(Box.createVerticalStrut(5));
        bbb.add(new JLabel(RS.getString("Status:") + " " + remoteUser.getPlayerData().Status.getStatusName()));
        bbb.add(Box.createVerticalStrut(5));
        bbb.add(new FormLabel(MessageFormat.format(RS.getString("On account: {0}"), new String[]{MoneyFormat.format(moneyAvailable, 2) + ""})));
        bb1.add(bbb);
        bb1.add(Box.createHorizontalStrut(10));
        Box bbb1 = Box.createVerticalBox();
        bbb1.add(Box.createVerticalGlue());
        bbb1.add(Box.createVerticalStrut(5));
        // The "Subscription till" line is left out when the player has no term date.
        if (remoteUser.getPlayerData().getTermDt() != null)
            bbb1.add(new FormLabel(RS.getString("Subscription till:") + " " + remoteUser.getPlayerData().getTermDt().toString()));
        bbb1.add(Box.createVerticalStrut(5));
        bbb1.add(new FormLabel(MessageFormat.format(RS.getString("Unspent subscription: {0}"), new String[]{MoneyFormat.format(moneyUnspent, 2) + ""})));
        bb1.add(bbb1);
        bb1.add(Box.createHorizontalGlue());
        b.add(bb1);
        b.add(Box.createVerticalStrut(5));
        b.add(new Delimiter());
        b.add(Box.createVerticalStrut(5));
        Box bb2 = Box.createHorizontalBox();
        Box bbb2 = Box.createVerticalBox();
        Box innerBox = Box.createHorizontalBox();
        innerBox.add(new FormLabel(RS.getString("New level:")));
        innerBox.add(Box.createHorizontalStrut(10));
        dcLevel.setSize(150, 19);
        dcLevel.setPreferredSize(dcLevel.getSize());
        dcLevel.setMaximumSize(dcLevel.getSize());
        dcLevel.setMinimumSize(dcLevel.getSize());
        innerBox.add(dcLevel);
        innerBox.add(Box.createHorizontalGlue());
        bbb2.add(innerBox);
        bbb2.add(Box.createVerticalStrut(5));
        Box innerBox1 = Box.createHorizontalBox();
        innerBox1.add(flDurationLabel);
        innerBox1.add(Box.createHorizontalStrut(10));
        dcPeriod.setSize(100, 19);
        dcPeriod.setPreferredSize(dcPeriod.getSize());
        dcPeriod.setMaximumSize(dcPeriod.getSize());
        dcPeriod.setMinimumSize(dcPeriod.getSize());
        innerBox1.add(dcPeriod);
        innerBox1.add(Box.createHorizontalGlue());
        bbb2.add(innerBox1);
        bbb2.add(Box.createVerticalStrut(5));
        Box innerBox2 = Box.createHorizontalBox();
        innerBox2.add(new FormLabel(RS.getString("Subscription cost:")));
        innerBox2.add(Box.createHorizontalStrut(5));
        // Starts at "0" and is overwritten by each calculateValues call when the level or period
        // changes.
        flLevelCost = new FormLabel("0");
        innerBox2.add(flLevelCost);
        innerBox2.add(Box.createHorizontalStrut(5));
        innerBox2.add(new FormLabel(RS.getString("AL")));
        innerBox2.add(Box.createHorizontalStrut(10));
        innerBox2.add(Box.createHorizontalGlue());
        bbb2.add(innerBox2);
        bbb2.add(Box.createVerticalStrut(5));
        Box innerBox3 = Box.createHorizontalBox();
        innerBox3.add(new FormLabel(RS.getString("Money left after operation:")));
        innerBox3.add(Box.createHorizontalStrut(5));
        moneyWillBe = new FormLabel("0");
        innerBox3.add(moneyWillBe);
        innerBox3.add(Box.createHorizontalStrut(5));
        innerBox3.add(new FormLabel(RS.getString("AL")));
        innerBox3.add(Box.createHorizontalStrut(10));
        innerBox3.add(Box.createHorizontalGlue());
        bbb2.add(innerBox3);
        bb2.add(bbb2);
        bb2.add(Box.createHorizontalGlue());
        b.add(bb2);
        b.add(Box.createVerticalStrut(5));
        b.add(new Delimiter());
        b.add(Box.createVerticalStrut(5));
        return b;
    }

    @Override
    public Box setupButtons() {
        // The OK and CANCEL buttons map to BUTTON_1 and BUTTON_2 in processButtonSelect.
        return createButtons(aOK, RS.getString("CANCEL"), null, null);
    }


    @Override
    public boolean processButtonSelect(Object buttonID) {
        if (buttonID.equals(BUTTON_2)) {
            dispose();
        }
        if (buttonID.equals(BUTTON_1)) {
            try {
                // Sends the selected status ID and the period as a month count. If building or
                // sending throws, the trace is printed, dispose is skipped and the dialog stays
                // open; super.processButtonSelect still runs in every case.
                remoteUser.send(requestPerformChangeLevelOperation(((UserData.StatusData)dcLevel.getSelectedItem()).statusID, Integer.parseInt((String)dcPeriod.getSelectedItem())));
                dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return super.processButtonSelect(buttonID);
    }

    /**
     * Recomputes the preview whenever either combo fires. The cost is the selected status's pay_3,
     * pay_6 or pay_12 for the chosen period. The money left is available plus unspent minus cost.
     * Example: available 100, unspent 50, pay_6 120 gives a cost of 120 and 30 left.
     */
    private void calculateValues() {
        double rez = 0;
        UserData.StatusData statusData = (UserData.StatusData)dcLevel.getSelectedItem();
        // For status ID 4 the period selector and its label are hidden, but the still-selected
        // period keeps choosing which price field is read below.
        dcPeriod.setEnabled(statusData.statusID != 4);
        dcPeriod.setVisible(statusData.statusID != 4);
        flDurationLabel.setVisible(statusData.statusID != 4);
        if (((String)dcPeriod.getSelectedItem()).equals("3")) rez = statusData.pay_3;
        else if (((String)dcPeriod.getSelectedItem()).equals("6")) rez = statusData.pay_6;
        else if (((String)dcPeriod.getSelectedItem()).equals("12")) rez = statusData.pay_12;
        flLevelCost.setText(String.valueOf(rez));
        // The difference is formatted by MoneyFormat with precision 2 and parsed back to a double
        // before display, so the label shows the formatted amount and not the raw floating-point
        // sum.
        double moneyWillBeAmount = Double.parseDouble(MoneyFormat.format(moneyAvailable + moneyUnspent - rez, false, false, 2));
        moneyWillBe.setText(String.valueOf(moneyWillBeAmount));
    }
    
    /**
     * Runs on the server for the sending connection. It validates the level and period, values
     * what is left of the current subscription, charges through a database procedure and answers
     * with result 1, -1 or -2.
     */
    private static final ServerMessage requestPerformChangeLevelOperation(final int newStatusId, final int abonementDuration) {
        return new ServerMessage() {
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // get current abonement to calculate the ubspent money:
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(connection.user.getId());
                // The current term is looked up by the user's UIN; the old term date further down
                // is looked up by the user ID.
                PlayerAbonTermByIdDB PA_DB = new PlayerAbonTermByIdDB(connection.user.userData.UIN);
                AbonementTerm abonTerm = ((AbonementTerm)PA_DB.getOne());
                double moneyUnspent = 0d;
                // Unspent value is credited only when the current status ID is not 4 and a term
                // record exists; otherwise it stays 0.
                if (connection.user.userData.Status.statusID != 4 && abonTerm != null) {
                    Calendar todayc = Calendar.getInstance();
                    java.sql.Date today = new java.sql.Date(todayc.getTimeInMillis());
                    // Days left are counted from today to the term end minus one day, truncated by
                    // integer division; a term ending 10 days from now gives 9 days.
                    long unspentMilssCount = abonTerm.termdt.getTime() - today.getTime() - 24 * 60 * 60 * 1000;
                    int unspentDaysCoutn = (int) (unspentMilssCount / (24 * 60 * 60 * 1000));
                    Calendar abonstartCalen = Calendar.getInstance();
                    abonstartCalen.setTime(abonTerm.termdt);
                    abonstartCalen.add(Calendar.MONTH, -abonTerm.termmonth);
                    // The full term length in days is found by stepping back termmonth months from
                    // the term end. Unspent value is then summa times days left divided by full
                    // days: summa 300, 45 of 90 days left gives 150.
                    long abonInMills = abonTerm.termdt.getTime() - new java.sql.Date(abonstartCalen.getTimeInMillis()).getTime();
                    int abonDaysCoutn = (int) (abonInMills / (24 * 60 * 60 * 1000));
                    moneyUnspent = Double.parseDouble(MoneyFormat.format((abonTerm.summa * unspentDaysCoutn) / abonDaysCoutn, false, false));
                }
                double abonementCost = 0;
                // m_statuses is looked up with a Long key, so it only matches entries stored under
                // Long keys.
                UserData.StatusData requestedStatus = (UserData.StatusData)Server.m_statuses.get(new Long(newStatusId));
                // Only a known status ID and a period of 3, 6 or 12 is accepted; anything else
                // ends with result -2 without touching the database.
                boolean validRequest = requestedStatus != null
                        && (abonementDuration == 3 || abonementDuration == 6 || abonementDuration == 12);
                if (validRequest) {
                    if (abonementDuration == 3) {
                        abonementCost = requestedStatus.pay_3;
                    } else if (abonementDuration == 6) {
                        abonementCost = requestedStatus.pay_6;
                    } else if (abonementDuration == 12) {
                        abonementCost = requestedStatus.pay_12;
                    }
                }
                int oldStatusId = connection.user.getStatusId();
                // getting old termdt date before changing the status:
                PlayerAbonTermByIdDB pat = new PlayerAbonTermByIdDB(connection.user.getId());
                Date oldTermDate = null;
                try {
                    // getOne returning null throws here; the catch leaves oldTermDate null, and
                    // the mail then leaves out the old "valid until" part. It is read before the
                    // change because the procedure below alters the term.
                    oldTermDate = ((AbonementTerm)pat.getOne()).termdt;
                } catch (NullPointerException e) {}
                int rez = 0;
                if (!validRequest) {
                    rez = -2; // unknown level or duration
                } else if (pfsdb.getMoneyAmount() + moneyUnspent - abonementCost > 0) {
                    TableObjectBridge tob = new TableObjectBridge();
                    try {
                        // The procedure receives user ID, unspent credit, new status ID, cost and
                        // period. Any exception from it also yields -2, so the client shows the
                        // same database-problem text as for an invalid request.
                        tob.executeCustom("SELECT * FROM prc_finance_change_level(" + (int)connection.user.getId() + ", " + moneyUnspent + ", " + newStatusId + ", " + abonementCost + ", " + abonementDuration + ", '');");
                        rez = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        rez = -2; // unexpected data base error    
                    }
                } else rez = -1; // insuficient money
                // The result reaches the client before the follow-up updates and the mail, and is
                // sent whatever the outcome.
                connection.send(responsePerformChangeLevelOperation(rez, newStatusId));
                if (rez == 1) {
                    // update PlayerCard after money transaction is performed:
                    PlayerData playerData = PlayerDataDB.InitializePlayerData(connection.user.getId(), "_ru", server);
                    connection.send(PlayerCard.restorePlayerData(playerData));
                    // *** userData status update:
                    connection.user.userData.Status = (UserData.StatusData)Server.m_statuses.get(new Long(newStatusId));
                    server.getStatusesServerTimer().updatePlayerCard(connection.user.getId(), newStatusId);
                    // if user is AL and had PrivateRoom - cancel the room:
                    PrivateRoomsServerTimer.PrivateRoomsAbonents abonentData = PrivateRoomsServerTimer.GettingPrivateRoomsData.getOne(connection.user.getId());
                    // Runs only when the user had private-room data and the old status was
                    // RemoteUser.ALERATOR. The room is removed when its start and finish times are
                    // equal or its finish time has passed.
                    if ((abonentData != null) && (oldStatusId == RemoteUser.ALERATOR)) {
                        long currentTime = System.currentTimeMillis();
                        long startTime = abonentData.getStartTime();
                        long finishTime = abonentData.getFinishTime();
                        if ((startTime == finishTime) || (currentTime >= finishTime)) {
                            server.getPrivateRoomsServerTimer().removePrivateRoom(connection.user.getId(), abonentData.getRoomId());
                        }
                    }
                    // sending mail:
                    String subject = "Game Club Example: your registration data have changed";
                    String mailBody = getMailMessage(server, connection, oldStatusId, oldTermDate, newStatusId);
                    MailSender.send(server, connection.user.getId(), subject, mailBody);
                }
            }
        };
    }

    /**
     * Runs on the client with the server's result code. Only -2, -1 and 1 set a message; any other
     * code shows an empty dialog.
     */
    private static final ClientMessage responsePerformChangeLevelOperation(final int result, final int newStatusId) {
        return new ClientMessage() {
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                String toShow = "";
                switch (result) {
                    case -2: toShow = RS.getString("Unexpected Data Base Problem!"); break;
                    case -1: toShow = RS.getString("You have insuficient founds to buy subscription"); break;
                    case 1:
                        Calendar aaa = Calendar.getInstance();
                        int m = aaa.get(Calendar.MONTH) + 1;
                        // Builds a month-and-year key: month 3 becomes "03", followed by the
                        // four-digit year, and is used as both bounds of the finance log range.
                        String curDate = m < 10 ? "0" + m : m + "";
                        curDate += aaa.get(Calendar.YEAR);
                        remoteUser.mainWindow.financeInfo.card.setTransactionLogData(curDate, curDate);
                        remoteUser.send(FinanceCard.getPayerDataMessageFromDB());
                        toShow = RS.getString("Level change successfull!");
                        // On success the local status is updated and the change/prolong level
                        // controls refreshed, after the finance data request has been sent.
                        remoteUser.setStatusId(newStatusId);
                        remoteUser.refreshChangeProlongLevel();
                        break;
                }
                final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow.playerInfo.card.window, toShow, remoteUser.mainWindow.playerInfo.card.window.getGlassPane(), ModalWindowHolder.SELF) {
                    @Override
                    public Box setupButtons() {
                        return createButtons(aOK, null, null, null);
                    }
                    @Override
                    public void dispose() {
                        super.dispose();
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
                // The OK-only result dialog is disposed automatically after 10000 ms, that is 10
                // seconds, if the user has not closed it.
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        b.dispose();
                    }
                }, 10000);
            }
        };
    }
	
    /**
     * Builds an HTML mail with the Russian section first, then a dashed separator, then the
     * English section.
     */
    private static String getMailMessage(Server server, ConnectionWithClient connection, int oldLevel, Date oldTermDate, int newLevel) {
        String r = "<html><head></head><body><font face=\"tahoma\">";
        r += getMailMessageLanguage(server, connection, "ru", oldLevel, oldTermDate, newLevel);
        r += "------------------------------------<br><br>";
        r += getMailMessageLanguage(server, connection, "en", oldLevel, oldTermDate, newLevel);
        r += "</font></body></html>";
        return r;
    }

    private static String getMailMessageLanguage(Server server, ConnectionWithClient connection, String lang, int oldLevel, Date oldTermDate, int newLevel) {
        String r = "";
        r += "<b>" + getString("Your registration data in Game Club Alerator have been changed", lang) + "</b><br>";
        r += getString("User name", lang) + ": " + connection.user.getNick() + "<br>";
        // Both statuses must exist in m_statuses, because their names are read without a null
        // check.
        UserData.StatusData oldStatus = (UserData.StatusData) Server.m_statuses.get(new Long(oldLevel));
        UserData.StatusData newStatus = (UserData.StatusData) Server.m_statuses.get(new Long(newLevel));
        // The "ru" section uses statusNameRu; any other language code uses statusName.
        r += getString("Previous registration data: membership level", lang) + (" " + (lang.equals("ru") ? oldStatus.statusNameRu : oldStatus.statusName));
        if (oldTermDate != null) r += ", " + getString("valid until", lang) + ": " + oldTermDate;
        r += "<br>";
        // getting new termdt date after changing the status:
        PlayerAbonTermByIdDB pat = new PlayerAbonTermByIdDB(connection.user.getId());
        Date newTermDate = null;
        try {
            newTermDate = ((AbonementTerm)pat.getOne()).termdt;
        } catch (NullPointerException e) {}
        r += getString("Updated registration data: membership level", lang) + (" " + (lang.equals("ru") ? newStatus.statusNameRu : newStatus.statusName));
        if (newTermDate != null) r += ", " + getString("valid until", lang) + ": " + newTermDate;
        r += "<br><br>";
        r += getString("Sincerely", lang) + ",<br>";
        r += getString("Game Club Alerator", lang) + "<br><br>";
        r += "<a href = 'http://www.gameclub.example' > www.gameclub.example </a>";
        r += "<br><br>";
        return r;
    }

    /**
     * Translates a text key into the given language code through GameFinisher.getString.
     */
    private static String getString(String s, String lang) {
        return GameFinisher.getString(s, lang);
    }

}
