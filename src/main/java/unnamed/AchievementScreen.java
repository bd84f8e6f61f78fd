/*
 * Shows achievements as one scrolling paged list: unlocked entries first, each with the small
 * icon, feint value and formatted unlock date, then locked entries with the large icon and their
 * description. The achievement list is fetched from OnlineGameService only while either static
 * vector is null, then split into those two vectors, which every later instance reuses without
 * fetching again. update handles input only while the list shows a selection. Going back sets the
 * service's pendingState to 0.
 */
package unnamed;

import java.util.Vector;

public final class AchievementScreen extends MenuPanel
{
    private ScrollList listScreen;
    /**
     * Unlocked entries, kept across instances once filled; public and static, so other code can
     * read or reset it.
     */
    public static Vector doneAchievements;
    /**
     * Locked entries, filled in the same pass as doneAchievements.
     */
    public static Vector todoAchievements;

    public AchievementScreen()
    {
        this.title = "\u6211\u7684\u6210\u5c31";
        this.layoutMode = 2;
        // Once both vectors exist no new fetch happens, so an achievement unlocked later still
        // shows as locked until the vectors are reset.
        if (AchievementScreen.todoAchievements == null || AchievementScreen.doneAchievements == null) {
            final Vector achievements = OnlineGameService.getAchievementList();
            final int size = achievements.size();
            AchievementScreen.todoAchievements = new Vector();
            AchievementScreen.doneAchievements = new Vector();
            for (int i = 0; i < size; ++i) {
                final AchievementEntry entry = (AchievementEntry)achievements.elementAt(i);
                // Each entry goes to exactly one of the two vectors, chosen by its unlocked flag.
                if (!entry.unlocked) {
                    AchievementScreen.todoAchievements.addElement(entry);
                }
                else {
                    AchievementScreen.doneAchievements.addElement(entry);
                }
            }
        }
        this.font = Utils.font;
        this.buildList();
        this.addWidget(this.listScreen);
        this.listScreen.listener = this;
        this.listScreen.showSelection = false;
        this.listScreen.scrollToTop();
    }

    /**
     * Builds a fresh PagedMenu sized to the inner area and fills it in two passes, unlocked then
     * locked, so done achievements always sit above pending ones; with both vectors empty it holds
     * one placeholder item instead.
     */
    private void buildList() {
        this.listScreen = new PagedMenu();
        this.listScreen.setWidth(this.innerWidth);
        this.listScreen.showSelection = false;
        this.listScreen.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        this.listScreen.listener = this;
        final int doneCount = AchievementScreen.doneAchievements.size();
        for (int i = 0; i < doneCount; ++i) {
            final AchievementEntry achievementEntry = (AchievementEntry)AchievementScreen.doneAchievements.elementAt(i);
            final ImageTextItem imageTextItem = new ImageTextItem();
            imageTextItem.padding = 6;
            imageTextItem.highlighted = true;
            imageTextItem.setImage(OnlineGameService.iconSmall);
            imageTextItem.itemWidth = this.listScreen.innerWidth;
            final TextPanel panel = new TextPanel();
            // Right padding scales with screen width, e.g. a 240-pixel-wide screen gives 240 / 40
            // = 6.
            panel.paddingRight = (byte)(this.width / 40);
            panel.paddingBottom = 6;
            panel.paddingTop = 6;
            panel.font = Utils.font;
            panel.clipEnabled = false;
            imageTextItem.layoutText(panel);
            panel.addStyledLabel(achievementEntry.name, 0).color = Utils.textColor;
            panel.addItem(new StyledText(OnlineGameService.checkedIcon));
            // feint is shown by appending it to an empty StringBuffer, e.g. 30 becomes the label
            // "30".
            panel.addWrappedLabel(new StringBuffer().append(achievementEntry.feint).toString(), 0);
            // On screens wider than 200 pixels the unchecked icon and the date share a row: the
            // date label is added to that row and the icon is moved so its right edge meets the
            // date's left edge, e.g. date at x 150 with a 16-pixel icon puts the icon at 134.
            if (this.width > 200) {
                final EditableText styledText = new StyledText(OnlineGameService.uncheckedIcon);
                panel.placeAfterLast(styledText);
                styledText.posX = panel.addOnSameRow(Utils.formatDate(achievementEntry.unlockDate), 0).posX - styledText.itemWidth;
            }
            else {
                // Narrow screens add the icon as its own item and append the date label after it.
                panel.addItem(new StyledText(OnlineGameService.uncheckedIcon));
                panel.appendLabel(Utils.formatDate(achievementEntry.unlockDate), 0);
            }
            panel.showSelection = false;
            panel.setSelectedIndex(0);
            imageTextItem.layoutText(panel);
            this.listScreen.addItem(imageTextItem);
            imageTextItem.layoutText(panel);
        }
        // Locked entries use the large icon and tighter 2-pixel vertical padding, and show the
        // description instead of the feint and date.
        final int todoCount = AchievementScreen.todoAchievements.size();
        for (int j = 0; j < todoCount; ++j) {
            final AchievementEntry achievementEntry = (AchievementEntry)AchievementScreen.todoAchievements.elementAt(j);
            final ImageTextItem imageTextItem = new ImageTextItem();
            imageTextItem.highlighted = true;
            imageTextItem.setImage(OnlineGameService.iconLarge);
            imageTextItem.itemWidth = this.listScreen.innerWidth;
            final TextPanel panel = new TextPanel();
            panel.paddingRight = (byte)(this.width / 40);
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            panel.font = Utils.font;
            panel.clipEnabled = false;
            imageTextItem.layoutText(panel);
            panel.addStyledLabel(achievementEntry.name, 0).color = Utils.textColor;
            // appendText wraps the description to panel.width, which is read after the first
            // layoutText call above.
            Utils.appendText(panel, achievementEntry.description, panel.width, 0);
            imageTextItem.layoutText(panel);
            this.listScreen.addItem(imageTextItem);
            imageTextItem.layoutText(panel);
            panel.showSelection = false;
            panel.setSelectedIndex(0);
        }
        // The placeholder appears only when both vectors are empty, so the list never ends up with
        // zero items.
        if (doneCount + todoCount == 0) {
            this.listScreen.addItem(Utils.emptyItem(this.listScreen.innerWidth, (byte)(this.width / 40)));
        }
    }

    public final void onEvent(final Object o, final int n) {
        super.onEvent(o, n);
    }

    /**
     * Input reaches the list only while it shows a selection; action 1 on the first item clears
     * the selection of both the item's text block and the list and returns before the list
     * updates, so focus leaves the list rather than moving within it.
     */
    public final void update() {
        super.update();
        if (this.listScreen != null && this.listScreen.showSelection) {
            if (GameLoop.pressedAction == 1 && this.listScreen.selectedIndex == 0) {
                if (this.listScreen.getSelectedItem() instanceof ImageTextItem) {
                    final ImageTextItem imageTextItem = (ImageTextItem)this.listScreen.getSelectedItem();
                    imageTextItem.textBlock.showSelection = false;
                    imageTextItem.textBlock.setSelectedIndex(-1);
                }
                this.listScreen.showSelection = false;
                this.listScreen.setSelectedIndex(-1);
                return;
            }
            this.listScreen.update();
        }
    }

    public final void onBack() {
        OnlineGameService.instance.pendingState = 0;
    }
}
