/*
 * Dialog that lists the local user's own player groups, with a tick in the first column showing
 * whether a given opponent belongs to each group. On Save, the chat find window is asked to add or
 * remove the opponent for every group whose row changed. setupSelector reads the groups from the
 * user's player card table, fills the shared checkboxes map keyed by group ID, and hands the
 * groups to a DTable whose model reads and writes that same map. processSelect then combines the
 * table's change list with the map. Only the tick column is editable, so membership is the only
 * thing the user can alter.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.AlteredData;
import com.aldetor.client.other.PlayerCard;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.CheckBoxRenderer;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PlayersGroupsWindow extends AskChoice{

  private final RemoteUser remoteUser;
  private final long userId;
  private final String login;
  private DTable table;
  /**
   * Maps a Long group ID to a Boolean membership tick. It is shared by the table model, which
   * edits it, and by processSelect, which reads it on Save.
   */
  private final HashMap checkboxes;

  public PlayersGroupsWindow(RemoteUser rem,long userId,String login){     
    super(rem.mainWindow,rem.mainWindow.getGlassPane(),ModalWindowHolder.EMPTY);
    remoteUser = rem;
    this.userId = userId;
    this.login = login;    
    checkboxes = new HashMap();
    doConstruct();
  }

  
  /**
   * Takes no action and returns false.
   */
  public boolean processButtonSelect(Object buttonID) {    
	  return false;
  }    
  
  public boolean processSelect(Object selectorID, Object buttonID) {      
    // Null-safe comparison with BUTTON_CANCEL; Cancel hides the dialog without sending anything.
    if (buttonID==null ? BUTTON_CANCEL == null : buttonID.equals(BUTTON_CANCEL)){
      setVisible(false);
      return false;
    }
        
    try{
      AlteredData altered = table.getChanges();
      // Nothing was edited, so the dialog closes with no requests.
      if (altered.changed == null){
        setVisible(false);
        return false;
      }
      
      // Each changed key yields the group from the table data and the current tick from
      // checkboxes. For example, unticking group 7 named Friends passes (Friends, login, false,
      // false). If any step throws, the dialog hides and the groups already handled stay handled.
      for(Iterator i=altered.changed.keySet().iterator();i.hasNext();){
        Object key = i.next();
        PlayerGroup group = (PlayerGroup) table.getData().get(key);
        Boolean b = (Boolean) checkboxes.get(key);        
        remoteUser.mainWindow.chatWindow.findWindow.processAddRemoveUserToFromGroup(group.Name,login,b,false);        
      }            
    }catch(Exception e){
      setVisible(false);
      e.printStackTrace();
      return false;
    }
    setVisible(false);
    // Every path through this method returns false.
    return false;
  }

  public Box setupButtons() {
    return createButtons(RS.getString("Save"),RS.getString("CANCEL"),null,null);
  }

  
  public Box setupSelector() {
    Box b = new Box(BoxLayout.Y_AXIS);
    JLabel l = new JLabel(RS.getString("Your players groups"));
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    l.setBorder(new EmptyBorder(3,5,3,0));
    l.setOpaque(false);
    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p.setOpaque(false);
    p.add(l);
    b.add(p);
    table = new DTable(new PlayerGroupsModel(checkboxes));
    //mark the groups the player already belongs to
    DTable groups = remoteUser.mainWindow.playerInfo.card.tbPlayerGroups;
    HashMap m = new HashMap();
    // Each row of the user's group table adds one entry to both maps under Long(group.ID):
    // checkboxes receives whether the group contains userId, and m receives the group itself. A
    // repeated ID keeps the last row.
    for(int i=0;i<groups.getRowCount();i++){
      PlayerGroup group = (PlayerGroup) groups.getClassAt(i);
      checkboxes.put(new Long(group.ID),new Boolean(group.contains(userId)));
      m.put(new Long(group.ID),group);
    }

    table.setData(m);
    table.setDefaultRenderer(Color.class,new PlayerCard.ColorRenderer(true));
    // Caps columns 0 to 3; column 4 has no cap.
    table.getColumnModel().getColumn(0).setMaxWidth(40);
    table.getColumnModel().getColumn(1).setMaxWidth(100);
    table.getColumnModel().getColumn(2).setMaxWidth(50);
    table.getColumnModel().getColumn(3).setMaxWidth(60);

    table.getColumnModel().getColumn(2).setCellRenderer(new CheckBoxRenderer());
    table.getColumnModel().getColumn(4).setCellRenderer(new CheckBoxRenderer());

    // Setting each minimum equal to its maximum fixes columns 0 to 3 (column 0 at exactly 40 px),
    // leaving column 4 to take any extra width.
    for(int i=0;i<4;i++)
      table.getColumnModel().getColumn(i).setMinWidth(table.getColumnModel().getColumn(i).getMaxWidth());

    FormScrollPane pane = new FormScrollPane(table);
    pane.setSize(300,200);
    pane.setPreferredSize(pane.getSize());
    b.add(pane);
    return b;
  }

  /**
   * Returns null; the user's choices travel through the checkboxes map, not through this value.
   */
  public AskChoice.ValueReturner setupSelectorValue() {
    return new ValueReturner(){
      public Object returnValue(){
        return null;
      }
    };
  }

  private static class PlayerGroupsModel extends AbstractHashTableModel{

    private final HashMap checkboxes;
    
    private PlayerGroupsModel(HashMap checkboxes) {      
      this.checkboxes = checkboxes;
      setColumnNames(new String[]{"",
          RS.getString("Group"),
          RS.getString("Notify"),
          RS.getString("Color"),
          RS.getString("GroupActive")          
      });
    }

    /**
     * Column 0 comes from the shared map, and a group with no entry shows false; columns 1 to 4
     * read the group's own fields.
     */
    public final Object getValueAt(int row, int col) {
      PlayerGroup group = (PlayerGroup) getClassAt(row);
      switch(col){
      case 0:{
        Boolean b = (Boolean) checkboxes.get(new Long(group.ID));        
        if (b==null)
          return new Boolean(false);        
        return b;
      }
      case 1:
        return group.Name;      
      case 2:        
        return group.Notify;
      case 3:
        return group.Color;
      case 4:
        return group.isActive;
      default:
        return null;
      }
    }

    /**
     * A value of the wrong type is ignored through the caught ClassCastException, yet the
     * cell-updated event still fires. Column 0 writes only the map, never the group.
     */
    public final void setValueAt(Object value, int row, int col) {
      try{
       PlayerGroup group = (PlayerGroup) getClassAt(row);
       switch(col){
         case 0:{
           Boolean b = (Boolean) value;
           checkboxes.put(new Long(group.ID),new Boolean(b.booleanValue()));                                               
           break;
         }
         case 1:
           group.Name = (String)value;
           break;
         case 2:           
           group.Notify = (Boolean)value;
           break;
         case 3:
           group.Color = (Color) value;
           break;
         case 4:
           group.isActive = (Boolean) value;
           break;
         default:
           break;
       }
      }catch(ClassCastException e){
      }

      fireTableCellUpdated(row,col);
    }

    /**
     * Only the tick column is editable, so the other setValueAt cases run only through direct
     * calls.
     */
    public boolean isCellEditable(int row, int col) {      
      return col == 0;
    }
  }
}
