// Stand-in for the app's profile and comments backend: commentator profiles (profile.json beside
// this file) looked up by id or, for the own one, by the session token that AuthRoutes issues
// ("token-<login>"), updates of the own profile (username 3-35 characters, about up to 250, the
// avatar as a data URL), and the comments, listed a page at a time per user, newest
// first, or per news item as a tree (each comment followed by its replies, newest first), where the
// signed-in user likes, replies to, reports (hidden from the reporter) and deletes (own) comments.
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
        server.route("POST", "/profile", request -> {
            java.util.Map<String, String> form = request.form();
            JSONObject own = find(profiles, "login", form.getOrDefault("token", "").replaceFirst("^token-", ""));
            if (own == null) return BackendServer.Response.error(401, "authorization required");
            String username = form.getOrDefault("username", "").trim();
            if (username.length() < 3 || username.length() > 35 || form.getOrDefault("about", "").length() > 250) {
                return BackendServer.Response.error(400, "invalid profile");
            }
            for (String field : new String[] {"about", "birthday", "avatarUrl"}) own.put(field, form.getOrDefault(field, ""));
            return BackendServer.Response.json(own.put("username", username).put("gender", Integer.parseInt(form.get("gender"))));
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
        server.route("GET", "/comments/news", request -> {
            JSONObject user = find(profiles, "login", request.query.getOrDefault("token", "").replaceFirst("^token-", ""));
            JSONArray tree = new JSONArray();
            addReplies(tree, comments, request.query.get("newsId"), 0, user == null ? null : user.get("id"));
            int from = Integer.parseInt(request.query.getOrDefault("page", "0")) * PAGE_SIZE;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, tree.length()); i++) page.put(tree.get(i));
            return BackendServer.Response.json(new JSONObject().put("total", tree.length()).put("comments", page));
        });
        server.route("POST", "/comments/", request -> {
            java.util.Map<String, String> form = request.form();
            JSONObject user = find(profiles, "login", form.getOrDefault("token", "").replaceFirst("^token-", ""));
            if (user == null) return BackendServer.Response.error(401, "authorization required");
            String action = request.path.substring("/comments/".length());
            if (action.equals("reply")) {
                JSONObject parent = find(comments, "id", form.get("parentId"));
                if (parent == null || form.getOrDefault("text", "").isBlank()) return BackendServer.Response.error(400, "nothing to reply to");
                long id = 0;
                for (int i = 0; i < comments.length(); i++) id = Math.max(id, comments.getJSONObject(i).getLong("id"));
                JSONObject reply = new JSONObject(parent.toString()).put("id", id + 1)
                        .put("userId", user.get("id")).put("username", user.get("username")).put("text", form.get("text").trim())
                        .put("likes", 0).put("parentId", parent.get("id")).put("date", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                comments.put(reply.put("likedBy", new JSONArray()).put("reportedBy", new JSONArray()));
                return BackendServer.Response.json(reply);
            }
            JSONObject comment = find(comments, "id", form.get("commentId"));
            if (comment == null) return BackendServer.Response.error(404, "no such comment");
            if (action.equals("delete")) {
                if (comment.getLong("userId") != user.getLong("id")) return BackendServer.Response.error(403, "not your comment");
                for (int i = 0; i < comments.length(); i++) if (comments.getJSONObject(i) == comment) comments.remove(i);
            } else if (action.equals("like")) {
                JSONArray likedBy = comment.optJSONArray("likedBy") == null ? new JSONArray() : comment.getJSONArray("likedBy");
                int at = indexOf(likedBy, user.get("id"));
                boolean liked = Boolean.parseBoolean(form.get("liked"));
                if (liked && at < 0) likedBy.put(user.get("id"));
                if (!liked && at >= 0) likedBy.remove(at);
                comment.put("likes", comment.optInt("likes") + (liked ? 1 : 0) - (at < 0 ? 0 : 1)).put("likedBy", likedBy);
            } else if (action.equals("report")) {
                comment.put("reportedBy", (comment.optJSONArray("reportedBy") == null ? new JSONArray() : comment.getJSONArray("reportedBy")).put(user.get("id")));
            } else {
                return BackendServer.Response.error(404, "no route " + request.path);
            }
            return BackendServer.Response.json(comment);
        });
    }

    /** Adds the news item's replies to parentId, newest first, each followed by its own replies; skips what the user reported. */
    private static void addReplies(JSONArray tree, JSONArray comments, String newsId, long parentId, Object userId) throws Exception {
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject c = comments.getJSONObject(i);
            JSONArray reportedBy = c.optJSONArray("reportedBy");
            if (String.valueOf(c.getLong("newsId")).equals(newsId) && c.optLong("parentId") == parentId
                    && (reportedBy == null || indexOf(reportedBy, userId) < 0)) {
                tree.put(c);
                addReplies(tree, comments, newsId, c.getLong("id"), userId);
            }
        }
    }

    private static int indexOf(JSONArray list, Object value) throws Exception {
        for (int i = 0; i < list.length(); i++) if (list.get(i).equals(value)) return i;
        return -1;
    }

    /** The entry whose field has this value (compared as text). */
    static JSONObject find(JSONArray list, String field, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(field)).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }
}
