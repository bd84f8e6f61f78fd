/*
 * Base for records loaded from a stream: read stores a signed 16-bit value, and subclasses add
 * fields and an execute action.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class DataRecord {
    public int value;

    public void read(DataInputStream in) throws IOException {
        this.value = in.readShort();
    }

    public abstract void execute();
}
