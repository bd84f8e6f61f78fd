/*
 * Saves and loads SaveableData in five fixed slots of an RMS record store. The constructor opens
 * the store, creating it if needed. saveRecord serialises a record through its save method and
 * overwrites the chosen slot. loadRecord enumerates the record ids and reads the matching record
 * into the single template object given at construction, then returns that object.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 游戏数据记录器
 */
public final class RecordSaver {

    // 声明记录存储对象
    RecordStore store = null;
    // 声明存储数据模板
    private SaveableData template;

    /**
     * 打开记录存储
     *
     * @param rmsName  存储名称
     * @param template 模板
     */
    public RecordSaver(String rmsName, SaveableData template) {
        // A null name or template leaves store null and no template set.
        if (rmsName == null) {
            System.out.println("rmsName is null");
            return;
        }
        if (template == null) {
            System.out.println("record is null");
            return;
        }
        try {
            this.template = template;
            // 打开名为 rmsName 的记录存储，不存在时创建
            store = RecordStore.openRecordStore(rmsName, true);
        } catch (RecordStoreFullException e1) {
            e1.printStackTrace();
        } catch (RecordStoreNotFoundException e2) {
            e2.printStackTrace();
        } catch (RecordStoreException e3) {
            e3.printStackTrace();
        }

    }

    /**
     * 游戏记录器
     *
     * @param record   存档
     * @param recordId 存档ID
     */
    public final void saveRecord(SaveableData record, int recordId) {
        // Slots are numbered 1 to 5 to match the placeholder records created below.
        if (recordId < 1 || recordId > 5 || record == null) {
            System.out.println("参数设置失败");
            return;
        }
        ByteArrayOutputStream outByte = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(outByte);
        try {
            record.save(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = outByte.toByteArray();
        try {
            int numRecord = store.getNumRecords();
            // A new store numbers its records from 1, so the five adds create ids 1 to 5, and
            // setRecord can then overwrite any slot no matter which one is saved first.
            if (numRecord == 0) {
                byte[] placeholder = {0};
                for (int j = 0; j < 5; j++) {
                    store.addRecord(placeholder, 0, placeholder.length);
                }
            }
            // setRecord replaces the whole byte content of the slot's record.
            store.setRecord(recordId, bytes, 0, bytes.length);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e1) {
            e1.printStackTrace();
        } catch (RecordStoreException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 读取游戏记录
     *
     * @param recordId 存档ID
     * @return 存档
     */
    public final SaveableData loadRecord(int recordId) {
        if (recordId < 1 || recordId > 5) {
            System.out.println("参数不合格");
            return null;
        }
        RecordEnumeration recordEnume;
        try {
            // With no filter and no comparator, every record is enumerated in no set order, so
            // findRecord compares ids itself.
            recordEnume = store.enumerateRecords(null, null, true);
            return findRecord(recordEnume, recordId);
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 寻址存档数据
     *
     * @param recordEnume 记录枚举
     * @param recordId    存档ID
     * @return SaveableData
     */
    private SaveableData findRecord(RecordEnumeration recordEnume, int recordId) {
        try {
            while (recordEnume.hasNextElement()) {
                int tempId = recordEnume.nextRecordId();
                // A slot that was never saved still holds its one-byte placeholder, so readInt
                // hits an EOFException. It is caught below, the loop moves on, and null is
                // returned in the end.
                if (tempId == recordId) {
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(tempId));
                    DataInputStream in = new DataInputStream(byteIn);
                    try {
                        template.load(in);
                        // The same template is filled in place and returned each time, so a later
                        // load overwrites what an earlier one returned.
                        return template;
                    } catch (EOFException e) {
                        System.out.println(e);
                        e.printStackTrace();
                    }
                }
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            System.out.println(e2);
            e2.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns inside the try, so the enumeration is
            // always destroyed.
            recordEnume.destroy();
        }
        return null;
    }
}
