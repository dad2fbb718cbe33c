/*
 * Draws one side's dice at random, non-overlapping spots inside its own bounds, reacting to
 * DiceListener events from a TwoDices object. Each die is a Zaar holding position, image, value
 * and a visible flag. Rolls, additions and state loads rebuild the list, using a die hides one,
 * and a roll-back shows all of them again. Mouse moves and clicks are shifted into parent
 * coordinates and handed to the parent's listeners, so board input still reaches the parent
 * through the dice area.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.gammon.DiceListener;
import com.aldetor.server.gammon.TwoDices;
import com.aldetor.server.gammon.TwoDicesDoubling;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class GammonZaar extends JComponent implements DiceListener
{
	/**
	 * Indexed as [variant][face-1]: two variant folders with six faces each.
	 */
	private static final Image[][] Black;
	private static final Image[][] White;
	private final List m_zaars ;//<Zaar>
	private final boolean m_isWhite;
	private TwoDices m_dices;

	/**
	 * Size of one die in pixels, used both to bound random placement and to test overlap.
	 */
	private static final Dimension ZAAR_DIMENSION=new Dimension(30,27);

	static {
		Black = new Image[2][6];
		White = new Image[2][6];
		for(int i=0;i<Black.length;i++)
		for(int j=0;j<Black[i].length;j++)
		{
			Black[i][j] = PropertyUtils.getImage("sys/Nardi/zari/black_"+(i+1)+"/"+(j+1)+"-"+(i+1)+"-b.png");
			White[i][j] = PropertyUtils.getImage("sys/Nardi/zari/white_"+(i+1)+"/"+(j+1)+"-"+(i+1)+"-w.png");
		}
	}
	public GammonZaar(boolean isWhite,TwoDices pDices)
	{
		m_zaars = new ArrayList(2);
		m_isWhite=isWhite;
		// The component registers with the dice source at construction.
		pDices.addDiceListener(this);
		m_dices=pDices;
        addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseMoved(MouseEvent e)
            {
                JComponent parent = (JComponent)getParent();
                MouseMotionListener[] mouseMotionListeners = parent.getMouseMotionListeners();
                // Shifts the event by this component's location so parent listeners get parent
                // coordinates; the same event object is passed to every listener.
                e.translatePoint(getX(),getY());                
                for(int i=0; i<mouseMotionListeners.length;i++)
                {
                    mouseMotionListeners[i].mouseMoved(e);
                }
            }
        });
        addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
                JComponent parent = (JComponent)getParent();
                MouseListener[] mouseListeners = parent.getMouseListeners();
                e.translatePoint(getX(),getY());
                for(int i=0; i<mouseListeners.length;i++)
                {
                    mouseListeners[i].mouseClicked(e);
                }
            }
        });
	}
	public void paint(Graphics g)
	{
		for(int i=0;i<m_zaars.size();i++)
		{
			Zaar zaar=(Zaar)m_zaars.get(i);
			if(zaar.m_visible)
				g.drawImage(zaar.m_image,zaar.x,zaar.y,this);
		}
	}

	/**
	 * Rebuilds the dice from a list of remaining values but reads only its first entry: three or
	 * four entries draw two dice of that value, one or two entries draw one, and an empty list
	 * draws none. Example: [5,5,5] gives two fives and [3,6] gives a single three.
	 */
	public void diceGetted(List state)
	{
		m_zaars.clear();
		if(state.size()>0)
		{
			Integer doubledValue = (Integer)state.get(0);
			if(state.size()==4||state.size()==3)
			{
				m_zaars.add(createZaar(doubledValue.intValue()));
				m_zaars.add(createZaar(doubledValue.intValue()));
			}
			if(state.size()==2||state.size()==1)
			{
				m_zaars.add(createZaar(doubledValue.intValue()));
			}
		}
		repaint(300);
	}

	/**
	 * Shows two dice of the same value; a value of zero or below shows none.
	 */
	public void diceAdded(int doubledValue)
	{
		m_zaars.clear();
		if(doubledValue>0)
		{
			m_zaars.add(createZaar(doubledValue));
			m_zaars.add(createZaar(doubledValue));
		}
		repaint(300);		
	}

	/**
	 * A value at or below zero is skipped, so (4,0) draws a single four.
	 */
	public void diceRolled(int pFirst, int pSecond)
	{
		m_zaars.clear();
		if(pFirst>0)
			m_zaars.add(createZaar(pFirst));
		if(pSecond>0)
			m_zaars.add(createZaar(pSecond));
		repaint(300);
	}

	/**
	 * Picks a random x and y that leave room for a whole die, and retries until that rectangle
	 * overlaps no die already in the list. Callers add each die before creating the next, so later
	 * dice avoid earlier ones. The value must be 1 to 6 to index the face images, and the image
	 * variant is picked at random.
	 */
	private Zaar createZaar(int pFirst)
	{
		int x,y;
		boolean hasColizions;
		do
		{
			hasColizions=false;
			x = TwoDicesDoubling.RANDOM.nextInt(getWidth()-ZAAR_DIMENSION.width);
            y = TwoDicesDoubling.RANDOM.nextInt(getHeight()-ZAAR_DIMENSION.height);
			for(int i=0;i<m_zaars.size();i++)
			{
				Zaar zaar = (Zaar)m_zaars.get(i);
				Rectangle zaarRectangle = new Rectangle(new Point(zaar.x,zaar.y),ZAAR_DIMENSION);
				if(zaarRectangle.intersects(x,y,ZAAR_DIMENSION.width,ZAAR_DIMENSION.height))
				{
					hasColizions=true;
					break;
				}
			}
		}while(hasColizions);
		return new Zaar(x,y,(m_isWhite?White:Black)[TwoDicesDoubling.RANDOM.nextInt(2)][pFirst-1],pFirst);
	}

	public void diceRolledBack()
	{
		// Makes every die visible again and keeps its position.
		for(int i=0;i<m_zaars.size();i++)
			((Zaar)m_zaars.get(i)).m_visible=true;
		repaint(300);
	}

	public void diceUsed(int pValue)
	{
		// With doubled dice nothing is hidden while the count of unused dice is odd. Otherwise the
		// first visible die with this value is hidden, and only one die per call.
		if(m_dices.isDoubled()&&m_dices.getUnusedDices().size()%2!=0)
		{
			return;
		}
		for(int i=0;i<m_zaars.size();i++)
		{
			Zaar zaar=(Zaar)m_zaars.get(i);
			if((zaar.value==pValue)&&zaar.m_visible)
			{
				zaar.m_visible=false;
				repaint(300);
				return;
			}
		}
	}

	public void dicesCleared()
	{
		m_zaars.clear();
		repaint(300);
	}

	/**
	 * Only replaces the reference that diceUsed reads; listener registration is not changed here.
	 */
	public void setDices(TwoDices pDice)
	{
		m_dices=pDice;
	}
}
