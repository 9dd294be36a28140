// Stand-in for the backend's stories: each user's slides from stories.json (kept in data.stories),
// the views the app reports (counted on each slide) and the reactions it sends (counted by kind on
// the slide, the last one being the slide's status).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoriesRoutes {

    static void register(BackendServer backend) throws Exception {
        JSONObject stories = BackendServer.readSeed("stories.json");
        backend.data.put("stories", stories);
        backend.route("GET", "/stories", request -> BackendServer.Response.json(withLinks(backend.baseUrl(), stories)));
        backend.route("GET", "/stories/view", request -> {
            JSONObject user = find(stories.getJSONArray("users"), request.query.get("user"));
            JSONObject story = user == null ? null : user.getJSONArray("stories").optJSONObject(Integer.parseInt(request.query.get("slide")));
            if (story == null) return BackendServer.Response.error(404, "no such slide");
            return BackendServer.Response.json(story.put("views", story.optInt("views") + 1));
        });
        backend.route("GET", "/stories/reaction", request -> {
            String reaction = request.query.get("reaction");
            for (int i = 0; i < stories.getJSONArray("users").length(); i++) {
                JSONObject story = find(stories.getJSONArray("users").getJSONObject(i).getJSONArray("stories"), request.query.get("story"));
                if (story == null) continue;
                JSONObject counts = story.has("reactions") ? story.getJSONObject("reactions") : new JSONObject();
                story.put("reactions", counts.put(reaction, counts.optInt(reaction) + 1)).put("status", reaction);
                return BackendServer.Response.json(story);
            }
            return BackendServer.Response.error(404, "no such story");
        });
    }

    /** The stories with the slides' image and news links on this server. */
    private static JSONObject withLinks(String base, JSONObject stories) throws JSONException {
        JSONObject copy = new JSONObject(stories.toString());
        for (int i = 0; i < copy.getJSONArray("users").length(); i++) {
            JSONArray slides = copy.getJSONArray("users").getJSONObject(i).getJSONArray("stories");
            for (int j = 0; j < slides.length(); j++) {
                JSONObject slide = slides.getJSONObject(j);
                slide.put("url", base + slide.getString("url"));
                if (!slide.getString("referenceUrl").isEmpty()) slide.put("referenceUrl", base + slide.getString("referenceUrl"));
            }
        }
        return copy;
    }

    private static JSONObject find(JSONArray entries, String id) throws JSONException {
        for (int i = 0; i < entries.length(); i++) {
            if (String.valueOf(entries.getJSONObject(i).getLong("id")).equals(id)) return entries.getJSONObject(i);
        }
        return null;
    }
}
