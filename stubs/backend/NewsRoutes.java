// Stand-in for the app's news backend: the news lists (by rubric, theme, tag, format, search query
// or ids; newest first; paged) and the rubric/theme menu, kept in memory from news.json.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsRoutes {

    static void register(BackendServer backend) throws Exception {
        JSONObject data = BackendServer.readSeed("news.json");
        backend.route("GET", "/menu", request -> BackendServer.Response.json(new JSONObject()
                .put("rubrics", data.getJSONArray("rubrics")).put("themes", data.getJSONArray("themes"))));
        backend.route("GET", "/news", request -> list(data, request.query));
    }

    /** The page of news that match every given filter; an unknown rubric or theme is not found. */
    private static BackendServer.Response list(JSONObject data, Map<String, String> query) throws Exception {
        String rubric = query.getOrDefault("rubric", ""), theme = query.getOrDefault("theme", "");
        if (!rubric.isEmpty() && !has(data.getJSONArray("rubrics"), rubric)
                || !theme.isEmpty() && !has(data.getJSONArray("themes"), theme)) {
            return BackendServer.Response.error(404, "no such rubric or theme");
        }
        List<String> ids = Arrays.asList(query.getOrDefault("ids", "").split(","));
        String text = query.getOrDefault("query", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        JSONArray news = data.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if ((rubric.isEmpty() || has(item.getJSONArray("rubrics"), rubric))
                    && (theme.isEmpty() || has(item.getJSONArray("themes"), theme))
                    && matches(item.getJSONArray("tags"), query.get("tag"))
                    && matches(item.getString("format"), query.get("format"))
                    && item.getString("title").toLowerCase().contains(text)
                    && (!query.containsKey("ids") || ids.contains(String.valueOf(item.getLong("id"))))) {
                found.add(item);
            }
        }
        if (query.containsKey("ids")) {
            found.sort((a, b) -> ids.indexOf(a.optString("id")) - ids.indexOf(b.optString("id")));
        } else {
            found.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        }
        int limit = Integer.parseInt(query.getOrDefault("limit", "10")), page = Integer.parseInt(query.getOrDefault("page", "0"));
        List<JSONObject> items = found.subList(Math.min(found.size(), page * limit), Math.min(found.size(), (page + 1) * limit));
        return BackendServer.Response.json(new JSONObject().put("items", new JSONArray(items)).put("total", found.size()));
    }

    /** Whether a list of {id, alias, name} holds the given alias or id. */
    private static boolean has(JSONArray entries, String key) throws Exception {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (key.equals(e.optString("alias")) || key.equals(String.valueOf(e.optLong("id")))) return true;
        }
        return false;
    }

    private static boolean matches(Object value, String wanted) throws Exception {
        if (wanted == null || wanted.isEmpty()) return true;
        return value instanceof JSONArray ? has((JSONArray) value, wanted) : wanted.equals(value);
    }
}
