/*
 * Stand-in for the word server: GET /today_words/TYPE/ANDROID_ID/TIME_MS/COUNTRY on port 8000 answers with
 * the words of words.json, dated backwards from the day of TIME_MS (type 0: all of them, type 1: that day's
 * word) and with their translation for COUNTRY alone; port 80 serves this folder's files (pics/, audio/).
 */
package wordserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public class WordServer {
    private static final Path DIR = Paths.get("stubs/server");
    private final HttpServer words = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
    private final HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);

    public WordServer() throws IOException {
        words.createContext("/today_words/", exchange -> send(exchange, todayWords(exchange.getRequestURI().getPath()).getBytes("UTF-8")));
        files.createContext("/", exchange -> {
            Path file = DIR.resolve(exchange.getRequestURI().getPath().substring(1));
            send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        words.start();
        files.start();
    }

    public void stop() {
        words.stop(0);
        files.stop(0);
    }

    private static String todayWords(String path) throws IOException {
        String[] parts = path.split("/", -1);
        String country = parts[5];
        LocalDate day = Instant.ofEpochMilli(Long.parseLong(parts[4])).atZone(ZoneId.systemDefault()).toLocalDate();
        JsonArray all = JsonParser.parseString(Files.readString(DIR.resolve("words.json"))).getAsJsonArray();
        JsonArray answer = new JsonArray();
        for (int i = 0; i < (parts[2].equals("1") ? 1 : all.size()); i++) {
            JsonObject word = all.get(i).getAsJsonObject();
            JsonObject translations = word.getAsJsonObject("translations");
            word.add("translations", new JsonObject());
            if (translations.has(country)) {
                word.getAsJsonObject("translations").add(country, translations.get(country));
            }
            word.addProperty("date", day.minusDays(i).toString());
            answer.add(word);
        }
        return answer.toString();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
