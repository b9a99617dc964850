/*
 * Stand-in for the shopping mall's backend server, which can't be had here. The app asks fixed
 * addresses such as http://shop.example/api/shopping/list on several made-up host names; run the
 * app's JVM with http.proxyHost=127.0.0.1 and http.proxyPort=<port of this server> and every such
 * request arrives here in absolute form. Only the path counts; the host is ignored.
 *
 * Run from the project root:  java stubs/server/mallserver/MallServer.java [port]   (default 8080)
 * From tests:           MallServer s = MallServer.start(0); ... s.port() ... s.stop();
 *
 * Records come from a plain text file (system property mall.data, else stubs/server/mall-data.txt
 * relative to the working directory; its header describes the format). Each /api/... path in ROUTES
 * answers compact XML (no whitespace between elements) built from those records: lists are
 * <xml><item><field>v</field>..</item>..</xml>, details <xml><field>v</field>..</xml>, and a detail
 * for an unknown id is <xml></xml>. Every other path (logos, thumbnails, YouTube stills) answers a
 * small plain grey PNG. Nothing answers 404.
 */
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class MallServer {

    /** One record of the data file: its kind ("shop", "event", ...), its id and its fields. */
    record Rec(String kind, String id, Map<String, String> fields) {
        String get(String key) { return fields.getOrDefault(key, ""); }
    }

    /**
     * One endpoint. A path ending in "/*" takes the last segment as its argument. filter: "" = every
     * record of the kind; "id" = the one record with that id, answered as a detail; "gallery" =
     * records whose gallery is the argument; "place:K" = records whose place is the argument and is
     * of kind K; "when:C" = events of class C (past / current / coming). fields: "out=source" (or
     * just "name" when both are the same), see value() for the sources.
     */
    record Route(String path, String kind, String filter, String fields) {}

    static final String PLACE = "shopid=id title description logo phone floor time1 time2 email web";
    static final String DEAL = "id deals_title=title deals_description=description deals_image=image"
            + " shop_level=place.floor shop_number=place.unit";
    static final String EVENT = "id events_title=title events_description=description"
            + " events_main_image=image events_event_date=start";
    static final String NEWS = "id news_title=title news_description=description news_image=image news_date=date";

    static final List<Route> ROUTES = List.of(
        new Route("/api/shopping/list", "shop", "", PLACE),
        new Route("/api/dinning/list", "dine", "", PLACE),
        new Route("/api/fun/list", "fun", "", PLACE),
        new Route("/api/shopping/detail/*", "shop", "id", "id shops_title=title shops_description=description"
            + " shops_logo=logo shops_phone=phone shops_level=floor working_time1=time1 working_time2=time2"
            + " shops_email=email shops_web=web"),
        new Route("/api/dinning/detail/*", "dine", "id", "id dine_title=title dine_description=description"
            + " dine_logo=logo phone level=floor working_time1=time1 working_time2=time2 email website=web"),
        new Route("/api/fun/detail/*", "fun", "id", "id entertainments_title=title"
            + " entertainments_description=description entertainments_main_image=logo phone level=floor"
            + " entertainments_level=floor working_time1=time1 working_time2=time2 email web"),
        new Route("/api/brands/list", "brand", "", "id brands_name=name brands_description=description"
            + " brands_logo=logo brands_shops=place category=place.category"),
        new Route("/api/brands/detail/*", "brand", "id",
            "id brands_name=name brands_description=description brands_logo=logo"),
        new Route("/api/offers/list", "deal", "", DEAL),
        new Route("/api/offers/shop/*", "deal", "place:shop", DEAL),
        new Route("/api/offers/dine/*", "deal", "place:dine", DEAL),
        new Route("/api/offers/fun/*", "deal", "place:fun", DEAL),
        new Route("/api/event/current", "event", "when:current", EVENT),
        new Route("/api/event/past", "event", "when:past", EVENT),
        new Route("/api/event/coming", "event", "when:coming", EVENT),
        new Route("/api/event/detail/*", "event", "id", EVENT),
        new Route("/api/news/list", "news", "", NEWS),
        new Route("/api/news/detail/*", "news", "id", NEWS),
        new Route("/api/movies/list", "movie", "", "id cinemax_movie=title cinemax_thumbnail=thumbnail"
            + " cinemax_screen1=screen1 cinemax_screen2=screen2 cinemax_screen3=screen3 cinemax_screen4=screen4"),
        new Route("/api/floorplan/list", "floorplan", "", "id title image"),
        new Route("/api/gallery/imagegallerylist", "imagegallery", "", "id image_gallery_title=title"
            + " image_gallery_description=description thumbnail count=count.image"),
        new Route("/api/gallery/imagegallerydetail/*", "image", "gallery",
            "id images_title=title images_description=description images_path=path"),
        new Route("/api/gallery/videogallerylist", "videogallery", "", "id image_gallery_title=title"
            + " video_gallery_description=description thumbnail count=count.video"),
        new Route("/api/gallery/videogallerydetail/*", "video", "gallery", "id videos_title=title videos_link=link"),
        new Route("/api/lostandfound/list", "lostfound", "", "id lostandfound_title=title"
            + " lostandfound_description=description lostandfound_phone=phone lostandfound_email=email type"));

    /** The category a brand reports for the kind of place it sells in. */
    static final Map<String, String> CATEGORY = Map.of("shop", "shop", "dine", "dine", "fun", "entertainment");

    static final byte[] PNG = png(64, 64, 0xDD);

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Rec> records;

    private MallServer(HttpServer server, ExecutorService pool, List<Rec> records) {
        this.server = server;
        this.pool = pool;
        this.records = records;
    }

    /** Loads the data file and starts serving on 127.0.0.1:port (0 = a free port). */
    public static MallServer start(int port) {
        try {
            List<Rec> records = load(Path.of(System.getProperty("mall.data", "stubs/server/mall-data.txt")));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "mallserver");
                t.setDaemon(true);
                return t;
            });
            MallServer s = new MallServer(http, pool, records);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("MallServer listening on port " + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) path = "/";
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String xml = answer(path);
            byte[] body = xml != null ? xml.getBytes(StandardCharsets.UTF_8) : PNG;
            ex.getResponseHeaders().set("Content-Type", xml != null ? "text/xml; charset=UTF-8" : "image/png");
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** The XML for an /api path of ROUTES, or null when the path is not one (then: an image). */
    String answer(String path) {
        for (Route r : ROUTES) {
            String arg = null;
            if (r.path().endsWith("/*")) {
                String prefix = r.path().substring(0, r.path().length() - 1);
                if (!path.startsWith(prefix) || path.length() == prefix.length()) continue;
                arg = path.substring(prefix.length());
                if (arg.contains("/")) continue;
            } else if (!path.equals(r.path())) {
                continue;
            }
            StringBuilder sb = new StringBuilder("<xml>");
            for (Rec rec : records) {
                if (!rec.kind().equals(r.kind()) || !matches(rec, r.filter(), arg)) continue;
                boolean detail = r.filter().equals("id");
                if (!detail) sb.append("<item>");
                for (String spec : r.fields().split(" ")) {
                    int eq = spec.indexOf('=');
                    String out = eq < 0 ? spec : spec.substring(0, eq);
                    sb.append('<').append(out).append('>').append(escape(value(rec, eq < 0 ? spec : spec.substring(eq + 1))))
                      .append("</").append(out).append('>');
                }
                if (detail) break;
                sb.append("</item>");
            }
            return sb.append("</xml>").toString();
        }
        return null;
    }

    private boolean matches(Rec rec, String filter, String arg) {
        if (filter.isEmpty()) return true;
        if (filter.equals("id")) return rec.id().equals(arg);
        if (filter.equals("gallery")) return rec.get("gallery").equals(arg);
        if (filter.startsWith("when:")) return eventClass(rec).equals(filter.substring(5));
        if (filter.startsWith("place:")) {
            Rec place = byId(rec.get("place"));
            return rec.get("place").equals(arg) && place != null && place.kind().equals(filter.substring(6));
        }
        throw new IllegalStateException("unknown filter " + filter);
    }

    /**
     * A field source: "id"; "place.X" = source X of the record this one's place names; "count.K" =
     * how many records of kind K name this one as their gallery; "category" = the brand category of
     * a place's kind; anything else = the record's own field ("" when it has none).
     */
    private String value(Rec rec, String src) {
        if (src.equals("id")) return rec.id();
        if (src.startsWith("place.")) {
            Rec place = byId(rec.get("place"));
            return place == null ? "" : value(place, src.substring(6));
        }
        if (src.startsWith("count.")) {
            String kind = src.substring(6);
            return Long.toString(records.stream()
                .filter(x -> x.kind().equals(kind) && x.get("gallery").equals(rec.id())).count());
        }
        if (src.equals("category") && CATEGORY.containsKey(rec.kind())) return CATEGORY.get(rec.kind());
        return rec.get(src);
    }

    private Rec byId(String id) {
        for (Rec r : records) if (r.id().equals(id)) return r;
        return null;
    }

    /** past if it ended before today, coming if it starts after today, else current. */
    static String eventClass(Rec event) {
        LocalDate today = LocalDate.now();
        if (LocalDate.parse(event.get("end").substring(0, 10)).isBefore(today)) return "past";
        if (LocalDate.parse(event.get("start").substring(0, 10)).isAfter(today)) return "coming";
        return "current";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads "[kind id]" headers, each followed by "key = value" lines; # starts a comment line. */
    static List<Rec> load(Path file) throws IOException {
        List<Rec> out = new ArrayList<>();
        Map<String, String> fields = null;
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                String[] head = t.substring(1, t.length() - 1).strip().split("\\s+");
                if (head.length != 2) throw new IllegalArgumentException(file + ":" + n + ": want [kind id]");
                fields = new LinkedHashMap<>();
                out.add(new Rec(head[0], head[1], fields));
            } else if (t.indexOf('=') > 0 && fields != null) {
                int eq = t.indexOf('=');
                fields.put(t.substring(0, eq).strip(), t.substring(eq + 1).strip());
            } else {
                throw new IllegalArgumentException(file + ":" + n + ": want [kind id] or key = value");
            }
        }
        return out;
    }

    /** A solid grey RGB PNG of the given size. */
    static byte[] png(int w, int h, int grey) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                java.util.Arrays.fill(row, 1, row.length, (byte) grey);
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
