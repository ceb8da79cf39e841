/*
 * Stand-in (replacement) for the app's own servers, which live at fixed *.example host names that
 * cannot be reached. stubs/hosts points those names at 127.0.0.1 and stubs/server.jks gives the
 * https names a certificate the test JVM trusts; this class answers them on ports 80 (http) and
 * 443 (https) of the address stubs/hosts gives, with the JDK's com.sun.net.httpserver, dispatching on Host + path,
 * keeping all state in memory. It does the real work for what the app calls:
 *   api.example/AppServiceNew2.php             save/update a user, new primaryKey when none or 0; the answer
 *                                              carries the user's coupon: a code made from the primaryKey and
 *                                              a dueDate (its babybirthday), both set at its first save and kept
 *   service.example/adminsite/app201407/Interface/get_smsvalidate.ashx, save_customer.ashx
 *   api.example/smsinterface.php               picture captcha (PNG + PHPSESSID), SMS code, checks
 *   api.example/weatherService/w.php           stand-in weather for a few cities
 *   app-service.example/haoqi/appService/uploadFeedbackImg, api.example/app/appService/uploadFeedbackImg
 *   app-service.example/HaoqiAppFeedback.php, coupon.example/app/isCouponService.php
 *   the pages the app opens in WebViews and placeholder pictures for the food image paths.
 * sms.example is the stand-in SMS gateway and the test-access pages (plain text / JSON):
 *   /last?mobile=M     last SMS text sent to M (404 if none)
 *   /captcha?session=S the code shown in the picture captcha of PHPSESSID S (404 if none)
 *   /users /customers /feedback /coupons /uploads   what was stored, as JSON arrays
 *   /down?host=H /up?host=H  H answers 503 (an outage) until it is up again
 *   /reset             forgets everything
 * Anything else is 404. start() runs it once per JVM; main() runs it standalone.
 */
package com.zalvivio.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Key store of the https side, relative to the working directory (the project root). */
    static final String KEYSTORE = "stubs/server.jks";
    static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    /** Foods whose pictures exist: the first column of this file. */
    static final String FOOD_CSV = "src/main/assets/food_new.csv";

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    private static final Random RANDOM = new SecureRandom();

    private static boolean started;

    // ---- in-memory state, guarded by StubServer.class ----
    private static final Map<Integer, Map<String, Object>> users = new TreeMap<Integer, Map<String, Object>>();
    private static int nextPrimaryKey = 1;
    private static final Map<String, Map<String, Object>> customers = new LinkedHashMap<String, Map<String, Object>>();
    private static int nextCustomerId = 1;
    private static final Map<String, List<String>> smsSent = new LinkedHashMap<String, List<String>>();
    private static final Map<String, String> captchas = new LinkedHashMap<String, String>();
    private static final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private static final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> uploads = new ArrayList<Map<String, Object>>();
    private static final Map<String, byte[]> uploadedFiles = new LinkedHashMap<String, byte[]>();
    private static final Set<String> downHosts = new LinkedHashSet<String>();
    private static Set<String> foodIds;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stub-server] running; stop with Ctrl-C");
    }

    /** Starts the http and https servers; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        };
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(address(), 80), 0);
            http.createContext("/", handler);
            http.setExecutor(pool);
            http.start();

            KeyStore ks = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(new File(KEYSTORE));
            try {
                ks.load(in, KEYSTORE_PASSWORD);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // One engine now, while the JDK's own providers come first: the TLS classes then set
            // up their named curves before a test host puts another provider (Conscrypt) first.
            ssl.createSSLEngine();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();
            foodIds();
            System.out.println("[stub-server] listening on " + address().getHostAddress() + ":80 and :443");
        } catch (BindException e) {
            System.err.println("[stub-server] WARNING: port 80 or 443 is taken (" + e.getMessage()
                    + "); requests go to whatever listens there");
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Where stubs/hosts points the app's hosts (127.0.0.1 as committed); 127.0.0.1 without it. */
    static InetAddress address() {
        try {
            return InetAddress.getByName("api.example");
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Reads a test-access page of http://sms.example (e.g. "/last?mobile=13800000000"); null on 404. */
    public static String page(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://sms.example" + pathAndQuery).openConnection();
        try {
            if (c.getResponseCode() != 200) {
                return null;
            }
            return new String(readAll(c.getInputStream()), UTF8);
        } finally {
            c.disconnect();
        }
    }

    // ------------------------------------------------------------------ dispatch

    private static void serve(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = params(ex, body);
            synchronized (StubServer.class) {
                if (downHosts.contains(host)) {
                    send(ex, 503, "text/plain; charset=utf-8", "service unavailable".getBytes(UTF8));
                    return;
                }
            }
            dispatch(ex, host, path, p, body);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(UTF8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void dispatch(HttpExchange ex, String host, String path, Map<String, String> p, byte[] body)
            throws IOException {
        if ("api.example".equals(host)) {
            if ("/AppServiceNew2.php".equals(path)) {
                json(ex, saveUser(p));
                return;
            } else if ("/smsinterface.php".equals(path)) {
                smsInterface(ex, p);
                return;
            } else if ("/weatherService/w.php".equals(path)) {
                json(ex, weather(p.get("cityname")));
                return;
            } else if ("/app/appService/uploadFeedbackImg".equals(path)) {
                json(ex, upload(ex, body));
                return;
            }
        } else if ("service.example".equals(host)) {
            if ("/adminsite/app201407/Interface/get_smsvalidate.ashx".equals(path)) {
                json(ex, smsValidate(p.get("mobile")));
                return;
            } else if ("/adminsite/app201407/Interface/save_customer.ashx".equals(path)) {
                json(ex, saveCustomer(p));
                return;
            }
        } else if ("app-service.example".equals(host)) {
            if ("/HaoqiAppFeedback.php".equals(path)) {
                json(ex, feedback(p));
                return;
            } else if ("/haoqi/appService/uploadFeedbackImg".equals(path)) {
                json(ex, upload(ex, body));
                return;
            } else if ("/haoqi/static/page1.html".equals(path)) {
                html(ex, "关于我们", "<h1>关于我们</h1><p>孕期助手：预产期、胎动、孕检、饮食和运动，陪你走过孕期的每一周。</p>"
                        + "<p>客服邮箱：service@app-service.example</p>");
                return;
            }
        } else if ("coupon.example".equals(host)) {
            if ("/app/isCouponService.php".equals(path)) {
                json(ex, coupon(p));
                return;
            } else if ("/app/coupon/discount.html".equals(path)) {
                html(ex, "优惠券", "<h1>纸尿裤优惠券</h1><p>新用户专享，领取后到店使用。</p>"
                        + "<button id=\"getcoupon\" onclick=\"jice.jiceTrack()\">立即领取</button>");
                return;
            }
        } else if ("promo.example".equals(host)) {
            if ("/app/follow/video.html".equals(path)) {
                html(ex, "关注", "<h1>关注我们</h1><p>纸尿裤，防走失包，吸乳器免费送！关注微信，超多惊喜。</p>");
                return;
            } else if ("/app/share/video.html".equals(path)) {
                html(ex, "活动", "<h1>活动</h1><p>分享孕期视频，赢取好礼。</p>");
                return;
            }
        } else if ("app.example".equals(host) || "foodimages.example".equals(host)) {
            Matcher m = Pattern.compile("/weekfoods/rf([1-9]\\d?)\\.jpg").matcher(path);
            if (m.matches() && Integer.parseInt(m.group(1)) <= 40) {
                send(ex, 200, "image/jpeg", picture(path));
                return;
            }
        } else if ("foodpics.example".equals(host) || "app-server.example".equals(host)) {
            Matcher m = Pattern.compile("/public/foods/([^/]+)\\.jpg").matcher(path);
            if (m.matches() && foodIds().contains(m.group(1))) {
                send(ex, 200, "image/jpeg", picture(path));
                return;
            }
        } else if ("sms.example".equals(host)) {
            testPage(ex, path, p);
            return;
        }
        notFound(ex);
    }

    // ------------------------------------------------------------------ users (CRM)

    /**
     * AppServiceNew2.php: save or update a user; a new primaryKey when none or 0 is sent. A new user gets its
     * coupon: a code made from its primaryKey and, as dueDate, the babybirthday of this first save.
     */
    static synchronized Map<String, Object> saveUser(Map<String, String> p) {
        int pk = toInt(p.get("primaryKey"));
        if (pk <= 0) {
            pk = nextPrimaryKey++;
        } else if (pk >= nextPrimaryKey) {
            nextPrimaryKey = pk + 1;
        }
        Map<String, Object> user = users.get(pk);
        if (user == null) {
            user = new LinkedHashMap<String, Object>();
            users.put(pk, user);
            user.put("coupon", String.format("YZ%08d", pk * 7919L % 100000000L));
            user.put("dueDate", p.get("babybirthday"));
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"AppACT".equals(e.getKey()) && !"flag".equals(e.getKey())) {
                user.put(e.getKey(), e.getValue());
            }
        }
        user.put("primaryKey", pk);
        return new LinkedHashMap<String, Object>(user);
    }

    /** save_customer.ashx: register or update the customer (keyed by Mobile, else DeviceId). */
    static synchronized Map<String, Object> saveCustomer(Map<String, String> p) {
        String key = blank(p.get("Mobile")) ? p.get("DeviceId") : p.get("Mobile");
        if (blank(key)) {
            return result(1001, "手机号或设备号不能为空");
        }
        Map<String, Object> c = customers.get(key);
        if (c == null) {
            c = new LinkedHashMap<String, Object>();
            c.put("CustomerId", nextCustomerId++);
            customers.put(key, c);
        }
        c.putAll(p);
        return result(1000, new LinkedHashMap<String, Object>(c));
    }

    // ------------------------------------------------------------------ SMS and captcha

    /** get_smsvalidate.ashx: a fresh 4-digit code, sent by SMS; the app gets its md5. */
    static Map<String, Object> smsValidate(String mobile) {
        if (!validMobile(mobile)) {
            return result(2201, "手机号码格式不正确");
        }
        String code = digits(4);
        sendSms(mobile, "您的验证码是" + code + "，5分钟内有效。");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("vcode", md5(code));
        return result(2200, m);
    }

    private static void smsInterface(HttpExchange ex, Map<String, String> p) throws IOException {
        String act = p.get("act");
        String mobile = p.get("mobile");
        String code = p.get("code");
        if ("getimagecode".equals(act)) {
            String session = hex(13);
            String shown = captchaText();
            synchronized (StubServer.class) {
                captchas.put(session, shown);
            }
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
            send(ex, 200, "image/png", captchaPng(shown));
        } else if ("imagecodevaild".equals(act)) {
            String session = session(ex.getRequestHeaders());
            String expected;
            synchronized (StubServer.class) {
                expected = session == null ? null : captchas.get(session);
            }
            if (!validMobile(mobile)) {
                json(ex, smsResult(2, "手机号码格式不正确"));
            } else if (expected == null) {
                json(ex, smsResult(3, "图形验证码已失效，请刷新"));
            } else if (code == null || !expected.equalsIgnoreCase(code.trim())) {
                json(ex, smsResult(1, "图形验证码错误"));
            } else {
                String sms = digits(4);
                synchronized (StubServer.class) {
                    captchas.remove(session);
                    smsCodes.put(mobile, sms);
                }
                sendSms(mobile, "您的验证码是" + sms + "，5分钟内有效。");
                json(ex, smsResult(0, "短信验证码已发送"));
            }
        } else if ("smscodevaild".equals(act)) {
            boolean ok;
            synchronized (StubServer.class) {
                ok = mobile != null && code != null && code.trim().equals(smsCodes.get(mobile));
                if (ok) {
                    smsCodes.remove(mobile);
                }
            }
            json(ex, ok ? smsResult(0, "验证成功") : smsResult(1, "短信验证码错误"));
        } else {
            json(ex, smsResult(9, "未知操作"));
        }
    }

    /** The SMS stand-in gateway: prints the message and keeps it. */
    static void sendSms(String mobile, String text) {
        synchronized (StubServer.class) {
            List<String> list = smsSent.get(mobile);
            if (list == null) {
                list = new ArrayList<String>();
                smsSent.put(mobile, list);
            }
            list.add(text);
        }
        System.out.println("[stub-server] SMS to " + mobile + ": " + text);
    }

    private static String session(Headers h) {
        List<String> cookies = h.get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String c : header.split(";")) {
                c = c.trim();
                if (c.startsWith("PHPSESSID=")) {
                    return c.substring("PHPSESSID=".length());
                } else if (!c.contains("=") && !c.isEmpty()) {
                    return c;
                }
            }
        }
        return null;
    }

    private static final String CAPTCHA_CHARS = "2345678ABCDEFHKMNPRTWXY";
    /** 5x7 glyphs of CAPTCHA_CHARS, row by row, so no system font is needed. */
    private static final String[] GLYPHS = {
        "01110100010000100010001000100011111", "11110000010000101110000010000111110", // 2 3
        "00010001100101010010111110001000010", "11111100001111000001000011000101110", // 4 5
        "00110010001000011110100011000101110", "11111000010001000100010000100001000", // 6 7
        "01110100011000101110100011000101110", "01110100011000111111100011000110001", // 8 A
        "11110100011000111110100011000111110", "01110100011000010000100001000101110", // B C
        "11100100101000110001100011001011100", "11111100001000011110100001000011111", // D E
        "11111100001000011110100001000010000", "10001100011000111111100011000110001", // F H
        "10001100101010011000101001001010001", "10001110111010110101100011000110001", // K M
        "10001100011100110101100111000110001", "11110100011000111110100001000010000", // N P
        "11110100011000111110101001001010001", "11111001000010000100001000010000100", // R T
        "10001100011000110101101011010101010", "10001100010101000100010101000110001", // W X
        "10001100010101000100001000010000100",                                        // Y
    };

    private static String captchaText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        return sb.toString();
    }

    static byte[] captchaPng(String text) throws IOException {
        int scale = 4;
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        int bg = new Color(235, 240, 250).getRGB();
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, RANDOM.nextInt(12) == 0 ? new Color(180, 190, 210).getRGB() : bg);
            }
        }
        int ink = new Color(40, 60, 120).getRGB();
        for (int i = 0; i < text.length(); i++) {
            String g = GLYPHS[CAPTCHA_CHARS.indexOf(text.charAt(i))];
            int x0 = 8 + i * 27;
            int y0 = 4 + RANDOM.nextInt(9);
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (g.charAt(row * 5 + col) == '1') {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB(x0 + col * scale + dx, y0 + row * scale + dy, ink);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ weather

    private static final Map<String, String[]> WEATHER = new LinkedHashMap<String, String[]>();
    static {
        // temperature, wuran (air), info, yundong (sport advice), img (drawable d<NN>)
        WEATHER.put("上海", new String[] {"24℃", "良", "多云", "适宜户外散步", "01"});
        WEATHER.put("北京", new String[] {"18℃", "轻度污染", "晴", "减少户外运动", "00"});
        WEATHER.put("广州", new String[] {"29℃", "优", "阵雨", "适宜室内运动", "03"});
        WEATHER.put("深圳", new String[] {"28℃", "优", "多云", "适宜户外散步", "01"});
        WEATHER.put("杭州", new String[] {"22℃", "良", "小雨", "适宜室内运动", "07"});
        WEATHER.put("南京", new String[] {"21℃", "良", "阴", "适宜户外散步", "02"});
        WEATHER.put("成都", new String[] {"20℃", "良", "阴", "适宜户外散步", "02"});
        WEATHER.put("天津", new String[] {"17℃", "中度污染", "霾", "不宜户外运动", "53"});
    }

    static Map<String, Object> weather(String city) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        String name = city == null ? "" : city.trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        String[] w = WEATHER.get(name);
        if (w == null) {
            r.put("code", 0);
            r.put("msg", name.isEmpty() ? "缺少城市名" : "暂无该城市的天气");
            return r;
        }
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("city", name);
        msg.put("temperature", w[0]);
        msg.put("wuran", w[1]);
        msg.put("info", w[2]);
        msg.put("yundong", w[3]);
        msg.put("img", w[4]);
        r.put("code", 1);
        r.put("msg", msg);
        return r;
    }

    // ------------------------------------------------------------------ uploads, feedback, coupons

    /** Keeps every file part of a multipart/form-data body; answers the kept names in part order. */
    private static List<Object> upload(HttpExchange ex, byte[] body) {
        List<Object> answer = new ArrayList<Object>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        for (Part part : Part.parse(type, body)) {
            if (part.filename == null) {
                continue;
            }
            Map<String, Object> kept = new LinkedHashMap<String, Object>();
            synchronized (StubServer.class) {
                String name = String.format("%05d_%s", uploadedFiles.size() + 1,
                        part.filename.isEmpty() ? "upload.jpg" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
                uploadedFiles.put(name, part.data);
                kept.put("savename", name);
                kept.put("part", part.name);
                kept.put("filename", part.filename);
                kept.put("size", part.data.length);
                kept.put("path", ex.getRequestURI().getPath());
                uploads.add(kept);
            }
            Map<String, Object> one = new LinkedHashMap<String, Object>();
            one.put("savename", kept.get("savename"));
            answer.add(one);
        }
        return answer;
    }

    static synchronized Map<String, Object> feedback(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        if (blank(p.get("feedback_type")) || blank(p.get("feedback_desc"))) {
            r.put("code", 0);
            return r;
        }
        feedbacks.add(new LinkedHashMap<String, Object>(p));
        r.put("code", 1);
        return r;
    }

    static synchronized Map<String, Object> coupon(Map<String, String> p) {
        Map<String, Object> c = new LinkedHashMap<String, Object>(p);
        c.put("got", "1".equals(p.get("is_coupon")));
        coupons.add(c);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("code", 1);
        r.put("msg", "领取成功");
        return r;
    }

    // ------------------------------------------------------------------ test-access pages

    private static void testPage(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Object answer = null;
        synchronized (StubServer.class) {
            if ("/last".equals(path)) {
                List<String> list = smsSent.get(p.get("mobile"));
                answer = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
            } else if ("/captcha".equals(path)) {
                answer = captchas.get(p.get("session"));
            } else if ("/users".equals(path)) {
                answer = new ArrayList<Object>(users.values());
            } else if ("/customers".equals(path)) {
                answer = new ArrayList<Object>(customers.values());
            } else if ("/feedback".equals(path)) {
                answer = new ArrayList<Object>(feedbacks);
            } else if ("/coupons".equals(path)) {
                answer = new ArrayList<Object>(coupons);
            } else if ("/uploads".equals(path)) {
                answer = new ArrayList<Object>(uploads);
            } else if ("/down".equals(path) || "/up".equals(path)) {
                if ("/down".equals(path)) {
                    downHosts.add(p.get("host"));
                } else {
                    downHosts.remove(p.get("host"));
                }
                answer = "ok";
            } else if ("/reset".equals(path)) {
                downHosts.clear();
                users.clear();
                customers.clear();
                smsSent.clear();
                captchas.clear();
                smsCodes.clear();
                feedbacks.clear();
                coupons.clear();
                uploads.clear();
                uploadedFiles.clear();
                nextPrimaryKey = 1;
                nextCustomerId = 1;
                answer = "ok";
            }
        }
        if (answer == null) {
            notFound(ex);
        } else if (answer instanceof String) {
            send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(UTF8));
        } else {
            json(ex, answer);
        }
    }

    // ------------------------------------------------------------------ pictures

    private static final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();

    /** A plain placeholder JPEG: a solid colour block, the colour taken from the path. */
    static synchronized byte[] picture(String path) throws IOException {
        byte[] b = pictures.get(path);
        if (b == null) {
            Random r = new Random(path.hashCode());
            Color c = new Color(150 + r.nextInt(100), 150 + r.nextInt(100), 150 + r.nextInt(100));
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 120; y++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            b = out.toByteArray();
            pictures.put(path, b);
        }
        return b;
    }

    /** Food ids from the first column of food_new.csv; empty (and retried later) while it is missing. */
    static synchronized Set<String> foodIds() {
        if (foodIds != null) {
            return foodIds;
        }
        File f = new File(FOOD_CSV);
        if (!f.isFile()) {
            return new LinkedHashSet<String>();
        }
        Set<String> ids = new LinkedHashSet<String>();
        try {
            for (String line : Files.readAllLines(f.toPath(), UTF8)) {
                String id = line.replace("\uFEFF", "").split(",", 2)[0].replace("\"", "").trim();
                if (id.matches("[A-Za-z0-9_-]+")) {
                    ids.add(id);
                }
            }
        } catch (IOException e) {
            System.err.println("[stub-server] cannot read " + FOOD_CSV + ": " + e);
        }
        foodIds = ids;
        return ids;
    }

    // ------------------------------------------------------------------ HTTP helpers

    /** Query parameters, then form-body parameters (the body wins), decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
        if (body.length > 0 && !multipart) {
            parseForm(new String(body, LATIN1), p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /**
     * Decodes a raw query or form value: %XX escapes and raw bytes (chars up to 0xFF stand for the
     * bytes the JDK server read) are taken as UTF-8; '+' is a space. Falls back to GB18030 when the
     * bytes are not UTF-8, and keeps a stray '%' as it is.
     */
    static String decode(String raw) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && isHex(raw, i + 1) && isHex(raw, i + 2)) {
                b.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                b.write(' ');
            } else if (c <= 0xFF) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(UTF8);
                b.write(u, 0, u.length);
            }
        }
        byte[] bytes = b.toByteArray();
        try {
            return UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            try {
                return Charset.forName("GB18030").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e2) {
                return new String(bytes, UTF8);
            }
        }
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", toJson(o).getBytes(UTF8));
    }

    private static void html(HttpExchange ex, String title, String content) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body>\n" + content + "\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ small helpers

    private static Map<String, Object> result(int r, Object m) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("R", r);
        o.put("M", m);
        return o;
    }

    private static Map<String, Object> smsResult(int code, String msg) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("ResultCode", code);
        o.put("ResultMsg", msg);
        return o;
    }

    private static boolean validMobile(String m) {
        return m != null && m.matches("\\d{11}");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) {
                sb.append(String.format("%02x", x & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null. */
    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(o, sb);
        return sb.toString();
    }

    private static void writeJson(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object x : (List<?>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(x, sb);
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** One part of a multipart/form-data body (a small parser; boundary from Content-Type). */
    static final class Part {
        String name;
        String filename;
        byte[] data;

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> parts = new ArrayList<Part>();
            Matcher bm = contentType == null ? null
                    : Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (bm == null || !bm.find()) {
                return parts;
            }
            byte[] delim = ("--" + bm.group(1)).getBytes(LATIN1);
            byte[] next = ("\r\n--" + bm.group(1)).getBytes(LATIN1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                pos += delim.length;
                if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), pos);
                if (headersEnd < 0) {
                    break;
                }
                int end = indexOf(body, next, headersEnd + 4);
                if (end < 0) {
                    break;
                }
                String headers = new String(body, pos, headersEnd - pos, UTF8);
                Part part = new Part();
                part.name = header(headers, "(?i)[;\\s]name=\"([^\"]*)\"");
                part.filename = header(headers, "(?i)filename=\"([^\"]*)\"");
                if (part.filename != null) {
                    part.filename = new File(part.filename.replace('\\', '/')).getName();
                }
                part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
                parts.add(part);
                pos = end + 2;
            }
            return parts;
        }

        private static String header(String headers, String regex) {
            Matcher m = Pattern.compile(regex).matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
