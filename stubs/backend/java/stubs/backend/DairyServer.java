// Stand-in for the dairy's backend (https://erp.dairy-portal.example/index.php/api/), which can't be
// had here: a small HTTP server on 127.0.0.1 answering every call the app makes under
// /index.php/api/ from DairyData (in memory, seeded from stubs/backend/data.json), and serving the
// placeholder pictures of stubs/backend/images/ under /images/.
package stubs.backend;

import static stubs.backend.DairyData.ended;
import static stubs.backend.DairyData.list;
import static stubs.backend.DairyData.or;
import static stubs.backend.DairyData.regular;
import static stubs.backend.DairyData.sha256;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.backend.DairyData.Fail;

public class DairyServer implements HttpHandler {
    static final String API = "/index.php/api/";
    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    static final Pattern CHARSET = Pattern.compile("charset=([\\w.:-]+)");

    /** The failure forms that failure() writes. */
    enum Failure {
        STATUS,
        STATUS_IS_MESSAGE,
        STATUS_FALSE,
        LOWER_CASE_STATUS,
        SUCCESS_MESSAGE,
        SUCCESS_ERROR_DESCRIPTION,
        HTTP_ERROR
    }

    /** Each call's failure form (see failure()); "/x" names are top-level paths, the others list/model or create/model. */
    static final Map<String, Failure> KIND = new HashMap<>();

    static {
        KIND.put("customerlogin", Failure.STATUS);
        KIND.put("verifycustomerforgotpwd", Failure.STATUS);
        KIND.put("balancebottlequantity", Failure.STATUS);
        KIND.put("categorylist", Failure.STATUS);
        KIND.put("changerenewalproductqty", Failure.STATUS);
        KIND.put("cartlist", Failure.STATUS);
        KIND.put("removecartitem", Failure.STATUS);
        KIND.put("customerpaymentprocess", Failure.STATUS);
        KIND.put("dashboardlist", Failure.STATUS);
        KIND.put("/productlist", Failure.STATUS);
        KIND.put("customersendotp", Failure.STATUS_IS_MESSAGE);
        KIND.put("customerforgotpwd", Failure.STATUS_IS_MESSAGE);
        KIND.put("customerregister", Failure.STATUS_FALSE);
        KIND.put("addproductcart", Failure.LOWER_CASE_STATUS);
        KIND.put("paymenttransaction", Failure.SUCCESS_MESSAGE);
        KIND.put("addpauseorchange", Failure.SUCCESS_MESSAGE);
        KIND.put("deletepauseorchange", Failure.SUCCESS_MESSAGE);
        KIND.put("/addrenewproduct", Failure.SUCCESS_MESSAGE);
        KIND.put("/addpauseorchange", Failure.SUCCESS_ERROR_DESCRIPTION);
        KIND.put("staterequestlist", Failure.HTTP_ERROR);
        KIND.put("citybasedonstatelist", Failure.HTTP_ERROR);
        KIND.put("areabasedoncitylist", Failure.HTTP_ERROR);
        KIND.put("buyproductlist", Failure.HTTP_ERROR);
        KIND.put("sampleproductlist", Failure.HTTP_ERROR);
        KIND.put("paymenthistory", Failure.HTTP_ERROR);
        KIND.put("invoicepreview", Failure.HTTP_ERROR);
        KIND.put("customermyprofilelist", Failure.HTTP_ERROR);
    }

    private final HttpServer http;
    private final File dir = new File("stubs/backend");
    private final DairyData d;

    /** Binds 127.0.0.1 on a free port, loads stubs/backend/data.json (relative to the working directory) and serves. */
    public static DairyServer start() throws IOException {
        return new DairyServer();
    }

    private DairyServer() throws IOException {
        try {
            d = new DairyData(new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8")));
        } catch (JSONException e) {
            throw new IOException("bad data.json: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(API, this);
        http.createContext("/images/", this);
        http.start();
    }

    /** "http://127.0.0.1:PORT/index.php/api/", the value for the app's getDomainName setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public void stop() {
        http.stop(0);
    }

    // Read-only looks at what the backend holds now (live records: don't change them).

    /** The OTP last made for that mobile (registration or forgot password), or null. */
    public String lastOtp(String mobile) {
        synchronized (d) {
            return d.lastOtp.get(mobile);
        }
    }

    /** The customer: registration fields, newuser, plans, changes, cart; null if unknown. */
    public JSONObject customer(String mobile) {
        synchronized (d) {
            return d.customers.get(mobile);
        }
    }

    /** Cart lines {cart_id, cart_plan_id, product_plan_name, qty, units, price, amount, date, sampleproduct, days?}, or null. */
    public JSONArray cart(String mobile) {
        JSONObject c = customer(mobile);
        return c == null ? null : c.optJSONArray("cart");
    }

    /** Delivery plans {plan_id, product_id, product_plan_name, startdate, enddate?, days (Sun..Sat 0/1), quantity}, or null. */
    public JSONArray plans(String mobile) {
        JSONObject c = customer(mobile);
        return c == null ? null : c.optJSONArray("plans");
    }

    /** Pauses and changed quantities {product_id: {"yyyy-MM-dd": quantity}} (0 = paused), or null. */
    public JSONObject changes(String mobile) {
        JSONObject c = customer(mobile);
        return c == null ? null : c.optJSONObject("changes");
    }

    /** The customer's orders {order_id, items, amount, bank_* once paid or failed}, oldest first, pending ones too. */
    public List<JSONObject> payments(String mobile) {
        synchronized (d) {
            JSONObject c = d.customers.get(mobile);
            return c == null ? new ArrayList<JSONObject>() : d.ordersOf(c);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String p = path.substring(path.indexOf('/', 1) + 1);
            String name;
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/images/")) {
                File f = new File(dir, "images/" + p);
                if (p.matches("[a-z0-9_]+\\.png") && f.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "no such picture".getBytes());
                }
                return;
            }
            p = path.substring(API.length());
            String[] seg = p.split("/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (seg.length >= 3 && seg[1].equals("model") && (seg[0].equals("list") || seg[0].equals("create"))) {
                name = seg[2];
                for (int i = 3; i + 1 < seg.length; i += 2) {
                    q.put(seg[i], seg[i + 1]); // .../state_id/3 path pairs
                }
                if (seg[0].equals("create")) {
                    q.putAll(form(ex.getRequestHeaders().getFirst("Content-Type"), body));
                }
            } else {
                name = "/" + p;
            }
            Failure kind = KIND.get(name);
            Object answer = ok("Status", "Failed").put("Message", "Unknown path " + p);
            int code = kind == null ? 404 : 200;
            if (kind != null) {
                synchronized (d) {
                    try {
                        answer = route(name, ex, q, body);
                    } catch (Fail f) {
                        answer = failure(kind, f);
                        if (kind == Failure.HTTP_ERROR) {
                            code = f.code;
                        }
                    }
                }
            }
            send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * The failure form each caller reads: STATUS Status+Message/message, STATUS_IS_MESSAGE Status = the message,
     * STATUS_FALSE Status "false", LOWER_CASE_STATUS lower-case status, SUCCESS_MESSAGE Success+Message,
     * SUCCESS_ERROR_DESCRIPTION Success+Errordescription (PauseFragment), HTTP_ERROR an HTTP error (the GET helper returns
     * null).
     */
    static JSONObject failure(Failure kind, Fail f) throws JSONException {
        String m = f.getMessage();
        switch (kind) {
            case STATUS_IS_MESSAGE:
                return ok("Status", m).put("Message", m);
            case STATUS_FALSE:
                return ok("Status", "false").put("Message", m);
            case LOWER_CASE_STATUS:
                return ok("status", "Failed").put("message", m);
            case SUCCESS_MESSAGE:
                return ok("Success", "Failed").put("Message", m);
            case SUCCESS_ERROR_DESCRIPTION:
                return ok("Success", "Failed").put("Errordescription", f.missing ? "Errordescription" : m).put("Message", m);
            default:
                return ok("Status", "Failed").put("Message", m).put("message", m);
        }
    }

    private Object route(String name, HttpExchange ex, Map<String, String> q, byte[] body) throws Exception {
        LocalDate today = LocalDate.now();
        JSONObject seed = d.seed;
        JSONObject c;
        switch (name) {
            case "customerlogin": {
                c = d.customers.get(q.get("mobnumber"));
                if (c == null || !c.getString("customer_password").equals(q.get("password"))) {
                    throw new Fail("Invalid mobile number or password");
                }
                String token = d.hex(16);
                d.tokens.put(token, c.getString("customer_mobile_no"));
                return ok("Status", "OK").put("token", token).put("customer_id", c.getInt("customer_id"))
                        .put("customer_name", c.getString("customer_name")).put("newuser", c.getString("newuser"));
            }
            case "customersendotp":
                if (!or(q.get("mobnumber")).matches("\\d{10}")) {
                    throw new Fail("Invalid mobile number");
                }
                return ok("Status", "OK").put("Otp", d.otp(q.get("mobnumber")));
            case "customerforgotpwd":
                if (!d.customers.containsKey(q.get("mobnumber"))) {
                    throw new Fail("Mobile number is not registered");
                }
                d.otp(q.get("mobnumber"));
                return ok("Status", "OK").put("Message", "OTP sent to your mobile number");
            case "verifycustomerforgotpwd": {
                String m = q.get("mobnumber");
                String otp = d.otps.get(m);
                c = d.customers.get(m);
                if (c == null || otp == null || !otp.equals(q.get("getotpval"))) {
                    throw new Fail("Invalid OTP");
                }
                d.otps.remove(m);
                System.out.println("[dairy stand-in] SMS to " + m + ": your Astra Dairy password is " + c.getString("customer_password"));
                return ok("Status", "OK").put("Message", "OTP verified. Your password has been sent to your mobile number.");
            }
            case "customerregister":
                d.register(q);
                return ok("Status", "true").put("Message", "Registration successful. Please log in.");
            case "staterequestlist":
                return pick(seed.getJSONArray("states"), null, null, "state_id", "state_name");
            case "citybasedonstatelist":
                return pick(seed.getJSONArray("cities"), "state_id", q.get("state_id"), "city_id", "city_name");
            case "areabasedoncitylist":
                return pick(seed.getJSONArray("areas"), "city_id", q.get("city_id"), "area_id", "area_name", "area_pincode");
            case "/productlist": {
                if (d.byId(q.containsKey("customerid") ? q.get("customerid") : new String(body, "UTF-8").trim()) == null) {
                    throw new Fail("Unknown customer");
                }
                JSONArray milk = new JSONArray();
                JSONArray vap = new JSONArray();
                for (JSONObject p : list(seed.getJSONArray("plans"))) {
                    String g = p.optString("group");
                    if ("Y".equals(p.optString("outofstock")) || !g.equals("VAP") && !g.equals("Milk")) {
                        continue;
                    }
                    JSONObject e = ok("product_plan_id", p.getString("planid")).put("product_id", p.getString("product_id"))
                            .put("product_plan_name", p.getString("planname")).put("product_plan_price", p.get("price"))
                            .put("product_plan_quantity", p.opt("plan_quantity"));
                    if (g.equals("VAP")) {
                        vap.put(e.put("product_name", p.getString("product_name")));
                    } else {
                        milk.put(e);
                    }
                }
                return ok("Milk", milk).put("VAP", vap);
            }
            case "/addrenewproduct": {
                JSONObject b = body(body, "customerid", "product_id", "pc_product_plan_id", "pc_quantity", "pc_required_date");
                JSONObject p = d.plan(b.getString("pc_product_plan_id"));
                c = customerById(b);
                if (p == null || !regular(p) || !p.getString("product_id").equals(b.getString("product_id"))) {
                    throw new Fail("Unknown milk plan");
                }
                if ("Y".equals(p.optString("outofstock"))) {
                    throw new Fail(p.getString("planname") + " is out of stock");
                }
                int qty = num(b.getString("pc_quantity"));
                LocalDate start = iso(b.getString("pc_required_date"));
                if (qty < 1) {
                    throw new Fail("Invalid quantity");
                }
                if (start.isBefore(today)) {
                    throw new Fail("The start date can't be in the past");
                }
                JSONArray days = new JSONArray();
                for (int i = 1; i <= 7; i++) {
                    days.put(b.optInt("day" + i));
                }
                d.addPlan(c, p, start, days, qty);
                return ok("Success", "Success").put("Message", p.getString("planname") + " plan recorded from " + start);
            }
            case "/addpauseorchange": {
                JSONObject b = body(body, "customerid", "productid", "startdate", "enddate", "quantity");
                int n = d.change(customerById(b), b.getString("productid"), iso(b.getString("startdate")),
                        iso(b.getString("enddate")), num(b.getString("quantity")));
                return ok("Success", "Success").put("Message", n + " delivery day(s) changed");
            }
        }
        c = auth(ex); // every call below carries the login token in the "token" header
        switch (name) {
            case "balancebottlequantity": { // bottles delivered so far, per product
                Map<String, Integer> used = new LinkedHashMap<>();
                for (JSONObject r : list(c.getJSONArray("plans"))) {
                    int n = 0;
                    for (LocalDate x = LocalDate.parse(r.getString("startdate")); x.isBefore(today); x = x.plusDays(1)) {
                        n += Math.max(0, d.qtyOn(c, r, x));
                    }
                    String k = r.getString("product_plan_name");
                    used.put(k, n + (used.containsKey(k) ? used.get(k) : 0));
                }
                JSONArray a = new JSONArray();
                for (Map.Entry<String, Integer> e : used.entrySet()) {
                    a.put(ok("product_plan_name", e.getKey()).put("csp_pc_quantity_used", "" + e.getValue()));
                }
                return ok("Status", "OK").put("Balancecount", a);
            }
            case "categorylist": {
                JSONArray a = new JSONArray();
                for (JSONObject k : list(seed.getJSONArray("categories"))) {
                    a.put(ok("categoryfullpicture", pic(ex, k.getString("picture"))).put("categoryname", k.getString("categoryname"))
                            .put("categoryid", k.getString("categoryid")));
                }
                return ok("Status", "true").put("category", a);
            }
            case "buyproductlist":
            case "sampleproductlist": {
                boolean samples = name.startsWith("sample");
                JSONObject out = new JSONObject();
                for (JSONObject k : list(seed.getJSONArray("categories"))) {
                    String cat = k.getString("categoryname");
                    JSONArray a = new JSONArray();
                    List<String> seen = new ArrayList<>();
                    if (!samples && cat.contains("Renewal Products")) { // the customer's running plans
                        for (JSONObject r : list(c.getJSONArray("plans"))) {
                            if (!ended(r, today) && !seen.contains(r.getString("plan_id")) && seen.add(r.getString("plan_id"))) {
                                a.put(product(ex, d.plan(r.getString("plan_id"))));
                            }
                        }
                    } else {
                        for (JSONObject p : list(seed.getJSONArray(samples ? "samples" : "plans"))) {
                            if (p.getString("category").equals(cat)) {
                                a.put(product(ex, p));
                            }
                        }
                    }
                    if (!samples || a.length() > 0) {
                        out.put(cat, a);
                    }
                }
                return out;
            }
            case "addproductcart": {
                JSONObject p = d.plan(q.get("planproductid"));
                boolean sample = "Y".equalsIgnoreCase(q.get("sampleproduct"));
                if (p == null) {
                    throw new Fail("Unknown product");
                }
                if (sample != p.optBoolean("sample")) {
                    throw new Fail(sample ? "This product has no sample" : "Samples are requested from the sample list");
                }
                if ("Y".equals(p.optString("outofstock"))) {
                    throw new Fail(p.getString("planname") + " is out of stock");
                }
                int qty = num(q.get("planqty"));
                if (qty < 1) {
                    throw new Fail("Invalid quantity");
                }
                if (!sample && !regular(p) && qty < p.getInt("minorder")) {
                    throw new Fail("Minimum " + p.getInt("minorder") + " quantity required");
                }
                LocalDate date = dmy(q.get("date_of_delivered"));
                if (date.isBefore(today)) {
                    throw new Fail("The delivery date can't be in the past");
                }
                JSONArray days = new JSONArray();
                for (int i = 1; i <= 7; i++) {
                    days.put("1".equals(q.get("day" + i)) ? 1 : 0);
                }
                c.getJSONArray("cart").put(d.item(p, qty, date, days));
                return ok("status", "Success").put("message", p.getString("planname") + " added to cart");
            }
            case "changerenewalproductqty": {
                int qty = num(q.get("quantity"));
                if (qty < 1 || qty > 25) {
                    throw new Fail("Invalid quantity");
                }
                for (JSONObject r : list(c.getJSONArray("plans"))) {
                    if (!ended(r, today) && (r.getString("plan_id").equals(q.get("productid"))
                            || r.getString("product_id").equals(q.get("productid")))) {
                        LocalDate start = LocalDate.parse(r.getString("startdate"));
                        if (start.isBefore(today)) {
                            start = today;
                        }
                        d.addPlan(c, d.plan(r.getString("plan_id")), start, r.getJSONArray("days"), qty);
                        return ok("Status", "OK").put("Message", r.getString("product_plan_name") + ": daily quantity " + qty + " from " + start);
                    }
                }
                throw new Fail("You have no running plan for this product");
            }
            case "cartlist": {
                JSONArray a = new JSONArray();
                for (JSONObject i : list(c.getJSONArray("cart"))) {
                    a.put(copy(i, "cart_id", "cart_plan_id", "product_plan_name").put("cart_amount", i.getString("amount"))
                            .put("cart_date", i.getString("date")).put("cart_qty", i.getString("units"))
                            .put("fullpictureurl", pic(ex, i.getString("picture"))));
                }
                return ok("Status", "true").put("cart_list", a);
            }
            case "removecartitem": {
                JSONArray cart = c.getJSONArray("cart");
                for (int i = 0; i < cart.length(); i++) {
                    if (cart.getJSONObject(i).getString("cart_id").equals(q.get("cartitem"))) {
                        cart.remove(i);
                        return ok("Status", "OK").put("Message", "Removed from cart");
                    }
                }
                throw new Fail("This item is not in your cart");
            }
            case "customerpaymentprocess": {
                if (c.getJSONArray("cart").length() == 0) {
                    throw new Fail("Your cart is empty");
                }
                JSONObject o = d.newOrder(c, new JSONArray(c.getJSONArray("cart").toString()), null);
                JSONObject pay = new JSONObject();
                String id = o.getString("order_id");
                String sum = "";
                String[] v = {"MID", "ASTRAD48215569072814", "ORDER_ID", id, "CUST_ID", "CUST" + c.getInt("customer_id"),
                        "INDUSTRY_TYPE_ID", "Retail", "CHANNEL_ID", "WAP", "TXN_AMOUNT", o.getString("amount"), "WEBSITE", "DEFAULT",
                        "CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + id};
                for (int i = 0; i < v.length; i += 2) {
                    pay.put(v[i], v[i + 1]);
                    sum += v[i + 1] + "|";
                }
                return ok("Status", "OK").put("Payment", pay.put("CHECKSUMHASH", sha256(sum + "astra-dairy-stand-in")));
            }
            case "paymenttransaction": {
                JSONObject o = d.orders.get(q.get("ORDERID"));
                if (o == null || !o.getString("mobile").equals(c.getString("customer_mobile_no"))) {
                    throw new Fail("Unknown order");
                }
                if (o.has("bank_status")) {
                    throw new Fail("This order has already been processed");
                }
                d.record(o, q, LocalDateTime.now());
                if (!"TXN_SUCCESS".equalsIgnoreCase(q.get("STATUS"))) {
                    throw new Fail("Payment not successful: " + or(q.get("RESPMSG")));
                }
                d.fulfil(c, o);
                return ok("Success", "Success").put("Message", "Payment received for order " + o.getString("order_id"));
            }
            case "paymenthistory": {
                JSONArray a = new JSONArray();
                List<JSONObject> mine = d.ordersOf(c);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    if (mine.get(i).has("bank_status")) {
                        a.put(copy(mine.get(i), "bank_orderid", "bank_txnid", "bank_paymentamt", "bank_txndate", "bank_gatewayname",
                                "bank_status", "bank_paymentmode"));
                    }
                }
                return a;
            }
            case "invoicepreview": {
                JSONObject o = d.orders.get(q.get("id"));
                if (o == null || !o.getString("mobile").equals(c.getString("customer_mobile_no")) || !o.has("bank_status")) {
                    throw new Fail(404, "No such order");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject i : list(o.getJSONArray("items"))) {
                    rows.put(copy(o, "bank_orderid", "bank_txndate", "bank_paymentmode").put("customer_name", c.getString("customer_name"))
                            .put("product_plan_name", i.getString("product_plan_name")).put("payment_qty", i.getString("units"))
                            .put("payment_plan_price", i.getString("price")).put("payment_amount", i.getString("amount")));
                }
                return ok("invoicepreview", rows).put("customerinfo", d.place(c));
            }
            case "dashboardlist": {
                LocalDate from = loose(q.get("start"));
                LocalDate to = loose(q.get("end"));
                if (to.isBefore(from) || from.plusDays(366).isBefore(to)) {
                    throw new Fail("Invalid date range");
                }
                JSONArray a = new JSONArray();
                for (LocalDate x = from; !x.isAfter(to); x = x.plusDays(1)) {
                    for (JSONObject r : list(c.getJSONArray("plans"))) {
                        int n = d.qtyOn(c, r, x);
                        boolean past = x.isBefore(today);
                        String type = n == 0 ? "paused"
                                : d.changesOf(c, r.getString("product_id")).has(x.toString()) ? "edited" : past ? "delivered" : "future";
                        if (n >= 0) {
                            a.put(ok("date", x.toString()).put("title", r.getString("product_plan_name")).put("type", type).put("qty", n)
                                    .put("color", n == 0 ? "#F44336" : type.equals("edited") ? "#FF9800" : past ? "#4CAF50" : "#2196F3")
                                    .put("edittype", String.valueOf(!past)).put("productid", r.getString("product_id")));
                        }
                    }
                }
                return ok("Status", "OK").put("dashboard", a);
            }
            case "addpauseorchange": { // one day, or every day of startdate..enddate when given
                boolean range = !or(q.get("startdate")).isEmpty() && q.get("enddate") != null;
                LocalDate from = range ? iso(q.get("startdate")) : dmy(q.get("date"));
                LocalDate to = range ? iso(q.get("enddate")) : from;
                int n = d.change(c, or(q.get("productid")), from, to, num(q.get("quantity")));
                return ok("Success", "Success").put("Message", n + " delivery day(s) changed");
            }
            case "deletepauseorchange": {
                LocalDate x = dmy(q.get("date"));
                if (x.isBefore(today)) {
                    throw new Fail("Past deliveries can't be changed");
                }
                if (d.changesOf(c, or(q.get("productid"))).remove(x.toString()) == null) {
                    throw new Fail("Nothing is paused or changed on that day");
                }
                return ok("Success", "Success").put("Message", "Delivery resumed on " + x);
            }
            case "customermyprofilelist": {
                String g = c.optString("customer_gender_cm_id");
                String m = c.optString("customer_marital_status_cm_id");
                JSONObject out = copy(c, "customer_name", "customer_email_id", "customer_mobile_no", "customer_alternate_mobile_no",
                        "customer_door_no", "customer_street_name", "customer_landmark", "customer_pincode", "customer_dob")
                        .put("gender", g.equals("1") ? "Male" : g.equals("2") ? "Female" : "")
                        .put("marriedstatus", m.equals("8") ? "Single" : m.equals("9") ? "Married" : "");
                JSONObject place = d.place(c);
                for (String k : new String[]{"area_name", "state_name", "city_name"}) {
                    out.put(k, place.getString(k));
                }
                return out;
            }
        }
        throw new IllegalStateException("no route for " + name);
    }

    private JSONObject auth(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("token");
        JSONObject c = t == null ? null : d.customers.get(d.tokens.get(t));
        if (c == null) {
            throw new Fail(401, or(t).isEmpty() ? "Please log in" : "Your session has expired, please log in again");
        }
        return c;
    }

    private JSONObject customerById(JSONObject b) {
        JSONObject c = d.byId(b.optString("customerid"));
        if (c == null) {
            throw new Fail("Unknown customer");
        }
        return c;
    }

    /** The JSON text body; missing, empty or null required keys are refused (Fail.missing). */
    private static JSONObject body(byte[] body, String... required) throws IOException {
        JSONObject b;
        try {
            b = new JSONObject(new String(body, "UTF-8"));
        } catch (JSONException e) {
            b = new JSONObject();
        }
        List<String> missing = new ArrayList<>();
        for (String k : required) {
            if (b.optString(k).isEmpty() || b.isNull(k)) {
                missing.add(k);
            }
        }
        if (!missing.isEmpty()) {
            throw new Fail(400, "Please enter all the fields: missing " + missing, true);
        }
        return b;
    }

    private JSONObject product(HttpExchange ex, JSONObject p) throws JSONException {
        return copy(p, "planid", "price", "planname", "minorder", "producttypebrief").put("fullpictureurl", pic(ex, p.getString("picture")))
                .put("disclaimercontent", p.getString("disclaimer")).put("outofstock", p.optString("outofstock", "N"));
    }

    /** Picture URL on this server, as the caller reached it. */
    private String pic(HttpExchange ex, String name) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/images/" + name + ".png";
    }

    static JSONObject ok(String k, Object v) throws JSONException {
        return new JSONObject().put(k, v);
    }

    static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, from.optString(k));
        }
        return o;
    }

    static JSONArray pick(JSONArray a, String key, String value, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(a)) {
            if (key == null || o.optString(key).equals(value)) {
                out.put(copy(o, keys));
            }
        }
        return out;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static LocalDate dmy(String s) {
        return date(s, "dd-MM-yyyy", 2, 1, 0);
    }

    static LocalDate iso(String s) {
        return date(s, "yyyy-MM-dd", 0, 1, 2);
    }

    static LocalDate loose(String s) {
        return date(s, "yyyy-M-dd", 0, 1, 2);
    }

    private static LocalDate date(String s, String form, int y, int m, int d) {
        try {
            String[] p = s.trim().split("-");
            if (p.length != 3 || p[y].length() != 4) {
                throw new IllegalArgumentException();
            }
            return LocalDate.of(Integer.parseInt(p[y]), Integer.parseInt(p[m]), Integer.parseInt(p[d]));
        } catch (RuntimeException e) {
            throw new Fail("Invalid date " + s + ", expected " + form);
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : or(raw).split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A multipart/form-data body (the app's AndroidMultiPartEntity) or a url-encoded one; the first part of a name wins. */
    static Map<String, String> form(String type, byte[] body) throws IOException {
        Matcher b = BOUNDARY.matcher(or(type));
        if (!or(type).toLowerCase().contains("multipart/") || !b.find()) {
            return query(new String(body, "UTF-8"));
        }
        Map<String, String> f = new HashMap<>();
        for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) {
                v = v.substring(0, v.length() - 2);
            }
            Matcher n = NAME.matcher(head);
            Matcher cs = CHARSET.matcher(head);
            if (n.find() && !f.containsKey(n.group(1))) {
                f.put(n.group(1), new String(v.getBytes("ISO-8859-1"), cs.find() ? cs.group(1) : "UTF-8"));
            }
        }
        return f;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
