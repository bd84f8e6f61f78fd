/*
 * Serialises a player's progress in a fixed order: eight ints; a pill count and the pills; five
 * equipped groups, then five bag groups, each with its own count; three UTF strings; and a
 * boolean. load reads the same order and rebuilds the vectors, so any change to one method must be
 * made in the other and in the matching read and write helpers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 游戏记录数据
 */
public final class SaveData extends SaveableData {

	public int heroLevel;                   // 主角等级
    public int heroHp;                      // 生命值
    public int heroMp;                      // 魔法值
    public int heroExp;                     // 经验值
    public int money;                       // 金钱
    public int dogSkillGrade;               // 技能等级: 哮天犬
    public int iceSkillGrade;               // 技能等级: 霹雳寒冰
    public int thunderSkillGrade;           // 技能等级: 雷霆万钧

    public Vector pillBag;                  // 存档中的 Pill 对象
    /**
     * Exactly five groups each. save calls size() on pillBag and on all ten group vectors, so they
     * must be set before saving; load creates fresh ones.
     */
    public Vector[] equipped = new Vector[5]; // 装备格子，用于存储不同的装备，每个子 Vector 表示一组格子。
    public Vector[] equipmentBag = new Vector[5]; // 背包里没穿上的装备，每个子 Vector 表示一类。

    public String saveTitle;                // 存档名称，用于标识不同的游戏存档。
    public String saveTime;                 // 存档时间
    public String mapName; 					// 当前地图文件名
    public boolean minimapEnabled = false; 	// 小地图是否开启

    /**
     * 存档
     *
     * @param out 保存数据流
     */
    public final void save(DataOutputStream out) {
        try {
            out.writeInt(heroLevel);
            out.writeInt(heroHp);
            out.writeInt(heroMp);
            out.writeInt(heroExp);
            out.writeInt(money);
            out.writeInt(dogSkillGrade);
            out.writeInt(iceSkillGrade);
            out.writeInt(thunderSkillGrade);

            // The count tells load how many pills follow. Two pills write 2, then two records of
            // two ints, two UTF strings and three ints each.
            out.writeInt(pillBag.size());
            for (int i = 0; i < pillBag.size(); i++) {
                Pill item = (Pill) pillBag.elementAt(i);
                writePill(item, out);
            }

            for (int i = 0; i < 5; i++) {
                // Each group writes its own count and then its entries, so an empty group writes
                // just 0.
                out.writeInt(equipped[i].size());
                writeEquipment(equipped[i], out);
            }
            for (int i = 0; i < 5; i++) {
                out.writeInt(equipmentBag[i].size());
                writeEquipment(equipmentBag[i], out);
            }

            // A null title is written as a default text, so a loaded save always has a title. A
            // null time or map is written as "" and comes back as "", not null.
            if (saveTitle == null) {
                out.writeUTF("无存档");
            } else out.writeUTF(saveTitle);

            if (saveTime == null) {
                out.writeUTF("");
            } else out.writeUTF(saveTime);

            if (mapName == null) {
                out.writeUTF("");
            } else {
                out.writeUTF(mapName);
            }
            out.writeBoolean(minimapEnabled);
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
            heroLevel = in.readInt();
            heroHp = in.readInt();
            heroMp = in.readInt();
            heroExp = in.readInt();
            money = in.readInt();
            dogSkillGrade = in.readInt();
            iceSkillGrade = in.readInt();
            thunderSkillGrade = in.readInt();

            // Fresh vectors replace pillBag and every group, so whatever was held before is
            // dropped.
            pillBag = new Vector();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                Pill item = new Pill();
                readPill(item, in);
                pillBag.addElement(item);
            }
            for (int i = 0; i < 5; i++) {
                equipped[i] = new Vector();
                size = in.readInt();
                for (int j = 0; j < size; j++) {
                    readEquipment(equipped[i], in);
                }
            }
            for (int i = 0; i < 5; i++) {
                equipmentBag[i] = new Vector();
                size = in.readInt();
                for (int j = 0; j < size; j++) {
                    readEquipment(equipmentBag[i], in);
                }
            }

            saveTitle = in.readUTF();
            saveTime = in.readUTF();
            mapName = in.readUTF();
            minimapEnabled = in.readBoolean();
        } catch (IOException ex) {
            // In findRecord an EOFException is caught inside the search loop, while any other
            // IOException ends the search with null.
            throw ex; // 读到一半出错：交给调用者，不留半读的存档
        }
    }


    /**
     * 读取一个物品
     *
     * @param item 物品
     * @param din  读入流
     */
    private static void readPill(Pill item, DataInputStream din) throws IOException {
        try {
            // The field order id, icon, name, description, count, price and restore amount must
            // match writePill.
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
     * 写一个物品进数据流
     *
     * @param item 被写入的物品
     * @param dout 写入流
     */
    private static void writePill(Pill item, DataOutputStream dout) {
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
     * 读取一件装备，加进装备组
     *
     * @param group 装备组
     * @param din   读入流
     */
    private void readEquipment(Vector group, DataInputStream din) throws IOException {
        // The new equipment is added to the group only after all seven fields are read, in the
        // same order writeEquipment uses.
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
        group.addElement(equipment);
    }

    /**
     * 写入一组装备
     *
     * @param group 装备组
     * @param douts 写入流
     */
    private void writeEquipment(Vector group, DataOutputStream douts) {
        // Writes only the entries; the caller writes the group's count before calling.
        for (int j = 0; j < group.size(); j++) {
            Equipment equipment = (Equipment) group.elementAt(j);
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
