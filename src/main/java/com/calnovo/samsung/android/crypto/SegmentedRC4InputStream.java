package com.calnovo.samsung.android.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A RC4-oriented {@link InputStream} subclass that performs
 * decryption internally.
 */
public final class SegmentedRC4InputStream extends FilterInputStream {
	private static int PREFIX_SIZE		= 5;
	private static int MAX_CHUNK		= 2048;
	private static int TRAILER_SIZE		= 8;
	private static int THRESHOLD		= 1024;	// remaining length up to which the rest is read in one go
	private static int BLOCK_SIZE		= 60;
	private static int BUFFER_SIZE		= 2048;
	private static int SKIP_BYTES		= 1024;
	
	private byte[] buffer = new byte[BUFFER_SIZE];
	private byte[] chunk;
	private boolean eof = false;
	
	private int position		= 0;
	private int limit			= 0;
	private boolean headerRead 	= false;
	private boolean firstChunkDone = false;
	private boolean lastChunk 	= false;
	private boolean finished	= false;
	
	private InputStream source;
	private RC4 cipher;
	private int totalLength		= -1;
	private int bytesRead		= 0;
	private int chunkSize		= 0;
	private int bytesProcessed	= 0;
	
	/**
	 * Constructs the stream from an existing stream and RC4 key.
	 *
	 * @param source the source {@link InputStream}
	 * @param encryptionKey hex-encoded RC4 key
	 * @param totalLength total length of the source data
	 * @see com.calnovo.samsung.android.crypto.RC4
	 */
	public SegmentedRC4InputStream(
			InputStream source, 
			String   encryptionKey,
			int		 totalLength) {
		
		super(source);
		
		this.source = source;
		this.totalLength = totalLength;
		this.cipher = new RC4();
		this.cipher.setKey(StringCrypto.fromHex(encryptionKey));
	}
	
	private int fillChunk() throws IOException {
		if (eof)
			return -1;
		
		int count = 0;
		
		// the prefix is read and discarded
		if (!headerRead) {
			source.read(buffer, 0, PREFIX_SIZE);
			bytesRead += PREFIX_SIZE;
			bytesProcessed += PREFIX_SIZE;
			headerRead = true;
		}
		
		lastChunk = (totalLength - bytesRead) > THRESHOLD;
		
		if (!firstChunkDone) {
			// first chunk is decrypted whole, its leading bytes dropped
			byte[] processedBuffer	= null;
			int skip				= SKIP_BYTES;
			
			chunkSize = Math.min(totalLength - bytesRead, MAX_CHUNK);
			count = source.read(buffer, 0, chunkSize);
			
			processedBuffer	= count > 0? new byte[count] : null;
			
			cipher.processFromStart(buffer, 0, processedBuffer, 0, count);
			
			chunk = count > 0? new byte[count - skip] : null;
			System.arraycopy(processedBuffer, skip, chunk, 0, chunk.length);

			bytesRead += MAX_CHUNK;
			firstChunkDone = true;
		} else {
			if (lastChunk) {
				// plain block followed by an encrypted trailer
				chunk = new byte[BLOCK_SIZE + TRAILER_SIZE];
				
				count = source.read(chunk, 0, BLOCK_SIZE);
				bytesRead += BLOCK_SIZE;
				
				count = source.read(buffer, 0, TRAILER_SIZE);
				cipher.processFromStart(buffer, 0, chunk, BLOCK_SIZE, count);
				
				bytesRead += TRAILER_SIZE;
				count = BLOCK_SIZE + TRAILER_SIZE;
			} else if (!finished) {
				count = source.read(buffer, 0, totalLength - bytesRead);
				
				if (count > 0) {
					chunk = count > 0? new byte[count] : null;
					cipher.processFromStart(buffer, 0, chunk, 0, count);
				}
			}
		}
		
		if (count == -1) {
			eof = true;
			chunk = null;
			if (chunk == null)
				return -1;
		}
		
		position = 0;
		
		if (chunk == null)
			limit	= 0;
		else
			limit	= chunk.length;
			
		return limit;
	}
	
	/**
	 * @see java.io.InputStream#read()
	 */
	public final int read() throws IOException {
		int available = 0;
		if (position >= limit) {
			while ((available = fillChunk()) == 0);
			
			if (available == -1)
				return -1;
		}
			
		return chunk[position++] & 0xFF;
	}
	
	/**
	 * @see java.io.InputStream#read(byte[])
	 */
	public final int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public final int read(byte[] buffer, int offset, int count) throws IOException {
		int available = 0;
		
		if (position >= limit) {
			while ((available = fillChunk()) == 0);
			
			if (available == -1)
				return -1;
		}
		
		int outCount;
			
		if (count <= 0)
			outCount = 0;
		else {
			outCount = limit - position;
			
			if (count < outCount)
				outCount = count;

			if (buffer != null)
				System.arraycopy(chunk, position, buffer, offset, outCount);

			position += outCount;
		}
		return outCount;
	}
	
	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public final long skip(long n) {
		long actualSkip;
		
		int remaining = limit - position;
		
		if (n > remaining)
			actualSkip = remaining;
		else 
			actualSkip = n;
		
		if (n < 0)
			actualSkip = 0;
		else
			position += actualSkip;
		
		return actualSkip;
	}
	
	/**
	 * @see java.io.InputStream#available()
	 */
	public final int available() {
		return limit - position;
	}
	
	/**
	 * @see java.io.InputStream#close()
	 */
	public final void close() throws IOException {
		source.close();
		position = 0;
		limit	 = 0;
	}
	
	/**
	 * @see java.io.InputStream#markSupported()
	 */
	public final boolean markSupported() {
		return false;
	}
}
