// Stand-in for the API server's logic and data: the route table, the in-memory store
// seeded from seed.json, and the work behind each call (sign-in, tokens, paging, exam scoring, progress).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Api {
    static final int PAGE = 10;
    static final long DAY = 86400000L, GRACE = 10000L;
    static final String PROJECT_TYPE = "5"; // the LearnTaskDetail.type of project courses (project/course), sent back to exam/exams/index/check and exam/exams

    // JSON shapes of the models: key[:type], s string (default), i int, f float,
    // b boolean, a array, o any (null when absent).
    static final String RESOURCES = "stage_uuid stage_name addtime category_name category_uuid collect_status:i collect_status_name "
            + "company_name company_uuid course_uuid created_at difficulty:i difficulty_name icon icon_url introduction task_type_name "
            + "learn_number:i learned_number:i learn_type:i learn_type_name recommend:i recommend_name source:i source_name source_uuid "
            + "speaker speaker_company speaker_introduction speaker_portrait speaker_portrait_url speaker_position status:i status_name "
            + "tag_uuids:a title updated_at updatetime uuid task_source_uuid task_number task_title learned_time learned_score task_type "
            + "name learn_status learn_end_date start_date end_date";
    static final String DETAILS = "addtime category_name category_uuid collect_status:i collect_status_name company_uuid created_at "
            + "difficulty:i difficulty_name icon icon_url introduction learn_number:i learn_type:i learn_type_name recommend:i recommend_name "
            + "source:i source_company_name source_name source_uuid speaker speaker_company speaker_introduction speaker_portrait "
            + "speaker_portrait_url speaker_position status:i status_name tag_names:a tag_uuids:a title updated_at updatetime uuid collected:i added:i";
    static final String LEARN = "type addtime category_name category_uuid collect_status:i collect_status_name company_uuid created_at "
            + "difficulty difficulty_name icon icon_url introduction learn_number learn_type learn_type_name learned_integral learned_number "
            + "learned_score learned_time recommend recommend_name show_learned_time source source_company_name source_name source_uuid speaker "
            + "speaker_company speaker_introduction speaker_portrait speaker_portrait_url speaker_position status status_name tag_names:a "
            + "tag_uuids:a task_number tasks:a title total_task total_time updated_at updatetime uuid task_source_uuid task_title end_date "
            + "start_date score_tips";
    static final String TASK_DIR = "category_type:i company_uuid course_uuid created_at exam:o file file_url icon icon_url integral "
            + "learn_integral learn_score learn_time:i learned:i name number:i parent_uuid preview_files:a show_time sort status:i time:i "
            + "type type_name updated_at uuid";
    static final String PROGRESS_TOTAL = "score learn_time learn_number show_learned_time";
    static final String PROJECT = "addtime code company_uuid complete_must_course_number:i complete_rate:i complete_select_course_number:i "
            + "complete_total_course_number:i courses:a couse_number created_at end_date get_score:i get_time icon icon_url introduce lead_pi "
            + "manager manager_name member_type:i members:a must_total_course_number name organizer select_total_course_number:i sponsor "
            + "stage:a stage_number start_date status:i status_name supporters:a total_course_number total_stage_number own_upload_number "
            + "updated_at user_number uuid";
    static final String STAGE = "name sort:i learnNum:i totalNum:i uuid";
    static final String MEMBER = "company_uuid created_at department_name is_delete leran_task_number:i name photo_url post_name "
            + "post_rank_name project_uuid type:i updated_at user_uuid uuid";
    static final String EXAM_ITEM = "uuid source_type source_type_str name source score time:i pass_score number:i start_date end_date "
            + "total_question:i type_arr exam_status:i category";
    static final String EXAM_DETAIL = "category e_log_uuid diff_time:i end_date error_tips name number:i pass_score score source start_date "
            + "time:i total_question:i type_arr uuid exam_status:i exam_number:i do_number:i exam_max_number:i last_exam_score last_exam_time";
    static final String EXAM_QUESTION = "e_log_uuid end_date name number:i pass_score:i questions_group:a score source start_date time:i "
            + "total_question:i type_arr uuid diff_time:i type";
    static final String QUESTION = "corrects:o u_corrects:o difficulty:i difficulty_str images:a images_show:a index:i option_type:i "
            + "options:a score:f tags:a title type:i type_str uuid analysis created_at content";
    static final String OPTION = "company_uuid content content_img created_at prefix question_uuid type:i updated_at uuid";
    static final String PAPER = "category cost_time exam_end exam_status:i k_false:i k_score k_true:i name paper_score card_data:a "
            + "question_group:a score type_arr uuid z_score z_number:i status:i";
    static final String EXAM_RECORD = "category cost_time created_at credential_image credential_log_uuid exam_end exam_status "
            + "exam_status_name exam_uuid name score score_percent status:i status_name uuid";
    static final String CHECK_RECORD = "category cost_time created_at credential_image credential_log_uuid examination_uuid exam_end "
            + "start_time end_time question_number examination_name exam_status exam_status_name exam_uuid name score score_percent status:i "
            + "examination_status:i status_name uuid";
    static final String COMMENT = "addtime company_uuid content course_name course_uuid created_at is_own:i photo_url reply score "
            + "updated_at updatetime user_name user_uuid uuid";
    static final String FILTER = "uuid name id children:a check:b";
    static final String INTEGRAL = "addtime company_uuid created_at description number:i relation_uuid type:i type_name updated_at user_uuid uuid";
    static final String BOARD = "uuid name photo photo_url integral score time sort:i";
    static final String RANK = "photo_url sort:i name score complete_time time";
    static final String TRIVIA = "uuid type number title icon abstract author source created_at tags_str";
    static final String COLLECT_XZ = "uuid title abstract source author source_uuid";
    static final String MESSAGE = "uuid message_type:i title content created_at exam_log is_view";
    static final String GROUP_DATA = "title type last time num:i";
    static final String HELP = "uuid title type type_str status addtime abstract";
    static final String USER = "birthday company_name deparment_name email entry_date mobile name post_name post_rank_name seniority work_city";
    static final String USER_INFO = "uuid name mobile photo gender_name birthday entry_date work_city deparment_name post_name post_rank_name "
            + "seniority email company_uuid company_name has_project:b score_tips";
    static final String EDUCATION = "school begin end major record";
    static final String EXPERIENCE = "company position description begin end";
    static final String PROJECT_EXP = "title domain begin end remarks";
    static final String TRAINING = "theme company begin end photo photo_show enable:b";

    interface H {
        Object h(Req r) throws Exception;
    }

    static class Route {
        final boolean open;
        final H h;

        Route(boolean open, H h) {
            this.open = open;
            this.h = h;
        }
    }

    /** Bytes returned as they are (HTML page, PDF file). */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** What the server keeps for one signed-in user. */
    public static class Per {
        public final JsonArray messages, wrongs, integral;
        public final List<JsonObject> learnTasks = new ArrayList<>(), collects = new ArrayList<>();
        public JsonObject resume;
        public final Map<String, JsonObject> progress = new HashMap<>(); // "<source>|<unit uuid>" -> {learn_time, learned, done_at}
        public final Map<String, JsonObject> practice = new HashMap<>(); // practice unit uuid -> {answers, score}
        public final Set<String> likes = new HashSet<>();
        public final List<long[]> learnLog = new ArrayList<>(); // {time ms, minutes}

        Per(JsonObject seed, long now) {
            messages = seed.getAsJsonArray("messages").deepCopy();
            wrongs = seed.getAsJsonArray("wrongs").deepCopy();
            integral = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("integral")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                long at = now - o.get("days_ago").getAsLong() * DAY;
                o.addProperty("at", at);
                o.addProperty("addtime", date(at));
                o.addProperty("created_at", date(at));
                integral.add(o);
            }
            for (JsonElement e : seed.getAsJsonArray("learn_history"))
                learnLog.add(new long[]{now - e.getAsJsonObject().get("days_ago").getAsLong() * DAY, e.getAsJsonObject().get("minutes").getAsLong()});
            for (JsonElement e : seed.getAsJsonArray("assignments")) learnTasks.add(e.getAsJsonObject().deepCopy());
            resume = seed.getAsJsonObject("resume").deepCopy();
        }
    }

    final JsonObject seed;
    final String origin; // e.g. http://127.0.0.1:8080, for the URLs the store hands out
    long clockOffset;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    public final Map<String, String> codes = new HashMap<>();  // mobile -> last SMS code
    final Set<String> spent = new HashSet<>();                 // mobiles whose last code was used
    public final Map<String, String> tokens = new HashMap<>(); // token -> user uuid
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>(), feedback = new ArrayList<>(), corrections = new ArrayList<>();
    public final List<JsonObject> attempts = new ArrayList<>(); // exam attempts, see newAttempt
    public final Map<String, Per> per = new HashMap<>();
    final Map<String, JsonObject> companies, courses, exams, questions, trivias, articles, projects;
    final Map<String, JsonObject> projectCourses = new LinkedHashMap<>(), projectOf = new HashMap<>();
    final Map<String, Integer> likeBase = new HashMap<>();

    Api(String seedJson, String origin) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        this.origin = origin;
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        companies = index("companies");
        courses = index("courses");
        exams = index("exams");
        questions = index("questions");
        trivias = index("trivias");
        articles = index("articles");
        projects = index("projects");
        for (JsonObject p : projects.values())
            for (JsonElement c : p.getAsJsonArray("courses")) {
                projectCourses.put(s(c, "uuid"), c.getAsJsonObject());
                projectOf.put(s(c, "uuid"), p);
            }
        routes();
    }

    private Map<String, JsonObject> index(String key) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray(key)) m.put(s(e, "uuid"), e.getAsJsonObject());
        return m;
    }

    // ------------------------------------------------------------------ routing

    private void on(String method, String path, boolean open, H h) {
        routes.put(method + " " + path, new Route(open, h));
    }

    Object call(Req r) throws Exception {
        Route rt = routes.get(r.method + " " + r.path);
        if (rt == null) throw new ApiError(404, "no such endpoint: " + r.method + " " + r.path);
        String uid = tokens.get(r.token);
        if (uid != null) r.user = user(uid);
        if (!rt.open && r.user == null) throw new ApiError(401, "登录已失效，请重新登录");
        return rt.h.h(r);
    }

    private void routes() {
        boolean OPEN = true, AUTH = false;
        // sign-in, password, mobile, profile
        on("GET", "user/index/list/companyMobile", OPEN, this::companyMobile);
        on("GET", "mobile", OPEN, this::sendCode);
        on("POST", "auth/token", OPEN, this::signInPassword);
        on("GET", "auth/token/sms", OPEN, this::signInCode);
        on("DELETE", "auth/token/delete", AUTH, r -> {
            tokens.remove(r.token);
            return "已退出登录";
        });
        on("PUT", "auth/password/update/forget", OPEN, this::passwordForget);
        on("PUT", "auth/password/update/edit", AUTH, this::passwordEdit);
        on("GET", "auth/info/index/checkMobile", AUTH, this::checkMobile);
        on("PUT", "auth/info/update/mobile", AUTH, this::updateMobile);
        on("GET", "user/index", AUTH, r -> userInfo(r.user));                           // profile (UserInfo)
        on("GET", "user/index/mine", AUTH, this::mine);                                 // MineData
        on("PUT", "auth/info/update/photo", AUTH, this::updatePhoto);                   // avatar
        // home, tasks, exams
        on("GET", "common/index/appHome", AUTH, this::home);
        on("GET", "project/index/list/simple", AUTH, r -> page(projectCards(r), r));
        on("GET", "course/learn/list/appoint", AUTH, r -> page(learnCards(r, "3", ""), r));
        on("GET", "course/learn/list/post", AUTH, r -> page(learnCards(r, "2", ""), r));
        on("GET", "course/learn/list/custom", AUTH, r -> page(learnCards(r, "1", ""), r));
        on("GET", "exam/exams/list", AUTH, this::examList);
        on("GET", "exam/exams/index/check", AUTH, this::examCheck);
        on("GET", "config/index", AUTH, r -> json(obj("exam_notice", s(seed.get("config"), "exam_notice"))));
        on("GET", "exam/exams", AUTH, this::examQuestions);
        on("PUT", "exam/exams/update/resitExam", AUTH, this::resit);
        on("GET", "exam/exams/view", AUTH, r -> paper(findPaper(r)));
        on("GET", "project/exams/index/view_app", AUTH, this::practicePaper);
        on("POST", "exam/exams/create", AUTH, r -> submit(r, false));
        on("POST", "project/exams/create", AUTH, this::practiceSubmit);
        on("POST", "exam/exams/create/auto", AUTH, r -> submit(r, true));
        on("POST", "user/feedback/create/correction", AUTH, r -> store(r, corrections, "请输入纠错内容"));
        // courses and projects
        on("GET", "course/learn", AUTH, this::courseLearn);
        on("GET", "project/index", AUTH, this::project);
        on("POST", "course/comment/create", AUTH, this::commentCreate);
        on("POST", "user/collect/create", AUTH, this::collect);
        on("POST", "course/learn/create/learn", AUTH, r -> courseProgress(r, null));
        on("POST", "course/learn/create/learnMedia", AUTH, r -> courseProgress(r, mediaTime(r)));
        on("GET", "project/course", AUTH, this::projectCourse);
        on("GET", "project/task/list/learn", AUTH, this::projectTasks);
        on("POST", "project/task/create/learn", AUTH, r -> projectProgress(r, null));
        on("POST", "project/task/create/learnMedia", AUTH, r -> projectProgress(r, mediaTime(r)));
        on("GET", "project/exams", AUTH, this::practice);
        // resource library
        on("GET", "course/list", AUTH, this::courseList);
        on("GET", "course/index", AUTH, this::courseIndex);
        on("POST", "course/learn/create", AUTH, this::addCustom);
        on("GET", "course/comment/list", AUTH, this::commentList);
        on("DELETE", "course/comment/delete", AUTH, this::commentDelete);
        on("GET", "common/list", AUTH, this::commonList);
        // points, ranks, records
        on("GET", "user/integral/list/simple", AUTH, this::integralList);
        on("GET", "user/credit/list/rank", AUTH, r -> board(r, false));
        on("GET", "user/integral/list/rank", AUTH, r -> board(r, true));
        on("GET", "course/learn/list", AUTH, r -> page(learnCards(r, r.p("task_type"), r.p("learn_status")), r));
        on("GET", "exam/exams/list/userRank", AUTH, this::examRank);
        on("GET", "course/learn/list/courseCompleteRank", AUTH, this::completeRank);
        on("GET", "course/index/list/examTaskList", AUTH, this::examTaskList);
        // resume
        on("GET", "user/resume/index", AUTH, r -> resume(r.user));
        on("PUT", "user/resume/update", AUTH, this::resumeUpdate);
        on("GET", "qcloud", AUTH, this::qcloud);
        on("GET", "user/resume/index/pdf", AUTH, r -> json(obj("url", origin + StubServer.MOUNT + "user/resume/index/pdf/file?v=" + now())));
        on("GET", "user/resume/index/pdf/file", AUTH, r -> new Raw("application/pdf", pdf(r.user)));
        // collections, wiki
        on("GET", "user/collect/list", AUTH, this::collectList);
        on("GET", "trivia/trivia/all/hotkey", AUTH, this::hotkeys);
        on("GET", "trivia/trivia/list", AUTH, this::triviaList);
        on("POST", "trivia/like/create", AUTH, this::like);
        on("GET", "trivia/trivia/index", AUTH, this::triviaIndex);
        // messages
        on("GET", "user/message/list/group", AUTH, this::messageGroups);
        on("GET", "user/message/index/every", AUTH, this::messageEvery);
        on("GET", "user/message/list", AUTH, this::messageList);
        on("DELETE", "user/message/delete", AUTH, r -> remove(per(r).messages, r.p("uuid"), "消息不存在"));
        on("GET", "user/message/index/count", AUTH, r -> json(obj("count", unread(per(r), 0))));
        on("GET", "user/message/index/info", AUTH, this::messageInfo);
        // records, check center, settings, wrong book
        on("GET", "user/exams/list", AUTH, this::examRecords);
        on("GET", "examination/list", AUTH, this::examinations);
        on("POST", "user/feedback/create", AUTH, r -> store(r, feedback, "请输入反馈内容"));
        on("GET", "article/list", AUTH, this::articleList);
        on("GET", "article/index", OPEN, this::articlePage);
        on("GET", "user/wrong/list/app", AUTH, this::wrongList);
        on("GET", "user/wrong/index/count", AUTH, this::wrongCount);
        on("DELETE", "user/wrong/delete", AUTH, r -> remove(per(r).wrongs, r.p("uuid"), "错题不存在"));
    }

    // ------------------------------------------------------------------ sign-in and account

    Object companyMobile(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : users)
            if (s(u, "mobile").equals(r.p("mobile"))) out.add(shape("uuid name", companies.get(s(u, "company_uuid"))));
        return out;
    }

    Object sendCode(Req r) {
        String mobile = r.p("mobile"), company = r.p("company_uuid");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号码");
        boolean bound = false;
        for (JsonObject u : users)
            if (s(u, "mobile").equals(mobile) && (company.isEmpty() || s(u, "company_uuid").equals(company))) bound = true;
        if ("new_phone".equals(r.p("type"))) {
            if (bound) throw new ApiError(1, "该手机号已绑定其他账号");
        } else if (!bound) {
            throw new ApiError(1, "该手机号尚未绑定企业");
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        spent.remove(mobile);
        // The code is only printed to this server's console, so the phone gets no text message as
        // it would from an SMS sign-in service.
        System.out.println("[stub sms] code for " + mobile + ": " + code);
        return "验证码已发送";
    }

    private void checkCode(String mobile, String code) {
        String c = codes.get(mobile);
        if (c == null || spent.contains(mobile) || !c.equals(code.trim())) throw new ApiError(1, "验证码错误");
        spent.add(mobile); // one use per code
    }

    private JsonObject account(String company, String mobile) {
        for (JsonObject u : users)
            if (s(u, "mobile").equals(mobile) && s(u, "company_uuid").equals(company)) return u;
        throw new ApiError(1, "该手机号尚未绑定企业");
    }

    private JsonObject issue(JsonObject u) {
        String token = hex(16);
        tokens.put(token, s(u, "uuid"));
        JsonObject o = new JsonObject();
        o.addProperty("uuid", s(u, "uuid"));
        o.addProperty("token", token);
        o.add("app_config", seed.getAsJsonObject("config").get("app_config").deepCopy());
        return o;
    }

    Object signInPassword(Req r) {
        JsonObject u = account(r.p("company_uuid"), r.p("mobile"));
        if (!s(u, "password").equals(r.p("password"))) throw new ApiError(1, "密码错误");
        return issue(u);
    }

    Object signInCode(Req r) {
        JsonObject u = account(r.p("company_uuid"), r.p("mobile"));
        checkCode(r.p("mobile"), r.p("code"));
        return issue(u);
    }

    private static void checkPassword(String p) {
        if (p.length() < 6) throw new ApiError(1, "密码至少6位");
    }

    Object passwordForget(Req r) {
        JsonObject u = account(r.p("company_uuid"), r.p("mobile"));
        checkPassword(r.p("password"));
        checkCode(r.p("mobile"), r.p("code"));
        u.addProperty("password", r.p("password"));
        return "密码重置成功";
    }

    Object passwordEdit(Req r) {
        if (!s(r.user, "mobile").equals(r.p("mobile"))) throw new ApiError(1, "手机号与当前账号不符");
        if (!r.p("password").equals(r.p("re_password"))) throw new ApiError(1, "两次输入的密码不一致");
        checkPassword(r.p("password"));
        checkCode(r.p("mobile"), r.p("code"));
        r.user.addProperty("password", r.p("password"));
        return "密码修改成功";
    }

    Object checkMobile(Req r) {
        if (!s(r.user, "mobile").equals(r.p("mobile"))) throw new ApiError(1, "手机号与当前账号不符");
        checkCode(r.p("mobile"), r.p("code"));
        return "验证成功";
    }

    Object updateMobile(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号码");
        checkCode(mobile, r.p("code"));
        r.user.addProperty("mobile", mobile);
        return "手机号换绑成功";
    }

    Object updatePhoto(Req r) {
        if (r.p("photo").isEmpty()) throw new ApiError(1, "请上传头像");
        r.user.addProperty("photo", r.p("photo"));
        return "上传成功";
    }

    JsonObject userInfo(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.addProperty("company_name", s(companies.get(s(u, "company_uuid")), "name"));
        o.addProperty("has_project", !myProjects(s(u, "uuid")).isEmpty());
        o.addProperty("score_tips", s(seed.get("config"), "score_tips"));
        return shape(USER_INFO, o);
    }

    Object mine(Req r) {
        Per p = per(r);
        int complete = 0;
        double credit = 0;
        for (JsonObject lt : p.learnTasks) if (stats(p, s(lt, "task_source_uuid"), course(lt)).get("status").getAsString().equals("2")) complete++;
        for (String src : sources(p)) credit += credit(p, src, 0);
        return obj("user_integral", fmt((double) integralSum(p, 0)), "user_credit", fmt(credit),
                "user_hours", fmt(Math.round(minutes(p, 0) / 6.0) / 10.0), "course_complete_number", String.valueOf(complete));
    }

    // ------------------------------------------------------------------ home, tasks, projects

    Object home(Req r) {
        Per p = per(r);
        JsonObject u = r.user, company = companies.get(s(u, "company_uuid"));
        JsonArray course = new JsonArray();
        for (JsonObject c : courses.values()) if (i(c, "recommend") == 1) course.add(courseCard(r, c));
        JsonObject message = null;
        List<JsonObject> msgs = sorted(p.messages, "created_at");
        if (!msgs.isEmpty()) {
            message = new JsonObject();
            message.add("first", shape("content title uuid", msgs.get(0)));
            message.addProperty("unread_number", unread(p, 0));
        }
        JsonObject o = obj("user_name", s(u, "name"), "company_name", s(company, "name"), "company_logo", s(company, "logo"),
                "deparment_name", s(u, "deparment_name"), "post_name", s(u, "post_name"), "post_rank_name", s(u, "post_rank_name"));
        o.add("index_icons", shape("icon_1 icon_2 icon_3 icon_4", seed.getAsJsonObject("config").getAsJsonObject("index_icons")));
        o.add("message", message == null ? JsonNull.INSTANCE : message);
        o.add("course", course);
        return o;
    }

    /** A course as a library card (Resources). */
    JsonObject courseCard(Req r, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("icon", s(c, "icon_url"));
        o.addProperty("name", s(c, "title"));
        o.addProperty("source_uuid", s(c, "uuid"));
        o.addProperty("collect_status", collected(per(r), "2", s(c, "uuid")) ? 1 : 0);
        return shape(RESOURCES, o);
    }

    /** The card keys of a course with the user's totals in it (st from stats). */
    static void progressCard(JsonObject card, JsonObject course, JsonObject st) {
        card.addProperty("icon", s(course, "icon_url"));
        card.addProperty("name", s(course, "title"));
        card.addProperty("learn_status", s(st, "status"));
        card.addProperty("learned_number", i(st, "learned_number"));
        card.addProperty("task_number", s(st, "task_number"));
        card.addProperty("learned_time", s(st, "learned_time"));
        card.addProperty("learned_score", s(st, "learned_score"));
    }

    JsonObject course(JsonObject learnTask) {
        return courses.get(s(learnTask, "course_uuid"));
    }

    /** My course tasks of one type ("" or "0" = all) and learn status ("" = all; 1 learning, 2 done, 3 expired). */
    List<JsonElement> learnCards(Req r, String type, String status) {
        Per p = per(r);
        List<JsonElement> out = new ArrayList<>();
        for (int k = p.learnTasks.size() - 1; k >= 0; k--) {
            JsonObject lt = p.learnTasks.get(k), c = course(lt);
            if (!type.isEmpty() && !type.equals("0") && !type.equals(s(lt, "task_type"))) continue;
            JsonObject st = stats(p, s(lt, "task_source_uuid"), c);
            boolean done = s(st, "status").equals("2"), expired = !s(lt, "end_date").isEmpty() && s(lt, "end_date").compareTo(today()) < 0;
            if (status.equals("1") && (done || expired) || status.equals("2") && !done || status.equals("3") && (done || !expired)) continue;
            JsonObject o = c.deepCopy();
            for (Map.Entry<String, JsonElement> e : lt.entrySet()) o.add(e.getKey(), e.getValue());
            progressCard(o, c, st);
            o.addProperty("source_uuid", s(c, "uuid"));
            o.addProperty("course_uuid", s(c, "uuid"));
            o.addProperty("learn_end_date", s(lt, "end_date"));
            o.addProperty("task_type_name", s(lt, "task_type").equals("1") ? "自选课程" : s(lt, "task_type").equals("2") ? "岗位课程" : "指派课程");
            o.addProperty("collect_status", collected(p, "2", s(c, "uuid")) ? 1 : 0);
            out.add(shape(RESOURCES, o));
        }
        return out;
    }

    List<JsonObject> myProjects(String userUuid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : projects.values())
            for (JsonElement m : p.getAsJsonArray("members")) if (s(m, "user_uuid").equals(userUuid)) out.add(p);
        return out;
    }

    List<JsonElement> projectCards(Req r) {
        Per p = per(r);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject pr : myProjects(s(r.user, "uuid"))) {
            int done = 0, started = 0, n = pr.getAsJsonArray("courses").size();
            for (JsonElement c : pr.getAsJsonArray("courses")) {
                String st = s(stats(p, s(pr, "uuid"), c.getAsJsonObject()), "status");
                if (st.equals("2")) done++;
                if (!st.equals("0")) started++;
            }
            JsonObject o = pr.deepCopy();
            o.addProperty("title", s(pr, "name"));
            o.addProperty("icon", s(pr, "icon_url"));
            o.addProperty("speaker", s(pr, "lead_pi"));
            o.addProperty("learn_number", pr.getAsJsonArray("members").size());
            o.addProperty("learn_status", done == n ? "2" : started > 0 ? "1" : "0");
            o.addProperty("learned_number", done);
            o.addProperty("task_number", String.valueOf(n));
            o.addProperty("introduction", s(pr, "introduce"));
            out.add(shape(RESOURCES, o));
        }
        return out;
    }

    JsonObject projectOfUser(Req r, String uuid) {
        JsonObject pr = projects.get(uuid);
        if (pr == null) throw new ApiError(1, "项目不存在");
        if (!myProjects(s(r.user, "uuid")).contains(pr)) throw new ApiError(1, "你不是该项目的成员");
        return pr;
    }

    Object project(Req r) {
        Per p = per(r);
        JsonObject pr = projectOfUser(r, r.p("uuid")), o = pr.deepCopy();
        JsonArray cs = new JsonArray(), members = new JsonArray(), stages = new JsonArray();
        Map<String, String> stageNames = new HashMap<>();
        for (JsonElement st : pr.getAsJsonArray("stage")) {
            stageNames.put(s(st, "uuid"), s(st, "name"));
            stages.add(shape(STAGE, st.getAsJsonObject()));
        }
        int done = 0;
        for (JsonElement e : pr.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject(), st = stats(p, s(pr, "uuid"), c), card = c.deepCopy();
            if (s(st, "status").equals("2")) done++;
            card.addProperty("stage_name", stageNames.get(s(c, "stage_uuid")));
            progressCard(card, c, st);
            card.addProperty("task_source_uuid", s(pr, "uuid"));
            card.addProperty("task_type", PROJECT_TYPE);
            card.addProperty("task_title", s(pr, "name"));
            cs.add(shape(RESOURCES, card));
        }
        for (JsonElement e : pr.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("project_uuid", s(pr, "uuid"));
            m.addProperty("is_delete", "0");
            Per mp = per.get(s(m, "user_uuid"));
            int learned = 0;
            if (mp != null) for (JsonElement c : pr.getAsJsonArray("courses")) learned += i(stats(mp, s(pr, "uuid"), c.getAsJsonObject()), "learned_number");
            m.addProperty("leran_task_number", learned);
            members.add(shape(MEMBER, m));
        }
        int n = cs.size();
        o.add("courses", cs);
        o.add("members", members);
        o.add("stage", stages);
        o.addProperty("complete_total_course_number", done);
        o.addProperty("total_course_number", String.valueOf(n));
        o.addProperty("couse_number", String.valueOf(n));
        o.addProperty("complete_rate", n == 0 ? 0 : done * 100 / n);
        o.addProperty("stage_number", String.valueOf(stages.size()));
        o.addProperty("total_stage_number", String.valueOf(stages.size()));
        o.addProperty("user_number", String.valueOf(members.size()));
        o.addProperty("own_upload_number", "0");
        o.addProperty("member_type", 2);
        return shape(PROJECT, o);
    }

    // ------------------------------------------------------------------ learning progress

    /** Every task source the user has progress in. */
    Set<String> sources(Per p) {
        Set<String> out = new HashSet<>();
        for (String k : p.progress.keySet()) out.add(k.substring(0, k.indexOf('|')));
        return out;
    }

    static List<JsonObject> units(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement t : course.getAsJsonArray("tasks")) if (i(t, "category_type") == 3) out.add(t.getAsJsonObject());
        return out;
    }

    JsonObject progress(Per p, String source, String unit) {
        JsonObject g = p.progress.get(source + "|" + unit);
        return g != null ? g : obj("learn_time", 0, "learned", 0, "done_at", 0);
    }

    /** A user's totals in one course of one task source: status "0" none, "1" learning, "2" done. */
    JsonObject stats(Per p, String source, JsonObject course) {
        int learned = 0, minutes = 0, n = 0;
        double score = 0;
        long doneAt = 0;
        for (JsonObject u : units(course)) {
            JsonObject g = progress(p, source, s(u, "uuid"));
            n++;
            minutes += i(g, "learn_time");
            if (i(g, "learned") == 1) {
                learned++;
                score += d(u, "learn_score");
                doneAt = Math.max(doneAt, g.get("done_at").getAsLong());
            }
        }
        return obj("learned_number", learned, "task_number", String.valueOf(n), "learned_time", String.valueOf(minutes),
                "learned_score", fmt(score), "show_learned_time", showTime(minutes), "done_at", doneAt,
                "status", n > 0 && learned == n ? "2" : learned > 0 || minutes > 0 ? "1" : "0");
    }

    JsonArray taskDirs(Per p, String source, JsonObject course) {
        JsonArray out = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy(), g = progress(p, source, s(t, "uuid"));
            t.addProperty("course_uuid", s(course, "uuid"));
            t.addProperty("learn_time", i(g, "learn_time"));
            t.addProperty("learned", i(g, "learned"));
            t.addProperty("show_time", i(t, "time") + "分钟");
            t.addProperty("learn_score", s(t, "learn_score"));
            t.addProperty("learn_integral", s(t, "integral"));
            out.add(shape(TASK_DIR, t));
        }
        return out;
    }

    JsonObject learnDetail(Per p, JsonObject course, String source, String type, String title, String start, String end) {
        JsonObject o = course.deepCopy(), st = stats(p, source, course);
        int total = 0;
        for (JsonObject u : units(course)) total += i(u, "time");
        o.addProperty("type", type);
        o.addProperty("task_source_uuid", source);
        o.addProperty("task_title", title);
        o.addProperty("start_date", start);
        o.addProperty("end_date", end);
        o.addProperty("icon", s(course, "icon_url"));
        o.addProperty("source_uuid", s(course, "uuid"));
        o.addProperty("collect_status", collected(p, "2", s(course, "uuid")) ? 1 : 0);
        o.addProperty("collect_status_name", collected(p, "2", s(course, "uuid")) ? "已收藏" : "未收藏");
        o.addProperty("learned_number", s(st, "learned_number"));
        o.addProperty("task_number", s(st, "task_number"));
        o.addProperty("total_task", s(st, "task_number"));
        o.addProperty("learned_score", s(st, "learned_score"));
        o.addProperty("learned_time", s(st, "learned_time"));
        o.addProperty("show_learned_time", s(st, "show_learned_time"));
        o.addProperty("total_time", String.valueOf(total));
        o.addProperty("score_tips", s(seed.get("config"), "score_tips"));
        o.add("tasks", taskDirs(p, source, course));
        return shape(LEARN, o);
    }

    JsonObject learnTask(Per p, String source) {
        for (JsonObject lt : p.learnTasks) if (s(lt, "task_source_uuid").equals(source)) return lt;
        throw new ApiError(1, "学习任务不存在");
    }

    Object courseLearn(Req r) {
        Per p = per(r);
        JsonObject lt = learnTask(p, r.p("task_source_uuid"));
        String type = r.p("type").isEmpty() ? s(lt, "task_type") : r.p("type");
        return learnDetail(p, course(lt), s(lt, "task_source_uuid"), type, s(lt, "task_title"), s(lt, "start_date"), s(lt, "end_date"));
    }

    JsonObject projectCourseOf(Req r, String uuid) {
        JsonObject c = projectCourses.get(uuid);
        if (c == null) throw new ApiError(1, "课程不存在");
        projectOfUser(r, s(projectOf.get(uuid), "uuid"));
        return c;
    }

    Object projectCourse(Req r) {
        JsonObject c = projectCourseOf(r, r.p("uuid")), pr = projectOf.get(r.p("uuid"));
        return learnDetail(per(r), c, s(pr, "uuid"), PROJECT_TYPE, s(pr, "name"), s(pr, "start_date"), s(pr, "end_date"));
    }

    Object projectTasks(Req r) {
        Per p = per(r);
        JsonObject c = projectCourseOf(r, r.p("uuid")), st = stats(p, s(projectOf.get(r.p("uuid")), "uuid"), c);
        JsonObject o = obj("learned", s(st, "learned_number"), "learned_score", s(st, "learned_score"), "learned_time", s(st, "learned_time"),
                "show_learned_time", s(st, "show_learned_time"), "total_task", s(st, "task_number"));
        o.add("list", taskDirs(p, s(projectOf.get(r.p("uuid")), "uuid"), c));
        return o;
    }

    static Integer mediaTime(Req r) {
        int t = r.pi("time", -1);
        if (t >= 0) return t;
        throw new ApiError(500, "学习时长异常，本次进度未同步，请重新进入学习");
    }

    JsonObject unitOf(JsonObject course, String uuid) {
        for (JsonObject u : units(course)) if (s(u, "uuid").equals(uuid)) return u;
        throw new ApiError(1, "任务单元不存在");
    }

    Object courseProgress(Req r, Integer time) {
        Per p = per(r);
        JsonObject lt = learnTask(p, r.p("source_uuid")), c = course(lt);
        return learn(p, s(lt, "task_source_uuid"), c, unitOf(c, r.p("course_task_uuid")), time);
    }

    Object projectProgress(Req r, Integer time) {
        String unit = r.p("course_task_uuid");
        for (JsonObject c : projectCourses.values())
            for (JsonObject u : units(c))
                if (s(u, "uuid").equals(unit)) {
                    projectCourseOf(r, s(c, "uuid"));
                    return learn(per(r), s(projectOf.get(s(c, "uuid")), "uuid"), c, u, time);
                }
        throw new ApiError(1, "任务单元不存在");
    }

    /** Records progress on a unit: time = minutes played (media), null = the unit is done. → TaskProgressModel. */
    JsonObject learn(Per p, String source, JsonObject course, JsonObject unit, Integer time) {
        String key = source + "|" + s(unit, "uuid");
        JsonObject g = p.progress.get(key);
        if (g == null) p.progress.put(key, g = progress(p, source, s(unit, "uuid")));
        int old = i(g, "learn_time"), full = i(unit, "time");
        boolean done = time == null || time >= full;
        int nt = done ? Math.max(old, full) : Math.max(old, time);
        if (nt > old) p.learnLog.add(new long[]{now(), nt - old});
        g.addProperty("learn_time", nt);
        if (done && i(g, "learned") == 0) {
            g.addProperty("learned", 1);
            g.addProperty("done_at", now());
            if (d(unit, "integral") != 0) addIntegral(p, "完成学习任务：" + s(unit, "name"), (int) d(unit, "integral"));
        }
        JsonObject st = stats(p, source, course), out = new JsonObject();
        out.add("log", obj("learn_time", String.valueOf(nt), "status", i(g, "learned") == 1 ? "2" : "1",
                "score", i(g, "learned") == 1 ? s(unit, "learn_score") : "0"));
        out.add("total", shape(PROGRESS_TOTAL, obj("score", s(st, "learned_score"), "learn_time", s(st, "learned_time"),
                "learn_number", String.valueOf(i(st, "learned_number")), "show_learned_time", s(st, "show_learned_time"))));
        return out;
    }

    void addIntegral(Per p, String description, int number) {
        long at = now();
        p.integral.add(obj("uuid", hex(6), "description", description, "number", number, "type", 2, "type_name", "学习",
                "at", at, "addtime", date(at), "created_at", date(at)));
    }

    // ------------------------------------------------------------------ resource library, comments, collect

    Object courseList(Req r) {
        List<JsonObject> found = new ArrayList<>();
        String cat = r.p("category_uuid"), diff = r.p("difficulty"), post = r.p("scope_scoure_uuid"), key = r.p("keyword");
        for (JsonObject c : courses.values()) {
            if (!cat.isEmpty() && !cat.equals(s(c, "category_uuid")) && !cat.equals(parentCategory(s(c, "category_uuid")))) continue;
            if (!diff.isEmpty() && !diff.equals(s(c, "difficulty"))) continue;
            if (!post.isEmpty() && !c.getAsJsonArray("posts").contains(new JsonPrimitive(post))) continue;
            if (!key.isEmpty() && !(s(c, "title") + s(c, "speaker") + s(c, "category_name")).contains(key)) continue;
            found.add(c);
        }
        if (r.p("order_type").equals("2")) found.sort((a, b) -> i(b, "learn_number") - i(a, "learn_number"));
        else if (!r.p("order_type").equals("1")) found.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : found) out.add(courseCard(r, c));
        return page(out, r);
    }

    String parentCategory(String uuid) {
        for (JsonElement top : seed.getAsJsonObject("filters").getAsJsonArray("course_category"))
            for (JsonElement ch : top.getAsJsonObject().getAsJsonArray("children")) if (s(ch, "uuid").equals(uuid)) return s(top, "uuid");
        return "";
    }

    /** A library course or a project course. */
    JsonObject anyCourse(String uuid) {
        JsonObject c = courses.containsKey(uuid) ? courses.get(uuid) : projectCourses.get(uuid);
        if (c == null) throw new ApiError(1, "课程不存在");
        return c;
    }

    JsonObject courseOr404(String uuid) {
        JsonObject c = courses.get(uuid);
        if (c == null) throw new ApiError(1, "课程不存在");
        return c;
    }

    Object courseIndex(Req r) {
        JsonObject c = courseOr404(r.p("uuid")), o = c.deepCopy();
        boolean added = false, col = collected(per(r), "2", s(c, "uuid"));
        for (JsonObject lt : per(r).learnTasks) if (s(lt, "course_uuid").equals(s(c, "uuid"))) added = true;
        o.addProperty("icon", s(c, "icon_url"));
        o.addProperty("source_uuid", s(c, "uuid"));
        o.addProperty("source_company_name", s(c, "speaker_company"));
        o.addProperty("collected", col ? 1 : 0);
        o.addProperty("collect_status", col ? 1 : 0);
        o.addProperty("added", added ? 1 : 0);
        return shape(DETAILS, o);
    }

    Object addCustom(Req r) {
        Per p = per(r);
        JsonObject c = courseOr404(r.p("course_uuid"));
        for (JsonObject lt : p.learnTasks) if (s(lt, "course_uuid").equals(s(c, "uuid")) && s(lt, "task_type").equals("1")) return "已加入自选课程";
        p.learnTasks.add(obj("task_source_uuid", "tsc" + hex(6), "course_uuid", s(c, "uuid"), "task_type", "1",
                "task_title", "自选课程", "start_date", "", "end_date", ""));
        c.addProperty("learn_number", i(c, "learn_number") + 1);
        return "已加入自选课程";
    }

    Object commentList(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (int k = comments.size() - 1; k >= 0; k--) {
            JsonObject c = comments.get(k).deepCopy();
            if (!s(c, "course_uuid").equals(r.p("course_uuid"))) continue;
            c.addProperty("is_own", s(c, "user_uuid").equals(s(r.user, "uuid")) ? 1 : 0);
            c.addProperty("created_at", s(c, "addtime"));
            out.add(shape(COMMENT, c));
        }
        return page(out, r);
    }

    Object commentCreate(Req r) {
        String content = r.p("content").trim(), course = r.p("course");
        if (content.isEmpty()) throw new ApiError(1, "请输入留言内容");
        JsonObject c = courses.containsKey(course) ? courses.get(course) : projectCourses.containsKey(course) ? projectCourses.get(course) : projects.get(course);
        if (c == null) throw new ApiError(1, "课程不存在");
        int score = Math.max(1, Math.min(5, r.pi("score", 5)));
        comments.add(obj("uuid", "cm" + hex(6), "course_uuid", course, "course_name", s(c, "title"), "user_uuid", s(r.user, "uuid"),
                "user_name", s(r.user, "name"), "photo_url", s(r.user, "photo"), "content", content, "score", String.valueOf(score),
                "reply", "", "addtime", date(now()), "company_uuid", s(r.user, "company_uuid")));
        return "留言成功";
    }

    Object commentDelete(Req r) {
        for (JsonObject c : comments)
            if (s(c, "uuid").equals(r.p("uuid"))) {
                if (!s(c, "user_uuid").equals(s(r.user, "uuid"))) throw new ApiError(1, "只能删除自己的留言");
                comments.remove(c);
                return "删除成功";
            }
        throw new ApiError(1, "留言不存在");
    }

    boolean collected(Per p, String type, String source) {
        for (JsonObject c : p.collects) if (s(c, "type").equals(type) && s(c, "source_uuid").equals(source)) return true;
        return false;
    }

    Object collect(Req r) {
        Per p = per(r);
        String type = r.p("type"), source = r.p("source_uuid");
        if (type.equals("2") ? !courses.containsKey(source) && !projectCourses.containsKey(source) : !type.equals("1") || !trivias.containsKey(source))
            throw new ApiError(1, "收藏的内容不存在");
        for (JsonObject c : p.collects)
            if (s(c, "type").equals(type) && s(c, "source_uuid").equals(source)) {
                p.collects.remove(c);
                return "已取消收藏";
            }
        p.collects.add(obj("uuid", "col" + hex(6), "type", type, "source_uuid", source, "at", now()));
        return "收藏成功";
    }

    Object collectList(Req r) {
        Per p = per(r);
        List<JsonElement> out = new ArrayList<>();
        for (int k = p.collects.size() - 1; k >= 0; k--) {
            JsonObject c = p.collects.get(k);
            if (!s(c, "type").equals(r.p("type"))) continue;
            String src = s(c, "source_uuid");
            if (s(c, "type").equals("2")) {
                JsonObject card = courseCard(r, anyCourse(src));
                card.addProperty("source_uuid", src);
                out.add(card);
            } else {
                JsonObject t = trivias.get(src).deepCopy();
                t.addProperty("uuid", s(c, "uuid"));
                t.addProperty("source_uuid", src);
                out.add(shape(COLLECT_XZ, t));
            }
        }
        return wrap(out, r);
    }

    // ------------------------------------------------------------------ common/list, points, ranks

    Object commonList(Req r) {
        List<String> keys = new ArrayList<>();
        for (int k = 0; r.params.containsKey("param[" + k + "]"); k++) keys.add(r.p("param[" + k + "]"));
        if (keys.size() == 1 && keys.get(0).equals("user_integral")) return json(obj("user_integral", fmt((double) integralSum(per(r), 0))));
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (seed.getAsJsonObject("filters").has(k)) {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonObject("filters").getAsJsonArray(k)) a.add(filterItem(e.getAsJsonObject()));
                out.add(k, a);
            } else if (k.startsWith("course_hour_group_")) {
                out.addProperty(k, json(hours(per(r), k.substring("course_hour_group_".length()))));
            } else {
                throw new ApiError(1, "未知的参数：" + k);
            }
        }
        return out;
    }

    static JsonObject filterItem(JsonObject f) {
        JsonObject o = shape(FILTER, f);
        JsonArray ch = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("children")) ch.add(filterItem(e.getAsJsonObject()));
        o.add("children", ch);
        return o;
    }

    /** Learning hours per weekday of this week, month of this year or each of the last five years; the last item is now. */
    JsonArray hours(Per p, String period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        JsonArray out = new JsonArray();
        String[] days = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        int year = c.get(Calendar.YEAR), today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday = 1
        int first = period.equals("week") ? 1 : period.equals("month") ? 1 : year - 4;
        int last = period.equals("week") ? today : period.equals("month") ? c.get(Calendar.MONTH) + 1 : year;
        long monday = startOfDay(now()) - (today - 1) * DAY;
        for (int k = first; k <= last; k++) {
            long min = 0;
            for (long[] l : p.learnLog) {
                Calendar t = Calendar.getInstance();
                t.setTimeInMillis(l[0]);
                boolean in = period.equals("week") ? l[0] >= monday + (k - 1) * DAY && l[0] < monday + k * DAY
                        : period.equals("month") ? t.get(Calendar.YEAR) == year && t.get(Calendar.MONTH) + 1 == k : t.get(Calendar.YEAR) == k;
                if (in) min += l[1];
            }
            String name = period.equals("week") ? days[k - 1] : period.equals("month") ? k + "月" : k + "年";
            out.add(obj(period, k, period + "_name", name, "number", fmt(Math.round(min / 6.0) / 10.0)));
        }
        return out;
    }

    int integralSum(Per p, int days) {
        int sum = 0;
        for (JsonElement e : p.integral)
            if (days == 0 || e.getAsJsonObject().get("at").getAsLong() >= now() - days * DAY) sum += i(e, "number");
        return sum;
    }

    long minutes(Per p, int days) {
        long sum = 0;
        for (long[] l : p.learnLog) if (days == 0 || l[0] >= now() - days * DAY) sum += l[1];
        return sum;
    }

    /** Credits earned in one task source (units done within the last `days` days, 0 = ever). */
    double credit(Per p, String source, int days) {
        double sum = 0;
        for (Map.Entry<String, JsonObject> e : p.progress.entrySet()) {
            if (!e.getKey().startsWith(source + "|") || i(e.getValue(), "learned") != 1) continue;
            if (days > 0 && e.getValue().get("done_at").getAsLong() < now() - days * DAY) continue;
            JsonObject u = findUnit(e.getKey().substring(source.length() + 1));
            if (u != null) sum += d(u, "learn_score");
        }
        return sum;
    }

    JsonObject findUnit(String uuid) {
        for (Map<String, JsonObject> m : Arrays.asList(courses, projectCourses))
            for (JsonObject c : m.values()) for (JsonObject u : units(c)) if (s(u, "uuid").equals(uuid)) return u;
        return null;
    }

    Object integralList(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : sorted(per(r).integral, "addtime")) {
            o = o.deepCopy();
            o.addProperty("user_uuid", s(r.user, "uuid"));
            o.addProperty("company_uuid", s(r.user, "company_uuid"));
            out.add(shape(INTEGRAL, o));
        }
        return page(out, r);
    }

    Object board(Req r, boolean integral) {
        int t = Math.max(1, Math.min(3, r.pi("type", 1))), days = t == 1 ? 7 : t == 2 ? 30 : 365;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("colleagues")) {
            JsonObject c = e.getAsJsonObject();
            rows.add(obj("user", s(c, "uuid"), "uuid", s(c, "uuid"), "name", s(c, "name"), "photo_url", s(c, "photo_url"),
                    "v", c.getAsJsonArray(integral ? "integral" : "credit").get(t - 1).getAsDouble()));
        }
        for (JsonObject u : users) {
            if (!s(u, "company_uuid").equals(s(r.user, "company_uuid"))) continue;
            Per p = per.get(s(u, "uuid"));
            double v = 0;
            if (p != null && integral) v = integralSum(p, days);
            if (p != null && !integral) for (String src : sources(p)) v += credit(p, src, days);
            rows.add(obj("user", s(u, "uuid"), "uuid", s(u, "uuid"), "name", s(u, "name"), "photo_url", s(u, "photo"), "v", v));
        }
        rows.sort((a, b) -> Double.compare(d(b, "v"), d(a, "v")));
        for (JsonObject o : rows) {
            o.addProperty("score", fmt(d(o, "v")));
            o.addProperty("integral", integral ? fmt(d(o, "v")) : "");
            o.addProperty("photo", s(o, "photo_url"));
        }
        return rankBean(r, rows, BOARD);
    }

    Object examRank(Req r) {
        Map<String, JsonObject> best = new HashMap<>();
        for (JsonObject a : attempts) {
            if (!s(a, "exam_uuid").equals(r.p("exam_uuid")) || i(a, "status") < 2) continue;
            JsonObject b = best.get(s(a, "user_uuid"));
            if (b == null || d(a, "score") > d(b, "score")) best.put(s(a, "user_uuid"), a);
        }
        List<JsonObject> rows = new ArrayList<>(best.values());
        rows.sort((a, b) -> d(b, "score") != d(a, "score") ? Double.compare(d(b, "score"), d(a, "score"))
                : Long.compare(a.get("submitted").getAsLong(), b.get("submitted").getAsLong()));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject u = user(s(a, "user_uuid"));
            items.add(obj("user", s(u, "uuid"), "photo_url", s(u, "photo"), "name", s(u, "name"), "score", fmt(d(a, "score")),
                    "complete_time", date(a.get("submitted").getAsLong()), "time", costTime(a)));
        }
        return rankBean(r, items, RANK);
    }

    Object completeRank(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject c = anyCourse(r.p("course_uuid"));
        for (Map.Entry<String, Per> e : per.entrySet()) {
            JsonObject st = stats(e.getValue(), r.p("source_uuid"), c);
            if (!s(st, "status").equals("2")) continue;
            JsonObject u = user(e.getKey());
            rows.add(obj("user", e.getKey(), "photo_url", s(u, "photo"), "name", s(u, "name"), "score", s(st, "learned_score"),
                    "at", st.get("done_at").getAsLong(), "complete_time", date(st.get("done_at").getAsLong()), "time", s(st, "show_learned_time")));
        }
        rows.sort(Comparator.comparingLong(o -> o.get("at").getAsLong()));
        return rankBean(r, rows, RANK);
    }

    /** {list, own}: the rows numbered from 1 in the given shape; own is the signed-in user's row (by "user") or null. */
    JsonObject rankBean(Req r, List<JsonObject> rows, String spec) {
        JsonArray list = new JsonArray();
        JsonElement own = JsonNull.INSTANCE;
        for (int k = 0; k < rows.size(); k++) {
            rows.get(k).addProperty("sort", k + 1);
            JsonObject item = shape(spec, rows.get(k));
            list.add(item);
            if (s(rows.get(k), "user").equals(s(r.user, "uuid"))) own = item;
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("own", own);
        return out;
    }

    Object examTaskList(Req r) {
        JsonObject c = anyCourse(r.p("course_uuid"));
        JsonArray out = new JsonArray();
        for (JsonObject u : units(c))
            if (s(u, "type").equals("6")) out.add(obj("uuid", s(u, "uuid"), "name", s(u, "name"), "exam_uuid", s(u.get("exam"), "uuid"), "check", false));
        return out;
    }

    // ------------------------------------------------------------------ exams

    JsonObject exam(String uuid) {
        JsonObject e = exams.get(uuid);
        if (e == null) throw new ApiError(1, "考试不存在");
        return e;
    }

    /** The questions of a list of question uuids, in its order. */
    List<JsonObject> questionsOf(JsonArray uuids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement q : uuids) out.add(questions.get(q.getAsString()));
        return out;
    }

    List<JsonObject> examQuestionList(JsonObject exam) {
        List<JsonObject> out = questionsOf(exam.getAsJsonArray("questions"));
        out.sort(Comparator.comparingInt(q -> i(q, "type")));
        return out;
    }

    double totalScore(List<JsonObject> qs) {
        double t = 0;
        for (JsonObject q : qs) t += d(q, "score");
        return t;
    }

    /** A copy of the exam with its paper's total score, question count and question types. */
    JsonObject examCopy(JsonObject e, List<JsonObject> qs) {
        JsonObject o = e.deepCopy();
        o.addProperty("score", fmt(totalScore(qs)));
        o.addProperty("total_question", qs.size());
        o.addProperty("type_arr", typeArr(qs));
        return o;
    }

    String typeArr(List<JsonObject> qs) {
        Set<String> names = new java.util.LinkedHashSet<>();
        for (JsonObject q : qs) names.add(s(q, "type_str"));
        return String.join(",", names);
    }

    /** The user's attempts at one exam from one source (type + source_uuid), oldest first. */
    List<JsonObject> attemptsOf(String user, String exam, String type, String source) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : attempts)
            if (s(a, "user_uuid").equals(user) && s(a, "exam_uuid").equals(exam) && s(a, "type").equals(type) && s(a, "source_uuid").equals(source))
                out.add(a);
        return out;
    }

    JsonObject current(Req r, String exam, String type, String source) {
        List<JsonObject> l = attemptsOf(s(r.user, "uuid"), exam, type, source);
        JsonObject a = l.isEmpty() ? null : l.get(l.size() - 1);
        if (a != null) expireIfOver(a);
        return a;
    }

    static int submittedCount(List<JsonObject> l) {
        int n = 0;
        for (JsonObject a : l) if (i(a, "status") >= 2) n++;
        return n;
    }

    /** A new attempt: status 0 not started, 1 in progress, 2 awaiting review, 3 finished, 6 failed (retake allowed). */
    JsonObject newAttempt(Req r, String exam, String type, String source) {
        JsonObject a = obj("uuid", "el" + hex(6), "user_uuid", s(r.user, "uuid"), "exam_uuid", exam, "type", type, "source_uuid", source,
                "status", 0, "started", 0L, "submitted", 0L, "score", 0);
        a.add("answers", new JsonObject());
        a.add("results", new JsonObject());
        attempts.add(a);
        return a;
    }

    long deadline(JsonObject a) {
        JsonObject e = exams.get(s(a, "exam_uuid"));
        long end = Long.MAX_VALUE;
        if (i(e, "time") > 0) end = a.get("started").getAsLong() + i(e, "time") * 60000L + GRACE;
        if (!s(e, "end_date").isEmpty()) end = Math.min(end, parseDay(s(e, "end_date")) + DAY);
        return end;
    }

    void expireIfOver(JsonObject a) {
        if (i(a, "status") != 1) return;
        long end = deadline(a);
        if (now() > end) { // past the deadline: graded as handed in at the deadline
            grade(a, end);
            a.addProperty("expired", true);
        }
    }

    Object examList(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject e : exams.values()) {
            // type 1: the centre's own exams (考试任务), 2: the others (项目考试); no type: every exam
            if (!r.p("type").isEmpty() && e.get("center").getAsBoolean() != r.p("type").equals("1")) continue;
            JsonObject a = current(r, s(e, "uuid"), "4", ""), o = examCopy(e, examQuestionList(e));
            o.addProperty("exam_status", a == null ? 0 : i(a, "status"));
            o.addProperty("source_type", "4");
            o.addProperty("source_type_str", "考试中心");
            o.addProperty("number", submittedCount(attemptsOf(s(r.user, "uuid"), s(e, "uuid"), "4", "")));
            out.add(shape(EXAM_ITEM, o));
        }
        return page(out, r);
    }

    Object examCheck(Req r) {
        JsonObject e = exam(r.p("uuid")), a = current(r, s(e, "uuid"), r.p("type"), r.p("source_uuid")), last = null;
        List<JsonObject> all = attemptsOf(s(r.user, "uuid"), s(e, "uuid"), r.p("type"), r.p("source_uuid"));
        for (JsonObject x : all) if (i(x, "status") >= 2) last = x;
        int submitted = submittedCount(all);
        JsonObject o = examCopy(e, examQuestionList(e));
        o.addProperty("e_log_uuid", a == null ? "" : s(a, "uuid"));
        o.addProperty("exam_status", a == null ? 0 : i(a, "status"));
        o.addProperty("diff_time", remaining(a, e));
        o.addProperty("number", submitted);
        o.addProperty("exam_number", submitted);
        o.addProperty("do_number", submitted);
        o.addProperty("last_exam_score", last == null ? "-1" : fmt(d(last, "score")));
        o.addProperty("last_exam_time", last == null ? "" : date(last.get("submitted").getAsLong()));
        return shape(EXAM_DETAIL, o);
    }

    int remaining(JsonObject a, JsonObject e) {
        if (a == null || i(a, "status") != 1) return i(e, "time") * 60;
        return (int) ((a.get("started").getAsLong() + i(e, "time") * 60000L - now()) / 1000);
    }

    Object examQuestions(Req r) {
        JsonObject e = exam(r.p("uuid")), a = current(r, s(e, "uuid"), r.p("type"), r.p("source_uuid"));
        if (a != null && (i(a, "status") == 2 || i(a, "status") == 3)) throw new ApiError(502, "考试已提交");
        if (a == null || i(a, "status") == 6) {
            int max = i(e, "exam_max_number");
            if (max > 0 && submittedCount(attemptsOf(s(r.user, "uuid"), s(e, "uuid"), r.p("type"), r.p("source_uuid"))) >= max)
                throw new ApiError(1, "考试次数已用完");
            if (today().compareTo(s(e, "start_date")) < 0) throw new ApiError(1, "考试尚未开始");
            if (!s(e, "end_date").isEmpty() && today().compareTo(s(e, "end_date")) > 0) throw new ApiError(1, "考试已结束");
            a = newAttempt(r, s(e, "uuid"), r.p("type"), r.p("source_uuid"));
        }
        if (i(a, "status") == 0) {
            a.addProperty("status", 1);
            a.addProperty("started", now());
        }
        List<JsonObject> qs = examQuestionList(e);
        JsonObject o = examCopy(e, qs);
        o.addProperty("type", "exam");
        o.addProperty("e_log_uuid", s(a, "uuid"));
        o.addProperty("diff_time", remaining(a, e));
        o.add("questions_group", groups(qs, a.getAsJsonObject("answers"), false));
        return shape(EXAM_QUESTION, o);
    }

    Object resit(Req r) {
        JsonObject a = attemptOfUser(r, r.p("uuid"));
        if (a == null) throw new ApiError(1, "考试记录不存在");
        expireIfOver(a);
        if (i(a, "status") == 0 || i(a, "status") == 1) return "ok";
        JsonObject e = exam(s(a, "exam_uuid"));
        List<JsonObject> all = attemptsOf(s(r.user, "uuid"), s(a, "exam_uuid"), s(a, "type"), s(a, "source_uuid"));
        if (i(a, "status") != 6 || all.get(all.size() - 1) != a) throw new ApiError(1, "当前考试不能重考");
        if (i(e, "exam_max_number") > 0 && submittedCount(all) >= i(e, "exam_max_number")) throw new ApiError(1, "考试次数已用完");
        newAttempt(r, s(a, "exam_uuid"), s(a, "type"), s(a, "source_uuid"));
        return "ok";
    }

    JsonObject attemptOfUser(Req r, String uuid) {
        for (JsonObject a : attempts) if (s(a, "uuid").equals(uuid) && s(a, "user_uuid").equals(s(r.user, "uuid"))) return a;
        return null;
    }

    /** The submitted attempt asked for: by attempt uuid, or by exam / paper uuid (the user's latest submitted attempt). */
    JsonObject findPaper(Req r) {
        String uuid = r.p("uuid");
        JsonObject a = attemptOfUser(r, uuid);
        if (a == null)
            for (JsonObject x : attempts)
                if (s(x, "user_uuid").equals(s(r.user, "uuid")) && i(x, "status") >= 2
                        && (s(x, "exam_uuid").equals(uuid) || s(exams.get(s(x, "exam_uuid")), "paper_uuid").equals(uuid))) a = x;
        if (a == null) throw new ApiError(1, "试卷不存在");
        expireIfOver(a);
        if (i(a, "status") < 2) throw new ApiError(1, "考试尚未提交");
        return a;
    }

    Object submit(Req r, boolean auto) {
        if (r.json == null) throw new ApiError(1, "参数错误");
        JsonObject a = attemptOfUser(r, r.p("e_log_uuid"));
        if (a == null) a = current(r, r.p("exam_uuid"), r.p("exam_type"), r.p("exam_source_uuid"));
        if (a == null || i(a, "status") == 0) throw new ApiError(1, "考试记录不存在");
        expireIfOver(a); // past the deadline the last saved answers count
        if (i(a, "status") >= 2) {
            if (auto) return "ok";
            if (a.has("expired")) throw new ApiError(501, "已超出交卷时间，系统已按最后保存的答案自动交卷");
            throw new ApiError(502, "考试已提交");
        }
        readAnswers(r, a.getAsJsonObject("answers"), true);
        if (auto) return "ok";
        grade(a, now());
        return "交卷成功";
    }

    /** Puts the body's answers [{uuid, corrects}] into `into` (uuid -> corrects or null); knownOnly = only uuids of known questions. */
    void readAnswers(Req r, JsonObject into, boolean knownOnly) {
        JsonElement list = r.json.get("answers");
        if (list != null && list.isJsonArray())
            for (JsonElement x : list.getAsJsonArray())
                if (!knownOnly || questions.containsKey(s(x, "uuid")))
                    into.add(s(x, "uuid"), x.getAsJsonObject().has("corrects") ? x.getAsJsonObject().get("corrects") : JsonNull.INSTANCE);
    }

    /** Scores an attempt against the stored answers and closes it. */
    void grade(JsonObject a, long at) {
        JsonObject e = exams.get(s(a, "exam_uuid")), answers = a.getAsJsonObject("answers"), results = new JsonObject();
        Per p = per(s(a, "user_uuid"));
        double score = 0;
        int kt = 0, kf = 0, zn = 0;
        for (JsonObject q : examQuestionList(e)) {
            Boolean ok = right(q, answers.get(s(q, "uuid")));
            results.addProperty(s(q, "uuid"), ok == null ? 2 : ok ? 1 : 0);
            if (ok == null) zn++;
            else if (ok) {
                kt++;
                score += d(q, "score");
            } else {
                kf++;
                if (i(q, "type") <= 4) addWrong(p, q, answers.get(s(q, "uuid")), at);
            }
        }
        boolean passed = score >= d(e, "pass_score");
        List<JsonObject> all = attemptsOf(s(a, "user_uuid"), s(a, "exam_uuid"), s(a, "type"), s(a, "source_uuid"));
        int max = i(e, "exam_max_number"), done = submittedCount(all) + 1;
        a.addProperty("status", zn > 0 ? 2 : passed || max > 0 && done >= max ? 3 : 6);
        a.addProperty("submitted", at);
        a.addProperty("score", score);
        a.addProperty("passed", passed);
        a.addProperty("k_true", kt);
        a.addProperty("k_false", kf);
        a.addProperty("z_number", zn);
        a.add("results", results);
        // an exam unit of a course or project task counts as learned once its exam is passed
        String src = s(a, "source_uuid");
        if (!src.isEmpty() && passed && zn == 0) {
            List<JsonObject> cs = new ArrayList<>();
            for (JsonObject lt : p.learnTasks) if (s(lt, "task_source_uuid").equals(src)) cs.add(course(lt));
            if (projects.containsKey(src)) for (JsonElement c : projects.get(src).getAsJsonArray("courses")) cs.add(c.getAsJsonObject());
            for (JsonObject c : cs)
                for (JsonObject u : units(c))
                    if (u.has("exam") && s(u.get("exam"), "uuid").equals(s(a, "exam_uuid"))) learn(p, src, c, u, null);
        }
        p.messages.add(obj("uuid", "msg" + hex(6), "message_type", 6, "title", "考试结果：" + s(e, "name"),
                "content", "<p>你的成绩：" + fmt(score) + " 分" + (zn > 0 ? "（主观题待批阅）" : "") + "</p>",
                "created_at", date(at), "exam_log", s(a, "uuid"), "is_view", "0"));
    }

    void addWrong(Per p, JsonObject q, JsonElement answer, long at) {
        for (JsonElement w : p.wrongs)
            if (s(w, "uuid").equals(s(q, "uuid"))) {
                p.wrongs.remove(w);
                break;
            }
        JsonObject w = obj("uuid", s(q, "uuid"), "created_at", date(at));
        w.add("u_corrects", userForm(q, answer));
        p.wrongs.add(w);
    }

    /** Right (true), wrong (false) or to be reviewed (null, subjective). */
    static Boolean right(JsonObject q, JsonElement ua) {
        int t = i(q, "type");
        JsonElement ans = q.get("answer");
        if (t == 6) return null;
        if (t == 2) return !strs(ua).isEmpty() && new TreeSet<>(strs(ua)).equals(new TreeSet<>(strs(ans)));
        if (t == 4 || t == 5) return strs(ua).equals(strs(ans));
        return str(ua).equals(str(ans));
    }

    static List<String> strs(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonNull() ? "" : x.getAsString().trim());
        } else if (!e.getAsString().trim().isEmpty()) {
            for (String x : e.getAsString().split(",")) out.add(x.trim());
        }
        return out;
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonArray() ? String.join(",", strs(e)) : e.getAsString().trim();
    }

    /** The user's answer in the shape the app reads: a string, or an array for multiple choice and fill-in (one per blank). */
    static JsonElement userForm(JsonObject q, JsonElement ua) {
        int t = i(q, "type");
        if (t != 2 && t != 4 && t != 5) return new JsonPrimitive(str(ua));
        List<String> l = strs(ua);
        JsonArray out = new JsonArray();
        int blanks = t == 2 ? l.size() : strs(q.get("answer")).size();
        for (int k = 0; k < blanks; k++) out.add(k < l.size() ? l.get(k) : "");
        return out;
    }

    /** Questions grouped by type; review = with the right answer, the user's answer and the analysis. */
    JsonArray groups(List<JsonObject> qs, JsonObject answers, boolean review) {
        JsonArray out = new JsonArray();
        JsonObject g = null;
        int index = 0;
        for (JsonObject q : qs) {
            if (g == null || i(g, "type") != i(q, "type")) {
                g = obj("type", i(q, "type"), "type_str", s(q, "type_str"));
                g.add("questions", new JsonArray());
                out.add(g);
            }
            g.getAsJsonArray("questions").add(question(q, answers.get(s(q, "uuid")), review, ++index, ""));
        }
        return out;
    }

    JsonObject question(JsonObject q, JsonElement ua, boolean review, int index, String createdAt) {
        JsonObject o = q.deepCopy();
        JsonArray options = new JsonArray();
        for (JsonElement op : q.getAsJsonArray("options")) {
            JsonObject x = op.getAsJsonObject().deepCopy();
            x.addProperty("question_uuid", s(q, "uuid"));
            x.addProperty("uuid", s(q, "uuid") + "-" + s(x, "prefix"));
            options.add(shape(OPTION, x));
        }
        o.add("options", options);
        o.addProperty("index", index);
        o.addProperty("created_at", createdAt);
        if (review) {
            o.addProperty("corrects", str(q.get("answer")));
            o.add("u_corrects", userForm(q, ua));
        } else {
            o.add("corrects", userForm(q, ua));
            o.addProperty("analysis", "");
        }
        return shape(QUESTION, o);
    }

    JsonObject paper(JsonObject a) {
        JsonObject e = exams.get(s(a, "exam_uuid")), results = a.getAsJsonObject("results");
        List<JsonObject> qs = examQuestionList(e);
        JsonArray cards = new JsonArray();
        JsonObject card = null;
        int index = 0;
        for (JsonObject q : qs) {
            if (card == null || !s(card, "type").equals(s(q, "type"))) {
                card = obj("type", s(q, "type"), "type_str", s(q, "type_str"));
                card.add("questions", new JsonArray());
                cards.add(card);
            }
            card.getAsJsonArray("questions").add(obj("index", String.valueOf(++index), "status", i(results, s(q, "uuid"))));
        }
        JsonObject o = e.deepCopy();
        boolean pending = i(a, "z_number") > 0;
        o.addProperty("uuid", s(a, "uuid"));
        o.addProperty("type_arr", typeArr(qs));
        o.addProperty("cost_time", costTime(a));
        o.addProperty("exam_end", date(a.get("submitted").getAsLong()));
        o.addProperty("exam_status", i(a, "status"));
        o.addProperty("status", pending ? 0 : a.get("passed").getAsBoolean() ? 2 : 1);
        o.addProperty("score", fmt(d(a, "score")));
        o.addProperty("paper_score", fmt(totalScore(qs)));
        o.addProperty("k_true", i(a, "k_true"));
        o.addProperty("k_false", i(a, "k_false"));
        o.addProperty("k_score", fmt(d(a, "score")));
        o.addProperty("z_number", i(a, "z_number"));
        o.addProperty("z_score", "0");
        o.add("question_group", groups(qs, a.getAsJsonObject("answers"), true));
        o.add("card_data", cards);
        return shape(PAPER, o);
    }

    String costTime(JsonObject a) {
        long sec = Math.max(0, (a.get("submitted").getAsLong() - a.get("started").getAsLong()) / 1000);
        return sec / 60 + "分" + sec % 60 + "秒";
    }

    Object examRecords(Req r) {
        List<JsonElement> out = new ArrayList<>();
        String type = r.p("type");
        for (int k = attempts.size() - 1; k >= 0; k--) {
            JsonObject a = attempts.get(k);
            // exam-centre attempts only: the record screen reopens them with type "4" and no source
            if (!s(a, "user_uuid").equals(s(r.user, "uuid")) || !s(a, "type").equals("4")) continue;
            expireIfOver(a);
            int st = i(a, "status");
            if (st < 2) continue;
            boolean passed = a.get("passed").getAsBoolean();
            if (type.equals("0") && st != 2 || type.equals("2") && (st == 2 || !passed) || type.equals("1") && (st == 2 || passed)) continue;
            JsonObject e = exams.get(s(a, "exam_uuid")), o = e.deepCopy();
            double total = totalScore(examQuestionList(e));
            o.addProperty("uuid", s(a, "uuid"));
            o.addProperty("exam_uuid", s(e, "uuid"));
            o.addProperty("cost_time", costTime(a));
            o.addProperty("created_at", date(a.get("started").getAsLong()));
            o.addProperty("exam_end", date(a.get("submitted").getAsLong()));
            o.addProperty("exam_status", String.valueOf(st));
            o.addProperty("exam_status_name", st == 2 ? "阅卷中" : "已完成");
            o.addProperty("score", fmt(d(a, "score")));
            o.addProperty("score_percent", String.valueOf(total == 0 ? 0 : Math.round(d(a, "score") * 100 / total)));
            o.addProperty("status", st == 2 ? 0 : passed ? 2 : 1);
            o.addProperty("status_name", st == 2 ? "待批阅" : passed ? "已通过" : "未通过");
            o.addProperty("credential_image", passed && st != 2 ? origin + "/stub/file/cert-" + s(a, "uuid") + ".png" : "");
            o.addProperty("credential_log_uuid", passed && st != 2 ? "cl" + s(a, "uuid") : "");
            out.add(shape(EXAM_RECORD, o));
        }
        return page(out, r);
    }

    // project practice (task type 7): project/exams questions, project/exams/create submit, project/exams/index/view_app result
    JsonObject practiceUnit(String uuid) {
        JsonObject u = findUnit(uuid);
        if (u == null || !u.has("questions")) throw new ApiError(1, "练习不存在");
        return u;
    }

    List<JsonObject> practiceQuestions(JsonObject unit) {
        return questionsOf(unit.getAsJsonArray("questions"));
    }

    Object practice(Req r) {
        JsonObject u = practiceUnit(r.p("uuid")), done = per(r).practice.get(s(u, "uuid"));
        JsonObject answers = done == null ? new JsonObject() : done.getAsJsonObject("answers");
        JsonArray qs = new JsonArray();
        int index = 0;
        for (JsonObject q : practiceQuestions(u)) qs.add(question(q, answers.get(s(q, "uuid")), true, ++index, ""));
        JsonObject o = obj("task_uuid", s(u, "uuid"), "exam_status", done == null ? "0" : "1");
        o.add("questions", qs);
        return o;
    }

    Object practiceSubmit(Req r) {
        if (r.json == null) throw new ApiError(1, "参数错误");
        Per p = per(r);
        JsonObject u = practiceUnit(r.p("uuid")), answers = new JsonObject();
        readAnswers(r, answers, false);
        double score = 0;
        for (JsonObject q : practiceQuestions(u)) if (Boolean.TRUE.equals(right(q, answers.get(s(q, "uuid"))))) score += d(q, "score");
        JsonObject done = obj("score", score, "at", now());
        done.add("answers", answers);
        p.practice.put(s(u, "uuid"), done);
        for (JsonObject c : projectCourses.values())
            if (units(c).contains(u)) learn(p, s(projectOf.get(s(c, "uuid")), "uuid"), c, u, null);
        return "提交成功";
    }

    Object practicePaper(Req r) {
        JsonObject done = per(r).practice.get(r.p("uuid"));
        if (done == null) return paper(findPaper(r));
        JsonObject u = practiceUnit(r.p("uuid"));
        JsonArray g = new JsonArray();
        JsonObject group = obj("type", 0, "type_str", s(u, "name"));
        JsonArray qs = new JsonArray();
        int index = 0, right = 0, wrong = 0;
        for (JsonObject q : practiceQuestions(u)) {
            qs.add(question(q, done.getAsJsonObject("answers").get(s(q, "uuid")), true, ++index, ""));
            if (Boolean.TRUE.equals(right(q, done.getAsJsonObject("answers").get(s(q, "uuid"))))) right++;
            else wrong++;
        }
        group.add("questions", qs);
        g.add(group);
        JsonObject o = obj("uuid", s(u, "uuid"), "name", s(u, "name"), "exam_status", 3, "status", 2, "score", fmt(d(done, "score")),
                "k_score", fmt(d(done, "score")), "k_true", right, "k_false", wrong, "exam_end", date(done.get("at").getAsLong()));
        o.add("question_group", g);
        return shape(PAPER, o);
    }

    Object examinations(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("examinations"))
            if (r.p("type").isEmpty() || s(e, "status").equals(r.p("type"))) {   // the tab is the user's own status
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("name", s(o, "examination_name"));
                boolean open = today().compareTo(s(o, "start_time")) >= 0 && today().compareTo(s(o, "end_time")) <= 0;
                o.addProperty("examination_status", open ? 1 : 0);   // whether the evaluation itself is open now
                out.add(shape(CHECK_RECORD, o));
            }
        return page(out, r);
    }

    // ------------------------------------------------------------------ resume

    JsonObject resume(JsonObject u) {
        JsonObject src = per(s(u, "uuid")).resume, o = new JsonObject();
        o.addProperty("uuid", "r-" + s(u, "uuid"));
        o.addProperty("photo", s(src, "photo"));
        o.addProperty("photo_show", s(src, "photo_show"));
        o.addProperty("evaluation", s(src, "evaluation"));
        JsonObject user = u.deepCopy();
        user.addProperty("company_name", s(companies.get(s(u, "company_uuid")), "name"));
        o.add("user", shape(USER, user));
        String[][] lists = {{"education", EDUCATION}, {"experience", EXPERIENCE}, {"internships", EXPERIENCE}, {"project", PROJECT_EXP},
                {"training", TRAINING}, {"system_training", TRAINING}};
        for (String[] l : lists) {
            JsonArray a = new JsonArray();
            if (src.get(l[0]) != null && src.get(l[0]).isJsonArray())
                for (JsonElement x : src.getAsJsonArray(l[0])) if (x.isJsonObject()) a.add(shape(l[1], x.getAsJsonObject()));
            o.add(l[0], a);
        }
        return o;
    }

    Object resumeUpdate(Req r) {
        if (r.json == null) throw new ApiError(1, "参数错误");
        Per p = per(r);
        JsonObject next = r.json.deepCopy();
        next.remove("user");                                          // server-owned: the profile
        next.add("system_training", p.resume.get("system_training")); // server-owned: platform training
        if (!s(next, "photo").isEmpty()) next.addProperty("photo_show", origin + "/stub/file" + s(next, "photo")); // served as an image
        p.resume = next;
        return "保存成功";
    }

    Object qcloud(Req r) {
        long t = now() / 1000;
        JsonObject q = seed.getAsJsonObject("config").getAsJsonObject("qcloud"), o = q.deepCopy();
        o.addProperty("requestId", hex(8));
        o.addProperty("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date((t + 1800) * 1000)));
        o.addProperty("startTime", t);
        o.addProperty("expiredTime", t + 1800);
        // These credentials are random strings rather than ones issued by a cloud token service,
        // so no storage service will accept them for an upload.
        o.add("credentials", obj("tmpSecretId", "stub-" + hex(8), "tmpSecretKey", hex(16), "sessionToken", hex(24)));
        return o;
    }

    /** A one-page PDF of the resume (ASCII text only: the built-in Helvetica font). */
    byte[] pdf(JsonObject u) {
        JsonObject rs = resume(u);
        String text = "BT /F1 16 Tf 50 780 Td 22 TL (Resume) Tj T* /F1 11 Tf (User: " + s(u, "uuid") + "  Mobile: " + s(u, "mobile") + ") Tj T*"
                + " (Education: " + rs.getAsJsonArray("education").size() + "  Work: " + rs.getAsJsonArray("experience").size()
                + "  Projects: " + rs.getAsJsonArray("project").size() + "  Training: " + rs.getAsJsonArray("training").size() + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            at[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int x : at) b.append(String.format("%010d 00000 n \n", x));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ wiki

    Object hotkeys(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement k : seed.getAsJsonArray("hotkeys")) a.add(obj("name", k.getAsString()));
        return json(a);
    }

    JsonObject triviaItem(JsonObject t) {
        return shape(TRIVIA, t);
    }

    /** A course as a wiki search result (type "1"). */
    JsonObject courseTrivia(JsonObject c) {
        List<String> tags = strs(c.get("tag_names"));
        return shape(TRIVIA, obj("uuid", s(c, "uuid"), "type", "1", "number", s(c, "learn_number"), "title", s(c, "title"),
                "icon", s(c, "icon_url"), "abstract", s(c, "introduction").replaceAll("<[^>]*>", ""), "author", s(c, "speaker"),
                "source", s(c, "speaker_company"), "created_at", s(c, "created_at"), "tags_str", String.join(",", tags)));
    }

    Object triviaList(Req r) {
        String key = r.p("key").trim();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : courses.values())
            if ((s(c, "title") + String.join(",", strs(c.get("tag_names"))) + s(c, "category_name")).contains(key)) out.add(courseTrivia(c));
        for (JsonObject t : trivias.values())
            if ((s(t, "title") + s(t, "abstract") + s(t, "tags_str")).contains(key)) out.add(triviaItem(t));
        return wrap(out, r);
    }

    int likes(String trivia) {
        int n = i(trivias.get(trivia), "count_like");
        for (Per p : per.values()) if (p.likes.contains(trivia)) n++;
        return n;
    }

    Object like(Req r) {
        String uuid = r.p("trivia_uuid");
        if (!trivias.containsKey(uuid)) throw new ApiError(1, "内容不存在");
        Set<String> l = per(r).likes;
        if (!l.remove(uuid)) l.add(uuid);
        return l.contains(uuid) ? "点赞成功" : "已取消点赞";
    }

    Object triviaIndex(Req r) {
        JsonObject t = trivias.get(r.p("uuid"));
        if (t == null) throw new ApiError(1, "内容不存在");
        JsonObject o = shape("uuid title author source abstract content", t);
        o.addProperty("count_like", String.valueOf(likes(s(t, "uuid"))));
        o.addProperty("is_like", per(r).likes.contains(s(t, "uuid")));
        o.addProperty("is_collect", collected(per(r), "1", s(t, "uuid")));
        JsonArray rel = new JsonArray(), cs = new JsonArray();
        for (JsonElement x : t.getAsJsonArray("trivias")) if (trivias.containsKey(x.getAsString())) rel.add(triviaItem(trivias.get(x.getAsString())));
        for (JsonElement x : t.getAsJsonArray("courses")) if (courses.containsKey(x.getAsString())) cs.add(courseCard(r, courses.get(x.getAsString())));
        o.add("trivias", rel);
        o.add("courses", cs);
        return o;
    }

    // ------------------------------------------------------------------ messages

    int unread(Per p, int type) {
        int n = 0;
        for (JsonElement m : p.messages) if ((type == 0 || i(m, "message_type") == type) && !s(m, "is_view").equals("1")) n++;
        return n;
    }

    Object messageGroups(Req r) {
        Per p = per(r);
        JsonObject out = new JsonObject();
        JsonArray titles = seed.getAsJsonArray("message_types");
        List<JsonObject> msgs = sorted(p.messages, "created_at");
        for (int t = 1; t <= 6; t++) {
            JsonObject latest = null;
            for (JsonObject m : msgs) if (i(m, "message_type") == t && latest == null) latest = m;
            out.add("message_type_" + t, shape(GROUP_DATA, obj("title", titles.get(t - 1).getAsString(), "type", String.valueOf(t),
                    "last", latest == null ? "" : s(latest, "title"), "time", latest == null ? "" : s(latest, "created_at"), "num", unread(p, t))));
        }
        return out;
    }

    Object messageEvery(Req r) {
        JsonObject o = new JsonObject();
        for (int t = 1; t <= 6; t++) o.addProperty("message_type_" + t, unread(per(r), t));
        return json(o);
    }

    Object messageList(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject m : sorted(per(r).messages, "created_at"))
            if (r.p("message_type").isEmpty() || s(m, "message_type").equals(r.p("message_type"))) out.add(shape(MESSAGE, m));
        return wrap(out, r);
    }

    Object messageInfo(Req r) {
        for (JsonElement m : per(r).messages)
            if (s(m, "uuid").equals(r.p("uuid"))) {
                m.getAsJsonObject().addProperty("is_view", "1");
                return json(shape("title created_at content", m.getAsJsonObject()));
            }
        throw new ApiError(1, "消息不存在");
    }

    // ------------------------------------------------------------------ settings, articles, wrong book

    Object store(Req r, List<JsonObject> into, String emptyMessage) {
        if (r.p("content").trim().isEmpty()) throw new ApiError(1, emptyMessage);
        into.add(obj("uuid", "fb" + hex(6), "user_uuid", s(r.user, "uuid"), "question_uuid", r.p("uuid"), "content", r.p("content").trim(),
                "created_at", date(now())));
        return "提交成功";
    }

    Object articleList(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject a : articles.values())
            if (r.p("type").isEmpty() || s(a, "type").equals(r.p("type"))) {
                JsonObject o = a.deepCopy();
                o.addProperty("status", "1");
                out.add(shape(HELP, o));
            }
        return wrap(out, r);
    }

    Object articlePage(Req r) {
        JsonObject a = articles.get(r.p("uuid"));
        if (a == null) return new Raw("text/html; charset=utf-8", "<html><head><title>404</title></head><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + s(a, "title") + "</title></head><body><h3>" + s(a, "title") + "</h3>" + s(a, "content") + "</body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    Object wrongList(Req r) {
        List<JsonElement> out = new ArrayList<>();
        int index = 0;
        for (JsonObject w : sorted(per(r).wrongs, "created_at")) {
            JsonObject q = questions.get(s(w, "uuid"));
            if (q != null && s(q, "type").equals(r.p("type"))) out.add(question(q, w.get("u_corrects"), true, ++index, s(w, "created_at")));
        }
        return page(out, r);
    }

    Object wrongCount(Req r) {
        int[] n = new int[5];
        for (JsonElement w : per(r).wrongs) {
            JsonObject q = questions.get(s(w, "uuid"));
            if (q != null && i(q, "type") >= 1 && i(q, "type") <= 4) n[i(q, "type")]++;
        }
        return json(obj("type1", String.valueOf(n[1]), "type2", String.valueOf(n[2]), "type3", String.valueOf(n[3]), "type4", String.valueOf(n[4])));
    }

    Object remove(JsonArray from, String uuid, String missing) {
        for (JsonElement x : from)
            if (s(x, "uuid").equals(uuid)) {
                from.remove(x);
                return "删除成功";
            }
        throw new ApiError(1, missing);
    }

    // ------------------------------------------------------------------ helpers

    public JsonObject user(String uuid) {
        for (JsonObject u : users) if (s(u, "uuid").equals(uuid)) return u;
        return null;
    }

    public Per per(String userUuid) {
        Per p = per.get(userUuid);
        if (p == null) per.put(userUuid, p = new Per(seed, now()));
        return p;
    }

    Per per(Req r) {
        return per(s(r.user, "uuid"));
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now()));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (Exception e) {
            return Long.MAX_VALUE - DAY;
        }
    }

    static long startOfDay(long ms) {
        return parseDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)));
    }

    static String showTime(int minutes) {
        return minutes >= 60 ? minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "") : minutes + "分钟";
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A JSON-encoded string, for the endpoints the app parses as String. */
    static String json(JsonElement e) {
        return StubServer.GSON.toJson(e);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v == null ? "" : v.toString());
        }
        return o;
    }

    /** Takes the keys of a model from src, each with its JSON type, filling absent ones with "" / 0 / false / []. */
    static JsonObject shape(String spec, JsonObject src) {
        JsonObject o = new JsonObject();
        for (String f : spec.split(" +")) {
            int c = f.indexOf(':');
            String k = c < 0 ? f : f.substring(0, c), t = c < 0 ? "s" : f.substring(c + 1);
            JsonElement v = src == null ? null : src.get(k);
            if (v != null && v.isJsonNull()) v = null;
            boolean prim = v != null && v.isJsonPrimitive();
            switch (t) {
                case "i":
                    o.addProperty(k, prim ? (int) num(v) : 0);
                    break;
                case "f":
                    o.addProperty(k, prim ? num(v) : 0.0);
                    break;
                case "b":
                    o.addProperty(k, prim && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : "1".equals(v.getAsString()) || "true".equals(v.getAsString())));
                    break;
                case "a":
                    o.add(k, v != null && v.isJsonArray() ? v : new JsonArray());
                    break;
                case "o":
                    o.add(k, v == null ? JsonNull.INSTANCE : v);
                    break;
                default:
                    o.addProperty(k, v == null ? "" : prim ? v.getAsString() : StubServer.GSON.toJson(v));
            }
        }
        return o;
    }

    static double num(JsonElement v) {
        try {
            return v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : Double.parseDouble(v.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String s(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int i(JsonElement o, String k) {
        return (int) d(o, k);
    }

    static double d(JsonElement o, String k) {
        if (o == null || !o.isJsonObject()) return 0;
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || !v.isJsonPrimitive() ? 0 : num(v);
    }

    /** Objects of an array, newest first by a date-time key. */
    static List<JsonObject> sorted(JsonArray a, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        out.sort((x, y) -> s(y, key).compareTo(s(x, key)));
        return out;
    }

    /** One page (1-based, PAGE items; an empty array after the last); the whole list when no page is asked for. */
    static JsonArray page(List<? extends JsonElement> all, Req r) {
        JsonArray out = new JsonArray();
        if (!r.params.containsKey("page")) {
            for (JsonElement e : all) out.add(e);
            return out;
        }
        int p = Math.max(1, r.pi("page", 1));
        for (int k = (p - 1) * PAGE; k < Math.min(all.size(), p * PAGE); k++) out.add(all.get(k));
        return out;
    }

    /** The paged wrapper {list, perPage, total}. */
    static JsonObject wrap(List<? extends JsonElement> all, Req r) {
        JsonObject o = new JsonObject();
        o.add("list", page(all, r));
        o.addProperty("perPage", PAGE);
        o.addProperty("total", all.size());
        return o;
    }
}
