// Part of the stand-in for the school's server (the real one cannot be had), used by the tests
// and the start command: the exam part. The course list, the plan and final exams of a course, the
// start of an attempt, the records, and under /exam the exam itself: the paper page and its files,
// the right answers, the saved answers, saving one answer, submitting (scored from the saved
// answers and the right ones), the finished JSON, the score and the result. Data:
// stubs/data/exam.json and the papers under stubs/data/exam/. Attempts live in memory.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.json;
import static schoolserver.SchoolServer.needLogin;
import static schoolserver.SchoolServer.ok;

public class ExamApi {
    static final String EXAM = "/exam";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One attempt of a student at an exam. */
    public static final class Attempt {
        public final String id;
        public final String uname;
        public final JSONObject exam;
        public final long begin;
        public volatile long submitTime;
        public volatile boolean submitted;
        /** The score computed at submit (-1: nothing answered). */
        public volatile double score;
        /** The score the app sent with the submit (client-judged exams), or null. */
        public volatile String clientScore;
        /** questionId -> answer, in the order last saved. */
        public final Map<Long, String> answers = new LinkedHashMap<>();

        Attempt(String id, String uname, JSONObject exam, long begin) {
            this.id = id;
            this.uname = uname;
            this.exam = exam;
            this.begin = begin;
        }
    }

    private final SchoolServer server;
    private final JSONArray courses;
    private final JSONArray exams;
    private final JSONObject papers;
    private final List<Attempt> attempts = new CopyOnWriteArrayList<>();

    ExamApi(SchoolServer server) {
        this.server = server;
        JSONObject data = server.data("exam.json");
        courses = data.getJSONArray("courses");
        exams = data.getJSONArray("exams");
        papers = data.getJSONObject("papers");
        reset();
        server.route("/student/exam/course/json/", this::courses);
        server.route("/student/exam/eplan/json/", request -> exams(request, "plan"));
        server.route("/student/exam/final/json/", request -> exams(request, "final"));
        server.route(EXAM + "/student/exam/start/", this::start);
        server.route(EXAM + "/student/exam/records/", this::records);
        server.route(EXAM + "/student/exam/enter/", this::enter);
        server.route(EXAM + "/paper/", this::paperFile);
        server.route(EXAM + "/student/exam/answer/", this::rightAnswers);
        server.route(EXAM + "/student/exam/myanswer/list/", this::savedAnswers);
        server.route(EXAM + "/student/exam/myanswer/save/", this::saveAnswer);
        server.route(EXAM + "/student/exam/submit/", this::submitPaper);
        server.route(EXAM + "/student/exam/finished/json/", this::finished);
        server.route(EXAM + "/student/exam/score/", this::score);
        server.route(EXAM + "/student/exam/result/", this::result);
    }

    /** Back to the attempts of the data file (tests start from it). */
    public void reset() {
        attempts.clear();
        for (Object o : server.data("exam.json").getJSONArray("attempts")) {
            JSONObject a = (JSONObject) o;
            Attempt attempt = new Attempt(newId(), a.getString("uname"), exam(a.getString("exam")), millis(a.getString("begin")));
            JSONObject answers = a.getJSONObject("answers");
            answers.keySet().forEach(k -> attempt.answers.put(Long.parseLong(k), answers.getString(k)));
            if (a.getString("submit") != null) submit(attempt, millis(a.getString("submit")));
            attempts.add(attempt);
        }
    }

    /** The attempts of a student at an exam, oldest first. */
    public List<Attempt> attempts(String uname, String examId) {
        return attempts.stream().filter(a -> a.uname.equals(uname) && a.exam.getString("id").equals(examId)).toList();
    }

    private SchoolServer.Reply courses(Request request) {
        Student student = server.student(request);
        if (student == null) return needLogin();
        JSONArray list = new JSONArray();
        for (Object o : courses) {
            JSONObject course = (JSONObject) o;
            if (!course.getJSONArray("students").contains(student.uname)) continue;
            List<JSONObject> ofCourse = examsOf(course.getString("eplan_id"), null);
            long finished = ofCourse.stream().filter(e -> attempts(student.uname, e.getString("id")).stream()
                    .anyMatch(a -> a.submitted)).count();
            JSONObject item = new JSONObject(true);
            item.put("course_name", course.getString("course_name"));
            item.put("eplan_id", course.getString("eplan_id"));
            item.put("step_finish", String.valueOf(finished));
            item.put("step_sum", String.valueOf(ofCourse.size()));
            item.put("CREDIT_NAME", course.getString("CREDIT_NAME"));
            list.add(item);
        }
        return ok(list);
    }

    private SchoolServer.Reply exams(Request request, String kind) {
        Student student = server.student(request);
        if (student == null) return needLogin();
        String eplanId = request.param("eplanid");
        JSONObject course = course(eplanId);
        if (course == null || !course.getJSONArray("students").contains(student.uname)) return fail("没有这门课程的考试");
        String token = request.param("token");
        JSONArray list = new JSONArray();
        for (JSONObject exam : examsOf(eplanId, kind)) {
            String id = exam.getString("id");
            JSONObject item = new JSONObject(true);
            item.put("stu_study", server.url() + EXAM + "/student/exam/start/" + id + "?token=" + token);
            item.put("test_study", exam.getIntValue("test_study"));
            item.put("test_url", server.url() + EXAM + "/student/exam/records/" + id + "?token=" + token);
            item.put("max_num", exam.getIntValue("max_num"));
            JSONArray scores = new JSONArray();
            for (Attempt a : attempts(student.uname, id)) {
                if (!a.submitted) continue;
                JSONObject score = new JSONObject(true);
                score.put("UPDATED", format(a.submitTime));
                score.put("SCORE", number(Math.max(a.score, 0)));
                scores.add(score);
            }
            item.put("test_score", scores);
            for (String key : List.of("test_status", "test_sname", "complete", "knowage")) {
                if (exam.containsKey(key)) item.put(key, exam.getString(key));
            }
            list.add(item);
        }
        return ok(list);
    }

    /** Opens a new attempt: {"success":true,"url":…} or {"success":false,"errMsg":…}. */
    private SchoolServer.Reply start(Request request) {
        Student student = server.student(request);
        if (student == null) return needLogin();
        JSONObject exam = exam(last(request.path));
        if (exam == null) return raw(false, "没有这场考试");
        if ("0".equals(exam.getString("complete")) || "0".equals(exam.getString("test_status"))) {
            return raw(false, "本次考试尚未开放");
        }
        if (attempts(student.uname, exam.getString("id")).size() >= exam.getIntValue("max_num")) {
            return raw(false, "考试次数已用完，请查看测评记录");
        }
        if (exam.getIntValue("test_study") != -1 && server.module(StudentApi.class).photos(student.uname).isEmpty()) {
            return raw(false, "请先采集照片");
        }
        Attempt attempt = new Attempt(newId(), student.uname, exam, System.currentTimeMillis());
        attempts.add(attempt);
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("url", enterUrl(attempt));
        return json(reply);
    }

    private SchoolServer.Reply records(Request request) {
        Student student = server.student(request);
        if (student == null) return needLogin();
        List<Attempt> list = new ArrayList<>(attempts(student.uname, last(request.path)));
        JSONArray records = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Attempt a = list.get(i);
            JSONObject r = new JSONObject(true);
            r.put("userExamId", a.id);
            r.put("beginTime", a.begin);
            r.put("submited", a.submitted);
            r.put("score", a.submitted ? a.score : 0);
            r.put("suspendContinue", !a.submitted && a.exam.getBooleanValue("suspendContinue") && leftTime(a) != 0);
            r.put("continueUrl", enterUrl(a));
            r.put("seeResultUrl", server.url() + EXAM + "/student/exam/result/" + a.id);
            records.add(r);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("records", records);
        return json(reply);
    }

    /** The exam of an attempt (ExamPaper): paper url, context and the userExam. */
    private SchoolServer.Reply enter(Request request) {
        Attempt a = attempt(request.path);
        if (a == null) return raw(false, "没有这次考试");
        if (a.submitted) return raw(false, "本次考试已交卷");
        JSONObject exam = a.exam;
        JSONObject userExam = new JSONObject(true);
        userExam.put("userExamId", a.id);
        userExam.put("startTime", a.begin);
        userExam.put("beginTime", a.begin);
        userExam.put("limitTime", exam.getIntValue("limitTime"));
        userExam.put("leftTime", leftTime(a));
        userExam.put("clientJudge", exam.getBooleanValue("clientJudge"));
        userExam.put("suspendContinue", exam.getBooleanValue("suspendContinue"));
        userExam.put("allowSeeResult", exam.getBooleanValue("allowSeeResult"));
        userExam.put("allowSeeAnswer", exam.getBooleanValue("allowSeeAnswer"));
        userExam.put("scoreSecret", exam.getBooleanValue("scoreSecret"));
        userExam.put("submit", false);
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("url", paperUrl(exam));
        reply.put("context", server.url() + EXAM);
        reply.put("userExam", userExam);
        return json(reply);
    }

    /** The paper page and the files it links (audio, images, attachments). */
    private SchoolServer.Reply paperFile(Request request) throws Exception {
        String rest = request.path.substring((EXAM + "/paper/").length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !papers.containsKey(rest.substring(0, slash))) return SchoolServer.notFound();
        String name = rest.substring(0, slash);
        Path base = server.dataDir().resolve("exam").normalize();
        Path file = rest.substring(slash + 1).equals("index.html")
                ? server.dataDir().resolve(papers.getJSONObject(name).getString("file"))
                : base.resolve(rest).normalize();
        if (!file.startsWith(server.dataDir().normalize())) return SchoolServer.notFound();
        String type = Files.probeContentType(file);
        if (file.toString().endsWith(".html")) type = "text/html;charset=utf-8";
        return SchoolServer.file(file, type == null ? "application/octet-stream" : type);
    }

    /** The right answers: of the choice questions while a client-judged exam runs, of all after submit where answers may be seen. */
    private SchoolServer.Reply rightAnswers(Request request) {
        Attempt a = attempt(request.path);
        if (a == null) return raw(false, "没有这次考试");
        boolean allowed = a.submitted ? a.exam.getBooleanValue("allowSeeAnswer") || a.exam.getBooleanValue("allowSeeResult")
                : a.exam.getBooleanValue("clientJudge");
        if (!allowed) return raw(false, "不能查看答案");
        JSONArray answers = new JSONArray();
        for (JSONObject q : questions(a.exam)) {
            if (!a.submitted && q.getIntValue("type") > 2) continue;
            JSONObject item = new JSONObject(true);
            item.put("questionId", q.getLongValue("questionId"));
            item.put("type", q.getIntValue("type"));
            item.put("answer", q.getString("answer"));
            item.put("score", q.getDoubleValue("score"));
            item.put("hint", a.exam.getBooleanValue("allowSeeAnswer") || !a.submitted ? q.getString("hint") : "");
            answers.add(item);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("answers", answers);
        return json(reply);
    }

    /** The answers saved so far, each wrapped in a paragraph as the real server stores them. */
    private SchoolServer.Reply savedAnswers(Request request) {
        Attempt a = attempt(request.path);
        if (a == null) return raw(false, "没有这次考试");
        JSONArray answers = new JSONArray();
        synchronized (a) {
            a.answers.forEach((id, answer) -> {
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("answer", "<p>" + answer + "</p>");
                answers.add(item);
            });
        }
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("answers", answers);
        return json(reply);
    }

    /** POST …/myanswer/save/{userExamId}/{questionId}: psqId, answer (token added by the app). */
    private SchoolServer.Reply saveAnswer(Request request) {
        String[] parts = request.path.substring((EXAM + "/student/exam/myanswer/save/").length()).split("/");
        Attempt a = parts.length == 2 ? byId(parts[0]) : null;
        if (a == null) return raw(false, "没有这次考试");
        Student student = server.student(request);
        if (student == null) return needLogin();
        if (!student.uname.equals(a.uname)) return raw(false, "不是您的考试");
        if (a.submitted) return raw(false, "本次考试已交卷");
        long questionId = Long.parseLong(parts[1]);
        JSONObject question = question(a.exam, questionId);
        if (question == null || !String.valueOf(question.getLongValue("psqId")).equals(request.param("psqId"))) {
            return raw(false, "没有这道题");
        }
        String answer = request.param("answer");
        synchronized (a) {
            a.answers.remove(questionId);
            if (answer != null && !answer.isEmpty()) a.answers.put(questionId, answer);
        }
        return raw(true, null);
    }

    /** POST …/submit/{userExamId}: score? (client-judged). */
    private SchoolServer.Reply submitPaper(Request request) {
        Attempt a = attempt(request.path);
        if (a == null) return raw(false, "没有这次考试");
        Student student = server.student(request);
        if (student == null) return needLogin();
        if (!student.uname.equals(a.uname)) return raw(false, "不是您的考试");
        if (a.submitted) return raw(false, "本次考试已交卷");
        a.clientScore = request.param("score");
        submit(a, System.currentTimeMillis());
        return raw(true, null);
    }

    private SchoolServer.Reply finished(Request request) {
        Attempt a = attempt(request.path);
        if (a == null || !a.submitted) return raw(false, "本次考试尚未交卷");
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("scoreSecret", a.exam.getBooleanValue("scoreSecret"));
        reply.put("allowSeeResult", a.exam.getBooleanValue("allowSeeResult"));
        reply.put("seeScoreUrl", server.url() + EXAM + "/student/exam/score/" + a.id);
        reply.put("seeResultUrl", server.url() + EXAM + "/student/exam/result/" + a.id);
        return json(reply);
    }

    private SchoolServer.Reply score(Request request) {
        Attempt a = attempt(request.path);
        if (a == null || !a.submitted || a.exam.getBooleanValue("scoreSecret")) return raw(false, "不能查看成绩");
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("score", a.score);
        return json(reply);
    }

    /** The paper of a submitted attempt (ExamResult); nothing where the result may not be seen. */
    private SchoolServer.Reply result(Request request) {
        Attempt a = attempt(request.path);
        if (a == null || !a.submitted || !a.exam.getBooleanValue("allowSeeResult")) return raw(false, "不能查看试卷");
        JSONObject userExam = new JSONObject(true);
        userExam.put("id", a.id);
        userExam.put("userExamId", a.id);
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("url", paperUrl(a.exam));
        reply.put("context", server.url() + EXAM);
        reply.put("allowSeeAnswer", a.exam.getBooleanValue("allowSeeAnswer"));
        reply.put("userExam", userExam);
        return json(reply);
    }

    /** Marks the attempt submitted and scores its saved answers (-1 when nothing was answered). */
    private void submit(Attempt a, long when) {
        double total = 0;
        synchronized (a) {
            for (Map.Entry<Long, String> e : a.answers.entrySet()) {
                JSONObject q = question(a.exam, e.getKey());
                if (q != null && right(q, e.getValue())) total += q.getDoubleValue("score");
            }
            a.score = a.answers.isEmpty() ? -1 : total;
        }
        a.submitTime = when;
        a.submitted = true;
    }

    /** Single choice: the same letter; multiple choice: the same letters in any order; text: never. */
    static boolean right(JSONObject question, String answer) {
        String right = question.getString("answer");
        switch (question.getIntValue("type")) {
            case 1:
                return right.equals(answer);
            case 2:
                return sorted(right).equals(sorted(answer));
            default:
                return false;
        }
    }

    private static String sorted(String s) {
        char[] c = s.toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    private long leftTime(Attempt a) {
        int limit = a.exam.getIntValue("limitTime");
        if (limit <= 0) return -1;
        return Math.max(0, limit * 60_000L - (System.currentTimeMillis() - a.begin));
    }

    private String enterUrl(Attempt a) {
        return server.url() + EXAM + "/student/exam/enter/" + a.id;
    }

    private String paperUrl(JSONObject exam) {
        return server.url() + EXAM + "/paper/" + exam.getString("paper") + "/index.html";
    }

    private List<JSONObject> questions(JSONObject exam) {
        return papers.getJSONObject(exam.getString("paper")).getJSONArray("questions").toJavaList(JSONObject.class);
    }

    private JSONObject question(JSONObject exam, long questionId) {
        return questions(exam).stream().filter(q -> q.getLongValue("questionId") == questionId).findFirst().orElse(null);
    }

    private List<JSONObject> examsOf(String eplanId, String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : exams) {
            JSONObject e = (JSONObject) o;
            if (e.getString("eplan_id").equals(eplanId) && (kind == null || kind.equals(e.getString("kind")))) list.add(e);
        }
        return list;
    }

    private JSONObject course(String eplanId) {
        for (Object o : courses) {
            if (((JSONObject) o).getString("eplan_id").equals(eplanId)) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject exam(String id) {
        for (Object o : exams) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    private Attempt attempt(String path) {
        return byId(last(path));
    }

    private Attempt byId(String id) {
        return attempts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** {"success":b,"errMsg":s}: the exam side answers without the wrapper. */
    private static SchoolServer.Reply raw(boolean success, String errMsg) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", success);
        if (errMsg != null) reply.put("errMsg", errMsg);
        return json(reply);
    }

    private static String newId() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static long millis(String localTime) {
        return LocalDateTime.parse(localTime, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String format(long millis) {
        return TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    private static String number(double d) {
        return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
    }
}
