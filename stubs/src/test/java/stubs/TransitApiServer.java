// Stand-in for the transit operator's API server (cannot be had here): see the class comment.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the transit operator's API server, which cannot be had here. A MockWebServer on
 * loopback serves exactly the endpoints of the app's Retrofit services (service.SystemsService,
 * service.DoubleMapService, service.AlertsService) from a JSON data file, and keeps what the app
 * posts (alerts, feedback) in memory. The data file is read again on every request, so a test
 * may change it while the server runs.
 *
 * Endpoints (paths under {@link #url()}):
 * <pre>
 * GET  systems                          the systems (without their per-system data below)
 * GET  systems/{name or abbr}           one system (also the deep-link check)
 * GET  systems/{abbr}/routes            routes: id, name, short_name, color, stops, path
 * GET  systems/{abbr}/stops             stops: id, name, lat, lon, buddy
 * GET  systems/{abbr}/buses             buses (fields of model.Bus)
 * GET  systems/{abbr}/eta?stop={id}     {"etas": {"etas": [{"route", "avg"}]}}
 * GET  systems/{abbr}/announcements     title, message, date
 * GET  systems/{abbr}/settings          {"map_zoom": ...}
 * GET  systems/{abbr}/external_links    {"external_links": [{"name", "url"}]}
 * GET  systems/{abbr}/logo              image/png (404 when the system has none)
 * GET  alerts?token={token}             the alerts registered for that token
 * POST alerts/register                  JSON Token, Os, Abbr, Stop, Route, Start_time, End_time
 *                                       gives {"alert": {... , "Active": true, "Id": n}}
 * POST alerts/unregister                JSON Token, Id; gives {"Id": n}
 * POST feedback                         form fields name, email, message, device_info
 * </pre>
 * An unknown system, stop, route, alert or path gets 404 with {"error": ["..."]}.
 *
 * Data file: {"systems": [{name, abbr, general_topic, lat, lon, color, routes: [], stops: [],
 * buses: [], etas: {"stopId": [{route, avg}]}, announcements: [], settings: {}, external_links: [],
 * logo: "base64 PNG"}]}.
 */
public final class TransitApiServer {
    private static final String[] SYSTEM_DATA = {"routes", "stops", "buses", "etas", "announcements",
            "settings", "external_links", "logo"};

    private final MockWebServer server = new MockWebServer();
    private final File dataFile;
    private final Map<String, List<JsonObject>> alerts = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private int nextAlertId = 1;

    private TransitApiServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static TransitApiServer start(File dataFile) throws IOException {
        final TransitApiServer api = new TransitApiServer(dataFile);
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return api.answer(request);
            }
        });
        api.server.start();
        return api;
    }

    /** The base URL of the API, ending in "/". */
    public String url() {
        return server.url("/").toString();
    }

    public synchronized List<JsonObject> alerts(String token) {
        return new ArrayList<>(alerts.getOrDefault(token, new ArrayList<JsonObject>()));
    }

    /** Each feedback received, as its form fields. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        final List<String> path = request.getRequestUrl().pathSegments();
        final String method = request.getMethod();
        final JsonArray systems;
        try {
            systems = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("systems");
        } catch (IOException e) {
            return new MockResponse().setResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR).setBody(e.toString());
        }
        if ("GET".equals(method) && path.get(0).equals("systems")) {
            if (path.size() == 1) {
                final JsonArray list = new JsonArray();
                for (JsonElement system : systems) {
                    list.add(withoutData(system.getAsJsonObject()));
                }
                return json(list);
            }
            final JsonObject system = findSystem(systems, path.get(1));
            if (system == null) {
                return notFound("Unknown system: " + path.get(1));
            }
            if (path.size() == 2) {
                return json(withoutData(system));
            }
            return systemData(system, path.get(2), request.getRequestUrl().queryParameter("stop"));
        }
        if ("GET".equals(method) && path.size() == 1 && path.get(0).equals("alerts")) {
            final JsonArray list = new JsonArray();
            for (JsonObject alert : alerts(request.getRequestUrl().queryParameter("token"))) {
                list.add(alert);
            }
            return json(list);
        }
        if ("POST".equals(method) && path.equals(List.of("alerts", "register"))) {
            final JsonObject alert = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            final JsonObject system = findSystem(systems, alert.get("Abbr").getAsString());
            if (system == null) {
                return notFound("Unknown system: " + alert.get("Abbr").getAsString());
            }
            if (findById(system.getAsJsonArray("stops"), alert.get("Stop").getAsInt()) == null
                    || findById(system.getAsJsonArray("routes"), alert.get("Route").getAsInt()) == null) {
                return notFound("Unknown stop or route");
            }
            alert.addProperty("Active", true);
            alert.addProperty("Id", nextAlertId++);
            alerts.computeIfAbsent(alert.get("Token").getAsString(), k -> new ArrayList<>()).add(alert);
            final JsonObject answer = new JsonObject();
            answer.add("alert", alert);
            return json(answer);
        }
        if ("POST".equals(method) && path.equals(List.of("alerts", "unregister"))) {
            final JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            final int id = body.get("Id").getAsInt();
            final List<JsonObject> ofToken = alerts.get(body.get("Token").getAsString());
            if (ofToken == null || !ofToken.removeIf(alert -> alert.get("Id").getAsInt() == id)) {
                return notFound("Unknown alert: " + id);
            }
            final JsonObject answer = new JsonObject();
            answer.addProperty("Id", id);
            return json(answer);
        }
        if ("POST".equals(method) && path.equals(List.of("feedback"))) {
            final Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : request.getBody().readUtf8().split("&")) {
                final String[] nameValue = pair.split("=", 2);
                fields.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
            feedback.add(fields);
            return json(new JsonObject());
        }
        return notFound("Unknown path: " + request.getPath());
    }

    private static MockResponse systemData(JsonObject system, String what, String stop) {
        switch (what) {
            case "routes":
            case "stops":
            case "buses":
            case "announcements":
                return json(system.has(what) ? system.get(what) : new JsonArray());
            case "settings":
                return json(system.has(what) ? system.get(what) : new JsonObject());
            case "external_links": {
                final JsonObject answer = new JsonObject();
                answer.add("external_links", system.has(what) ? system.get(what) : new JsonArray());
                return json(answer);
            }
            case "eta": {
                if (stop == null || findById(system.getAsJsonArray("stops"), Integer.parseInt(stop)) == null) {
                    return notFound("Unknown stop: " + stop);
                }
                final JsonObject etas = new JsonObject();
                final JsonObject ofStops = system.getAsJsonObject("etas");
                etas.add("etas", ofStops != null && ofStops.has(stop) ? ofStops.get(stop) : new JsonArray());
                final JsonObject answer = new JsonObject();
                answer.add("etas", etas);
                return json(answer);
            }
            case "logo":
                if (!system.has("logo")) {
                    return notFound("No logo");
                }
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Base64.getDecoder().decode(system.get("logo").getAsString())));
            default:
                return notFound("Unknown path: " + what);
        }
    }

    private static JsonObject findSystem(JsonArray systems, String nameOrAbbr) {
        for (JsonElement element : systems) {
            final JsonObject system = element.getAsJsonObject();
            if (system.get("abbr").getAsString().equalsIgnoreCase(nameOrAbbr)
                    || system.get("name").getAsString().equalsIgnoreCase(nameOrAbbr)) {
                return system;
            }
        }
        return null;
    }

    private static JsonObject findById(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withoutData(JsonObject system) {
        final JsonObject copy = system.deepCopy();
        for (String key : SYSTEM_DATA) {
            copy.remove(key);
        }
        return copy;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse notFound(String message) {
        final JsonObject body = new JsonObject();
        final JsonArray messages = new JsonArray();
        messages.add(message);
        body.add("error", messages);
        return json(body).setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
    }
}
