// Stands in for the app's backend (test-only replacement server): the in-memory state, seeded from seed.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server state. Lists hold org.json objects; keys starting with '_' never leave the server. */
public class Store {
    public final String base;
    public final long dataTime = System.currentTimeMillis();
    public final JSONObject seed;
    public final Map<Long, JSONObject> resources = new LinkedHashMap<>();
    public final Map<Long, JSONObject> products = new LinkedHashMap<>();
    public final Map<Long, JSONObject> skus = new LinkedHashMap<>();
    public final List<JSONObject> referrals, templates, productCategories, provinces, members, messages,
            addresses, resourceReviews, referralReviews, productReviews;
    public final List<JSONObject> resourceFavorites = new ArrayList<>(), productFavorites = new ArrayList<>(),
            referralLikes = new ArrayList<>(), carts = new ArrayList<>(), orders = new ArrayList<>(),
            trips = new ArrayList<>(), feedback = new ArrayList<>();
    public final JSONObject shop;
    final Map<String, Object[]> files = new HashMap<>();
    private long nextId = 10000;
    private int coverTurn;

    Store(String base, Path seedFile) throws Exception {
        this.base = base;
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        seed = new JSONObject(text.replace("${base}", base));
        referrals = list("referrals");
        templates = list("templates");
        productCategories = list("productCategories");
        provinces = list("provinces");
        members = list("members");
        messages = list("messages");
        addresses = list("addresses");
        resourceReviews = list("resourceReviews");
        referralReviews = list("referralReviews");
        productReviews = list("productReviews");
        shop = seed.getJSONObject("shop");
        Map<Long, JSONObject> subs = new HashMap<>();
        for (JSONObject c : list("categories")) {
            for (JSONObject s : Json.list(c.optJSONArray("subCategories"))) {
                subs.put(s.optLong("id"), s);
            }
        }
        for (JSONObject r : list("resources")) {
            List<JSONObject> own = new ArrayList<>();
            for (long id : Json.longs(r.optJSONArray("subCategories"))) {
                own.add(subs.get(id));
            }
            Json.put(r, "subCategories", own);
            Json.put(r, "_baseScore", r.optDouble("score", 0));
            resources.put(r.optLong("id"), r);
        }
        for (JSONObject p : list("products")) {
            products.put(p.optLong("id"), p);
            for (JSONObject s : Json.list(p.optJSONArray("skus"))) {
                Json.put(s, "_productId", p.optLong("id"));
                skus.put(s.optLong("id"), s);
            }
        }
        for (JSONObject p : provinces) {
            Json.put(p, "provinceCode", String.valueOf(p.optInt("provinceId")));
            for (JSONObject c : Json.list(p.optJSONArray("citys"))) {
                Json.put(c, "provinceId", p.optInt("provinceId"));
                Json.put(c, "cityCode", String.valueOf(c.optInt("cityId")));
                for (JSONObject k : Json.list(c.optJSONArray("countys"))) {
                    Json.put(k, "cityId", c.optInt("cityId"));
                    Json.put(k, "countyCode", String.valueOf(k.optInt("countyId")));
                }
            }
        }
        for (JSONObject a : addresses) {
            fillAddressNames(a);
        }
    }

    static Path seedPath() {
        return Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
    }

    private List<JSONObject> list(String key) {
        return Json.list(seed.optJSONArray(key));
    }

    public synchronized long newId() {
        return nextId++;
    }

    // ---- members ----

    public JSONObject member(String uid) {
        for (JSONObject m : members) {
            if (m.optString("uid").equals(uid)) {
                return m;
            }
        }
        return null;
    }

    /** Finds a member by mobile or e-mail. */
    public JSONObject memberByLogin(String loginName) {
        for (JSONObject m : members) {
            if (!loginName.isEmpty() && (loginName.equals(m.optString("mobile")) || loginName.equalsIgnoreCase(m.optString("email")))) {
                return m;
            }
        }
        return null;
    }

    static JSONObject memberView(JSONObject m) {
        return Json.put(Json.pub(m), "hasPassword", !m.optString("_password").isEmpty());
    }

    /** The name shown on reviews: nickname, else mobile, else e-mail. */
    static String identify(JSONObject m) {
        for (String k : new String[]{"nickname", "mobile", "email"}) {
            if (!m.optString(k).isEmpty()) {
                return m.optString(k);
            }
        }
        return "";
    }

    public void addMessage(String uid, String title, String content) {
        messages.add(Json.o("id", newId(), "_uid", uid, "title", title, "content", content,
                "publishTime", System.currentTimeMillis(), "readed", false));
    }

    // ---- resources ----

    public JSONObject resource(long id) {
        return resources.get(id);
    }

    JSONObject resourceView(JSONObject r, JSONObject member) {
        JSONObject v = Json.pub(r);
        JSONObject fav = member == null ? null : favorite(member.optString("uid"), r.optLong("id"));
        Json.put(v, "favorite", favoriteCount(r.optLong("id")));
        Json.put(v, "favorited", fav != null);
        Json.put(v, "favoriteId", fav == null ? 0 : fav.optLong("id"));
        Json.put(v, "shareUrl", base + "/share/" + r.optString("type").toLowerCase() + "/" + r.optLong("id"));
        return v;
    }

    /** The short resource object carried by trip and template items. */
    JSONObject resourceBrief(JSONObject r) {
        return Json.o("name", r.optString("name"), "duration", r.optInt("duration"), "logo", r.optString("logo"),
                "location", Json.pub(r.optJSONObject("location")));
    }

    JSONObject favorite(String uid, long resourceId) {
        for (JSONObject f : resourceFavorites) {
            if (f.optString("_uid").equals(uid) && f.optLong("resourceId") == resourceId) {
                return f;
            }
        }
        return null;
    }

    int favoriteCount(long resourceId) {
        int n = 0;
        for (JSONObject f : resourceFavorites) {
            n += f.optLong("resourceId") == resourceId ? 1 : 0;
        }
        return n;
    }

    static double lat(JSONObject r) {
        JSONObject l = r.optJSONObject("location");
        return l == null ? -1 : l.optDouble("latitude", -1);
    }

    static double lng(JSONObject r) {
        JSONObject l = r.optJSONObject("location");
        return l == null ? -1 : l.optDouble("longitude", -1);
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- products ----

    public JSONObject product(long id) {
        return products.get(id);
    }

    public JSONObject sku(long id) {
        return skus.get(id);
    }

    JSONObject productOf(JSONObject sku) {
        return products.get(sku.optLong("_productId"));
    }

    int inventory(JSONObject p) {
        int n = 0;
        for (JSONObject s : Json.list(p.optJSONArray("skus"))) {
            n += Math.max(0, s.optInt("inventory"));
        }
        return n;
    }

    String categoryName(long id) {
        for (JSONObject top : productCategories) {
            for (JSONObject c : Json.list(top.optJSONArray("childList"))) {
                if (c.optLong("id") == id) {
                    return c.optString("categoryName");
                }
            }
        }
        return "";
    }

    boolean productFavorited(String uid, long productId) {
        for (JSONObject f : productFavorites) {
            if (f.optString("_uid").equals(uid) && f.optLong("productId") == productId) {
                return true;
            }
        }
        return false;
    }

    /** ProductItem as the app's list decoders read it. */
    JSONObject productView(JSONObject p, JSONObject member) {
        double price = Double.MAX_VALUE, express = Double.MAX_VALUE;
        for (JSONObject s : Json.list(p.optJSONArray("skus"))) {
            price = Math.min(price, s.optDouble("price", 0));
            express = Math.min(express, s.optDouble("expressPrice", 0));
        }
        int inventory = inventory(p);
        return Json.o("id", p.optLong("id"), "productName", p.optString("productName"), "brand", p.optString("brand"),
                "logo", p.optString("logo"), "productStatus", inventory > 0 ? "ONSALE" : "SOLDOUT",
                "code", p.optString("code"), "productSn", p.optLong("productSn"),
                "favouriteFlag", member != null && productFavorited(member.optString("uid"), p.optLong("id")),
                "productCategoryId", p.optLong("productCategoryId"),
                "productCategoryName", categoryName(p.optLong("productCategoryId")), "inventory", inventory,
                "marketPrice", p.optDouble("marketPrice", 0), "price", price == Double.MAX_VALUE ? 0 : price,
                "expressPrice", express == Double.MAX_VALUE ? 0 : express, "noExpressFlag", p.optBoolean("noExpressFlag"));
    }

    // ---- addresses ----

    void fillAddressNames(JSONObject a) {
        for (JSONObject p : provinces) {
            if (p.optInt("provinceId") != a.optInt("provinceId")) {
                continue;
            }
            Json.put(a, "provinceName", p.optString("provinceName"));
            for (JSONObject c : Json.list(p.optJSONArray("citys"))) {
                if (c.optInt("cityId") != a.optInt("cityId")) {
                    continue;
                }
                Json.put(a, "cityName", c.optString("cityName"));
                for (JSONObject k : Json.list(c.optJSONArray("countys"))) {
                    if (k.optInt("countyId") == a.optInt("countyId")) {
                        Json.put(a, "countyName", k.optString("countyName"));
                    }
                }
            }
        }
    }

    List<JSONObject> addressesOf(String uid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : addresses) {
            if (a.optString("_uid").equals(uid)) {
                l.add(a);
            }
        }
        return l;
    }

    // ---- orders, trips, files ----

    public JSONObject order(String orderSn) {
        for (JSONObject o : orders) {
            if (o.optString("orderSn").equals(orderSn)) {
                return o;
            }
        }
        return null;
    }

    public List<JSONObject> tripsOf(String uid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : trips) {
            if (t.optString("uid").equals(uid)) {
                l.add(t);
            }
        }
        return l;
    }

    String nextCover() {
        JSONArray covers = seed.optJSONArray("covers");
        return covers.optString(coverTurn++ % covers.length());
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    String saveFile(Req.Part part) {
        String name = part.filename() == null ? "" : part.filename();
        int dot = name.lastIndexOf('.');
        String id = newId() + (dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
        files.put(id, new Object[]{part.contentType(), part.data()});
        return base + "/files/" + id;
    }

    List<String> saveFiles(List<Req.Part> parts) {
        List<String> urls = new ArrayList<>();
        for (Req.Part p : parts) {
            urls.add(saveFile(p));
        }
        return urls;
    }

    /** One page cut from a full list: {content, totalElements}; paging = {page (0-based), size}. */
    static JSONObject page(List<JSONObject> all, Req r) {
        JSONObject paging = r.json("paging");
        int size = paging.optInt("size", 20);
        size = size > 0 ? size : 20;
        int from = Math.max(0, paging.optInt("page", 0)) * size;
        List<JSONObject> content = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return Json.o("content", content, "totalElements", all.size());
    }
}
