package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneManagerTest {
    @BeforeClass
    public static void phone() throws Exception {
        // Starts the emulated phone once for the class; the game and its screens are driven
        // through it.
        Phone.start(null);
    }

    /**
     * Sets the key for exactly one tick; key 0 is a tick with no key, which lets the script
     * advance by itself.
     */
    private static void tick(SimpleGame game, int key) {
        GameData.key = key;
        game.tick();
    }

    /** 脚本一步一步走：对话进对话框（5 键先把一页三行都显示完），选项存下所选，指令交给 CommandDispatcher */
    @Test
    public void scriptRunsDialogueChoiceAndCommand() {
        GameData.initResources();
        SimpleGame game = new SimpleGame();
        SceneManager.enter(SceneManager.load("/scene_test", null, true));
        assertFalse(GameData.worldActive);

        tick(game, 0);
        assertTrue(GameData.dialogShown);
        assertTrue(GameData.textLines[0].startsWith("天兵：真君"));
        assertEquals(3, GameData.textLines.length);
        // 53 is the key code of '5'. The first press only completes the page, so charsShown
        // becomes the three lines' combined length. The second press closes the dialog.
        tick(game, 53);
        assertEquals(GameData.textLines[0].length() + GameData.textLines[1].length()
                + GameData.textLines[2].length(), SimpleGame.charsShown);
        tick(game, 53);
        assertFalse(GameData.dialogShown);

        tick(game, 0);
        assertTrue(GameData.choiceShown);
        assertEquals("去", GameData.optionLabels[1]);
        // 56 is the key code of '8'. It moves from option 0 to option 1 before '5' confirms, which
        // is why choice ends up as 1.
        tick(game, 56);
        tick(game, 53);
        assertFalse(GameData.choiceShown);
        assertEquals(1, GameHelper.getVariable("choice").getValue());

        // Two idle ticks reach the command that ends the world screen; the third hands control
        // back to the world.
        tick(game, 0);
        tick(game, 0);
        assertTrue(game.worldScreen.ending);
        tick(game, 0);
        assertTrue(GameData.worldActive);
    }
}
