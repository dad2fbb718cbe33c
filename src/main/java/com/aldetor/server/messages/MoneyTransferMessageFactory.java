/*
 * Builds the anonymous server and client messages behind player-to-player money transfers.
 * getCommisionForP2P reads three fee constants and returns them through transferConstant to the
 * client's finance card. moneyTransferToOtherUserMessage runs on the server: it checks the payer's
 * balance and limits, records the payment with a stored procedure call, replies to the payer, and
 * pushes refreshed finance info to the recipient. The reply shows an OK dialog, and on success it
 * clears the recipient fields and requests fresh financial info.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.FinanceInfoSubWindow;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.PersonalType;
import com.aldetor.server.Server;
import com.aldetor.server.db.ConstantsDB;
import com.aldetor.server.db.MoneyTransferP2PAmountDB;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.PlayerFinanceStateFromToDB;
import com.aldetor.server.db.PlayerTransactionLogDB;
import com.aldetor.server.db.TableObjectBridge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;

public class MoneyTransferMessageFactory {

    public static ServerMessage getCommisionForP2P() {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // The ConstantsDB rows 9, 40 and 41 are read in that order and become the plain,
                // dealer-1 and dealer-2 fee arguments of transferConstant.
                ConstantsDB cdb = new ConstantsDB(9L);
                Double trasnferFee = (Double) cdb.getOne();
                cdb = new ConstantsDB(40L);
                Double trasnferFeeDealer1 = (Double) cdb.getOne();
                cdb = new ConstantsDB(41L);
                Double trasnferFeeDealer2 = (Double) cdb.getOne();
                server.sendTo(connection.user.getId(), transferConstant(trasnferFee.doubleValue(), trasnferFeeDealer1.doubleValue(), trasnferFeeDealer2.doubleValue()));
            }
        };
    }

    public static ClientMessage transferConstant(final double pValue, final double pValueDealer1, final double pValueDealer2) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.mainWindow.financeInfo.card.setTransferFee(pValue, pValueDealer1, pValueDealer2);
            }
        };
    }

    public static ServerMessage moneyTransferToOtherUserMessage(final long fromID, final long toID,
                                                                final double money, final String comment) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // The payer is the user of this connection. The balance, the amount already
                // transferred today and the data of both players are loaded before any check runs.
                long payerId = connection.user.getId();
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(payerId);
                Double moneyAmount = new Double(pfsdb.getMoneyAmount());
                MoneyTransferP2PAmountDB mtp2p = new MoneyTransferP2PAmountDB(payerId);
                Double moneyPerDay = (Double) mtp2p.getOne();
                PlayerDataDB payerDataDB = new PlayerDataDB(payerId, "_ru", server);
                PlayerDataDB recipientDataDB = new PlayerDataDB(toID, "_ru", server);
                PlayerData payer = (PlayerData) payerDataDB.getOne();
                PlayerData recipient = (PlayerData) recipientDataDB.getOne();
                PersonalType payerPT = new PersonalType(payer.type);
                PersonalType recipientPT = new PersonalType(recipient.type);
                boolean isDealerParticipant = false;
                // A dealer of either kind on either side lifts only the cumulative daily check
                // below; the balance, single-transfer maximum and minimum checks still apply.
                isDealerParticipant = payerPT.isDealer1() || recipientPT.isDealer1() || payerPT.isDealer2() || recipientPT.isDealer2();

                // The checks run in order, and the first failure sends its message and stops. Take
                // a balance of 100, a maximum of 50, a minimum of 1, 40 already sent today and no
                // dealer: a request of 20 passes the balance and maximum checks but fails the
                // daily one, because 40 + 20 = 60 > 50. A request of 120 fails the balance check
                // first.
                if(money > moneyAmount) {
                    server.sendTo(connection.user.getId(), MoneyTransferToOtherUserMessageReply("You have no enough money on your account", false));
                } else if(money > connection.user.userData.Status.moneyTransferOthPlayersMax) {
                    server.sendTo(connection.user.getId(), MoneyTransferToOtherUserMessageReply("Transfer summ is higher than day limit", false));
                } else if(moneyPerDay + money >  connection.user.userData.Status.moneyTransferOthPlayersMax  &&  !isDealerParticipant){
                    server.sendTo(connection.user.getId(), MoneyTransferToOtherUserMessageReply("Your limit is over for today", false));
                } else if(!(money > 0) || money <  connection.user.userData.Status.moneyTransferOthPlayersMin) {
                    server.sendTo(connection.user.getId(), MoneyTransferToOtherUserMessageReply("Transfer summ is lower than lower limit", false));
                } else {
                    int financeOperationId = 4;//money transfer
                    if(payerPT.isDealer1() || recipientPT.isDealer1())
                        financeOperationId = 19;//Dealer 1 transfer
                    // This check comes after the dealer 1 check, so a dealer 1 on one side and a
                    // dealer 2 on the other end with id 20.
                    if(payerPT.isDealer2() || recipientPT.isDealer2())
                        financeOperationId = 20;//Dealer 2 transfer

                    TableObjectBridge tob = new TableObjectBridge();
                    // Today's date, formatted as yyyyMMdd, fills both date arguments of the
                    // procedure call.
                    String currDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
                    // single quotes in the user comment are doubled so it stays inside the SQL literal
                    String safeComment = comment == null ? null : comment.replace("'", "''");
                    String sql = "SELECT * FROM prc_finance_payment_basic_create( " + 0 + ",'" + currDate + "',1, " +
                            financeOperationId + " ,1,'" + currDate + "','" + safeComment + "'," + payerId + "," + toID + ",1," +
                            MoneyFormat.format(money, false, false) + "," + MoneyFormat.format(money, false, false) + ",0,0,'',0,'','','' );";
                    System.err.println(sql);
                    tob.executeCustom(sql);
                    // The payer's success reply goes out only after executeCustom returns. If it
                    // throws, neither the reply nor the recipient update is sent.
                    server.sendTo(connection.user.getId(), MoneyTransferToOtherUserMessageReply("Money was transfered",true));


                    // Builds a month-year key. Calendar.MONTH is zero-based, so 1 is added: index
                    // 2 gives m = 3 and curDate "03" followed by the four-digit year. The
                    // recipient's finance range is then "01" and "31" put before that key.
                    Calendar now = Calendar.getInstance();
                    int m = now.get(Calendar.MONTH) + 1;
                    String curDate = m < 10 ? ("0" + m) : (m + "");
                    curDate += now.get(Calendar.YEAR);
                    String lang = RS.getCurrentLocale().getLanguage().trim();
                    PlayerFinanceStateFromToDB pfsftdb = new PlayerFinanceStateFromToDB(toID, "01" + curDate,
                                "31" + curDate);
                    // The transaction log uses curDate as both bounds, with the "_ru" suffix only
                    // when the locale RS reports in this process has language ru, and no suffix
                    // otherwise.
                    PlayerTransactionLogDB ptld = new
                            PlayerTransactionLogDB(toID, curDate, curDate, lang.equals("ru") ? "_ru" : "");
                    MoneyTransferP2PAmountDB mtp2pRecipient = new MoneyTransferP2PAmountDB(toID);
                    Double moneyPerDayRecipient = (Double) mtp2pRecipient.getOne();

                    // The recipient's finance message sends zero for leftForToday and abonLeft;
                    // only the daily transferred amount is the recipient's own.
                    Double leftForToday = new Double(0);
                    Double abonLeft = new Double(0);
                    server.sendTo(toID, FinanceInfoMessageFactory.FinanceInfoClientMessage(pfsftdb.getAll(), ptld.getAll(), leftForToday,
                            moneyPerDayRecipient, abonLeft));
                }
            }
        };
    }

    /**
     * Client side: shows pMessage, looked up through RS.getString, in a choice window with only an
     * OK button over the finance window's glass pane.
     */
    public static ClientMessage MoneyTransferToOtherUserMessageReply(final String pMessage, final boolean isSuccess) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                FinanceInfoSubWindow window = remoteUser.mainWindow.financeInfo;
                final ButtonChoice b = new ButtonChoice(window,
                        RS.getString(pMessage), window.getGlassPane(),
                        ModalWindowHolder.SELF) {
                    public Box setupButtons() {
                        return createButtons(aOK, null, null, null);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
                // Only a successful transfer clears the entered recipient and requests fresh
                // financial info; a failure leaves the form as it was.
                if(isSuccess) {
                    window.card.clearRecipientInfo();
                    window.requestForFinancialInfo();
                }
            }
        };
    }

}
