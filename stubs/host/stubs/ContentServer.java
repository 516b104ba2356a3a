/*
 * Stand-in for the museum's content server, the host that the content databases name in their URLs
 * (tbParams ruta_imagenes, ruta_audio, ruta_push, update_file, bundle and the URL columns, all
 * http://127.0.0.1:8790/). It serves the files of one or more folders as they are, over GET and HEAD;
 * the first folder that holds a path answers it, and a path that none holds gets 404. The query string
 * is not part of the path. With stubs/content alone, a start finds its database up to date; with
 * stubs/content/version4 first and <build dir>/content next, the update JSON offers version 4.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContentServer {

    private static HttpServer server;

    /**
     * Starts serving the files under roots on 127.0.0.1:port.
     */
    public static void start(int port, File... roots) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, roots));
        server.start();
    }

    public static void stop() {
        server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange exchange, File[] roots) throws IOException {
        String method = exchange.getRequestMethod();
        Path file = null;
        for (File root : roots) {
            Path base = root.toPath().toAbsolutePath().normalize();
            Path candidate = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (candidate.startsWith(base) && Files.isRegularFile(candidate)) {
                file = candidate;
                break;
            }
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            exchange.sendResponseHeaders(405, -1);
        } else if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(Files.size(file)));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file, body);
                }
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "mp3": return "audio/mpeg";
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }
}
