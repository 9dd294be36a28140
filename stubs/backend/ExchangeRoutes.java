// Stand-in for the app's exchange backend: the currencies, and the exchange offices' offers (their
// buy or sell price per currency, amount, city, phones), filtered by trade type, currencies and
// city and sorted best price first. An office whose rates are stale marks the answer "expired".
// Seeded from exchange.json beside this file.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ExchangeRoutes {

    private ExchangeRoutes() {
    }

    static void register(BackendServer server) throws Exception {
        JSONObject data = BackendServer.readSeed("exchange.json");
        server.route("GET", "/exchange/currencies", request -> currencies(data));
        server.route("GET", "/exchange/offers", request -> offers(data, request.query));
    }

    /** The currencies, and the cities that have offices. */
    private static BackendServer.Response currencies(JSONObject data) throws Exception {
        Set<String> cities = new LinkedHashSet<>();
        for (JSONObject office : objects(data.getJSONArray("offices"))) cities.add(office.getString("city"));
        return BackendServer.Response.json(new JSONObject().put("currencies", data.getJSONArray("currencies")).put("cities", new JSONArray(cities)));
    }

    /**
     * type=buy (the offices' buying price, highest first) or sell (their selling price, lowest
     * first); currencies=USD,EUR (none: all); city (none: all).
     */
    private static BackendServer.Response offers(JSONObject data, Map<String, String> query) throws Exception {
        String type = query.getOrDefault("type", "");
        if (!type.equals("buy") && !type.equals("sell")) return BackendServer.Response.error(400, "type must be buy or sell");
        List<String> currencies = Arrays.asList(query.getOrDefault("currencies", "").split(","));
        String city = query.get("city");
        List<JSONObject> offers = new ArrayList<>();
        boolean expired = false;
        for (JSONObject office : objects(data.getJSONArray("offices"))) {
            if (city != null && !city.equals(office.getString("city"))) continue;
            for (JSONObject rate : objects(office.getJSONArray("rates"))) {
                if (!currencies.equals(List.of("")) && !currencies.contains(rate.getString("currency"))) continue;
                offers.add(new JSONObject().put("office", office.getString("office")).put("city", office.getString("city"))
                        .put("address", office.getString("address")).put("phones", office.getJSONArray("phones"))
                        .put("info", office.getString("info")).put("currency", rate.getString("currency"))
                        .put("price", rate.getDouble(type)).put("amount", rate.getLong("amount")));
                expired |= office.getBoolean("stale");
            }
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(offer -> offer.optDouble("price"));
        offers.sort(type.equals("buy") ? byPrice.reversed() : byPrice);
        return BackendServer.Response.json(new JSONObject().put("offers", new JSONArray(offers)).put("expired", expired));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }
}
