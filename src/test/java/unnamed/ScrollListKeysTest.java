package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollListKeysTest {
    private Object source;
    /**
     * -9 means "no event": it is neither a row index nor -1, so any listener call shows up.
     */
    private int row = -9;

    /** 确认键把选中的行交给页面；左右键和“未选中”不通知 */
    @Test
    public void fireHandsTheSelectedRowToTheListener() throws Exception {
        Phone.start(null);
        ScrollList list = new ScrollList();
        list.addLabel("发信息");
        list.addLabel("查看");
        list.setBounds(0, 0, 200, 100);
        list.listener = new ChoiceListener() {
            public void onEvent(Object s, int action) {
                source = s;
                row = action;
            }
        };
        list.setSelectedIndex(1);
        // LEFT must not notify, so row stays -9.
        GameLoop.pressedAction = Canvas.LEFT;
        list.update();
        assertEquals(-9, row);
        GameLoop.pressedAction = Canvas.FIRE;
        list.update();
        assertSame(list, source);
        assertEquals(1, row);
        row = -9;
        // With no selection (-1), reselect() must not call the listener.
        list.selectedIndex = -1;
        list.reselect();
        assertEquals(-9, row);
    }

    /** 空表上按上键，之后加了行再画：不选中不存在的行 */
    @Test
    public void upOnAnEmptyListLeavesNoSelectionForLaterRows() throws Exception {
        Phone.start(null);
        ScrollList list = new ScrollList();
        list.setBounds(0, 0, 200, 100);
        list.showSelection = true;
        // UP on an empty list must not select row 0, or the row added later would be painted as
        // selected.
        GameLoop.pressedAction = Canvas.UP;
        list.update();
        GameLoop.pressedAction = 0;
        list.addLabel("发信息");
        list.paint(Image.createImage(200, 100).getGraphics());
        assertEquals(-1, list.selectedIndex);
    }
}
