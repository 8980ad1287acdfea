/*
 * Stand-in for the two weather services that the app asks, which can't be reached here: a small
 * HTTP server on the JDK's com.sun.net.httpserver. It answers
 *   GET /forecast/{key}/{lat},{lng}?units=si            in the forecast service's shape (SI units,
 *                                                       icon names), for the main screen;
 *   GET /data/2.5/weather?lat=&lon=                     and
 *   GET /data/2.5/forecast/daily?lat=&lon=&cnt=         in OpenWeatherMap's shape (kelvin, weather
 *                                                       ids), for the two widgets.
 * Every answer is computed from a weather data file (default stubs/weather.csv): the place nearest
 * to the asked coordinates, its days counted from today (UTC), times in epoch seconds.
 * Start: java stubs/weather/WeatherStub.java [port] [data file]; then point the app at it with
 * -Dforecast.endpoint=http://localhost:PORT/ and -Dopenweather.endpoint=http://localhost:PORT/.
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherStub {

    /** One line of the data file. */
    static class Day {
        String place, icon, summary;
        double lat, lon, min, max, humidity, precip, wind, moon;
        int day;
        long sunrise, sunset; // seconds after midnight UTC
    }

    private final List<Day> days = new ArrayList<>();

    WeatherStub(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (line.startsWith("#") || line.startsWith("place,") || f.length < 14) {
                continue;
            }
            Day d = new Day();
            d.place = f[0];
            d.lat = Double.parseDouble(f[1]);
            d.lon = Double.parseDouble(f[2]);
            d.day = Integer.parseInt(f[3]);
            d.icon = f[4];
            d.summary = f[5];
            d.min = Double.parseDouble(f[6]);
            d.max = Double.parseDouble(f[7]);
            d.humidity = Double.parseDouble(f[8]);
            d.precip = Double.parseDouble(f[9]);
            d.wind = Double.parseDouble(f[10]);
            d.moon = Double.parseDouble(f[11]);
            d.sunrise = secondsOfDay(f[12]);
            d.sunset = secondsOfDay(f[13]);
            days.add(d);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/weather.csv");
        HttpServer server = start(port, data);
        System.out.println("weather stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path data) throws IOException {
        WeatherStub stub = new WeatherStub(data);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = null;
        try {
            if (path.startsWith("/forecast/")) {
                String[] latLng = path.substring(path.lastIndexOf('/') + 1).split(",");
                body = forecast(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            } else if (path.equals("/data/2.5/weather")) {
                // The units and appid query parameters are never read here, so the answer is
                // always in kelvin and no key is needed; OpenWeatherMap returns metric or imperial
                // values when units asks for them and rejects a request without a valid appid.
                body = currentWeather(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            } else if (path.equals("/data/2.5/forecast/daily")) {
                int cnt = query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 7;
                body = dailyForecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")), cnt);
            }
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "{\"message\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Any unknown path or unparseable query gets the same 404 body here, whatever went wrong.
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The forecast service: SI units, icon names, every day that the file has. */
    String forecast(double lat, double lng) {
        List<Day> place = nearest(lat, lng);
        Day today = place.get(0);
        StringBuilder data = new StringBuilder();
        for (Day d : place) {
            long time = dayStart(d.day);
            data.append(data.length() == 0 ? "" : ",").append(format(
                    "{\"time\":%d,\"summary\":\"%s\",\"icon\":\"%s\",\"sunriseTime\":%d,\"sunsetTime\":%d,"
                            + "\"moonPhase\":%.2f,\"precipProbability\":%.2f,\"temperatureMin\":%.2f,"
                            + "\"temperatureMax\":%.2f,\"humidity\":%.2f,\"windSpeed\":%.2f}",
                    time, d.summary, d.icon, time + d.sunrise, time + d.sunset, d.moon, d.precip,
                    d.min, d.max, d.humidity, d.wind));
        }
        return format("{\"latitude\":%.4f,\"longitude\":%.4f,\"timezone\":\"UTC\","
                        + "\"currently\":{\"time\":%d,\"summary\":\"%s\",\"icon\":\"%s\",\"temperature\":%.2f,"
                        + "\"humidity\":%.2f,\"windSpeed\":%.2f},\"daily\":{\"data\":[%s]}}",
                lat, lng, System.currentTimeMillis() / 1000, today.summary, today.icon, now(today),
                today.humidity, today.wind, data);
    }

    /** OpenWeatherMap's current weather: kelvin and a weather id. */
    String currentWeather(double lat, double lon) {
        Day d = nearest(lat, lon).get(0);
        long start = dayStart(0);
        return format("{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},\"weather\":[{\"id\":%d,\"main\":\"%s\","
                        + "\"description\":\"%s\"}],\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,"
                        + "\"humidity\":%d},\"wind\":{\"speed\":%.2f},\"sys\":{\"sunrise\":%d,\"sunset\":%d},"
                        + "\"dt\":%d,\"name\":\"%s\",\"cod\":200}",
                d.lon, d.lat, weatherId(d.icon), d.summary, d.summary.toLowerCase(Locale.ROOT),
                kelvin(now(d)), kelvin(d.min), kelvin(d.max), Math.round(d.humidity * 100), d.wind,
                start + d.sunrise, start + d.sunset, System.currentTimeMillis() / 1000, d.place);
    }

    /** OpenWeatherMap's daily forecast: at most cnt days, kelvin and weather ids. */
    String dailyForecast(double lat, double lon, int cnt) {
        List<Day> place = nearest(lat, lon);
        StringBuilder list = new StringBuilder();
        int n = Math.min(cnt, place.size());
        for (Day d : place.subList(0, n)) {
            list.append(list.length() == 0 ? "" : ",").append(format(
                    "{\"dt\":%d,\"temp\":{\"day\":%.2f,\"min\":%.2f,\"max\":%.2f},\"humidity\":%d,"
                            + "\"weather\":[{\"id\":%d,\"main\":\"%s\"}],\"speed\":%.2f}",
                    dayStart(d.day) + 12 * 3600, kelvin(now(d)), kelvin(d.min), kelvin(d.max),
                    Math.round(d.humidity * 100), weatherId(d.icon), d.summary, d.wind));
        }
        Day first = place.get(0);
        return format("{\"city\":{\"name\":\"%s\",\"coord\":{\"lon\":%.4f,\"lat\":%.4f}},\"cod\":\"200\","
                + "\"cnt\":%d,\"list\":[%s]}", first.place, first.lon, first.lat, n, list);
    }

    /** The days of the place nearest to the coordinates, today first. */
    List<Day> nearest(double lat, double lon) {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Day d : days) {
            double dLon = (d.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = (d.lat - lat) * (d.lat - lat) + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = d.place;
            }
        }
        List<Day> place = new ArrayList<>();
        for (Day d : days) {
            if (d.place.equals(best)) {
                place.add(d);
            }
        }
        place.sort((a, b) -> Integer.compare(a.day, b.day));
        return place;
    }

    /** OpenWeatherMap's condition code for a forecast icon name. */
    static int weatherId(String icon) {
        switch (icon) {
            case "rain": return 500;
            case "snow": return 601;
            case "sleet": return 611;
            case "fog": return 741;
            case "wind": return 905;
            case "partly-cloudy-day":
            case "partly-cloudy-night": return 802;
            case "cloudy": return 804;
            default: return 800;
        }
    }

    /**
     * The temperature now, and the daily forecast's day temperature: halfway between the day's
     * minimum and maximum.
     */
    static double now(Day d) {
        return (d.min + d.max) / 2;
    }

    static long dayStart(int day) {
        long now = System.currentTimeMillis() / 1000;
        return now - now % 86400 + day * 86400L;
    }

    static double kelvin(double celsius) {
        return celsius + 273.15;
    }

    static long secondsOfDay(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    static String format(String pattern, Object... args) {
        return String.format(Locale.ROOT, pattern, args);
    }
}
