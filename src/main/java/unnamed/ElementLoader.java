/*
 * Reads a scene's element list from a binary stream: a count byte, then for each element a type
 * byte that picks the element class, followed by that element's own data read by its load method.
 * Elements are stored in stream order, and the scene and its map are kept in context and owner.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ElementLoader {
    public ObjectSpec[] elements;
    GameMap owner;
    Scene context;

    public ElementLoader() {
    }

    public final void readElements(final DataInputStream dataInputStream, final Scene scene) throws IOException {
        this.owner = (this.context = scene).map;
        int index = 0;
        // readByte is signed, so counts run from -128 to 127, and a negative count fails when the
        // array is created.
        final int count = dataInputStream.readByte();
        this.elements = new ObjectSpec[count];
        while (index < count) {
            ObjectSpec element = null;
            final byte type;
            // type 1 is a path mover, anything else a slot binding
            if ((type = dataInputStream.readByte()) == 1) {
                element = new PathMover();
            }
            else {
                element = new SlotBinding();
            }
            element.load(dataInputStream, scene);
            this.elements[index] = element;
            ++index;
        }
    }
}
