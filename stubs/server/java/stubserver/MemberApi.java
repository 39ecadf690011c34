// Stands in for the app's backend (test-only replacement server): login, registration, profile, codes, messages.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MemberApi {
    private MemberApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("/login-api/login", r -> {
            JSONObject m = st.memberByLogin(r.str("loginName", ""));
            if (m == null) {
                return Json.fail("ACCOUNT_NOT_EXIST");
            }
            if (m.optBoolean("_blocked")) {
                return Json.fail("ACCOUNT_BLOCKED");
            }
            String password = m.optString("_password");
            if (password.isEmpty() || !password.equals(r.str("password", ""))) {
                return Json.fail("INCORRECT_LOGIN_NAME_OR_PASSWORD");
            }
            s.login(r, m);
            return user(m);
        });
        // The login code itself is stored as the member's identity, so sending the same code again
        // always returns the same member and a code never seen before creates a new one. With
        // WeChat, by contrast, the app's code is exchanged with WeChat's server for the user's
        // openid, and each code works only once.
        s.on("/login-api/wechat-login", r -> {
            String code = r.str("code", "");
            if (code.isEmpty()) {
                return Json.fail("REQUEST_WECHAT_ERROR");
            }
            JSONObject m = null;
            for (JSONObject x : st.members) {
                m = code.equals(x.optString("_wechat")) ? x : m;
            }
            if (m == null) {
                long id = st.newId();
                m = Json.o("uid", "U" + id, "nickname", "微信用户" + id, "registerMethod", "WECHAT", "gender", "",
                        "avatar", st.base + "/img/avatar-" + id + ".png", "email", "", "emailVerified", false,
                        "mobile", "", "mobileVerified", false, "_wechat", code);
                st.members.add(m);
            }
            if (m.optBoolean("_blocked")) {
                return Json.fail("ACCOUNT_BLOCKED");
            }
            s.login(r, m);
            return user(m);
        });
        s.on("/login-api/logout", r -> {
            s.logout(r);
            return Json.ok();
        });
        s.on("/member-api/mobile-register", r -> {
            String mobile = r.str("mobile", ""), password = r.str("password", "");
            if (!isMobile(mobile)) {
                return Json.fail("INVALID_MOBILE");
            }
            if (st.memberByLogin(mobile) != null) {
                return Json.fail("USED_MOBILE");
            }
            if (password.isEmpty()) {
                return Json.fail("INVALID_OPERATION");
            }
            String err = s.checkCode(mobile, r.str("verificationCode", ""));
            if (err != null) {
                return Json.fail(err);
            }
            st.members.add(Json.o("uid", "U" + st.newId(), "nickname", "", "registerMethod", "EC", "gender", "",
                    "avatar", "", "email", "", "emailVerified", false, "mobile", mobile, "mobileVerified", true,
                    "_password", password));
            return Json.ok();
        });
        s.on("/member-api/resend-register", r -> {
            String[] a = address(r);
            String bad = invalid(a);
            if (bad != null) {
                return Json.fail(bad);
            }
            if (st.memberByLogin(a[1]) != null) {
                return Json.fail(a[0].equals("email") ? "USED_EMAIL" : "USED_MOBILE");
            }
            s.sendCode(a[1]);
            return Json.ok();
        });
        s.onAuth("/member-api/profile-info", (r, m) -> user(m));
        s.onAuth("/member-api/change-profile", (r, m) -> {
            String gender = r.str("gender");
            if (gender != null && !gender.equals("M") && !gender.equals("F")) {
                return Json.fail("INVALID_OPERATION");
            }
            if (r.str("nickname") != null) {
                Json.put(m, "nickname", r.str("nickname", ""));
            }
            if (gender != null) {
                Json.put(m, "gender", gender);
            }
            if (r.str("birthday") != null) {
                Json.put(m, "birthday", r.lng("birthday", 0));
            }
            return user(m);
        });
        s.onAuth("/member-api/change-avatar", (r, m) -> {
            List<Req.Part> image = r.files("image");
            if (image.isEmpty()) {
                return Json.fail("INVALID_OPERATION");
            }
            Json.put(m, "avatar", st.saveFile(image.get(0)));
            return Json.o("success", true, "avatar", m.optString("avatar"));
        });
        s.on("/member-api/forgot-password", r -> {
            String[] a = address(r);
            String bad = invalid(a);
            if (bad != null) {
                return Json.fail(bad);
            }
            if (st.memberByLogin(a[1]) == null) {
                return Json.fail("ACCOUNT_NOT_EXIST");
            }
            s.sendCode(a[1]);
            return Json.ok();
        });
        s.on("/member-api/reset-password", r -> {
            String[] a = address(r);
            JSONObject m = st.memberByLogin(a[1]);
            if (m == null) {
                return Json.fail("ACCOUNT_NOT_EXIST");
            }
            String err = s.checkCode(a[1], r.str("verificationCode", ""));
            if (err != null || r.str("newPassword", "").isEmpty()) {
                return Json.fail(err != null ? err : "INVALID_OPERATION");
            }
            Json.put(m, "_password", r.str("newPassword", ""));
            return Json.ok();
        });
        s.onAuth("/member-api/change-password", (r, m) -> {
            String old = m.optString("_password");
            if (!old.isEmpty() && !old.equals(r.str("oldPassword", ""))) {
                return Json.fail("INCORRECT_PASSWORD");
            }
            if (r.str("newPassword", "").isEmpty()) {
                return Json.fail("INVALID_OPERATION");
            }
            Json.put(m, "_password", r.str("newPassword", ""));
            return Json.ok();
        });
        s.onAuth("/member-api/resend-verification", (r, m) -> {
            String[] a = address(r);
            String bad = invalid(a);
            if (bad != null) {
                return Json.fail(bad);
            }
            boolean email = a[0].equals("email");
            if ("false".equals(r.str("verified", "true"))) {
                if (!a[1].equalsIgnoreCase(m.optString(a[0]))) {
                    return Json.fail(email ? "INCORRECT_EMAIL" : "INCORRECT_MOBILE");
                }
            } else if (usedByOther(st, a[1], m)) {
                return Json.fail(email ? "USED_EMAIL" : "USED_MOBILE");
            }
            s.sendCode(a[1]);
            return Json.ok();
        });
        s.onAuth("/member-api/activate-mobile", (r, m) -> {
            String[] a = address(r);
            String bad = invalid(a);
            if (bad == null && usedByOther(st, a[1], m)) {
                bad = a[0].equals("email") ? "USED_EMAIL" : "USED_MOBILE";
            }
            bad = bad != null ? bad : s.checkCode(a[1], r.str("verificationCode", ""));
            if (bad != null) {
                return Json.fail(bad);
            }
            Json.put(Json.put(m, a[0], a[1]), a[0] + "Verified", true);
            return Json.ok();
        });
        s.onAuth("/member-api/cancel-activate", (r, m) -> {
            String[] a = address(r);
            if (a[1].isEmpty() || !a[1].equalsIgnoreCase(m.optString(a[0]))) {
                return Json.fail(a[0].equals("email") ? "INCORRECT_EMAIL" : "INCORRECT_MOBILE");
            }
            String err = s.checkCode(a[1], r.str("verificationCode", ""));
            if (err != null) {
                return Json.fail(err);
            }
            Json.put(Json.put(m, a[0], ""), a[0] + "Verified", false);
            return Json.ok();
        });

        s.onAuth("/travel-api/member/message", (r, m) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject msg : st.messages) {
                if (msg.optString("_uid").equals(m.optString("uid"))) {
                    l.add(Json.pub(msg));
                }
            }
            l.sort(Comparator.comparingLong((JSONObject msg) -> msg.optLong("publishTime")).reversed());
            return Json.o("success", true, "list", l);
        });
        s.onAuth("/travel-api/member/read-message", (r, m) -> {
            for (JSONObject msg : messagesOf(st, m, r.all("messageIds"))) {
                Json.put(msg, "readed", true);
            }
            return Json.ok();
        });
        s.onAuth("/travel-api/member/delete-message", (r, m) -> {
            st.messages.removeAll(messagesOf(st, m, r.all("messageIds")));
            return Json.ok();
        });
    }

    private static List<JSONObject> messagesOf(Store st, JSONObject m, List<String> ids) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject msg : st.messages) {
            if (msg.optString("_uid").equals(m.optString("uid")) && ids.contains(String.valueOf(msg.optLong("id")))) {
                l.add(msg);
            }
        }
        return l;
    }

    private static JSONObject user(JSONObject m) {
        return Json.o("success", true, "user", Store.memberView(m));
    }

    /** {"email"|"mobile", value} from whichever of the two fields was sent. */
    private static String[] address(Req r) {
        return r.str("email") != null ? new String[]{"email", r.str("email", "")} : new String[]{"mobile", r.str("mobile", "")};
    }

    private static String invalid(String[] a) {
        if (a[0].equals("email")) {
            return a[1].matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? null : "INVALID_EMAIL";
        }
        return isMobile(a[1]) ? null : "INVALID_MOBILE";
    }

    /** Mainland (11 digits, leading 1) or Macau (8 digits) numbers. */
    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}|\\d{8}");
    }

    private static boolean usedByOther(Store st, String address, JSONObject m) {
        JSONObject owner = st.memberByLogin(address);
        return owner != null && owner != m;
    }
}
