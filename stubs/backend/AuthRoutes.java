// Stand-in for the app's accounts backend: users with login, e-mail, phone and password (auth.json
// beside this file), logins, password recovery by e-mail or by an SMS code that it issues, phone
// confirmation with such a code, password change, and the rules text. Issued codes are kept in
// the data's "smsCodes" by phone, where a test reads them as the SMS would bring them.
package backend;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(BackendServer server) throws Exception {
        JSONObject auth = BackendServer.readSeed("auth.json");
        server.data.put("auth", auth);
        JSONObject codes = auth.getJSONObject("smsCodes");
        Random random = new Random();

        server.route("GET", "/auth/rules", request -> BackendServer.Response.json(new JSONObject().put("rules", auth.getString("rules"))));
        server.route("POST", "/auth/login", request -> {
            Map<String, String> form = request.form();
            JSONObject user = findUser(auth, form.get("login"));
            if (user == null) return BackendServer.Response.error(404, "user not found");
            if (user.optBoolean("deactivated")) return BackendServer.Response.error(403, "account deactivated");
            if (!user.getString("password").equals(form.get("password"))) return BackendServer.Response.error(401, "wrong credentials");
            return BackendServer.Response.json(new JSONObject().put("token", "token-" + user.getString("login")));
        });
        server.route("POST", "/auth/restore", request -> {
            JSONObject user = findUser(auth, request.form().get("login"));
            if (user == null) return BackendServer.Response.error(404, "user not found");
            if (user.getString("email").equalsIgnoreCase(request.form().get("login"))) {
                return BackendServer.Response.json(new JSONObject().put("sentTo", user.getString("email")));
            }
            codes.put(user.getString("phone"), String.valueOf(1000 + random.nextInt(9000)));
            return BackendServer.Response.json(new JSONObject().put("sentTo", user.getString("phone")));
        });
        server.route("POST", "/auth/password", request -> {
            Map<String, String> form = request.form();
            if (!takeCode(codes, form)) return BackendServer.Response.error(422, "wrong code");
            findUser(auth, form.get("phone")).put("password", form.get("password"));
            return BackendServer.Response.json(new JSONObject().put("result", true));
        });
        server.route("POST", "/auth/confirm", request -> {
            Map<String, String> form = request.form();
            if (!takeCode(codes, form)) return BackendServer.Response.error(422, "wrong code");
            findUser(auth, form.get("phone")).put("phoneConfirmed", true);
            return BackendServer.Response.json(new JSONObject().put("result", true));
        });
    }

    /** Whether the form's code is the one issued to its phone; a right code is used up. */
    static boolean takeCode(JSONObject codes, Map<String, String> form) {
        boolean right = form.get("code").equals(codes.optString(form.get("phone"), null));
        if (right) codes.remove(form.get("phone"));
        return right;
    }

    /** The user whose login, e-mail or phone this is. */
    static JSONObject findUser(JSONObject auth, String login) throws Exception {
        JSONArray users = auth.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("login").equals(login) || user.getString("email").equalsIgnoreCase(login)
                    || user.getString("phone").equals(login)) {
                return user;
            }
        }
        return null;
    }
}
