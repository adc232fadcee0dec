// Part of the stand-in for the school's server (the real one cannot be had), used by the tests
// and the start command: the courses and classes of a student with their coursewares, the
// homework (knowledge points) of a courseware, learned time, the last position, and the
// courseware files under stubs/data/cw/ served at <server>/cw/... (in .xml/.html/.htm/.js/.css
// files the text {server} becomes the server's url; the audio and video of a courseware with
// IS_VERIFY "1" are refused (403) to a request without a due=yyyyMMdd not yet past, the URL_DUE the
// app appends). Data: stubs/data/courseware.json; each student's progress is kept in memory.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;

public class CoursewareApi {
    static final String FILES = "/cw/";

    /** One student's state in one courseware. */
    public static final class Progress {
        public volatile int minutes;
        public volatile String lastKnowId;
        public volatile int lastTime;
        public final Set<String> passed = ConcurrentHashMap.newKeySet();
    }

    private final SchoolServer server;
    private final List<JSONObject> courses;
    private final Map<String, JSONObject> coursewares = new ConcurrentHashMap<>();
    /** uname + "/" + courseware id -> progress */
    private final Map<String, Progress> progress = new ConcurrentHashMap<>();

    CoursewareApi(SchoolServer server) {
        this.server = server;
        JSONObject data = server.data("courseware.json");
        courses = data.getJSONArray("courses").toJavaList(JSONObject.class);
        for (JSONObject cw : data.getJSONArray("coursewares").toJavaList(JSONObject.class)) {
            coursewares.put(cw.getString("CWARE_ID"), cw);
        }
        reset();
        server.route("/student/curriculum/json/", request -> withStudent(request, this::curriculum));
        server.route("/student/class/json/", request -> withStudent(request, this::classes));
        server.route("/student/courseware/json/", request -> withStudent(request, this::courseware));
        server.route("/student/assignment/count/", request -> withStudent(request, this::countAssignment));
        server.route("/student/homework/", request -> withStudent(request, this::homework));
        server.route("/student/lastknow/", request -> withStudent(request, this::lastKnow));
        server.route("/student/studytime/add/", request -> withStudent(request, this::addTime));
        server.route("/student/kitem/add/", request -> withStudent(request, this::addKitem));
        server.route(FILES, this::file);
    }

    /** Back to the progress of the data file (tests start from it). */
    public void reset() {
        progress.clear();
        for (JSONObject cw : coursewares.values()) {
            JSONObject start = cw.getJSONObject("progress");
            for (String uname : start.keySet()) {
                JSONObject s = start.getJSONObject(uname);
                Progress p = progress(uname, cw.getString("CWARE_ID"));
                p.minutes = s.getIntValue("minutes");
                p.lastKnowId = s.getString("last");
                p.lastTime = s.getIntValue("lastTime");
                p.passed.addAll(s.getJSONArray("passed").toJavaList(String.class));
            }
        }
    }

    /** The student's state in the courseware (created empty on first use). */
    public Progress progress(String uname, String cwareId) {
        return progress.computeIfAbsent(uname + "/" + cwareId, k -> new Progress());
    }

    private interface StudentHandler {
        SchoolServer.Reply handle(Request request, Student student);
    }

    private SchoolServer.Reply withStudent(Request request, StudentHandler handler) {
        Student student = server.student(request);
        return student == null ? SchoolServer.needLogin() : handler.handle(request, student);
    }

    private List<JSONObject> coursesOf(Student student) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : courses) {
            if (course.getJSONArray("students").contains(student.uname)) list.add(course);
        }
        return list;
    }

    private JSONObject course(Student student, String courseId, String eplanId) {
        for (JSONObject course : coursesOf(student)) {
            if (course.getString("COURSE_ID").equals(courseId) && course.getString("EPLAN_ID").equals(eplanId))
                return course;
        }
        return null;
    }

    /** The courseware of one of the student's courses in the plan, or null. */
    private JSONObject courseware(Student student, String cwareId, String eplanId) {
        for (JSONObject course : coursesOf(student)) {
            if (course.getString("EPLAN_ID").equals(eplanId) && course.getJSONArray("coursewares").contains(cwareId))
                return coursewares.get(cwareId);
        }
        return null;
    }

    private static int leastMinutes(JSONObject cw) {
        return cw.getIntValue("LEAST_HOURS") * 60 + cw.getIntValue("LEAST_TIME");
    }

    private int percentage(JSONObject cw, Progress p) {
        int least = leastMinutes(cw);
        return least == 0 ? 100 : Math.min(100, p.minutes * 100 / least);
    }

    /** A courseware as the app reads it, with the student's time and percentage. */
    private JSONObject coursewareJson(JSONObject cw, Student student) {
        Progress p = progress(student.uname, cw.getString("CWARE_ID"));
        JSONObject json = new JSONObject(true);
        for (String key : List.of("CWARE_ID", "NAME", "COURSEWARE_TYPE", "URL_CODE", "COURSE_CODE", "IS_EXAMWARE",
                "IS_VERIFY", "URL_DUE", "LEAST_HOURS", "LEAST_TIME")) {
            json.put(key, cw.get(key));
        }
        json.put("XML", server.url() + FILES + cw.getString("catalog"));
        json.put("CWARE_TIME", p.minutes);
        json.put("COURSE_TIME", "已学 " + p.minutes + " / " + leastMinutes(cw) + " 分钟");
        json.put("PERCENTAGE", percentage(cw, p));
        return json;
    }

    private JSONArray coursewaresJson(JSONObject course, Student student) {
        JSONArray list = new JSONArray();
        for (Object id : course.getJSONArray("coursewares")) {
            list.add(coursewareJson(coursewares.get((String) id), student));
        }
        return list;
    }

    private SchoolServer.Reply curriculum(Request request, Student student) {
        JSONArray list = new JSONArray();
        for (JSONObject course : coursesOf(student)) {
            JSONObject json = new JSONObject(true);
            json.put("COURSE_ID", course.getString("COURSE_ID"));
            json.put("NAME", course.getString("NAME"));
            json.put("EPLAN_ID", course.getString("EPLAN_ID"));
            json.put("COURSE_INFO", coursewaresJson(course, student));
            list.add(json);
        }
        return ok(list);
    }

    /** Each course is a class; its learning rows are its coursewares (time, homework, percentage). */
    private SchoolServer.Reply classes(Request request, Student student) {
        JSONArray list = new JSONArray();
        for (JSONObject course : coursesOf(student)) {
            JSONArray rows = new JSONArray();
            for (Object id : course.getJSONArray("coursewares")) {
                JSONObject cw = coursewares.get((String) id);
                Progress p = progress(student.uname, (String) id);
                int kitems = cw.getJSONArray("kitems").size();
                JSONObject row = new JSONObject(true);
                row.put("NAME", cw.getString("NAME"));
                row.put("TIME", "已学 " + p.minutes + " / " + leastMinutes(cw) + " 分钟");
                row.put("SCORE", kitems == 0 ? "" : "作业 " + passedCount(cw, p) + " / " + kitems);
                row.put("PERCENTAGE", percentage(cw, p));
                rows.add(row);
            }
            JSONObject info = new JSONObject(true);
            info.put("EXAMINTION_TYPESTA", course.getString("EXAMINTION_TYPESTA"));
            info.put("EXAMINTION_TYPEEND", course.getString("EXAMINTION_TYPEEND"));
            info.put("ILEARN", rows);
            JSONObject json = new JSONObject(true);
            json.put("COURSE_ID", course.getString("COURSE_ID"));
            json.put("EPLAN_ID", course.getString("EPLAN_ID"));
            json.put("NAME", course.getString("NAME"));
            json.put("CREDIT_NAME", course.getString("CREDIT_NAME"));
            json.put("COURSE_INFO", info);
            list.add(json);
        }
        return ok(list);
    }

    private SchoolServer.Reply courseware(Request request, Student student) {
        JSONObject course = course(student, request.param("cid"), request.param("eid"));
        if (course == null) return fail("没有找到该课程");
        JSONObject data = new JSONObject(true);
        data.put("COURSE_INFO", coursewaresJson(course, student));
        return ok(data);
    }

    private int passedCount(JSONObject cw, Progress p) {
        int n = 0;
        for (Object k : cw.getJSONArray("kitems")) {
            if (p.passed.contains(((JSONObject) k).getString("KCODE"))) n++;
        }
        return n;
    }

    private SchoolServer.Reply countAssignment(Request request, Student student) {
        JSONObject cw = courseware(student, request.param("cwid"), request.param("eplanid"));
        if (cw == null) return fail("没有找到该课件");
        JSONObject data = new JSONObject(true);
        data.put("PASS_COUNT", cw.getJSONArray("kitems").size());
        data.put("PASS_NUM", passedCount(cw, progress(student.uname, cw.getString("CWARE_ID"))));
        return ok(data);
    }

    /** The knowledge points of the courseware with IS_PASS "1" (passed) or "0". */
    private SchoolServer.Reply homework(Request request, Student student) {
        JSONObject cw = courseware(student, request.param("cwid"), request.param("eplanid"));
        if (cw == null) return fail("没有找到该课件");
        Progress p = progress(student.uname, cw.getString("CWARE_ID"));
        JSONArray items = new JSONArray();
        for (Object o : cw.getJSONArray("kitems")) {
            JSONObject k = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("KCODE", k.getString("KCODE"));
            item.put("KNAME", k.getString("KNAME"));
            item.put("IS_PASS", p.passed.contains(k.getString("KCODE")) ? "1" : "0");
            items.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("KITEMS", items);
        return ok(data);
    }

    private SchoolServer.Reply lastKnow(Request request, Student student) {
        JSONObject cw = courseware(student, request.param("cwareid"), request.param("eplanid"));
        if (cw == null) return fail("没有找到该课件");
        Progress p = progress(student.uname, cw.getString("CWARE_ID"));
        if (p.lastKnowId == null) return ok(null);
        JSONObject data = new JSONObject(true);
        data.put("LAST_KNOW_ID", p.lastKnowId);
        data.put("LAST_TIME", p.lastTime);
        return ok(data);
    }

    /** Adds cwaretime minutes to the learned time and keeps lastknowid/lasttime as the last position. */
    private SchoolServer.Reply addTime(Request request, Student student) {
        JSONObject cw = courseware(student, request.param("cwareid"), request.param("eplanid"));
        if (cw == null) return fail("没有找到该课件");
        int minutes;
        int lastTime;
        try {
            minutes = Integer.parseInt(request.param("cwaretime"));
            lastTime = Integer.parseInt(request.param("lasttime"));
        } catch (NumberFormatException | NullPointerException e) {
            return fail("参数错误");
        }
        if (minutes < 0) return fail("参数错误");
        Progress p = progress(student.uname, cw.getString("CWARE_ID"));
        synchronized (p) {
            p.minutes += minutes;
            String knowId = request.param("lastknowid");
            if (knowId != null && !knowId.isEmpty()) {
                p.lastKnowId = knowId;
                p.lastTime = lastTime;
            }
        }
        return ok("");
    }

    /** A right answer: the knowledge point kcode of the courseware is passed. */
    private SchoolServer.Reply addKitem(Request request, Student student) {
        JSONObject cw = courseware(student, request.param("cwid"), request.param("eplanid"));
        if (cw == null) return fail("没有找到该课件");
        String kcode = request.param("kcode");
        boolean known = cw.getJSONArray("kitems").stream()
                .anyMatch(k -> ((JSONObject) k).getString("KCODE").equals(kcode));
        if (!known) return fail("没有找到该知识点");
        progress(student.uname, cw.getString("CWARE_ID")).passed.add(kcode);
        return ok("");
    }

    private SchoolServer.Reply file(Request request) throws IOException {
        Path root = server.dataDir().resolve("cw").normalize();
        Path file = root.resolve(request.path.substring(FILES.length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) return SchoolServer.notFound();
        String name = file.getFileName().toString().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = switch (ext) {
            case "xml" -> "text/xml;charset=utf-8";
            case "html", "htm" -> "text/html;charset=utf-8";
            case "js" -> "application/javascript;charset=utf-8";
            case "css" -> "text/css;charset=utf-8";
            case "mp3" -> "audio/mpeg";
            case "mp4" -> "video/mp4";
            case "flv" -> "video/x-flv";
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            default -> "application/octet-stream";
        };
        if ((type.startsWith("audio/") || type.startsWith("video/")) && !dueValid(request, root.relativize(file))) {
            return new SchoolServer.Reply(403, "text/plain;charset=utf-8", "forbidden".getBytes(StandardCharsets.UTF_8));
        }
        if (type.contains("charset")) {
            String text = Files.readString(file, StandardCharsets.UTF_8).replace("{server}", server.url());
            return SchoolServer.bytes(text.getBytes(StandardCharsets.UTF_8), type);
        }
        return SchoolServer.file(file, type);
    }

    /** False when a verified courseware has the file under its catalog's directory and due is missing or past. */
    private boolean dueValid(Request request, Path file) {
        for (JSONObject cw : coursewares.values()) {
            Path dir = Path.of(cw.getString("catalog")).getParent();
            if ("1".equals(cw.getString("IS_VERIFY")) && file.startsWith(dir)) {
                String due = request.query("due");
                try {
                    return due != null && !LocalDate.parse(due, DateTimeFormatter.BASIC_ISO_DATE).isBefore(LocalDate.now());
                } catch (DateTimeParseException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
