/*
 * StubServer - a WORKING REPLACEMENT for the app's backend API, which can't be had.
 *
 * This is NOT the real server. It is kept in stubs/ so the app (and its tests) have a backend to
 * talk to: a small HTTP server (JDK com.sun.net.httpserver + Gson) that keeps users, SMS codes,
 * records, messages, feedback and avatars in memory and computes every answer from what it stored.
 * It speaks the app's own protocol and reuses the app's codec (retrofit/util/ParamDeal, Const):
 *   request   POST /api.php?dalmenix=<BuilMapUtils-encoded map>, dispatched on the map's "type"
 *   answer    {"client_id","time","data":base64(base64(inner json)),"notify_id","type":"T"|"F",
 *              "api_ver","sign"} with inner {"code","msg","data","notify_id"} (outer JSON is ASCII)
 *   avatar    multipart POST /picture/curl_upload.html (part "by_image"), GET /avatar?uid=N
 *   help      GET /web/help/index
 * The "SMS" code is printed to the log and readable through lastCode(mobile).
 * Run: java -cp <app classes>:gson-2.8.2.jar:<this> stubserver.StubServer [port]
 * and start the app with -Djigongbao.server=<printed base url>.
 */
package stubserver;

import com.dalmenix.jigongbao.retrofit.util.ParamDeal;
import com.dalmenix.jigongbao.utils.Const;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String DAY_WORK = "00S002003", PIECE_WORK = "00S002002", ADVANCE = "00S002004", SETTLEMENT = "00S002005";
    static final List<String> ITEM_TYPES = Arrays.asList(DAY_WORK, PIECE_WORK, ADVANCE, SETTLEMENT);
    static final String ROLE_WORKER = "14", ROLE_FOREMAN = "13";

    /** A call the server turns down: answered with outer type "F" and this message. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String msg) { super(msg); }
    }

    /** What a successful call answers: the user-facing msg and the data Gson turns into JSON. */
    static final class Answer {
        final String msg; final Object data;
        Answer(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    /** A user, serialized as the app's LoginInfo. */
    static final class User {
        int uid, sex, birthday, working_years, login_device_cnt, online_status, create_time, update_time, last_login_time;
        String mobile, country_no, username, nickname, realname = "", sign = "", nation = "", hometown = "",
                profession = "", works_cate = "", idcode = "", head = "";
        List<String> roles = new ArrayList<String>();
        transient String deviceToken = "", deviceType = "";
    }

    /** A record, serialized as the app's JiYiBiBean.JiYiBiEntity. */
    static final class Record {
        int id, create_time, update_time, record_uid, audit_status;
        String project_title = "", sub_title = "", daytime, item_type_key, worker_mobile, worker_name = "",
                overseer_mobile, overseer_name = "", note = "", extra = "{}";
        long money;
    }

    /** A message, serialized as the app's NotifyMessageBean. */
    static final class Message {
        String id, title, content, summary, send_time, update_time, from_uid, to_uid = "0", extra;
        long create_time;
        int msg_status;
        transient String toMobile;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final HttpServer http;

    // The store; every access holds the lock on this server.
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Record> records = new LinkedHashMap<Integer, Record>();
    private final Map<Integer, Message> messages = new LinkedHashMap<Integer, Message>();
    private final List<Map<String, Object>> suggestions = new ArrayList<Map<String, Object>>();
    private final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();
    private int nextUid = 1, nextRecordId = 1, nextMessageId = 1, nextNotifyId = 1;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    /** The last code "sent by SMS" to this number, or null. */
    public synchronized String lastCode(String mobile) { return codes.get(mobile); }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server (a stand-in, not the real backend) at " + server.getBaseUrl());
        System.out.println("Start the app with -Djigongbao.server=" + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = formDecode(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("/api.php")) {
                api(ex, query, body);
            } else if (path.endsWith("/curl_upload.html")) {
                upload(ex, query, body);
            } else if (path.endsWith("/avatar")) {
                byte[] image;
                synchronized (this) { image = avatars.get(toInt(query.get("uid"), -1)); }
                if (image == null) send(ex, 404, "text/plain; charset=utf-8", utf8("no avatar"));
                else send(ex, 200, "image/jpeg", image);
            } else if (path.endsWith("/help/index")) {
                send(ex, 200, "text/html; charset=utf-8", utf8(HELP_PAGE));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", utf8("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", utf8("server error"));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
        String encoded = query.get("dalmenix");
        if (encoded == null) encoded = formDecode(new String(body, StandardCharsets.UTF_8)).get("dalmenix");
        String type = "", apiVer = "100", clientId = query.containsKey("client_id") ? query.get("client_id") : "";
        Answer answer = null;
        String refusal;
        try {
            if (encoded == null) throw new Refused("缺少请求参数");
            Map<String, Object> p = decode(encoded);
            type = str(p, "type") == null ? "" : str(p, "type");
            if (str(p, "api_ver") != null) apiVer = str(p, "api_ver");
            if (str(p, "client_id") != null) clientId = str(p, "client_id");
            synchronized (this) { answer = dispatch(type, p); }
            refusal = null;
        } catch (Refused r) {
            refusal = r.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            refusal = "服务器内部错误";
        }
        System.out.println("[api] " + type + (refusal == null ? " -> ok" : " -> refused: " + refusal));
        JsonObject inner = new JsonObject();
        int notifyId;
        synchronized (this) { notifyId = nextNotifyId++; }
        inner.addProperty("code", refusal == null ? 0 : 1);
        inner.addProperty("msg", refusal == null ? answer.msg : refusal);
        inner.add("data", refusal == null ? gson.toJsonTree(answer.data) : new JsonPrimitive(""));
        inner.addProperty("notify_id", refusal == null ? notifyId : 0);
        Base64.Encoder b64 = Base64.getEncoder();
        String data = b64.encodeToString(b64.encode(utf8(gson.toJson(inner))));
        Map<String, String> outer = new LinkedHashMap<String, String>();
        outer.put("client_id", ascii(clientId));
        outer.put("time", String.valueOf(now()));
        outer.put("data", data);
        outer.put("notify_id", String.valueOf(notifyId));
        outer.put("type", refusal == null ? "T" : "F");
        outer.put("api_ver", ascii(apiVer));
        outer.put("sign", md5(data));
        send(ex, 200, "application/json; charset=utf-8", utf8(gson.toJson(outer)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> decode(String encoded) {
        try {
            Map<String, Object> map = new ParamDeal().decodeBase64AndDes(encoded, Const.Companion.getSECRET(), HashMap.class);
            if (map == null) throw new Refused("请求参数无法解析");
            return map;
        } catch (IllegalArgumentException e) {
            throw new Refused("请求参数无法解析");
        }
    }

    private Answer dispatch(String type, Map<String, Object> p) {
        switch (type) {
            case "By_SecurityCode_send": return sendCode(p);
            case "By_UserAccount_loginByMobile": return login(p);
            case "By_UserProfile_update": return updateProfile(p);
            case "By_JgbRecord_add": return addRecord(p);
            case "By_JgbRecord_update": return updateRecord(p);
            case "By_JgbRecord_info": return new Answer("获取成功", record(p, "id"));
            case "By_JgbRecord_audit": return audit(p);
            case "By_JgbRecord_queryWorker": return queryRecords(p, true);
            case "By_JgbRecord_queryOverseer": return queryRecords(p, false);
            case "By_JgbRecord_queryAuditRecordForWorker": return queryAudit(p, true);
            case "By_JgbRecord_queryAuditRecordForOverseer": return queryAudit(p, false);
            case "By_JgbRecord_queryAllWorkerName": return workerNames(p);
            case "By_JgbRecord_workerIndex": return dayIndex(p, true);
            case "By_JgbRecord_overseerIndex": return dayIndex(p, false);
            case "By_JgbFinanceBill_worker": return financeBill(p, true);
            case "By_JgbFinanceBill_overseer": return financeBill(p, false);
            case "By_Message_query": return queryMessages(p);
            case "By_Message_info": return new Answer("获取成功", message(p));
            case "By_Message_del": messages.remove(Integer.valueOf(message(p).id)); return new Answer("删除成功", "ok");
            case "By_Message_unreadCount": return new Answer("获取成功", messagesOf(user(p, "uid")).size());
            case "By_Suggest_add": return suggest(p);
            case "By_Config_app": throw new Refused("暂无配置");
            default: throw new Refused("不支持的接口 " + type);
        }
    }

    // ---------------------------------------------------------------- users

    private Answer sendCode(Map<String, Object> p) {
        String mobile = required(p, "mobile", "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[sms] " + mobile + " -> " + code);
        return new Answer("发送成功", "发送成功");
    }

    private Answer login(Map<String, Object> p) {
        String mobile = required(p, "mobile", "手机号不能为空");
        String code = required(p, "code", "验证码不能为空");
        if (!code.equals(codes.get(mobile))) throw new Refused("验证码错误");
        String role = str(p, "role");
        User u = userByMobile(mobile);
        if (u == null) {
            if (role == null) role = ROLE_WORKER;
            if (!role.equals(ROLE_WORKER) && !role.equals(ROLE_FOREMAN)) throw new Refused("身份不正确");
            u = new User();
            u.uid = nextUid++;
            u.mobile = u.username = u.nickname = mobile;
            u.country_no = str(p, "country_no") == null ? "+86" : str(p, "country_no");
            u.roles.add(role);
            u.create_time = now();
            users.put(u.uid, u);
        }
        if (str(p, "device_token") != null) u.deviceToken = str(p, "device_token");
        if (str(p, "device_type") != null) u.deviceType = str(p, "device_type");
        u.last_login_time = u.update_time = now();
        return new Answer("登录成功", u);
    }

    private Answer updateProfile(Map<String, Object> p) {
        User u = user(p, "uid");
        String v;
        if ((v = str(p, "nickname")) != null) u.nickname = v;
        if ((v = str(p, "sign")) != null) u.sign = v;
        if ((v = str(p, "realname")) != null) u.realname = v;
        if ((v = str(p, "idnumber")) != null) u.idcode = v;
        if ((v = str(p, "hometown")) != null) u.hometown = v;
        if ((v = str(p, "nation")) != null) u.nation = v;
        if ((v = str(p, "profession")) != null) u.profession = v;
        if ((v = str(p, "works_cate")) != null) u.works_cate = v;
        if ((v = str(p, "birthday")) != null && !v.isEmpty()) {
            if (!v.matches("-?\\d{1,10}") || Long.parseLong(v) != (int) Long.parseLong(v)) throw new Refused("生日格式不正确");
            u.birthday = Integer.parseInt(v);
        }
        u.sex = intOf(p, "sex", u.sex);
        u.working_years = intOf(p, "working_years", u.working_years);
        u.login_device_cnt = intOf(p, "login_device_cnt", u.login_device_cnt);
        u.online_status = intOf(p, "online_status", u.online_status);
        u.update_time = now();
        return new Answer("修改成功", u);
    }

    private void upload(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        byte[] image = multipartPart(body, ex.getRequestHeaders().getFirst("Content-Type"), "by_image");
        synchronized (this) {
            User u = users.get(toInt(query.get("uid"), -1));
            String refusal = u == null ? "用户不存在" : !"avatar".equals(query.get("type")) ? "不支持的上传类型"
                    : image == null || image.length == 0 ? "没有收到图片" : null;
            if (refusal == null) {
                avatars.put(u.uid, image);
                u.head = getBaseUrl() + "/avatar?uid=" + u.uid;
                answer.put("code", 0);
                answer.put("msg", "上传成功");
                answer.put("data", Collections.singletonMap("url", u.head));
            } else {
                answer.put("code", 1);
                answer.put("msg", refusal);
                answer.put("data", new ArrayList<Object>());
            }
            System.out.println("[upload] uid " + query.get("uid") + " -> " + answer.get("msg"));
        }
        send(ex, 200, "application/json; charset=utf-8", utf8(gson.toJson(answer)));
    }

    // ---------------------------------------------------------------- records

    private Answer addRecord(Map<String, Object> p) {
        for (String key : new String[]{"item_type_key", "daytime", "worker_mobile", "overseer_mobile"}) {
            required(p, key, "资料不完整");
        }
        Record r = new Record();
        r.record_uid = intOf(p, "record_uid", 0);
        fill(r, p);
        r.id = nextRecordId++;
        r.create_time = r.update_time = now();
        records.put(r.id, r);
        notifyOtherSide(r, r.record_uid, "新记录", "记了一笔" + typeName(r.item_type_key));
        return new Answer("记录成功", String.valueOf(r.id));
    }

    private Answer updateRecord(Map<String, Object> p) {
        Record r = record(p, "id");
        Record copy = gson.fromJson(gson.toJson(r), Record.class);
        fill(copy, p);                                  // validate on a copy, then apply
        copy.record_uid = intOf(p, "record_uid", r.record_uid);
        copy.audit_status = 0;
        copy.update_time = now();
        records.put(copy.id, copy);
        notifyOtherSide(copy, copy.record_uid, "记录已修改", "修改了一笔" + typeName(copy.item_type_key));
        return new Answer("修改成功", String.valueOf(copy.id));
    }

    /** Copies the given fields onto r and recomputes extra and money from them (and r's old extra). */
    private void fill(Record r, Map<String, Object> p) {
        String oldType = r.item_type_key;
        JsonObject old = oldType == null ? new JsonObject() : new JsonParser().parse(r.extra).getAsJsonObject();
        if (oldType != null) old.addProperty("money", r.money);
        String v;
        if ((v = str(p, "item_type_key")) != null) r.item_type_key = v;
        if ((v = str(p, "daytime")) != null) r.daytime = v;
        if ((v = str(p, "worker_mobile")) != null) r.worker_mobile = v;
        if ((v = str(p, "worker_name")) != null) r.worker_name = v;
        if ((v = str(p, "overseer_mobile")) != null) r.overseer_mobile = v;
        if ((v = str(p, "overseer_name")) != null) r.overseer_name = v;
        if ((v = str(p, "project_title")) != null) r.project_title = v;
        if ((v = str(p, "sub_title")) != null) r.sub_title = v;
        if ((v = str(p, "note")) != null) r.note = v;
        if (!ITEM_TYPES.contains(r.item_type_key)) throw new Refused("记录类型不正确");
        if (r.daytime == null || !r.daytime.matches("\\d{8}")) throw new Refused("日期格式不正确");
        if (isEmpty(r.worker_mobile) || isEmpty(r.overseer_mobile)) throw new Refused("资料不完整");
        if (!r.item_type_key.equals(oldType)) old = new JsonObject();   // a new type keeps nothing old
        JsonObject extra = new JsonObject();
        if (r.item_type_key.equals(DAY_WORK)) {
            long wage = Math.round(amount(p, "hourly_wage", old, null));
            int normal = (int) amount(p, "normal_worktime", old, 0.0);
            int over = (int) amount(p, "over_worktime", old, 0.0);
            extra.addProperty("hourly_wage", wage);
            extra.addProperty("normal_worktime", normal);
            extra.addProperty("over_worktime", over);
            r.money = wage * (normal / 8 + over / 6);    // 8 normal or 6 overtime hours make a day
        } else if (r.item_type_key.equals(PIECE_WORK)) {
            long price = Math.round(amount(p, "price", old, null));
            int count = (int) amount(p, "count", old, null);
            extra.addProperty("price", price);
            extra.addProperty("count", count);
            r.money = price * count;
        } else {
            r.money = Math.round(amount(p, "money", old, null));
        }
        r.extra = gson.toJson(extra);
    }

    /** A non-negative number from the request, else from the old extra, else the default (null = required). */
    private static double amount(Map<String, Object> p, String key, JsonObject old, Double dflt) {
        Double d = num(p, key);
        if (d == null && old.has(key)) d = old.get(key).getAsDouble();
        if (d == null) d = dflt;
        if (d == null) throw new Refused("资料不完整");
        if (d < 0 || d.isNaN() || d.isInfinite()) throw new Refused("数值不正确");
        return d;
    }

    private Answer audit(Map<String, Object> p) {
        Record r = record(p, "id");
        int status = intOf(p, "audit_status", -1);
        if (status != 1 && status != 2) throw new Refused("审核状态不正确");
        r.audit_status = status;
        r.update_time = now();
        notifyOtherSide(r, intOf(p, "operator_uid", 0), "记录已审核",
                (status == 1 ? "审核通过了" : "标记存疑了") + "一笔" + typeName(r.item_type_key));
        return new Answer(status == 1 ? "审核通过" : "已标记存疑", "ok");
    }

    private Answer queryRecords(Map<String, Object> p, boolean asWorker) {
        String mobile = required(p, "mobile", "手机号不能为空");
        String name = nonEmpty(p, "name"), project = nonEmpty(p, "project_title"), day = nonEmpty(p, "daytime");
        List<Record> found = new ArrayList<Record>();
        for (Record r : recordsOf(mobile, asWorker)) {
            String otherName = asWorker ? r.overseer_name : r.worker_name;
            if (day != null && !r.daytime.startsWith(day)) continue;
            if (name != null && !otherName.contains(name)) continue;
            if (project != null && !r.project_title.contains(project)) continue;
            found.add(r);
        }
        return new Answer("获取成功", page(found, p));
    }

    private Answer queryAudit(Map<String, Object> p, boolean asWorker) {
        User u = user(p, "uid");
        String mobile = nonEmpty(p, "mobile") == null ? u.mobile : nonEmpty(p, "mobile");
        List<Record> found = new ArrayList<Record>();
        for (Record r : recordsOf(mobile, asWorker)) {
            if (r.record_uid != u.uid) found.add(r);      // entered by the other side
        }
        return new Answer("获取成功", page(found, p));
    }

    private Answer workerNames(Map<String, Object> p) {
        Set<String> names = new LinkedHashSet<String>();
        for (Record r : recordsOf(user(p, "uid").mobile, false)) {
            if (!isEmpty(r.worker_name)) names.add(r.worker_name);
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String n : names) list.add(Collections.singletonMap("worker_name", n));
        return new Answer("获取成功", list);
    }

    /** Per-day figures for the calendar (MonthAccountBean): day yyyyMMdd, hour sums and counts. */
    private Answer dayIndex(Map<String, Object> p, boolean asWorker) {
        String mobile = required(p, "mobile", "手机号不能为空");
        Map<String, int[]> days = new TreeMap<String, int[]>();
        for (Record r : recordsOf(mobile, asWorker)) {
            if (!r.item_type_key.equals(DAY_WORK) && !r.item_type_key.equals(PIECE_WORK)) continue;
            JsonObject extra = new JsonParser().parse(r.extra).getAsJsonObject();
            int normal = extra.has("normal_worktime") ? extra.get("normal_worktime").getAsInt() : 0;
            int over = extra.has("over_worktime") ? extra.get("over_worktime").getAsInt() : 0;
            int[] d = days.get(r.daytime);
            if (d == null) days.put(r.daytime, d = new int[4]);
            d[0] += normal; d[1] += over; d[2]++; if (over > 0) d[3]++;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, int[]> e : days.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("day", e.getKey());
            m.put("worktime", e.getValue()[0]);
            m.put("overtime", e.getValue()[1]);
            m.put("work_cnt", e.getValue()[2]);
            m.put("over_cnt", e.getValue()[3]);
            list.add(m);
        }
        return new Answer("获取成功", list);
    }

    /** FinanceBillBean: total, the month of daytime (or this month) and its year, in fen as strings. */
    private Answer financeBill(Map<String, Object> p, boolean asWorker) {
        String mobile = required(p, "mobile", "手机号不能为空");
        String day = nonEmpty(p, "daytime");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (day == null || !day.matches("\\d{4,8}")) day = today;
        String month = day.length() >= 6 ? day.substring(0, 6) : today.substring(0, 6);
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        bill.put("total", finance(mobile, asWorker, ""));
        bill.put("monthly", finance(mobile, asWorker, month));
        bill.put("year", finance(mobile, asWorker, day.substring(0, 4)));
        return new Answer("获取成功", bill);
    }

    private Map<String, String> finance(String mobile, boolean asWorker, String prefix) {
        long income = 0, borrowed = 0, settled = 0;
        for (Record r : recordsOf(mobile, asWorker)) {
            if (!r.daytime.startsWith(prefix)) continue;
            if (r.item_type_key.equals(ADVANCE)) borrowed += r.money;
            else if (r.item_type_key.equals(SETTLEMENT)) settled += r.money;
            else income += r.money;
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("mobile", mobile);
        m.put("daytime", prefix);
        m.put("income", String.valueOf(income));             // earned (worker) / owed for work (foreman)
        m.put("pre_borrow", String.valueOf(borrowed));
        m.put("settlement", String.valueOf(settled));
        m.put("debt", String.valueOf(income - borrowed - settled));   // 结余 / 还需支付
        m.put("expenditure", String.valueOf(income));
        return m;
    }

    private List<Record> recordsOf(String mobile, boolean asWorker) {
        List<Record> list = new ArrayList<Record>();
        for (Record r : records.values()) {
            if (mobile.equals(asWorker ? r.worker_mobile : r.overseer_mobile)) list.add(r);
        }
        return list;
    }

    /** Newest day first (then id desc), page_index from 1: {"count": all matching, "list": the page}. */
    private static Map<String, Object> page(List<Record> found, Map<String, Object> p) {
        Collections.sort(found, new Comparator<Record>() {
            public int compare(Record a, Record b) {
                int c = b.daytime.compareTo(a.daytime);
                return c != 0 ? c : Integer.compare(b.id, a.id);
            }
        });
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("count", found.size());
        m.put("list", slice(found, p));
        return m;
    }

    private static <T> List<T> slice(List<T> all, Map<String, Object> p) {
        int index = Math.max(1, intOf(p, "page_index", 1));
        int size = intOf(p, "page_size", 10);
        if (size <= 0) size = 10;
        long from = (long) (index - 1) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private Record record(Map<String, Object> p, String key) {
        Record r = records.get(toInt(str(p, key), -1));
        if (r == null) throw new Refused("记录不存在");
        return r;
    }

    // ---------------------------------------------------------------- messages, feedback

    /** Leaves a message for the party of r that did not act (found by mobile, so later sign-ups see it). */
    private void notifyOtherSide(Record r, int actorUid, String title, String what) {
        User actor = users.get(actorUid);
        boolean actorIsWorker = actor != null && actor.mobile.equals(r.worker_mobile);
        String actorName = actorIsWorker ? r.worker_name : r.overseer_name;
        if (isEmpty(actorName)) actorName = actor != null ? actor.nickname : (actorIsWorker ? r.worker_mobile : r.overseer_mobile);
        Message m = new Message();
        m.id = String.valueOf(nextMessageId++);
        m.title = title;
        m.content = actorName + what + "：项目 " + r.project_title + "，日期 " + r.daytime;
        m.summary = m.content;
        m.create_time = now();
        m.send_time = m.update_time = String.valueOf(m.create_time);
        m.from_uid = String.valueOf(actorUid);
        m.toMobile = actorIsWorker ? r.overseer_mobile : r.worker_mobile;
        User to = userByMobile(m.toMobile);
        if (to != null) m.to_uid = String.valueOf(to.uid);
        m.msg_status = r.audit_status;
        JsonObject extra = new JsonObject();
        extra.addProperty("type", r.item_type_key);
        extra.addProperty("item_id", String.valueOf(r.id));
        m.extra = gson.toJson(extra);
        messages.put(Integer.valueOf(m.id), m);
    }

    private List<Message> messagesOf(User u) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages.values()) {
            if (u.mobile.equals(m.toMobile)) {
                m.to_uid = String.valueOf(u.uid);
                list.add(m);
            }
        }
        Collections.reverse(list);                        // newest first
        return list;
    }

    private Answer queryMessages(Map<String, Object> p) {
        return new Answer("获取成功", slice(messagesOf(user(p, "uid")), p));   // msg_type: one kind only
    }

    private Message message(Map<String, Object> p) {
        User u = user(p, "uid");
        Message m = messages.get(toInt(str(p, "id"), -1));
        if (m == null || !u.mobile.equals(m.toMobile)) throw new Refused("消息不存在");
        m.to_uid = String.valueOf(u.uid);
        return m;
    }

    private Answer suggest(Map<String, Object> p) {
        String content = required(p, "suggest_content", "意见内容不能为空");
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("uid", str(p, "uid"));
        s.put("suggest_content", content);
        s.put("extra", str(p, "extra"));
        s.put("create_time", now());
        suggestions.add(s);
        System.out.println("[suggest] uid " + str(p, "uid") + ": " + content);
        return new Answer("提交成功", "ok");
    }

    // ---------------------------------------------------------------- helpers

    private User user(Map<String, Object> p, String key) {
        User u = users.get(toInt(str(p, key), -1));
        if (u == null) throw new Refused("用户不存在");
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** A request value as text (Gson decodes numbers as Double: 12.0 becomes "12"), or null. */
    static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        if (v == null) return null;
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        return v.toString().trim();
    }

    static String nonEmpty(Map<String, Object> p, String key) {
        String v = str(p, key);
        return isEmpty(v) ? null : v;
    }

    static String required(Map<String, Object> p, String key, String refusal) {
        String v = nonEmpty(p, key);
        if (v == null) throw new Refused(refusal);
        return v;
    }

    static Double num(Map<String, Object> p, String key) {
        Object v = p.get(key);
        if (v instanceof Double) return (Double) v;
        String s = str(p, key);
        if (isEmpty(s)) return null;
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw new Refused("数值格式不正确");
        }
    }

    static int intOf(Map<String, Object> p, String key, int dflt) {
        Double d = num(p, key);
        return d == null ? dflt : (int) Math.floor(d);
    }

    static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    static String typeName(String itemType) {
        return DAY_WORK.equals(itemType) ? "点工" : PIECE_WORK.equals(itemType) ? "包工"
                : ADVANCE.equals(itemType) ? "借支" : "结算";
    }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    /** Keeps the outer JSON ASCII-only (the app reads it as GB2312). */
    static String ascii(String s) { return s == null ? "" : s.replaceAll("[^\\x20-\\x7e]", ""); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(utf8(s))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a=b&c=d; a '+' is kept as '+' (the Base64 parameter may hold one), %XX is decoded. */
    static Map<String, String> formDecode(String raw) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is skipped
            }
        }
        return m;
    }

    /** The content of the multipart part with this name, or null. */
    static byte[] multipartPart(byte[] body, String contentType, String name) {
        if (contentType == null) return null;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return null;
        byte[] delimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Pattern wanted = Pattern.compile("(?i)content-disposition:[^\r\n]*[;\\s]name=\"" + Pattern.quote(name) + "\"");
        byte[] data = new byte[body.length + 2];            // lead with CRLF so every delimiter looks alike
        data[0] = '\r'; data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') return null;  // closing
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) return null;
            int next = indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) return null;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            if (wanted.matcher(headers).find()) return Arrays.copyOfRange(data, headersEnd + 4, next);
            pos = next;
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static final String HELP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>帮助中心</title></head>"
            + "<body><h2>帮助中心</h2>"
            + "<p>记工：在首页点“记一笔”，选择点工、包工、借支或结算，填写对方、日期、项目和金额后保存。</p>"
            + "<p>点工按工资标准计算：上班 8 小时或加班 6 小时算一个工；包工按单价乘数量计算。</p>"
            + "<p>对方记的账会出现在“核账”里，可以审核通过或标记存疑；在“记工清单”里查看结余。</p>"
            + "</body></html>";
}
