/*
 * Stand-in for the study server (the EDC REST back end the Android app talks to); test and
 * local-run use only. Request/response plumbing and small JSON helpers shared by the handlers.
 */
package studyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Io {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Io() {
    }

    /** A refused call: the HTTP status and the message that goes into ErrorMessage. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static ApiError bad(String msg) {
        return new ApiError(400, msg);
    }

    static ApiError forbidden(String msg) {
        return new ApiError(403, msg);
    }

    static ApiError notFound(String msg) {
        return new ApiError(404, msg);
    }

    /** A non-JSON answer (file bytes, empty PUT answer). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One parsed request. Path segments and query values are decoded and trimmed, because the
     *  app builds URLs with String.format("%1s"), which pads an empty value with a space. */
    static final class Req {
        final String method;
        final List<String> segs;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        final List<String> vars = new ArrayList<>();
        String user;
        String token;
        private JsonElement json;
        private Map<String, String> form;

        Req(String method, String rawPath, String rawQuery, byte[] body, String contentType) {
            this.method = method;
            this.segs = new ArrayList<>();
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) {
                    segs.add(pct(s).trim());
                }
            }
            this.query = parseForm(rawQuery);
            this.body = body == null ? new byte[0] : body;
            this.contentType = contentType == null ? "" : contentType.toLowerCase();
        }

        String var(int i) {
            return vars.get(i);
        }

        int varInt(int i) {
            return toInt(vars.get(i), "路径参数错误");
        }

        String param(String key) {
            return query.get(key);
        }

        int paramInt(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? 0 : toInt(v, "参数 " + key + " 错误");
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            if (json == null) {
                String t = text().trim();
                if (t.isEmpty()) {
                    throw bad("请求内容为空");
                }
                try {
                    json = JsonParser.parseString(t);
                } catch (RuntimeException e) {
                    throw bad("请求格式错误");
                }
            }
            return json;
        }

        JsonObject jsonObj() {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw bad("请求格式错误");
            }
            return e.getAsJsonObject();
        }

        /** A field of a form body, or of a JSON object body (both kinds are accepted). */
        String field(String key) {
            String t = text().trim();
            if (t.startsWith("{")) {
                return s(jsonObj(), key);
            }
            if (form == null) {
                form = parseForm(t);
            }
            return form.get(key);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8").trim(), URLDecoder.decode(v, "UTF-8").trim());
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                m.put(k.trim(), v.trim());
            }
        }
        return m;
    }

    /** Percent-decoding for path segments ('+' stays '+'). */
    static String pct(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape: keep the character
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static int toInt(String v, String err) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw bad(err);
        }
    }

    // ---------------------------------------------------------------- answers

    /** BaseResult {CallResult 1, ResultMessage, ErrorMessage ""}. */
    static JsonObject ok(Object resultMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("CallResult", 1);
        o.addProperty("ResultMessage", resultMessage == null ? "" : String.valueOf(resultMessage));
        o.addProperty("ErrorMessage", "");
        return o;
    }

    /** BaseResult {CallResult 0, ErrorMessage}. */
    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("CallResult", 0);
        o.addProperty("ResultMessage", "");
        o.addProperty("ErrorMessage", msg);
        return o;
    }

    // ---------------------------------------------------------------- JSON helpers

    static String s(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        if (v == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The objects of an array (null-safe). */
    static List<JsonObject> objs(JsonArray arr) {
        List<JsonObject> list = new ArrayList<>();
        if (arr != null) {
            for (JsonElement e : arr) {
                if (e != null && e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        return objs(a(o, k));
    }

    /** Adds key/value pairs: obj("A", 1, "B", "x"). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            put(o, (String) kv[n], kv[n + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) {
            o.remove(k);
        } else if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, String.valueOf(v));
        }
    }

    static void def(JsonObject o, String k, Object v) {
        if (!o.has(k) || o.get(k).isJsonNull()) {
            put(o, k, v);
        }
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
