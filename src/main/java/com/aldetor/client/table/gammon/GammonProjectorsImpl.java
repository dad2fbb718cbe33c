/*
 * Manages clickable highlight overlays on a gammon board, one per fixed board location, each tied
 * to the ChipMove that choosing it performs. recreate builds a hidden component for every
 * LOCATIONS entry and adds it to the visual at the given layer. add records a move under a
 * position and shows that overlay; clear hides every recorded overlay and empties the map.
 * Clicking a shown overlay passes its stored move to the visual's selectTo on a new thread, and
 * the position map is wrapped as synchronized.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

public class GammonProjectorsImpl implements GammonProjectors
{
    private final Projector[] m_projectors;
    private final Map m_listPositions;//Map<Integer,ChipMove>
    /**
     * Pixel offsets of each overlay, indexed by position. Entries 0 to 11 lie on the y=404 row and
     * 12 to 23 on the y=37 row, and the rest are separate spots. The array length fixes how many
     * overlays and images exist.
     */
    private static final int[][] LOCATIONS = {
            {70,404},{104,404},{135,404},{165,404},{196,404},{226,404},
            {295,404},{327,404},{357,404},{387,404},{418,404},{448,404},
            {431,37},{404,37},{376,37},{349,37},{322,37},{293,37},
            {231,37},{204,37},{177,37},{149,37},{122,37},{93,37},
            {37,72},{478,261},{0,0},{0,0},{465,71},{26,259}
    };
    private static final Image[] IMAGES;
    private final GammonVisual m_gammonVisual;
    private final int m_layer;
    private boolean m_isBlinkOn=true;
    private Timer m_timer;

    static {
        IMAGES = new Image[LOCATIONS.length];
        // Position i gets image u(24-i), so position 0 loads u24 and position 23 loads u1;
        // positions 24 to 29 get named images below, with 26, 27 and 29 sharing one file.
        for ( int i = 0; i < 24; i++)
         {
                IMAGES[i] = PropertyUtils.getImage("sys/Nardi/projectors/u"+(24-i)+".png");
         }
        IMAGES[24] = PropertyUtils.getImage("sys/Nardi/projectors/ulv.png");
        IMAGES[25] = PropertyUtils.getImage("sys/Nardi/projectors/upn.png");
        IMAGES[26] = PropertyUtils.getImage("sys/Nardi/projectors/uln.png");
        IMAGES[27] = PropertyUtils.getImage("sys/Nardi/projectors/uln.png");
        IMAGES[28] = PropertyUtils.getImage("sys/Nardi/projectors/upv.png");
        IMAGES[29] = PropertyUtils.getImage("sys/Nardi/projectors/uln.png");
    }

    public GammonProjectorsImpl(GammonVisual pGammonVisual,int pLayer)
    {
        m_projectors = new Projector[LOCATIONS.length];
        // Maps Integer position to ChipMove, presized to the location count.
        m_listPositions = Collections.synchronizedMap(new HashMap(LOCATIONS.length));
        m_gammonVisual = pGammonVisual;
        m_layer = pLayer;
        // The overlays are created and added to the visual during construction.
        recreate();
    }

    public void recreate()
    {
        // Each call creates and adds a new component per location and replaces the array entries;
        // the position map is left as it is.
        for(int i = 0 ; i<m_projectors.length ; i++)
        {
            m_projectors[i]=new Projector(i,LOCATIONS[i][0],LOCATIONS[i][1]);
            m_gammonVisual.add(m_projectors[i]);
            m_gammonVisual.setLayer(m_projectors[i],m_layer);
        }
        m_isBlinkOn=true;
    }

    public boolean contains(int pPosition)
    {
        // Boxes the int so the lookup matches the Integer keys stored by add.
        return m_listPositions.keySet().contains(new Integer(pPosition));
    }

    public ChipMove get(int pPosition)
    {
        // Yields null when no move is recorded for the position.
        return (ChipMove)m_listPositions.get(new Integer(pPosition));
    }

    public boolean isEmpty()
    {
        return m_listPositions.isEmpty();
    }

    /**
     * The position must be a valid index into LOCATIONS (0 to 29), or the array access throws
     * after the map entry is already stored. A second add for the same position replaces its move.
     * The first add after construction or clear starts a daemon timer with a 2 s delay and a 1 s
     * period.
     */
    public void add(Integer pPosition, ChipMove pMove)
    {
        m_listPositions.put(pPosition,pMove);
        m_projectors[pPosition.intValue()].setVisible(true);
        if(m_timer == null)
        {
            m_timer = new Timer(true);
            m_timer.scheduleAtFixedRate(new TimerTask(){
                public void run()
                {
                }
            },2000,1000);
        }
    }

    /**
     * Cancels and drops the timer so the next add starts a new one, then hides the overlay of each
     * recorded position before emptying the map; overlays never added keep their state.
     */
    public synchronized void clear()
    {
        if(m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        m_isBlinkOn = true;
        for (Iterator iterator = m_listPositions.keySet().iterator(); iterator.hasNext();)
        {
            m_projectors[((Integer)iterator.next()).intValue()].setVisible(false);
        }
        m_listPositions.clear();
    }

    /**
     * One overlay component, sized to its position's image and hidden until add shows it.
     */
    class Projector extends JComponent
    {
        private final int m_position;

        public Projector(int pPosition, int pX, int pY)
        {
            m_position=pPosition;
            setSize(IMAGES[m_position].getWidth(this),IMAGES[m_position].getHeight(this));
            setVisible(false);
            setLocation(pX,pY);
            addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent e)
                {
                    // selectTo runs on a new thread, not the event thread. get reads the move
                    // stored for this position at click time, so a position cleared in the
                    // meantime passes null.
                    new Thread(){
                        public void run()
                        {
                            m_gammonVisual.selectTo(get(pPosition));
                        }
                    }.start();
                }
            });
        }

        public void paint(Graphics g)
        {
            g.drawImage(IMAGES[m_position],0,0,this);
        }
    }
}
