/*
 * Asks the player whether to play the offered suit or pass, with a title naming that suit from the
 * NumberOrder. The answer goes to the server as a TradeAnswerMessage, after which the dialog is
 * closed through the game's table.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.TradeAnswerMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class BelotIgrajuPas extends ButtonChoice
{
	private static final Integer BUTTON_IGRAJU = BUTTON_1;
	private RemoteUser remoteUser = null;
	private long gameId = -1;
	/**
	 * The order sent unchanged when the player chooses to play.
	 */
	private final NumberOrder order;
	
	BelotIgrajuPas(
			final JDialog dialog, final long pGameId, final RemoteUser user, final NumberOrder numb,
			Component glass, ModalWindowHolder holder)
	{
		// The resource pattern gets the suit name of numb in place of {0}.
		super(dialog, MessageFormat.format(RS.getString("Na vskrishke {0}"), new String[] {NumberOrder.getVskrishkaSuitName(numb.suit)}),false, glass, holder);
		remoteUser = user;
		gameId = pGameId;
		order = numb;
		
		doConstruct();
	}

	public boolean processButtonSelect(Object buttonID)
	{
		// send msg with the Order
		Order orderSelection;
		// Only BUTTON_IGRAJU sends the stored order; every other id, null included, sends a new
		// PasOrder.
		if (buttonID!=null && ((Integer)buttonID).equals(BUTTON_IGRAJU)) orderSelection = order;
		else orderSelection = new PasOrder();
		try
		{
			remoteUser.send(new TradeAnswerMessage(gameId, orderSelection));
			// Closing comes after the send, so a failed send skips it and returns false.
			remoteUser.getTable(gameId).close(this);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		
	}
	
	/**
	 * Passing true enables both buttons and false disables them; their visibility is not touched.
	 */
	public void setButtonsBlocked(boolean visibility)
	{
		button1.setEnabled(visibility);
		button2.setEnabled(visibility);
	}
	
	public Box setupButtons()
	{
		// Two labels only; the third and fourth slots are null.
		return createButtons(RS.getString("Igraju"), RS.getString("Pas"), null, null);
	}
	
	
    public static void main(String[] args) throws InterruptedException
    {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new BorderLayout());
        tableLevel.setBackground(java.awt.Color.CYAN);

        JTextField text = new JTextField(20);
        tableLevel.add(text);
        
        frame.setVisible(true);

        JDialog dialog = new JDialog();
        dialog.setLocation(300, 300);

        BelotIgrajuPas win = new BelotIgrajuPas(dialog, -1, null, new NumberOrder(3, 4, false), new JLabel(), ModalWindowHolder.EMPTY);
        // Waits five seconds before showing the dialog, with no remote user attached.
        Thread.sleep(5000);
        win.setVisible(true);
        frame.setSize(200, 200);

    }
}
