// Stand-in for the weather API (https://weather-api.example/api/v1, which can't be reached from
// here): the routes that WeatherApi calls, on BackendServer, answering from the "weather" part of
// seed.json. Each forecast list starts today, as the real one does, so its days get their dates
// when asked for.
package backend;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Request;
import backend.BackendServer.Response;

public final class WeatherRoutes {

    public static void register(BackendServer backend) throws JSONException {
        JSONObject weather = backend.data.getJSONObject("weather");
        backend.route("GET", "/api/v1/cities", request -> cities(weather, request))
                .route("GET", "/api/v1/forecasts/current", request -> current(weather, request))
                .route("GET", "/api/v1/forecasts/forecast", request -> forecast(weather, request));
    }

    /** All cities, or with "search" those whose title or name contains it (any case). */
    private static Response cities(JSONObject weather, Request request) throws JSONException {
        String search = request.query.getOrDefault("search", "").toLowerCase();
        JSONArray all = weather.getJSONArray("cities"), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject city = all.getJSONObject(i);
            if ((city.getString("title") + " " + city.getString("name")).toLowerCase().contains(search)) found.put(city);
        }
        return Response.json(new JSONObject().put("cities", found));
    }

    private static Response current(JSONObject weather, Request request) throws JSONException {
        JSONObject current = weather.getJSONObject("current").optJSONObject(request.query.getOrDefault("city", ""));
        if (current == null) return Response.error(404, "unknown city");
        return Response.json(new JSONObject().put("forecasts", new JSONArray().put(current)));
    }

    private static Response forecast(JSONObject weather, Request request) throws JSONException {
        JSONArray days = weather.getJSONObject("forecast").optJSONArray(request.query.getOrDefault("city", ""));
        if (days == null) return Response.error(404, "unknown city");
        JSONArray dated = new JSONArray();
        for (int i = 0; i < days.length(); i++) {
            dated.put(new JSONObject(days.getJSONObject(i).toString()).put("date", LocalDate.now().plusDays(i).toString()));
        }
        return Response.json(new JSONObject().put("forecasts", dated));
    }
}
