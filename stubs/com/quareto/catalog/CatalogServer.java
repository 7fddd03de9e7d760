/*
 * Stand-in for the background catalog server, which can't be had here: it serves a folder over
 * HTTP on a free loopback port. Each subfolder is a category; its images are the category's hits,
 * with their real pixel sizes, in name order. BGS.setUrl(server.getUrl()) points the library at it.
 */
package com.quareto.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CatalogServer {
    private final File folder;
    private final HttpServer server;

    public CatalogServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/catalog", exchange -> {
            try {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                JSONObject answer = query.containsKey("PageNo") ? hits(query) : categories();
                send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
            } catch (JSONException | RuntimeException e) {
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(7), "UTF-8"));
            if (file.isFile()) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        });
        server.start();
    }

    /**
     * The address BGS appends a package name or a category's query to.
     */
    public String getUrl() {
        return base() + "catalog?id=";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * {"data":[{"DisplayCategoryName","CategoryThumb"}],"row_count"}: every subfolder, its
     * first image as the thumbnail.
     */
    private JSONObject categories() throws JSONException, IOException {
        JSONArray data = new JSONArray();
        for (File category : sorted(folder)) {
            File[] images = sorted(category);
            if (category.isDirectory() && images.length > 0) {
                data.put(new JSONObject().put("DisplayCategoryName", category.getName())
                        .put("CategoryThumb", fileUrl(category, images[0])));
            }
        }
        return new JSONObject().put("data", data).put("row_count", data.length());
    }

    /**
     * {"hits":[{"webformatURL","largeImageURL","webformatWidth","webformatHeight"}],"totalHits"}:
     * page PageNo, of per_page images, of the category named by id.
     */
    private JSONObject hits(Map<String, String> query) throws JSONException, IOException {
        File category = new File(folder, query.get("id"));
        if (!category.isDirectory()) {
            throw new IllegalArgumentException("No category " + query.get("id"));
        }
        File[] images = sorted(category);
        int perPage = Integer.parseInt(query.get("per_page"));
        int from = (Integer.parseInt(query.get("PageNo")) - 1) * perPage;
        JSONArray hits = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + perPage, images.length); i++) {
            BufferedImage image = ImageIO.read(images[i]);
            String url = fileUrl(category, images[i]);
            hits.put(new JSONObject().put("webformatURL", url).put("largeImageURL", url)
                    .put("webformatWidth", image.getWidth()).put("webformatHeight", image.getHeight()));
        }
        return new JSONObject().put("hits", hits).put("totalHits", images.length);
    }

    private String fileUrl(File category, File image) throws IOException {
        return base() + "files/" + encode(category.getName()) + "/" + encode(image.getName());
    }

    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
