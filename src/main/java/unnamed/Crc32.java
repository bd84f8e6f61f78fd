/*
 * Computes a standard CRC-32 checksum over a byte array, building its 256-entry lookup table on
 * the first call.
 */
package unnamed;

/**
 * CRC32校驗
 * 
 */
final class Crc32 {

	/**
	 * crc表
	 */
	private static int[] crcTable;

	/**
	 * 回傳crc碼（從資料開頭計算）
	 * 
	 * @param b
	 *            資料
	 * @param len
	 *            資料長度
	 */
	static int crc32(byte[] b, int off, int len) {
		// Register starts all ones.
		int crc = 0 ^ 0xffffffff;
		if (crcTable == null) {
			crcTable = new int[CRC_TABLE_SIZE];
			for (int n = 0; n < CRC_TABLE_SIZE; ++n) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					// Reflected polynomial 0xedb88320: shift right, xor when the low bit was set.
					c = (c & 1) == 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
				}
				crcTable[n] = c;
			}
		}

		for (int i = 0; i < len; ++i) {
			crc = crcTable[(crc ^ b[i]) & 0xFF] ^ (crc >>> 8);
		}

		return ~crc;
	}

	// ====================================================
	private static final int CRC_TABLE_SIZE = 256;
}
