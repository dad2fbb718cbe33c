/*
 * Builds one score line of four cells (an expand toggle, the party number and a caption for each
 * player) plus a BelotDataRow with the party details. It places all of them into a
 * BelotScoreMainTable. The cells live in vec and are added to the table's container, so this class
 * is not itself a component. A new row starts expanded and collapses every earlier BelotScoreRow
 * when added, while clicking the toggle shows or hides its data row and switches between "+" and
 * "-".
 */
package com.aldetor.client.table;

import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.server.pref.Order;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class BelotScoreRow implements ScoreRow{
	
	Vector vec = new Vector();
	
	private BelotDataRow dataRow;
	
	/**
	 * Shared by the click handler, createDataRow and hideRow, so the sign always matches the data
	 * row's visibility.
	 */
	final JLabel plusLabel = new JLabel("+"); 
	
	
	public BelotScoreRow( final BelotScoreMainTable table       ,  // opener JPanel -> for updating gui
					   int first_partyValue    , 
					   int first_statusValue   ,
					   int second_partyValue   , 
					   int second_statusValue  ,					    
					   Order order             ,
					   int firstTookValue      ,
					   int secondTookValue     , 
					   int partyNumber         ,
					   String winner           ,
					   boolean isFirst         , // used for player order int application
					   int vs
					   ){

		
		final JPanel head = new JPanel();
		head.setBackground(Color.blue);
		head.setLayout(new BoxLayout(head , BoxLayout.X_AXIS));

		
		
		final JPanel plus = new JPanel();
		plus.setOpaque(false);
		plus.setBorder(new CompoundBorder(new PainterTexturedBorder(false , false , true   , true ) , new EmptyBorder(-5 , 0 , -4 , 0)));
		plusLabel.setFont(BelotScoreTable.BELOT_FONT);
		plusLabel.setForeground(BelotScoreTable.BELOT_COLOR);
		plus.add(plusLabel);
		
		
		
		// After toggling, the whole table is revalidated, because showing or hiding the data row
		// changes the layout's height.
		plus.addMouseListener(new MouseAdapter(){

			public void mouseClicked(MouseEvent e){

				if(dataRow.isVisible()){					
					dataRow.setVisible(false);					
					plusLabel.setText("+");
				}else{					
					dataRow.setVisible(true);					
					plusLabel.setText("-");
				}
				
				table.revalidate();
				table.repaint();																		
			}
			
			
		});
		

		
		final JPanel num = new JPanel();
		num.setOpaque(false);
		num.setBorder(new CompoundBorder(new PainterTexturedBorder(false , false , true   , true ) , new EmptyBorder(-4 , 0 , -5 , 0)));
		// The party number uses a 9-point version of the shared font, smaller than the player
		// captions.
		JLabel number = new JLabel(""+partyNumber);
		number.setForeground(BelotScoreTable.BELOT_COLOR);
		number.setFont(BelotScoreTable.BELOT_FONT.deriveFont((float)9));
		
		num.add(number);

		
		String labelForFirst;
		String labelForSecond;
		
		// When isFirst is false the two captions are swapped, so the left column follows the
		// header's player order.
		if(isFirst){
			
			labelForFirst = getRecordCaption(first_partyValue , first_statusValue , vs);
			labelForSecond = getRecordCaption(second_partyValue ,second_statusValue , vs);
			
		}else{
			
			labelForFirst  = getRecordCaption(second_partyValue , second_statusValue , vs);
			labelForSecond = getRecordCaption(first_partyValue  , first_statusValue  , vs);
			
		}
		
		final JPanel head1 = new JPanel();
		head1.setOpaque(false);
		head1.setBorder(new CompoundBorder(new PainterTexturedBorder( false , false   , true   , true ) , new EmptyBorder(-5 , 0 , -4 , 0 )));		
		JLabel player1 = new JLabel(labelForFirst);
		player1.setForeground(BelotScoreTable.BELOT_COLOR);
		player1.setFont(BelotScoreTable.BELOT_FONT.deriveFont(Font.BOLD));
		player1.setBorder(new EmptyBorder(0,0,0,0));
		head1.add(player1);
		
		final JPanel head2 = new JPanel();
		head2.setOpaque(false);
		head2.setBorder(new CompoundBorder(new PainterTexturedBorder( false , false   , true   , false ) , new EmptyBorder(-5 , 0 , -4 , 0 )));
		JLabel player2 = new JLabel(labelForSecond);
		player2.setFont(BelotScoreTable.BELOT_FONT.deriveFont(Font.BOLD));
		player2.setForeground(BelotScoreTable.BELOT_COLOR);
		player2.setBorder(new EmptyBorder(0,0,0,0));
		
		head2.add(player2);
		
					
		
		vec.add(plus);
		vec.add(num);
		vec.add(head1);
		vec.add(head2);
		
		
		
		
		// Both took values are passed through unchanged; insertLine already supplies the winner's
		// points first.
		int tookValue    = -1;
		int oppTookValue = -1;
					
		tookValue    = firstTookValue;
		oppTookValue = secondTookValue;					
			
		createDataRow( isFirst , order , tookValue , oppTookValue , winner );	
		

		
	}
	
	/**
	 * Creates the data row visible and sets the sign to "-", so every new row is shown expanded.
	 */
	private void createDataRow( boolean isFirst , Order order , int tookValue , int oppTookValue, String winner){
		
		int firstTook    = tookValue;
		int secondTook   = oppTookValue;		
				
		dataRow = new BelotDataRow(order, firstTook , secondTook , winner);		
		dataRow.setVisible(true);
		
		plusLabel.setText("-");
		
	}
	
	/**
	 * Status 1 gives "BT", status 2 gives the vs value such as "vs(7)", and any other status shows
	 * the total, e.g. 34 gives "34".
	 */
	private String getRecordCaption(int tot , int status, int vs){
		 if( status == 1 ){			 
			  return "BT";
			 
		 }else if(status == 2){			 
			 return "vs("+vs+")";
			 
		 }else{
			 return "" + tot;
			 
		 }
		
	}
	
	/**
	 * Counts the children of the first cell, the toggle panel, not the number of cells in vec.
	 */
	public int getComponentCount(){
		Container comt = (Container)vec.elementAt(0);
		return comt.getComponentCount();
		
	}
	
	public Vector getComponents(){
		return vec;
	}

	/**
	 * Returns the preferred size of the tallest cell, e.g. heights 14, 20 and 17 yield the 20-high
	 * cell's dimension; with no cells it returns (-1,-1).
	 */
	public Dimension getPreferredSize(){
		Dimension max = new Dimension(-1,-1);
		for(int i=0; i<vec.size(); i++){
			JComponent component = (JComponent)vec.elementAt(i);
			Dimension dim = component.getPreferredSize();
			
			
			if( dim.getHeight() > max.getHeight() ){
				max = dim;
				
			}
		}
		
		
		return max;
		
	}
	
	/**
	 * Rows are recognised by their toString text, so every BelotScoreRow already in the table is
	 * collapsed. This one then goes in at index 1, right after the header, its cells are appended
	 * to the table, and its data row is added through addRow.
	 */
	public void add(BelotScoreMainTable table){
		
		
		// hide other expanded rows
		for(int i=0; i<table.rows.size(); i++){
			if(table.rows.get(i).toString().equals("BelotScoreRow + ")){
				((BelotScoreRow)table.rows.get(i)).hideRow();
				
			}
				
			
		}
		
		table.rows.add(1,this);	
				
		for(int i=0; i<vec.size(); i++){
			
			JComponent component = (JComponent)vec.elementAt(i);					
				
			table.add(component);	
			
		} 
		
		table.addRow( dataRow );		
		
	}
	
	
	public boolean isVisible(){
		return true;
	}
	
	public void hideRow(){
		dataRow.setVisible(false);		
		plusLabel.setText("+");
		
	}
	
	public String toString(){
		return "BelotScoreRow + ";
	}

}
