package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class KeyInputScreen implements GameScene
{
    private static int keyState;
    static Vector pressedKeys;

    public final void paint(final Graphics graphics) {
        this.drawContent(graphics);
    }

    public abstract void drawContent(final Graphics p0);

    // maps a normalized key code to its bit in the key state mask
    private static int keyToFlag(final int i) {
        switch (i) {
            case -7: {
                return 131072;
            }
            case -6: {
                return 262144;
            }
            case -5: {
                return 65536;
            }
            case -4: {
                return 32768;
            }
            case -3: {
                return 16384;
            }
            case -2: {
                return 8192;
            }
            case -1: {
                return 4096;
            }
            case 35: {
                return 2048;
            }
            case 42: {
                return 1024;
            }
            case 48: {
                return 1;
            }
            case 49: {
                return 2;
            }
            case 50: {
                return 4;
            }
            case 51: {
                return 8;
            }
            case 52: {
                return 16;
            }
            case 53: {
                return 32;
            }
            case 54: {
                return 64;
            }
            case 55: {
                return 128;
            }
            case 56: {
                return 256;
            }
            case 57: {
                return 512;
            }
            default: {
                return 524288;
            }
        }
    }

    public final void onKeyDown(final int keyCode) {
        final int key = GameData.normalizeCode(keyCode);
        if (GameData.keyCapture) {
            GameData.capturedKey = key;
            return;
        }
        final Integer boxedKey = new Integer(key);
        if (!KeyInputScreen.pressedKeys.contains(boxedKey)) {
            KeyInputScreen.pressedKeys.addElement(boxedKey);
        }
        GameData.key = key;
        KeyInputScreen.keyState |= keyToFlag(key);
    }

    public final void onKeyUp(final int keyCode) {
        final int key = GameData.normalizeCode(keyCode);
        KeyInputScreen.keyState &= ~keyToFlag(key);
        KeyInputScreen.pressedKeys.removeElement(new Integer(key));
        if (!KeyInputScreen.pressedKeys.isEmpty()) {
            GameData.key = (int)KeyInputScreen.pressedKeys.lastElement();
            return;
        }
        GameData.resetState();
    }

    static {
        KeyInputScreen.keyState = 0;
        KeyInputScreen.pressedKeys = new Vector();
    }
}
