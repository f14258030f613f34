// Stand-in for the ViaccessOrca SDK (not served): the local file server that offline playback reads from, on 127.0.0.1.
package com.viaccessorca.vodownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class NanoHTTPD {

    private final HttpServer server;

    public NanoHTTPD(int port, File wwwroot) throws IOException {
        final File root = wwwroot.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        try {
            File f = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String name = f.getName();
            String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, f.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(f.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    public void stop() {
        server.stop(0);
    }
}
