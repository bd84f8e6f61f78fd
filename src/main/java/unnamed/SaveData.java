package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 游戏记录数据
 */
public final class SaveData extends SaveableData {

	public int stageIndex;                  // 游戏的关卡索引
    public int score;                       // 游戏分数
    public int lives;                       // 玩家可用的生命数量
    public int timeLeft;                    // 游戏剩余时间
    public int coins;                       // 玩家收集的硬币
    public int power;                       // 当前能量或力量等级
    public int speed;                       // 角色的移动速度
    public int level;                       // 当前游戏等级或难度

    public Vector sprites;                  // 存档中的 Pill 对象
    public Vector[] slotGroups = new Vector[5]; // 装备格子，用于存储不同的装备，每个子 Vector 表示一组格子。
    public Vector[] itemGroups = new Vector[5]; // 物品格子，用于存储不同的物品，每个子 Vector 表示一组格子。

    public String archiveName;              // 存档名称，用于标识不同的游戏存档。
    public String note;                     // 游戏笔记
    public String title; 					// 玩家的称号或者名字
    public boolean completed = false; 		// 游戏是否通关的标志

    /**
     * 存档
     *
     * @param out 保存数据流
     */
    public final void save(DataOutputStream out) {
        try {
            out.writeInt(stageIndex);
            out.writeInt(score);
            out.writeInt(lives);
            out.writeInt(timeLeft);
            out.writeInt(coins);
            out.writeInt(power);
            out.writeInt(speed);
            out.writeInt(level);

            out.writeInt(sprites.size());
            for (int i = 0; i < sprites.size(); i++) {
                Pill item = (Pill) sprites.elementAt(i);
                writeItem(item, out);
            }

            for (int i = 0; i < 5; i++) {
                out.writeInt(slotGroups[i].size());
                writeItems(slotGroups[i], out);
            }
            for (int i = 0; i < 5; i++) {
                out.writeInt(itemGroups[i].size());
                writeItems(itemGroups[i], out);
            }

            if (archiveName == null) {
                out.writeUTF("无存档");
            } else out.writeUTF(archiveName);

            if (note == null) {
                out.writeUTF("");
            } else out.writeUTF(note);

            if (title == null) {
                out.writeUTF("");
            } else {
                out.writeUTF(title);
            }
            out.writeBoolean(completed);
        } catch (IOException ex) {
        }
    }

    /**
     * 加载玩家数据
     *
     * @param in 读入数据流
     */
    public final void load(DataInputStream in) throws IOException {
        try {
            stageIndex = in.readInt();
            score = in.readInt();
            lives = in.readInt();
            timeLeft = in.readInt();
            coins = in.readInt();
            power = in.readInt();
            speed = in.readInt();
            level = in.readInt();

            sprites = new Vector();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                Pill item = new Pill();
                readItem(item, in);
                sprites.addElement(item);
            }
            for (int i = 0; i < 5; i++) {
                slotGroups[i] = new Vector();
                size = in.readInt();
                for (int j = 0; j < size; j++) {
                    readItems(slotGroups[i], in);
                }
            }
            for (int i = 0; i < 5; i++) {
                itemGroups[i] = new Vector();
                size = in.readInt();
                for (int j = 0; j < size; j++) {
                    readItems(itemGroups[i], in);
                }
            }

            archiveName = in.readUTF();
            note = in.readUTF();
            title = in.readUTF();
            completed = in.readBoolean();
        } catch (IOException ex) {
            throw ex; // 读到一半出错：交给调用者，不留半读的存档
        }
    }


    /**
     * 读取卡牌中的物品
     *
     * @param item 物品
     * @param din  读入流
     */
    private static void readItem(Pill item, DataInputStream din) throws IOException {
        try {
            item.setId(din.readInt());
            item.setIcon(din.readInt());
            item.setName(din.readUTF());
            item.setDescription(din.readUTF());
            item.setCount(din.readInt());
            item.setPrice(din.readInt());
            item.setRestoreAmount(din.readInt());
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex; // 读坏的物品不加进存档，交给 load
        }
    }

    /**
     * 写卡牌中物品进数据流
     *
     * @param item 被写入的物品
     * @param dout 写入流
     */
    private static void writeItem(Pill item, DataOutputStream dout) {
        try {
            dout.writeInt(item.getId());
            dout.writeInt(item.getIcon());
            dout.writeUTF(item.getName());
            dout.writeUTF(item.getDescription());
            dout.writeInt(item.getCount());
            dout.writeInt(item.getPrice());
            dout.writeInt(item.getRestoreAmount());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 读取卡牌数据
     *
     * @param cards 库存对象
     * @param din   读入流
     */
    private void readItems(Vector cards, DataInputStream din) throws IOException {
        Equipment equipment = new Equipment();
        try {
            equipment.setCategory(din.readInt());
            equipment.setName(din.readUTF());
            equipment.setCount(din.readInt());
            equipment.setDescription(din.readUTF());
            equipment.setPrice(din.readInt());
            equipment.setPower(din.readInt());
            equipment.setBonus(din.readInt());
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex; // 读坏的装备不加进存档，交给 load
        }
        cards.addElement(equipment);
    }

    /**
     * 写入卡牌数据
     *
     * @param cards 库存的牌
     * @param douts 写入流
     */
    private void writeItems(Vector cards, DataOutputStream douts) {
        for (int j = 0; j < cards.size(); j++) {
            Equipment equipment = (Equipment) cards.elementAt(j);
            try {
                douts.writeInt(equipment.getCategory());
                douts.writeUTF(equipment.getName());
                douts.writeInt(equipment.getCount());
                douts.writeUTF(equipment.getDescription());
                douts.writeInt(equipment.getPrice());
                douts.writeInt(equipment.getPower());
                douts.writeInt(equipment.getBonus());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
