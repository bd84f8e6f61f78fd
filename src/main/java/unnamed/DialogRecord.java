package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DialogRecord extends DataRecord {
    private int y;
    private String text;
    private int x;

    public final void read(DataInputStream input) throws IOException {
        super.read(input);
        this.x = input.readByte();
        this.y = input.readByte();
        this.text = input.readUTF();
    }

    public final void execute() {
        GameHelper.showDialog(null, this.x, this.y, new StringBuffer().append("D").append(this.text).toString());
    }
}
