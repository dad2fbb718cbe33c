package com.aldetor.gui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A layout manager that places components with specified gaps around them.
 */
public final class RelativeLayout implements LayoutManager
{
  /**
   * Children components.
   */
  private final Hashtable components = new Hashtable();


  /**
   * Removes the child component. The child is known by its <pre>Component
   * </pre> reference.
   * 
   * @param component the component
   */
  public final void removeLayoutComponent(final Component component)
  {
    components.remove(component);
  }

  /**
   * Layouts the container.
   * 
   * @param container the container
   */
  public final void layoutContainer(final Container container)
  {
    // Hashtable order is unspecified, which does not matter because each child is placed
    // independently of the others.
    Enumeration enumeration = components.elements();
    while(enumeration.hasMoreElements())
    {
      Attached attached = (Attached)enumeration.nextElement();
      attached.setBoundsAround(container);
    }
  }

  /**
   * Adds a children component with specified constraints.
   * 
   * @param constraints the constraints
   * @param component the component
   */
  public final void addLayoutComponent(final String constraints, final Component
          component)
  {
    Attached att = new Attached(constraints, component);
    // Keyed by the component, so adding the same component again replaces its old constraints.
    components.put(component, att);
  }

  /**
   * Gets the container size.
   * 
   * @param container the container
   * @return the minimum layout size
   */
  public final Dimension minimumLayoutSize(final Container container)
  {
    // Reports the current size, so this layout never asks the parent for more or less space.
    return container.getSize();
  }

  /**
   * Gets the container size.
   * 
   * @param container the container
   * @return the preferred layout size
   */
  public final Dimension preferredLayoutSize(final Container container)
  {
    return container.getSize();
  }

  /**
   * A box constraint for a child. A child component can have a position
   * relative to the sides of its container.
   */
  public static final class Attached
  {
    /** the component. */
    private final Component component;
    /** The north offset in pixels. */
    int north = -1;
    /** The west offset in pixels. */
    int west = -1;
    /** The east offset in pixels. */
    int east = -1;
    /** The south offset in pixels. */
    int south = -1;

    /**
     * Constructs an attachment box with the component.
     *
     * @param constraints constraints, each given side followed by its
     * offset and a semicolon:
     * <pre>
     * north{integer};south{integer};west{integer};east{integer};
     * </pre>
     * @param component the component
     */
    private Attached(final String constraints, final Component component)
    {
      parse(constraints);
      this.component = component;
    }

    /**
     * Reads the side offsets from the constraints.
     *
     * @param constraints constraints
     */
    private void parse(final String constraints)
    {
      north = getValue(constraints, "north");
      west = getValue(constraints, "west");
      east = getValue(constraints, "east");
      south = getValue(constraints, "south");
    }

    /**
     * Reads the offset written after the key.
     *
     * @param constraints constraints
     * @param key the side name
     *
     * @return the offset, or -1 if the key is not present
     */
    private int getValue(final String constraints, final String key)
    {
      int ret = -1;
      int pos;
      // The key is found anywhere in the string and the number runs up to the next semicolon, e.g.
      // "north5;west10;" gives north 5 and west 10. A key without a following semicolon or with a
      // non-integer value throws.
      if((pos = constraints.indexOf(key)) > -1)
      {
        String num
                = constraints.substring(pos + key.length(), constraints.indexOf(
                        ";", pos));
        ret = Integer.parseInt(num);
      }
      return ret;
    }

    /**
     * Sets the new component size and location using constraints.
     *
     * @param container the component absolute coordinates
     */
    private final void setBoundsAround(final Container container)
    {
      Dimension dim = component.getPreferredSize();
      // A negative offset means the side is not attached; a single attached side keeps the
      // preferred size and centers the component along the other axis.
      if(north < 0 && south < 0 && east < 0 && west < 0)
      { // center
        component.setSize((int)dim.getWidth(), (int)dim.getHeight());
        component.setLocation((container.getWidth()-component.getWidth())/2,
                (container.getHeight()-component.getHeight())/2);
      }
      else if(north < 0 && south < 0 && east > -1 && west < 0)
      { // right
        component.setSize((int)dim.getWidth(), (int)dim.getHeight());
        component.setLocation((container.getWidth()-east-component.getWidth()),
                (container.getHeight()-component.getHeight())/2);
      }
      else if(north < 0 && south < 0 && east < 0 && west > -1)
      { // left
        component.setSize((int)dim.getWidth(), (int)dim.getHeight());
        component.setLocation(west,
                (container.getHeight()-component.getHeight())/2);
      }
      else if(north > -1 && south < 0 && east < 0 && west < 0)
      { // top
        component.setSize((int)dim.getWidth(), (int)dim.getHeight());
        component.setLocation((container.getWidth()-component.getWidth())/2,
                              north);
      }
      else if(north < 0 && south > -1 && east < 0 && west < 0)
      { // bottom
        component.setSize((int)dim.getWidth(), (int)dim.getHeight());
        component.setLocation((container.getWidth()-component.getWidth())/2,
                              container.getHeight()-south
                               -component.getHeight());
      }
      else
      { // attached to several sides
        // Vertical placement is done first because the horizontal branch below reuses getY and
        // getHeight.
        if(north > -1)
        {
          // The x coordinate is kept from the earlier layout until the horizontal branch below
          // sets it.
          component.setLocation(component.getX(), north);
          if(south > -1)
          { // stretch between top and bottom
            // The height runs down to the south offset, e.g. a 300 high container with north 10
            // and south 20 gives a height of 270.
            component.setSize(component.getWidth(),
                              container.getHeight()-component.getY()-south);
          }
          else
          { // stick to top
            component.setSize(component.getWidth(), (int)dim.getHeight());
          }
        }
        else if(south > -1)
        { // stick to bottom
          component.setSize((int)dim.getWidth(), (int)dim.getHeight());
          component.setLocation(component.getX(), container.getHeight()-component
                  .getHeight()-south);
        }
        else
        { // center vertically
          component.setSize(component.getWidth(), (int)dim.getHeight());
          component.setLocation(component.getX(),
                  (container.getHeight()-component.getHeight())/2);
        }
        if(west > -1)
        {
          component.setLocation(west, component.getY());
          if(east > -1)
          {
            // The width fills the space up to the east offset, measured from the x that was just
            // set to west.
            component.setSize(container.getWidth()-component.getX()-east,
                              component.getHeight());
          }
          else
          {
            component.setSize((int)dim.getWidth(), component.getHeight());
          }
        }
        else if(east > -1)
        {
          component.setSize((int)dim.getWidth(), component.getHeight());
          component.setLocation(container.getWidth()-component.getWidth()-east,
                                component.getY());
        }
        else
        { // center horizontally
          component.setSize((int)dim.getWidth(), component.getHeight());
          component.setLocation((container.getWidth()-component.getWidth())/2,
                                component.getY());
        }
      }
    }

  }
}
