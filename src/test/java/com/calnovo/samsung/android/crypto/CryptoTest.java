package com.calnovo.samsung.android.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static RC4 cipher(byte[] key) {
        RC4 rc4 = new RC4();
        rc4.setKey(key);
        return rc4;
    }

    @Test
    public void packingListWrittenEncryptedReadsBackThroughRc4InputStream() throws Exception {
        byte[] key = "/data/user/issues/42".getBytes();
        byte[] plain = "<issuePackingList><page name=\"p1.jpg\"/></issuePackingList>".getBytes("UTF-8");

        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        RC4OutputStream out = new RC4OutputStream(encrypted, cipher(key));
        out.write(plain);
        out.close();

        assertNotEquals(new String(plain, "UTF-8"), new String(encrypted.toByteArray(), "UTF-8"));
        assertArrayEquals(plain, readAll(new RC4InputStream(new ByteArrayInputStream(encrypted.toByteArray()), cipher(key))));
    }

    /**
     * A page file: a 5-byte prefix, a first 2048-byte segment encrypted whole whose first 1024
     * bytes are dropped, blocks of 60 plain bytes with an 8-byte encrypted trailer while more than
     * 1024 bytes remain, and an encrypted tail.
     */
    @Test
    public void segmentedPageFileDecryptsToItsContent() throws Exception {
        String hexKey = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";
        byte[] plain = new byte[1024 + 3 * 68 + 1000];
        new Random(7).nextBytes(plain);

        RC4 rc4 = cipher(StringCrypto.fromHex(hexKey));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[5]);
        byte[] first = new byte[2048];
        System.arraycopy(plain, 0, first, 1024, 1024);
        rc4.process(first, 0, first, 0, first.length);
        file.write(first);
        int at = 1024;
        for (int block = 0; block < 3; block++, at += 68) {
            file.write(plain, at, 60);
            byte[] trailer = new byte[8];
            rc4.process(plain, at + 60, trailer, 0, 8);
            file.write(trailer);
        }
        byte[] tail = new byte[plain.length - at];
        rc4.process(plain, at, tail, 0, tail.length);
        file.write(tail);

        byte[] data = file.toByteArray();
        byte[] read = readAll(new SegmentedRC4InputStream(new ByteArrayInputStream(data), hexKey, data.length));
        assertArrayEquals(plain, read);
    }

    @Test
    public void storedCredentialsDecryptOnlyWithTheDeviceKey() {
        String stored = StringCrypto.encryptForDevice("reader@example.com:secret");

        assertNotEquals("reader@example.com:secret", stored);
        assertEquals("reader@example.com:secret", StringCrypto.decryptForDevice(stored));
        assertNotEquals("reader@example.com:secret", StringCrypto.decrypt(stored, "00112233"));
    }
}
