/*
 * Holds the seven property key names read by a scroll bar UI: up, down, background and the four
 * carret pieces. Each field is final and set once in the constructor.
 */
package com.aldetor.gui.common;

final class Names{
    final String up;
    final String down;
    final String bg;
    final String carret_bottom;
    final String carret_top;
    final String carret_bg;
    final String carret_middle;

    Names(String up, String down, String bg, String carret_bottom, String carret_top, String carret_bg, String carret_middle){
        this.up=up;
        this.down=down;
        this.bg=bg;
        this.carret_bottom=carret_bottom;
        this.carret_top=carret_top;
        this.carret_bg=carret_bg;
        this.carret_middle=carret_middle;
    }
}
