/*
 * Builds the selection area of a list dialog: an optional bold message, an optional countdown line
 * and the list of choices. With the timer on, a pausable timer on a daemon java.util.Timer selects
 * the first entry and clicks button1 if it fires while the dialog is visible. A second task
 * refreshes the time-left text every 500 milliseconds. dispose cancels the shared Timer, which
 * stops both tasks.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.RS;
import com.aldetor.server.PausableTimer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class OperationListChoice
    extends ListChoice
{
    private final boolean m_withTimer;
    /**
     * Null unless the dialog was built with the timer, so dispose checks it first.
     */
    private Timer m_timer;
    private FormLabel m_timerLabel;

    public OperationListChoice(JDialog pOwner, List pData, String InfoMessage, Component pGlass, ModalWindowHolder holder, boolean withTimer)
    {
        super(pOwner, pData, InfoMessage, pGlass, holder, true);
        m_withTimer = withTimer;
        doConstruct();
    }

    public final Box setupSelector()
    {
        Box p = new Box(BoxLayout.Y_AXIS);
        if(msg != null)
        {
            // FlowLayout alignment 1 is CENTER.
            JPanel pan = new JPanel(new FlowLayout(1));
            pan.setOpaque(false);
            FormLabel lab = new FormLabel(msg);
            lab.setFont(lab.getFont().deriveFont(1));
            lab.setBorder(new EmptyBorder(5, 0, 5, 0));
            pan.add(lab);
            p.add(pan);
        }
        if(m_withTimer)
        {
            JPanel timerPanel = new JPanel(new FlowLayout(1));
            timerPanel.setOpaque(false);
            // Created before the refresh task is scheduled, because that task first runs at once
            // and writes this label.
            m_timerLabel = new FormLabel(MessageFormat.format(RS.getString("Time left for decission: {0}"), new String[] {
                "0"
            }));
            timerPanel.add(m_timerLabel);
            // Runs on a daemon thread, so a pending timer does not keep the JVM alive.
            m_timer = new Timer(true);
            // when time runs out, the first entry is chosen automatically
            final PausableTimer pausableTimer = new PausableTimer(m_timer, 60000) {

                public void run()
                {
                    if(OperationListChoice.this.isVisible())
                    {
                        list.setSelectedIndex(0);
                        button1.doClick();
                    }
                }
            };
            // Started right away, so the countdown begins when the selector is built.
            pausableTimer.unpause();
            m_timer.scheduleAtFixedRate(new TimerTask() {

                public void run()
                {
                    m_timerLabel.setText(MessageFormat.format(RS.getString("Time left for decission: {0}"), new String[] {
                        pausableTimer.printTime()
                    }));
                }
            }, 0L, 500L);
            p.add(timerPanel);
        }
        list = new FormList(new Vector(data));
        // Lets the Y-axis box give the list all remaining space.
        list.setMaximumSize(new Dimension(0x7fffffff, 0x7fffffff));
        list.addMouseListener(createListMouseListener());
        p.add(list);
        p.revalidate();
        return p;
    }

    public void dispose()
    {
        if(m_timer != null)
        {
            m_timer.cancel();
        }
        super.dispose();
    }
}
