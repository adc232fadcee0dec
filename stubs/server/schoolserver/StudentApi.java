// Part of the stand-in for the school's server (the real one cannot be had), used by the tests
// and the start command: log-in (QG form and college form), the colleges list, the photo upload,
// and the app's update file with its package. Data: stubs/data/school.json.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;

public class StudentApi {
    /** The app's salt text, as QGLoginModel appends it to the key. */
    static final String LOGIN_SALT = "LOGIN_SALT_PLACEHOLDER";
    static final String DOWNLOADS = "/download/android/";
    /** The update file the app asks for (Urls.URL_UPDATE). */
    static final String UPDATE_FILE = "gk_hunan.json";

    private final SchoolServer server;
    private final JSONArray colleges;
    private final JSONObject update;
    private final Map<String, List<byte[]>> photos = new ConcurrentHashMap<>();

    StudentApi(SchoolServer server) {
        this.server = server;
        JSONObject data = server.data("school.json");
        colleges = data.getJSONArray("colleges");
        update = data.getJSONObject("update");
        server.route("/student/login/", this::login);
        server.route("/student/colleges/", request -> ok(colleges));
        server.route("/student/photo/upload/", this::upload);
        server.route(DOWNLOADS, this::download);
    }

    /** The photos uploaded so far by the student with this uname. */
    public List<byte[]> photos(String uname) {
        return photos.getOrDefault(uname, List.of());
    }

    private SchoolServer.Reply login(Request request) {
        String uname = request.param("uname");
        String pword = request.param("pword");
        Student student;
        if (request.param("key") != null) {
            String schoolId = request.param("school_id");
            String provinceId = request.param("province_id");
            String type = request.param("type");
            JSONObject school = server.school(schoolId);
            String key = md5(uname + pword + schoolId + provinceId + type + LOGIN_SALT);
            if (school == null || !school.getString("province_id").equals(provinceId)
                    || !school.getString("type").equals(type) || !key.equals(request.param("key"))) {
                return fail("非法请求");
            }
            student = find(s -> Objects.equals(s.uname, uname) && s.school_id.equals(schoolId));
        } else if (request.param("school") != null) {
            String college = request.param("school");
            if (colleges.stream().noneMatch(c -> college.equals(((JSONObject) c).getString("ID")))) {
                return fail("学院不存在");
            }
            student = find(s -> Objects.equals(s.uname, uname) && college.equals(s.college));
        } else {
            return fail("非法请求");
        }
        if (student == null || !student.pword.equals(pword)) {
            return fail("用户名或密码错误");
        }
        return ok(server.newToken(student));
    }

    private Student find(Predicate<Student> test) {
        return server.students().stream().filter(test).findFirst().orElse(null);
    }

    private SchoolServer.Reply upload(Request request) {
        Student student = server.student(request);
        if (student == null) {
            return SchoolServer.needLogin();
        }
        List<Request.Part> files = request.files("file");
        if (files.isEmpty()) {
            return fail("没有收到照片");
        }
        List<byte[]> stored = photos.computeIfAbsent(student.uname, k -> new CopyOnWriteArrayList<>());
        files.forEach(part -> stored.add(part.bytes()));
        return ok(true);
    }

    private SchoolServer.Reply download(Request request) throws IOException {
        String name = request.path.substring(DOWNLOADS.length());
        if (name.equals(UPDATE_FILE)) {
            // The package is named under the scheme and host the app asked (downloads.example through
            // the proxy).
            String host = request.header("Host");
            JSONObject file = new JSONObject(true);
            file.put("version", update.getIntValue("version"));
            file.put("versionLabel", update.getString("versionLabel"));
            file.put("features", update.getJSONArray("features"));
            file.put("force", update.getBooleanValue("force"));
            file.put("updateUrl", (request.secure() ? "https://" : "http://") + (host == null ? "downloads.example" : host)
                    + DOWNLOADS + update.getString("apk"));
            return SchoolServer.json(file);
        }
        if (name.equals(update.getString("apk"))) {
            return SchoolServer.bytes(apk(), "application/vnd.android.package-archive");
        }
        return SchoolServer.notFound();
    }

    /** A small zip standing for the package, naming the version it brings. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write((update.getIntValue("version") + " " + update.getString("versionLabel"))
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
