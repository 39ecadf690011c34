// Stands in for the app's backend (test-only replacement server): small unchecked org.json helpers.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class Json {
    private Json() {
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            if (v instanceof Collection) {
                v = arr((Collection<?>) v);
            }
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(k, e);
        }
    }

    static JSONArray arr(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object v : items) {
            a.put(v);
        }
        return a;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                l.add(o);
            }
        }
        return l;
    }

    static List<Long> longs(JSONArray a) {
        List<Long> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            long v = a.optLong(i, Long.MIN_VALUE);
            if (v != Long.MIN_VALUE) {
                l.add(v);
            }
        }
        return l;
    }

    static List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optString(i));
        }
        return l;
    }

    static JSONObject ok() {
        return o("success", true);
    }

    static JSONObject fail(String code) {
        return o("success", false, "errorCode", code);
    }

    /** Lenient parse: anything unparsable (or absent) becomes an empty object. */
    static JSONObject obj(String text) {
        try {
            return text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static JSONArray array(String text) {
        try {
            return text == null || text.isEmpty() ? new JSONArray() : new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Deep copy without the server-internal keys (those starting with '_'). */
    static JSONObject pub(JSONObject src) {
        JSONObject o = new JSONObject();
        for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.startsWith("_")) {
                put(o, k, pubValue(src.opt(k)));
            }
        }
        return o;
    }

    private static Object pubValue(Object v) {
        if (v instanceof JSONObject) {
            return pub((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray a = new JSONArray();
            JSONArray s = (JSONArray) v;
            for (int i = 0; i < s.length(); i++) {
                a.put(pubValue(s.opt(i)));
            }
            return a;
        }
        return v;
    }

    static String str(JSONObject o, String k) {
        Object v = o.opt(k);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }
}
