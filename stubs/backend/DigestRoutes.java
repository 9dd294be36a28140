// Stand-in for the app's digest backend: the home digest (sections of news, the photo and video
// digests) and a rubric's digest, built in memory from digest.json over the news of news.json; and
// the image store the digest's and the articles' pictures come from.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class DigestRoutes {

    static void register(BackendServer backend) throws Exception {
        JSONObject digest = BackendServer.readSeed("digest.json"), news = BackendServer.readSeed("news.json");
        backend.route("GET", "/digest", request -> digest(backend.baseUrl(), digest, news, request.query.getOrDefault("rubric", "")));
        backend.route("GET", "/images/", request -> BackendServer.Response.file(picture(request.path), "image/png"));
    }

    /** The image store's picture at the path: a solid one, in a colour of its own. */
    private static byte[] picture(String path) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, path.hashCode());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The digest's blocks with their news and rubrics filled in; a rubric's digest is its sections only. */
    private static BackendServer.Response digest(String base, JSONObject digest, JSONObject news, String rubric) throws Exception {
        if (!rubric.isEmpty() && find(news.getJSONArray("rubrics"), rubric) == null) {
            return BackendServer.Response.error(404, "no such rubric");
        }
        JSONArray blocks = new JSONArray();
        for (int i = 0; i < digest.getJSONArray("blocks").length(); i++) {
            JSONObject block = new JSONObject(digest.getJSONArray("blocks").getJSONObject(i).toString());
            String alias = block.optString("rubric", "");
            if (!rubric.isEmpty() && (alias.isEmpty() || find(news.getJSONArray("rubrics"), rubric) != find(news.getJSONArray("rubrics"), alias))) {
                continue;
            }
            if (block.has("news")) {
                JSONArray items = new JSONArray();
                JSONArray ids = block.getJSONArray("news");
                for (int j = 0; j < ids.length(); j++) items.put(find(news.getJSONArray("news"), ids.get(j).toString()));
                block.put("news", items).put("rubric", alias.isEmpty() ? JSONObject.NULL : find(news.getJSONArray("rubrics"), alias));
            } else {
                for (int j = 0; j < block.getJSONArray("items").length(); j++) {
                    JSONObject photo = block.getJSONArray("items").getJSONObject(j);
                    photo.put("url", base + photo.getString("url")).put("target", base + photo.getString("target"));
                }
            }
            blocks.put(block);
        }
        return BackendServer.Response.json(new JSONObject().put("blocks", blocks));
    }

    /** The entry of {id, alias, ...} with the given alias or id. */
    private static JSONObject find(JSONArray entries, String key) {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.optJSONObject(i);
            if (key.equals(e.optString("alias")) || key.equals(String.valueOf(e.optLong("id")))) return e;
        }
        return null;
    }
}
