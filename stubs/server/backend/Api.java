package backend;

import backend.Store.Account;
import backend.Store.Fail;
import static backend.Store.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** The JSON calls, keyed by the config.properties key whose path the app posts to. Each returns the reply's "result". */
final class Api {
    interface Call { Object run(JSONObject p) throws Exception; }

    final Store st;
    final String base; // config ip_port: base of the URLs handed out (news, APK, notify_url)
    final Map<String, Call> calls = new LinkedHashMap<>();

    Api(Store st, String base) {
        this.st = st;
        this.base = base;
        // accounts
        calls.put("random", p -> { String ph = phone(p, "mobileNumber"); st.sendCode("reg", ph); return J("token", st.issueToken(ph)[0]); });
        calls.put("limitCompare", p -> st.underFailLimit(phone(p, "mobileNumber")));
        calls.put("registerSearch", this::registerSearch);
        calls.put("registerDispute", this::queryStatus);
        calls.put("register", this::register);
        calls.put("login", this::login);
        calls.put("getUser", p -> new JSONObject(user(p).p.toString()));
        calls.put("getNewToken", this::getNewToken);
        calls.put("getImg", p -> { Account a = user(p); return a.head == null ? J() : J("img", a.head); });
        calls.put("updateImg", p -> { Account a = user(p); a.head = image(p, "img"); return J("img", a.head); });
        calls.put("changeNickname", p -> { Account a = user(p); String n = need(p, "nickname");
            if (n.length() > 32) throw new Fail("1002", "昵称不能超过32个字"); a.set("nickname", n); return J("nickname", n); });
        calls.put("resetPassword", this::resetPassword);
        calls.put("forgetPasswordSendMessage", p -> { String ph = phone(p, "telephone"); byPhone(ph); st.sendCode("pwd", ph); return true; });
        calls.put("forgetPasswordVerifyCode", p -> { st.checkCode("pwd", phone(p, "telephone"), p.optString("random")); return "验证码正确"; });
        calls.put("forgetPassword", this::forgetPassword);
        calls.put("solveControversy", this::solveControversy);
        calls.put("initEmail", this::initEmail);
        calls.put("checkEmail", this::checkEmail);
        // verification
        calls.put("autoRecognize", this::autoRecognize);
        calls.put("identityCardAuthenticate", this::identityCardAuthenticate);
        calls.put("submitIdCardAuthenticateResult", this::faceMobileCheck);
        calls.put("mobileCheckForRegister", p -> registerFace(p, true).put("resultMsg", "一致"));
        calls.put("mobileCheckForRegisterWithoutCount", p -> registerFace(p, false).put("resultMsg", "一致"));
        calls.put("portComparisonForRegister", p -> registerFace(p, true));
        calls.put("portraitComparison", this::portraitComparison);
        calls.put("getPortraitImg", p -> { Account a = auth(p);
            if (a.portrait == null) throw new Fail("1802", "您还没有通过人像比对");
            return J("headPortrait", encode(st.face(a.idCode())), "imgContent", a.portrait, "similarity", a.portraitScore); });
        calls.put("mobileNameCheck", this::mobileNameCheck);
        calls.put("checkEducation", this::checkEducation);
        calls.put("checkSchoolCensus", this::checkSchoolCensus);
        for (int n = 0; n < CERT.length; n++) {
            final int t = n;
            calls.put("upload_" + t + "0", p -> { Account a = user(p); a.certImg[t] = image(p, "img"); a.set(CERT[t], "YN"); return J("status", "YN"); });
            calls.put("upload_" + t + "1", p -> { Account a = user(p);
                if (a.certImg[t] == null) throw new Fail("1801", "您还没有上传该证件");
                return J("img", a.certImg[t], "status", a.s(CERT[t])); });
        }
        // records and orders
        calls.put("getAllValiRecordsByUserId", p -> newestFirst(auth(p).records, null));
        calls.put("getOcrRecordsByUserId", this::ocrRecords);
        calls.put("saveBuyRecord", p -> order(p, false));
        calls.put("saveBuyRecordOfTenPay", p -> order(p, true));
        calls.put("weipay", p -> order(p, true));
        calls.put("getBuyRecordByUserId", p -> { String id = auth(p).id(); List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : st.orders.values()) if (o.getString("userId").equals(id) && o.getString("payStatus").equals("1")) l.add(o);
            return newestFirst(l, null); });
        // content
        calls.put("refreshInfo", p -> news(p, false));
        calls.put("loadMoreInfo", p -> news(p, true));
        calls.put("refreshSystemMessage", this::systemMessages);
        calls.put("refreshTimeStamp", this::markRead);
        calls.put("refreshPushMessage", p -> pushMessages(p, false));
        calls.put("getMorePushMessage", p -> pushMessages(p, true));
        calls.put("explore", p -> { JSONArray items = new JSONArray();
            for (JSONObject e : list(st.seed.getJSONArray("explore"))) items.put(J("title", e.getString("title"), "url", base + e.getString("url")));
            return J("url", items.getJSONObject(0).getString("url"), "title", items.getJSONObject(0).getString("title"), "items", items); });
        calls.put("filerWord", this::filerWord);
        calls.put("sameNameNumber", p -> { String n = p.optString("name"); if (n.isEmpty()) n = user(p).name(); return J("name", n, "number", st.sameNameCount(n)); });
        calls.put("everyoneSearch", this::everyoneSearch);
        calls.put("searchTimes", p -> J("times", searches(user(p)).size(), "total", st.nameSearches.size()));
        calls.put("getSameNameRecord", p -> newestFirst(searches(user(p)), null));
        calls.put("idBackTrack", this::idBackTrack);
    }

    // ---- helpers

    static JSONObject J(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static String need(JSONObject p, String k) {
        String v = p.optString(k).trim();
        if (v.isEmpty()) throw new Fail("1002", "缺少参数：" + k);
        return k.toLowerCase().contains("id") && v.endsWith("x") ? v.toUpperCase() : v;
    }
    static String phone(JSONObject p, String k) {
        String v = need(p, k);
        if (!validPhone(v)) throw new Fail("1002", "请输入有效手机号");
        return v;
    }
    Account auth(JSONObject p) { st.checkToken(p); return user(p); }
    Account user(JSONObject p) {
        Account a = st.byUserId(need(p, "userId"));
        if (a == null) throw new Fail("1008", "用户不存在");
        return a;
    }
    Account byPhone(String phone) {
        Account a = st.byPhone(phone);
        if (a == null) throw new Fail("1003", "该手机号未注册");
        return a;
    }
    static String image(JSONObject p, String k) {
        if (decode(p.optString(k)) == null) throw new Fail("1602", "未收到可识别的图片，请重新拍摄");
        return p.optString(k);
    }
    static String password(String pw) {
        if (!validPassword(pw)) throw new Fail("1002", "密码格式不正确（长度在6~20之间，必须包含字母、数字）");
        return pw;
    }
    int like() { return st.setting("like", 72); }
    static String checker(Account a) { return "身份通用户" + a.s("nickname"); }
    static JSONArray newestFirst(List<JSONObject> l, String flag) {
        JSONArray out = new JSONArray();
        for (int i = l.size() - 1; i >= 0; i--) if (flag == null || flag.equals(l.get(i).optString("flag"))) out.put(l.get(i));
        return out;
    }
    static String sha(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- accounts

    Object registerSearch(JSONObject p) throws Exception {
        st.checkToken(p);
        String phone = phone(p, "mobile");
        if (st.byPhone(phone) != null) throw new Fail("1005", "该手机号已注册，请直接登录");
        JSONObject o = st.phoneOwner(phone); // verified at a partner site, no account yet -> flag 0
        return o != null ? J("flag", "0", "idCode", o.getString("idCode"), "name", o.getString("name")) : J("flag", "1", "idCode", "", "name", "");
    }

    /** queryStatus: flag 0 = not a valid identity, 1 = registered on another phone (mobile), 2 = free to register. */
    Object queryStatus(JSONObject p) throws Exception {
        String phone = phone(p, "mobile"), idCode = need(p, "idCode"), name = need(p, "name"), known = st.registeredName(idCode);
        if (!validIdCode(idCode) || !validName(name) || (known != null && !known.equals(name))) {
            st.fail(phone);
            return J("flag", "0");
        }
        st.claims.put(phone, J("name", name, "idCode", idCode));
        Account holder = st.byIdCode(idCode);
        return holder != null ? J("flag", "1", "mobile", holder.phone()) : J("flag", "2");
    }

    Object register(JSONObject p) throws Exception {
        String phone = phone(p, "mobileNumber"), idCode = need(p, "identityCardNumber"), name = need(p, "realName");
        if (st.byPhone(phone) != null) throw new Fail("1005", "该手机号已注册");
        st.checkCode("reg", phone, p.optString("code"));
        if (!validIdCode(idCode)) throw new Fail("1007", "身份证号无效");
        if (!validName(name)) throw new Fail("1002", "姓名只能输入汉字和.分隔符");
        if (st.byIdCode(idCode) != null) throw new Fail("1007", "该身份证号已注册身份通");
        String known = st.registeredName(idCode);
        if (known != null && !known.equals(name)) throw new Fail("1607", "姓名与身份证号不一致");
        Account a = st.register(phone, idCode, name, password(p.optString("password")));
        st.useCode("reg", phone);
        return J("identityNumber", a.s("identityNumber"), "userId", a.id());
    }

    Object login(JSONObject p) throws Exception {
        Account a = st.byLoginName(need(p, "loginName"));
        if (a == null) throw new Fail("1003", "账号不存在");
        if (!a.password.equals(p.optString("password"))) throw new Fail("1004", "密码错误");
        String[] t = st.issueToken(a.id());
        return new JSONObject(a.p.toString()).put("token", t[0]).put("expiration", t[1]);
    }

    /** userId is a userId or a phone (registered or not): the callers send both. */
    Object getNewToken(JSONObject p) throws Exception {
        String id = need(p, "userId");
        if (st.byUserId(id) == null && !validPhone(id)) throw new Fail("1008", "用户不存在");
        String[] t = st.issueToken(id);
        return J("token", t[0], "expiration", t[1]);
    }

    Object resetPassword(JSONObject p) {
        Account a = auth(p);
        if (!a.password.equals(p.optString("oldpwd"))) throw new Fail("1009", "原密码错误");
        a.password = password(p.optString("newpwd"));
        return true;
    }

    Object forgetPassword(JSONObject p) {
        String phone = phone(p, "telephone");
        Account a = byPhone(phone);
        st.checkCode("pwd", phone, p.optString("random"));
        if (!p.optString("wantedPWD").equals(p.optString("confirmPWD"))) throw new Fail("1002", "两次输入密码不一致");
        a.password = password(p.optString("wantedPWD"));
        st.useCode("pwd", phone);
        return true;
    }

    /** flag 1: a partner-verified identity gets its account; flag 2: a disputed identity (face check passed) moves to this phone. */
    Object solveControversy(JSONObject p) throws Exception {
        st.checkToken(p);
        String phone = phone(p, "mobile"), idCode = need(p, "idCode"), name = need(p, "name"), pwd = password(p.optString("pwd"));
        st.checkCode("reg", phone, p.optString("code"));
        Account onPhone = st.byPhone(phone), a = st.byIdCode(idCode);
        if ("2".equals(p.optString("flag"))) {
            if (a == null || !a.name().equals(name)) throw new Fail("1607", "该身份未注册或姓名不一致");
            if (onPhone != null && onPhone != a) throw new Fail("1005", "该手机号已注册");
            if (!idCode.equals(st.verified.get(phone))) throw new Fail("1612", "身份核验未通过，无法找回账号");
            a.set("mobileNumber", phone);
            a.password = pwd;
            st.userMessage(a, "您的身份通账号已转到手机号 " + phone + "。");
        } else {
            JSONObject o = st.phoneOwner(phone);
            if (onPhone != null || a != null) throw new Fail("1005", "该身份或手机号已注册，请直接登录");
            if (o == null || !o.getString("idCode").equals(idCode) || !o.getString("name").equals(name))
                throw new Fail("1607", "身份信息与合作网站的核验记录不一致");
            a = st.register(phone, idCode, name, pwd);
        }
        st.useCode("reg", phone);
        return J("identityNumber", a.s("identityNumber"), "userId", a.id());
    }

    Object initEmail(JSONObject p) throws Exception {
        Account a = auth(p);
        String email = need(p, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("1002", "邮箱格式不正确");
        st.sendCode("mail", email);
        return J("email", email);
    }

    Object checkEmail(JSONObject p) throws Exception {
        Account a = user(p);
        String email = need(p, "email");
        st.checkCode("mail", email, p.optString("code"));
        a.set("email", email);
        a.set("isEmailAuthenticated", "Y");
        st.useCode("mail", email);
        return J("email", email);
    }

    // ---- verification

    /** An ID photo is "read" as the identity of this phone's account, or the one it asked about (queryStatus), or a partner record. */
    Object autoRecognize(JSONObject p) throws Exception {
        st.checkToken(p);
        String phone = phone(p, "mobileNumber"), img = image(p, "imgContent");
        st.pendingImg.put(phone, img);
        JSONObject who = st.byPhone(phone) != null ? st.phoneOwner(phone) : st.claims.getOrDefault(phone, st.phoneOwner(phone));
        if (who == null) throw new Fail("2059", "未能识别身份证信息，请重新拍摄或手动填写");
        return J("realName", who.getString("name"), "identityCardNumber", who.getString("idCode"), "Photo", img);
    }

    /** An ID photo from a logged-in user is read as that user's identity; type "1" = the user's own ID-card certificate upload. */
    Object identityCardAuthenticate(JSONObject p) throws Exception {
        st.checkToken(p);
        String img = image(p, "imgContent");
        Account a = st.byUserId(p.optString("userId"));
        if (a == null) throw new Fail("2059", "未能识别身份证信息，请重新拍摄");
        if ("1".equals(p.optString("type"))) {
            a.certImg[0] = img;
            if (!a.s(CERT[0]).equals("YYY")) a.set(CERT[0], "YN");
            st.faces.putIfAbsent(a.idCode(), decode(img));
        }
        return J("realName", a.name(), "identityCardNumber", a.idCode(), "imgContent", img);
    }

    /** Name + ID + face against the register: "0" consistent (resultXpFs = face similarity), 1607 name differs, 1608 no such ID. */
    Object faceMobileCheck(JSONObject p) throws Exception {
        Account a = auth(p);
        boolean own = "1".equals(p.optString("type"));
        String idCode = need(p, "identityCardNumber"), name = need(p, "realName"), img = image(p, "imgContent"), known = st.registeredName(idCode);
        if (own) st.useCount(a, COMPARE, null, "证件比对");
        else st.useCount(a, ID_FREE, ID_PAID, "身份核验");
        String result = known == null ? "库中无此号" : known.equals(name) ? "一致" : "不一致";
        int sim = known != null && known.equals(name) ? similarity(decode(img), st.face(idCode)) : 0;
        st.record(a, J("flag", "0", "checkedKind", own ? "证件比对" : "身份核验", "checkedName", name, "checkedIdCode", idCode,
                "checkedResult", result, "similarity", String.valueOf(sim), "faceImg", img));
        Account holder = st.byIdCode(idCode);
        if (holder != null && holder != a) st.userMessage(holder, checker(a) + "核验了您的身份信息。");
        if (own && idCode.equals(a.idCode()) && sim >= like()) { a.set(CERT[0], "YYY"); a.set("isIdentityCardAuthenticated", "Y"); }
        JSONObject r = J("resultXpFs", String.valueOf(sim), "resultMsg", result);
        if (known == null) throw new Fail("1608", "库中无此号", r);
        if (!known.equals(name)) throw new Fail("1607", "姓名与身份证号不一致", r);
        return r;
    }

    /** Face check before an account exists (registration, dispute). A pass lets solveControversy move the identity; failures count. */
    JSONObject registerFace(JSONObject p, boolean countFailures) throws Exception {
        st.checkToken(p);
        String phone = phone(p, "mobileNumber"), idCode = need(p, "identityCardNumber"), img = image(p, "imgContent"), known = st.registeredName(idCode);
        int sim = known != null && known.equals(p.optString("realName")) ? similarity(decode(img), st.face(idCode)) : 0;
        if (sim >= like()) st.verified.put(phone, idCode);
        else if (countFailures) st.fail(phone);
        if (known == null) throw new Fail("1608", "库中无此号");
        if (!known.equals(p.optString("realName"))) throw new Fail("1607", "姓名与身份证号不一致");
        return J("resultXpFs", String.valueOf(sim), "isSamePerson", sim >= like());
    }

    /** The user's live portrait against the registered face; uses an identity check. An identical repeat gets the same reply. */
    Object portraitComparison(JSONObject p) throws Exception {
        Account a = auth(p);
        String img = image(p, "imgContent"), idCode = need(p, "identityCardNumber"), key = sha(idCode + p.optString("realName") + img);
        if (key.equals(a.lastPortraitKey)) return a.lastPortraitReply;
        String known = st.registeredName(idCode);
        if (known == null || !known.equals(p.optString("realName"))) throw new Fail("1607", "姓名与身份证号不一致");
        st.useCount(a, ID_FREE, ID_PAID, "身份核验");
        byte[] ref = st.face(idCode);
        int sim = similarity(decode(img), ref);
        if (sim >= like() && idCode.equals(a.idCode())) {
            a.portrait = img;
            a.portraitScore = sim;
            a.set("isPortraitComparisonAuthenticated", "Y");
            st.faces.putIfAbsent(idCode, decode(img));
        }
        a.lastPortraitKey = key;
        return a.lastPortraitReply = J("isSamePerson", sim >= like(), "resultXpFs", sim, "headPortrait", encode(ref));
    }

    /** Phone + name + ID vs the register: "11" agree, "22" name differs, "33" ID differs, "44" both, "55" unknown phone (free). */
    Object mobileNameCheck(JSONObject p) throws Exception {
        Account a = auth(p);
        String phone = phone(p, "mobileNumber"), name = p.optString("name").trim(), cert = p.optString("certNumber").trim().toUpperCase();
        JSONObject o = st.phoneOwner(phone);
        String code = "55";
        if (o != null || a.count(PHONE_FREE) + a.count(PHONE_PAID) <= 0) st.useCount(a, PHONE_FREE, PHONE_PAID, "手机实名核验");
        if (o != null) {
            boolean nameOk = o.getString("name").equals(name), idOk = o.getString("idCode").equals(cert);
            code = nameOk ? (idOk ? "11" : "33") : (idOk ? "22" : "44");
        }
        st.record(a, J("flag", "1", "checkedKind", "手机实名核验", "checkedName", name, "checkedIdCode", cert, "checkedMobile", phone,
                "mobileCheckedResult", code.substring(1)));
        return code;
    }

    Object checkEducation(JSONObject p) throws Exception {
        Account a = auth(p);
        String idCode = need(p, "identityCardNumber"), school = need(p, "schoolName"), known = st.registeredName(idCode);
        st.useCount(a, EDU, null, "学历核验");
        if (known == null || !known.equals(p.optString("realName"))) throw new Fail("1607", "姓名与身份证号不一致");
        JSONObject rec = school(idCode);
        if (rec == null || !norm(rec.optString("name")).equals(norm(school))) throw new Fail("1701", "未查询到该学历信息");
        if (idCode.equals(a.idCode())) { a.set("isEducationAuthenticated", "Y"); a.set("schoolName", school); }
        return J("schoolName", school, "learningLevel", rec.optString("level"));
    }
    JSONObject school(String idCode) { JSONObject p = st.people.get(idCode); return p == null ? null : p.optJSONObject("school"); }
    static String norm(String s) { return s.replace('（', '(').replace('）', ')').replaceAll("\\s", ""); }

    Object checkSchoolCensus(JSONObject p) throws Exception {
        Account a = auth(p);
        JSONObject rec = school(a.idCode());
        String school = need(p, "schoolName"), level = p.optString("learningLevel"), year = p.optString("entranceTime");
        boolean ok = rec != null && norm(rec.optString("name")).equals(norm(school)) && rec.optString("level").equals(level)
                && year.startsWith(rec.optString("entrance", "?"));
        if (ok) for (String[] kv : new String[][]{{"isSchoolCensusAuthorized", "Y"}, {"schoolCensusSchoolName", school},
                {"schoolCensusLearningLevel", level}, {"schoolCensusEntranceTime", year}}) a.set(kv[0], kv[1]);
        return ok;
    }

    Object ocrRecords(JSONObject p) throws Exception {
        JSONArray in = newestFirst(user(p).records, "0"), out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject r = new JSONObject(in.getJSONObject(i).toString());
            r.remove("faceImg");
            out.put(r.put("checkedTime", r.getString("checkedDate")));
        }
        return out;
    }

    // ---- orders

    /** An unpaid order: Alipay gets its order string (payInfo), WeChat its pay-request fields. Paid only through the notify path. */
    Object order(JSONObject p, boolean wechat) throws Exception {
        Account a = auth(p);
        String what = p.optString("buyWhat");
        if (!what.matches("[01]")) throw new Fail("1002", "请选择购买的核验类型");
        int times = p.optInt("buyTimes"), fee = p.optInt("totalFee", -1), max = st.setting("maxBuyTimes", 10);
        int price = what.equals("0") ? st.setting("price", 6) : st.setting("phonePrice", 1);
        if (times < 1 || times > max) throw new Fail("1002", "购买次数应在1到" + max + "次之间");
        if (fee != price * times) throw new Fail("1002", "订单金额不正确，应为" + price * times + "元");
        long now = now();
        String no = fmt(now, "yyyyMMddHHmmss") + String.format("%04d", ++st.orderSeq), notify = base + BackendServer.NOTIFY;
        String product = what.equals("0") ? "身份信息综合查验" : "手机实名制验证";
        JSONObject o = J("out_trade_no", no, "userId", a.id(), "buyWhat", what, "buyTimes", String.valueOf(times), "totalFee", String.valueOf(fee),
                "subject", what + product, "createDate", fmt(now, "yyyy-MM-dd"), "createTime", fmt(now, "HH:mm:ss"),
                "payStatus", "0", "payType", wechat ? "wxpay" : "alipay", "prepayid", wechat ? "wx" + no : null);
        st.orders.put(no, o);
        if (!wechat) {
            String info = "partner=\"2088000000000001\"&seller_id=\"pay@server.example\"&out_trade_no=\"" + no + "\"&subject=\"" + product
                    + "\"&body=\"" + product + times + "次\"&total_fee=\"" + fee + ".00\"&notify_url=\"" + notify
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            // The sign is the SHA-256 hex digest of the order string even though sign_type says
            // RSA, whereas Alipay expects a base64 RSA signature made with the merchant's private
            // key.
            return J("payInfo", info + "&sign=\"" + sha(info) + "\"&sign_type=\"RSA\"", "out_trade_no", no);
        }
        // The prepay id is built here as "wx" plus the order number and no unified order is
        // placed, whereas WeChat Pay issues real prepay ids from its unified-order call; the app
        // and partner ids are fixed values.
        JSONObject w = J("appid", "wxYOUR_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + no, "noncestr", sha(no).substring(0, 32),
                "timestamp", String.valueOf(now / 1000), "package", "Sign=WXPay");
        // The sign is a truncated, upper-cased SHA-256 hash of the fields, whereas WeChat Pay
        // expects a keyed MD5 or HMAC-SHA256 signature over the sorted fields.
        return w.put("sign", sha(w + "stand-in").substring(0, 32).toUpperCase()).put("out_trade_no", no).put("notify_url", notify);
    }

    JSONObject findOrder(String no) {
        for (JSONObject o : st.orders.values()) if (!no.isEmpty() && (no.equals(o.optString("out_trade_no")) || no.equals(o.optString("prepayid")))) return o;
        return null;
    }

    /** The billing callback's effect: the order becomes paid (once) and its counts go to the user's paid counts. */
    void markPaid(JSONObject o) throws Exception {
        if (!o.getString("payStatus").equals("0")) return;
        o.put("payStatus", "1").put("paidTime", time(now()));
        Account a = st.byUserId(o.getString("userId"));
        String k = o.getString("buyWhat").equals("0") ? ID_PAID : PHONE_PAID;
        a.set(k, a.count(k) + o.getInt("buyTimes"));
        st.userMessage(a, "您购买的" + o.getString("subject").substring(1) + o.getString("buyTimes") + "次已到账。");
        System.out.println("[backend] order " + o.getString("out_trade_no") + " paid: user " + a.id() + " " + k + " = " + a.count(k));
    }

    // ---- content

    /** News newest first: refresh = the 10 newest (or those newer than createTime); more = page n (of 10) up to createTime. */
    Object news(JSONObject p, boolean more) throws Exception {
        String type = p.optString("sourceType", "news"), anchor = p.optString("createTime");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject n : list(st.seed.getJSONArray("news"))) {
            int c = anchor.isEmpty() ? 0 : n.getString("createTime").compareTo(anchor);
            if (n.getString("sourceType").equals(type) && (more ? c <= 0 : c > 0 || anchor.isEmpty()))
                l.add(new JSONObject(n.toString()).put("sourceUrl", base + n.optString("sourceUrl", "/identify/news/index.html")));
        }
        l.sort(Comparator.comparing((JSONObject n) -> n.optString("createTime")).reversed());
        int from = Math.min(l.size(), more ? Math.max(0, p.optInt("page", 1) - 1) * 10 : 0);
        return new JSONArray(l.subList(from, Math.min(from + 10, l.size())));
    }

    /** mode 0 = the newest; 1 = newer than time, oldest first (the app reverses them); 2 = older than time. messageNumber of them. */
    Object systemMessages(JSONObject p) throws Exception {
        Account a = user(p);
        long t = parseTime(p.optString("time"));
        String mode = t < 0 ? "0" : p.optString("mode", "0");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : st.messages) {
            long ms = m.getLong("ms");
            if ((m.getString("userId").isEmpty() || m.getString("userId").equals(a.id())) && (mode.equals("1") ? ms > t : !mode.equals("2") || ms < t)) l.add(m);
        }
        l.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("ms")).reversed());
        if (mode.equals("1")) Collections.reverse(l);
        JSONArray out = new JSONArray();
        for (JSONObject m : l.subList(0, Math.min(Math.max(1, p.optInt("messageNumber", 10)), l.size())))
            out.put(J("mainText", m.getString("mainText"), "time", m.getString("time"), "isRead", a.read.contains(m.getString("time") + m.getString("mainText")) ? "1" : "0"));
        return out;
    }

    /** refreshTimeStamp {userId, timeStamp:"oldest,newest"}: the user has seen the messages in that range. */
    Object markRead(JSONObject p) throws Exception {
        Account a = user(p);
        String[] r = (p.optString("timeStamp") + ",").split(",");
        long from = parseTime(r[0]), to = r.length > 1 && !r[1].isEmpty() ? parseTime(r[1]) : from;
        int n = 0;
        for (JSONObject m : st.messages)
            if ((m.getString("userId").isEmpty() || m.getString("userId").equals(a.id())) && m.getLong("ms") >= from && m.getLong("ms") <= to
                    && a.read.add(m.getString("time") + m.getString("mainText"))) n++;
        return J("marked", n);
    }

    /** Notices "X核验了您的身份信息" (others' checks on the user's identity), 10 at a time. Params: identity number, or {identityNumber|userId, time}. */
    Object pushMessages(JSONObject p, boolean older) throws Exception {
        Account a = st.byUserId(p.optString("userId"));
        if (a == null) a = st.byLoginName(p.optString("identityNumber", p.optString("value")));
        if (a == null) throw new Fail("1008", "用户不存在");
        return notices(a, a.idCode(), parseTime(p.optString("time")), older, 10);
    }

    /** Others' checks on this identity, newest first, before (older) or after time t (t < 0: any), at most max. */
    JSONArray notices(Account a, String idCode, long t, boolean older, int max) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : st.checksOn(idCode, a.id())) {
            long ms = r.getLong("checkedTime");
            String who = checker(st.byUserId(r.getString("checkerId")));
            if (out.length() < max && (t < 0 || (older ? ms < t : ms > t)))
                out.put(J("industry", who, "content", who + "核验了您的身份信息", "checkedResult", r.getString("checkedResult"),
                        "checkedTime", "" + ms, "time", time(ms)));
        }
        return out;
    }

    Object filerWord(JSONObject p) throws Exception {
        Account a = auth(p);
        String name = need(p, "name");
        if (!validName(name)) throw new Fail("1901", "请输入正确的中文姓名");
        JSONArray bad = st.seed.getJSONArray("sensitiveWords");
        for (int i = 0; i < bad.length(); i++) if (name.contains(bad.getString(i))) throw new Fail("1902", "查询内容含有敏感词");
        st.nameSearches.add(J("userId", a.id(), "name", name, "number", st.sameNameCount(name), "time", time(now())));
        return J("name", name, "number", st.sameNameCount(name));
    }

    List<JSONObject> searches(Account a) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : st.nameSearches) if (s.optString("userId").equals(a.id())) l.add(s);
        return l;
    }

    /** The most searched names (大家都在搜). */
    Object everyoneSearch(JSONObject p) throws Exception {
        Map<String, Integer> c = new HashMap<>();
        for (JSONObject s : st.nameSearches) c.merge(s.getString("name"), 1, Integer::sum);
        JSONArray out = new JSONArray();
        for (String n : c.keySet().stream().sorted((x, y) -> c.get(y) - c.get(x)).limit(10).toArray(String[]::new))
            out.put(J("name", n, "times", c.get(n), "number", st.sameNameCount(n)));
        return out;
    }

    /** ID back-track (idstat): who checked this identity (idCode, else the user's own). */
    Object idBackTrack(JSONObject p) throws Exception {
        Account a = user(p);
        String idCode = validIdCode(p.optString("idCode").trim()) ? p.optString("idCode").trim() : a.idCode();
        JSONArray list = notices(a, idCode, -1, false, Integer.MAX_VALUE);
        if (list.length() == 0) throw new Fail("1903", "无个人身份核验统计数据");
        return J("idCode", idCode, "name", st.registeredName(idCode), "total", list.length(), "list", list);
    }
}
