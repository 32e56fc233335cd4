package com.calnovo.samsung.android.crypto;

/**
 * Symmetric cipher implementation using the Arcfour algorithm.
 */
public final class RC4 {
	
	// private data
	private int i;
	private int j;
	private byte[] state;
	
	/**
	 * Constructor for the class. Allocates the state table; the key
	 * has to be set with {@link #setKey(byte[])} before use.
	 */
	public RC4() {
		state = new byte[256];
	}

	/**
	 * Processes a section of the <code>clear</code> byte array into the 
	 * <code>cipher</code> byte array starting with the <code>offset</code>
	 * parameter in the first and applying <code>len</code> bytes.
	 *
	 * @param clear the input array of bytes
	 * @param clearOffset the position in the <code>clear</code> array in which to start processing
	 * @param cipher the output array of bytes
	 * @param cipherOffset the position in the <code>cipher</code> array in which to start processing
	 * @param length the number of bytes to process in the input <code>clear</code> array
	 */
	public synchronized void process(
			byte[] clear, 
			int clearOffset,
			byte[] cipher, 
			int cipherOffset,
			int length) {

		int k, ui, uj, ti;
		int endOffset = clearOffset + length;
		
		while (clearOffset < endOffset) {
			k = clear[clearOffset];
			ui = (i + 1) & 0xff;
			uj = (j + state[ui]) & 0xff;
			ti = state[ui];
			state[ui] = state[uj];
			state[uj] = (byte) ti;
			j = uj;
			i = ui;
			ui = (state[ui] + state[uj]) & 0xff;
			cipher[cipherOffset] = (byte) ((k ^ state[ui]) & 0xff);
			
			clearOffset++;
			cipherOffset++;
		}
	}

	/**
	 * Processes <code>count</code> bytes of the <code>clear</code> byte array,
	 * always starting at its first byte, into the <code>cipher</code> byte array.
	 * The <code>offset</code> parameter is ignored.
	 *
	 * @param clear the input array of bytes
	 * @param offset ignored
	 * @param cipher the output array of bytes
	 * @param cipherOffset the position in the <code>cipher</code> array in which to start writing
	 * @param count the number of bytes to process
	 */
	public void processFromStart(byte[] clear, int offset, byte[] cipher, int cipherOffset, int count) {
		process(clear, 0, cipher, cipherOffset, count);
	}
	
	/**
	 * Sets up the internal table for the current RC4 encryption schema.
	 * 
	 * @param key the key bytes
	 */
	public void setKey(byte[] key) {
		int k = 0;
		int uj = 0;
		int ti;
		
		for (int n = 0; n < 256; n++)
			state[n] = (byte) n;
		
		for (int n = 0; n < 256; n++) {
			uj = (uj + key[k] + state[n]) & 0xFF;
			ti = state[n];
			state[n] = state[uj];
			state[uj] = (byte) ti;

			k++;
			if (k >= key.length)
				k = 0;
		}
	}
}
