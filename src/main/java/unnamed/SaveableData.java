package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/* 可写入和读取数据流的数据 */
public abstract class SaveableData {
    public abstract void save(DataOutputStream oStream);

    public abstract void load(DataInputStream iStream);
}
