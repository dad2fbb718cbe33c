/*
 * A dialog built on TableChoice that shows observer snapshots in a three-column DTable with Close
 * and Kick buttons. setupSelector builds the table from the inherited msg and data, and a button
 * press hands the current selection and button id to processSelect. Close, or a null button id,
 * disposes the dialog. Any other button reads the selection as a row index, sends a
 * KickSupervisorMessage with that observer's id for this game, and then drops the row from the
 * table. The main method only builds a frame and two sample snapshots.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.KickSupervisorMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.TableChoice;
import com.aldetor.server.GameSupervisorSnapshot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/** Lists the observers of a game and lets them be kicked.
 */
public class SupervisorsWindow extends TableChoice
    {
    protected RemoteUser remoteUser=null;
    protected long gameId=-1;
    /**
     * Close is BUTTON_1, which matches the first label passed to createButtons.
     */
    private static final Integer BUTTON_CLOSE=BUTTON_1;



    /** Kicks an observer chosen from the list.
    @param u is the remote user to send kick messages to. Need not be the current user*/
    public SupervisorsWindow(long pGameId,RemoteUser u,Map htData, String s, GameMainWindow mainWindow,
    			Component glass,ModalWindowHolder holder )
    	{
    	super(mainWindow, htData, glass,holder);
	    remoteUser=u;
	    gameId=pGameId;
    	}
    protected void buttonPressed(Integer ButtonValue)
    	{
    	// returnValue supplies the selection, which processSelect casts to an Integer row index.
    	processSelect(returnValue(),ButtonValue);
    	}
    /* (non-Javadoc)
     * @see com.aldetor.gui.common.TableChoice#processSelect(java.lang.Object, java.lang.Object)
     */
    public boolean processSelect(Object selectorID, Object buttonID)
    	{
    	// A null button id is handled like Close, so the dialog closes.
    	if(buttonID==null||buttonID.equals(BUTTON_CLOSE))
    		{
    		dispose();
    		return true;
    		}
    	try
    		{
    		// A selectorID that is not an Integer throws here, and the catch below prints it and
    		// returns false.
    		GameSupervisorSnapshot
    			snap=(GameSupervisorSnapshot)table.getClassAt((Integer)selectorID);
    		// If there is no snapshot at that row there is nothing to kick, and the dialog stays
    		// open.
    		if(snap==null)return false;
    		// The message takes an array of ids, and here it holds only the chosen observer.
    		long[] users=new long[1];
    		users[0]=snap.id;
    		remoteUser.send(new KickSupervisorMessage(gameId,users));
    		// The row is removed only after the send succeeds, so a failed send leaves the
    		// observer listed.
    		table.removeRow((Integer)selectorID);
    		return true;
    		}
    	catch(Exception ex)
    		{
    		ex.printStackTrace();
    		return false;
    		}
    	}
    public Box setupButtons()
    	{
    	// The labels are given in button order, Close then Kick, and the last two slots are null.
    	return createButtons(
	    RS.getString("CLOSE"),RS.getString("KICK"),null,null);
    	}
    public Box setupSelector()
        {
        Box panel=new Box(BoxLayout.PAGE_AXIS);
	    // The message label, with 10 pixels of space above it and 6 below, is added only when msg
	    // is set.
	    if(msg!=null)
	        {
	        GS_LookAndFeel.VSpacer(panel,10);
	        panel.add(new FormLabel(msg));
	        GS_LookAndFeel.VSpacer(panel,6);
	        }
	    table=new DTable(new GameSupervisorSnapshotModel());
	    table.setWatchChanges(false);
	    table.setData(data);
	    table.setColumnSelectionAllowed(false);
		// Auto-resize is off so the widths below hold: 85 + 85 + 350 = 520 pixels, which is wider
		// than the 450-pixel viewport, so the scroll pane can scroll sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		final int vh=200;
		table.setPreferredScrollableViewportSize(new Dimension(450,vh));
		int aw=85;
		table.getColumnModel().getColumn(0).setPreferredWidth(aw);
		table.getColumnModel().getColumn(1).setPreferredWidth(aw);
		table.getColumnModel().getColumn(2).setPreferredWidth(350);
		FormScrollPane2 scrollPane=new FormScrollPane2(table);
	    panel.add(scrollPane);
	    return panel;
        }
    /**
     * Table model over snapshots: column 0 is the observer name, column 1 is the watched player's
     * name or a closed-cards label, and column 2 is an empty status.
     */
    private static class GameSupervisorSnapshotModel extends AbstractHashTableModel
	{
    public GameSupervisorSnapshotModel()
    	{
    	super();
    	setColumnNames(new String[] { RS.getString("Observer"),
	        RS.getString("U player"),RS.getString("Status") });
    	}
	public Object getValueAt(int rowIndex, int columnIndex)
	    {
	    switch(columnIndex)
		    {
		    case 0:
		    	return  ((GameSupervisorSnapshot)getClassAt(rowIndex)).name;
		    case 1:
		    	// An observer with closed cards gets the localized closed-cards text instead of a
		    	// player name.
		    	if(((GameSupervisorSnapshot)getClassAt(rowIndex)).isClosed)
		    		return RS.getString("Closed cards");
		    	else
		    		return  ((GameSupervisorSnapshot)getClassAt(rowIndex)).supervisedName;

		    case 2:
		    	return "";
		    default:
		        // Any column past the three named ones returns null.
		        return null;
		    }
	    }
	}
    public static void main(String[] args)
      {
      GS_LookAndFeel.init();
      final JFrame frame = new JFrame();
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      Container tableLevel=frame.getContentPane();
      tableLevel.setLayout(new java.awt.BorderLayout());
      tableLevel.setBackground(Color.CYAN);
      frame.setBounds(200,200,200,200);
      frame.setVisible(true);
    Map htData=new HashMap();
    // The sample data is two snapshots, one with open cards and one with closed, each keyed by its
    // id as a string.
    GameSupervisorSnapshot value=new GameSupervisorSnapshot(1, "WWWWWWWWWWWW",2,"xxx",false);
    htData.put(""+1,value);
    value=new GameSupervisorSnapshot(2, "fddf#$#sdfsddf",1,"xxx",true);
    htData.put(""+2,value);
	JDialog boxDlg=new JDialog(frame, true);
	boxDlg.setBounds(200,200,200,200);
      }

    }
