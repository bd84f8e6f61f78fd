/*
 * Holds the equipment cursor and a 5-by-11 grid of Equipment built by init, one per type and
 * level. columnWidth splits the width left after two item widths into five columns.
 */
package unnamed;

/* 装备栏的光标：5 类装备（衣甲、武器、头冠、护腕、鞋履）各 11 级的原型，一行 5 格 */
public final class SkillCursor {
    public Equipment[][] items;
    public int           selectedIndex = 0;
    public int           scrollOffset  = 0;
    public int           columnWidth   = (GameData.screenWidth - 2 * UiDrawer.itemWidth) / 5;
    public WorldScreen   host;

    public SkillCursor(WorldScreen game) {
        host = game;
    }

    public final void init() {
        items = new Equipment[5][11];
        for (int t = 0; t < 5; t++) {
            for (int l = 0; l < 11; l++) {
                items[t][l] = new Equipment(t, l);
            }
        }
    }
}
