package com.calnovo.samsung.android.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A RC4-oriented {@link InputStream} subclass that performs
 * decryption internally.
 */
public final class RC4InputStream extends FilterInputStream {
	private InputStream source;
	private RC4 cipher;
	private byte[] readBuffer = new byte[512];
	private byte[] decrypted;
	private boolean eof = false;
	private int position = 0;
	private int length = 0;
	
	/**
	 * Constructs the stream from an existing stream and RC4 cipher.
	 *
	 * @param source the source {@link InputStream}
	 * @param cipher the RC4 initialized instance
	 * @see com.calnovo.samsung.android.crypto.RC4
	 */
	public RC4InputStream(InputStream source, RC4 cipher) {
		super(source);
		this.source = source;
		this.cipher = cipher;
	}
	
	private int fillBuffer() throws IOException {
		if (eof)
			return -1;
		
		int count = 0;
		if ((count = source.read(readBuffer)) == -1) {
			eof = true;
			decrypted = null;
			if (decrypted == null)
				return -1;
		}
		
		try {
			decrypted = count > 0? new byte[count] : null;
			if (decrypted != null) 
				cipher.processFromStart(readBuffer, 0, decrypted, 0, count);
		} catch (IllegalStateException ex) {
			decrypted = null;
		}
		
		position = 0;
		
		if (decrypted == null)
			length	= 0;
		else
			length	= decrypted.length;
			
		return length;
	}
	
	/**
	 * @see java.io.InputStream#read()
	 */
	public final int read() throws IOException {
		int available = 0;
		if (position >= length) {
			while ((available = fillBuffer()) == 0);
			
			if (available == -1)
				return -1;
		}
			
		return decrypted[position++] & 0xFF;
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
		
		if (position >= length) {
			while ((available = fillBuffer()) == 0);
			
			if (available == -1)
				return -1;
		}
		
		int outCount;
			
		if (count <= 0)
			outCount = 0;
		else {
			outCount = length - position;
			
			if (count < outCount)
				outCount = count;

			if (buffer != null)
				System.arraycopy(decrypted, position, buffer, offset, outCount);

			position += outCount;
		}
		return outCount;
	}
	
	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public final long skip(long n) {
		long actualSkip;
		
		int remaining = length - position;
		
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
		return length - position;
	}
	
	/**
	 * @see java.io.InputStream#close()
	 */
	public final void close() throws IOException {
		source.close();
		position = 0;
		length	 = 0;
	}
	
	/**
	 * @see java.io.InputStream#markSupported()
	 */
	public final boolean markSupported() {
		return false;
	}
}
