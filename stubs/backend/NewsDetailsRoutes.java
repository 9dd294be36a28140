// Stand-in for the app's news backend, article side: an article's blocks and live posts by id or
// alias (its title from news.json), the posts a live article gains after a given one, the
// newsroom adding a post, and poll votes; kept in memory from news_details.json.
package backend;


import org.json.JSONArray;
import org.json.JSONObject;

final class NewsDetailsRoutes {

    static void register(BackendServer backend) throws Exception {
        JSONObject news = BackendServer.readSeed("news.json"), data = BackendServer.readSeed("news_details.json");
        JSONObject details = data.getJSONObject("details");
        backend.route("GET", "/news/details", request -> {
            JSONObject article = find(news, details, request.query.getOrDefault("id", ""), request.query.getOrDefault("alias", ""));
            if (article == null) return BackendServer.Response.error(404, "no such article");
            JSONArray blocks = article.getJSONArray("blocks");
            for (int i = 0; i < blocks.length(); i++) {
                JSONObject image = blocks.getJSONObject(i);
                if ("image".equals(image.getString("type"))) image.put("url", backend.baseUrl() + image.getString("url"));
            }
            return BackendServer.Response.json(article.put("url", data.getString("site") + "/news/details?id=" + article.getLong("id")));
        });
        backend.route("GET", "/news/details/posts", request -> {
            JSONArray posts = entry(details, request.query.get("id")).getJSONArray("posts"), after = new JSONArray();
            long last = Long.parseLong(request.query.getOrDefault("after", "0"));
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getLong("id") > last) after.put(posts.getJSONObject(i));
            }
            return BackendServer.Response.json(new JSONObject().put("posts", after));
        });
        backend.route("POST", "/news/details/posts", request -> {
            JSONArray posts = entry(details, request.query.get("id")).getJSONArray("posts");
            JSONObject post = new JSONObject().put("id", posts.length() + 1).put("text", request.body);
            posts.put(post);
            return BackendServer.Response.json(post);
        });
        backend.route("GET", "/news/details/vote", request -> {
            JSONArray blocks = entry(details, request.query.get("id")).getJSONArray("blocks");
            for (int i = 0; i < blocks.length(); i++) {
                JSONObject poll = blocks.getJSONObject(i);
                if ("poll".equals(poll.getString("type")) && poll.getLong("id") == Long.parseLong(request.query.get("poll"))) {
                    if (!poll.has("votes")) {
                        JSONArray zeros = new JSONArray();
                        for (int a = 0; a < poll.getJSONArray("answers").length(); a++) zeros.put(0);
                        poll.put("votes", zeros);
                    }
                    JSONArray votes = poll.getJSONArray("votes");
                    int answer = Integer.parseInt(request.query.get("answer"));
                    if (answer < 0 || answer >= votes.length()) return BackendServer.Response.error(400, "no such answer");
                    votes.put(answer, votes.getInt(answer) + 1);
                    return BackendServer.Response.json(new JSONObject().put("votes", votes));
                }
            }
            return BackendServer.Response.error(404, "no such poll");
        });
    }

    /** The article with its title; one without details has only its title. */
    private static JSONObject find(JSONObject news, JSONObject details, String id, String alias) throws Exception {
        for (String key : details.keySet()) {
            if (!alias.isEmpty() && alias.equals(details.getJSONObject(key).getString("alias"))) id = key;
        }
        JSONArray list = news.getJSONArray("news");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (String.valueOf(item.getLong("id")).equals(id)) {
                JSONObject article = new JSONObject(entry(details, id).toString());
                JSONArray blocks = new JSONArray().put(new JSONObject().put("type", "title").put("text", item.getString("title")));
                JSONArray own = article.getJSONArray("blocks");
                for (int b = 0; b < own.length(); b++) blocks.put(own.get(b));
                return article.put("id", item.getLong("id")).put("title", item.getString("title")).put("blocks", blocks);
            }
        }
        return null;
    }

    private static JSONObject entry(JSONObject details, String id) throws Exception {
        if (!details.has(id)) {
            details.put(id, new JSONObject().put("alias", "").put("live", false).put("comments", 0)
                    .put("blocks", new JSONArray()).put("posts", new JSONArray()));
        }
        return details.getJSONObject(id);
    }
}
