/*
 * Stands in for the app's REST server: its data, held in memory, and its API as the app's
 * rest/service interfaces call it (JSON with the field names of rest/model). Users are made by
 * device id, each with one auth token; every call but login needs "Authorization: token <it>"
 * (401 otherwise). A seed catalogue (products, variants, album templates, shipping methods, a
 * province/city/district tree); addresses, orders, notifications and feedback threads per user.
 * Payment parameters are signed and handed out, but nothing here marks an order paid.
 * Records are JsonObjects in the shape the API sends; tests may seed and inspect them.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Request;
import localserver.LocalServer.Response;

public class Store {
    private static final Gson GSON = new Gson();

    public final Storage storage = new Storage();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();   // by device id
    public final Map<String, Long> tokens = new LinkedHashMap<>();        // auth token -> user id
    public final Map<Long, JsonObject> products = new LinkedHashMap<>(), variants = new LinkedHashMap<>(),
            addresses = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
            notifications = new LinkedHashMap<>(), feedbacks = new LinkedHashMap<>();
    public final JsonArray templates = new JsonArray(), shippingMethods = new JsonArray();
    /** Areas by the code of the area they lie in (0 for the provinces). */
    public final Map<Long, JsonArray> areas = new LinkedHashMap<>();
    private final Map<Long, String> mAreaNames = new LinkedHashMap<>();
    private final String mUrl;
    private long mNextId = 1000;

    Store(String url) {
        mUrl = url;
        product(1, "Baby album", 101, "Paper album, 20 pages", "98.00", "PB20", "album_baby_blue");
        product(2, "Youth crystal album", 102, "Crystal album, 20 pages", "128.00", "CY20",
                "album_youth_lavender", "ablum_youth_peony", "ablum_youth_sakura");
        product(3, "Love crystal album", 103, "Crystal album, 20 pages", "148.00", "CL20", "album_love_blue", "album_love_pink");
        shippingMethods.add(obj("id", 1, "name", "SF Express", "code", "sf", "price", 12.0));
        shippingMethods.add(obj("id", 2, "name", "EMS", "code", "ems", "price", 20.0));
        String tree = "0:110000 北京市,440000 广东省;110000:110100 北京市;110100:110101 东城区,110105 朝阳区;"
                + "440000:440100 广州市,440300 深圳市;440100:440104 越秀区,440106 天河区;440300:440304 福田区,440305 南山区";
        for (String level : tree.split(";")) {
            JsonArray list = new JsonArray();
            for (String area : level.split(":")[1].split(",")) {
                long code = Long.parseLong(area.split(" ")[0]);
                mAreaNames.put(code, area.split(" ")[1]);
                list.add(obj("name", area.split(" ")[1], "code", code));
            }
            areas.put(Long.parseLong(level.split(":")[0]), list);
        }
    }

    private void product(int id, String name, int variantId, String summary, String price, String code, String... templateNames) {
        JsonArray images = new JsonArray();
        for (int i = 0; i < 3; i++) images.add(obj("src", image(640, 400, "product" + id + "_" + i), "width", 640, "height", 400));
        products.put((long) id, obj("id", id, "name", name, "images", images, "config", obj("variant_id", variantId)));
        variants.put((long) variantId, obj("id", variantId, "product_id", id, "name", name, "description", summary, "price", price,
                "images", GSON.toJsonTree(new String[] {image(640, 400, "variant" + variantId)}), "supplier_config", obj("code", code)));
        for (String t : templateNames) {
            JsonObject description = obj("template", image(200, 200, t), "title", t.substring(t.indexOf('_') + 1).replace('_', ' '));
            for (String part : new String[] {"front", "back", "left", "right"}) description.addProperty(part, image(600, 600, t + "_" + part));
            templates.add(obj("id", 21 + templates.size(), "variant_id", variantId, "name", t, "background", image(600, 600, t + "_background"),
                    "has_banner", t.startsWith("album_baby_"), "description", description));
        }
    }

    public String image(int width, int height, String name) {
        return mUrl + "/images/" + width + "x" + height + "/" + name + ".png";
    }

    /** Answers one API request; the lock keeps the store whole while the server's threads call. */
    synchronized Response handle(Request r) {
        String route = r.method + " " + r.path.replaceAll("/\\d+", "/#");
        long id = 0;
        for (String segment : r.path.split("/")) {
            if (id == 0 && segment.matches("\\d+")) id = Long.parseLong(segment);
        }
        if (route.equals("POST /users")) return ok(login(r.form().get("device_id")));
        String auth = r.headers.get("authorization");
        Long user = auth != null && auth.startsWith("token ") ? tokens.get(auth.substring(6)) : null;
        if (user == null) return Response.error(401, "unknown token");
        switch (route) {
            case "GET /products": {
                JsonArray list = new JsonArray();
                for (JsonObject p : products.values()) list.add(obj("id", p.get("id"), "name", p.get("name"), "image", p.getAsJsonArray("images").get(0)));
                return ok(list);
            }
            case "GET /products/#":
            case "GET /products/#/make": // making starts from the product's detail
                return found(products.get(id));
            case "GET /work_templates": {
                JsonArray list = new JsonArray();
                for (JsonElement t : templates) {
                    JsonObject variant = variants.get(t.getAsJsonObject().get("variant_id").getAsLong());
                    if (text(variant, "product_id").equals(r.query.get("product_id"))) list.add(t);
                }
                return ok(obj("work_templates", list));
            }
            case "GET /variants/#":
                return found(variants.get(id));
            case "GET /shipping_methods":
                return ok(shippingMethods);
            case "GET /areas/cn/provinces":
                return ok(obj("type", "province", "areas", areas.get(0L)));
            case "GET /areas/cn/provinces/#": // province codes end in 0000, city codes in 00
            case "GET /areas/cn/cities/#": {
                boolean province = route.contains("provinces");
                return found(areas.containsKey(id) && (id % 10000 == 0) == province
                        ? obj("type", province ? "city" : "district", "areas", areas.get(id)) : null);
            }
            case "GET /addresses":
                return ok(mine(addresses, user));
            case "POST /addresses":
                return saveAddress(user, obj("id", mNextId++, "user_id", user, "primary", false), r.json().getAsJsonObject("address"));
            case "PUT /addresses/#":
                return own(addresses, id, user) == null ? found(null) : saveAddress(user, addresses.get(id), r.json().getAsJsonObject("address"));
            case "DELETE /addresses/#": {
                JsonObject address = own(addresses, id, user);
                if (address == null) return found(null);
                addresses.remove(id);
                List<JsonObject> rest = mine(addresses, user);
                if (address.get("primary").getAsBoolean() && !rest.isEmpty()) makePrimary(user, rest.get(rest.size() - 1));
                return ok(address);
            }
            case "POST /addresses/#/default":
                return own(addresses, id, user) == null ? found(null) : ok(makePrimary(user, addresses.get(id)));
            case "GET /orders": { // type=now: orders still under way; type=history: completed or canceled
                List<JsonObject> list = mine(orders, user);
                String type = String.valueOf(r.query.get("type"));
                list.removeIf(o -> type.matches("now|history") && text(o, "state").matches("completed|canceled") != type.equals("history"));
                return ok(list);
            }
            case "GET /orders/#":
                return found(own(orders, id, user));
            case "POST /orders":
                return createOrder(user, r.json().getAsJsonArray("shipments"));
            case "POST /orders/#/cancel": {
                JsonObject order = own(orders, id, user);
                if (order == null) return found(null);
                // An unpaid order is canceled; a paid one not yet in production goes to a refund.
                if (!order.get("allow_canceling").getAsBoolean()) return Response.error(422, "too late to cancel");
                setState(order, text(order, "state").equals("paying") ? "canceled" : "refunding");
                return ok(order);
            }
            case "POST /orders/#/payment":
                return own(orders, id, user) == null ? found(null) : payment(orders.get(id), r.form().get("pay_type"));
            case "POST /line_items/#/asset":
                return assets(user, id, r.json().getAsJsonArray("assets"));
            case "GET /storages/token": {
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                return ok(obj("uptoken", storage.token(Storage.BUCKET, deadline), "paths", obj("pdfs", "pdfs/" + user + "/"),
                        "bucket", Storage.BUCKET, "expires_in", 3600, "expiration", deadline, "service", "qiniu"));
            }
            case "GET /notifications":
                return ok(mine(notifications, user));
            case "PUT /notifications/clear": {
                List<JsonObject> cleared = mine(notifications, user);
                for (JsonObject n : cleared) notifications.remove(num(n, "id"));
                return ok(cleared);
            }
            case "POST /feedbacks": {
                JsonObject thread = obj("id", mNextId, "user_id", user, "created_at", now(), "content", new JsonArray());
                if (!append(thread, "user", r.json())) return Response.error(422, "content wanted");
                feedbacks.put(mNextId++, thread);
                return Response.json(201, thread);
            }
            case "GET /feedbacks/#":
                return found(own(feedbacks, id, user));
            case "PUT /feedbacks/#":
                if (own(feedbacks, id, user) == null) return found(null);
                return append(feedbacks.get(id), "user", r.json()) ? ok(feedbacks.get(id)) : Response.error(422, "content wanted");
            default:
                return Response.error(404, "no route " + route);
        }
    }

    /** The user of this device, made on its first login, and the user's token. */
    public synchronized JsonObject login(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) return null;
        if (!users.containsKey(deviceId)) {
            long id = users.size() + 1;
            users.put(deviceId, obj("id", id, "email", null, "name", "user" + id, "active", true,
                    "profile_picture", image(120, 120, "user" + id), "device_id", deviceId));
            tokens.put(UUID.randomUUID().toString().replace("-", ""), id);
        }
        JsonObject user = users.get(deviceId);
        for (Map.Entry<String, Long> token : tokens.entrySet()) {
            if (token.getValue() == num(user, "id")) return obj("user", user, "auth_token", token.getKey());
        }
        return null;
    }

    /** A notification for the user that opens uri (/orders or /feedbacks) with the record id. */
    public synchronized JsonObject notify(long user, String type, String uri, long recordId, String subject, String message) {
        long seconds = System.currentTimeMillis() / 1000;
        JsonObject n = obj("id", mNextId, "user_id", user, "message", message, "type", type, "uri", uri,
                "created_at_in_ts", seconds, "updated_at_in_ts", seconds, "status", 0, "created_at", now(),
                "show", true, "subject", subject, "custom", obj("params", obj("id", recordId)));
        notifications.put(mNextId++, n);
        return n;
    }

    /** Customer service answers a feedback thread; the user is told. */
    public synchronized void reply(long feedbackId, String content) {
        JsonObject thread = feedbacks.get(feedbackId);
        append(thread, "admin", obj("feedback", obj("content", content)));
        notify(num(thread, "user_id"), "feedback", "/feedbacks", feedbackId, "Customer service replied", content);
    }

    /** Moves an order to a state of Constant.ORDER_STATES (tests use it for what payment and production do). */
    public synchronized void setState(JsonObject order, String state) {
        order.addProperty("state", state);
        order.addProperty("allow_canceling", state.matches("paying|preparing"));
        order.addProperty("updated_at", now());
        notify(num(order, "user_id"), "order", "/orders", num(order, "id"),
                "Order " + text(order, "number"), "The order is now " + state);
    }

    private Response saveAddress(long user, JsonObject address, JsonObject posted) {
        if (posted == null) return Response.error(422, "address wanted");
        for (Map.Entry<String, JsonElement> field : posted.entrySet()) {
            if (!field.getKey().matches("id|user_id|primary")) address.add(field.getKey(), field.getValue());
        }
        for (String level : new String[] {"province", "city", "district"}) { // names from the codes
            String name = address.has(level) ? mAreaNames.get(address.get(level).getAsLong()) : null;
            if (name != null) address.addProperty(level + "_name", name);
        }
        addresses.put(num(address, "id"), address);
        boolean primary = posted.has("primary") && posted.get("primary").getAsBoolean();
        return ok(primary || mine(addresses, user).size() == 1 ? makePrimary(user, address) : address);
    }

    /** Makes one address the user's default, and no other. */
    private JsonObject makePrimary(long user, JsonObject primary) {
        for (JsonObject a : mine(addresses, user)) a.addProperty("primary", a == primary);
        return primary;
    }

    /** One order of the shipments: a line item each, paid by price x quantity plus the first shipping method. */
    private Response createOrder(long user, JsonArray shipments) {
        if (shipments == null || shipments.size() == 0) return Response.error(422, "shipments wanted");
        long id = mNextId++;
        JsonArray lineItems = new JsonArray();
        BigDecimal itemTotal = BigDecimal.ZERO;
        JsonObject address = null, variant = null;
        for (JsonElement s : shipments) {
            JsonObject shipment = s.getAsJsonObject();
            address = own(addresses, num(shipment, "address_id"), user);
            variant = variants.get(num(shipment, "variant_id"));
            int quantity = shipment.get("quantity").getAsInt();
            if (address == null || variant == null || quantity < 1) return Response.error(422, "bad address, variant or quantity");
            BigDecimal price = variant.get("price").getAsBigDecimal(), total = price.multiply(BigDecimal.valueOf(quantity));
            itemTotal = itemTotal.add(total);
            JsonObject cover = products.get(num(variant, "product_id")).getAsJsonArray("images").get(0).getAsJsonObject();
            lineItems.add(obj("id", mNextId++, "order_id", id, "variant_id", variant.get("id"), "variant", variant, "quantity", quantity,
                    "price", money(price), "total", money(total), "customizable_id", shipment.get("customizable_id"),
                    "customizable_type", "Album", "cover_url", cover.get("src"), "currency", "CNY", "ready", false));
        }
        JsonObject shipping = shippingMethods.get(0).getAsJsonObject();
        BigDecimal shippingTotal = shipping.get("price").getAsBigDecimal();
        String number = String.format(Locale.ROOT, "R%09d", id), full = "";
        for (String part : new String[] {"province_name", "city_name", "district_name", "address"}) {
            if (address.has(part) && !address.get(part).isJsonNull()) full += address.get(part).getAsString();
        }
        JsonObject order = obj("id", id, "number", number, "user_id", user, "state", "paying", "currency", "CNY",
                "item_total", money(itemTotal), "shipping_total", money(shippingTotal), "discount_total", "0.00",
                "total", money(itemTotal.add(shippingTotal)), "allow_canceling", true, "created_at", now(), "updated_at", now(), "line_items", lineItems,
                "shipment", obj("id", mNextId++, "receiver_name", address.get("receiver_name"), "receiver_phone", address.get("phone"),
                        "receiver_full_address", full, "shipping_company", shipping.get("name"), "tracking_details", new JsonArray()),
                "tracker", obj("id", mNextId++, "supplier_order_id", variant.getAsJsonObject("supplier_config").get("code").getAsString() + "-" + id));
        orders.put(id, order);
        notify(user, "order", "/orders", id, "Order " + number, "The order is waiting for payment");
        return Response.json(201, order);
    }

    /** Signed parameters for the payment app; the order stays "paying" until the billing service says otherwise. */
    private Response payment(JsonObject order, String payType) {
        if (!text(order, "state").equals("paying")) return Response.error(422, "not waiting for payment");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if ("alipay_secure".equals(payType)) {
            // Alipay's secure order string also carries the partner, seller, subject, notify URL
            // and sign_type, and is signed with RSA. Here it holds only the number and the total,
            // signed by HMAC-SHA1 in hex.
            String params = "out_trade_no=\"" + text(order, "number") + "\"&total_fee=\"" + text(order, "total") + "\"";
            return ok(obj("alipay_secure_params", params + "&sign=\"" + sign(params) + "\""));
        }
        if ("weipay".equals(payType)) {
            // The appid and partnerid are fixed values here. WeChat Pay signs the sorted key=value
            // pairs with the merchant key, while this stub signs the JSON text of the object by
            // HMAC-SHA1.
            JsonObject params = obj("appid", "wx-local", "partnerid", Storage.ACCESS_KEY, "prepayid", "wx" + text(order, "number"),
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
            params.addProperty("sign", sign(params.toString()));
            return ok(params);
        }
        return Response.error(422, "unknown pay_type " + payType);
    }

    /** Registers the uploaded files of a line item (each must be in storage) and marks it ready. */
    private Response assets(long user, long lineItemId, JsonArray assets) {
        for (JsonObject order : mine(orders, user)) {
            for (JsonElement item : order.getAsJsonArray("line_items")) {
                JsonObject lineItem = item.getAsJsonObject();
                if (num(lineItem, "id") != lineItemId) continue;
                if (assets == null || assets.size() == 0) return Response.error(422, "assets wanted");
                for (JsonElement asset : assets) {
                    JsonElement path = asset.getAsJsonObject().get("path");
                    if (path != null && !path.isJsonNull() && !storage.files.containsKey(path.getAsString())) {
                        return Response.error(422, "not uploaded: " + path.getAsString());
                    }
                }
                lineItem.add("assets", assets);
                lineItem.addProperty("ready", true);
                return ok(lineItem);
            }
        }
        return found(null);
    }

    private boolean append(JsonObject thread, String role, JsonObject body) {
        JsonObject feedback = body.getAsJsonObject("feedback");
        if (feedback == null || !feedback.has("content") || text(feedback, "content").trim().isEmpty()) return false;
        thread.getAsJsonArray("content").add(obj("role", role, "detail", text(feedback, "content"),
                "time", System.currentTimeMillis() / 1000));
        return true;
    }

    /** The user's records of a table, newest first: the records themselves, not copies. */
    private static List<JsonObject> mine(Map<Long, JsonObject> table, long user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : table.values()) {
            if (num(record, "user_id") == user) list.add(0, record);
        }
        return list;
    }

    private static long num(JsonObject record, String name) {
        return record.get(name).getAsLong();
    }

    private static String text(JsonObject record, String name) {
        return record.get(name).getAsString();
    }

    private static JsonObject own(Map<Long, JsonObject> table, long id, long user) {
        JsonObject record = table.get(id);
        return record != null && num(record, "user_id") == user ? record : null;
    }

    private static Response ok(Object json) {
        return json == null ? Response.error(422, "bad request") : Response.json(200, GSON.toJsonTree(json));
    }

    private static Response found(JsonElement json) {
        return json == null ? Response.error(404, "not found") : Response.json(200, json);
    }

    private static String sign(String data) {
        return String.format("%040x", new BigInteger(1, Storage.sign(data)));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format(new Date());
    }

    /** A JSON object from name, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
