// Stand-in for the public-IP echo service that CommonUtils.getPublicIp calls (an outside host that
// can't be reached here): a tiny HTTP server on this machine that answers every request with the
// caller's address as the first line. start() also makes it the JVM's plain-HTTP proxy
// (http.proxyHost/http.proxyPort), so the app keeps its own address and its request arrives here.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PublicIpEchoServer {
    private static HttpServer server;

    private PublicIpEchoServer() {
    }

    /** Starts the server on the loopback address (once) and routes plain HTTP to it; returns its address. */
    public static synchronized InetSocketAddress start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n")
                        .getBytes(StandardCharsets.US_ASCII);
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            });
            server.start();
        }
        InetSocketAddress address = server.getAddress();
        System.setProperty("http.proxyHost", address.getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(address.getPort()));
        return address;
    }

    /** Stops the server and takes the proxy route away again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
