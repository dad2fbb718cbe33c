/*
 * Lays out a panel with a west area and, to its right, a top area above a bordered scroll pane
 * whose view is a ScrollablePanel. Each setter swaps a single component into one of these three
 * areas. The "foe.bg" image is turned into a texture once and painted over the whole panel before
 * the children. Every inner panel, the viewport and the scroll pane are non-opaque so that texture
 * shows through. ScrollablePanel sizes itself to the viewport and, whenever it is resized, sets
 * each child's maximum size to its own current size.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.PictureBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class FramedPanel extends JPanel
{
    private JPanel center;
    private JPanel left;
    private JPanel top;

    private final TexturePaint paint;

    public FramedPanel()
    {
        super();
        setOpaque( false );
        setLayout( new BorderLayout() );

        // The texture is built once here and reused by every paint call.
        paint = PictureBorder.createTexture( PropertyUtils.getImageProperty( "foe.bg" ) );

        createLeftPanel();

        createRightPanel();
    }

    private void createRightPanel()
    {
        JPanel rightPanel = new JPanel( new BorderLayout() );
        add( rightPanel, BorderLayout.CENTER );
        rightPanel.setOpaque( false );

        top = new JPanel( new BorderLayout() );
        rightPanel.add( top, BorderLayout.NORTH );
        top.setOpaque( false );

        center = new ScrollablePanel();
        center.setLayout( new BorderLayout() );
        center.setOpaque( false );

        final FormScrollPane scroll = new FormScrollPane( center );
        // Both the viewport and the scroll pane are made transparent so the texture painted by
        // FramedPanel shows behind the scrolled content.
        scroll.getViewport().setOpaque( false );
        scroll.setOpaque( false );
        scroll.setBorder( new PictureBorder( PropertyUtils.getImageProperty( "foe.vert.border" ),
                        PropertyUtils.getImageProperty( "foe.horiz.border" ), PropertyUtils.getImageProperty( "foe.corner.border" ) ) );

        rightPanel.add( scroll, BorderLayout.CENTER );
    }

    private void createLeftPanel()
    {
        // The left panel keeps JPanel's default FlowLayout, so its content is shown at its
        // preferred size.
        left = new JPanel();
        left.setOpaque( false );
        add( left, BorderLayout.WEST );
    }

    /**
     * The texture fill must come before super.paint. The children are then drawn on top of it, and
     * reversing the order would cover them.
     */
    public void paint( Graphics grphcs )
    {
        Graphics2D gr = ( Graphics2D ) grphcs;
        gr.setPaint( paint );
        gr.fillRect( 0, 0, getWidth(), getHeight() );
        super.paint( grphcs );
    }

    /**
     * removeAll first, so each setter leaves only the newest component in its area.
     */
    public void setLeftContent( Component comp )
    {
        left.removeAll();
        left.add( comp, BorderLayout.CENTER );
    }

    public void setTopContent( Component comp )
    {
        top.removeAll();
        top.add( comp, BorderLayout.CENTER );
    }

    /**
     * Content goes into the scrollable view inside the scroll pane, not into the scroll pane
     * itself.
     */
    public void setCenterContent( Component comp )
    {
        center.removeAll();
        center.add( comp, BorderLayout.CENTER );
    }

    static class ScrollablePanel extends JPanel implements Scrollable, ComponentListener
    {
        ScrollablePanel()
        {
            addComponentListener( this );
        }

        /**
         * Tracking the viewport in both directions makes the view take the viewport's size. The
         * content is fitted to the visible area instead of extending past it.
         */
        public boolean getScrollableTracksViewportHeight()
        {
            return true;
        }

        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }

        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        /**
         * A block scroll is 100 pixels and a unit scroll is 10, whatever the orientation or
         * direction.
         */
        public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction )
        {
            return 100;
        }

        public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction )
        {
            return 10;
        }

        public void componentHidden( ComponentEvent ev )
        {
        }

        public void componentMoved( ComponentEvent ev )
        {
        }

        /**
         * Every child must be a JComponent, since a plain AWT child would make this cast throw
         * ClassCastException.
         */
        public void componentResized( ComponentEvent ev )
        {
            Component[] elem = getComponents();
            for ( int i = 0; i < elem.length; i++ ) {
                JComponent component = (JComponent) elem[i];
                component.setMaximumSize( getSize());
            }
        }

        public void componentShown( ComponentEvent ev )
        {
        }
    }
}
