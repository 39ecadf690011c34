// Stands in for the app's backend (test-only replacement server): attractions, hotels, restaurants, favourites, reviews.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ResourceApi {
    /** Weight of the seeded score against the scores of new reviews. */
    private static final int BASE_WEIGHT = 10;

    private ResourceApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("/resource-api/attraction/search", r -> search(st, r, "ATTR"));
        s.on("/resource-api/hotel/search", r -> search(st, r, "HOTEL"));
        s.on("/resource-api/food/search", r -> search(st, r, "REST"));
        s.on("/resource-api/resource/search", r -> search(st, r, null));
        s.on("/resource-api/attraction/detail", r -> detail(st, r, "ATTR"));
        s.on("/resource-api/hotel/detail", r -> detail(st, r, "HOTEL"));
        s.on("/resource-api/food/detail", r -> detail(st, r, "REST"));
        s.on("/resource-api/resource/search-nearby", r -> {
            JSONObject self = st.resource(r.lng("resourceId", -1));
            self = self != null && self.optString("type").equals(r.str("resourceType", "")) ? self : null;
            double lat = r.dbl("latitude", -1), lng = r.dbl("longitude", -1);
            if (!(lat > 0 && lng > 0) && self != null) {
                lat = Store.lat(self);
                lng = Store.lng(self);
            }
            JSONObject answer = Json.ok();
            String[][] groups = {{"ATTR", "attractions"}, {"HOTEL", "hotels"}, {"REST", "restaurants"}};
            for (String[] g : groups) {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject res : st.resources.values()) {
                    if (res.optString("type").equals(g[0]) && res != self) {
                        l.add(res);
                    }
                }
                sortByDistance(l, lat, lng, true);
                List<JSONObject> views = new ArrayList<>();
                for (JSONObject res : l.subList(0, Math.min(5, l.size()))) {
                    views.add(st.resourceView(res, r.member));
                }
                Json.put(answer, g[1], views);
            }
            return answer;
        });
        s.on("/resource-api/resource/suggest", r -> {
            String kw = r.str("keyword", "").toLowerCase();
            List<String> names = new ArrayList<>();
            for (JSONObject res : st.resources.values()) {
                if (!kw.isEmpty() && res.optString("name").toLowerCase().contains(kw) && names.size() < 10) {
                    names.add(res.optString("name"));
                }
            }
            return Json.o("success", true, "result", names);
        });
        s.on("/resource-api/resource/search-hot", r -> Json.o("success", true,
                "result", st.seed.getJSONObject("hotSearch").optJSONArray("resource")));

        s.onAuth("/resource-api/favorite/resource/search", (r, m) -> {
            String type = r.json("criteria").optString("resourceType", "");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject f : st.resourceFavorites) {
                JSONObject res = st.resource(f.optLong("resourceId"));
                if (f.optString("_uid").equals(m.optString("uid")) && res != null
                        && (type.isEmpty() || type.equals(f.optString("resourceType")))) {
                    l.add(Json.put(Json.pub(f), "resource", Json.o("name", res.optString("name"),
                            "score", res.optDouble("score", 0), "logo", res.optString("logo"),
                            "subCategories", res.optJSONArray("subCategories"), "location", res.optJSONObject("location"))));
                }
            }
            l.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("favoriteTime")).reversed());
            return Json.o("success", true, "result", Store.page(l, r));
        });
        s.onAuth("/resource-api/favorite/resource/submit", (r, m) -> {
            JSONObject res = st.resource(r.lng("resourceId", -1));
            if (res == null) {
                return Json.fail("NOT_FOUND");
            }
            JSONObject f = st.favorite(m.optString("uid"), res.optLong("id"));
            if (f == null) {
                f = Json.o("id", st.newId(), "_uid", m.optString("uid"), "resourceType", res.optString("type"),
                        "resourceId", res.optLong("id"), "favoriteTime", System.currentTimeMillis());
                st.resourceFavorites.add(f);
            }
            return Json.o("success", true, "favoriteId", f.optLong("id"), "favoriteCount", st.favoriteCount(res.optLong("id")));
        });
        s.onAuth("/resource-api/favorite/resource/delete", (r, m) -> {
            long favoriteId = r.lng("favoriteId", -1), resourceId = r.lng("resourceId", -1);
            for (JSONObject f : new ArrayList<>(st.resourceFavorites)) {
                if (f.optString("_uid").equals(m.optString("uid"))
                        && (f.optLong("id") == favoriteId || f.optLong("resourceId") == resourceId)) {
                    st.resourceFavorites.remove(f);
                    resourceId = f.optLong("resourceId");
                }
            }
            return Json.o("success", true, "favoriteCount", st.favoriteCount(resourceId));
        });
        s.onAuth("/resource-api/favorite/resource/detail", (r, m) -> {
            JSONObject f = st.favorite(m.optString("uid"), r.lng("resourceId", -1));
            return f == null ? Json.fail("NOT_FOUND") : Json.o("success", true, "favoriteId", f.optLong("id"),
                    "favoriteCount", st.favoriteCount(f.optLong("resourceId")));
        });

        s.on("/travel-api/review/resource/search", r ->
                Json.o("success", true, "result", Store.page(reviewsOf(st, r.json("criteria").optLong("resourceId", -1)), r)));
        s.onAuth("/travel-api/review/resource/submit", (r, m) -> {
            JSONObject res = st.resource(r.lng("resourceId", -1));
            if (res == null) {
                return Json.fail("NOT_FOUND");
            }
            double score = Math.max(0, Math.min(5, r.dbl("score", 0)));
            st.resourceReviews.add(Json.o("id", st.newId(), "uid", m.optString("uid"), "userName", Store.identify(m),
                    "userImage", m.optString("avatar"), "content", r.str("content", ""),
                    "reviewTime", System.currentTimeMillis(), "resourceType", res.optString("type"),
                    "resourceId", res.optLong("id"), "score", score, "photos", st.saveFiles(r.files("image"))));
            double sum = res.optDouble("_baseScore", 0) * BASE_WEIGHT;
            int n = BASE_WEIGHT;
            for (JSONObject v : reviewsOf(st, res.optLong("id"))) {
                if (v.optDouble("score", 0) > 0) {
                    sum += v.optDouble("score", 0);
                    n++;
                }
            }
            Json.put(res, "score", Math.round(sum / n * 10) / 10.0);
            return Json.ok();
        });
    }

    /** Newest first. */
    static List<JSONObject> reviewsOf(Store st, long resourceId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : st.resourceReviews) {
            if (v.optLong("resourceId") == resourceId) {
                l.add(v);
            }
        }
        l.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("reviewTime")).reversed());
        return l;
    }

    private static JSONObject search(Store st, Req r, String urlType) {
        JSONObject c = r.json("criteria"), sorting = r.json("sorting");
        String type = urlType != null ? urlType : c.optString("resourceType", "");
        String name = c.optString("name", "").trim().toLowerCase(), kw = c.optString("keyword", "").trim().toLowerCase();
        String district = c.optString("district", "");
        Set<Long> subs = new HashSet<>(Json.longs(c.optJSONArray("subCategoryIds")));
        Set<String> tags = new HashSet<>(Json.strings(c.optJSONArray("tags")));
        long id = c.optLong("resourceId", -1);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject res : st.resources.values()) {
            String n = res.optString("name").toLowerCase();
            StringBuilder words = new StringBuilder(n).append('|').append(Json.strings(res.optJSONArray("tags")).toString().toLowerCase());
            for (JSONObject sub : Json.list(res.optJSONArray("subCategories"))) {
                words.append('|').append(sub.optString("name").toLowerCase());
            }
            JSONObject loc = res.optJSONObject("location");
            if ((!type.isEmpty() && !type.equals(res.optString("type"))) || !n.contains(name) || words.indexOf(kw) < 0
                    || (!district.isEmpty() && (loc == null || !district.equals(loc.optString("district"))))
                    || (id > 0 && id != res.optLong("id"))
                    || (c.optBoolean("recommended") && !res.optBoolean("recommended"))
                    || (!subs.isEmpty() && disjoint(subs, res))
                    || (!tags.isEmpty() && Collections.disjoint(tags, Json.strings(res.optJSONArray("tags"))))) {
                continue;
            }
            l.add(res);
        }
        double lat = c.optDouble("latitude", -1), lng = c.optDouble("longitude", -1);
        String property = sorting.optString("property", "");
        boolean ascending = sorting.optBoolean("ascending", !"score".equals(property));
        if ("score".equals(property)) {
            l.sort(Comparator.comparingDouble((JSONObject res) -> res.optDouble("score", 0)));
            if (!ascending) {
                Collections.reverse(l);
            }
        } else if (lat > 0 && lng > 0 && (property.isEmpty() || "distance".equals(property))) {
            sortByDistance(l, lat, lng, ascending);
        }
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject res : l) {
            views.add(st.resourceView(res, r.member));
        }
        return Json.o("success", true, "result", Store.page(views, r));
    }

    private static boolean disjoint(Set<Long> wanted, JSONObject res) {
        for (JSONObject sub : Json.list(res.optJSONArray("subCategories"))) {
            if (wanted.contains(sub.optLong("id"))) {
                return false;
            }
        }
        return true;
    }

    static void sortByDistance(List<JSONObject> l, double lat, double lng, boolean ascending) {
        Comparator<JSONObject> cmp = Comparator.comparingDouble(res -> Store.distance(lat, lng, Store.lat(res), Store.lng(res)));
        l.sort(ascending ? cmp : cmp.reversed());
    }

    private static JSONObject detail(Store st, Req r, String type) {
        JSONObject res = st.resource(r.lng("id", -1));
        if (res == null || !type.equals(res.optString("type"))) {
            return Json.fail("NOT_FOUND");
        }
        Json.put(res, "visit", res.optInt("visit") + 1);
        List<JSONObject> reviews = reviewsOf(st, res.optLong("id"));
        return Json.o("success", true, "detail", st.resourceView(res, r.member),
                "reviews", reviews.subList(0, Math.min(5, reviews.size())), "reviewTotalElements", reviews.size());
    }
}
