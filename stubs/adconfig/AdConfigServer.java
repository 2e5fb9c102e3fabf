/*
 * Stand-in for the publisher's ad-config server, which can't be had here.
 * One small HTTP server on this machine, at the address of the ad.config.host setting, that answers
 * GET /game_ad/<package>.json with the file <package>.json of its folder (by default this folder,
 * stubs/adconfig, which holds the config of the manifest's package), or 404 when the package has none.
 */
package adconfig;

import com.pelmevia.sdk.ad.cc.CCAdStrategy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class AdConfigServer {
    private static final String PATH = "/game_ad/";
    private static AdConfigServer sInstance;

    private final HttpServer server;
    private volatile File folder;

    /** Starts the server on the port of the ad.config.host setting, serving stubs/adconfig. */
    public static AdConfigServer start() throws IOException {
        return start(new File("stubs/adconfig"));
    }

    /** Starts the server, or points the running one at another folder, and returns it. */
    public static synchronized AdConfigServer start(File folder) throws IOException {
        if (sInstance == null) {
            URI host = URI.create(CCAdStrategy.AD_CONFIG_HOST);
            sInstance = new AdConfigServer(new InetSocketAddress(host.getHost(), host.getPort()));
        }
        sInstance.folder = folder;
        return sInstance;
    }

    /** Stops the server (the config server is down) until start is called again. */
    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.server.stop(0);
            sInstance = null;
        }
    }

    private AdConfigServer(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring(PATH.length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
