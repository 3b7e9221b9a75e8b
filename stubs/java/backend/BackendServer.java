/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers every POST of
 * service/RetrofitService.java from an in-memory state (loaded from stubs/data/shop.json) and
 * serves the pictures it holds or receives under GET /img/<name>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The backend stand-in: one shop, its owner's account, orders, beauticians, services and value cards. */
public class BackendServer {

    /** Keys whose values are picture names (or URLs); names are made absolute per request. */
    private static final Set<String> PICTURE_KEYS = Set.of("imgPath", "imgUrl", "headImg", "beauticianImg", "shopImg", "serviceImg");

    private final HttpServer server;
    private final JsonObject state;
    private final Map<String, byte[]> images = new HashMap<>();
    /** Next id for anything added while running (the data file's ids are below it). */
    private int nextId = 1000;

    private BackendServer(HttpServer server, String dataPath) throws IOException {
        this.server = server;
        try (Reader r = Files.newBufferedReader(new File(dataPath).toPath(), UTF_8)) {
            state = JsonParser.parseReader(r).getAsJsonObject();
        }
        File[] files = new File(new File(dataPath).getAbsoluteFile().getParentFile(), "img").listFiles();
        for (File f : files == null ? new File[0] : files) {
            images.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the data file of system property "backend.data". */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            return new BackendServer(http, System.getProperty("backend.data", "stubs/data/shop.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state (the data file's tree, changed by the requests). */
    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) {
        BackendServer s = start(Integer.parseInt(System.getProperty("backend.port", "8089")));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port()
                + " (data " + System.getProperty("backend.data", "stubs/data/shop.json") + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] img = path.startsWith("/img/") ? images.get(path.substring(5)) : null;
        if (img != null) {
            send(ex, 200, img[0] == (byte) 0xFF ? "image/jpeg" : "image/png", img);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith(".do")) {
            send(ex, 404, "text/plain; charset=UTF-8", "未找到".getBytes(UTF_8));
            return;
        }
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        JsonObject answer;
        try {
            answer = answer(path.substring(1, path.length() - 3), f).deepCopy();
        } catch (RuntimeException e) {
            answer = fail("参数错误：" + e.getMessage());
        }
        absolute(answer, "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/");
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(UTF_8));
    }

    private JsonObject answer(String op, Map<String, String> f) {
        JsonObject shop = state.getAsJsonObject("shop");
        int shopId = shop.get("shopId").getAsInt();
        if (f.containsKey("shopId") && num(f, "shopId") != shopId) {
            return fail("店铺不存在");
        }
        JsonObject data = new JsonObject();
        JsonObject o;
        switch (op) {
            case "login":
                JsonObject account = state.getAsJsonObject("account");
                if (!account.get("username").getAsString().equals(f.get("username"))
                        || !account.get("password").getAsString().equals(f.get("password"))) {
                    return fail("用户名或密码错误");
                }
                data.add("loginUser", account.get("loginUser"));
                return ok("登录成功", data);
            case "bindBaiduYun":
                if (!state.getAsJsonObject("account").getAsJsonObject("loginUser").get("userId").getAsString().equals(f.get("userId"))) {
                    return fail("用户不存在");
                }
                JsonObject binding = new JsonObject();
                text(binding, f, "baidu_channel_id", "baidu_user_id");
                state.getAsJsonObject("bindings").add(f.get("userId"), binding);
                return ok("绑定成功", null);
            case "mainPage":
                int unclaimed = 0;
                for (JsonElement card : state.getAsJsonArray("valueCards")) {
                    unclaimed += card.getAsJsonObject().get("status").getAsInt() == 1 ? 0 : 1;
                }
                JsonObject counts = new JsonObject();
                counts.addProperty("orderCount", orders(1).size());
                counts.addProperty("cardCount", unclaimed);
                counts.addProperty("discountCouponCount", state.getAsJsonArray("coupons").size());
                data.add("shopInfo", shop);
                data.add("countMap", counts);
                return ok("查询成功", data);
            case "shopAppointmentOrder":
                List<JsonObject> list = orders(num(f, "type"));
                JsonArray page = new JsonArray();
                for (int i = Math.max(0, (num(f, "page") - 1) * 10); i < Math.min(list.size(), num(f, "page") * 10); i++) {
                    page.add(list.get(i));
                }
                data.add("orderList", page);
                return ok("查询成功", data);
            case "orderCountInfo":
                JsonObject orderCounts = new JsonObject();
                orderCounts.addProperty("allCount", orders(0).size());
                orderCounts.addProperty("yyCount", orders(1).size());
                orderCounts.addProperty("clCount", orders(2).size());
                orderCounts.addProperty("wcCount", orders(3).size());
                data.add("countMap", orderCounts);
                return ok("查询成功", data);
            case "updateOrder":
                if ((o = find("orders", "appointmentOrderId", num(f, "appointmentOrderId"))) == null) {
                    return fail("订单不存在");
                }
                int type = num(f, "type");
                if (type == 0) {
                    o.addProperty("appointmentState", 1);
                    number(o, f, "canPay", "payAmount");
                } else if (type == 1) {
                    o.addProperty("appointmentState", 2);
                    text(o, f, "refuseReason");
                } else if (type == 2) {
                    o.addProperty("appointmentState", 4);
                } else {
                    return fail("操作类型错误");
                }
                return ok("操作成功", null);
            case "updateShopInfo":
                if (num(f, "type") == 0) {
                    shop.addProperty("phone", f.get("mobile"));
                } else {
                    text(shop, f, "shopHoursBegin", "shopHoursEnd");
                }
                return ok("修改成功", null);
            case "uploadImg":
                byte[] bytes = Base64.getMimeDecoder().decode(f.get("photoImg"));
                String name = "up" + nextId++ + (bytes.length > 0 && bytes[0] == (byte) 0xFF ? ".jpg" : ".png");
                images.put(name, bytes);
                data.addProperty("imgUrl", name);
                return ok("上传成功", data);
            case "addShopImgInfo":
                shop.add("shopImgList", pictures(f.get("shopItemImg"), "shopId", shopId));
                return ok("保存成功", null);
            case "shopServiceList":
                data.add("shopServiceList", state.getAsJsonArray("services"));
                return ok("查询成功", data);
            case "getServiceInfo":
                if ((o = find("services", "shopServiceItemId", num(f, "shopServiceItemId"))) == null) {
                    return fail("服务项目不存在");
                }
                data.add("shopServiceItem", o);
                return ok("查询成功", data);
            case "addServiceInfo":
                o = added("services", "shopServiceItemId", f, shopId);
                if (o == null) {
                    return fail("服务项目不存在");
                }
                text(o, f, "itemName", "itemTitle", "itemIntro");
                number(o, f, "itemPrice");
                JsonArray serviceImgs = pictures(f.get("serviceImg"), "shopServiceItemId", o.get("shopServiceItemId").getAsInt());
                o.add("sShopItemImgs", serviceImgs);
                o.add("serviceImg", serviceImgs.isEmpty() ? new JsonPrimitive("") : serviceImgs.get(0).getAsJsonObject().get("imgPath"));
                return ok("保存成功", null);
            case "deleteServiceInfo":
                return remove("services", "shopServiceItemId", num(f, "shopServiceItemId"), "服务项目不存在");
            case "beauticianInfoList":
                data.add("beauticianList", state.getAsJsonArray("beauticians"));
                return ok("查询成功", data);
            case "beauticianInfo":
                if ((o = find("beauticians", "shopBeauticianId", num(f, "shopBeauticianId"))) == null) {
                    return fail("美容师不存在");
                }
                JsonObject all = new JsonObject();
                JsonObject item = o.deepCopy();
                all.add("beauticianImgList", item.remove("beauticianImgList"));
                all.add("beautician", item);
                data.add("beautician", all);
                return ok("查询成功", data);
            case "addBeauticianInfo":
                o = added("beauticians", "shopBeauticianId", f, shopId);
                if (o == null) {
                    return fail("美容师不存在");
                }
                text(o, f, "beauticianName", "beauticianIntro", "beauticianImg", "goodItem");
                number(o, f, "beauticianAge", "beauticianSex");
                o.add("beauticianImgList", pictures(f.get("shopBeauticianImg"), "shopBeauticianId", o.get("shopBeauticianId").getAsInt()));
                return ok("保存成功", null);
            case "deleteBeauticianInfo":
                return remove("beauticians", "shopBeauticianId", num(f, "shopBeauticianId"), "美容师不存在");
            case "userValueCardByShop":
                data.add("valueCardList", state.getAsJsonArray("valueCards"));
                return ok("查询成功", data);
            case "updateValueCardStatus":
                if ((o = find("valueCards", "saleId", num(f, "saleId"))) == null) {
                    return fail("储值卡不存在");
                }
                number(o, f, "status");
                return ok("操作成功", null);
            default:
                return fail("接口不存在");
        }
    }

    /** Orders of a list type (0 all, 1 untreated, 2 accepted, 3 finished), newest first. */
    private List<JsonObject> orders(int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orders")) {
            int s = e.getAsJsonObject().get("appointmentState").getAsInt();
            if (type == 0 || type == 1 && s == 0 || type == 2 && s == 1 || type == 3 && s >= 2) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString()).reversed());
        return list;
    }

    private JsonObject find(String array, String idKey, int id) {
        for (JsonElement e : state.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** For type 0 a new entry with a fresh id; for type 1 the entry with the id sent (null if none). */
    private JsonObject added(String array, String idKey, Map<String, String> f, int shopId) {
        if (num(f, "type") != 0) {
            return find(array, idKey, num(f, idKey));
        }
        JsonObject o = new JsonObject();
        o.addProperty(idKey, nextId++);
        o.addProperty("shopId", shopId);
        state.getAsJsonArray(array).add(o);
        return o;
    }

    private JsonObject remove(String array, String idKey, int id, String missing) {
        JsonObject o = find(array, idKey, id);
        if (o == null) {
            return fail(missing);
        }
        state.getAsJsonArray(array).remove(o);
        return ok("删除成功", null);
    }

    /** The picture array sent (JSON text); pictures with itemImgId 0 get a fresh id; each gets its owner's id. */
    private JsonArray pictures(String json, String ownerKey, int ownerId) {
        JsonArray list = json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            if (!p.has("itemImgId") || p.get("itemImgId").getAsInt() == 0) {
                p.addProperty("itemImgId", nextId++);
            }
            p.addProperty(ownerKey, ownerId);
        }
        return list;
    }

    /** Makes every picture name under PICTURE_KEYS a URL of this server. */
    private static void absolute(JsonElement e, String base) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> absolute(x, base));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (PICTURE_KEYS.contains(m.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().contains("://")) {
                    m.setValue(new JsonPrimitive(base + v.getAsString()));
                } else {
                    absolute(v, base);
                }
            }
        }
    }

    private static int num(Map<String, String> f, String key) {
        return Integer.parseInt(f.get(key));
    }

    /** Copies the fields sent, as texts. */
    private static void text(JsonObject o, Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.containsKey(k)) {
                o.addProperty(k, f.get(k));
            }
        }
    }

    /** Copies the fields sent, as numbers. */
    private static void number(JsonObject o, Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.containsKey(k)) {
                o.addProperty(k, new BigDecimal(f.get(k)));
            }
        }
    }

    private static JsonObject ok(String desc, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        r.addProperty("desc", desc);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static JsonObject fail(String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 0);
        r.addProperty("desc", desc);
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
