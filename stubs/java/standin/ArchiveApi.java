/*
 * Stand-in for the archive's web API, which can't be had here: a small working server on this
 * machine. It answers GET /Buscado/ and GET /DetalleMaterialBuscadoHol/ from the records in
 * archivo.json beside it, and serves the covers and files that those records name under /archivos/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public final class ArchiveApi {

    /** Materials a page of /Buscado/ holds. */
    public static final int PAGE = 10;

    private final HttpServer server;
    private final JsonArray records;

    private ArchiveApi(HttpServer server) throws IOException {
        this.server = server;
        try (InputStream in = ArchiveApi.class.getResourceAsStream("archivo.json")) {
            records = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        server.createContext("/Buscado/", exchange -> answer(exchange, buscado(query(exchange))));
        server.createContext("/DetalleMaterialBuscadoHol/", exchange -> answer(exchange, detalle(query(exchange))));
        server.createContext("/archivos/", this::archivo);
        server.start();
    }

    /** Starts the stand-in on a free port of this machine. */
    public static ArchiveApi start() throws IOException {
        return new ArchiveApi(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /** The base URL that the app's "holocausto.api" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The records of the asked type that hold the text, counted, and the asked page of them. */
    private JsonObject buscado(Map<String, String> query) {
        String texto = query.getOrDefault("textoAbuscar", "").toLowerCase(Locale.ROOT);
        int tipo = Integer.parseInt(query.get("tipoMaterialID"));
        int pagina = Integer.parseInt(query.get("paginaNumero"));
        JsonArray tags = new JsonArray();
        int total = 0;
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("TipoMaterialID").getAsInt() != tipo || !contiene(record, texto)) {
                continue;
            }
            if (total >= (pagina - 1) * PAGE && total < pagina * PAGE) {
                JsonObject campos = campos(record);
                JsonArray inner = new JsonArray();
                inner.add(campos);
                JsonObject tag = new JsonObject();
                tag.add("MaterialID", record.get("MaterialID"));
                tag.add("Tags", inner);
                tags.add(tag);
            }
            total++;
        }
        JsonObject body = new JsonObject();
        body.addProperty("CantidadTotal", total);
        body.add("Tags", tags);
        return body;
    }

    /** The record with that MaterialID, or null when there is none. */
    private JsonObject detalle(Map<String, String> query) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("MaterialID").getAsString().equals(query.get("MaterialID"))) {
                return campos(record);
            }
        }
        return null;
    }

    /** An empty text matches every record; otherwise any of its texts, but the file names. */
    private static boolean contiene(JsonObject record, String texto) {
        for (Entry<String, JsonElement> campo : record.entrySet()) {
            JsonElement value = campo.getValue();
            if (!campo.getKey().equals("portada") && value.isJsonPrimitive()
                    && value.getAsString().toLowerCase(Locale.ROOT).contains(texto)) {
                return true;
            }
        }
        return false;
    }

    /** The record's fields as the API sends them: its cover and files as URLs on this server. */
    private JsonObject campos(JsonObject record) {
        JsonObject campos = record.deepCopy();
        campos.remove("Archivos");
        if (record.has("portada")) {
            campos.addProperty("portada", url() + "archivos/" + record.get("portada").getAsString());
        }
        JsonArray tags = new JsonArray();
        for (JsonElement archivo : record.getAsJsonArray("Archivos")) {
            String nombre = archivo.getAsString();
            JsonObject tag = new JsonObject();
            tag.addProperty("RutaArchivo", url() + "archivos/" + nombre);
            tag.addProperty("Extension", nombre.substring(nombre.lastIndexOf('.') + 1));
            tags.add(tag);
        }
        campos.add("Tags", tags);
        return campos;
    }

    private void archivo(HttpExchange exchange) throws IOException {
        String nombre = exchange.getRequestURI().getPath().substring("/archivos/".length());
        try (InputStream in = nombre.contains("/") ? null : ArchiveApi.class.getResourceAsStream("archivos/" + nombre)) {
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String type = nombre.endsWith(".png") ? "image/png" : "application/octet-stream";
            send(exchange, 200, type, bytes.toByteArray());
        }
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        if (body == null) {
            send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
