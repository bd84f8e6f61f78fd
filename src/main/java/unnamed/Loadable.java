/*
 * Contract for objects that are given a SaveStore and filled from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/* 可从数据流读取的对象 */
public interface Loadable {
    void attach(SaveStore unpacker);

    void readFrom(DataInputStream unpackContext) throws IOException;
}
