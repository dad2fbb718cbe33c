/*
 * Moves a glued window with the arrow keys in steps of 5 pixels, and calls gluePermanent when a
 * key is released. It tracks its own target position instead of rereading the window on each
 * press. Presses held between releases therefore add up from the position read at the first press,
 * wherever moveWindow actually puts the window.
 */
package com.aldetor.gui.common;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class MoveKeyListener implements KeyListener{
    private AbstractGluedWindow window = null;
    /**
     * -1 means no move is in progress; the target is read from the window on the first press after
     * a release.
     */
    private int mustBeX = -1;
    private int mustBeY = -1;
    private static final int STEP = 5;

    MoveKeyListener(AbstractGluedWindow wind){
        this.window=wind;
    }

    public final void keyPressed(final KeyEvent e){
        // With the window at (100,50), three DOWN presses target (100,55), (100,60) and (100,65).
        if(mustBeX==-1){
            mustBeX=window.getX();
            mustBeY=window.getY();
        }
        if(e.getKeyCode()==KeyEvent.VK_DOWN){
            AbstractGluedWindow.moveWindow(mustBeX, mustBeY+STEP, window);
            mustBeY+=STEP;
        }else if(e.getKeyCode()==KeyEvent.VK_UP){
            AbstractGluedWindow.moveWindow(mustBeX, mustBeY-STEP, window);
            mustBeY-=STEP;
        }else if(e.getKeyCode()==KeyEvent.VK_RIGHT){
            AbstractGluedWindow.moveWindow(mustBeX+STEP, mustBeY, window);
            mustBeX+=STEP;
        }else if(e.getKeyCode()==KeyEvent.VK_LEFT){
            AbstractGluedWindow.moveWindow(mustBeX-STEP, mustBeY, window);
            mustBeX-=STEP;
        }
    }

    public final void keyReleased(final KeyEvent e){
        // Any key release, arrow or not, glues the window and clears the target.
        window.gluePermanent();
        mustBeX=-1;
        mustBeY=-1;
    }

    public final void keyTyped(final KeyEvent e){
    }
}
