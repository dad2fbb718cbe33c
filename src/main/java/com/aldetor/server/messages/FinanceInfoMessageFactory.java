/*
 * Builds the request and reply messages behind the player's finance views. The full update runs on
 * the server, loads account state, the transaction log and today's peer-to-peer transfer total,
 * and answers with a FinanceInfoReply. The short request loads only account state and answers with
 * a client message that updates the balance labels.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerFinanceStateFromToData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.db.MoneyTransferP2PAmountDB;
import com.aldetor.server.db.PlayerFinanceStateFromToDB;
import com.aldetor.server.db.PlayerTransactionLogDB;

import java.util.Map;

public class FinanceInfoMessageFactory {

	public static ServerMessage getNewFinanceDataUpdateMessage(final String from, final String to, final String lang) {
		return new ServerMessage() {
			public void process(final Server server, final ConnectionWithClient connection) throws Exception {
				// The database work is wrapped in a named Thread and handed to the selector's
				// slave queue instead of running inside process.
				server.getMainSelectorThread().getSlaveQueue().addMessage(
									new Thread("FinanceCard Thread - " + connection.user.getNick()) {
										public void run() {
											// The state query gets "01" put before from and "31"
											// before to, while the transaction log gets from and
											// to unchanged.
											PlayerFinanceStateFromToDB pfsftdb = new PlayerFinanceStateFromToDB(connection.user.getId(), "01" + from, "31" + to);
											PlayerTransactionLogDB ptld = new PlayerTransactionLogDB(connection.user.getId(), from, to, lang);
											MoneyTransferP2PAmountDB mtp2p = new MoneyTransferP2PAmountDB(connection.user.getId());
											Double moneyPerDay = (Double) mtp2p.getOne();
											// Today's remaining transfer allowance is the status
											// limit minus what was sent today, floored at zero: a
											// limit of 100 with 30 sent leaves 70, and with 120
											// sent it leaves 0.0.
											Double leftForToday = new Double(connection.user.userData.Status.moneyTransferOthPlayersMax -
											                         moneyPerDay.doubleValue() <= 0.0 ? 0.0 : connection.user.userData.Status.moneyTransferOthPlayersMax -
											                         moneyPerDay.doubleValue());
											// Always 0.0 here; the reply passes it on to the level
											// prolongation panel.
											Double abonLeft = 0.0;

											try {
												server.sendTo(connection.user.getId(),
													       FinanceInfoMessageFactory.FinanceInfoClientMessage(pfsftdb.getAll(),
																		       ptld.getAll(),
																		       leftForToday,
																		       moneyPerDay,
																		       abonLeft));
											} catch (Exception e) {
												// A failed send is only printed, and the user gets
												// no reply.
												e.printStackTrace();
											}

										}
									});
			}
		};
	}


		public static ClientMessage FinanceInfoClientMessage(PlayerFinanceStateFromToData pfsftd, Map ptld, Double pLeftForToday, Double pMoneyPerDay, Double pAbonLeft) {
			return new FinanceInfoReply(pfsftd, ptld, pLeftForToday, pMoneyPerDay, pAbonLeft);
		}


		public static ServerMessage requestShortFinanceInfo(final String from, final String to) {
		return new ServerMessage() {
			public void process(final Server server, final ConnectionWithClient connection) throws Exception {
				// Unlike the full update, this loads and replies within process, over this
				// connection.
				PlayerFinanceStateFromToDB pfsftdb = new PlayerFinanceStateFromToDB(connection.user.getId(), "01" + from, "31" + to);

				try {
					connection.send(replyShortFinanceInfo(pfsftdb.getAll()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}


		public static ClientMessage replyShortFinanceInfo(final PlayerFinanceStateFromToData pfsftd) {
			return new ClientMessage() {
				public void process(RemoteUser remoteUser) throws Exception {
					// The balance goes to both the lobby and the room user panels, so both show
					// the same amount.
					remoteUser.mainWindow.lobby.getUserDataPanel().getMoneyOnAccount().setText(String.valueOf(pfsftd.Amount));
					remoteUser.mainWindow.room.roomButtons.getUserDataPanel().getMoneyOnAccount().setText(String.valueOf(pfsftd.Amount));
				}
			};
	}

}
