/*
 * Lays out a header row of three components at fixed widths: 105 px at the left, 110 px starting
 * at x 105, and the rest of the container's width from x 215. The minimum and preferred sizes are
 * the same.
 */
package com.aldetor.client.chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.table.TableColumnModel;

public class ColumnHeaderLayout implements LayoutManager
{
	TableColumnModel model = null;
	Container cont = null;
        final int FirstColumnWidth = 105;
        final int SecondColumnWidth = 110;
        
	public ColumnHeaderLayout(TableColumnModel columnModel, Container container)
	{ 
		model = columnModel;
		cont = container;
	}
        
	public void removeLayoutComponent(Component component){}
	public void addLayoutComponent(String name, Component component){}
        

	public void layoutContainer(Container container)
	{
              // Needs at least three components, or an ArrayIndexOutOfBoundsException is thrown;
              // each one keeps its preferred height, and any component past the third is left
              // untouched.
              Component[] comp = container.getComponents();
              comp[0].setSize(FirstColumnWidth, (int)comp[0].getPreferredSize().getHeight());
              comp[1].setLocation(FirstColumnWidth,0);
              comp[1].setSize(SecondColumnWidth, (int)comp[1].getPreferredSize().getHeight());
              comp[2].setLocation(FirstColumnWidth+SecondColumnWidth,0);
              // A container 400 px wide gives the third component 400 - 105 - 110 = 185 px; a
              // container narrower than 215 px gives a negative width.
              comp[2].setSize(container.getWidth()-FirstColumnWidth-SecondColumnWidth, (int)comp[2].getPreferredSize().getHeight());
		
	}
        
        public Dimension minimumLayoutSize(Container container)
        {
            Component component;
    	    Dimension dim;
            
            // Height is the tallest preferred height and starts at -1, so an empty container
            // reports -1; width adds up the components' current widths, not their preferred
            // widths.
            int h = -1;
            int w = 0;
            Component[] ch = container.getComponents();
            for( int x = 0; x < ch.length; x++ )
            {
                component = ch[ x ];
                dim = component.getPreferredSize();
                if( h < dim.getHeight() )
                    h = (int)dim.getHeight();
                w += component.getWidth();
            }
            return new Dimension( w, h );
        }
        
	public Dimension preferredLayoutSize(Container container)
        {
            return minimumLayoutSize( container );
        }
}
