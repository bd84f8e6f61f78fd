/*
 * An object spec bound to another object of the scene by a one-byte index read after the base
 * fields. readByte is signed, so a byte above 127 reads as negative. positionAt hands over to that
 * object.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SlotBinding extends ObjectSpec {

    private int index;        // 绑定对象在场景对象数组中的索引值
    private PathSprite bank;  // 绑定槽的精灵对象，方便获取槽的位置等信息。

    /**
     * 绑定槽的位置
     */
    public final Point positionAt(int frame) {
        return bank.positionAt(frame);
    }

    @Override
    public final void load(DataInputStream in, Scene aScene) throws IOException {
        super.load(in, aScene);
        index = in.readByte();
        bank = aScene.objects[index];
    }
}
