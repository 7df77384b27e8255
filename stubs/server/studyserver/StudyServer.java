/*
 * Stand-in for the study server (the EDC REST back end the Android app talks to); test and
 * local-run use only. A small working replacement written from the app's callers: it serves every
 * endpoint that some code path of the app calls, under "/", on 127.0.0.1, with the reference data
 * of seed.json and in-memory state for what the app writes.
 *
 *   StudyServer s = StudyServer.start(0);   // 0 = a free port
 *   s.baseUrl();                            // "http://127.0.0.1:<port>/" = the app's HOST_URL / "link"
 *   s.lastCode("13800000001");              // last password-reset code sent to a mobile number
 *   s.stop();
 *
 * Authentication: account/login returns a token in ResultMessage; every other call (except the
 * version check, the password-reset calls, the app download and the signed file URLs) needs
 * "Authorization: Basic base64(userName:token)", else 401 with a BaseResult body. Refused calls of
 * endpoints that answer a BaseResult come back as HTTP 200 with CallResult 0 and ErrorMessage;
 * refused calls of endpoints that answer data (lists, objects) come back with 400/403/404 and a
 * BaseResult body.
 */
package studyserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static studyserver.Io.*;

public final class StudyServer {

    private interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean open;
        final boolean baseResult;
        final Handler handler;

        Route(String method, String path, boolean open, boolean baseResult, Handler handler) {
            this.method = method;
            this.pattern = path.split("/");
            this.open = open;
            this.baseResult = baseResult;
            this.handler = handler;
        }

        /** Literal segments match case-insensitively, "{x}" any segment, "name*" a segment that
         *  starts with name, "**" the rest. Captured values go to r.vars. */
        boolean matches(List<String> segs, List<String> vars) {
            vars.clear();
            for (int n = 0; n < pattern.length; n++) {
                String p = pattern[n];
                if (p.equals("**")) {
                    return true;
                }
                if (n >= segs.size()) {
                    return false;
                }
                String seg = segs.get(n);
                if (p.startsWith("{")) {
                    vars.add(seg);
                } else if (p.endsWith("*")) {
                    if (!seg.toLowerCase().startsWith(p.substring(0, p.length() - 1).toLowerCase())) {
                        return false;
                    }
                } else if (!p.equalsIgnoreCase(seg)) {
                    return false;
                }
            }
            return segs.size() == pattern.length;
        }
    }

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StudyServer(int port) throws IOException {
        CrfApi crf = new CrfApi(store);
        AccountStudyApi ac = new AccountStudyApi(store, crf);
        QueryImageApi qi = new QueryImageApi(store);

        // account (A-map ids 1-12, 100, 102)
        base("POST", "account/login", true, ac::login);
        base("POST", "account/logout", false, ac::logout);
        data("GET", "account/getuser", false, ac::getUser);
        data("GET", "account/studyauth", false, ac::studyAuth);
        base("GET", "account/stattoken", false, ac::statToken);
        base("GET", "account/getpasswordcode/{mobile}", true, ac::passwordCode);
        base("POST", "account/validatecode", true, ac::validateCode);
        base("POST", "account/resetpassword2", true, ac::resetPassword);
        base("POST", "message/submitfeedback", false, ac::feedback);
        base("GET", "Public/App/{code}/version", true, ac::version);
        data("GET", "download/{file}", true, ac::download);
        // studies and sites
        data("GET", "study", false, ac::studies);
        data("GET", "study/site/{site}", false, ac::siteDetail);
        data("GET", "study/{s}", false, ac::studyDetail);
        data("GET", "study/{s}/sites", false, ac::siteList);
        data("GET", "study/{s}/patients", false, ac::patientList);
        data("GET", "study/{s}/imagecategories", false, ac::imageCategories);
        // patients
        base("GET", "Patient/newpatientcode", false, ac::newPatientCode);
        base("POST", "patient", false, ac::addPatient);
        base("POST", "patient/save/{p}/{s}", false, ac::savePatient);
        base("POST", "patient/setstatus", false, ac::setStatus);
        base("POST", "patient/setpatientarm", false, ac::randomise);
        base("DELETE", "patient/DeleteFile/{id}", false, qi::deleteImage);
        base("DELETE", "patient/{p}", false, ac::deletePatient);
        // CRF
        data("GET", "patient/crfdetails/addressoptions", false, crf::addresses);
        data("GET", "patient/svop/event/{id}", false, crf::svopEvent);
        data("GET", "patient/{p}/svop", false, crf::svop);
        data("GET", "patient/{p}/crftreelist", false, crf::tree);
        data("GET", "patient/{p}/crfdetails", false, crf::crfDetails);
        data("GET", "patient/{p}/crf-details/home-crf/{s}/{site}", false, crf::homeTemplate);
        data("GET", "patient/{p}/data", false, crf::data);
        base("POST", "patient/savecrfdata", false, crf::save);
        base("POST", "patient/setcrfdatastatus", false, crf::setCrfStatus);
        base("DELETE", "patient/{p}/deleterow", false, crf::deleteRow);
        data("POST", "patient/checkcrfdata", false, crf::checkCrfData);
        data("GET", "field/{id}/selectoptions", false, crf::selectOptions);
        data("GET", "library/inspections/{type}", false, crf::inspectionPackages);
        data("GET", "library/inspection/{code}", false, crf::inspection);
        data("POST", "library/searchtnm", false, crf::tnmOptions);
        base("POST", "patient/{p}/autotnm", false, crf::tnmStage);
        data("GET", "patient/{p}/checklesions", false, crf::checkLesions);
        data("GET", "patient/{p}/lastassessment", false, crf::lastAssessment);
        data("POST", "patient/autoassessment", false, crf::autoAssessment);
        // queries
        base("POST", "query/sendquery", false, qi::send);
        base("POST", "query/replyquery", false, qi::reply);
        base("POST", "query/setquerystatus", false, qi::setQueryStatus);
        base("POST", "query/batchoperate", false, qi::batch);
        data("GET", "query/myqueries", false, qi::sent);
        data("GET", "query/myreceivedqueries", false, qi::received);
        data("GET", "query/fielddata/{id}", false, qi::byFieldData);
        data("GET", "query/studypatient/{id}", false, qi::byPatient);
        data("GET", "query/study/{id}", false, qi::byStudy);
        data("GET", "query/history/{id}", false, qi::history);
        // files and data-source tasks
        data("GET", "alioss/presigneduri", false, qi::presign);
        data("GET", "alioss/getfileuri", false, qi::fileUri);
        data("PUT", "oss/**", true, qi::ossPut);
        data("GET", "oss/**", true, qi::ossGet);
        base("POST", "image/uploadpatientimage", false, qi::registerPatientImage);
        base("POST", "patient/RegisterUpload", false, qi::registerCrfImage);
        base("POST", "image/registerimage", false, qi::registerDataSourceImage);
        base("GET", "image/nextpatientcode/{s}/{site}", false, qi::newTask);
        base("GET", "image/nextpatientcode/{s}", false, qi::newTask);
        base("POST", "image/patiententry", false, qi::setEntry);
        data("POST", "image/patientdatasources", false, qi::taskList);
        data("POST", "image/uploadedimageinfo", false, qi::taskImages);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "studyserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    private void base(String method, String path, boolean open, Handler h) {
        routes.add(new Route(method, path, open, true, h));
    }

    private void data(String method, String path, boolean open, Handler h) {
        routes.add(new Route(method, path, open, false, h));
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StudyServer start(int port) throws IOException {
        StudyServer s = new StudyServer(port);
        s.http.start();
        s.store.baseUrl = s.baseUrl();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's "link" setting (AppConfig.HOST_URL) holds: every path is right under it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last password-reset code issued for a mobile number (null if none). */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws IOException {
        StudyServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("study server stand-in at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) {
        Route route = null;
        try {
            Req r = new Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()),
                    ex.getRequestHeaders().getFirst("Content-Type"));
            boolean pathKnown = false;
            for (Route candidate : routes) {
                if (candidate.matches(r.segs, r.vars)) {
                    pathKnown = true;
                    if (candidate.method.equals(r.method)) {
                        route = candidate;
                        break;
                    }
                }
            }
            if (route == null) {
                throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "不支持的请求方法" : "接口不存在");
            }
            Object out;
            synchronized (store) {
                if (!route.open) {
                    authenticate(ex.getRequestHeaders().getFirst("Authorization"), r);
                }
                out = route.handler.handle(r);
            }
            send(ex, 200, out);
        } catch (ApiError e) {
            boolean asResult = route != null && route.baseResult && e.status != 401;
            send(ex, asResult ? 200 : e.status, fail(e.getMessage()));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, fail("服务器错误: " + e));
        }
    }

    private void authenticate(String header, Req r) {
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    String user = pair.substring(0, colon);
                    String token = pair.substring(colon + 1);
                    if (user.equals(store.tokens.get(token)) && store.users.containsKey(user)) {
                        r.user = user;
                        r.token = token;
                        return;
                    }
                }
            } catch (IllegalArgumentException ignored) {
                // not base64: refused below
            }
        }
        throw new ApiError(401, "登录已失效，请重新登录");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, Object out) {
        try {
            byte[] body;
            String type;
            if (out instanceof Raw) {
                body = ((Raw) out).body;
                type = ((Raw) out).type;
                // "Range: bytes=a-b" or "bytes=a-" (the downloader's trial and resume) gets 206 and that slice.
                String range = ex.getRequestHeaders().getFirst("Range");
                if (status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
                    String[] ends = range.substring(6).split("-", -1);
                    int from = Math.min(Integer.parseInt(ends[0]), body.length);
                    int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    body = Arrays.copyOfRange(body, from, Math.max(from, to + 1));
                    status = 206;
                }
            } else {
                body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
