package com.calnovo.samsung.android.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of FilterOutputStream with RC4 crypto capabilities.
 * Each write is encrypted and sent to the sink immediately.
 */
public final class RC4OutputStream extends FilterOutputStream {
	private OutputStream sink;
	private RC4 cipher;
	private byte[] singleByte = new byte[1];
	private byte[] pending;
	
	/**
	 * Constructs the stream from an existing stream and cipher.
	 * 
	 * @param out the sink {@link OutputStream}
	 * @param cipher the RC4 initialized instance
	 * @see com.calnovo.samsung.android.crypto.RC4
	 */
	public RC4OutputStream(OutputStream out, RC4 cipher) {
		super(out);
		
		sink = out;
		this.cipher = cipher;
	}
	
	/**
	 * @see java.io.OutputStream#write(int)
	 */
	public final void write(int oneByte) throws IOException {
		singleByte[0] = (byte) oneByte;
		pending = new byte[1];
		cipher.process(singleByte, 0, pending, 0, 1);
		if (pending != null) {
			sink.write(pending);
			pending = null;
		}
	}
	
	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	public final void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}
	
	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public final void write(byte[] buffer, int offset, int count) throws IOException {
		pending = count > 0? new byte[count] : null;
		cipher.process(buffer, offset, pending, 0, count);
		
		if (pending != null) {
			sink.write(pending);
			pending = null;
		}
	}
	
	/**
	 * @see java.io.OutputStream#flush()
	 */
	public final void flush() throws IOException {
		if (pending != null) {
			sink.write(pending);
			pending = null;			
		}
		sink.flush();
	}
	
	/**
	 * @see java.io.OutputStream#close()
	 */
	public final void close() throws IOException {
		try {
			flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			out.close();
		}
	}
	
}
