package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * 脚本管理：读入脚本，每次 update 执行一步（对话、选项、提示框、字幕、提示、指令）。
 *
 * 脚本文件 "/名字.txt"，UTF-8 文本，一行一条命令，词之间用一个空格隔开。
 * 第一个词是命令；其后是数字的词进 intArgs，其它的词进 stringArgs（文字中不能有空格）。
 * 以 ':' 结尾的行是标签（"main:" 为入口，没有则从第一条开始）；空行和 '#' 开头的行跳过。
 *   say 人物 动作 文字        对话（人物 = Npc.bin 的序号，动作 = 头像的动作）
 *   choice 问题 选项 选项...  选项，所选序号（从 0 起）存入常量 "choice"
 *   prompt 问题 左键 右键      是否框，左软键存 1、右软键存 0 到常量 "input"
 *   credits 行 行...          滚动字幕
 *   notice 模式 文字          提示，模式 1 须按键确认，0 两秒后消失
 *   cmd 指令 [参数]           CommandDispatcher 的指令
 *   if 常量 数值 标签          常量等于数值时跳到标签
 *   goto 标签
 *   save                      打开存档框
 *   end                       结束
 *   quest 任务 状态           任务（Mission.bin 的序号）的状态：1 进行中（任务栏里显示），2 完成
 * 不可重复的脚本（repeatable 为 false）执行完后记入 recordCache（以脚本名为键），随存档保存，不再执行。
 */
public final class SceneManager implements Loadable {

    /**
     * The opcode is the index in this array, so reordering it changes every case in step.
     */
    private static final String[] commands = {"say", "choice", "prompt", "credits", "notice", "cmd", "if", "goto", "save", "end", "quest"};

    public static Vector scenes = new Vector();

    /**
     * Keyed by script path. Holds the event scripts preloaded for the current map.
     */
    private static Hashtable registered = new Hashtable();

    private SimpleGame game;

    private CommandDispatcher dispatcher;

    public SceneManager(SimpleGame game) {
        this.game = game;
    }

    public final void setDispatcher(CommandDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static ParamState load(String path, Unit owner, boolean repeatable) {
        ParamState state = new ParamState(owner);
        state.name = path;
        state.repeatable = repeatable;
        Vector lines = new Vector();
        try {
            // Any read or decode error is caught. The state then has no commands, so update ends
            // it on its first call.
            DataInputStream in = RandomUtil.openResourceStream(path + ".txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            String[] text = RandomUtil.splitString(new String(bytes.toByteArray(), "UTF-8"), "\n");
            for (int i = 0; i < text.length; ++i) {
                String line = text[i].trim();
                // Lines are trimmed first, so indentation and a trailing \r are ignored.
                if (line.endsWith(":")) {
                    String label = line.substring(0, line.length() - 1);
                    // target is lines.size(), the index of the next stored command, because
                    // labels, blank lines and comments are not stored. "main:" after two commands
                    // jumps to command 2.
                    state.labels.put(label, new JumpTarget(label, i, lines.size()));
                } else if (line.length() > 0 && line.charAt(0) != '#') {
                    lines.addElement(RandomUtil.splitString(line, " "));
                }
            }
        } catch (Exception e) {
            if (DebugFlags.debugMode) {
                System.out.println("script " + path + ": " + e);
            }
        }

        state.opcodes = new short[lines.size()];
        state.intArgs = new int[lines.size()][];
        state.stringArgs = new String[lines.size()][];
        for (int i = 0; i < lines.size(); ++i) {
            String[] words = (String[]) lines.elementAt(i);
            // An unknown command keeps -1, matches no case in step, and is skipped.
            state.opcodes[i] = -1;
            for (int j = 0; j < commands.length; ++j) {
                if (commands[j].equals(words[0])) {
                    state.opcodes[i] = (short) j;
                }
            }
            int[] ints = new int[words.length - 1];
            String[] strings = new String[words.length - 1];
            int intCount = 0;
            int stringCount = 0;
            for (int j = 1; j < words.length; ++j) {
                try {
                    // Any word that parses as an int goes to intArgs, so a text argument can never
                    // be all digits. "say 3 1 hi" gives ints [3, 1] and strings [hi].
                    ints[intCount] = Integer.parseInt(words[j]);
                    ++intCount;
                } catch (NumberFormatException e) {
                    strings[stringCount++] = words[j];
                }
            }
            state.intArgs[i] = new int[intCount];
            System.arraycopy(ints, 0, state.intArgs[i], 0, intCount);
            state.stringArgs[i] = new String[stringCount];
            System.arraycopy(strings, 0, state.stringArgs[i], 0, stringCount);
        }
        return state;
    }

    /* 地图载入时登记事件的脚本 */
    public static void register(String path, Unit owner, boolean repeatable) {
        // Loads now and replaces any earlier state stored under the same path.
        registered.put(path, load(path, owner, repeatable));
    }

    public static ParamState createState(String path, Unit owner, boolean repeatable) {
        // A registered script is returned as the same object, progress included. Unregistered
        // scripts are loaded fresh on every call.
        ParamState state = (ParamState) registered.get(path);
        if (state == null) {
            state = load(path, owner, repeatable);
        }
        return state;
    }

    public static void enter(ParamState state) {
        state.enterMain();
        scenes.addElement(state);
        GameData.worldActive = false;
    }

    /* 事件脚本：不可重复的脚本执行过就不再执行 */
    public static void start(ParamState state) {
        // A null variable means the script never finished. update stores the script name as the
        // variable once a one-time script ends.
        if (state.repeatable || GameHelper.getVariable(state.name) == null) {
            enter(state);
        }
    }

    /* 离开地图：停下这张地图的事件脚本 */
    public static void clear() {
        Enumeration e = registered.elements();
        while (e.hasMoreElements()) {
            // Only registered states are removed. Scripts loaded fresh through createState keep
            // running.
            scenes.removeElement(e.nextElement());
        }
    }

    /* 忘掉登记的脚本（换地图、新游戏） */
    public static void reset() {
        registered.clear();
    }

    public static void clearScenes() {
        scenes.removeAllElements();
        GameData.worldActive = true;
    }

    /* 没有对话、选项、字幕和须确认的提示时，每帧调用一次 */
    public final void update() {
        if (scenes.size() > 0) {
            // Only the first queued script runs. The others wait until it is removed.
            ParamState state = (ParamState) scenes.elementAt(0);
            if (GameData.promptShown) {
                if (GameData.isYes() || GameData.isNo()) {
                    // No command runs while the prompt is shown. The answer is stored as 1 for yes
                    // and 0 for no.
                    GameData.scriptVars.put(FieldNames.names[0], new NamedValue(FieldNames.names[0], GameData.isYes() ? 1 : 0));
                    GameData.promptShown = false;
                    GameData.resetState();
                }
            } else if (state.commandIndex < state.opcodes.length) {
                step(state);
            } else {
                if (!state.repeatable) {
                    // This marker is what start checks before running a one-time script again.
                    GameData.scriptVars.put(state.name, new NamedValue(state.name, 1));
                }
                scenes.removeElement(state);
            }
        }
        // Recomputed every frame, so the world resumes as soon as the queue is empty.
        GameData.worldActive = scenes.size() == 0;
    }

    private void step(ParamState state) {
        // Text width is the screen minus both margins. Choice text is a further quarter of the
        // screen narrower.
        int width = GameData.screenWidth - (SimpleGame.marginX << 1);
        switch (state.opcodes[state.commandIndex]) {
            case 0:
                // The dialog text key is "D" followed by the first string argument.
                GameHelper.showDialog(state, state.resolveArg(0), state.resolveArg(1), "D" + state.getStringArg(0));
                break;
            case 1:
                GameHelper.setTextLines(state, "D" + state.getStringArg(0), width - (GameData.screenWidth >> 2));
                // The first string argument is the question and the rest are the options. "choice
                // q a b c" gives three options, and the choice variable starts at 0.
                GameData.optionLabels = new String[state.stringArgs[state.commandIndex].length - 1];
                System.arraycopy(state.stringArgs[state.commandIndex], 1, GameData.optionLabels, 0, GameData.optionLabels.length);
                GameData.scriptVars.put(FieldNames.names[2], new NamedValue(FieldNames.names[2], 0));
                SimpleGame.charsShown = 0;
                GameData.choiceShown = true;
                GameData.resetState();
                break;
            case 2:
                GameHelper.setTextLines(state, "D" + state.getStringArg(0), width);
                GameData.promptLeftText = state.getStringArg(1);
                GameData.promptRightText = state.getStringArg(2);
                SimpleGame.charsShown = 0;
                GameData.promptShown = true;
                GameData.resetState();
                break;
            case 3:
                GameData.textLines = state.stringArgs[state.commandIndex];
                GameData.creditsX = SimpleGame.marginX;
                GameData.creditsY = GameData.screenHeight;
                GameData.creditsRolling = true;
                break;
            case 4:
                GameHelper.enqueueNotice(state.getStringArg(0), state.hasFirstArg(0));
                break;
            case 5:
                this.dispatcher.dispatch(state);
                break;
            case 6:
                // Compares the named variable with the first int argument.
                if (GameHelper.findEntry(state, state.getStringArg(0)).getValue() == state.resolveArg(0)) {
                    // Returns without incrementing, because target is already the index of the
                    // command after the label.
                    state.commandIndex = ((JumpTarget) state.labels.get(state.getStringArg(1))).target;
                    return;
                }
                break;
            case 7:
                state.commandIndex = ((JumpTarget) state.labels.get(state.getStringArg(0))).target;
                return;
            case 8:
                GameHelper.saveGame(this.game, -1);
                break;
            case 9:
                // Jumps past the last command, so the next update finishes the script.
                state.commandIndex = state.opcodes.length;
                return;
            case 10:
                GameHelper.getMissionAt(state.resolveArg(0)).flags = state.resolveArg(1);
                break;
        }
        ++state.commandIndex;
    }

    /* 执行中的脚本不存档：存档时没有脚本在执行，执行过的一次性脚本已在 recordCache 中 */
    public final void attach(SaveStore store) {
    }

    public final void readFrom(DataInputStream in) throws IOException {
    }
}
