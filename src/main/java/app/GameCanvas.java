/*
 * Maps device key events to the app's compact key codes; paint and keyPressed have empty bodies.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
    public final void paint(Graphics graphics) {
    }

    /**
     * keyCode is checked first, so a digit key that the device also reports as a direction still
     * maps to its digit code: 0-9 give 8-17, '#' 18, '*' 19.
     */
    public static int mapKeyCode(int keyCode, int gameAction) {
        switch (keyCode) {
            case KEY_POUND:
                return 18;
            case KEY_STAR:
                return 19;
            case KEY_NUM0:
                return 8;
            case KEY_NUM1:
                return 9;
            case KEY_NUM2:
                return 10;
            case KEY_NUM3:
                return 11;
            case KEY_NUM4:
                return 12;
            case KEY_NUM5:
                return 13;
            case KEY_NUM6:
                return 14;
            case KEY_NUM7:
                return 15;
            case KEY_NUM8:
                return 16;
            case KEY_NUM9:
                return 17;
            default:
                // Game actions decide only for other keys: LEFT 1, RIGHT 2, UP 3, DOWN 4, FIRE 5.
                switch (gameAction) {
                    case UP:
                        return 3;
                    case LEFT:
                        return 1;
                    case RIGHT:
                        return 2;
                    case DOWN:
                        return 4;
                    case FIRE:
                        return 5;
                    default:
                        // Two pairs of raw codes fold to 7 and 6; any other unmatched code passes
                        // through unchanged.
                        if (-22 == keyCode || -7 == keyCode) {
                            return 7;
                        }
                        if (-21 == keyCode || -6 == keyCode) {
                            return 6;
                        }
                        return keyCode;
                }
        }
    }

    protected final void keyPressed(int keyCode) {
    }
}
