/*
 * Stand-in for the book API server: answers the app's book API (/api?h=<handler>), the 转码声明 page
 * (/zhuanma.html), each book's source page (/source/<id>.html) and the listening plug-in's archive
 * (/so/baidu-tts.zip, the build's target/tts/baidu-tts.zip) on this machine. Every answer is
 * computed from the request (query string and POSTed form) and the catalog file beside it
 * (stubs/server/catalog.json). Paged handlers count pages from 0 with 3 books a page.
 * Run: java -cp "target/test-classes:<class path>" bookserver.BookApiServer [port, 8080] [catalog, stubs/server/catalog.json]
 */
package bookserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BookApiServer {
    /**
     * Used by page(): page 2 starts at index 6 and holds at most the books at indexes 6 to 8.
     */
    static final int PAGE_SIZE = 3;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The catalog file's shape. */
    static class Catalog { List<Entry> books; }
    /**
     * One catalog book as Gson reads it. A field left out of the JSON keeps its initializer, so
     * tags and chapters become empty lists. The queries call methods on title, author, category,
     * type and channel, so the catalog must give each book all of them.
     */
    static class Entry {
        long id, updateTime;
        String title, author, subtitle, category, type, bookType, channel, source;
        List<String> tags = new ArrayList<>();
        List<Chap> chapters = new ArrayList<>();
        /**
         * type is a comma-separated list and is not trimmed: "a,b" gives [a, b], but "a, b" gives
         * "a" and " b".
         */
        List<String> types() { return Arrays.asList(type.split(",")); }
        /**
         * n counts from 1, so n of 0 or past the last chapter throws IndexOutOfBoundsException;
         * paragraphs are joined with newlines.
         */
        String text(int n) { return String.join("\n", chapters.get(n - 1).paragraphs); }
        /**
         * Sums the UTF-8 byte length of every chapter's text, newlines included, recomputed on
         * each call; chapters "ab\ncd" and "字" give 5 + 3 = 8.
         */
        long size() {
            long s = 0;
            for (int n = 1; n <= chapters.size(); n++) s += text(n).getBytes(StandardCharsets.UTF_8).length;
            return s;
        }
    }
    static class Chap { String name; List<String> paragraphs; }

    /** A 404 answer. */
    static class NotFound extends RuntimeException { NotFound(String m) { super(m); } }

    /**
     * The catalog as read once at start and never reloaded; every unsorted list answer keeps this
     * order.
     */
    private final List<Entry> books;
    private final HttpServer server;
    private final ExecutorService pool;

    private BookApiServer(int port, String catalogPath) throws IOException {
        // The catalog is read before the socket opens, so a missing file fails the constructor and
        // no server is left running.
        try (Reader r = Files.newBufferedReader(Paths.get(catalogPath), StandardCharsets.UTF_8)) {
            books = GSON.fromJson(r, Catalog.class).books;
        }
        // Bound to the loopback address only; port 0 lets the system pick a free port, which
        // getPort then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // The cached pool adds threads as concurrent requests need them; daemon threads do not
        // keep the JVM alive, which is why main has to block.
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "book-api"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        // One context catches every path; handle does its own dispatch on the path.
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Turns the checked IOException (missing catalog, port in use) into an IllegalStateException,
     * so callers need not declare it.
     */
    public static BookApiServer start(int port, String catalogPath) {
        try {
            return new BookApiServer(port, catalogPath);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the book API server: " + e, e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    /**
     * stop(0) closes without waiting for open exchanges; shutdownNow then interrupts any handler
     * still running.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        // Positional arguments: port first, catalog path second; a port that is not a number
        // throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String catalog = args.length > 1 ? args[1] : "stubs/server/catalog.json";
        BookApiServer s = start(port, catalog);
        System.out.println("Book API server at http://localhost:" + s.getPort() + "/api?");
        // Joining its own thread never returns, keeping the JVM up while the daemon pool threads
        // serve.
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        // Each branch replies once; NotFound becomes 404 and any other RuntimeException 500 with
        // its toString. The finally closes the exchange in every case, also when an IOException
        // leaves handle.
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api")) {
                // params reads the request body before api runs; the answer is whatever object the
                // chosen handler builds.
                reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(api(ex, params(ex))));
            } else if (path.equals("/zhuanma.html")) {
                reply(ex, 200, "text/html; charset=utf-8", page("转码声明", "<h1>转码声明</h1>"
                        + "<p>本站书籍由其来源网站转码而来，仅为方便在手机上阅读而调整了排版，内容以来源网站为准。</p>"
                        + "<p>每本书的详情页都给出了它的来源地址。</p>"));
            } else if (path.equals("/so/baidu-tts.zip")) {
                // Read from the working directory on each request; a missing file gives an
                // IOException, which neither catch handles, so it leaves handle after the exchange
                // is closed.
                byte[] zip = Files.readAllBytes(Paths.get("target/tts/baidu-tts.zip"));
                ex.getResponseHeaders().set("Content-Type", "application/zip");
                // Passing the exact byte count makes the answer carry a fixed Content-Length.
                ex.sendResponseHeaders(200, zip.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(zip);
                }
            } else if (path.startsWith("/source/") && path.endsWith(".html")) {
                // Cuts "/source/" (8 characters) and ".html" (5), so /source/42.html gives "42";
                // an unknown id becomes a 404.
                Entry b = book(path.substring(8, path.length() - 5));
                // Catalog text is escaped before it enters the HTML; page() escapes the title
                // itself.
                reply(ex, 200, "text/html; charset=utf-8", page(b.title, "<h1>" + esc(b.title) + "</h1><p>作者："
                        + esc(b.author) + "</p><p>" + esc(b.subtitle) + "</p>"));
            } else {
                throw new NotFound("no such path: " + path);
            }
        } catch (NotFound e) {
            reply(ex, 404, "text/plain; charset=utf-8", e.getMessage());
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /**
     * Chooses the answer by the h parameter; several handler names share a case. A list answer is
     * an object whose one key holds book summaries without chapters.
     */
    private Object api(HttpExchange ex, Map<String, String> p) {
        String h = p.getOrDefault("h", "");
        // rawUrl links are built from the Host the client used, so they lead back by the same name
        // and port; without that header they fall back to localhost and the bound port.
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "localhost:" + getPort();
        switch (h) {
            case "BJDuShuQueryDetailBookWithCatalogTHandler":
            case "BJDuShuQueryDetailBookSummaryHandler":
                // book throws NotFound for a missing or unknown id, so these answer 404; true puts
                // the chapter list in the answer.
                return bookJson(book(p.get("id")), host, true);
            case "DuShuNewDetailBookChapterTHandler":
            case "BJDuShuQueryEncryptDetailBookChapterHandler":
                return chapterJson(p.get("id"));
            case "BJDuShuQueryMultiDetailBookTHandler":
            case "DuShuQueryMultiDetailBookHandler": {
                List<Entry> found = new ArrayList<>();
                // ids is a comma list kept in request order; unknown ids are skipped and repeats
                // repeat, so ids=3,x,3 gives book 3 twice.
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    Entry b = find(id.trim());
                    if (b != null) found.add(b);
                }
                return list("novels", found, host);
            }
            case "BJDuShuQueryRelevantBookTHandler": {
                Entry b = book(p.get("id"));
                // Related means the same category or at least one shared type; the requested book
                // itself is left out by identity.
                return list("novels", filter(o -> o != b && (o.category.equals(b.category)
                        || !Collections.disjoint(o.types(), b.types()))), host);
            }
            case "BJDuShuQueryLastestNovelHandler":
                return list("novels", newest(books), host);
            case "BJDuShuQueryDefaultBooksHandler":
                return list("novels", books, host);
            case "BJDuShuQueryDefaultBooksNovelReaderHandler":
                // Only books whose bookType is "完结".
                return list("novels", filter(b -> "完结".equals(b.bookType)), host);
            case "BJDuShuTxtRandomBookHandler": {
                // Shuffles a copy so the catalog order is untouched, then answers at most three
                // books.
                List<Entry> all = new ArrayList<>(books);
                Collections.shuffle(all);
                return list("novels", all.subList(0, Math.min(3, all.size())), host);
            }
            case "BJDuShuQueryBookIndexHandler":
                // With a missing or blank type the whole catalog is answered as a plain list under
                // "datas"; with a type, the mall answer.
                if (empty(p.get("type"))) return list("datas", books, host);
                return mall(p.get("type"), host);
            case "BJDuShuQueryBookIndexByQBReadHandler":
            case "BJDuShuQueryNovelReaderBookIndexHandler":
            case "DuShuQueryNovelReaderBookIndexHandler":
                return mall(p.get("type"), host);
            case "BJDuShuQueryBookIndexByCategoryHandler":
                // code must equal the category exactly; with no code nothing matches, since
                // equals(null) is false.
                return list("novels", filter(b -> b.category.equals(p.get("code"))), host);
            case "BJDuShuQueryBookByCategoryHandler":
                // k is decoded only once here, unlike the handlers below that use twice.
                return list("novels", page(filter(b -> b.category.equals(p.get("k"))), p), host);
            case "BJDuShuQueryBookByTypeHandler": {
                // A book matches when it has any of the listed types; a posted k=a%252Cb
                // form-decodes to "a%2Cb", and twice gives "a,b".
                List<String> wanted = Arrays.asList(twice(p.get("k")).split(","));
                return list("novels", page(filter(b -> !Collections.disjoint(b.types(), wanted)), p), host);
            }
            case "BJDuShuQueryBookByTypeBookHandler": {
                String code = twice(p.get("code"));
                // The tag must match code exactly.
                return list("novels", page(filter(b -> b.tags.contains(code)), p), host);
            }
            case "BJDuShuQueryBookByKeywordTHandler":
                // k is decoded twice, then matched as a substring by search.
                return list("novels", page(search(twice(p.get("k"))), p), host);
            case "BJDuShuQueryBookByTagsHandler":
                // The same search, but k is decoded once and the answer goes under "datas".
                return list("datas", page(search(p.getOrDefault("k", "")), p), host);
            case "BJDhuShuQueryBookHotWordHandler":
            case "BJDhuShuQueryBookHotWordByQBReadHandler": {
                // The linked set keeps first-seen order and drops repeats: titles of up to six
                // newest books come first, then each author, skipped if already present.
                Set<String> words = new LinkedHashSet<>();
                newest(books).stream().limit(6).forEach(b -> words.add(b.title));
                books.forEach(b -> words.add(b.author));
                JsonArray datas = new JsonArray();
                for (String w : words) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", w);
                    datas.add(o);
                }
                return datas("datas", datas);
            }
            case "BJDuShuQueryRelevantKeywordsHandler": {
                String kw = twice(p.get("keyword"));
                Set<String> words = new LinkedHashSet<>();
                // Without a keyword the answer is an empty array.
                if (!kw.isEmpty()) {
                    for (Entry b : books) {
                        if (b.title.contains(kw)) words.add(b.title);
                        if (b.author.contains(kw)) words.add(b.author);
                    }
                }
                // The set becomes a plain array of strings, unlike the hot-word answer's objects
                // with a name field.
                return datas("datas", GSON.toJsonTree(words));
            }
            case "DuShuQueryDefaultBooksQBReadHandler":
                return list("datas", books, host);
            case "BJDDuShuQBReadByCodeHandler": {
                String code = p.getOrDefault("code", "");
                // code may match either a category or a tag.
                return list("datas", filter(b -> b.category.equals(code) || b.tags.contains(code)), host);
            }
            case "DuShuQuanbenIndexHandler":
            case "DuShuQuanbenIndexByCodeHandler": {
                // null means every category; the ByCode variant keeps only the category equal to
                // code, so an unknown code gives an empty array.
                String code = h.equals("DuShuQuanbenIndexByCodeHandler") ? p.getOrDefault("code", "") : null;
                JsonArray items = new JsonArray();
                for (String c : distinct(b -> b.category)) {
                    if (code == null || code.equals(c)) {
                        // Lists the category's books whose bookType is "完结"; a category with none
                        // still gets an item, with an empty books array.
                        items.add(indexItem(c, c, filter(b -> b.category.equals(c) && "完结".equals(b.bookType)), host));
                    }
                }
                return datas("datas", items);
            }
            case "BJDDuShuQBReadTopHandler": {
                JsonArray items = new JsonArray();
                for (String ch : distinct(b -> b.channel)) {
                    // One item per channel, in catalog order; any channel other than "female" gets
                    // the name "男生".
                    items.add(indexItem(ch, "female".equals(ch) ? "女生" : "男生",
                            newest(filter(b -> b.channel.equals(ch))), host));
                }
                return datas("datas", items);
            }
            default:
                throw new NotFound("unknown handler: " + h);
        }
    }

    // ---- catalog queries ----

    private Entry find(String id) {
        if (id == null) return null;
        // Ids compare as strings after trimming, so " 7" finds book 7 but "07" does not.
        for (Entry b : books) if (String.valueOf(b.id).equals(id.trim())) return b;
        return null;
    }

    private Entry book(String id) {
        Entry b = find(id);
        if (b == null) throw new NotFound("no book " + id);
        return b;
    }

    /**
     * Keeps catalog order and builds a new list on each call.
     */
    private List<Entry> filter(Predicate<Entry> test) {
        return books.stream().filter(test).collect(Collectors.toList());
    }

    /** Books whose title, author, category or type contains the keyword. */
    private List<Entry> search(String k) {
        return filter(b -> b.title.contains(k) || b.author.contains(k) || b.category.contains(k) || b.type.contains(k));
    }

    /**
     * Sorts a copy, newest updateTime first; List.sort is stable, so equal times keep their input
     * order.
     */
    private static List<Entry> newest(List<Entry> list) {
        List<Entry> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((Entry b) -> b.updateTime).reversed());
        return sorted;
    }

    /** The distinct values of a field, in catalog order. */
    private List<String> distinct(java.util.function.Function<Entry, String> field) {
        // Stream distinct keeps the first occurrence of each value in encounter order.
        return books.stream().map(field).distinct().collect(Collectors.toList());
    }

    /** Page p.get("page") (from 0) of PAGE_SIZE books; past the end: empty. */
    private static List<Entry> page(List<Entry> list, Map<String, String> p) {
        int page;
        try {
            // A missing, negative or non-numeric page reads as 0.
            page = Math.max(0, Integer.parseInt(p.getOrDefault("page", "0").trim()));
        } catch (NumberFormatException e) {
            page = 0;
        }
        // With 7 books and page=2: from = min(7, 6) = 6 and the end is min(7, 9) = 7, so one book;
        // page=5 gives from = 7 and an empty list.
        int from = Math.min(list.size(), page * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    // ---- JSON ----

    private JsonObject bookJson(Entry b, String host, boolean withCatalog) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("title", b.title);
        o.addProperty("author", b.author);
        o.addProperty("subtitle", b.subtitle);
        o.addProperty("category", b.category);
        o.addProperty("type", b.type);
        o.addProperty("bookType", b.bookType);
        o.addProperty("source", b.source);
        // Points at this server's /source page for the book, through the host the request used.
        o.addProperty("rawUrl", "http://" + host + "/source/" + b.id + ".html");
        o.addProperty("chapterNum", b.chapters.size());
        o.addProperty("size", b.size());
        o.addProperty("updateTime", b.updateTime);
        JsonArray chapters = new JsonArray();
        // Without the catalog the chapters key is still present, as an empty array.
        if (withCatalog) {
            for (int n = 1; n <= b.chapters.size(); n++) chapters.add(chapterBase(b, n));
        }
        o.add("chapters", chapters);
        return o;
    }

    private static JsonObject chapterBase(Entry b, int n) {
        JsonObject c = new JsonObject();
        // The chapter id packs book and number: book 42, chapter 7 gives 42007. chapterJson splits
        // it by 1000, so this only holds while a book has at most 999 chapters.
        c.addProperty("id", b.id * 1000 + n);
        c.addProperty("chapter", (long) n);
        c.addProperty("index", n);
        c.addProperty("name", b.chapters.get(n - 1).name);
        return c;
    }

    private JsonObject chapterJson(String id) {
        long cid;
        try {
            // A missing or non-numeric id is answered as 404, not 500.
            cid = Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw new NotFound("no chapter " + id);
        }
        // Undoes chapterBase: 42007 / 1000 = 42 is the book and 42007 % 1000 = 7 the chapter; a
        // remainder of 0, a negative one or one past the last chapter gives 404.
        Entry b = find(String.valueOf(cid / 1000));
        int n = (int) (cid % 1000);
        if (b == null || n < 1 || n > b.chapters.size()) throw new NotFound("no chapter " + id);
        JsonObject c = chapterBase(b, n);
        // Only this answer carries the chapter's text.
        c.addProperty("content", b.text(n));
        return c;
    }

    /** {key: [books without chapters]} */
    private JsonObject list(String key, List<Entry> list, String host) {
        JsonArray a = new JsonArray();
        for (Entry b : list) a.add(bookJson(b, host, false));
        return datas(key, a);
    }

    private static JsonObject datas(String key, com.google.gson.JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** BookMall of a channel's books (all books when no type is given): the top list, then one entry per category. */
    private JsonObject mall(String type, String host) {
        // type must equal the channel exactly; a missing or blank type keeps every book.
        List<Entry> mine = empty(type) ? books : filter(b -> b.channel.equals(type));
        JsonArray entries = new JsonArray();
        // The "top" entry holds up to three of the channel's newest books.
        entries.add(mallEntry("top", "排行", newest(mine).subList(0, Math.min(3, mine.size())), host));
        Map<String, List<Entry>> byCategory = new LinkedHashMap<>();
        // The linked map keeps categories in the order they first appear, and each category's
        // books in catalog order.
        for (Entry b : mine) byCategory.computeIfAbsent(b.category, c -> new ArrayList<>()).add(b);
        byCategory.forEach((c, list) -> entries.add(mallEntry(c, c, list, host)));
        return datas("datas", entries);
    }

    private JsonObject mallEntry(String type, String showType, List<Entry> list, String host) {
        // The books sit under "bookIds", with type and showType added beside them.
        JsonObject o = list("bookIds", list, host);
        o.addProperty("type", type);
        o.addProperty("showType", showType);
        return o;
    }

    private JsonObject indexItem(String code, String name, List<Entry> list, String host) {
        JsonObject o = list("books", list, host);
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    // ---- request and answer ----

    /** Query string parameters, then the POSTed form's (application/x-www-form-urlencoded, UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        // Query parameters go in first and parse keeps the first value of a key, so a query value
        // wins over a form field of the same name.
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // The body is read in full even when it is not parsed.
        byte[] body = ex.getRequestBody().readAllBytes();
        // The body is taken as a form when no Content-Type is sent or the type names
        // x-www-form-urlencoded; other bodies are ignored.
        if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            // A pair with no = maps its key to an empty value; "a&b=1" gives a and b="1".
            into.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            // Turns + into a space and %XX escapes into UTF-8 text; a malformed escape such as a
            // lone % throws, and the raw text is kept instead.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A form field the app URL-encodes before the form encodes it again: decode it once more. */
    private static String twice(String s) {
        // A missing field becomes empty; trimming drops spaces left around the decoded value.
        return s == null ? "" : decode(s).trim();
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String esc(String s) {
        // & is replaced first so the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Only the title is escaped here; body is inserted as given, so callers escape catalog text
     * themselves.
     */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is the UTF-8 byte count, not the character count, so Chinese text is sized
        // right; Content-Type must be set before this call sends the headers.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
