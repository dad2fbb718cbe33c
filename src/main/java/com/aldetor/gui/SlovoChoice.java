/*
 * Offers a list with one entry per count from pFromNum to pToNum plus a final remainder entry, and
 * turns the chosen row into a count passed to the subclass's sendMessage. The public constructor
 * builds the entries before the private one hands them to ListChoice. It then stores the range,
 * game id, user and caller button that processSelect uses.
 */
package com.aldetor.gui;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ListChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;

/****
* Выбор количества взяток из списка.<br>
* Помимо всего прочего, дополнительно прячет кнопку-вызыватель.
*
*/

public abstract class SlovoChoice extends ListChoice
{
	private int FromNum, ToNum;

    /**
     * Resource keys indexed by count, so counts must stay within 0 to 18.
     */
    public static String[] arr = {"vzjatkok","vzjatku","vzjatki","vzjatki",
	                                "vzjatki", "vzjatkok", "vzjatkok", "vzjatkok",
	                                "vzjatkok", "vzjatkok", "vzjatkok", "vzjatkok",
	                                "vzjatkok", "vzjatkok", "vzjatkok", "vzjatkok",
	                                "vzjatkok", "vzjatkok", "vzjatkok"
	                                };
	                                
	
	protected RemoteUser    remoteUser = null;
    protected long          gameId = -1;
    private JButton         callerButton = null;
    
    private SlovoChoice(JDialog parent, Vector messages, Component glass, ModalWindowHolder holder)
    {   super(parent, messages, glass, holder);
    }
    public SlovoChoice(JDialog pParent, String pFormatString, int pFromNum, int pToNum, RemoteUser pRemoteUser, long pGameId, JButton pCallerButton, String aTakeRemainder, Component glass, ModalWindowHolder holder)
    {   this((JDialog)pParent, costructListMessages(pFormatString, pFromNum, pToNum, aTakeRemainder), glass, holder);
        callerButton = pCallerButton;
        gameId       = pGameId;
        remoteUser   = pRemoteUser;
        ToNum     = pToNum;
        FromNum       = pFromNum;
    }
    private static Vector costructListMessages(String pFormatString, int pFromNum, int pToNum, String aTakeRemainder)
    {   final Vector data = new Vector(pToNum - pFromNum+2);
        for (int i = pFromNum; i <= pToNum; i++) 
        	data.addElement(MessageFormat.format(pFormatString + " " + RS.getString(arr[i]) + " ", new String[]{"" + i}));
        data.addElement(aTakeRemainder);
        return data;
    }
    public final boolean processSelect(Object selectorID, Object buttonID)
	{	boolean ostalnieVzjatki = false;
	    // The remainder row sits one past the last count, so with FromNum 2 and ToNum 4, row 3
	    // gives 5, which is clamped to 4 with the remainder flag set.
	    int tricks = (((Integer)selectorID).intValue()) + FromNum;
	    if (tricks > ToNum)
	    {   tricks = ToNum;
	        ostalnieVzjatki = true;
	    }
        try
	    {	if (buttonID != null && ((Integer)buttonID).equals(BUTTON_1))
	        {   callerButton.setVisible(false);
	            sendMessage(true, tricks, ostalnieVzjatki);
	        }
            else sendMessage(false, tricks, ostalnieVzjatki);
	        return true;
	    }
	    catch (Exception e) { return false; }
	}
	public abstract void sendMessage(boolean buttonOne, int tricks, boolean remainder) throws Exception;
	
}
