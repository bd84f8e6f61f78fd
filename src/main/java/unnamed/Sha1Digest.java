/*
 * Computes the SHA-1 digest of a byte array. digest pads the input to whole 64-byte blocks and
 * expands each block into messageSchedule. It runs 80 rounds over a copy of hashState, adds the
 * result back, and finally writes the five state words out as 20 big-endian bytes. The arrays
 * belong to the instance and are reused by every call; hashState is reloaded from initialHash
 * first, so successive calls are independent but one instance cannot serve two calls at once.
 */
package unnamed;

public final class Sha1Digest {
    private final int[] initialHash = {1732584193, -271733879, -1732584194, 271733878, -1009589776};
    private int[] hashState = new int[5];
    private int[] messageSchedule = new int[80];

    /**
     * Circular left shift, used with 1, 5 and 30; for example, rotateLeft(-2147483648, 1) is 1.
     */
    private static int rotateLeft(int value, int bits) {
        return value << bits | value >>> 32 - bits;
    }

    /**
     * A null input throws NullPointerException at input.length.
     */
    public final byte[] digest(byte[] input) {
        System.arraycopy(this.initialHash, 0, this.hashState, 0, this.initialHash.length);
        int length = input.length;
        int remainder = length % 64;
        int zeroCount;
        int paddedLength;
        // Padding adds a marker byte, zeros and the 8-byte bit length so the total is a multiple
        // of 64. Example: 3 bytes give remainder 3, 52 zeros and 64 bytes in all. 60 bytes give 59
        // zeros and 128 bytes, since 60 + 1 + 59 + 8 = 128. Empty input gives one block.
        if (remainder < 56) {
            zeroCount = 55 - remainder;
            paddedLength = length - remainder + 64;
        } else if (remainder == 56) {
            // At remainder 56 only 8 bytes remain in the block, too few for the marker byte and
            // the length, so a whole extra block follows: 1 + 63 + 8 = 72 bytes are added.
            zeroCount = 63;
            paddedLength = length + 8 + 64;
        } else {
            zeroCount = 63 - remainder + 56;
            paddedLength = length + 64 - remainder + 64;
        }

        byte[] padded = new byte[paddedLength];
        System.arraycopy(input, 0, padded, 0, length);
        int pos = length + 1;
        padded[length] = -128;

        // The new array is already zero, so this loop only moves pos to where the length goes.
        for (int index = 0; index < zeroCount; ++index) {
            padded[pos++] = 0;
        }

        // message length in bits, big-endian
        long bitLength = (long) length << 3;
        // The length is shifted as a long so that inputs of 256 MiB or more do not overflow; for
        // example, 3 bytes give 24. The bytes are stored most significant first.
        byte byte0 = (byte) (bitLength & 255L);
        byte byte1 = (byte) (bitLength >> 8 & 255L);
        byte byte2 = (byte) (bitLength >> 16 & 255L);
        byte byte3 = (byte) (bitLength >> 24 & 255L);
        byte byte4 = (byte) (bitLength >> 32 & 255L);
        byte byte5 = (byte) (bitLength >> 40 & 255L);
        byte byte6 = (byte) (bitLength >> 48 & 255L);
        padded[pos++] = (byte) (bitLength >> 56);
        padded[pos++] = byte6;
        padded[pos++] = byte5;
        padded[pos++] = byte4;
        padded[pos++] = byte3;
        padded[pos++] = byte2;
        padded[pos++] = byte1;
        padded[pos] = byte0;

        int blockCount = padded.length / 64;
        for (int block = 0; block < blockCount; ++block) {
            int t;
            int blockOffset;
            int wordOffset;
            for (t = 0; t < 16; ++t) {
                blockOffset = block << 6;
                wordOffset = t << 2;
                // Each word is read big-endian, and the & 255 masks stop a negative byte from
                // sign-extending over the higher bits.
                this.messageSchedule[t] = (padded[blockOffset + wordOffset] & 255) << 24 | (padded[blockOffset + wordOffset + 1] & 255) << 16 | (padded[blockOffset + wordOffset + 2] & 255) << 8 | padded[blockOffset + wordOffset + 3] & 255;
            }

            for (t = 16; t <= 79; ++t) {
                this.messageSchedule[t] = rotateLeft(this.messageSchedule[t - 3] ^ this.messageSchedule[t - 8] ^ this.messageSchedule[t - 14] ^ this.messageSchedule[t - 16], 1);
            }

            int[] work = new int[5];

            for (t = 0; t < work.length; ++t) {
                work[t] = this.hashState[t];
            }

            int rotated;
            int b;
            int c;
            int d;
            int e;
            int w;
            int k;
            // The four groups of 20 rounds differ only in mixing function and constant: choice for
            // 0 to 19, parity for 20 to 39 and 60 to 79, and majority for 40 to 59. The int
            // additions wrap modulo 2^32 as the algorithm requires.
            for (t = 0; t <= 19; ++t) {
                rotated = rotateLeft(work[0], 5);
                b = work[1];
                c = work[2];
                d = work[3];
                e = work[4];
                w = this.messageSchedule[t];
                k = 1518500249;
                work[4] = d;
                work[3] = c;
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = rotated + (b & c | ~b & d) + e + w + k;
            }

            for (t = 20; t <= 39; ++t) {
                rotated = rotateLeft(work[0], 5);
                b = work[1];
                c = work[2];
                d = work[3];
                e = work[4];
                w = this.messageSchedule[t];
                k = 1859775393;
                work[4] = d;
                work[3] = c;
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = rotated + (b ^ c ^ d) + e + w + k;
            }

            for (t = 40; t <= 59; ++t) {
                rotated = rotateLeft(work[0], 5);
                b = work[1];
                c = work[2];
                d = work[3];
                e = work[4];
                w = this.messageSchedule[t];
                k = -1894007588;
                work[4] = d;
                work[3] = c;
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = rotated + (b & c | b & d | c & d) + e + w + k;
            }

            for (t = 60; t <= 79; ++t) {
                rotated = rotateLeft(work[0], 5);
                b = work[1];
                c = work[2];
                d = work[3];
                e = work[4];
                w = this.messageSchedule[t];
                k = -899497514;
                work[4] = d;
                work[3] = c;
                work[2] = rotateLeft(work[1], 30);
                work[1] = work[0];
                work[0] = rotated + (b ^ c ^ d) + e + w + k;
            }

            for (t = 0; t < work.length; ++t) {
                this.hashState[t] += work[t];
            }

            // Leaves no message words in the instance after the call; every entry is rewritten
            // before use in the next block anyway.
            for (t = 0; t < this.messageSchedule.length; ++t) {
                this.messageSchedule[t] = 0;
            }
        }

        byte[] result = new byte[20];

        for (int index = 0; index < this.hashState.length; ++index) {
            int offset = index << 2;
            int word = this.hashState[index];
            // The byte cast keeps only the low 8 bits, so >> and >>> give the same byte here.
            result[offset] = (byte) (word >> 24);
            result[offset + 1] = (byte) (word >>> 16);
            result[offset + 2] = (byte) (word >>> 8);
            result[offset + 3] = (byte) word;
        }

        return result;
    }
}
