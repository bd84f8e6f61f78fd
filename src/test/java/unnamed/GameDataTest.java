package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;
import org.junit.Test;

public class GameDataTest {
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start(null);
    }

    /** 键码归一后的读法：数字键 2/5 是上/确定，软键是是/否，别的键不算 */
    @Test
    public void keysAreNormalisedThenRead() {
        GameData.key = GameData.normalizeCode(Canvas.KEY_NUM2);
        assertTrue(GameData.isUpKey());
        assertFalse(GameData.isDownKey() || GameData.isLeftKey() || GameData.isRightKey() || GameData.isFireKey());
        // -4 is read as right.
        GameData.key = GameData.normalizeCode(-4);
        assertTrue(GameData.isRightKey());
        GameData.key = GameData.normalizeCode(Canvas.KEY_NUM5);
        assertTrue(GameData.isFireKey() && GameData.isConfirmable());
        GameData.key = GameData.normalizeCode(-6);
        // The left soft key counts as yes and as confirmable, yet not as fire.
        assertTrue(GameData.isYes() && GameData.isConfirmable() && !GameData.isFireKey());
        // A code with no mapping normalises to 0.
        assertEquals(0, GameData.normalizeCode(-8));
    }

    /** resetState 放掉按住的键、当前键和教学画面的按键提示 */
    @Test
    public void resetStateDropsHeldKeys() {
        KeyInputScreen.pressedKeys.addElement(new Integer(50));
        GameData.key = 50;
        WorldScreen.flipSlots[2] = 1;
        GameData.resetState();
        assertEquals(0, GameData.key);
        assertTrue(KeyInputScreen.pressedKeys.isEmpty());
        assertEquals(0, WorldScreen.flipSlots[2]);
    }

    /** 手机存储满了，存档一没存进去：存档位不标为已用（不然读档菜单以为有这个存档） */
    @Test
    public void failedSaveLeavesTheSlotFree() throws Exception {
        SimpleGame game = Phone.newGame(null, 0, 0);
        Common phone = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager storage = phone.getRecordStoreManager();
        // Storage reporting zero free bytes makes the save fail inside the emulator.
        phone.setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        });
        try {
            GameHelper.saveGame(game, 0);
        } finally {
            phone.setRecordStoreManager(storage);
        }
        assertFalse(GameData.slotUsed[0]);
    }
}
