/*
 * Stand-in for the app's monitoring API server, which cannot be had here. An HTTPS server on
 * 127.0.0.1:443 that answers every path of UrlConstants from the data file beside it (data.json):
 * login checks the user id and the Base64 password and hands out a token, every other call checks
 * userid and token, totals are counted from the devices, lists are filtered and paged by the
 * request, and POSTs change the data so that later GETs show them. GET_CURRENT_STATUS tells each
 * token the device changes made since its previous call.
 */
package com.torrelia.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final String STORE_PASSWORD = "changeit";
    private static HttpsServer server;

    private static JsonObject data;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Integer> cursors = new HashMap<>();
    private static final List<JsonObject> changes = new ArrayList<>();

    private ApiServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API stand-in listening on https://127.0.0.1:443/");
    }

    /**
     * Starts the server once per JVM with the data file's content.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        reset();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/api-stub.p12"))) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    /**
     * Puts the data back as the data file has it and forgets every token and change.
     */
    public static synchronized void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement fleet : data.getAsJsonArray("fleets")) {
            addFleet(fleet.getAsJsonObject());
        }
        for (JsonElement window : data.getAsJsonArray("maintenance")) {
            JsonObject maintenance = window.getAsJsonObject();
            maintenance.addProperty("from", utc(hoursFromNow(maintenance.remove("fromHours").getAsDouble())));
            maintenance.addProperty("to", utc(hoursFromNow(maintenance.remove("toHours").getAsDouble())));
        }
        for (String kind : new String[]{"alerts", "appAlerts"}) {
            for (JsonElement alert : data.getAsJsonArray(kind)) {
                JsonObject object = alert.getAsJsonObject();
                object.addProperty("utcTime", utc(hoursFromNow(-object.remove("minutesAgo").getAsDouble() / 60)));
            }
        }
        tokens.clear();
        cursors.clear();
        changes.clear();
    }

    /**
     * A fleet in the data file is a run of alike devices, such as cameras, numbered from 1.
     */
    private static void addFleet(JsonObject fleet) {
        for (int i = 1; i <= fleet.get("count").getAsInt(); i++) {
            JsonObject device = new JsonObject();
            device.addProperty("hostName", String.format(Locale.ROOT, "%s%03d", fleet.get("hostPrefix").getAsString(), i));
            for (String key : new String[]{"region", "country", "device_type", "description", "availability"}) {
                device.add(key, fleet.get(key));
            }
            device.addProperty("domainName", device.get("hostName").getAsString() + ".torrelia.example");
            device.addProperty("os_type", "");
            device.addProperty("tag", false);
            device.addProperty("device_status", "1");
            device.addProperty("notes", "");
            device.addProperty("maintenance", false);
            device.add("inventory", new JsonObject());
            JsonObject detail = new JsonObject();
            detail.addProperty("serviceStatus", "1");
            detail.add("serviceName", fleet.get("service"));
            detail.addProperty("servicePort", "");
            detail.addProperty("serviceDesc", fleet.get("service").getAsString().toUpperCase(Locale.ROOT) + " reachability");
            detail.addProperty("service_type", "service");
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject service = new JsonObject();
            service.addProperty("service_check_type", "service");
            service.add("details", details);
            JsonArray services = new JsonArray();
            services.add(service);
            device.add("services", services);
            data.getAsJsonArray("devices").add(device);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            synchronized (ApiServer.class) {
                reply = route(exchange);
            }
        } catch (ApiError error) {
            code = error.code;
            reply = error.body;
        } catch (RuntimeException e) {
            code = 400;
            reply = message("Bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().replaceFirst("^/api/", "").split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post && path[0].equals("login")) {
            return login(query);
        }
        String token = authorise(query);
        JsonObject body = post ? readBody(exchange) : null;
        switch (path[0]) {
            case "logout":
                tokens.remove(token);
                cursors.remove(token);
                return message("Logged out");
            case "status":
                return message(currentStatus(token));
            case "surfaces":
                return message(data.getAsJsonArray("surfaces"));
            case "map":
                return message(result(regionTotals()));
            case "countries":
                return path.length == 1 ? message(result(countryTotals())) : message(result(regionTypes(path[1])));
            case "devices":
                return devices(path, query);
            case "tags":
                return path.length == 1 ? message(taggedDevices()) : setTag(body, path[1].equals("add"));
            case "alerts":
                return message(alerts());
            case "applications":
                return path.length == 1 ? message(applications()) : message(servers(path[1]));
            case "websites":
                return message(websites());
            case "website":
                return message(timings(query.get("web"), query.get("stamp")));
            case "maintenance":
                if (path.length == 1) {
                    return message(data.getAsJsonArray("maintenance"));
                }
                return path[1].equals("devices") ? message(result(hostNames())) : addMaintenance(body);
            case "schedules":
                return path.length == 1 ? message(data.getAsJsonObject("schedules")) : setSchedule(body);
            case "scheduler":
                data.getAsJsonObject("schedules").addProperty(schedulerFlag(path[1]), Boolean.parseBoolean(query.get("status")));
                return message("Saved");
            default:
                throw new ApiError(404, message("No such path"));
        }
    }

    private static JsonObject login(Map<String, String> query) {
        String password = query.getOrDefault("pwd", "").replaceFirst("^Basic_", "").trim();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject account = user.getAsJsonObject();
            if (account.get("userid").getAsString().equalsIgnoreCase(query.getOrDefault("userid", ""))
                    && account.get("password").getAsString().equals(decode(password))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account.get("userid").getAsString());
                cursors.put(token, changes.size());
                JsonObject reply = new JsonObject();
                reply.addProperty("token", token);
                return message(reply);
            }
        }
        throw new ApiError(401, message("User Name or Password Incorrect"));
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String authorise(Map<String, String> query) {
        String token = query.getOrDefault("token", "");
        String user = tokens.get(token);
        if (user == null || !user.equalsIgnoreCase(query.getOrDefault("userid", ""))) {
            throw new ApiError(401, message("Session expired, please log in again"));
        }
        return token;
    }

    /**
     * The device changes made since this token's previous call, in the status shape the app reads.
     */
    private static JsonObject currentStatus(String token) {
        JsonArray deviceTOs = new JsonArray();
        for (JsonObject change : changes.subList(cursors.get(token), changes.size())) {
            deviceTOs.add(change);
        }
        cursors.put(token, changes.size());
        JsonObject status = new JsonObject();
        status.add("surfaces", lists("add", "update", "delete"));
        JsonObject config = new JsonObject();
        config.add("add", lists("deviceTOs", "serviceTOs"));
        JsonObject update = lists("deviceTOs", "serviceTOs");
        update.add("deviceTOs", deviceTOs);
        config.add("update", update);
        config.add("delete", lists("deviceTOs", "serviceTOs"));
        status.add("config", config);
        status.add("availability", lists("regionAvailabilities", "deviceAvailabilities"));
        status.add("status", lists("serviceTOs", "deviceTOs"));
        return status;
    }

    private static JsonObject lists(String... names) {
        JsonObject object = new JsonObject();
        for (String name : names) {
            object.add(name, new JsonArray());
        }
        return object;
    }

    private static void recordChange(JsonObject device) {
        JsonObject change = new JsonObject();
        change.addProperty("hostName", device.get("hostName").getAsString());
        change.addProperty("status", device.get("device_status").getAsString());
        changes.add(change);
    }

    /**
     * Device, service and alert counts of one group of devices.
     */
    private static JsonObject totals(List<JsonObject> devices) {
        int down = 0, deactive = 0, maintenance = 0, services = 0, servicesDown = 0, servicesMaintenance = 0, alerts = 0;
        double availability = 0;
        for (JsonObject device : devices) {
            String status = device.get("device_status").getAsString();
            down += status.equals("0") ? 1 : 0;
            deactive += status.equals("3") ? 1 : 0;
            maintenance += status.equals("5") ? 1 : 0;
            availability += device.get("availability").getAsDouble();
            for (JsonObject detail : serviceDetails(device)) {
                services++;
                servicesDown += detail.get("serviceStatus").getAsString().equals("0") ? 1 : 0;
                servicesMaintenance += detail.get("serviceStatus").getAsString().equals("5") ? 1 : 0;
            }
            for (JsonElement alert : data.getAsJsonArray("alerts")) {
                alerts += alert.getAsJsonObject().get("hostName").getAsString().equals(device.get("hostName").getAsString()) ? 1 : 0;
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("total_devices", devices.size());
        totals.addProperty("total_devices_down", down);
        totals.addProperty("total_device_deactive", deactive);
        totals.addProperty("total_device_maintenance", maintenance);
        totals.addProperty("total_alerts", String.valueOf(alerts));
        totals.addProperty("availability", String.format(Locale.ROOT, "%.1f", devices.isEmpty() ? 0 : availability / devices.size()));
        totals.addProperty("total_services_down", servicesDown);
        JsonObject serviceTotals = new JsonObject();
        serviceTotals.addProperty("total_services", services);
        serviceTotals.addProperty("total_services_down", servicesDown);
        serviceTotals.addProperty("total_services_maintenance", servicesMaintenance);
        totals.add("services", serviceTotals);
        return totals;
    }

    private static List<JsonObject> serviceDetails(JsonObject device) {
        List<JsonObject> details = new ArrayList<>();
        for (JsonElement service : device.getAsJsonArray("services")) {
            for (JsonElement detail : service.getAsJsonObject().getAsJsonArray("details")) {
                details.add(detail.getAsJsonObject());
            }
        }
        return details;
    }

    private static List<JsonObject> devicesWhere(String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement device : data.getAsJsonArray("devices")) {
            if (value == null || device.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                found.add(device.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject device(String hostName) {
        List<JsonObject> found = devicesWhere("hostName", hostName);
        if (found.isEmpty()) {
            throw new ApiError(404, message("No device " + hostName));
        }
        return found.get(0);
    }

    private static JsonArray regionTotals() {
        JsonArray regions = new JsonArray();
        for (JsonElement country : data.getAsJsonArray("countries")) {
            for (JsonElement region : country.getAsJsonObject().getAsJsonArray("regions")) {
                JsonObject place = region.getAsJsonObject();
                JsonObject totals = totals(devicesWhere("region", place.get("region").getAsString()));
                totals.addProperty("country", country.getAsJsonObject().get("country").getAsString());
                for (String key : new String[]{"region", "latitude", "longitude", "build_url"}) {
                    totals.add(key, place.get(key));
                }
                regions.add(totals);
            }
        }
        return regions;
    }

    private static JsonArray countryTotals() {
        JsonArray countries = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("countries")) {
            JsonObject country = element.getAsJsonObject();
            JsonObject totals = totals(devicesWhere("country", country.get("country").getAsString()));
            for (String key : new String[]{"country", "country_code", "country_url"}) {
                totals.add(key, country.get(key));
            }
            countries.add(totals);
        }
        return countries;
    }

    /**
     * The regions of a country, each with its device types and their counts.
     */
    private static JsonArray regionTypes(String countryName) {
        JsonArray regions = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("countries")) {
            if (!element.getAsJsonObject().get("country").getAsString().equalsIgnoreCase(countryName)) {
                continue;
            }
            for (JsonElement region : element.getAsJsonObject().getAsJsonArray("regions")) {
                String regionName = region.getAsJsonObject().get("region").getAsString();
                Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
                for (JsonObject device : devicesWhere("region", regionName)) {
                    byType.computeIfAbsent(device.get("device_type").getAsString(), k -> new ArrayList<>()).add(device);
                }
                JsonArray types = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> type : byType.entrySet()) {
                    JsonObject totals = totals(type.getValue());
                    JsonObject deviceType = new JsonObject();
                    deviceType.addProperty("device_type", type.getKey());
                    deviceType.add("device_count", totals.get("total_devices"));
                    deviceType.add("device_down", totals.get("total_devices_down"));
                    deviceType.add("device_deactive", totals.get("total_device_deactive"));
                    deviceType.add("device_maintenance", totals.get("total_device_maintenance"));
                    deviceType.add("service_down", totals.get("total_services_down"));
                    types.add(deviceType);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("region", regionName);
                entry.add("devicetypes", types);
                regions.add(entry);
            }
        }
        return regions;
    }

    /**
     * devices/search pages every device by start and length and tells the total;
     * devices/country/region/type pages that region's devices of the type by start and end;
     * devices/host/alerts lists the host's alerts.
     */
    private static JsonObject devices(String[] path, Map<String, String> query) {
        if (path.length == 2 && path[1].equals("search")) {
            List<JsonObject> all = devicesWhere("hostName", null);
            int start = Integer.parseInt(query.getOrDefault("start", "0"));
            JsonObject reply = result(page(all, start, start + Integer.parseInt(query.getOrDefault("length", "100"))));
            reply.addProperty("total", all.size());
            return message(reply);
        }
        if (path.length >= 3 && path[2].equals("alerts")) {
            JsonArray alerts = new JsonArray();
            for (JsonElement alert : data.getAsJsonArray("alerts")) {
                if (alert.getAsJsonObject().get("hostName").getAsString().equalsIgnoreCase(path[1])) {
                    alerts.add(alert);
                }
            }
            return message(alerts);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject device : devicesWhere("country", path[1])) {
            if (device.get("region").getAsString().equalsIgnoreCase(path[2]) && device.get("device_type").getAsString().equalsIgnoreCase(path[3])) {
                found.add(device);
            }
        }
        return message(result(page(found, Integer.parseInt(query.getOrDefault("start", "0")), Integer.parseInt(query.getOrDefault("end", "300")))));
    }

    private static JsonArray page(List<JsonObject> list, int start, int end) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < Math.min(end, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static JsonArray taggedDevices() {
        JsonArray tagged = new JsonArray();
        for (JsonObject device : devicesWhere("hostName", null)) {
            if (device.get("tag").getAsBoolean()) {
                tagged.add(device);
            }
        }
        return tagged;
    }

    private static JsonObject setTag(JsonObject body, boolean tag) {
        JsonObject device = device(body.getAsJsonObject("element").get("hostName").getAsString());
        device.addProperty("tag", tag);
        recordChange(device);
        return message(tag ? "Tagged" : "Untagged");
    }

    private static JsonObject alerts() {
        JsonObject alerts = new JsonObject();
        alerts.add("alerts", data.getAsJsonArray("alerts"));
        alerts.add("apps", data.getAsJsonArray("appAlerts"));
        return alerts;
    }

    private static JsonArray applications() {
        JsonArray applications = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("applications")) {
            JsonObject application = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("appname", application.get("appname"));
            if (application.get("appname").getAsString().equalsIgnoreCase("website")) {
                int up = 0;
                for (JsonElement website : data.getAsJsonArray("websites")) {
                    up += website.getAsJsonObject().get("status").getAsString().equals("1") ? 1 : 0;
                }
                entry.addProperty("total_websites", data.getAsJsonArray("websites").size());
                entry.addProperty("up_websites", up);
            } else {
                entry.addProperty("total_core", application.getAsJsonArray("cores").size());
                entry.addProperty("total_edge", application.getAsJsonArray("edges").size());
            }
            applications.add(entry);
        }
        return applications;
    }

    /**
     * An application's core and edge servers, each with its counts of applications and streams.
     */
    private static JsonObject servers(String appName) {
        for (JsonElement element : data.getAsJsonArray("applications")) {
            JsonObject application = element.getAsJsonObject();
            if (!application.get("appname").getAsString().equalsIgnoreCase(appName) || !application.has("cores")) {
                continue;
            }
            JsonObject servers = new JsonObject();
            for (String kind : new String[]{"cores", "edges"}) {
                JsonArray list = new JsonArray();
                for (JsonElement server : application.getAsJsonArray(kind)) {
                    JsonObject entry = server.getAsJsonObject().deepCopy();
                    int streams = 0, up = 0;
                    for (JsonElement app : entry.getAsJsonArray("apps")) {
                        for (JsonElement stream : app.getAsJsonObject().getAsJsonArray("streams")) {
                            streams++;
                            up += stream.getAsJsonObject().get("streamStatus").getAsString().equals("1") ? 1 : 0;
                        }
                    }
                    entry.addProperty("appCount", entry.getAsJsonArray("apps").size());
                    entry.addProperty("streamCount", streams);
                    entry.addProperty("streamUp", up);
                    entry.addProperty("streamDown", streams - up);
                    list.add(entry);
                }
                servers.add(kind, list);
            }
            return servers;
        }
        throw new ApiError(404, message("No application " + appName));
    }

    private static JsonArray websites() {
        JsonArray websites = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("websites")) {
            JsonObject website = element.getAsJsonObject().deepCopy();
            JsonObject base = (JsonObject) website.remove("timings");
            double total = base.get("totalTimeSec").getAsDouble();
            website.addProperty("avg_res_time", (int) total);
            website.addProperty("max_res_time", (int) (total * 1.3));
            websites.add(website);
        }
        return websites;
    }

    /**
     * The website's timings over the last hour (12 points), day (24) or week (28), ending now.
     */
    private static JsonObject timings(String websiteName, String period) {
        int points = "W".equals(period) ? 28 : "D".equals(period) ? 24 : 12;
        double stepHours = "W".equals(period) ? 6 : "D".equals(period) ? 1 : 5.0 / 60;
        for (JsonElement element : data.getAsJsonArray("websites")) {
            JsonObject website = element.getAsJsonObject();
            if (!website.get("websiteName").getAsString().equalsIgnoreCase(websiteName)) {
                continue;
            }
            JsonObject base = website.getAsJsonObject("timings");
            JsonArray aggregation = new JsonArray();
            for (int i = points - 1; i >= 0; i--) {
                JsonObject point = new JsonObject();
                double swing = 1 + 0.2 * Math.sin(i * 0.7 + points);
                for (Map.Entry<String, JsonElement> timing : base.entrySet()) {
                    point.addProperty(timing.getKey(), String.format(Locale.ROOT, "%.1f", timing.getValue().getAsDouble() * swing));
                }
                point.addProperty("time", utc(hoursFromNow(-i * stepHours)));
                aggregation.add(point);
            }
            JsonObject location = new JsonObject();
            location.addProperty("location", website.get("location").getAsString());
            location.add("aggregation", aggregation);
            JsonArray locations = new JsonArray();
            locations.add(location);
            JsonObject reply = new JsonObject();
            reply.add("locations", locations);
            return reply;
        }
        throw new ApiError(404, message("No website " + websiteName));
    }

    private static JsonArray hostNames() {
        JsonArray hosts = new JsonArray();
        for (JsonObject device : devicesWhere("hostName", null)) {
            JsonObject host = new JsonObject();
            host.add("hostName", device.get("hostName"));
            hosts.add(host);
        }
        return hosts;
    }

    /**
     * Adds a maintenance window unless one of its hosts already has maintenance in that time; a
     * window that covers now puts its devices in maintenance.
     */
    private static JsonObject addMaintenance(JsonObject body) {
        JsonObject element = body.getAsJsonObject("element");
        long from = parseUtc(element.get("from").getAsString());
        long to = parseUtc(element.get("to").getAsString());
        if (element.get("title").getAsString().trim().isEmpty() || to <= from) {
            throw new ApiError(400, clash(true, "Give a title and a start before the end"));
        }
        JsonArray clashes = new JsonArray();
        for (JsonElement window : data.getAsJsonArray("maintenance")) {
            JsonObject existing = window.getAsJsonObject();
            if (from < parseUtc(existing.get("to").getAsString()) && parseUtc(existing.get("from").getAsString()) < to) {
                for (JsonElement host : element.getAsJsonArray("hostnames")) {
                    if (existing.getAsJsonArray("hostnames").contains(host)) {
                        JsonObject conflict = new JsonObject();
                        conflict.add("HostName", host);
                        clashes.add(conflict);
                    }
                }
            }
        }
        if (clashes.size() > 0) {
            JsonObject reply = clash(false, null);
            reply.add("data", clashes);
            throw new ApiError(409, reply);
        }
        JsonObject window = new JsonObject();
        for (String key : new String[]{"title", "description", "from", "to", "hostnames", "added_time", "added_by"}) {
            window.add(key, element.get(key));
        }
        data.getAsJsonArray("maintenance").add(window);
        long now = System.currentTimeMillis();
        for (JsonElement host : element.getAsJsonArray("hostnames")) {
            JsonObject device = device(host.getAsString());
            if (from <= now && now < to) {
                device.addProperty("device_status", "5");
                device.addProperty("maintenance", true);
            }
            recordChange(device);
        }
        return message("Maintenance added");
    }

    private static JsonObject clash(boolean title, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("title", title);
        if (text != null) {
            reply.addProperty("data", text);
        }
        return reply;
    }

    private static JsonObject setSchedule(JsonObject body) {
        String type = body.get("type").getAsString();
        if (!type.equals("all") && !type.equals("tag") && !type.equals("outofoffice")) {
            throw new ApiError(400, message("Unknown schedule " + type));
        }
        data.getAsJsonObject("schedules").add(type, body.get("element"));
        return message("Schedule saved");
    }

    private static String schedulerFlag(String kind) {
        switch (kind) {
            case "all":
                return "schedulerall";
            case "tag":
                return "schedulertag";
            case "donotdisturb":
                return "donotdisturb";
            case "outofoffice":
                return "scheduleroutofoffice";
            default:
                throw new ApiError(404, message("No scheduler " + kind));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject message(Object content) {
        JsonObject reply = new JsonObject();
        if (content instanceof JsonElement) {
            reply.add("message", (JsonElement) content);
        } else {
            reply.addProperty("message", String.valueOf(content));
        }
        return reply;
    }

    private static JsonObject result(JsonArray result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("agent_status", "1");
        reply.add("result", result);
        return reply;
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String utc(long time) {
        return utcFormat().format(new Date(time));
    }

    private static long parseUtc(String time) {
        try {
            return utcFormat().parse(time).getTime();
        } catch (ParseException e) {
            throw new ApiError(400, clash(true, "Unreadable time " + time));
        }
    }

    private static long hoursFromNow(double hours) {
        return System.currentTimeMillis() + (long) (hours * 3600_000L);
    }

    private static final class ApiError extends RuntimeException {
        final int code;
        final JsonObject body;

        ApiError(int code, JsonObject body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }
}
