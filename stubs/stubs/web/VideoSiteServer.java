// Stand-in for the VK and OK web sites and their file hosts, served on this machine (see the class comment).
package stubs.web;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the VK (vk.com, m.vk.com) and OK (ok.ru) web sites and their file hosts
 * (cs1.vkuservideo.net, vd1.mycdn.me, i.imgur.com) on this machine: HTTPS on 443 and HTTP on 80,
 * bound to the loopback address; stubs/hosts points those names here and stubs/server.jks holds
 * the certificate (also the clients' trust store). It serves the files of one folder and makes,
 * from the files it finds there at each request, the pages the app's parsers read.
 *
 * Folder naming:
 * - VK video OWNER_ID: one file per quality, OWNER_ID_QUALITY.mp4 (e.g. -123_456_720.mp4 and
 *   -123_456_360.mp4; the app labels 240/360/480/720/1080). OK video ID: okID_QUALITY.mp4 (e.g.
 *   ok42_720.mp4; 144/240/360/480/720/1080/1440/2160). Optional beside them: VIDEO.txt (title,
 *   else the id), VIDEO.jpg (thumbnail). The duration comes from the MP4 mvhd box (0 without one).
 * - VK video needing login: a marker file VIDEO.403 answers HTTP 403; VIDEO.1403 a page whose
 *   div.message_page_body holds the marker's text; VIDEO.1404 the same with div.page_current_info.
 *   A request carrying a remixsid cookie ignores the markers. A file SESSION.expired marks the
 *   remixsid value SESSION as lapsed: requests carrying it count as carrying none.
 * - VK GIF document: docOWNER_ID.gif (e.g. doc-123_789.gif), served at https://vk.com/doc-123_789.
 *
 * Pages: vk.com/videoOWNER_ID lists one "urlQUALITY" per quality file (on cs1.vkuservideo.net)
 * with md_title; an unknown id gives a page with no video and no notice. vk.com/al_video.php
 * (the search POST) answers payload[1][2].list with the VK videos whose title contains the form
 * field q, ignoring case; without a remixsid session, a payload with no list. Any other vk.com
 * page links (a href="/videoOWNER_ID") the video its address names (z=video.., /wall..) or else
 * every VK video. ok.ru/videoembed/ID carries data-options with flashvars.metadata (movie, videos
 * with "type=N" in each URL); ok.ru/video/search lists matching OK videos as div.video-card.
 * /files/NAME on any host, and the last path segment on the file hosts, serve the folder's file
 * NAME (HEAD and Range too).
 */
public class VideoSiteServer {

    public static final String VK_FILES = "cs1.vkuservideo.net";
    public static final String OK_FILES = "vd1.mycdn.me";

    static final Pattern VIDEO_FILE = Pattern.compile("(ok\\d+|-?\\d+_\\d+)_(\\d+)\\.mp4");
    static final Pattern VK_ID = Pattern.compile("(?:video|wall)(-?\\d+_\\d+)");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /** OK's quality types, indexed by the type number the app's QualityAdapter reads. */
    static final List<Integer> OK_HEIGHTS = Arrays.asList(240, 360, 480, 720, 144, 1080, 1440, 2160);
    static final List<String> OK_NAMES = Arrays.asList("lowest", "low", "sd", "hd", "mobile", "full", "quad", "ultra");

    public final File folder;
    public final File keyStore;
    /** Caps each file transfer (bytes per second, 0 = no cap), so a download can be caught running. */
    public volatile long bytesPerSecond;
    /** Every request served: "METHOD scheme://host/path?query". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final List<ServerSocket> sockets = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "VideoSiteServer");
        t.setDaemon(true);
        return t;
    });

    /** The key store is stubs/server.jks under the working dir, else the javax.net.ssl.trustStore file. */
    public VideoSiteServer(File folder) {
        this(folder, new File("stubs/server.jks").isFile() || System.getProperty("javax.net.ssl.trustStore") == null
                ? new File("stubs/server.jks") : new File(System.getProperty("javax.net.ssl.trustStore")));
    }

    public VideoSiteServer(File folder, File keyStore) {
        this.folder = folder;
        this.keyStore = keyStore;
    }

    public static VideoSiteServer start(File folder) throws Exception {
        return new VideoSiteServer(folder).start();
    }

    public VideoSiteServer start() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            listen(ssl.getServerSocketFactory().createServerSocket(), 443, "https");
            listen(new ServerSocket(), 80, "http");
        } catch (IOException e) {
            stop();
            throw e;
        }
        return this;
    }

    public void stop() {
        synchronized (sockets) {
            for (ServerSocket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            sockets.clear();
        }
        pool.shutdownNow();
    }

    private void listen(ServerSocket server, int port, String scheme) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        synchronized (sockets) {
            sockets.add(server);
        }
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> serve(client, scheme));
                } catch (Exception e) {
                    // closed by stop(), or the pool is shut down
                }
            }
        });
    }

    /** One request per connection (Connection: close). */
    private void serve(Socket socket, String scheme) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] first = readLine(in).split(" ");
            if (first.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            // A header that is repeated in the request keeps only its last value.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            // If Content-Length is not a number, or is negative, this throws and the connection
            // closes with no reply, where an HTTP server answers 400. A chunked body is never
            // read, because only Content-Length sets the length.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, r; n < body.length; n += r) {
                if ((r = in.read(body, n, body.length - n)) < 0) throw new IOException("short body");
            }
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            int q = first[1].indexOf('?');
            String path = q < 0 ? first[1] : first[1].substring(0, q);
            String query = q < 0 ? "" : first[1].substring(q + 1);
            log.add(first[0] + " " + scheme + "://" + host + first[1]);
            Reply reply = answer(host, decode(path), query, headers, body);
            send(s.getOutputStream(), first[0], reply, headers.get("range"));
        } catch (Exception ignored) {
            // the client went away, or sent something that is not HTTP
        }
    }

    static class Reply {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] data;
        File file;

        Reply(int status, String html) {
            this.status = status;
            this.data = html.getBytes(StandardCharsets.UTF_8);
        }

        Reply(File file) {
            this.file = file;
            this.type = typeOf(file.getName());
        }
    }

    Reply answer(String host, String path, String query, Map<String, String> headers, byte[] body) throws IOException {
        if (path.startsWith("/files/")) return file(path.substring(7));
        if (host.equals("vk.com") || host.endsWith(".vk.com")) {
            Matcher sid = Pattern.compile("(?:^|;)\\s*remixsid=([^;\\s]+)").matcher(headers.getOrDefault("cookie", ""));
            boolean loggedIn = sid.find() && !new File(folder, sid.group(1) + ".expired").isFile();
            Matcher m;
            if ((m = Pattern.compile("/video(-?\\d+_\\d+)").matcher(path)).matches()) return vkVideoPage(m.group(1), loggedIn);
            if (path.equals("/al_video.php") && !loggedIn) return new Reply(200, "<!--{\"payload\":[3,[\"login\"]]}");
            if (path.equals("/al_video.php")) return vkSearch(formField(headers.getOrDefault("content-type", ""), body, query));
            if ((m = Pattern.compile("/(doc-?\\d+_\\d+)").matcher(path)).lookingAt()) return file(m.group(1) + ".gif");
            return vkLinksPage(path + "?" + decode(query));
        }
        if (host.equals("ok.ru") || host.endsWith(".ok.ru")) {
            if (path.equals("/video/search")) return okSearch(param(query, "st.v.sq"));
            Matcher m = Pattern.compile("/video(embed)?/(\\d+)").matcher(path);
            if (m.matches() && m.group(1) == null) {
                return new Reply(200, "<!DOCTYPE html><html><head><title>" + html(title("ok" + m.group(2))) + "</title></head><body>"
                        + "<iframe src=\"https://ok.ru/videoembed/" + m.group(2) + "\"></iframe></body></html>");
            }
            if (m.matches()) return okEmbedPage("ok" + m.group(2));
            return new Reply(404, "<html><body>Not found</body></html>");
        }
        return file(path.substring(path.lastIndexOf('/') + 1));
    }

    Reply file(String name) {
        File f = new File(folder, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            return new Reply(404, "<html><body>Not found</body></html>");
        }
        return new Reply(f);
    }

    /** Videos by id ("-123_456" or "ok42"), each with its quality files by height, ascending. */
    TreeMap<String, TreeMap<Integer, File>> videos(boolean ok) {
        TreeMap<String, TreeMap<Integer, File>> videos = new TreeMap<>();
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            Matcher m = VIDEO_FILE.matcher(f.getName());
            if (m.matches() && m.group(1).startsWith("ok") == ok) {
                videos.computeIfAbsent(m.group(1), k -> new TreeMap<>()).put(Integer.valueOf(m.group(2)), f);
            }
        }
        return videos;
    }

    String title(String id) throws IOException {
        File f = new File(folder, id + ".txt");
        String title = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
        return title.isEmpty() ? id : title.replaceAll("\\s+", " ");
    }

    Reply vkVideoPage(String id, boolean loggedIn) throws IOException {
        for (String code : new String[]{"403", "1403", "1404"}) {
            File marker = new File(folder, id + "." + code);
            if (!loggedIn && marker.isFile()) {
                String text = html(new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8).trim());
                if (code.equals("403")) return new Reply(403, "<html><body>" + text + "</body></html>");
                return new Reply(200, "<!DOCTYPE html><html><head><title>VK</title></head><body><div class=\""
                        + (code.equals("1403") ? "message_page_body" : "page_current_info") + "\">" + text + "</div></body></html>");
            }
        }
        TreeMap<Integer, File> files = videos(false).get(id);
        if (files == null) return new Reply(200, "<!DOCTYPE html><html><head><title>VK</title></head><body></body></html>");
        String title = html(title(id));
        String[] owner = id.split("_");
        StringBuilder params = new StringBuilder("{\"oid\":" + owner[0] + ",\"vid\":" + owner[1] + ",\"md_title\":\"" + title
                + "\",\"duration\":" + duration(files.firstEntry().getValue()) + ",\"jpg\":\"https://" + VK_FILES + "/files/" + id + ".jpg\"");
        for (Map.Entry<Integer, File> e : files.entrySet()) {
            params.append(",\"url").append(e.getKey()).append("\":\"https://" + VK_FILES + "/files/").append(e.getValue().getName()).append('"');
        }
        return new Reply(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<div id=\"video_player\"></div><script>var playerParams = {\"params\":[" + params + "}]};</script></body></html>");
    }

    Reply vkLinksPage(String address) throws IOException {
        TreeMap<String, TreeMap<Integer, File>> videos = videos(false);
        Matcher m = VK_ID.matcher(address);
        List<String> ids = new ArrayList<>(videos.keySet());
        boolean named = m.find();
        if (named) ids.retainAll(Collections.singleton(m.group(1)));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>VK</title></head><body>");
        for (String id : ids) {
            page.append("<div class=\"video_item\"><a href=\"/video").append(id).append("\">").append(html(title(id))).append("</a></div>");
        }
        File[] files = folder.listFiles();
        for (File f : files == null || named ? new File[0] : files) {
            if (f.getName().matches("doc-?\\d+_\\d+\\.gif")) {
                String doc = f.getName().substring(0, f.getName().length() - 4);
                page.append("<div class=\"doc_item\"><a href=\"/").append(doc).append("\">").append(doc).append("</a></div>");
            }
        }
        return new Reply(200, page.append("</body></html>").toString());
    }

    Reply vkSearch(String q) throws IOException {
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (Map.Entry<String, TreeMap<Integer, File>> v : videos(false).entrySet()) {
            String id = v.getKey();
            String title = title(id);
            if (!title.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) continue;
            String[] owner = id.split("_");
            String thumb = new File(folder, id + ".jpg").isFile() ? "https://" + VK_FILES + "/files/" + id + ".jpg" : "";
            long seconds = duration(v.getValue().firstEntry().getValue());
            list.append(count++ > 0 ? "," : "").append('[').append(owner[0]).append(',').append(owner[1]).append(',').append(json(thumb))
                    .append(',').append(json(title)).append(',').append(seconds).append(',').append(json(clock(seconds))).append(']');
        }
        Reply reply = new Reply(200, "<!--{\"payload\":[0,[" + json(q) + "," + count + ",{\"list\":[" + list + "],\"count\":" + count + "}]]}");
        reply.type = "application/json; charset=utf-8";
        return reply;
    }

    Reply okEmbedPage(String id) throws IOException {
        TreeMap<Integer, File> files = videos(true).get(id);
        if (files == null) return new Reply(200, "<!DOCTYPE html><html><head><title>OK</title></head><body><div class=\"vp_video_stub\"></div></body></html>");
        StringBuilder videos = new StringBuilder();
        for (Map.Entry<Integer, File> e : files.entrySet()) {
            int type = OK_HEIGHTS.indexOf(e.getKey());
            if (type < 0) continue;
            videos.append(videos.length() > 0 ? "," : "").append("{\"name\":\"").append(OK_NAMES.get(type)).append("\",\"url\":")
                    .append(json("https://" + OK_FILES + "/files/" + e.getValue().getName() + "?type=" + type)).append('}');
        }
        String metadata = "{\"provider\":\"UPLOADED_ODKL\",\"movie\":{\"id\":\"" + id.substring(2) + "\",\"title\":" + json(title(id))
                + ",\"poster\":" + json("https://" + OK_FILES + "/files/" + id + ".jpg") + ",\"duration\":\""
                + duration(files.firstEntry().getValue()) + "\"},\"videos\":[" + videos + "]}";
        String options = "{\"flashvars\":{\"metadata\":" + json(metadata) + "}}";
        return new Reply(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title(id)) + "</title></head><body>"
                + "<div data-module=\"OKVideo\" data-options=\"" + attr(options) + "\"></div></body></html>");
    }

    Reply okSearch(String q) throws IOException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>OK</title></head><body>");
        for (Map.Entry<String, TreeMap<Integer, File>> v : videos(true).entrySet()) {
            String title = title(v.getKey());
            if (!title.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) continue;
            String id = v.getKey().substring(2);
            page.append("<div class=\"video-card\"><a href=\"/video/").append(id).append("\" title=\"").append(html(title)).append("\">")
                    .append("<img class=\"video-card_img\" src=\"//" + OK_FILES + "/files/ok").append(id).append(".jpg\">")
                    .append(html(title)).append("</a><div class=\"video-card_duration-w\"><div class=\"video-card_duration\">")
                    .append(clock(duration(v.getValue().firstEntry().getValue()))).append("</div></div></div>");
        }
        return new Reply(200, page.append("</body></html>").toString());
    }

    /** Writes the reply; a file honours HEAD, one "bytes=" range and the bytesPerSecond cap. */
    void send(OutputStream out, String method, Reply reply, String range) throws IOException, InterruptedException {
        long length = reply.file != null ? reply.file.length() : reply.data.length;
        long from = 0;
        long to = length - 1;
        String extra = reply.file != null ? "Accept-Ranges: bytes\r\n" : "";
        Matcher m = range != null && reply.file != null && reply.status == 200 ? RANGE.matcher(range.trim()) : null;
        // A list of ranges such as bytes=0-9,20-29 fails the pattern, so the whole file goes out
        // with 200 rather than a multipart 206.
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= length || from > to) {
                reply = new Reply(416, "");
                from = 0;
                to = -1;
                extra = "Content-Range: bytes */" + length + "\r\n";
            } else {
                reply.status = 206;
                extra += "Content-Range: bytes " + from + "-" + to + "/" + length + "\r\n";
            }
        }
        String reason = reply.status == 200 ? "OK" : reply.status == 206 ? "Partial Content" : reply.status == 403 ? "Forbidden"
                : reply.status == 416 ? "Range Not Satisfiable" : "Not Found";
        // Spelled as the app's probe looks them up in getHeaderFields(), a case-sensitive map on the JVM.
        String head = "HTTP/1.1 " + reply.status + " " + reason + "\r\nContent-type: " + reply.type + "\r\ncontent-length: "
                + (to - from + 1) + "\r\n" + extra + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) {
            if (reply.file == null) {
                out.write(reply.data, (int) from, (int) (to - from + 1));
            } else {
                try (RandomAccessFile in = new RandomAccessFile(reply.file, "r")) {
                    in.seek(from);
                    long cap = bytesPerSecond;
                    byte[] buffer = new byte[cap > 0 ? (int) Math.max(1024, Math.min(65536, cap / 10)) : 65536];
                    for (long left = to - from + 1; left > 0; ) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) break;
                        out.write(buffer, 0, n);
                        left -= n;
                        if (cap > 0) {
                            out.flush();
                            Thread.sleep(n * 1000L / cap);
                        }
                    }
                }
            }
        }
        out.flush();
    }

    /** The MP4's duration in whole seconds from moov/mvhd, 0 without one. */
    static long duration(File mp4) {
        try (RandomAccessFile in = new RandomAccessFile(mp4, "r")) {
            long end = in.length();
            for (long at = 0; at + 8 <= end; ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, StandardCharsets.ISO_8859_1);
                if (type.equals("moov")) {
                    end = at + size;
                    at += 8;
                } else if (type.equals("mvhd")) {
                    boolean v1 = in.readByte() == 1;
                    in.skipBytes(v1 ? 19 : 11);
                    long scale = in.readInt() & 0xffffffffL;
                    long units = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale > 0 ? units / scale : 0;
                } else {
                    // If a box's size field is 0 (the box runs to the end of the file) or 1 (a
                    // 64-bit size follows the type), the search stops here with 0, though MP4
                    // allows both, so such a file reports no duration.
                    if (size < 8) return 0;
                    at += size;
                }
            }
        } catch (IOException ignored) {
        }
        return 0;
    }

    static String clock(long seconds) {
        return seconds >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The form field q of a multipart or urlencoded body, else of the query string. */
    static String formField(String contentType, byte[] body, String query) {
        String text = new String(body, StandardCharsets.UTF_8);
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (boundary.find()) {
            for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split > 0 && part.substring(0, split).matches("(?is).*content-disposition:[^\r\n]*\\bname=\"?q\"?(;.*|\\s.*|$)")) {
                    return part.substring(split + 4).replaceFirst("\r\n$", "");
                }
            }
        }
        String field = param(text, "q");
        return field.isEmpty() ? param(query, "q") : field;
    }

    static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return decode(pair.substring(name.length() + 1).replace('+', ' '));
        }
        return "";
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp4": return "video/mp4";
            case "webm": return "video/webm";
            case "gif": return "image/gif";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** Text for HTML and for VK's md_title: no quote, backslash or colon left (so no URL either). */
    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;").replace("\\", "&#92;").replace(":", "&#58;");
    }

    static String attr(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format(Locale.US, "\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') line.write(c);
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Serves the folder given as the first argument (default: the working dir) until killed. */
    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("VideoSiteServer: serving " + new File(args.length > 0 ? args[0] : ".").getAbsolutePath());
        Thread.currentThread().join();
    }
}
