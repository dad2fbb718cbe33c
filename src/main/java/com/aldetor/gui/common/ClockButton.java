/*
 * Shows a countdown in minutes and seconds on a button styled with a green or gold outlined-text
 * UI. A Swing Timer ticks every second from construction onward, but it counts down only after
 * setClockTime has armed it. When the count reaches zero, the timer stops and the overridable
 * timerFinished hook runs. setClockPause and setClockValue update the shown time without arming
 * the countdown, and start restarts a stopped timer.
 */
package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class ClockButton extends JButton
{
    private final Timer timer;
    /**
     * This is the remaining time in milliseconds; each tick subtracts 1000.
     */
    int time = 0;

    public static final int GREEN = 0;
    public static final int GOLD = 1;
    private boolean isTimerRunning = false;

    public ClockButton(String text, int ui)
    {
        super(text);

        // Any value other than GREEN or GOLD keeps the default button UI.
        if (ui == GREEN)
        {
            setUI(new GreenButtonUI());
        }
        else if (ui == GOLD)
        {
            setUI(new GoldButtonUI());
        }

        timer = new Timer(1000, new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if (isTimerRunning)
                {
                    // A start that is not a whole second still ends: 1500 becomes 500, then -500.
                    // setClockTime(0) then stores 0, so the zero check below fires.
                    time -= 1000;
                    setClockTime(time < 0 ? 0 : time);
                    if (time == 0)
                    {
                        timer.stop();
                        timerFinished();
                    }
                }
            }
        });
        // The timer starts running at once, but its ticks do nothing until setClockTime sets the
        // running flag.
        isTimerRunning = false;
        timer.start();
    }

    protected void paintBorder(Graphics g)
    {
        Border border = getBorder();
        if (border != null)
        {
            // The border is painted over the full component bounds, and only when one is set.
            border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }

    private static class GreenButtonUI extends BasicButtonUI
    {
        protected Color shadow;
        private Color foregroundz;
        private Font fontz;
        private static final int OFFSET = 3;

        protected void installDefaults(AbstractButton b)
        {
            super.installDefaults(b);
            shadow = UIManager.getColor("GreenButton.font.shadow");
            foregroundz = new Color(255, 228, 155);
            // The text color and font are fixed here, whatever the button's own foreground and
            // font are.
            fontz = new Font("Tahoma", Font.BOLD, 10);
        }

        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
        {
            ButtonModel model = b.getModel();
            FontMetrics fm = g.getFontMetrics();
            int mnemonicIndex = b.getDisplayedMnemonicIndex();
            g.setFont(fontz);
            if (model.isEnabled())
            {
                g.setColor(shadow);

                // The text is drawn in the shadow color at all nine one-pixel offsets around its
                // position, which gives an outline before the main text goes on top. Every pass is
                // shifted left by OFFSET.
                for (int dX = -1; dX < 2; ++dX)
                {
                    for (int dY = -1; dY < 2; ++dY)
                    {
                        BasicGraphicsUtils.drawString(g, text, mnemonicIndex, textRect.x + getTextShiftOffset() + dX - OFFSET,
                                textRect.y + fm.getAscent() + getTextShiftOffset() + dY);
                    }
                }

                g.setColor(foregroundz);
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex,
                        textRect.x + getTextShiftOffset() - OFFSET, textRect.y + fm.getAscent() + getTextShiftOffset());
            }
            else
            {
                // A disabled button gets an embossed look: a brighter copy of the text, then a
                // darker copy one pixel up and to the left.
                g.setColor(b.getBackground().brighter());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textRect.x - OFFSET,
                        textRect.y + fm.getAscent());
                g.setColor(b.getBackground().darker());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textRect.x - 1 - OFFSET,
                        textRect.y + fm.getAscent() - 1);
            }
        }

        protected String getPropertyPrefix()
        {
            // BasicButtonUI reads its UIManager defaults under this prefix.
            return "GreenButton.";
        }

        protected void paintButtonPressed(Graphics g, AbstractButton b)
        {
            // Painting nothing for the pressed state keeps the button's look unchanged while it is
            // held down.
            return;
        }
    }

    private static class GoldButtonUI extends GreenButtonUI
    {
        protected void installDefaults(AbstractButton b)
        {
            super.installDefaults(b);
            // The gold style differs from the green one only in its shadow color and defaults
            // prefix.
            shadow = UIManager.getColor("GoldButton.font.shadow");
        }

        protected String getPropertyPrefix()
        {
            return "GoldButton.";
        }
    }
    public void timerFinished()
    {

    }

    public void setClockTime(int timeLeft)
    {
        time = timeLeft;
        setTimeText(timeLeft);
        // Setting a time always arms the countdown, including the call the tick itself makes.
        isTimerRunning = true;
    }

    public void setClockPause(int timeLeft)
    {
        // Pausing only disarms counting; the timer keeps firing and its ticks are ignored.
        isTimerRunning = false;
        setClockValue(timeLeft);
    }
    public void setClockValue(int timeLeft)
    {
        time = timeLeft;
        setTimeText(timeLeft);
    }
    public void start()
    {
        // Once the count reaches zero the timer stops, so start must be called again before a new
        // countdown can tick.
        if (!timer.isRunning()) timer.start();
    }

    public void stopTimer()
    {
        timer.stop();
    }

    private final void setTimeText(int time)
    {
        // For example, 75000 ms gives 1 minute and (75000 % 60000)/1000 = 15 seconds, shown as
        // "1:15". Negative times show "0:00".
        int min = (int) time / 60000;
        int sec = ((int) (time % 60000)) / 1000;
        if (sec < 0)
        {
            sec = 0;
        }
        String ret = "" + sec;
        // Seconds below 10 are zero-padded, so 12000 ms shows "0:12" and 5000 ms shows "0:05".
        if (sec < 10)
        {
            ret = "0" + ret;
        }
        setText("" + min + ":" + ret);
    }

    static public void main(String args[])
    {
        // This is a standalone demo: a 38 by 13 green clock counting down from 12 seconds in a
        // frame with no layout manager.
        GS_LookAndFeel.init();
        JFrame d = new JFrame();
        Container cont = d.getContentPane();
        cont.setLayout(null);
        ClockButton clock = new ClockButton("20:20",GREEN)
        {
            public void timerFinished()
            {
            }
        };
        clock.setSize(38,13);
        clock.setIconTextGap(0);
        clock.setLocation(2,2);
        clock.setClockTime(12000);
        cont.add(clock);
        d.setSize(100,100);
        d.setVisible(true);
    }
}
