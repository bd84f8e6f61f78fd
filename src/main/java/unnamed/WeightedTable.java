/*
 * Holds composite sprites paired with integer weights, both read from a stream, and picks one by
 * cumulative weight.
 */
package unnamed;

import java.io.DataInputStream;

/* 按权重的复合精灵 */
public final class WeightedTable {
    public CompositeSprite[] entries;
    public short[] weights;

    /**
     * The layout is one skipped byte, a short count, then count pairs of frame id and weight. Each
     * frame id indexes spriteBank.frames. Any exception is swallowed, so the arrays may stay
     * partly filled.
     */
    public final void readEntries(int index, DataInputStream dataStream, SpriteBank spriteBank) {
        try {
            // 跳过首字节
            dataStream.readByte();
            short count = dataStream.readShort();
            entries = new CompositeSprite[count];
            weights = new short[count];

            for (int i = 0; i < count; i++) {
                short frameId = dataStream.readShort();
                entries[i] = spriteBank.frames[frameId];
                weights[i] = dataStream.readShort();
            }
        } catch (Exception e) {}
    }

    /**
     * Scales the input by 100 and wraps it into the total weight when it reaches the total; a
     * total of zero makes the modulo divide by zero. The entry returned is the first one whose
     * running total exceeds the target. For example, weights {40, 90} with input 1 give a target
     * of 100, and 40 does not exceed it while 130 does, so the second entry is returned.
     */
    public final CompositeSprite pickWeighted(int weight) {
        int sum = 0;
        int threshold = 0;
        int target = weight * 100;

        for (int i = 0; i < entries.length; i++) {
            sum += weights[i];
        }

        if (target >= sum) {
            target %= sum;
        }

        for (int i = 0; i < entries.length; i++) {
            threshold += weights[i];
            if (threshold > target) {
                return entries[i];
            }
        }

        return null;
    }
}
