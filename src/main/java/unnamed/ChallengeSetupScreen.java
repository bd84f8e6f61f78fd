/*
 * Lets the user pick a duration from four hour options and, when OnlineGameService.gameListMode is
 * on, a level from the static levels list, then confirm or cancel. All controls live in one
 * TextPanel, and the order of its visibleItems fixes the selectedIndex each control answers to. In
 * list mode, 0 and 1 are the duration arrows, 2 and 3 the level arrows, 4 confirm and 5 cancel;
 * otherwise 0 and 1 are the arrows, 2 confirm and 3 cancel. Confirm starts ChallengeStartThread or
 * LevelLoadThread behind a loading overlay, while cancel and back restore returnState.
 * selectedLevelId and playerId are static and are not assigned in this class.
 */
package unnamed;

import java.util.Vector;

/**
 * 发起挑战界面 - 选择持续时间和关卡
 */
public final class ChallengeSetupScreen  extends MenuPanel
{
    /** 返回的上一个状态 */
    public static int returnState;

    private TextPanel form;

    public TextItem durationItem;

    /** 当前选中的关卡ID */
    public static String selectedLevelId;

    private TextItem levelItem;

    /** 关卡数据 */
    public static Vector levels;

    /**
     * Sent as the first argument of sponsorChallenge.
     */
    int mode = 1;

    /** 持续时间选项（小时） */
    private final String[] durationOptions = {"6", "12", "24", "48"};

    private int durationIndex = 0;

    /** 关卡选择索引 */
    public int levelIndex = 0;

    /** 挑战者ID */
    public static String playerId;

    /** 防重复点击 */
    private long lastActionTime = 0;
    
    public ChallengeSetupScreen()
    {
        this.title = "发起挑战";
        this.layoutMode = 2;
        levelIndex = 0;
        // 没取到关卡（联网失败）时不留空表，重试时再取
        if (levels != null && levels.size() == 0) levels = null;

        // levels is static and survives across instances, so it is fetched only when missing; an
        // empty result was reset to null just above so that a retry fetches again.
        if (levels == null && OnlineGameService.gameListMode)
        {
            // 加载关卡列表
            levels = OnlineGameService.getGameLevels();
            Utils.log("++++++======="+levels.size());
        }

        // 创建表单
        form = new TextPanel();
        form.setBounds(this.innerX, innerY, this.innerWidth, this.innerHeight);
        form.showSelection = false;
        form.paddingTop = 6;
        form.paddingLeft = 8;
        font = Utils.font;
        // labelW is four fifths of the form width, and a quarter of it sizes the duration field;
        // for example, a width of 200 gives 160 and a 40px field.
        int labelW = (form.width << 2) / 5;

        // 持续时间选择（单行）：持续时间：< 12小时 >
        EditableText durLabel = new EditableText(0, "持续时间：", Utils.font);
        form.addItem(durLabel);
        form.addInlineFontLabel("＜", 0x59A9DE, Utils.font);
        // Only the arrows and buttons go into visibleItems, so plain labels are skipped by
        // selection and the indices stay as described.
        form.visibleItems.addElement(form.items.lastElement());
        durationItem = new TextItem(null, font, labelW >> 2);
        durationItem.text = durationOptions[durationIndex];
        form.placeAfterLast(durationItem);
        form.appendFontLabel("＞", Utils.font);
        form.visibleItems.addElement(form.items.lastElement());
        form.addInlineFontLabel("小时", 0, Utils.font);

        // 关卡选择（单行）：关卡：< [关卡名] >

        if (OnlineGameService.gameListMode)
        {
            // 构建关卡菜单（显示当前选中关卡名）
            EditableText levelLabel = new EditableText(0, "选择关卡：", Utils.font);
            form.addItem(levelLabel);
            form.addInlineFontLabel("＜", 0x59A9DE, Utils.font);
            form.visibleItems.addElement(form.items.lastElement());
            Utils.log("+++++++++++"+selectedLevelId);
            // Picks the level whose leaderboardId matches selectedLevelId, which must be non-null
            // here; index 0 is kept if none matches, and if several match the last one wins.
            for (int i = 0; i < levels.size();i++)
            {
                // 找到当前选中的关卡
                if (selectedLevelId.equals(((MessageInfo)levels.elementAt(i)).leaderboardId))
                {
                    levelIndex = i;
                }
            }
            String levelName = ((MessageInfo)levels.elementAt(levelIndex)).title;
            // The field is sized to the initially selected level's name.
            levelItem = new TextItem(null, Utils.font, Utils.font.stringWidth(levelName));
            levelItem.setContentWidth(Utils.font.stringWidth(levelName));
            levelItem.text = levelName;
            form.placeAfterLast(levelItem);
            form.appendFontLabel("＞", Utils.font);
            form.visibleItems.addElement(form.items.lastElement());
        }
        

        // 确定按钮
        EditableText okButton = new EditableText(0x59A9DE, "确定", form.font);
        form.addItem(okButton);
        form.visibleItems.addElement(form.items.lastElement());
        // 取消按钮，和确定并排
        EditableText cancelButton = new EditableText(0x59A9DE, "取消", form.font);
        form.placeAfterLast(cancelButton);
        cancelButton.posX+=10;
        form.visibleItems.addElement(form.items.lastElement());
        addWidget(form);
        form.setSelectedIndex(0);
        addWidget(form);
        form.showSelection=true;
    }

    public final void onEvent(Object sender, int eventCode)
    {
        super.onEvent(sender, eventCode);
        if (OnlineGameService.gameListMode)
        {
            if (sender == form)
            {
                if (form.selectedIndex == 0)//持续时间减少按钮 <
                {
                    // The arrows clamp at the ends instead of wrapping: at index 0 the left arrow
                    // does nothing, and at index 3 the right arrow does nothing.
                    if (durationIndex - 1 >= 0)
                    {
                        durationIndex--;
                        durationItem.text = durationOptions[durationIndex];
                    }
                    return;
                }
                else if(form.selectedIndex == 1)//持续时间增加按钮 >
                {
                    if (durationIndex + 1 <= durationOptions.length - 1)
                    {
                        durationIndex++;
                        durationItem.text = durationOptions[durationIndex];
                    }
                    return;
                }
                else if(form.selectedIndex == 2)//关卡选择减少按钮
                {
                    if (levelIndex - 1 >= 0)
                    {
                        levelIndex--;
                        levelItem.text = ((MessageInfo)levels.elementAt(levelIndex)).title;
                    }
                    return;
                }
                else if(form.selectedIndex == 3)//关卡选择增加按钮
                {
                    if (levelIndex + 1 <= levels.size() - 1)
                    {
                        levelIndex++;
                        levelItem.text = ((MessageInfo)levels.elementAt(levelIndex)).title;
                    }
                    return;
                }
                else if(form.selectedIndex == 4)//确定按钮
                {
                    // The timestamp updates only when a press is accepted, so presses at 0, 600
                    // and 1200 ms start two threads.
                    if (System.currentTimeMillis() - lastActionTime < 1000)//防止重复点击，间隔时间小于1秒不执行
                    {
                        return;
                    }
                    lastActionTime = System.currentTimeMillis();
                    OnlineGameService.setLoading();
                    new ChallengeStartThread(this).start();

                }
                else if (form.selectedIndex == 5)//取消按钮
                {
                    OnlineGameService.instance.pendingState = returnState;
                }
            }
        }
        else
        {

            if (sender == form)
            {
                if (form.selectedIndex == 0)//持续时间减少按钮 <
                {
                    if (durationIndex - 1 >= 0)
                    {
                        durationIndex--;
                        durationItem.text = durationOptions[durationIndex];
                    }
                    return;
                }
                else if(form.selectedIndex == 1)//持续时间增加按钮 >
                {
                    if (durationIndex + 1 <= durationOptions.length - 1)
                    {
                        durationIndex++;
                        durationItem.text = durationOptions[durationIndex];
                    }
                    return;
                }
                else if(form.selectedIndex == 2)//确定按钮
                {
                    if (System.currentTimeMillis() - lastActionTime < 1000)//防止重复点击，间隔时间小于1秒不执行
                    {
                        return;
                    }
                    lastActionTime = System.currentTimeMillis();
                    OnlineGameService.setLoading();
                    // Without the level list, confirm starts LevelLoadThread instead.
                    new LevelLoadThread(this).start();

                }
                else if (form.selectedIndex == 3)//取消按钮
                {
                    OnlineGameService.instance.pendingState = returnState;
                }
            }

        }
    }

    /**
     * Moves the selection between rows before the form handles input. From the duration arrows
     * (0–1), action 6 jumps to index 2; from 2–3, action 1 goes back to 0 and, in list mode,
     * action 6 goes on to 4; from 4–5, action 1 returns to 2.
     */
    public final void update()//将选择状态放在框内 前后都能相互切换
    {
        super.update();
        if (form.selectedIndex <= 1 && GameLoop.pressedAction == 6)
        {
            form.setSelectedIndex(2);
        }
        else if(form.selectedIndex > 1 && form.selectedIndex <= 3 && GameLoop.pressedAction == 1)
        {
            form.setSelectedIndex(0);
        }
        else if(OnlineGameService.gameListMode && form.selectedIndex > 1 && form.selectedIndex <= 3 && GameLoop.pressedAction == 6)
        {
            form.setSelectedIndex(4);
        }
        else if(form.selectedIndex > 3 && form.selectedIndex <= 5 && GameLoop.pressedAction == 1)
        {
            form.setSelectedIndex(2);
        }
        form.update();
    }

    public final void updateFocus()
    {
        super.updateFocus();
    }

    public final void handleRelease()
    {
        super.handleRelease();
    }

    public final void onBack()
    {
        OnlineGameService.instance.pendingState = returnState;
    }

    /**
     * 显示消息弹窗
     */
    static void showMessage(ChallengeSetupScreen owner, String msg)
    {
        // Builds a WaitTask dialog with two labels and the given message and installs it in
        // OnlineGameService.screens[1].
        ConfirmDialog dialog = new WaitTask();
        dialog.confirmLabel = "查看";
        dialog.cancelLabel = "返回";
        dialog.showMessage(msg);
        OnlineGameService.screens[1] = dialog;
    }
}
