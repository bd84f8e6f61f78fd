package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

public class SaveDataTest {
    /** 存档数据经 SaveStore 写进手机的 RMS，再读回来 */
    @Test
    public void savedGameComesBackFromTheRecordStore() throws Exception {
        Phone.start(null);
        SaveData data = new SaveData();
        data.stageIndex = 3;
        data.coins = 120;
        data.sprites = new Vector();
        Pill pill = new Pill();
        pill.setName("小还丹");
        pill.setDescription("");
        pill.setCount(2);
        data.sprites.addElement(pill);
        for (int i = 0; i < 5; i++) {
            data.slotGroups[i] = new Vector();
            data.itemGroups[i] = new Vector();
        }
        Equipment sword = new Equipment();
        sword.setName("木剑");
        sword.setDescription("");
        sword.setPower(5);
        data.slotGroups[1].addElement(sword);
        data.title = "花果山";
        SaveStore store = new SaveStore("RMS_STR");
        data.save(store.dataOut);
        byte[] bytes = store.buffer.toByteArray();
        store.recordStore.addRecord(bytes, 0, bytes.length);
        store.recordStore.closeRecordStore();

        SaveData back = new SaveData();
        back.load(new DataInputStream(new ByteArrayInputStream(new SaveStore("RMS_STR").readRecord())));
        assertEquals(3, back.stageIndex);
        assertEquals(120, back.coins);
        assertEquals("小还丹", ((Pill) back.sprites.elementAt(0)).getName());
        assertEquals(2, ((Pill) back.sprites.elementAt(0)).getCount());
        assertEquals(5, ((Equipment) back.slotGroups[1].elementAt(0)).getPower());
        assertEquals("花果山", back.title);
    }
}
