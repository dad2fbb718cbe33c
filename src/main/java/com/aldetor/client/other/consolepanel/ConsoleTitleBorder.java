/*
 * Titled border that pads the caption with a space on each side and draws it in plain white Tahoma
 * 11.
 */
package com.aldetor.client.other.consolepanel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.TitledBorder;

/**
 * Заголовок панели настройки
 */

final class ConsoleTitleBorder extends TitledBorder
{
    public ConsoleTitleBorder(final String caption)
    {
        super(" " + caption + " ");
        setTitleFont(new Font("tahoma", Font.PLAIN, 11));
        setTitleColor(Color.WHITE);
    }
}
