// Stand-in for the app's backend (not reachable here): an in-process HTTP server holding news, comments, likes,
// collections, reads and users in memory. Clients reach it as an HTTP proxy (http.proxyHost/http.proxyPort),
// so request lines carry absolute URLs; endpoints are POST .../index.php/bitInfomation/<name> with a form field "json".
package com.tallania.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;

public final class BackendServer {
  private static final String PREFIX = "/index.php/bitInfomation/";
  private static final Map<String, String> CHANNEL_IDS = Map.of("推荐", "0", "娱乐", "2", "社会", "6", "体育", "7",
      "科技", "8", "搞笑", "9", "游戏", "10", "星座", "12", "电影", "15", "美女", "1");
  private static final Set<String> ENDPOINTS = Set.of("list", "search", "refresh", "getComment", "comment", "likeComment",
      "readRecord", "collection", "collectionList", "uploadUser", "editUser");
  private static final Comparator<JsonObject> NEWEST_FIRST =
      Comparator.comparing((JsonObject o) -> o.get("date").getAsString())
          .thenComparingLong(o -> Long.parseLong(o.get("id").getAsString())).reversed();

  private static final class Bad extends RuntimeException { Bad(String m) { super(m); } }
  private static final class User { String name, gender = ""; int avatar; }
  private static final class Comment {
    final long id; final String newsId, userId, userRes, text, time; final long parent;
    final Set<String> likers = new HashSet<>();
    Comment(long id, String newsId, String userId, String userRes, String text, String time, long parent) {
      this.id = id; this.newsId = newsId; this.userId = userId; this.userRes = userRes; this.text = text; this.time = time; this.parent = parent;
    }
  }

  private final HttpServer http;
  private final ExecutorService pool;
  private final Map<String, JsonObject> news = new LinkedHashMap<>();
  private final Map<String, JsonObject> marks = new HashMap<>();
  private final Map<Long, Comment> comments = new LinkedHashMap<>();
  private final Map<String, List<String>> collections = new HashMap<>();
  private final Map<String, Integer> reads = new HashMap<>();
  private final Map<String, User> users = new HashMap<>();
  private final Map<Integer, byte[]> avatars = new HashMap<>();
  private final List<String> log = new ArrayList<>();
  private long nextNewsId = 1, nextCommentId = 1;

  private BackendServer(HttpServer http, ExecutorService pool) { this.http = http; this.pool = pool; }

  public static BackendServer start(File seedJson) throws IOException {
    ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    BackendServer s = new BackendServer(http, pool);
    if (seedJson != null) {
      JsonArray seed = JsonParser.parseString(Files.readString(seedJson.toPath(), StandardCharsets.UTF_8)).getAsJsonArray();
      for (JsonElement e : seed) s.addNews(e.getAsJsonObject());
    }
    http.setExecutor(pool);
    http.createContext("/", s::handle);
    Thread starter = new Thread(http::start); // the dispatcher thread inherits daemon status from its creator
    starter.setDaemon(true);
    starter.start();
    try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    return s;
  }

  public int port() { return http.getAddress().getPort(); }

  public void stop() { http.stop(0); pool.shutdownNow(); }

  public synchronized void addNews(JsonObject item) {
    JsonObject o = item.deepCopy();
    String ch = str(o, "channel_name");
    if (ch == null) throw new IllegalArgumentException("news item needs channel_name");
    if (str(o, "id") == null) o.addProperty("id", String.valueOf(nextNewsId));
    else o.addProperty("id", str(o, "id"));
    if (news.containsKey(o.get("id").getAsString())) throw new IllegalArgumentException("duplicate news id " + o.get("id"));
    if (str(o, "date") == null) {
      String now = now(), newest = news.values().stream().map(n -> n.get("date").getAsString()).max(String::compareTo).orElse("");
      o.addProperty("date", now.compareTo(newest) > 0 ? now : plusSecond(newest));
    }
    if (str(o, "channel_id") == null) o.addProperty("channel_id", CHANNEL_IDS.getOrDefault(ch, "0"));
    if (!o.has("image") || !o.get("image").isJsonArray()) o.add("image", new JsonArray());
    if (str(o, "ad_url") == null) o.addProperty("ad_url", "");
    if (str(o, "source") == null) o.addProperty("source", "");
    if (str(o, "url") == null) o.addProperty("url", "http://app.news.example/article?id=" + o.get("id").getAsString());
    nextNewsId = Math.max(nextNewsId, Long.parseLong(o.get("id").getAsString()) + 1);
    news.put(o.get("id").getAsString(), o);
  }

  public synchronized List<String> calls() { return new ArrayList<>(log); }

  // ---- HTTP plumbing ----

  private void handle(HttpExchange ex) throws IOException {
    try (ex) {
      String path = ex.getRequestURI().getPath();
      path = path == null ? "" : path;
      if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
        byte[] img = path.matches("/avatar/\\d+\\.jpg") ? avatar(Integer.parseInt(path.replaceAll("\\D", ""))) : null;
        if (img == null) { ex.sendResponseHeaders(404, -1); return; }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, img.length);
        ex.getResponseBody().write(img);
        return;
      }
      byte[] body = ex.getRequestBody().readAllBytes();
      String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
      Map<String, byte[]> fields = type.toLowerCase(Locale.ROOT).startsWith("multipart/")
          ? multipart(body, param(type, "boundary")) : form(body, charset(type));
      byte[] jsonBytes = fields.get("json");
      String json = jsonBytes == null ? null : new String(jsonBytes, StandardCharsets.UTF_8);
      String name = path.substring(path.lastIndexOf('/') + 1);
      String host = ex.getRequestHeaders().getFirst("Host");
      JsonObject answer = answer(path.startsWith(PREFIX) && ENDPOINTS.contains(name) ? name : null, name, json, fields.get("avatar"),
          host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
      byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(200, out.length);
      ex.getResponseBody().write(out);
    }
  }

  private synchronized byte[] avatar(int n) { return avatars.get(n); }

  private synchronized JsonObject answer(String endpoint, String name, String json, byte[] avatar, String host) {
    log.add(name + " " + (json == null ? "" : json));
    JsonObject r;
    try {
      if (endpoint == null) throw new NoSuchElementException();
      if (json == null) throw new Bad("missing json field");
      JsonElement parsed;
      try { parsed = JsonParser.parseString(json); } catch (JsonParseException e) { throw new Bad("unparsable json field"); }
      if (!parsed.isJsonObject()) throw new Bad("json field is not an object");
      r = dispatch(endpoint, parsed.getAsJsonObject(), avatar, host);
    } catch (Bad e) {
      r = new JsonObject(); r.addProperty("code", 400); r.addProperty("msg", e.getMessage());
    } catch (NoSuchElementException e) {
      r = new JsonObject(); r.addProperty("code", 404); r.addProperty("msg", "unknown endpoint: " + name);
    } catch (RuntimeException e) {
      r = new JsonObject(); r.addProperty("code", 500); r.addProperty("msg", String.valueOf(e));
    }
    JsonObject out = new JsonObject();
    out.add("code", r.remove("code"));
    out.addProperty("stime", now());
    r.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
    return out;
  }

  // ---- endpoints ----

  private JsonObject dispatch(String endpoint, JsonObject q, byte[] avatar, String host) {
    JsonObject r = new JsonObject();
    r.addProperty("code", 200);
    switch (endpoint) {
      case "list" -> {
        String ch = need(q, "channel_name");
        List<JsonObject> page = page(channel(ch), q);
        if (!page.isEmpty()) mark(ch, page.get(0));
        r.add("source", items(page));
      }
      case "search" -> {
        String kw = need(q, "keyword");
        r.add("source", items(page(news.values().stream().filter(n -> n.get("title").getAsString().contains(kw))
            .sorted(NEWEST_FIRST).collect(Collectors.toList()), q)));
      }
      case "refresh" -> {
        String ch = need(q, "channel_name");
        JsonObject m = marks.get(ch);
        List<JsonObject> fresh = channel(ch).stream().filter(n -> m == null || NEWEST_FIRST.compare(n, m) < 0).collect(Collectors.toList());
        if (!fresh.isEmpty()) mark(ch, fresh.get(0));
        r.add("source", items(fresh));
      }
      case "getComment" -> {
        String newsId = item(q), uk = key(str(q, "user_id"), str(q, "user_resource"));
        List<Comment> all = comments.values().stream().filter(c -> c.newsId.equals(newsId))
            .sorted(Comparator.comparingLong((Comment c) -> c.id).reversed()).collect(Collectors.toList());
        JsonArray arr = new JsonArray();
        for (Comment c : page(all, q)) arr.add(comment(c, uk, host));
        JsonObject res = new JsonObject();
        res.addProperty("comment_count", String.valueOf(all.size()));
        res.addProperty("collection_type", collections.getOrDefault(uk, List.of()).contains(newsId) ? 1 : 0);
        res.add("comment", arr);
        r.add("resource", res);
      }
      case "comment" -> {
        String uid = need(q, "user_id"), ures = need(q, "user_resource"), newsId = item(q), text = need(q, "comment");
        String p = str(q, "parent_comment_id");
        long parent = p == null || p.isBlank() ? 0 : num(p, "parent_comment_id");
        if (parent != 0 && (!comments.containsKey(parent) || !comments.get(parent).newsId.equals(newsId)))
          throw new Bad("unknown parent_comment_id: " + p);
        String time = str(q, "comment_time");
        long id = nextCommentId++;
        comments.put(id, new Comment(id, newsId, uid, ures, text, time == null ? now() : time, parent));
        r.addProperty("comment_id", String.valueOf(id));
      }
      case "likeComment" -> {
        String uk = key(need(q, "user_id"), need(q, "user_resource"));
        Comment c = comments.get(num(need(q, "comment_id"), "comment_id"));
        if (c == null) throw new Bad("unknown comment_id");
        if (!c.likers.remove(uk)) c.likers.add(uk);
        r.addProperty("likes", String.valueOf(c.likers.size()));
        r.addProperty("is_likes", c.likers.contains(uk) ? 1 : 0);
      }
      case "readRecord" -> {
        String uk = key(str(q, "user_id"), str(q, "user_resource")), newsId = item(q);
        reads.merge(newsId + "\u0000" + uk, 1, Integer::sum);
        r.addProperty("read_count", String.valueOf(reads.entrySet().stream()
            .filter(e -> e.getKey().startsWith(newsId + "\u0000")).mapToInt(Map.Entry::getValue).sum()));
      }
      case "collection" -> {
        String uk = key(need(q, "user_id"), need(q, "user_resource")), newsId = item(q);
        long type = num(need(q, "type"), "type");
        List<String> list = collections.computeIfAbsent(uk, k -> new ArrayList<>());
        if (type == 1) { if (!list.contains(newsId)) list.add(newsId); }
        else if (type == 2) list.remove(newsId);
        else throw new Bad("type must be 1 (collect) or 2 (remove)");
      }
      case "collectionList" -> {
        List<String> ids = new ArrayList<>(collections.getOrDefault(key(need(q, "user_id"), need(q, "user_resource")), List.of()));
        Collections.reverse(ids);
        r.add("source", items(page(ids.stream().map(news::get).filter(Objects::nonNull).collect(Collectors.toList()), q)));
      }
      case "uploadUser" -> {
        String uk = key(need(q, "user_id"), need(q, "user_resource")), name = need(q, "user_name");
        User u = users.computeIfAbsent(uk, k -> new User());
        u.name = name;
        if (str(q, "gender") != null) u.gender = str(q, "gender");
        if (avatar != null && avatar.length > 0) { u.avatar = avatars.size() + 1; avatars.put(u.avatar, avatar); }
      }
      case "editUser" -> {
        User u = users.get(key(need(q, "user_id"), need(q, "user_resource")));
        if (u == null) throw new Bad("unknown user");
        u.name = need(q, "user_name");
      }
      default -> throw new NoSuchElementException();
    }
    return r;
  }

  private JsonObject comment(Comment c, String requester, String host) {
    User u = users.get(key(c.userId, c.userRes));
    JsonObject o = new JsonObject();
    o.addProperty("id", String.valueOf(c.id));
    o.addProperty("comment", c.text);
    o.addProperty("comment_time", c.time);
    o.addProperty("user_name", u == null ? "匿名用户" : u.name);
    o.addProperty("user_icon", u == null || u.avatar == 0 ? "" : "http://" + host + "/avatar/" + u.avatar + ".jpg");
    o.addProperty("user_number", c.userId);
    o.addProperty("likes", String.valueOf(c.likers.size()));
    o.addProperty("is_likes", c.likers.contains(requester) ? 1 : 0);
    o.addProperty("type", c.parent == 0 ? 0 : 1);
    o.addProperty("parent_comment_id", String.valueOf(c.parent));
    Comment p = comments.get(c.parent);
    if (p != null) {
      User pu = users.get(key(p.userId, p.userRes));
      o.addProperty("parent_comment", p.text);
      o.addProperty("parent_user_name", pu == null ? "匿名用户" : pu.name);
      o.addProperty("parent_comment_content", p.text);
    }
    return o;
  }

  private List<JsonObject> channel(String ch) {
    return news.values().stream().filter(n -> ch.equals(n.get("channel_name").getAsString())).sorted(NEWEST_FIRST).collect(Collectors.toList());
  }

  private void mark(String ch, JsonObject newest) {
    JsonObject m = marks.get(ch);
    if (m == null || NEWEST_FIRST.compare(newest, m) < 0) marks.put(ch, newest);
  }

  private String item(JsonObject q) {
    String id = need(q, "infomation_id");
    if (!news.containsKey(id)) throw new Bad("unknown infomation_id: " + id);
    return id;
  }

  private static JsonArray items(List<JsonObject> list) {
    JsonArray a = new JsonArray();
    list.forEach(n -> a.add(n.deepCopy()));
    return a;
  }

  private static <T> List<T> page(List<T> all, JsonObject q) {
    String l = str(q, "limit"), p = str(q, "page");
    long limit = l == null || l.isBlank() ? 10 : num(l, "limit"), page = p == null || p.isBlank() ? 1 : num(p, "page");
    if (limit < 1) limit = 10;
    if (page < 1) page = 1;
    long from = (page - 1) * limit;
    return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + limit));
  }

  private static String key(String userId, String userRes) { return (userId == null ? "" : userId) + "\u0000" + (userRes == null ? "" : userRes); }

  private static String str(JsonObject o, String field) {
    JsonElement e = o.get(field);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static String need(JsonObject o, String field) {
    String s = str(o, field);
    if (s == null || s.isBlank()) throw new Bad("missing field: " + field);
    return s;
  }

  private static long num(String s, String field) {
    try { return new java.math.BigDecimal(s.trim()).longValueExact(); }
    catch (ArithmeticException | NumberFormatException e) { throw new Bad("not a number: " + field); }
  }

  private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

  private static String plusSecond(String date) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try { return f.format(new Date(f.parse(date).getTime() + 1000)); } catch (java.text.ParseException e) { return now(); }
  }

  // ---- request bodies ----

  private static String param(String header, String name) {
    Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"?([^\";]*)\"?").matcher(header);
    return m.find() ? m.group(1).trim() : null;
  }

  private static Charset charset(String type) {
    try { String c = param(type, "charset"); return c == null ? StandardCharsets.UTF_8 : Charset.forName(c); }
    catch (IllegalArgumentException e) { return StandardCharsets.UTF_8; }
  }

  private static Map<String, byte[]> form(byte[] body, Charset cs) {
    Map<String, byte[]> fields = new HashMap<>();
    for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      try {
        String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
        String v = eq < 0 ? "" : URLDecoder.decode(new String(pair.substring(eq + 1).getBytes(StandardCharsets.ISO_8859_1), cs), cs);
        fields.putIfAbsent(k, v.getBytes(StandardCharsets.UTF_8));
      } catch (IllegalArgumentException ignored) { }
    }
    return fields;
  }

  private static Map<String, byte[]> multipart(byte[] body, String boundary) {
    Map<String, byte[]> parts = new HashMap<>();
    if (boundary == null || boundary.isEmpty()) return parts;
    byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    byte[] b = new byte[body.length + 2];
    b[0] = '\r'; b[1] = '\n';
    System.arraycopy(body, 0, b, 2, body.length);
    int pos = indexOf(b, delim, 0);
    while (pos >= 0) {
      int start = pos + delim.length;
      if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
      int next = indexOf(b, delim, start), hdrEnd = indexOf(b, crlf2, start);
      if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
      int lineEnd = indexOf(b, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      String headers = new String(b, lineEnd + 2 > hdrEnd ? hdrEnd : lineEnd + 2, Math.max(0, hdrEnd - lineEnd - 2), StandardCharsets.UTF_8);
      String disposition = headers.lines().filter(h -> h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")).findFirst().orElse("");
      String name = param(disposition, "name");
      if (name != null) parts.putIfAbsent(name, Arrays.copyOfRange(b, hdrEnd + 4, next));
      pos = next;
    }
    return parts;
  }

  private static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }
}
