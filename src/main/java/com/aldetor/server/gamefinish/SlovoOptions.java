/*
 * Holds ten on/off flags addressed by index, five of them named for end-of-game choices; getCopy
 * gives an independent, serializable copy.
 */
package com.aldetor.server.gamefinish;

import java.io.Serializable;

public class SlovoOptions implements Serializable
{
    /**
     * Valid indexes run from 0 to 9; other indexes throw ArrayIndexOutOfBoundsException.
     */
    public static final int MAX_INDEX = 10;
    private boolean[] m_options = new boolean[MAX_INDEX];

    public static final int SAVE = 0;
    public static final int FINISH_WITH_SCORE = 1;
    public static final int SEND_TO_JUDGES = 2;
    public static final int CANCEL = 3;
    public static final int RESIGN = 4;

    public SlovoOptions()
    {
        for (int i = 0; i < MAX_INDEX; i++)
        {
            m_options[i] = false;
        }
    }

    /**
     * Counts the set flags; with SAVE and RESIGN set it returns 2.
     */
    public int getActiveCount()
    {
        int r = 0;
        for (int i = 0; i < MAX_INDEX; i++)
        {
            if (m_options[i]) r++;
        }
        return r;
    }

    public void setOption(int aOption, boolean aValue)
    {
        m_options[aOption] = aValue;
    }

    public boolean getOption(int aOption)
    {
        return m_options[aOption];
    }


    /**
     * Copies flag by flag into a new array, so later changes to one object do not reach the other.
     */
    public SlovoOptions getCopy()
    {
        SlovoOptions opt = new SlovoOptions();

        for (int i = 0; i < MAX_INDEX; i++)
        {
            opt.setOption(i, getOption(i));
        }

        return opt;
    }
}
