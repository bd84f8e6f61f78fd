/*
 * Dialog record: after the base value it reads a speaker byte, an action byte and a UTF string, in
 * that order, and execute shows the text with a leading 'D'.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DialogRecord extends DataRecord {
    private int action;
    private String text;
    private int speaker;

    public final void read(DataInputStream input) throws IOException {
        super.read(input);
        this.speaker = input.readByte();
        this.action = input.readByte();
        this.text = input.readUTF();
    }

    public final void execute() {
        GameHelper.showDialog(null, this.speaker, this.action, new StringBuffer().append("D").append(this.text).toString());
    }
}
