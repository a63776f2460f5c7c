// Stands in for the app's backend server (accounts, resumes, positions, companies, activities, ads,
// dictionaries, feedback), which cannot be had here. It runs on the JDK's HTTP server, keeps all
// state in memory and loads its positions, companies, activities, ads and dictionaries from
// data.json. The SMS gateway is a plain stand-in: each code is printed and kept for lastCode.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final List<String> LOGGED_IN_PATHS = Arrays.asList("/applogin/logout", "/appcompanys/collejobs",
            "/appcompanys/unfavorite", "/appcompanys/cleanfavorite", "/appcompanys/getcolljobs",
            "/appcompanys/castresume", "/appmsg", "/appfeedback");

    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Map<String, String> cities = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** purpose + ":" + telephone -> code still unused */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private int nextId = 1;
    private long clock;
    private HttpServer http;
    private ExecutorService executor;

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        StubServer server = new StubServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    /** The last SMS code "sent" to this telephone for any purpose, or null. */
    public static String lastCode(String telephone) {
        return LAST_CODES.get(telephone);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Stands in for the employer's side: moves the user's application for a position to a status
     * (1 delivered, 2 viewed, 3 interview, 4 not matched).
     */
    public synchronized void review(String telephone, String jobsId, int status) {
        User user = usersByPhone.get(telephone);
        Application application = user == null ? null : user.applications.get(jobsId);
        if (application == null) {
            throw new IllegalArgumentException("no application of " + telephone + " for " + jobsId);
        }
        application.status = status;
    }

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        for (String pair : data.cities.split(",")) {
            String[] codeName = pair.split(":");
            cities.put(codeName[0].trim(), codeName[1].trim());
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req q = new Req(exchange);
            Reply reply;
            synchronized (this) {
                reply = route(q);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = envelope(2, "服务器错误: " + e, new JsonObject()).body;
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.getResponseBody().close();
        }
    }

    private Reply route(Req q) {
        String path = q.path;
        // Images are drawn on request rather than read from files, so every .png name under
        // /static/ answers 200 and never 404.
        if (path.startsWith("/static/") && path.endsWith(".png")) {
            return new Reply(200, "image/png", png(path));
        }
        if (path.startsWith("/upload/")) {
            Upload upload = uploads.get(path.substring(1));
            return upload == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, upload.type, upload.bytes);
        }
        if (path.startsWith("/html/job/")) {
            return jobPage(q, path.substring("/html/job/".length()));
        }
        if (path.startsWith("/html/activity/")) {
            return activityPage(path.substring("/html/activity/".length()));
        }
        if (path.startsWith("/tool/appdatas/")) {
            return dictionary(path.substring("/tool/appdatas/".length()));
        }
        switch (path) {
            case "/tool/appcode/apppwd":
                return sendCode(q, "login");
            case "/tool/appcode/appreg":
                return sendCode(q, "register");
            case "/tool/appcode/appmfind":
                return sendCode(q, "reset");
            case "/applogin":
                return login(q);
            case "/appregist":
                return register(q);
            case "/apppwd/find":
                return resetPassword(q);
            case "/tool/agree":
                return html("用户协议", data.agreement);
            case "/tool/apptrades":
                return dictionary("QS_trade");
            case "/tool/apphot":
                return hotWords(q);
            case "/appad":
                return ads(q);
            case "/appsearch":
                return search(q);
            case "/appcompanys/jobshow":
                return jobShow(q);
            case "/appcompanys/companyshow":
                return companyShow(q);
            case "/appactivity":
                return activities(q);
            case "/appactivity/view":
                return activityView(q);
            default:
                if (!path.startsWith("/appresume/") && !LOGGED_IN_PATHS.contains(path)) {
                    return new Reply(404, "application/json; charset=utf-8", refuse("接口不存在").body);
                }
        }
        User user = loggedIn(q);
        if (user == null) {
            return envelope(3, "登录已过期,请重新登录", new JsonObject());
        }
        switch (path) {
            case "/applogin/logout":
                usersByToken.remove(q.p("token"));
                return ok("退出成功", new JsonObject());
            case "/appcompanys/collejobs":
                return collect(q, user);
            case "/appcompanys/unfavorite":
                return unfavorite(q, user);
            case "/appcompanys/cleanfavorite":
                user.collections.clear();
                return ok("已清空收藏", new JsonObject());
            case "/appcompanys/getcolljobs":
                return collections(q, user);
            case "/appcompanys/castresume":
                return castResume(q, user);
            case "/appmsg":
                return messages(q, user);
            case "/appfeedback":
                return feedback(q, user);
            case "/appresume/index":
                return user.resume == null ? refuse("您还没有创建简历") : ok("获取成功", resumeJson(q, user.resume));
            case "/appresume/create":
                return createResume(q, user);
            case "/appresume/avatar":
                return avatar(q, user);
            default:
                break;
        }
        if (path.startsWith("/appresume/") && user.resume == null) {
            return refuse("请先创建简历");
        }
        switch (path) {
            case "/appresume/info":
                return saveInfo(q, user.resume);
            case "/appresume/intent":
                return saveIntent(q, user.resume);
            case "/appresume/specialty":
                user.resume.fields.put("specialty", q.p("specialty"));
                return ok("保存成功", new JsonObject());
            case "/appresume/education":
                return saveEducation(q, user.resume);
            case "/appresume/work":
                return saveWork(q, user.resume);
            case "/appresume/project":
                return saveProject(q, user.resume);
            case "/appresume/skill":
                return saveSkill(q, user.resume);
            case "/appresume/delete":
                return deleteEntry(q, user.resume);
            default:
                return new Reply(404, "application/json; charset=utf-8", refuse("接口不存在").body);
        }
    }

    // ------------------------------------------------------------------ accounts

    private Reply sendCode(Req q, String purpose) {
        String telephone = q.p("telephone");
        if (telephone.isEmpty()) {
            return refuse("请输入手机号");
        }
        if (!telephone.matches("\\d{5,15}")) {
            return refuse("手机号格式不正确");
        }
        boolean registered = usersByPhone.containsKey(telephone);
        if (purpose.equals("register") && registered) {
            return refuse("该手机号已注册");
        }
        if (!purpose.equals("register") && !registered) {
            return refuse("该手机号未注册");
        }
        // Unlike an SMS gateway, this texts nothing to the phone. The code only goes to the
        // console and to LAST_CODES, zero-padded to six digits, so a draw of 4217 becomes
        // "004217".
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + telephone, code);
        LAST_CODES.put(telephone, code);
        System.out.println("[stub SMS] +" + q.p("country_code") + " " + telephone + " " + purpose + " code: " + code);
        return ok("验证码已发送", new JsonObject());
    }

    /** Checks and uses up the code last sent to this telephone for this purpose. */
    private boolean useCode(String purpose, String telephone, String code) {
        String key = purpose + ":" + telephone;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private Reply login(Req q) {
        String telephone = q.p("telephone");
        User user = usersByPhone.get(telephone);
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (q.params.containsKey("mvcode")) {
            if (!useCode("login", telephone, q.p("mvcode"))) {
                return refuse("验证码错误");
            }
        } else if (!user.password.equals(q.p("password"))) {
            return refuse("密码错误");
        }
        JsonObject body = session(user);
        body.addProperty("has_resume", user.resume == null ? 0 : 1);
        return ok("登录成功", body);
    }

    private Reply register(Req q) {
        String telephone = q.p("telephone");
        String password = q.p("password");
        if (usersByPhone.containsKey(telephone)) {
            return refuse("该手机号已注册");
        }
        if (password.length() < 6) {
            return refuse("密码长度不能少于6位");
        }
        if (!useCode("register", telephone, q.p("mcode"))) {
            return refuse("验证码错误");
        }
        User user = new User();
        user.id = String.valueOf(nextId++);
        user.countryCode = q.p("country_code");
        user.telephone = telephone;
        user.password = password;
        usersByPhone.put(telephone, user);
        return ok("注册成功", session(user));
    }

    private Reply resetPassword(Req q) {
        String telephone = q.p("telephone");
        User user = usersByPhone.get(telephone);
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (q.p("password").length() < 6) {
            return refuse("密码长度不能少于6位");
        }
        if (!useCode("reset", telephone, q.p("mcode"))) {
            return refuse("验证码错误");
        }
        user.password = q.p("password");
        usersByToken.values().removeIf(u -> u == user);
        return ok("密码修改成功", new JsonObject());
    }

    private JsonObject session(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format(Locale.ROOT, "%02x", b));
        }
        usersByToken.put(token.toString(), user);
        JsonObject body = new JsonObject();
        body.addProperty("token", token.toString());
        body.addProperty("user_id", user.id);
        return body;
    }

    /** The user of the request's user_id and token, or null when either is missing or unknown. */
    private User loggedIn(Req q) {
        User user = usersByToken.get(q.p("token"));
        return user != null && user.id.equals(q.p("user_id")) ? user : null;
    }

    // ------------------------------------------------------------------ positions and companies

    private Reply search(Req q) {
        List<String> cityCodes = new ArrayList<>();
        for (String code : q.p("city").split("_")) {
            if (!code.trim().isEmpty()) {
                cityCodes.add(code.trim());
            }
        }
        String keywords = q.p("keywords").trim().toLowerCase(Locale.ROOT);
        List<Position> found = new ArrayList<>();
        for (Position position : data.positions) {
            Company company = company(position.company_id);
            if (matches(q.p("type"), String.valueOf(position.type))
                    && matches(q.p("company_id"), position.company_id)
                    && matches(q.p("industry_type"), company.trade)
                    && matches(q.p("degree_demand"), position.education)
                    && (cityCodes.isEmpty() || cityCodes.contains(position.city))
                    && (keywords.isEmpty() || (position.jobs_name + " " + company.company_name + " " + position.major
                    + " " + position.tag).toLowerCase(Locale.ROOT).contains(keywords))) {
                found.add(position);
            }
        }
        Collections.sort(found, (a, b) -> b.addtime.compareTo(a.addtime) != 0 ? b.addtime.compareTo(a.addtime)
                : Integer.parseInt(b.id) - Integer.parseInt(a.id));
        JsonArray list = new JsonArray();
        for (Position position : page(found, q)) {
            list.add(positionItem(q, position));
        }
        return ok("获取成功", list);
    }

    /** An empty filter or "0" (the app's "any") matches everything. */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    private Reply jobShow(Req q) {
        Position position = position(q.p("jobs_id"));
        if (position == null) {
            return refuse("职位不存在");
        }
        User user = loggedIn(q);
        Company company = company(position.company_id);
        JsonObject o = new JsonObject();
        o.addProperty("jobs_id", position.id);
        o.addProperty("jobs_name", position.jobs_name);
        o.addProperty("company_id", company.id);
        o.addProperty("company_name", company.company_name);
        o.addProperty("logo_src", absolute(q, company.logo));
        o.addProperty("salary", position.salary);
        o.addProperty("education", dictName("QS_education", position.education));
        o.addProperty("nature", dictName("QS_jobs_nature", position.nature));
        o.addProperty("location", position.address);
        o.addProperty("work_location_district", cityName(position.city) + " " + position.district);
        o.addProperty("contents", position.contents);
        o.addProperty("tag", position.tag);
        o.addProperty("map_x", position.map_x);
        o.addProperty("map_y", position.map_y);
        o.addProperty("share_url", absolute(q, "/html/job/" + position.id));
        o.addProperty("is_job_outline", position.outline);
        o.addProperty("collec_status", user != null && user.collections.contains(position.id) ? 1 : 0);
        o.addProperty("send_status", user != null && user.applications.containsKey(position.id) ? 1 : 0);
        return ok("获取成功", o);
    }

    private Reply companyShow(Req q) {
        Company company = company(q.p("company_id"));
        if (company == null) {
            return refuse("企业不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("company_id", company.id);
        o.addProperty("company_name", company.company_name);
        o.addProperty("company_scale", company.company_scale);
        o.addProperty("trade", dictName("QS_trade", company.trade));
        o.addProperty("location", cityName(company.city));
        o.addProperty("address", company.address);
        o.addProperty("contents", company.contents);
        o.addProperty("logo_src", absolute(q, company.logo));
        return ok("获取成功", o);
    }

    private Reply collect(Req q, User user) {
        Position position = position(q.p("jobs_id"));
        if (position == null) {
            return refuse("职位不存在");
        }
        if (user.collections.contains(position.id)) {
            return refuse("您已收藏过该职位");
        }
        user.collections.add(position.id);
        return ok("收藏成功", new JsonObject());
    }

    private Reply unfavorite(Req q, User user) {
        if (!user.collections.remove(q.p("jobs_id"))) {
            return refuse("您没有收藏该职位");
        }
        return ok("已取消收藏", new JsonObject());
    }

    private Reply collections(Req q, User user) {
        List<Position> collected = new ArrayList<>();
        for (String id : user.collections) {
            collected.add(0, position(id));
        }
        JsonArray list = new JsonArray();
        for (Position position : page(collected, q)) {
            list.add(positionItem(q, position));
        }
        return ok("获取成功", list);
    }

    private Reply castResume(Req q, User user) {
        Position position = position(q.p("jobs_id"));
        if (position == null) {
            return refuse("职位不存在");
        }
        if (user.resume == null) {
            return refuse("请先创建简历");
        }
        if (position.outline == 1) {
            return refuse("该职位已过期");
        }
        if (user.applications.containsKey(position.id)) {
            return refuse("您已投递过该职位");
        }
        Application application = new Application();
        application.jobsId = position.id;
        application.status = 1;
        application.time = ++clock;
        user.applications.put(position.id, application);
        return ok("投递成功", new JsonObject());
    }

    private Reply messages(Req q, User user) {
        List<Application> applications = new ArrayList<>();
        for (Application application : user.applications.values()) {
            if (String.valueOf(application.status).equals(q.p("status"))) {
                applications.add(application);
            }
        }
        Collections.sort(applications, (a, b) -> Long.compare(b.time, a.time));
        JsonArray list = new JsonArray();
        for (Application application : page(applications, q)) {
            JsonObject item = positionItem(q, position(application.jobsId));
            item.addProperty("status", application.status);
            list.add(item);
        }
        return ok("获取成功", list);
    }

    private JsonObject positionItem(Req q, Position position) {
        Company company = company(position.company_id);
        JsonObject o = new JsonObject();
        o.addProperty("job_id", position.id);
        o.addProperty("jobs_name", position.jobs_name);
        o.addProperty("company_name", company.company_name);
        o.addProperty("logo_src", absolute(q, company.logo));
        o.addProperty("salary", position.salary);
        o.addProperty("traine_time", position.traine_time);
        o.addProperty("district", cityName(position.city));
        o.addProperty("education", dictName("QS_education", position.education));
        o.addProperty("major", position.major);
        return o;
    }

    private Position position(String id) {
        for (Position position : data.positions) {
            if (position.id.equals(id)) {
                return position;
            }
        }
        return null;
    }

    private Company company(String id) {
        for (Company company : data.companies) {
            if (company.id.equals(id)) {
                return company;
            }
        }
        return null;
    }

    private Reply jobPage(Req q, String id) {
        Position position = position(id);
        if (position == null) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return html(position.jobs_name, company(position.company_id).company_name + "\n"
                + cityName(position.city) + " " + position.address + "\n" + position.contents);
    }

    // ------------------------------------------------------------------ activities, ads, words, dictionaries

    private Reply activities(Req q) {
        JsonArray list = new JsonArray();
        for (Activity activity : page(data.activities, q)) {
            list.add(activityJson(q, activity));
        }
        return ok("获取成功", list);
    }

    private Reply activityView(Req q) {
        for (Activity activity : data.activities) {
            if (activity.id.equals(q.p("id"))) {
                return ok("获取成功", activityJson(q, activity));
            }
        }
        return refuse("活动不存在");
    }

    /** Dates are kept as days from today; the status follows them: 1 not yet open, 2 open, 3 closed. */
    private JsonObject activityJson(Req q, Activity activity) {
        LocalDate today = LocalDate.now();
        LocalDate start = today.plusDays(activity.start_days);
        LocalDate end = today.plusDays(activity.end_days);
        JsonObject o = new JsonObject();
        o.addProperty("id", activity.id);
        o.addProperty("title", activity.title);
        o.addProperty("brief", activity.brief);
        o.addProperty("address", activity.address);
        o.addProperty("img_src", absolute(q, activity.img));
        o.addProperty("link_url", absolute(q, "/html/activity/" + activity.id));
        o.addProperty("apply_start_time", start.toString());
        o.addProperty("apply_end_time", end.toString());
        o.addProperty("apply_status", today.isBefore(start) ? 1 : today.isAfter(end) ? 3 : 2);
        return o;
    }

    private Reply activityPage(String id) {
        for (Activity activity : data.activities) {
            if (activity.id.equals(id)) {
                return html(activity.title, activity.address + "\n" + activity.brief);
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Reply ads(Req q) {
        JsonArray list = new JsonArray();
        for (Ad ad : data.ads) {
            JsonObject o = new JsonObject();
            o.addProperty("img_url", absolute(q, ad.img));
            o.addProperty("detail_url", absolute(q, ad.detail));
            list.add(o);
        }
        return ok("获取成功", list);
    }

    private Reply hotWords(Req q) {
        int count = q.p("count").matches("\\d+") ? Integer.parseInt(q.p("count")) : data.hot.size();
        JsonArray list = new JsonArray();
        for (int i = 0; i < count && i < data.hot.size(); i++) {
            list.add(data.hot.get(i));
        }
        return ok("获取成功", list);
    }

    private Reply dictionary(String name) {
        Map<String, String> dict = data.dicts.get(name);
        if (dict == null) {
            return refuse("没有该数据");
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            o.addProperty(entry.getKey(), entry.getValue());
        }
        return ok("获取成功", o);
    }

    private String dictName(String dict, String code) {
        String name = data.dicts.get(dict).get(code);
        return name == null ? "" : name;
    }

    /** The city's name, or the value itself when it is no known code (e.g. already a name). */
    private String cityName(String code) {
        String name = cities.get(code);
        return name == null ? code : name;
    }

    private Reply feedback(Req q, User user) {
        if (q.p("comment").trim().isEmpty()) {
            return refuse("请输入反馈内容");
        }
        feedbacks.add(user.id + ": " + q.p("comment"));
        System.out.println("[stub feedback] user " + user.id + ": " + q.p("comment"));
        return ok("感谢您的反馈", new JsonObject());
    }

    // ------------------------------------------------------------------ resumes

    private Reply createResume(Req q, User user) {
        if (user.resume != null) {
            return refuse("简历已创建");
        }
        if (q.p("fullname").isEmpty() || q.p("max_school").isEmpty() || q.p("max_major_cn").isEmpty()
                || q.p("max_education").isEmpty()) {
            return refuse("请完善您的资料");
        }
        Resume resume = new Resume();
        for (String key : new String[]{"photo", "fullname", "sex", "email", "telephone", "live_city", "birthday",
                "max_education", "max_school", "max_major_cn"}) {
            resume.fields.put(key, q.p(key));
        }
        Map<String, String> education = new LinkedHashMap<>();
        education.put("id", String.valueOf(nextId++));
        education.put("school", q.p("max_school"));
        education.put("speciality", q.p("max_major_cn"));
        education.put("education", q.p("max_education"));
        education.put("education_cn", dictName("QS_education", q.p("max_education")));
        education.put("reward_cn", "");
        putDates(education, q.p("max_education_start"), q.p("max_education_end"));
        resume.list("educations").add(education);
        user.resume = resume;
        return ok("简历创建成功", new JsonObject());
    }

    private Reply saveInfo(Req q, Resume resume) {
        if (q.p("fullname").isEmpty()) {
            return refuse("请输入姓名");
        }
        for (String key : new String[]{"photo", "fullname", "sex", "birthday", "live_city", "telephone", "email"}) {
            if (q.params.containsKey(key)) {
                resume.fields.put(key, q.p(key));
            }
        }
        return ok("保存成功", new JsonObject());
    }

    private Reply saveIntent(Req q, Resume resume) {
        for (String key : new String[]{"nature", "expect_position", "expect_wage", "expect_trades", "expect_district"}) {
            resume.fields.put(key, q.p(key));
        }
        return ok("保存成功", new JsonObject());
    }

    private Reply avatar(Req q, User user) {
        Upload upload = q.files.get("avatar");
        if (upload == null || upload.bytes.length == 0) {
            return refuse("请选择头像");
        }
        String savePath = "upload/avatar/" + user.id + "_" + (nextId++) + ".jpg";
        uploads.put(savePath, upload);
        JsonObject o = new JsonObject();
        o.addProperty("save_path", savePath);
        o.addProperty("show_path", absolute(q, "/" + savePath));
        return ok("上传成功", o);
    }

    private Reply saveEducation(Req q, Resume resume) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("school", q.p("school"));
        e.put("speciality", q.p("major_cn"));
        e.put("education", q.p("education"));
        e.put("education_cn", dictName("QS_education", q.p("education")));
        e.put("reward_cn", q.p("prize"));
        putDates(e, q.p("education_start"), q.p("education_end"));
        return saveEntry(q, resume.list("educations"), e, "school", "speciality", "education");
    }

    private Reply saveWork(Req q, Resume resume) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("companyname", q.p("work_company"));
        e.put("position", q.p("work_position"));
        e.put("trade_id", q.p("work_trade"));
        e.put("trade_cn", dictName("QS_trade", q.p("work_trade")));
        e.put("work_desc", q.p("work_desc"));
        putDates(e, q.p("work_start"), q.p("work_end"));
        return saveEntry(q, resume.list("works"), e, "companyname", "position");
    }

    private Reply saveProject(Req q, Resume resume) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("project_name", q.p("project_name"));
        e.put("project_position", q.p("project_jobs_name"));
        e.put("project_desc", q.p("project_desc"));
        e.put("achievements", q.p("achievement"));
        putDates(e, q.p("project_start"), q.p("project_end"));
        return saveEntry(q, resume.list("projects"), e, "project_name", "project_position");
    }

    private Reply saveSkill(Req q, Resume resume) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("name", q.p("skill"));
        e.put("skill_val", q.p("skill_val"));
        return saveEntry(q, resume.list("skills"), e, "name");
    }

    /** Adds the entry, or replaces the one of the request's id; answers {"id": id}. */
    private Reply saveEntry(Req q, List<Map<String, String>> list, Map<String, String> entry, String... required) {
        for (String key : required) {
            if (entry.get(key).trim().isEmpty()) {
                return refuse("请完善各项信息");
            }
        }
        String id = q.p("id");
        if (id.isEmpty()) {
            id = String.valueOf(nextId++);
            entry.put("id", id);
            list.add(entry);
        } else {
            int index = indexOf(list, id);
            if (index < 0) {
                return refuse("记录不存在");
            }
            entry.put("id", id);
            list.set(index, entry);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return ok("保存成功", o);
    }

    private Reply deleteEntry(Req q, Resume resume) {
        String[] lists = {null, "works", "projects", "educations", "skills"};
        int type = q.p("type").matches("[1-4]") ? Integer.parseInt(q.p("type")) : 0;
        if (type == 0) {
            return refuse("类型错误");
        }
        List<Map<String, String>> list = resume.list(lists[type]);
        int index = indexOf(list, q.p("id"));
        if (index < 0) {
            return refuse("记录不存在");
        }
        list.remove(index);
        return ok("删除成功", new JsonObject());
    }

    private static int indexOf(List<Map<String, String>> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Splits "yyyy-m" dates into startyear/startmonth and endyear/endmonth. */
    private static void putDates(Map<String, String> entry, String start, String end) {
        String[] s = splitDate(start);
        String[] e = splitDate(end);
        entry.put("startyear", s[0]);
        entry.put("startmonth", s[1]);
        entry.put("endyear", e[0]);
        entry.put("endmonth", e[1]);
    }

    private static String[] splitDate(String date) {
        int dash = date.indexOf('-');
        return dash < 0 ? new String[]{date, ""} : new String[]{date.substring(0, dash), date.substring(dash + 1)};
    }

    /** The resume in the shape the app's ResumeBean reads. */
    private JsonObject resumeJson(Req q, Resume resume) {
        Map<String, String> f = resume.fields;
        JsonObject o = new JsonObject();
        for (String key : new String[]{"fullname", "sex", "email", "telephone", "photo", "nature", "expect_position",
                "expect_wage", "expect_trades", "expect_district", "specialty"}) {
            o.addProperty(key, f.containsKey(key) ? f.get(key) : "");
        }
        String sex = o.get("sex").getAsString();
        o.addProperty("sex_cn", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "");
        String[] birth = splitDate(f.get("birthday"));
        o.addProperty("birthyear", birth[0]);
        o.addProperty("birthmonth", birth[1]);
        o.addProperty("live_city", f.get("live_city"));
        o.addProperty("residence", cityName(f.get("live_city")));
        String photo = f.get("photo");
        o.addProperty("show_photo", photo.isEmpty() || photo.startsWith("http") ? photo : absolute(q, "/" + photo));
        o.addProperty("nature_cn", dictName("QS_jobs_nature", o.get("nature").getAsString()));
        o.addProperty("expect_trades_cn", dictName("QS_trade", o.get("expect_trades").getAsString()));
        String district = o.get("expect_district").getAsString();
        o.addProperty("expect_district_cn", district.isEmpty() ? "" : cityName(district));

        // The highest education entry stands for the resume; before any, the wizard's values.
        Map<String, String> max = null;
        for (Map<String, String> e : resume.list("educations")) {
            if (max == null || code(e.get("education")) > code(max.get("education"))) {
                max = e;
            }
        }
        o.addProperty("max_education", max == null ? f.get("max_education") : max.get("education"));
        o.addProperty("max_education_cn", max == null ? dictName("QS_education", f.get("max_education"))
                : max.get("education_cn"));
        o.addProperty("max_school", max == null ? f.get("max_school") : max.get("school"));
        o.addProperty("max_major_cn", max == null ? f.get("max_major_cn") : max.get("speciality"));

        Gson gson = new Gson();
        for (String name : new String[]{"educations", "works", "projects", "skills"}) {
            o.add(name, gson.toJsonTree(resume.list(name)));
        }
        return o;
    }

    private static int code(String value) {
        return value.matches("\\d+") ? Integer.parseInt(value) : 0;
    }

    // ------------------------------------------------------------------ helpers

    private static <T> List<T> page(List<T> all, Req q) {
        int page = q.p("page").matches("\\d+") ? Integer.parseInt(q.p("page")) : 1;
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** Server-relative addresses made absolute with the request's Host, so they point at this server. */
    private String absolute(Req q, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return (q.host == null ? baseUrl() : "http://" + q.host) + path;
    }

    private static Reply ok(String message, JsonElement body) {
        return envelope(1, message, body);
    }

    private static Reply refuse(String message) {
        return envelope(2, message, new JsonObject());
    }

    private static Reply envelope(int code, String message, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("result_message", message);
        o.add("data", body);
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String text) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        for (String line : text.split("\n")) {
            page.append("<p>").append(escape(line)).append("</p>");
        }
        page.append("</body></html>");
        return new Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 96x96 PNG of one colour taken from the name, so each image shows as a distinct block. */
    private static byte[] png(String name) {
        int size = 96;
        int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    // ------------------------------------------------------------------ request parsing

    /** A request: path, query and body fields in one map (form or multipart), files, Host. */
    private static class Req {
        final String path;
        final String host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        Req(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            host = exchange.getRequestHeaders().getFirst("Host");
            parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            byte[] body = bytes.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** A field's value, "" when absent. */
        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int partStart = at + delimiter.length + 2; // past the delimiter's CRLF
                int next = indexOf(body, delimiter, partStart);
                int headersEnd = indexOf(body, headerEnd, partStart);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                int contentStart = headersEnd + headerEnd.length;
                byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2));
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    Upload upload = new Upload();
                    upload.bytes = content;
                    upload.type = "image/jpeg";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                            upload.type = line.substring("content-type:".length()).trim();
                        }
                    }
                    files.put(name, upload);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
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

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ------------------------------------------------------------------ state

    private static class User {
        String id;
        String countryCode;
        String telephone;
        String password;
        Resume resume;
        /** Position ids in the order collected. */
        final List<String> collections = new ArrayList<>();
        final Map<String, Application> applications = new LinkedHashMap<>();
    }

    private static class Application {
        String jobsId;
        int status;
        long time;
    }

    private static class Resume {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, List<Map<String, String>>> lists = new HashMap<>();

        List<Map<String, String>> list(String name) {
            List<Map<String, String>> list = lists.get(name);
            if (list == null) {
                list = new ArrayList<>();
                lists.put(name, list);
            }
            return list;
        }
    }

    private static class Upload {
        byte[] bytes;
        String type;
    }

    // ------------------------------------------------------------------ the shipped data (data.json)

    private static class Data {
        /** "code:name,code:name,…" as in the app's raw/city, plus 538 for overseas. */
        String cities;
        Map<String, Map<String, String>> dicts;
        List<Company> companies;
        List<Position> positions;
        List<Activity> activities;
        List<Ad> ads;
        List<String> hot;
        String agreement;
    }

    private static class Company {
        String id;
        String company_name;
        String company_scale;
        String trade;
        String city;
        String address;
        String contents;
        String logo;
    }

    private static class Position {
        String id;
        String company_id;
        String jobs_name;
        int type;
        String city;
        String district;
        String address;
        String education;
        String nature;
        String major;
        String salary;
        String traine_time;
        String contents;
        String tag;
        String map_x;
        String map_y;
        String addtime;
        int outline;
    }

    private static class Activity {
        String id;
        String title;
        String brief;
        String address;
        String img;
        int start_days;
        int end_days;
    }

    private static class Ad {
        String img;
        String detail;
    }
}
