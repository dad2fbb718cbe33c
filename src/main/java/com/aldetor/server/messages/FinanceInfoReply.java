/*
 * Client reply that carries the player's finance state, daily transfer figures and transaction
 * log, and fills them into the finance card, the level prolongation panel and both balance labels.
 * The log map travels compressed: the constructor zips it into bytes and process unzips it back
 * into a Map before display.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerFinanceStateFromToData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.gamesave.compression.ZIPCompressor;

import java.io.IOException;
import java.util.Map;

class FinanceInfoReply implements ClientMessage {
	private PlayerFinanceStateFromToData playerFinanceStateFromToDB;
	private Double moneyPerDay;
	private Double leftForToday;
	private Double abonLeft;
	/**
	 * Keeps this one-byte initial array if compression fails, since the constructor only prints
	 * the IOException.
	 */
	private byte[] zipTransactions = new byte[1];

	public FinanceInfoReply(PlayerFinanceStateFromToData pfsftd, Map ptld, Double pLeftForToday, Double pMoneyPerDay, Double pAbonLeft) {
		playerFinanceStateFromToDB = pfsftd;
		moneyPerDay = pMoneyPerDay;
		leftForToday = pLeftForToday;
		abonLeft = pAbonLeft;
		try {
			zipTransactions = ZIPCompressor.createCompressedObject(ptld);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void process(RemoteUser remoteUser) throws Exception  {
		Map playerTransactionLogDB = (Map) ZIPCompressor.createDecompressedObject(zipTransactions);
		remoteUser.mainWindow.financeInfo.card.showFinancialData(playerFinanceStateFromToDB, playerTransactionLogDB, leftForToday, moneyPerDay);
		remoteUser.mainWindow.playerInfo.card.prolongateLevel.LoadFinancialData(playerFinanceStateFromToDB, abonLeft);
		remoteUser.mainWindow.lobby.getUserDataPanel().getMoneyOnAccount().setText(String.valueOf(playerFinanceStateFromToDB.Amount));
		remoteUser.mainWindow.room.roomButtons.getUserDataPanel().getMoneyOnAccount().setText(String.valueOf(playerFinanceStateFromToDB.Amount));
	}
}
