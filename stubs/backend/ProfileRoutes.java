// Stand-in for the app's profile and comments backend: commentator profiles (profile.json beside
// this file) looked up by id or, for the own one, by the session token that AuthRoutes issues
// ("token-<login>"), profile updates, and the comments, listed a page at a time per user, newest
// first.
package backend;


import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileRoutes {

    static final int PAGE_SIZE = 5;

    private ProfileRoutes() {
    }

    static void register(BackendServer server) throws Exception {
        JSONObject profile = BackendServer.readSeed("profile.json");
        server.data.put("profile", profile);
        JSONArray profiles = profile.getJSONArray("profiles");
        JSONArray comments = profile.getJSONArray("comments");

        server.route("GET", "/profile", request -> {
            JSONObject own = find(profiles, "login", request.query.getOrDefault("token", "").replaceFirst("^token-", ""));
            return own == null ? BackendServer.Response.error(401, "authorization required") : BackendServer.Response.json(own);
        });
        server.route("GET", "/profile/", request -> {
            JSONObject user = find(profiles, "id", request.path.substring("/profile/".length()));
            return user == null ? BackendServer.Response.error(404, "no such user") : BackendServer.Response.json(user);
        });
        server.route("GET", "/comments/user", request -> {
            JSONArray own = new JSONArray();
            for (int i = comments.length() - 1; i >= 0; i--) {
                if (String.valueOf(comments.getJSONObject(i).getLong("userId")).equals(request.query.get("userId"))) {
                    own.put(comments.getJSONObject(i));
                }
            }
            int from = Integer.parseInt(request.query.getOrDefault("page", "0")) * PAGE_SIZE;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, own.length()); i++) page.put(own.get(i));
            return BackendServer.Response.json(new JSONObject().put("total", own.length()).put("comments", page));
        });
    }

    /** The entry whose field has this value (compared as text). */
    static JSONObject find(JSONArray list, String field, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(field)).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }
}
