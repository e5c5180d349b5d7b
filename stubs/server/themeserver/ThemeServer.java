/*
 * Stand-in for the theme server, which can't be had here. It serves GET <base>theme_video_new as
 * the catalogue JSON that model.CatagoryResponseModel reads, built from a folder of theme files
 * (one sub-folder per category; each theme a video, name.mp4, with its image, name.png or
 * name.jpg), and serves those files, on a loopback port.
 *
 * Run: java stubs/server/themeserver/ThemeServer.java <themes-folder> <port>
 * then point the app at http://127.0.0.1:<port>/ (APIRequest.baseURL).
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ThemeServer {

    private final File root;
    private final HttpServer server;

    public ThemeServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ThemeServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type;
        if (path.equals("theme_video_new")) {
            body = catalogue().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = path.endsWith(".mp4") ? "video/mp4" : "image/" + path.substring(path.lastIndexOf('.') + 1);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String catalogue() {
        StringBuilder json = new StringBuilder("{\"status\":true,\"message\":\"ok\",\"data\":[");
        File[] categories = sorted(root.listFiles(File::isDirectory));
        for (int c = 0; c < categories.length; c++) {
            StringBuilder videos = new StringBuilder();
            String categoryImage = "";
            for (File video : sorted(categories[c].listFiles((dir, name) -> name.endsWith(".mp4")))) {
                String name = video.getName().substring(0, video.getName().length() - 4);
                String image = imageOf(categories[c], name);
                if (categoryImage.isEmpty()) {
                    categoryImage = image;
                }
                videos.append(videos.length() == 0 ? "" : ",").append("{\"title\":").append(quote(name))
                        .append(",\"image\":").append(quote(image))
                        .append(",\"video\":").append(quote(url(categories[c], video.getName()))).append('}');
            }
            json.append(c == 0 ? "" : ",").append("{\"name\":").append(quote(categories[c].getName()))
                    .append(",\"image\":").append(quote(categoryImage))
                    .append(",\"videoList\":[").append(videos).append("]}");
        }
        return json.append("]}").toString();
    }

    private String imageOf(File category, String name) {
        for (String extension : new String[]{".png", ".jpg"}) {
            if (new File(category, name + extension).isFile()) {
                return url(category, name + extension);
            }
        }
        return "";
    }

    private String url(File category, String file) {
        return baseUrl() + category.getName().replace(" ", "%20") + "/" + file.replace(" ", "%20");
    }

    private static File[] sorted(File[] files) {
        File[] list = files == null ? new File[0] : files;
        Arrays.sort(list);
        return list;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ThemeServer server = new ThemeServer(new File(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Theme server at " + server.baseUrl());
    }
}
