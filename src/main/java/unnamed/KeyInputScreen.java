/*
 * Base screen that turns key events into shared input state: it normalizes each code through
 * GameData, keeps held keys in a static list, sets one bit per held key in a static mask, and
 * keeps GameData.key on the latest pressed key still held. While GameData.keyCapture is set, a
 * press only stores the code in capturedKey. Painting is handed to the subclass's drawContent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class KeyInputScreen implements GameScene
{
    /**
     * Bit mask of held keys, one bit per key as given by keyToFlag.
     */
    private static int keyState;
    /**
     * Held keys as boxed Integers in press order, without duplicates.
     */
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
            case Canvas.KEY_POUND: {
                return 2048;
            }
            case Canvas.KEY_STAR: {
                return 1024;
            }
            case Canvas.KEY_NUM0: {
                return 1;
            }
            case Canvas.KEY_NUM1: {
                return 2;
            }
            case Canvas.KEY_NUM2: {
                return 4;
            }
            case Canvas.KEY_NUM3: {
                return 8;
            }
            case Canvas.KEY_NUM4: {
                return 16;
            }
            case Canvas.KEY_NUM5: {
                return 32;
            }
            case Canvas.KEY_NUM6: {
                return 64;
            }
            case Canvas.KEY_NUM7: {
                return 128;
            }
            case Canvas.KEY_NUM8: {
                return 256;
            }
            case Canvas.KEY_NUM9: {
                return 512;
            }
            default: {
                // Every unmapped code shares this bit, so releasing any unmapped key clears it for
                // all of them.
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
        // A repeated press of a held key keeps its first position in the list.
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
        // With keys still held, GameData.key falls back to the latest of them, e.g. press 2, press
        // 5, release 5 leaves the code for 2; with none held GameData.resetState runs.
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
