/*
 * Wraps one RMS record store by name. The constructor creates the store if it is absent and closes
 * it again. writeInt and writeUTF append to an in-memory buffer and swallow IOException, and
 * readRecord opens the store, returns record 1 and closes it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class SaveStore
{
    /**
     * Holds the store most recently opened; readRecord reopens it before use.
     */
    public RecordStore recordStore = null;
    public String storeName;
    public DataOutputStream dataOut;
    public ByteArrayOutputStream buffer;

    public SaveStore(String name) {
        storeName = name;

        try {
            this.recordStore = RecordStore.openRecordStore(storeName, true);
            this.recordStore.closeRecordStore(); // 读写时各自再打开
        } catch (Exception e) {
        }

        this.buffer = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.buffer);
    }

    public final void writeInt(int value) {
        try {
            this.dataOut.writeInt(value);
        } catch (IOException e) {
        }

    }

    public final void writeUTF(String value) {
        try {
            this.dataOut.writeUTF(value);
        } catch (IOException e) {
        }

    }

    public final byte[] readRecord() {
        byte[] data = null;

        try {
            this.recordStore = RecordStore.openRecordStore(storeName, true);
            data = this.recordStore.getRecord(1);
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            try {
                this.recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }

        // null when the store cannot be opened or has no record 1.
        return data;
    }
}
