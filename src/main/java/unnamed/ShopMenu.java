/*
 * Holds the shop's pill list and a cursor over it. initItems builds one Pill per entry in
 * Pill.names. handleKeys reads the current key from GameData and either buys the selected pill or
 * moves the cursor, adjusting scrollOffset so a four-row window follows the selection. Every
 * handled key ends with GameData.resetState, so one press acts only once.
 */
package unnamed;

/* 商店（太上老君）和物品栏共用的列表光标：一屏 4 行，商店卖全部 23 种丹药 */
public final class ShopMenu {
    public Pill[]       items;
    public int          selectedIndex = 0;
    public int          scrollOffset  = 0;
    public int          lineHeight    = UiDrawer.tabWidth;                     // 行高
    public int          scrollBarLength = 3 * UiDrawer.tabWidth;               // 滚动条长
    public int          scrollBarX    = UiDrawer.rightPanelX - 20;             // 滚动条 x
    public int          scrollBarY    = UiDrawer.itemHeight + UiDrawer.tabWidth - 5; // 滚动条 y
    private WorldScreen host;

    public ShopMenu(WorldScreen game) {
        host = game;
    }

    public final void initItems() {
        items = new Pill[Pill.names.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Pill(i);
        }
    }

    // 上下选择，确定键买下（钱够才买）；右软键由 WorldScreen 关掉商店
    public final void handleKeys() {
        // Confirm presses alternate: one attempts a purchase and raises a notice, the next only
        // dismisses that notice.
        if (GameData.isFireKey() || GameData.isConfirmable()) {
            if (UiDrawer.noticePending) {
                UiDrawer.noticeDismissed = true;
                UiDrawer.noticePending = false;
                GameData.resetState();
                return;
            }
            UiDrawer.noticePending = true;
            if (GameData.money >= items[selectedIndex].getPrice()) {
                GameData.money -= items[selectedIndex].getPrice();
                // selectedIndex is saved and restored around addItemToBag, so the cursor stays on
                // the bought pill even if the call changes it.
                int index = selectedIndex;
                host.addItemToBag(index);
                selectedIndex = index;
                GameHelper.enqueueNotice("购买成功！", false);
            }
            else {
                GameHelper.enqueueNotice("金钱不足！", false);
            }
            GameData.resetState();
        }
        else if (GameData.isUpKey()) {
            if (selectedIndex > 0) {
                selectedIndex--;
                // Mirror of the down rule. With 23 items, moving up scrolls back only once the new
                // index is below 20 and the window is not already at the top.
                if (selectedIndex < items.length - 3 && scrollOffset > 0) {
                    scrollOffset--;
                }
            }
            GameData.resetState();
        }
        else if (GameData.isDownKey()) {
            if (selectedIndex < items.length - 1) {
                selectedIndex++;
                // Example: moving from 2 to 3 raises offset 0 to 1, so row 3 becomes the fourth
                // visible row. The offset stops at length minus 4, which is 19 for 23 items.
                if (selectedIndex > 2 && scrollOffset < items.length - 4) {
                    scrollOffset++;
                }
            }
            GameData.resetState();
        }
    }
}
