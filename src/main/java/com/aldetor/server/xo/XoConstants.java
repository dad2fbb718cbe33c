/*
 * Cell codes for the XO board, with helpers that map a plain sign to its highlighted or filled
 * code and back.
 */
package com.aldetor.server.xo;

public class XoConstants {

    public static final int ERROR = 8;

    public static final int CROSS_FILLED = 6;
    public static final int HOLE_FILLED = 5;
    public static final int CROSS_HIGHLIGHT = 4;
    public static final int HOLE_HIGHLIGHT = 3;

    public static final int CROSS = 2;
    public static final int HOLE = 1;
    public static final int EMPTY = 0;

    /**
     * CROSS gives CROSS_HIGHLIGHT and HOLE gives HOLE_HIGHLIGHT; any other value, including codes
     * already highlighted or filled, gives EMPTY.
     */
    public static int getHighlightSign(int sign) {
        switch (sign) {
            case CROSS:
                return CROSS_HIGHLIGHT;
            case HOLE:
                return HOLE_HIGHLIGHT;
            default:
            case EMPTY:
                return EMPTY;
        }
    }

    /**
     * Unlike getHighlightSign, any value other than CROSS or HOLE, EMPTY included, yields ERROR
     * rather than EMPTY.
     */
    public static int getFilledSign(int sign) {
        switch (sign) {
            case CROSS:
                return CROSS_FILLED;
            case HOLE:
                return HOLE_FILLED;
            default:
            case EMPTY:
                return ERROR;
        }
    }

    /**
     * Reverses getHighlightSign only: a filled code or a plain CROSS or HOLE also comes back as
     * EMPTY.
     */
    public static int getOriginalSign(int sign) {
        switch (sign) {
            case CROSS_HIGHLIGHT:
                return CROSS;
            case HOLE_HIGHLIGHT:
                return HOLE;
            case EMPTY:
            default:
                return EMPTY;
        }
    }
}
