/*
 * Writer that splits the characters written to it into lines. Characters collect in a buffer, and
 * each newline, flush or close ends the current line and empties the buffer.
 */
package android.support.v4.c;

import java.io.Writer;

public final class a extends Writer {
    /**
     * Holds the current partial line. Newline characters themselves are never stored in it.
     */
    private StringBuilder b = new StringBuilder(128);
    private final String a;

    public a(String name) {
        this.a = name;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        a();
    }

    @Override // java.io.Flushable
    public final void flush() {
        a();
    }

    @Override // java.io.Writer
    public final void write(char[] buffer, int offset, int count) {
        // Only count characters starting at offset are read; a newline in the middle ends one line
        // and starts the next.
        for (int index = 0; index < count; index++) {
            char c = buffer[offset + index];
            if (c == '\n') {
                a();
            } else {
                this.b.append(c);
            }
        }
    }

    /**
     * An empty buffer is skipped, so repeated newlines, or a flush right after a newline, do
     * nothing.
     */
    private void a() {
        if (this.b.length() > 0) {
            this.b.toString();
            this.b.delete(0, this.b.length());
        }
    }
}
