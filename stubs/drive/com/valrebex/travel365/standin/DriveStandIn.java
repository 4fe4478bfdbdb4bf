/*
 * Stand-in for the Google Drive v3 REST server (which can't be reached here): a small JDK-only HTTP
 * server that holds files in memory for the real Drive Java client pointed at rootUrl(). It serves
 * files list (simple q, orderBy, paging), create, multipart and resumable uploads, get (metadata or
 * media), update, delete, permissions.create, and the unauthenticated content and thumbnail links.
 * Each file's iconLink is a plain placeholder for its kind (folder, image, video, audio, text, other):
 * a PNG of one solid disc in the kind's own colour, drawn with the JDK's image classes.
 */
package com.valrebex.travel365.standin;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.*;

public final class DriveStandIn {
    private static final String JSON = "application/json; charset=UTF-8", Q = "\"(?:[^\"\\\\]++|\\\\.)*+\"",
            FOLDER = "application/vnd.google-apps.folder";
    private static final List<String> KINDS = List.of("folder", "image", "video", "audio", "text", "other");
    private static final int[] KIND_COLOURS = {0xF4B400, 0x4285F4, 0xDB4437, 0x0F9D58, 0x607D8B, 0x9C27B0};
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern API = Pattern.compile("(upload/|download/)?drive/v3/files(?:/([^/]+))?(/permissions)?/?"),
            RANGE = Pattern.compile("bytes (?:\\*|(\\d+)-\\d+)/(\\*|\\d+)"),
            TOK = Pattern.compile("\\G\\s*('(?:[^'\\\\]++|\\\\.)*+'|!=|=|[^\\s'=!]+)"),
            JTOK = Pattern.compile("\\s*(" + Q + "|[{}\\[\\],:]|[^\\s{}\\[\\],:\"]+)");
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String root;
    private final Map<String, F> files = new LinkedHashMap<>();
    private final Map<String, S> sessions = new HashMap<>();
    private final Random rnd = new Random();
    private long last, seq;

    private static final class F {
        String id, name = "Untitled", mime;
        final List<String> parents = new ArrayList<>();
        long created, modified;
        byte[] data = new byte[0];
        boolean trashed;
        boolean folder() { return FOLDER.equals(mime); }
    }

    /** A resumable upload session: target file id (null = create), metadata, content type, bytes so far. */
    private static final class S { String target, type, done; Map<String, Object> meta; ByteArrayOutputStream buf = new ByteArrayOutputStream(); }

    private record R(int code, String type, byte[] body, String... hdrs) {}

    private static final class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    private DriveStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static DriveStandIn start() throws IOException {
        DriveStandIn d = new DriveStandIn();
        d.server.start();
        return d;
    }

    public String rootUrl() { return root; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    private void handle(HttpExchange x) throws IOException {
        try (x) {
            InputStream in = x.getRequestBody();
            if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            byte[] body = in.readAllBytes();
            R r;
            try {
                synchronized (this) { r = route(x, body); }
            } catch (Err e) {
                r = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                r = error(400, "Bad request: " + e);
            }
            for (int i = 0; i < r.hdrs.length; i += 2) x.getResponseHeaders().add(r.hdrs[i], r.hdrs[i + 1]);
            if (r.type != null) x.getResponseHeaders().set("Content-Type", r.type);
            x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            x.getResponseBody().write(r.body);
        }
    }

    private R route(HttpExchange x, byte[] body) {
        Headers h = x.getRequestHeaders();
        String m = Objects.requireNonNullElse(h.getFirst("X-HTTP-Method-Override"), x.getRequestMethod()).toUpperCase(Locale.ROOT);
        String path = x.getRequestURI().getRawPath().substring(1);
        Map<String, String> qp = query(x.getRequestURI().getRawQuery());
        if (m.equals("GET") && path.matches("(content|thumbnail)/[^/]+")) {
            boolean thumb = path.startsWith("t");
            String id = path.substring(path.indexOf('/') + 1).split("=s")[0];
            F f = files.get(id);
            if (f == null || f.folder() || thumb && !f.mime.startsWith("image/")) throw new Err(404, "No content: " + id);
            // Thumbnails get the file's original bytes whatever =s size is asked for, where Drive
            // serves a scaled image.
            return new R(200, f.mime, f.data);
        }
        int kind = path.matches("icon/\\w+\\.png") ? KINDS.indexOf(path.substring(5, path.length() - 4)) : -1;
        if (m.equals("GET") && kind >= 0) return new R(200, "image/png", icon(KIND_COLOURS[kind]));
        if (m.equals("PUT") && path.startsWith("upload/session/")) return putChunk(path.substring(15), h.getFirst("Content-Range"), body);
        Matcher a = API.matcher(path);
        if (!a.matches()) throw new Err(404, "Not found: /" + path);
        // Only checks that an Authorization header is present; unlike Drive, the token is never
        // validated, so any value is let through.
        if (String.valueOf(h.getFirst("Authorization")).matches("null|\\s*")) throw new Err(401, "Login required: no Authorization header.");
        String id = a.group(2);
        Err notAllowed = new Err(405, m + " not allowed on /" + path);
        if (a.group(3) != null) {
            if (!m.equals("POST")) throw notAllowed;
            get(id);
            Map<String, Object> p = obj(body);
            // The permission is echoed back but neither stored nor checked, unlike Drive, which
            // keeps it on the file and rejects an unknown role or type.
            return ok("{\"kind\":\"drive#permission\",\"id\":" + q("p" + (++seq) + rid()) + ",\"type\":" + q(String.valueOf(p.get("type")))
                    + ",\"role\":" + q(String.valueOf(p.get("role"))) + "}");
        }
        if ("upload/".equals(a.group(1))) {
            if (!m.equals(id == null ? "POST" : "PATCH")) throw notAllowed;
            F target = id == null ? null : get(id);
            String ut = String.valueOf(qp.get("uploadType"));
            if (ut.equals("multipart")) return multipart(target, h.getFirst("Content-Type"), body, qp);
            if (!ut.equals("resumable")) throw new Err(400, "Unsupported uploadType: " + ut);
            S s = new S();
            s.target = id;
            s.meta = obj(body);
            s.type = h.getFirst("X-Upload-Content-Type");
            String n = (++seq) + rid();
            sessions.put(n, s);
            return new R(200, null, new byte[0], "Location", root + "upload/session/" + n);
        }
        if (id == null) return switch (m) {
            case "GET" -> list(qp);
            case "POST" -> ok(fj(create(obj(body), null, new byte[0])));
            default -> throw notAllowed;
        };
        F f = get(id);
        return switch (m) {
            // alt=media on a folder answers 200 with empty content here, where Drive refuses to
            // download a folder.
            case "GET" -> "media".equals(qp.get("alt")) ? new R(200, f.mime, f.data) : ok(fj(f));
            case "PATCH" -> ok(fj(update(f, obj(body), qp, null, null)));
            // Removes only this entry; unlike Drive, deleting a folder leaves its children behind,
            // still listing the removed id as a parent.
            case "DELETE" -> { files.remove(id); yield new R(204, null, new byte[0]); }
            default -> throw notAllowed;
        };
    }

    private R putChunk(String n, String range, byte[] body) {
        S s = sessions.get(n);
        if (s == null) throw new Err(404, "No upload session: " + n);
        if (s.done != null) return ok(fj(get(s.done)));
        Matcher r = RANGE.matcher(String.valueOf(range).trim());
        if (!r.matches()) throw new Err(400, "Bad Content-Range: " + range);
        if (r.group(1) != null) {
            byte[] old = s.buf.toByteArray();
            s.buf.reset();
            s.buf.write(old, 0, Math.min(old.length, Integer.parseInt(r.group(1))));
            s.buf.write(body, 0, body.length);
        }
        int have = s.buf.size();
        if (r.group(2).equals("*") || have < Long.parseLong(r.group(2)))
            return have == 0 ? new R(308, null, new byte[0]) : new R(308, null, new byte[0], "Range", "bytes=0-" + (have - 1));
        F f = s.target == null ? create(s.meta, s.type, s.buf.toByteArray()) : update(get(s.target), s.meta, Map.of(), s.type, s.buf.toByteArray());
        s.done = f.id;
        return ok(fj(f));
    }

    /** multipart/related: first part JSON metadata, second the content; ISO-8859-1 maps bytes 1:1, so this is binary-safe. */
    private R multipart(F target, String ct, byte[] b, Map<String, String> qp) {
        String bnd = String.valueOf(ct).replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String[] p = ("\r\n" + new String(b, ISO_8859_1)).split(Pattern.quote("\r\n--" + bnd), -1);
        if (p.length < 4) throw new Err(400, "Multipart body needs metadata and content parts");
        int h1 = p[1].indexOf("\r\n\r\n"), h2 = p[2].indexOf("\r\n\r\n");
        Matcher t = Pattern.compile("(?im)^content-type:(.+)$").matcher(p[2].substring(0, h2));
        String type = t.find() ? t.group(1).trim() : null;
        Map<String, Object> meta = obj(p[1].substring(h1 + 4).getBytes(ISO_8859_1));
        byte[] data = p[2].substring(h2 + 4).getBytes(ISO_8859_1);
        return ok(fj(target == null ? create(meta, type, data) : update(target, meta, qp, type, data)));
    }

    private R list(Map<String, String> qp) {
        List<Predicate<F>> ps = parseQ(qp.getOrDefault("q", ""));
        Comparator<F> c = null;
        // Only the folder, createdTime, modifiedTime and name sort keys are accepted, each
        // optionally desc, and createdTime applies when orderBy is absent; Drive accepts further
        // keys, which get 400 here.
        for (String k : qp.getOrDefault("orderBy", "createdTime").split(",")) {
            String[] w = k.trim().split("\\s+");
            Comparator<F> o = switch (w[0]) {
                case "folder" -> Comparator.comparing((F f) -> !f.folder());
                case "createdTime" -> Comparator.comparingLong((F f) -> f.created);
                case "modifiedTime" -> Comparator.comparingLong((F f) -> f.modified);
                case "name" -> Comparator.comparing((F f) -> f.name);
                default -> throw new Err(400, "Unsupported orderBy: " + k);
            };
            if (w.length > 2 || w.length == 2 && !w[1].equalsIgnoreCase("desc")) throw new Err(400, "Unsupported orderBy: " + k);
            o = w.length == 2 ? o.reversed() : o;
            c = c == null ? o : c.thenComparing(o);
        }
        List<F> all = new ArrayList<>();
        for (F f : files.values()) if (ps.stream().allMatch(p -> p.test(f))) all.add(f);
        all.sort(c);
        int size = Integer.parseInt(qp.getOrDefault("pageSize", "100")), from = Integer.parseInt(qp.getOrDefault("pageToken", "0"));
        int to = Math.min(all.size(), from + Math.max(1, Math.min(size, 1000)));
        StringBuilder sb = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
        for (int i = from; i < to; i++) sb.append(i > from ? "," : "").append(fj(all.get(i)));
        if (to < all.size()) sb.append("],\"nextPageToken\":").append(q(String.valueOf(to))).append('}');
        else sb.append("]}");
        return ok(sb.toString());
    }

    /** q: clauses joined by "and"; quoted tokens keep their quotes. */
    private static List<Predicate<F>> parseQ(String q) {
        List<String> t = new ArrayList<>();
        Matcher mt = TOK.matcher(q.trim());
        int end = 0;
        for (; mt.find(); end = mt.end()) t.add(mt.group(1));
        if (end < q.trim().length()) throw new Err(400, "Unsupported query: " + q);
        List<Predicate<F>> ps = new ArrayList<>();
        // Only and-joined clauses of the forms name = 'x', mimeType = or != 'x', 'id' in parents
        // and trashed = true or false are understood; Drive also takes or, not, contains and other
        // fields, which answer 400 here.
        for (int k = 0; k < t.size(); k += 3) {
            if (k > 0 && !t.get(k++).equalsIgnoreCase("and") || k + 3 > t.size()) throw new Err(400, "Unsupported query: " + q);
            String a = t.get(k), op = t.get(k + 1), v = t.get(k + 2), val = unq(v, '\''), id = unq(a, '\'');
            boolean quoted = v.startsWith("'"), eq = op.equals("=");
            if (a.startsWith("'") && op.equals("in") && v.equals("parents")) ps.add(f -> f.parents.contains(id));
            else if (quoted && eq && a.equals("name")) ps.add(f -> f.name.equals(val));
            else if (quoted && (eq || op.equals("!=")) && a.equals("mimeType")) ps.add(f -> f.mime.equals(val) == eq);
            else if (eq && a.equals("trashed") && v.matches("true|false")) ps.add(f -> f.trashed == v.equals("true"));
            else throw new Err(400, "Unsupported query clause: " + a + " " + op + " " + v);
        }
        return ps;
    }

    private F create(Map<String, Object> meta, String type, byte[] data) {
        F f = new F();
        f.id = "f" + (++seq) + rid();
        f.mime = type == null || type.isBlank() ? "application/octet-stream" : type;
        if (meta.get("parents") instanceof List<?> l) for (Object o : l) f.parents.add(String.valueOf(o));
        f.created = update(f, meta, Map.of(), null, data).modified;
        files.put(f.id, f);
        return f;
    }

    private F update(F f, Map<String, Object> meta, Map<String, String> qp, String type, byte[] data) {
        if (meta.get("name") instanceof String s) f.name = s;
        if (meta.get("mimeType") instanceof String s) f.mime = s;
        else if (type != null && !type.isBlank()) f.mime = type;
        if (meta.get("trashed") instanceof Boolean b) f.trashed = b;
        f.parents.removeAll(Arrays.asList(qp.getOrDefault("removeParents", "").split(",")));
        // Parents can pile up here without limit, while Drive now lets a file have only one parent
        // and refuses to add a second.
        for (String p : qp.getOrDefault("addParents", "").split(",")) if (!p.isBlank() && !f.parents.contains(p)) f.parents.add(p);
        if (data != null) f.data = data;
        f.modified = last = Math.max(System.currentTimeMillis(), last + 1);
        return f;
    }

    private F get(String id) {
        F f = files.get(id);
        if (f == null) throw new Err(404, "File not found: " + id + ".");
        return f;
    }

    private String rid() { return Integer.toString(46656 + rnd.nextInt(1632960), 36); }

    /**
     * Every field is always written, ignoring any fields parameter, whereas Drive v3 returns only
     * kind, id, name and mimeType unless fields asks for more.
     */
    private String fj(F f) {
        StringBuilder b = new StringBuilder("{\"kind\":\"drive#file\",\"id\":").append(q(f.id)).append(",\"name\":").append(q(f.name))
                .append(",\"mimeType\":").append(q(f.mime)).append(",\"parents\":[");
        for (int i = 0; i < f.parents.size(); i++) b.append(i > 0 ? "," : "").append(q(f.parents.get(i)));
        b.append("],\"createdTime\":").append(q(TS.format(Instant.ofEpochMilli(f.created))))
                .append(",\"modifiedTime\":").append(q(TS.format(Instant.ofEpochMilli(f.modified)))).append(",\"trashed\":").append(f.trashed);
        if (!f.folder()) b.append(",\"size\":\"").append(f.data.length).append("\",\"webContentLink\":").append(q(root + "content/" + f.id));
        String kind = f.folder() ? "folder" : f.mime.replaceAll("/.*", "");
        b.append(",\"iconLink\":").append(q(root + "icon/" + (KINDS.contains(kind) ? kind : "other") + ".png"));
        if (f.mime.matches("(image|video)/.*")) b.append(",\"thumbnailLink\":").append(q(root + "thumbnail/" + f.id + "=s220"));
        return b.append('}').toString();
    }

    /** A 16x16 PNG: one solid disc in the given colour. */
    private static byte[] icon(int rgb) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillOval(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static R ok(String json) { return new R(200, JSON, json.getBytes(UTF_8)); }

    private static R error(int code, String msg) {
        return new R(code, JSON, ("{\"error\":{\"code\":" + code + ",\"message\":" + q(msg) + "}}").getBytes(UTF_8));
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
        return m;
    }

    /** JSON object body (empty = {}): objects become maps, arrays lists, strings unescaped, true/false Booleans, numbers text. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(byte[] body) {
        Matcher t = JTOK.matcher(new String(body, UTF_8));
        if (!t.find()) return new HashMap<>();
        if (val(t, t.group(1)) instanceof Map<?, ?> m) return (Map<String, Object>) m;
        throw new Err(400, "JSON object expected");
    }

    private static Object val(Matcher t, String s) {
        boolean o = s.equals("{");
        if (!o && !s.equals("[")) return s.startsWith("\"") ? unq(s, '"') : s.matches("true|false") ? Boolean.valueOf(s) : s.equals("null") ? null : s;
        Map<String, Object> m = new HashMap<>();
        List<Object> l = new ArrayList<>();
        for (String k = next(t); !k.equals(o ? "}" : "]"); k = next(t)) {
            if (k.equals(",")) continue;
            if (!o) l.add(val(t, k));
            else if (next(t).equals(":")) m.put(unq(k, '"'), val(t, next(t)));
            else throw new Err(400, "Bad JSON");
        }
        return o ? m : l;
    }

    private static String next(Matcher t) {
        if (!t.find()) throw new Err(400, "Bad JSON: unexpected end");
        return t.group(1);
    }

    /** Strips quote marks q and undoes backslash escapes; null if s is not quoted. */
    private static String unq(String s, char q) {
        if (s.length() < 2 || s.charAt(0) != q) return null;
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
            b.append(c);
        }
        return b.toString();
    }
}
