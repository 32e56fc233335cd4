package com.calnovo.samsung.android.resources.download;

import static org.junit.Assert.assertEquals;

import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The download worker against a plain HTTP server on the loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {
    private LibraryTestSupport support;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
        server.close();
    }

    /** Reads the request head, then writes the answer and closes the connection. */
    private void answer(String response) throws Exception {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
            }
            OutputStream out = socket.getOutputStream();
            out.write(response.getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    /** Serves the first answer, then the whole page, and waits until the worker has stored the page. */
    private void downloadAfter(final String firstAnswer) throws Exception {
        Thread serving = new Thread(() -> {
            try {
                answer(firstAnswer);
                answer("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\npage");
            } catch (Exception e) {
            }
        });
        serving.start();
        final File file = new File(StorageUtils.appDir, "worker" + System.nanoTime() + "/page.jpg");
        LibraryManager.getInstance().enqueueDownload(new SimpleDownloadRequest(50, file.getPath(),
                "http://127.0.0.1:" + server.getLocalPort() + "/page.jpg"));
        LibraryTestSupport.waitFor("the page", file::isFile);
        assertEquals("page", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void aDownloadCutOffMidTransferIsDownloadedAgain() throws Exception {
        // the connection ends inside the chunked body
        downloadAfter("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\npa");
    }

    @Test
    public void aBodyShorterThanItsLengthIsDownloadedAgain() throws Exception {
        downloadAfter("HTTP/1.1 200 OK\r\nContent-Length: 8\r\nConnection: close\r\n\r\npage");
    }
}
