package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.convention.Convention;

import javax.swing.JPanel;

/**
 * An interface for everything concerning the visual interface in the player's
 * client.
 */
public interface PlayerInterface {

	/**
	 * Get the positioning of the players at the table.
	 * 
	 * @param nPlayers
	 *            how many other players there are at the table
	 * @return an array containing info for each of the players how to be
	 *         positioned at the table
	 */
	int[] getPlayerLocations(int nPlayers);

    /**
     * Switches between trading and playing layout for this player's view.
     */
    void setIsTradingState(boolean b);

    /**
     * Header panel with name, avatar, message box and clocks.
     */
    PlayerHeadPanel getHeadPanel();

    /**
	 * Returns the button panel for this player.
	 * 
	 * @param ct
	 *            The associated game table
	 * @return The button panel.
	 */
	JPanel getPlayerButtonPanel(Table ct);

	/**
	 * Returns the opponent strategy with the users convention.
	 * 
	 * @return the strategy for the bid text.
	 */
	OpponentStrategy getOpponentStrategy();

	/**
	 * Remove the game table object and show the next window.
	 * 
	 * @param mW
	 *            the main window
	 */
	void removeGameTable(GameMainWindow mW);

	/**
	 * Relocation done.
	 * 
	 * @param ct
	 *            The game table.
	 * @throws Exception
	 *             if relocation fails.
	 */
	void relocationDone(Table ct) throws Exception;

	/**
	 * Start the game.
	 * 
	 * @param ct
	 *            the game table
	 */
	void gameStarted(Table ct);

	/**
	 * This member is only specified for interface usage.
	 * 
	 * @param id
	 *            the user's id
	 * @param input
	 *            The user's message
	 */
	void setUserMessage(long id, String input);

	/**
	 * This member is only specified for interface usage.
	 * 
	 * @return Returns the user message
	 */
	String getUserMessage();

	/**
	 * Restart the game.
	 * 
	 * @param ct
	 *            the game table
	 */
	void gameRestarted(Table ct);

	/**
	 * Leave the game. Remove the button thats says so.
	 */
	void removeCancelReplacement();

	/**
	 * If the user has left the game while the game was in session, the user
	 * leave the table. Now it's possible to return and reconnect to the game.
	 */
	void setReturnToGameButton();

	/**
	 * @return the absolute position of the player (from 0 to playersNumber);
	 */
	int getPlayerAbsolutePosition();

	/**
	 * Number of players at the table, counting this player.
	 */
	int getTotalPlayers();

	/**
	 * Shows or hides the adding marker for this user.
	 */
	void setUserAdd(boolean b);

	boolean isAdding();

    /**
     * Sets this player's seat position.
     */
    void setPosition(int i);

	void setPlayersNumber(int playersNumber);

	/**
	 * Refreshes the convention button to show the given convention.
	 */
	void updateButtonConvention(Convention convention);

	void removeChangeConventionButton();

	public abstract void removeReadyButton();
}
