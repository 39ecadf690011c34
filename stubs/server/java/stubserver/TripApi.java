// Stands in for the app's backend (test-only replacement server): trip sync, smart planning, route order, covers, templates.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class TripApi {
    private TripApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.onAuth("/travel-api/trip/sync", (r, m) -> {
            String uid = m.optString("uid");
            for (long id : Json.longs(r.jsonArray("deletedIds"))) {
                st.trips.remove(trip(st, uid, id));
            }
            for (JSONObject in : Json.list(r.jsonArray("trips"))) {
                JSONObject cur = trip(st, uid, in.optLong("id"));
                if (cur != null && in.optLong("updateTime") < cur.optLong("updateTime")) {
                    continue;
                }
                JSONObject saved = store(st, in, cur == null ? st.newId() : cur.optLong("id"), uid, cur);
                if (cur == null) {
                    st.trips.add(saved);
                } else {
                    st.trips.set(st.trips.indexOf(cur), saved);
                }
            }
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject t : st.tripsOf(uid)) {
                views.add(view(st, t, t.optJSONArray("tripItems")));
            }
            return Json.o("success", true, "trips", views);
        });
        s.on("/travel-api/trip/optimize", r -> {
            JSONObject t = r.json("trip");
            Map<Integer, List<JSONObject>> days = new TreeMap<>();
            for (JSONObject item : Json.list(t.optJSONArray("tripItems"))) {
                days.computeIfAbsent(item.optInt("day"), d -> new ArrayList<>()).add(item);
            }
            List<JSONObject> out = new ArrayList<>();
            // A day's items come in the order the user arranged them (the app shows list order and
            // leaves "index" as it was), so the route starts from the first of them.
            for (List<JSONObject> day : days.values()) {
                List<JSONObject> placed = new ArrayList<>(), rest = new ArrayList<>();
                for (JSONObject item : day) {
                    (st.resource(item.optLong("resourceId")) != null ? placed : rest).add(item);
                }
                List<JSONObject> route = route(st, placed, null);
                route.addAll(rest);
                for (int i = 0; i < route.size(); i++) {
                    out.add(Json.put(route.get(i), "index", i));
                }
            }
            return Json.o("success", true, "trip", view(st, t, Json.arr(out)));
        });
        s.on("/travel-api/trip/smart", r -> smart(st, r.json("trip")));
        s.on("/travel-api/trip/get-tripcover", r -> Json.o("success", true, "cover", st.nextCover()));
        s.on("/travel-api/trip/change-tripcover", r -> {
            List<Req.Part> image = r.files("image");
            if (image.isEmpty()) {
                return Json.fail("INVALID_OPERATION");
            }
            String url = st.saveFile(image.get(0));
            JSONObject t = r.member == null ? null : trip(st, r.member.optString("uid"), r.lng("tripId", 0));
            if (t != null) {
                Json.put(t, "logo", url);
            }
            return Json.o("success", true, "logo", url);
        });
        s.on("/travel-api/trip/search-templates", r -> {
            JSONObject c = r.json("criteria");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : st.templates) {
                if ((!c.has("pinned") || c.optBoolean("pinned") == t.optBoolean("_pinned"))
                        && (c.optString("tripType", "").isEmpty() || c.optString("tripType").equals(t.optString("tripType")))) {
                    l.add(template(st, t));
                }
            }
            return Json.o("success", true, "result", Store.page(l, r));
        });
        s.on("/travel-api/trip/template-detail", r -> {
            for (JSONObject t : st.templates) {
                if (t.optLong("id") == r.lng("id", -1)) {
                    return Json.o("success", true, "detail", template(st, t));
                }
            }
            return Json.fail("NOT_FOUND");
        });
    }

    private static JSONObject trip(Store st, String uid, long id) {
        for (JSONObject t : st.tripsOf(uid)) {
            if (id > 0 && t.optLong("id") == id) {
                return t;
            }
        }
        return null;
    }

    /** The stored form of a synced trip: server ids, the member's uid, items without resource details. */
    private static JSONObject store(Store st, JSONObject in, long id, String uid, JSONObject cur) {
        JSONObject t = Json.obj(in.toString());
        Set<Long> known = new HashSet<>();
        for (JSONObject item : cur == null ? new ArrayList<JSONObject>() : Json.list(cur.optJSONArray("tripItems"))) {
            known.add(item.optLong("id"));
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : Json.list(in.optJSONArray("tripItems"))) {
            JSONObject res = st.resource(item.optLong("resourceId"));
            if (res != null) {
                long itemId = known.contains(item.optLong("id")) ? item.optLong("id") : st.newId();
                items.add(Json.o("id", itemId, "updateTime", item.optLong("updateTime", in.optLong("updateTime")),
                        "day", item.optInt("day", 1), "index", item.optInt("index"),
                        "resourceId", res.optLong("id"), "resourceType", res.optString("type")));
            }
        }
        Json.put(Json.put(Json.put(Json.put(t, "id", id), "uid", uid), "tripItems", items), "shareUrl", st.base + "/share/trip/" + id);
        if (t.optString("status").isEmpty()) {
            Json.put(t, "status", "NO_START");
        }
        if (t.optLong("updateTime") == 0) {
            Json.put(t, "updateTime", System.currentTimeMillis());
        }
        return t;
    }

    /** A trip as the app decodes it: every item carries its resource and expenses. */
    private static JSONObject view(Store st, JSONObject t, JSONArray items) {
        JSONObject v = Json.pub(t);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : Json.list(items)) {
            JSONObject res = st.resource(item.optLong("resourceId"));
            JSONObject i = Json.pub(item);
            i.remove("tripId");
            if (res != null) {
                Json.put(Json.put(Json.put(i, "resourceType", res.optString("type")), "resource", st.resourceBrief(res)),
                        "expenses", expenses(res));
            }
            out.add(i);
        }
        return Json.put(Json.put(v, "tripItems", out), "itemCount", out.size());
    }

    static double expenses(JSONObject res) {
        if (res.optString("type").equals("ATTR")) {
            return res.optBoolean("ticket") ? res.optDouble("ticketPrice", 0) : 0;
        }
        return res.optDouble("referencePrice", 0);
    }

    private static JSONObject template(Store st, JSONObject t) {
        JSONObject v = Json.pub(t);
        List<JSONObject> items = new ArrayList<>();
        Map<Integer, Integer> next = new LinkedHashMap<>();
        double total = 0;
        for (JSONObject item : Json.list(t.optJSONArray("items"))) {
            JSONObject res = st.resource(item.optLong("resourceId"));
            int day = item.optInt("day", 1), index = next.merge(day, 1, Integer::sum) - 1;
            items.add(Json.o("day", day, "index", index, "resourceType", res.optString("type"),
                    "resourceId", res.optLong("id"), "resource", st.resourceBrief(res)));
            total += expenses(res);
        }
        return Json.put(Json.put(v, "items", items), "totalExpenses", total);
    }

    /** Greedy nearest-neighbour order, starting from the point given or else from the first item. */
    private static List<JSONObject> route(Store st, List<JSONObject> items, double[] start) {
        List<JSONObject> left = new ArrayList<>(items), out = new ArrayList<>();
        double[] at = start;
        while (!left.isEmpty()) {
            JSONObject best = left.get(0);
            if (at != null) {
                double bestD = Double.MAX_VALUE;
                for (JSONObject i : left) {
                    JSONObject res = res(st, i);
                    double d = Store.distance(at[0], at[1], Store.lat(res), Store.lng(res));
                    if (d < bestD) {
                        bestD = d;
                        best = i;
                    }
                }
            }
            left.remove(best);
            out.add(best);
            at = new double[]{Store.lat(res(st, best)), Store.lng(res(st, best))};
        }
        return out;
    }

    private static JSONObject res(Store st, JSONObject item) {
        return item.has("resourceId") ? st.resource(item.optLong("resourceId")) : item;
    }

    private static Set<String> tags(Store st, String type, List<String> codes) {
        Set<String> tags = new HashSet<>();
        for (JSONObject g : Json.list(st.seed.optJSONArray("tagGroups"))) {
            if (g.optString("type").equals(type) && codes.contains(g.optString("code"))) {
                tags.addAll(Json.strings(g.optJSONArray("tags")));
            }
        }
        return tags;
    }

    private static int matches(JSONObject res, Set<String> tags) {
        int n = 0;
        for (String tag : Json.strings(res.optJSONArray("tags"))) {
            n += tags.contains(tag) ? 1 : 0;
        }
        return n;
    }

    private static List<JSONObject> ofType(Store st, String type) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject res : st.resources.values()) {
            if (res.optString("type").equals(type)) {
                l.add(res);
            }
        }
        return l;
    }

    /**
     * Two suggestions built from the settings: attractions ranked by the chosen themes (then by score, or
     * by popularity as attrHeat asks), compact → 2/3/4 attractions a day, one restaurant a day near that
     * day's sights (restChoice tags, restLevel price band), one hotel for multi-day trips or when a hotel
     * type is chosen (hotelChoice tags, star closest to hotelType + 1).
     */
    private static JSONObject smart(Store st, JSONObject t) {
        int days = Math.max(1, Math.min(10, t.optInt("days", 1)));
        int perDay = switch (t.optInt("compact", -1)) {
            case 1 -> 2;
            case 3 -> 4;
            default -> 3;
        };
        Set<String> themes = tags(st, "ATTR", Json.strings(t.optJSONArray("themes")));
        Set<String> restTags = tags(st, "REST", List.of(t.optString("restChoice", "")));
        Set<String> hotelTags = tags(st, "HOTEL", List.of(t.optString("hotelChoice", "")));
        int heat = t.optInt("attrHeat", 2), hotelType = t.optInt("hotelType", -1), restLevel = t.optInt("restLevel", -1);
        double[] start = null;
        for (JSONObject e : Json.list(st.seed.optJSONArray("entrySites"))) {
            if (e.optString("code").equals(t.optString("entrySite", "GONG_BEI"))) {
                start = new double[]{e.optDouble("latitude"), e.optDouble("longitude")};
            }
        }
        List<JSONObject> hotels = ofType(st, "HOTEL");
        hotels.sort(Comparator.comparingInt((JSONObject h) -> matches(h, hotelTags) > 0 ? 0 : 1)
                .thenComparingInt(h -> hotelType < 0 ? 0 : Math.abs(h.optInt("star") - hotelType - 1))
                .thenComparingDouble(h -> -h.optDouble("score", 0)));
        JSONObject hotel = (days > 1 || hotelType > 0) && !hotels.isEmpty() ? hotels.get(0) : null;
        List<JSONObject> suggestions = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        String[] titles = {"主题精选", heat >= 3 ? "热门打卡" : "小众慢游"};
        for (int variant = 0; variant < 2; variant++) {
            List<JSONObject> attrs = ofType(st, "ATTR");
            Comparator<JSONObject> rank = Comparator.comparingInt((JSONObject a) -> -matches(a, themes));
            rank = variant == 0 ? rank.thenComparingDouble(a -> -a.optDouble("score", 0))
                    : rank.thenComparingInt(a -> heat >= 3 ? -a.optInt("visit") : a.optInt("visit"));
            attrs.sort(rank);
            List<JSONObject> picked = route(st, attrs.subList(0, Math.min(attrs.size(), days * perDay)), start);
            List<JSONObject> rests = ofType(st, "REST");
            List<JSONObject> items = new ArrayList<>(), reviews = new ArrayList<>();
            Map<String, Integer> tagCount = new LinkedHashMap<>();
            for (int day = 1; day <= days; day++) {
                List<JSONObject> sights = picked.subList(Math.min(picked.size(), (day - 1) * perDay), Math.min(picked.size(), day * perDay));
                List<JSONObject> dayItems = new ArrayList<>(sights);
                if (!rests.isEmpty()) {
                    double[] c = centre(sights.isEmpty() ? picked : sights, start);
                    rests.sort(Comparator.comparingInt((JSONObject x) -> matches(x, restTags) > 0 ? 0 : 1)
                            .thenComparingInt(x -> restLevel < 0 ? 0 : Math.abs(priceLevel(x) - restLevel))
                            .thenComparingDouble(x -> Store.distance(c[0], c[1], Store.lat(x), Store.lng(x))));
                    dayItems.add(Math.min(dayItems.size(), (dayItems.size() + 1) / 2), rests.remove(0));
                }
                if (hotel != null && (day < days || days == 1)) {
                    dayItems.add(hotel);
                }
                for (JSONObject res : dayItems) {
                    items.add(Json.o("id", 0, "day", day, "index", items.size() - indexBase(items, day),
                            "resourceId", res.optLong("id"), "resourceType", res.optString("type")));
                    List<JSONObject> rv = ResourceApi.reviewsOf(st, res.optLong("id"));
                    if (!rv.isEmpty() && reviews.size() < 3) {
                        reviews.add(rv.get(0));
                    }
                }
                for (JSONObject a : sights) {
                    for (String tag : Json.strings(a.optJSONArray("tags"))) {
                        tagCount.merge(tag, 1, Integer::sum);
                    }
                }
            }
            List<Long> ids = new ArrayList<>();
            for (JSONObject i : items) {
                ids.add(i.optLong("resourceId"));
            }
            if (items.isEmpty() || !seen.add(ids.toString())) {
                continue;
            }
            List<Map.Entry<String, Integer>> top = new ArrayList<>(tagCount.entrySet());
            top.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            top = top.subList(0, Math.min(5, top.size()));
            int total = 0;
            for (Map.Entry<String, Integer> e : top) {
                total += e.getValue();
            }
            JSONObject percents = new JSONObject();
            for (Map.Entry<String, Integer> e : top) {
                Json.put(percents, e.getKey(), Math.round(1000.0 * e.getValue() / total) / 1000.0);
            }
            JSONObject trip = Json.o("id", 0, "status", "NO_START", "title", "澳门" + days + "日游·" + titles[variant],
                    "startTime", t.opt("startTime"), "days", days, "persons", t.optInt("persons", 1),
                    "rooms", t.optInt("rooms", hotel == null ? 0 : 1), "compact", t.optInt("compact", -1),
                    "attrHeat", heat, "themes", t.optJSONArray("themes"), "hotelType", hotelType,
                    "hotelChoice", t.opt("hotelChoice"), "restLevel", restLevel, "restChoice", t.opt("restChoice"),
                    "entrySite", t.opt("entrySite"), "playTime", t.opt("playTime"),
                    "logo", picked.isEmpty() ? "" : picked.get(0).optString("logo"));
            JSONObject v = view(st, trip, Json.arr(items));
            suggestions.add(Json.put(Json.put(v, "reviews", reviews), "tagPercents", percents));
        }
        return Json.o("success", true, "trips", suggestions);
    }

    private static int indexBase(List<JSONObject> items, int day) {
        int n = 0;
        for (JSONObject i : items) {
            n += i.optInt("day") < day ? 1 : 0;
        }
        return n;
    }

    /** Price band 1-5 of a restaurant's reference price per person (MOP). */
    private static int priceLevel(JSONObject rest) {
        double p = rest.optDouble("referencePrice", 0);
        return p < 50 ? 1 : p < 100 ? 2 : p < 200 ? 3 : p < 400 ? 4 : 5;
    }

    private static double[] centre(List<JSONObject> places, double[] fallback) {
        if (places.isEmpty()) {
            return fallback != null ? fallback : new double[]{22.19, 113.54};
        }
        double lat = 0, lng = 0;
        for (JSONObject p : places) {
            lat += Store.lat(p);
            lng += Store.lng(p);
        }
        return new double[]{lat / places.size(), lng / places.size()};
    }
}
