/*
 * Stub backend server (stand-in for the app's server, which can't be had): the app's https
 * addresses (WeChat's and QQ's APIs) reach it through the JVM's HTTPS proxy setting
 * (https.proxyHost=127.0.0.1, https.proxyPort=StubServer.httpsPort()). Each CONNECT is answered
 * here, TLS is ended with the certificate in the keystore named by javax.net.ssl.trustStore (made
 * by the build, src/build/aapt.sh; the client trusts it by the same setting), and the plain
 * requests go on to the stub server's port, where the same handlers answer them.
 */
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class HttpsTunnel {

    private final ServerSocket socket;
    private final KeyManagerFactory keys;
    private final int target;

    HttpsTunnel(int target) throws IOException, GeneralSecurityException {
        this.target = target;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = socket.accept();
                daemon(() -> tunnel(client));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads the CONNECT request, then serves the TLS connection inside it. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // A TLS context per connection, from the provider first at that time (Robolectric puts
            // Conscrypt first during a test; the JDK's own TLS then fails).
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            SSLSocket secure = (SSLSocket) context.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), target);
            daemon(() -> pipe(secure, plain));
            pipe(plain, secure);
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (Socket source = from; Socket sink = to) {
            source.getInputStream().transferTo(sink.getOutputStream());
        } catch (IOException e) {
            // One side closed the connection: both are closed.
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "https-tunnel");
        thread.setDaemon(true);
        thread.start();
    }
}
