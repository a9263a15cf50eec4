package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
    public final void paint(Graphics graphics) {
    }

    /**
     * Number keys are checked before game actions, so digits stay digits on devices that also map
     * them to directions. Keys 0-9 map to 8-17, pound to 18 and star to 19. UP, LEFT, RIGHT, DOWN
     * and FIRE map to 3, 1, 2, 4 and 5. Unmatched codes pass through unchanged.
     */
    public static int mapKeyCode(int keyCode, int gameAction) {
        switch (keyCode) {
            case 35:
                return 18;
            case 42:
                return 19;
            case 48:
                return 8;
            case 49:
                return 9;
            case 50:
                return 10;
            case 51:
                return 11;
            case 52:
                return 12;
            case 53:
                return 13;
            case 54:
                return 14;
            case 55:
                return 15;
            case 56:
                return 16;
            case 57:
                return 17;
            default:
                switch (gameAction) {
                    case 1:
                        return 3;
                    case 2:
                        return 1;
                    case 5:
                        return 2;
                    case 6:
                        return 4;
                    case 8:
                        return 5;
                    default:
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
