// Stands in for the app's backend (test-only replacement server): start-up data, home page, articles, guide, referrals.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BootstrapApi {
    private BootstrapApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("/travel-api/initial-data", r -> Json.o("success", true, "districts", st.seed.optJSONArray("districts"),
                "tagGroups", st.seed.optJSONArray("tagGroups"), "categories", st.seed.optJSONArray("categories"),
                "entrySites", st.seed.optJSONArray("entrySites")));
        s.on("/travel-api/app-index", r -> {
            List<JSONObject> refs = new ArrayList<>(), tpls = new ArrayList<>();
            for (JSONObject ref : st.referrals) {
                refs.add(referralView(st, ref, r.member));
            }
            for (JSONObject t : st.templates) {
                tpls.add(Json.o("id", t.optLong("id"), "title", t.optString("title"), "days", t.optInt("days"),
                        "itemCount", t.optJSONArray("items").length(), "logo", t.optString("logo")));
            }
            return Json.o("success", true, "banners", st.seed.optJSONArray("banners"), "referrals", refs,
                    "tripTemplates", tpls);
        });
        s.on("/travel-api/checkUpgrade", r -> Json.put(Json.ok(), "data",
                Json.arr(List.of(Json.put(Json.pub(st.seed.getJSONObject("upgrade")), "channel", "android")))));
        s.on("/travel-api/app-data", r -> Json.put(Json.ok(), "appSetting",
                Json.o("indexDataOperationTime", st.dataTime, "initialDataOperationTime", st.dataTime)));
        s.on("/travel-api/article/detail", r -> {
            String html = st.seed.getJSONObject("articles").optString(r.str("alias", ""), null);
            return html == null ? Json.fail("NOT_FOUND") : Json.put(Json.ok(), "detail", Json.o("content", html));
        });
        s.on("/travel-api/form/contact", r -> {
            String content = r.str("content", "");
            if (content.isEmpty()) {
                return Json.fail("INVALID_OPERATION");
            }
            String email = r.str("email", "");
            st.feedback.add(Json.o("email", "null".equals(email) ? "" : email, "content", content,
                    "uid", r.member == null ? "" : r.member.optString("uid"), "time", System.currentTimeMillis()));
            return Json.ok();
        });
        s.on("/travel-api/note/search-overview", r -> Json.put(Json.ok(), "list", st.seed.optJSONArray("overview")));

        s.on("/travel-api/referral/detail", r -> {
            JSONObject ref = referral(st, "alias", r.str("alias", ""));
            return ref == null ? Json.fail("NOT_FOUND") : Json.put(Json.ok(), "detail", referralView(st, ref, r.member));
        });
        s.onAuth("/travel-api/referral/like", (r, m) -> {
            JSONObject ref = referral(st, "id", r.str("id", ""));
            if (ref == null) {
                return Json.fail("NOT_FOUND");
            }
            if (!liked(st, ref.optLong("id"), m)) {
                st.referralLikes.add(Json.o("_uid", m.optString("uid"), "referralId", ref.optLong("id")));
            }
            return Json.ok();
        });
        s.on("/travel-api/review/referral/search", r -> {
            long id = r.json("criteria").optLong("referralId", -1);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject v : st.referralReviews) {
                if (v.optLong("referralId") == id) {
                    l.add(v);
                }
            }
            l.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("reviewTime")).reversed());
            return Json.put(Json.ok(), "result", Store.page(l, r));
        });
        s.onAuth("/travel-api/review/referral/submit", (r, m) -> {
            JSONObject ref = referral(st, "id", r.str("referralId", ""));
            String content = r.str("content", "");
            if (ref == null || content.isEmpty()) {
                return Json.fail(ref == null ? "NOT_FOUND" : "INVALID_OPERATION");
            }
            st.referralReviews.add(Json.o("id", st.newId(), "uid", m.optString("uid"), "userName", Store.identify(m),
                    "userImage", m.optString("avatar"), "content", content, "reviewTime", System.currentTimeMillis(),
                    "referralId", ref.optLong("id")));
            return Json.ok();
        });
    }

    private static JSONObject referral(Store st, String key, String value) {
        for (JSONObject ref : st.referrals) {
            if (Json.str(ref, key).equals(value)) {
                return ref;
            }
        }
        return null;
    }

    private static boolean liked(Store st, long id, JSONObject m) {
        for (JSONObject l : st.referralLikes) {
            if (m != null && l.optLong("referralId") == id && l.optString("_uid").equals(m.optString("uid"))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject referralView(Store st, JSONObject ref, JSONObject member) {
        long id = ref.optLong("id");
        int likes = 0, reviews = 0;
        for (JSONObject l : st.referralLikes) {
            likes += l.optLong("referralId") == id ? 1 : 0;
        }
        for (JSONObject v : st.referralReviews) {
            reviews += v.optLong("referralId") == id ? 1 : 0;
        }
        return Json.put(Json.put(Json.put(Json.put(Json.pub(ref), "like", ref.optLong("_likeBase") + likes),
                "reviewCount", reviews), "liked", liked(st, id, member)), "shareUrl", st.base + "/share/referral/" + id);
    }
}
