// Stand-in for the backend's form intake (support feedback and news for the editorial office):
// it keeps each form it receives, as posted, in data.support.feedback / data.support.news.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SupportRoutes {

    static void register(BackendServer server) throws JSONException {
        JSONObject support = new JSONObject().put("feedback", new JSONArray()).put("news", new JSONArray());
        server.data.put("support", support);
        server.route("POST", "/support/feedback", request -> keep(support.getJSONArray("feedback"), request));
        server.route("POST", "/editorial/news", request -> keep(support.getJSONArray("news"), request));
    }

    private static BackendServer.Response keep(JSONArray forms, BackendServer.Request request) throws JSONException {
        forms.put(new JSONObject(request.body));
        return BackendServer.Response.json(new JSONObject().put("id", forms.length()));
    }
}
