/*
 * Swing panel that logs a card game's bidding and play as four stacked column grids, one column
 * per seat: trade (player names in its first row), visti, constr and beru. setNames fills two
 * maps, login to column and userId to column, and every insert method looks up the column by
 * userId and silently drops entries for unknown ids, so seats must be registered first. The
 * padding helpers compare column heights so that later entries line up in a common row. setFirst
 * rotates the seat order and rebuilds everything, clearing all recorded entries.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.ColsTable;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.belot.BelotBellaConstruction;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

public class TradeLogPanel  extends JPanel {

	private Image bg=null;

	private ColsTable visti;
    
	private ColsTable trade;

	private ColsTable constr;
    
	private ColsTable beru;

	/**
	 * Login to column index; getOrderedNames expects its values to be exactly 0..size-1.
	 */
	private Hashtable<String,Integer> names=new Hashtable<String,Integer>();

	/**
	 * UserId to column index; empty seats can share the -1 key, so only the last such seat is
	 * kept.
	 */
	private Hashtable<Long,Integer> ids=new Hashtable<Long,Integer>();
	
	private Table thisTable;
	
	TradeLogPanel(int num,Table table) {
		thisTable=table;

		visti=new ColsTable(
				num,
				PropertyUtils.getColorProperty("tradesub.vist.color"),
				PropertyUtils.getColorProperty("tradesub.line.color")
		);
		
		
		trade=new ColsTable(
				num,
				PropertyUtils.getColorProperty("tradesub.trade.color"),
				PropertyUtils.getColorProperty("tradesub.line.color")
		);
		
		constr=new ColsTable(
				num,
				PropertyUtils.getColorProperty("tradesub.trade.color"),
				PropertyUtils.getColorProperty("tradesub.line.color")
		);
		
		beru=new ColsTable(
				num,
				PropertyUtils.getColorProperty("tradesub.trade.color"),
				PropertyUtils.getColorProperty("tradesub.line.color")
		);
		
		setBackground(
				PropertyUtils.getColorProperty("tradesub.line.color")
		);
		
		JPanel base=new JPanel();

		base.setLayout(new BoxLayout(base,BoxLayout.Y_AXIS));
		// Added in display order, trade first, which differs from the field order.
		base.add(trade);
		base.add(visti);
		base.add(constr);
		base.add(beru);
		JPanel northPanel=new JPanel(new BorderLayout());
		northPanel.setOpaque(false);
		// Placing the grid stack at NORTH keeps it at its preferred height at the top instead of
		// stretching it over the scroll viewport.
		northPanel.add(base,BorderLayout.NORTH);
        
		BrownScrollPane scroll=new BrownScrollPane(northPanel);
		JViewport view=scroll.getViewport();
		view.setOpaque(false);
		scroll.setOpaque(false);
		scroll.setBorder(new EmptyBorder(0,0,0,0));

		setLayout(new BorderLayout());

		add(scroll,BorderLayout.CENTER);

	}

	/**
	 * Column index is the user's position in the vector; elements must be ClientGameUser or the
	 * cast fails. A repeated login or userId keeps only its last column.
	 */
	public void setNames(Vector nam) {
		int i=0;
        
		names.clear();
		ids.clear();
        
		Enumeration<ClientGameUser> enm=nam.elements();
		while (enm.hasMoreElements()) {
			ClientGameUser s=enm.nextElement();
			names.put(s.getName(),new Integer(i));
			ids.put(new Long(s.getUserId()),new Integer(i));
			i++;
		}

		updateNameLabels();

	}
	
	public void changeOneName(Vector newNames,String toLogin) {
		Long newPlayer=null;
		// One flag per column up to the highest index held in ids; empty seats may share the
		// -1 key, so ids can hold fewer entries than there are columns.
		int cols=0;
		for(Integer c:ids.values()) {
			if(c.intValue()>=cols) cols=c.intValue()+1;
		}
		boolean[] taken=new boolean[cols];
		for(int i=0;i<taken.length;i++) {
			taken[i]=false;
		}
		// Marks columns whose user is still present; an id absent from ids is the newcomer, and if
		// several are absent the last one wins. Example: ids {10→0, 11→1, 12→2}, newNames [10, -1,
		// 12, 15] gives taken [true, false, true], newPlayer 15, and seat 11 is renamed to 15.
		for(int i=0;i<newNames.size();i++) {
			Long userId=(Long) newNames.get(i);
			if(userId.longValue()!=-1) {
				if(ids.get(userId)!=null) {
					taken[((Integer)ids.get(userId)).intValue()]=true;
				} else {
					newPlayer=userId;
				}
			}
		}
		Logger.log(1, "new player - "+newPlayer);
		// Only the first untaken seat in hashtable order is replaced.
		Enumeration e=ids.keys();
		while(e.hasMoreElements()) {
			Long userId=(Long) e.nextElement();
			if(userId.longValue()==-1) continue;
			Integer o=(Integer) ids.get(userId);
			int p=o.intValue();
			if(!taken[p]) {
				renamePlayer(userId.longValue(),newPlayer.longValue(),toLogin);
				break;
			}
		}
		updateNameLabels();
	}

	/**
	 * Adds a fresh name label for each seat on every call, so callers run it right after the trade
	 * grid is cleared or the seats are registered.
	 */
	private void updateNameLabels() {
		Enumeration enm=names.keys();
		while (enm.hasMoreElements()) {
			String s=(String) enm.nextElement();
			int id=((Integer)names.get(s)).intValue();
			JLabel lab=new FormLabel(s);
			lab.setHorizontalAlignment(JLabel.CENTER);
			trade.insertIntoCol(id,lab);
		}
	}

	public void insertVist(long userId,Order ord,boolean isLast) {
		insertVist(userId,ord.getLabel(false),isLast,ord.startWithNewLevel());
	}

	/**
	 * With isLast the label goes into row getMax-1, the last row of the tallest column. For
	 * example, heights 3, 2, 3, 1 put it at row 2. startWithNewLevel then pads every column to the
	 * new maximum so the next entries begin a fresh row.
	 */
	void insertVist(long userId,JComponent ord,boolean isLast,boolean startWithNewLevel) {
		Integer num=(Integer)ids.get(new Long(userId));
		if(num!=null) {
			if(isLast) {
				visti.insertIntoCol(num.intValue(),ord,getMax(visti)-1);
			} else {
				visti.insertIntoCol(num.intValue(),ord);
			}
			if(startWithNewLevel) {
				fillWithEmptySquares(visti);
			}
			// Components are added to a live hierarchy, so layout and painting must be redone.
			validate();
			repaint();
		}
	}

	/**
	 * Inserts (max minus height) blank labels per named column. Example: heights 3, 1, 2, 3
	 * receive 0, 2, 1, 0 blanks. The parameter shadows the field and is also used with trade and
	 * beru.
	 */
	private void fillWithEmptySquares(ColsTable visti) {
		int max=getMax(visti);
		Enumeration enm=names.keys();
		while (enm.hasMoreElements()) {
			String s=(String)enm.nextElement();
			Integer pos=(Integer)names.get(s);
			int height=visti.getHeight(pos.intValue());
			for(int i=height;i<max;i++) {
				visti.insertIntoCol(pos.intValue(),new JLabel());
			}
		}
	}
	
	/**
	 * Same padding as above, but up to an explicit row count instead of the tallest column.
	 */
	private void fillWithEmptySquaresBeforeThis(ColsTable visti,int beforePos) {
		Enumeration enm=names.keys();
		while (enm.hasMoreElements()) {
			String s=(String)enm.nextElement();
			Integer pos=(Integer)names.get(s);
			int height=visti.getHeight(pos.intValue());
			for(int i=height;i<beforePos;i++) {
				visti.insertIntoCol(pos.intValue(),new JLabel());
			}
		}
	}

	/**
	 * Tallest column among named seats; 0 when no names are set.
	 */
	private int getMax(ColsTable constr) {
		int maxHeight=0;
		Enumeration enm=names.keys();
		while (enm.hasMoreElements()) {
			String s=(String)enm.nextElement();
			Integer pos=(Integer)names.get(s);
			int height=constr.getHeight(pos.intValue());
			if(height>maxHeight) maxHeight=height;
		}
		return maxHeight;
	}

	public void insertTrade(long userId,JComponent ord) {
		Integer num=(Integer)ids.get(new Long(userId));
		if(num!=null) {
			trade.insertIntoCol(num.intValue(),ord);
			validate();
			repaint();
		}
	}

	public static void main(String[] args) {
		try {

			JFrame frame=new JFrame();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			Container tableLevel=frame.getContentPane();
			tableLevel.setLayout(new BorderLayout());

			// Demo with a null table and four seats, one vist each.
			TradeLogPanel log=new TradeLogPanel(4,null);
			Vector<ClientGameUser> nam=new Vector<ClientGameUser>();
			nam.add(new ClientGameUser(1L,"test",0,true,true));
			nam.add(new ClientGameUser(2L,"test2",1,true,true));
			nam.add(new ClientGameUser(3L,"test3",2,true,true));
			nam.add(new ClientGameUser(4L,"test4",3,true,true));
			log.setNames(nam);
            TreeSet set=new TreeSet();
            set.add(new Card(4,1));
            set.add(new Card(4,2));
            set.add(new Card(4,3));
            set.add(new Card(4,0));
			log.insertVist(1L,new NumberOrder(2,2,false),false);
			log.insertVist(2L,new NumberOrder(2,3,false),false);
			log.insertVist(3L,new NumberOrder(2,4,false),false);
			log.insertVist(4L,new NumberOrder(2,5,false),false);
			tableLevel.add(log);

			frame.setSize(400,400);
			frame.setVisible(true);

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every entry in all four grids before re-registering the seats in the vector's order.
	 */
	private void rearrange(Vector vec) {
		visti.removeAllRecords();
		trade.removeAllRecords();
		constr.removeAllRecords();
		beru.removeAllRecords();
		setNames(vec);
	}

	public void setFirst(String name) {
		Logger.log(1,"setFirst + '"+name+"'");
		try {
			int pos=0;
			Vector vec=new Vector();
            // Walks seats in column order and finds each seat's userId by reverse lookup in ids,
            // keeping -1 if none matches. Reaching the named player resets pos to 0, which rotates
            // the order. For example, A, B, C, D with name C builds [C, A, B] and then [C, D, A,
            // B]. An unknown name leaves the order unchanged.
            for(Enumeration enm=getOrderedNames();
                enm.hasMoreElements();) {
				String s=(String) enm.nextElement();
				int p=((Integer)names.get(s)).intValue();
                long userId=-1;
				Enumeration e=ids.keys();
				while(e.hasMoreElements()) {
					Long l=(Long) e.nextElement();
					if(((Integer)ids.get(l)).intValue()==p) {
						userId=l.longValue();
						break;
					}
				}
				if(s.equals(name)) pos=0;
				vec.insertElementAt(new ClientGameUser(
						userId,s,pos,
                		true,true
					),pos++);
			}
			rearrange(vec);
			repaint();
		} catch(Exception e) {
			Logger.log(1,"setFirst - other error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds column order by placing each login at its index; a gap leaves a null and an index
	 * of at least size throws.
	 */
	private Enumeration getOrderedNames() {
		String[] arr=new String[names.size()];
		Enumeration enm=names.keys();
		while (enm.hasMoreElements()) {
			String s=(String)enm.nextElement();
			Integer pos=(Integer)names.get(s);
			arr[pos.intValue()]=s;
		}
		Vector vec=new Vector();
		for(int i=0;i<arr.length;i++) {
			vec.add(arr[i]);
		}
		return vec.elements();
	}

	/**
	 * Clears only visti, trade and constr; beru keeps its entries.
	 */
	public void removeAllRecords() {
		visti.removeAllRecords();
		trade.removeAllRecords();
		constr.removeAllRecords();
		updateNameLabels();
	}

	/**
	 * Moves the column from one userId to another and replaces the login that held that column.
	 * Labels are not redrawn here.
	 */
	public void renamePlayer(long from,long into,String intoLogin) {
		Integer integ=(Integer)ids.remove(new Long(from));
		Enumeration e=names.keys();
		while(e.hasMoreElements()) {
			String login=(String) e.nextElement();
			if(names.get(login).equals(integ)) {
				names.remove(login);
				break;
			}
		}
		names.put(intoLogin,integ);
		ids.put(new Long(into),integ);
	}

	public void setConstruction(long userId,JComponent cons,boolean full) {
		setConstruction(userId,cons,full,false);
	}
	
	public void setConstruction(long userId,JComponent label,boolean full,boolean max) {
		Integer num=(Integer)ids.get(new Long(userId));
		if(num!=null) {
			// With max the label goes into row getMax(constr), one past the tallest column's last
			// row. For example, heights 2, 0, 1, 2 put it at row 2.
			if(max)constr.insertIntoCol(num.intValue(),label,getMax(constr));
			else constr.insertIntoCol(num.intValue(),label);
			validate();
			repaint();
		}
	}

	/**
	 * Bella declarations always use the row past the tallest constr column.
	 */
	public void declareBella(long userId,BelotBellaConstruction cons) {
		setConstruction(userId,cons.getFullLabel(),true,true);
	}
	
	public void insertRuntimeLog(long userId,String string) {
		Integer num=(Integer)ids.get(new Long(userId));
		if(num!=null) {
			FormLabel lab=new FormLabel(string);
			lab.setHorizontalAlignment(JLabel.CENTER);
			beru.insertIntoCol(num.intValue(),lab);
			// Padding after each entry keeps every beru entry in a row of its own across all
			// columns.
			fillWithEmptySquares(beru);
			validate();
			repaint();
		}
	}

	public void startNewTradeLine() {
		fillWithEmptySquares(trade);
	}

	public void fillEverytingBeforeThis() {
		fillWithEmptySquaresBeforeThis(trade,getMax(trade));
	}

}
