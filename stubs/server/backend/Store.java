package backend;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/** The stand-in's books, all in memory: accounts, the identity register, codes, tokens, records, orders, messages. */
final class Store {
    /** Certificate status fields by the app's certificate type 0..8 (upload_n0 / upload_n1). N, YN uploaded, YYN failed, YYY passed. */
    static final String[] CERT = {"identityCardStatus", "diplomaStatus", "drivingLicenseStatus", "drivingRegistrationStatus",
            "degreeCertificateStatus", "householdRegistrationStatus", "marriageCertificateStatus", "passportStatus", "hongKongMacauPassStatus"};
    static final String ID_FREE = "idCardAuthenticateLastNumber", ID_PAID = "idCardAuthenticateRechargeLastNumber",
            COMPARE = "idCardAuthenticateCompareLastNumber", PHONE_FREE = "mobileNameAuthenticateLastNumber",
            PHONE_PAID = "mobileNameAuthenticateRechargeLastNumber", EDU = "educationAuthenticateLastNumber";

    /** A refusal: the reply carries this errorCode and errorMessage (and a result when given). */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final String code; final Object result;
        Fail(String code, String msg) { this(code, msg, null); }
        Fail(String code, String msg, Object result) { super(msg); this.code = code; this.result = result; }
    }

    static final class Account {
        final JSONObject p = new JSONObject(); // the profile, under the names the login reply uses
        String password, head, portrait, lastPortraitKey;
        int portraitScore;
        JSONObject lastPortraitReply;
        final String[] certImg = new String[CERT.length];
        final List<JSONObject> records = new ArrayList<>();
        final Set<String> read = new HashSet<>();
        String s(String k) { return p.optString(k, ""); }
        String id() { return s("userId"); }
        String phone() { return s("mobileNumber"); }
        String idCode() { return s("identityCardNumber"); }
        String name() { return s("realName"); }
        int count(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
        void set(String k, Object v) { try { p.put(k, String.valueOf(v)); } catch (Exception e) { throw new IllegalStateException(e); } }
    }

    final JSONObject seed, settings;
    final Map<String, JSONObject> people = new LinkedHashMap<>(); // the identity register, by idCode
    final Map<String, byte[]> faces = new HashMap<>(); // idCode -> registered face image
    final Map<String, Account> accounts = new LinkedHashMap<>(); // userId -> account
    final Map<String, String[]> codes = new HashMap<>(); // purpose:address -> {code, sent ms}
    final Map<String, String> inbox = new HashMap<>(); // address -> last code sent there
    final Map<String, Object[]> tokens = new HashMap<>(); // token -> {subject, expires ms}
    final Map<String, JSONObject> claims = new HashMap<>(); // phone -> identity asked about (queryStatus)
    final Map<String, String> pendingImg = new HashMap<>(); // phone -> last ID photo from autoRecognize
    final Map<String, String> verified = new HashMap<>(); // phone -> idCode whose face check passed
    final Map<String, List<Long>> failures = new HashMap<>(); // phone -> times of failed identity checks
    final Map<String, JSONObject> orders = new LinkedHashMap<>(); // out_trade_no -> order
    final List<JSONObject> messages = new ArrayList<>(); // userId "" = for everybody
    final List<JSONObject> nameSearches = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    long lastMessageMs;
    int orderSeq;

    Store() throws Exception {
        seed = new JSONObject(new String(file("seed.json"), StandardCharsets.UTF_8));
        settings = seed.getJSONObject("settings");
        for (JSONObject o : list(seed.getJSONArray("people"))) {
            people.put(o.getString("idCode"), o);
            if (o.has("face")) faces.put(o.getString("idCode"), file(o.getString("face")));
        }
        for (JSONObject o : list(seed.getJSONArray("accounts"))) newAccount(o);
        for (JSONObject m : list(seed.getJSONArray("messages"))) messages.add(message("", m.getString("mainText"), parseTime(m.getString("time"))));
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** A data file of stubs/server: from the class path, -Dbackend.dir, ./stubs/server (the project directory) or the current directory. */
    static byte[] file(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/" + name)) {
            if (in != null) return in.readAllBytes();
        } catch (Exception ignored) { }
        for (Path d : List.of(Paths.get(System.getProperty("backend.dir", "stubs/server")), Paths.get("stubs/server"), Paths.get(".")))
            try { if (Files.isRegularFile(d.resolve(name))) return Files.readAllBytes(d.resolve(name)); } catch (Exception ignored) { }
        throw new IllegalStateException("backend: data file not found: " + name);
    }

    /** Wall-clock ms via java.time: a test framework's fake System clock does not move it. */
    static long now() { return Instant.now().toEpochMilli(); }
    static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms)); }
    static String time(long ms) { return fmt(ms, "yyyy-MM-dd HH:mm:ss"); }
    static long parseTime(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime(); } catch (Exception e) { return -1; }
    }
    int setting(String k, int def) { return settings.optInt(k, def); }

    static boolean validPhone(String s) { return s.matches("1\\d{10}"); }
    static boolean validName(String s) { return s.matches("[\\u4e00-\\u9fa5·.]{2,16}"); }
    static boolean validPassword(String s) {
        return s.length() >= 6 && s.length() <= 20 && !s.contains(" ") && s.matches(".*[A-Za-z].*") && s.matches(".*\\d.*");
    }
    /** 18-character resident ID number with its check character (GB 11643). */
    static boolean validIdCode(String s) {
        if (s == null || !s.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == s.charAt(17);
    }
    static byte[] decode(String b64) {
        try { return b64 == null || b64.isBlank() ? null : Base64.getMimeDecoder().decode(b64.trim()); } catch (IllegalArgumentException e) { return null; }
    }
    static String encode(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    // ---- accounts and the identity register

    /** An account from the seed setting "newAccount" (statuses, free counts) overlaid with these fields (password included). */
    Account newAccount(JSONObject f) throws Exception {
        Account a = new Account();
        for (JSONObject src : List.of(settings.getJSONObject("newAccount"), f))
            for (Iterator<String> k = src.keys(); k.hasNext(); ) { String key = k.next(); a.set(key, src.get(key)); }
        if (a.s("nickname").isEmpty()) a.set("nickname", a.name());
        a.password = (String) a.p.remove("password");
        accounts.put(a.id(), a);
        if (!people.containsKey(a.idCode())) people.put(a.idCode(), new JSONObject().put("name", a.name()).put("idCode", a.idCode()).put("phone", a.phone()));
        return a;
    }

    /** A new account with the next userId and identity number (身份通号); an ID photo sent earlier becomes its face. */
    Account register(String phone, String idCode, String name, String password) throws Exception {
        int uid = setting("nextUserId", 1001), num = setting("nextIdentityNumber", 100000001);
        settings.put("nextUserId", uid + 1).put("nextIdentityNumber", num + 1);
        Account a = newAccount(new JSONObject().put("userId", "" + uid).put("mobileNumber", phone).put("identityCardNumber", idCode)
                .put("realName", name).put("identityNumber", "" + num).put("password", password));
        String img = pendingImg.remove(phone);
        if (img != null) faces.putIfAbsent(idCode, decode(img));
        userMessage(a, "欢迎注册身份通，您的身份通号是 " + num + "。");
        return a;
    }

    Account find(String field, String value) {
        for (Account a : accounts.values()) if (a.s(field).equals(value)) return a;
        return null;
    }
    Account byUserId(String id) { return accounts.get(id.trim()); }
    Account byPhone(String phone) { return find("mobileNumber", phone); }
    Account byIdCode(String idCode) { return find("identityCardNumber", idCode); }
    Account byLoginName(String n) { return byPhone(n) != null ? byPhone(n) : find("identityNumber", n); }

    /** The name the register holds for this ID number; null when unknown or invalid. */
    String registeredName(String idCode) {
        JSONObject p = validIdCode(idCode) ? people.get(idCode) : null;
        return byIdCode(idCode) != null ? byIdCode(idCode).name() : p == null ? null : p.optString("name");
    }
    /** Who uses this phone by the register: the account on it, else a person verified there without an account. */
    JSONObject phoneOwner(String phone) throws Exception {
        Account a = byPhone(phone);
        if (a != null) return new JSONObject().put("name", a.name()).put("idCode", a.idCode());
        for (JSONObject p : people.values()) if (phone.equals(p.optString("phone")) && byIdCode(p.getString("idCode")) == null) return p;
        return null;
    }
    int sameNameCount(String name) {
        return (int) people.values().stream().filter(p -> p.optString("name").equals(name)).count();
    }
    /** The registered face of an identity (seed file, first ID-card photo or portrait of its holder), else the default face. */
    byte[] face(String idCode) {
        byte[] f = faces.get(idCode);
        return f != null ? f : file(settings.optString("defaultFace", "face3.png"));
    }

    // ---- codes and tokens

    /** A fresh 6-digit code for (purpose, address), printed on the console: the stand-in for the SMS / e-mail. */
    void sendCode(String purpose, String address) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + address, new String[]{code, String.valueOf(now())});
        inbox.put(address, code);
        System.out.println("[backend] " + (address.contains("@") ? "e-mail" : "SMS") + " to " + address + ": 验证码 " + code + " (" + purpose + ")");
    }
    void checkCode(String purpose, String address, String code) {
        String[] c = codes.get(purpose + ":" + address);
        if (c == null || !c[0].equals(code) || now() - Long.parseLong(c[1]) > setting("codeMinutes", 10) * 60_000L)
            throw new Fail("1006", "验证码错误或已过期");
    }
    void useCode(String purpose, String address) { codes.remove(purpose + ":" + address); }

    /** {token, expiration ms} for a userId or a phone. */
    String[] issueToken(String subject) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String t = HexFormat.of().formatHex(b);
        long exp = now() + setting("tokenMinutes", 120) * 60_000L;
        tokens.put(t, new Object[]{subject, exp});
        return new String[]{t, String.valueOf(exp)};
    }
    void checkToken(JSONObject p) {
        Object[] t = tokens.get(p.optString("token"));
        if (t == null || (Long) t[1] < now()) throw new Fail("1001", "令牌无效或已过期，请重新获取");
    }

    // ---- counts, failures, records, messages

    /** Uses one free check, else one paid check (paid may be null); refuses with 1612 when none is left. */
    void useCount(Account a, String free, String paid, String what) {
        if (a.count(free) > 0) a.set(free, a.count(free) - 1);
        else if (paid != null && a.count(paid) > 0) a.set(paid, a.count(paid) - 1);
        else throw new Fail("1612", "您的" + what + "次数已用完" + (paid != null ? "，请购买后再试" : ""));
    }
    void fail(String phone) { failures.computeIfAbsent(phone, k -> new ArrayList<>()).add(now()); }
    /** verifyIdentityCompareNumber: fewer than failLimit failed identity checks from this phone in 24 hours. */
    boolean underFailLimit(String phone) {
        long since = now() - 24 * 3600_000L;
        return failures.getOrDefault(phone, List.of()).stream().filter(t -> t >= since).count() < setting("failLimit", 5);
    }

    void record(Account a, JSONObject r) throws Exception {
        long t = now();
        a.records.add(r.put("checkedTime", String.valueOf(t)).put("checkedDate", fmt(t, "yyyy-MM-dd")).put("checkedHour", fmt(t, "HH:mm:ss"))
                .put("checkerId", a.id()));
    }
    /** ID checks others made on this ID number, newest first. */
    List<JSONObject> checksOn(String idCode, String holderId) {
        List<JSONObject> l = new ArrayList<>();
        for (Account a : accounts.values())
            for (JSONObject r : a.records) if (!a.id().equals(holderId) && r.optString("flag").equals("0") && idCode.equals(r.optString("checkedIdCode"))) l.add(r);
        l.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("checkedTime")).reversed());
        return l;
    }

    JSONObject message(String userId, String text, long ms) throws Exception {
        return new JSONObject().put("userId", userId).put("mainText", text).put("ms", ms).put("time", time(ms));
    }
    /** A message to one user; times stay distinct to the second, as the app pages messages by their time text. */
    void userMessage(Account a, String text) throws Exception {
        lastMessageMs = Math.max(now() / 1000 * 1000, lastMessageMs + 1000);
        messages.add(message(a.id(), text, lastMessageMs));
    }

    // ---- face comparison stand-in

    /** 0..100 from the mean absolute difference of 16x16 grey copies (0 -> 100, >= 64 -> 0); undecodable: equal bytes only. */
    static int similarity(byte[] a, byte[] b) {
        if (a == null || b == null) return 0;
        if (Arrays.equals(a, b)) return 100;
        float[] x = grey(a), y = grey(b);
        if (x == null || y == null) return 0;
        double d = 0;
        for (int i = 0; i < x.length; i++) d += Math.abs(x[i] - y[i]);
        return (int) Math.round(Math.max(0, 100 * (1 - d / x.length / 64)));
    }
    static float[] grey(byte[] img) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(img)), g = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
            g.getGraphics().drawImage(src.getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING), 0, 0, null);
            return g.getRaster().getPixels(0, 0, 16, 16, (float[]) null);
        } catch (Exception e) {
            return null;
        }
    }
}
