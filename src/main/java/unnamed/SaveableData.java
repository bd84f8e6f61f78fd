/*
 * Base for data that writes itself to an output stream and reads itself back from an input stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 可写入和读取数据流的数据 */
public abstract class SaveableData {
    public abstract void save(DataOutputStream oStream) throws IOException;

    public abstract void load(DataInputStream iStream) throws IOException;
}
