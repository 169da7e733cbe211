// Stand-in for the app's API server: one request as the app's OKClient / OkUpFile send it. Params come
// from the query string and from a form-urlencoded or multipart/form-data body; uploaded files are kept
// until a handler stores them (fileUrls), which serves them back under /files/N.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    final Map<String, String> params = new HashMap<>();
    private final Map<String, List<State.Upload>> files = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A param, or null when it was not sent. */
    public String p(String key) {
        return params.get(key);
    }

    /** A param that must be present and non-empty; otherwise the request is refused with 400. */
    public String need(String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) throw new ApiServer.Refused(400, "缺少参数" + key);
        return v;
    }

    /** The account that the access_token belongs to; an unknown token answers 401. */
    public State.Account user() {
        State.Account a = ApiServer.state().byToken(p("access_token"));
        if (a == null) throw new ApiServer.Refused(401, "登录过期");
        return a;
    }

    /** Stores the files uploaded under this part name and returns their URLs. */
    public List<String> fileUrls(String key) {
        List<String> urls = new ArrayList<>();
        List<State.Upload> list = files.get(key);
        if (list != null) {
            for (State.Upload u : list) urls.add(ApiServer.state().saveFile(u));
        }
        return urls;
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-') break; // closing "--boundary--"
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    Matcher type = TYPE.matcher(headers);
                    State.Upload u = new State.Upload(file.group(1), type.find() ? type.group(1) : "application/octet-stream", content);
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(u);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
