// Stands in for the app's backend (test-only replacement server): shop catalogue, product reviews, favourites, cart, recommendations.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ShopApi {
    private ShopApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("/business-api/product/productCategory-list", r -> {
            long parent = r.lng("parentId", -1);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject top : st.productCategories) {
                if (parent == -1) {
                    l.add(category(top, 0, 1));
                } else if (top.optLong("id") == parent) {
                    for (JSONObject c : Json.list(top.optJSONArray("childList"))) {
                        l.add(category(c, parent, 2));
                    }
                }
            }
            return Json.o("success", true, "result", l);
        });
        s.on("/business-api/product/product-list", r -> productPage(st, r));
        s.on("/business-api/product/product-search", r -> productPage(st, r));
        s.on("/business-api/product/product-suggest", r -> {
            String kw = r.str("keyword", "").toLowerCase();
            List<String> names = new ArrayList<>();
            for (JSONObject p : st.products.values()) {
                if (!kw.isEmpty() && p.optString("productName").toLowerCase().contains(kw)) {
                    names.add(p.optString("productName"));
                }
            }
            return Json.o("success", true, "result", names);
        });
        s.on("/business-api/product/search-hot", r -> Json.o("success", true,
                "result", st.seed.getJSONObject("hotSearch").optJSONArray("product")));
        s.on("/business-api/product/product-detail", r -> {
            JSONObject p = st.product(r.lng("id", -1));
            if (p == null) {
                return Json.fail("NOT_FOUND");
            }
            List<JSONObject> reviews = reviews(st, Json.o("productId", p.optLong("id")));
            JSONObject v = st.productView(p, r.member);
            for (String k : new String[]{"detail", "ad", "parameter", "afterService", "shareUrl"}) {
                Json.put(v, k, p.optString(k));
            }
            Json.put(v, "shareUrl", st.base + "/share/product/" + p.optLong("id"));
            Json.put(v, "pictures", p.optJSONArray("pictures"));
            Json.put(v, "taxRate", p.optDouble("taxRate", 0));
            Json.put(v, "taxMny", round(v.optDouble("price") * p.optDouble("taxRate", 0)));
            Json.put(v, "evaluationCount", String.valueOf(reviews.size()));
            Json.put(v, "productEvaluationViews", reviews.subList(0, Math.min(3, reviews.size())));
            return Json.o("success", true, "detail", Json.put(v, "productSkuViews", skus(p)));
        });
        s.on("/business-api/product/productSku-list", r -> {
            JSONObject p = st.product(r.lng("productId", -1));
            return p == null ? Json.fail("NOT_FOUND") : Json.o("success", true, "result", skus(p));
        });
        s.on("/business-api/product/productEvaluation-list", r ->
                Json.o("success", true, "result", Store.page(reviews(st, r.json("criteria")), r)));
        s.on("/business-api/product/product-tax-rate-note", r -> {
            JSONObject p = st.product(r.lng("productId", -1));
            return p == null ? Json.fail("NOT_FOUND") : Json.o("success", true, "taxRate", p.optDouble("taxRate", 0),
                    "taxNote", st.shop.optString("taxNote"));
        });

        s.onAuth("/business-api/product/productFavourite-add", (r, m) -> {
            JSONObject p = st.product(r.lng("productId", -1));
            if (p == null) {
                return Json.fail("NOT_FOUND");
            }
            if (!st.productFavorited(m.optString("uid"), p.optLong("id"))) {
                st.productFavorites.add(Json.o("_uid", m.optString("uid"), "productId", p.optLong("id"),
                        "favoriteTime", System.currentTimeMillis()));
            }
            return Json.ok();
        });
        s.onAuth("/business-api/product/productFavourite-delete", (r, m) -> {
            st.productFavorites.removeIf(f -> f.optString("_uid").equals(m.optString("uid"))
                    && f.optLong("productId") == r.lng("productId", -1));
            return Json.ok();
        });
        s.onAuth("/business-api/product/product-favourite", (r, m) -> {
            List<JSONObject> l = new ArrayList<>();
            for (int i = st.productFavorites.size() - 1; i >= 0; i--) {
                JSONObject f = st.productFavorites.get(i);
                if (f.optString("_uid").equals(m.optString("uid"))) {
                    l.add(st.productView(st.product(f.optLong("productId")), m));
                }
            }
            return Json.o("success", true, "productLists", l);
        });

        s.onAuth("/business-api/product/productCart-list", (r, m) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject line : st.carts) {
                JSONObject sku = st.sku(line.optLong("skuId"));
                if (line.optString("_uid").equals(m.optString("uid")) && sku != null) {
                    l.add(Json.o("id", line.optLong("id"), "volume", line.optInt("volume"),
                            "productListView", st.productView(st.productOf(sku), m), "productSkuView", Json.pub(sku)));
                }
            }
            return Json.o("success", true, "result", l);
        });
        s.onAuth("/business-api/product/productCart-add", (r, m) -> {
            int num = (int) r.lng("num", 1);
            if (st.sku(r.lng("skuId", -1)) == null || num <= 0) {
                return Json.fail(num <= 0 ? "INVALID_OPERATION" : "NOT_FOUND");
            }
            JSONObject line = cartLine(st, m, r.lng("skuId", -1));
            if ((line == null ? 0 : line.optInt("volume")) + num > st.sku(r.lng("skuId", -1)).optInt("inventory")) {
                return Json.fail("NO_ENOUGH_INVENTORY");
            }
            if (line == null) {
                st.carts.add(Json.o("id", st.newId(), "_uid", m.optString("uid"), "skuId", r.lng("skuId", -1), "volume", num));
            } else {
                Json.put(line, "volume", line.optInt("volume") + num);
            }
            return Json.ok();
        });
        s.onAuth("/business-api/product/productCart-change", (r, m) -> {
            JSONObject line = cartLine(st, m, r.lng("skuId", -1));
            int num = (int) r.lng("num", 0);
            if (line == null) {
                return Json.fail("NOT_FOUND");
            }
            if (num <= 0) {
                st.carts.remove(line);
            } else {
                Json.put(line, "volume", num);
            }
            return Json.ok();
        });
        s.onAuth("/business-api/product/productCart-delete", (r, m) -> {
            Set<Long> ids = new HashSet<>(Json.longs(r.jsonArray("ids")));
            st.carts.removeIf(line -> line.optString("_uid").equals(m.optString("uid")) && ids.contains(line.optLong("id")));
            return Json.ok();
        });

        s.on("/business-api/recommend/recommend-list", r -> {
            JSONObject answer = Json.ok();
            for (String group : new String[]{"banners", "shipmentTypeProducts", "recommendViews", "secKillProducts", "popularProducts"}) {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject rec : Json.list(st.seed.optJSONArray("recommends"))) {
                    if (rec.optString("_group").equals(group)) {
                        l.add(Json.put(Json.pub(rec), "productListViews", recommended(st, rec, r.member)));
                    }
                }
                Json.put(answer, group, l);
            }
            return answer;
        });
        s.on("/business-api/recommend/recommend-item-list", r -> {
            for (JSONObject rec : Json.list(st.seed.optJSONArray("recommends"))) {
                if (rec.optLong("id") == r.lng("recommendId", -1)) {
                    return Json.o("success", true, "result", Store.page(recommended(st, rec, r.member), r));
                }
            }
            return Json.fail("NOT_FOUND");
        });
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JSONObject category(JSONObject c, long parent, int lev) {
        List<JSONObject> children = new ArrayList<>();
        for (JSONObject child : Json.list(c.optJSONArray("childList"))) {
            children.add(category(child, c.optLong("id"), lev + 1));
        }
        return Json.o("id", c.optLong("id"), "categoryName", c.optString("categoryName"), "hasLeaf", !children.isEmpty(),
                "homeShow", true, "parentId", parent, "lev", lev, "sortNumber", c.optInt("id"), "childList", children);
    }

    private static List<JSONObject> skus(JSONObject p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject sku : Json.list(p.optJSONArray("skus"))) {
            l.add(Json.pub(sku));
        }
        return l;
    }

    private static JSONObject cartLine(Store st, JSONObject m, long skuId) {
        for (JSONObject line : st.carts) {
            if (line.optString("_uid").equals(m.optString("uid")) && line.optLong("skuId") == skuId) {
                return line;
            }
        }
        return null;
    }

    private static List<JSONObject> recommended(Store st, JSONObject rec, JSONObject member) {
        List<JSONObject> l = new ArrayList<>();
        for (long id : Json.longs(rec.optJSONArray("_productIds"))) {
            l.add(st.productView(st.product(id), member));
        }
        return l;
    }

    /** Catalogue filter of product-list and product-search; sorted by code like the app re-sorts pages. */
    private static JSONObject productPage(Store st, Req r) {
        JSONObject c = r.json("criteria");
        String name = c.optString("productName", "").trim().toLowerCase(), kw = c.optString("keyword", "").trim().toLowerCase();
        Set<Long> cats = new HashSet<>(Json.longs(c.optJSONArray("productCategoryIds")));
        Set<Long> ids = new HashSet<>(Json.longs(c.optJSONArray("ids")));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : st.products.values()) {
            String n = p.optString("productName").toLowerCase();
            if (n.contains(name) && (n.contains(kw) || p.optString("brand").toLowerCase().contains(kw))
                    && (cats.isEmpty() || cats.contains(p.optLong("productCategoryId")))
                    && (ids.isEmpty() || ids.contains(p.optLong("id")))) {
                l.add(st.productView(p, r.member));
            }
        }
        l.sort(Comparator.comparingLong(p -> Long.parseLong(p.optString("code", "0"))));
        return Json.o("success", true, "result", Store.page(l, r));
    }

    /** Product reviews matching a ReviewCriteria (productId, productSkuId, skuScope), newest first. */
    static List<JSONObject> reviews(Store st, JSONObject c) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : st.productReviews) {
            if ((!c.has("productId") || c.optLong("productId") == v.optLong("productId"))
                    && (!c.has("productSkuId") || c.optLong("productSkuId") == v.optLong("productSkuId"))
                    && (!c.has("skuScope") || c.optDouble("skuScope") == v.optDouble("skuScope"))) {
                l.add(Json.pub(v));
            }
        }
        l.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("evaluationTime")).reversed());
        return l;
    }
}
