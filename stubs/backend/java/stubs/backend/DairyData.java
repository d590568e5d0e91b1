// Stand-in for the dairy's backend (https://erp.dairy-portal.example/index.php/api/), which can't be
// had here: this is its data and rules. Customers, tokens, OTPs, carts, orders, delivery plans and
// their pauses/changes are kept in memory, seeded from stubs/backend/data.json; DairyServer answers
// the app's calls from them. Callers hold the lock (synchronized on this object).
package stubs.backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DairyData {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] FIELDS = {"customer_name", "customer_mobile_no", "customer_password", "customer_gender_cm_id",
            "customer_marital_status_cm_id", "customer_email_id", "customer_alternate_mobile_no", "customer_door_no",
            "customer_street_name", "customer_landmark", "customer_area_id", "customer_city", "customer_state",
            "customer_pincode", "customer_dob", "customer_marriage_date"};

    /** A refusal; the server turns it into the failure form the calling screen reads. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final boolean missing;

        Fail(String msg) {
            this(400, msg, false);
        }

        Fail(int code, String msg) {
            this(code, msg, false);
        }

        Fail(int code, String msg, boolean missing) {
            super(msg);
            this.code = code;
            this.missing = missing;
        }
    }

    final JSONObject seed; // states, cities, areas, categories, plans, samples
    final Map<String, JSONObject> customers = new LinkedHashMap<>(); // by mobile
    final Map<String, JSONObject> orders = new LinkedHashMap<>(); // by order id
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> lastOtp = new HashMap<>();
    private int nextCart = 1;
    private int nextOrder = 1001;
    private final SecureRandom rnd = new SecureRandom();

    DairyData(JSONObject seed) throws JSONException {
        this.seed = seed;
        for (JSONObject s : list(seed.getJSONArray("samples"))) {
            s.put("sample", true);
        }
        LocalDate today = LocalDate.now();
        for (JSONObject c : list((JSONArray) seed.remove("customers"))) {
            JSONArray plans = (JSONArray) c.remove("plans");
            JSONArray changes = (JSONArray) c.remove("changes");
            JSONArray ords = (JSONArray) c.remove("orders");
            c.put("plans", new JSONArray()).put("changes", new JSONObject()).put("cart", new JSONArray());
            customers.put(c.getString("customer_mobile_no"), c);
            String newuser = c.getString("newuser");
            for (JSONObject p : list(plans)) {
                addPlan(c, plan(p.getString("planid")), today.plusDays(p.getInt("start")), p.getJSONArray("days"), p.getInt("quantity"));
            }
            c.put("newuser", newuser);
            for (JSONObject ch : list(changes)) {
                changesOf(c, ch.getString("product_id")).put(today.plusDays(ch.getInt("day")).toString(), ch.getInt("quantity"));
            }
            for (JSONObject o : list(ords)) {
                JSONArray items = new JSONArray();
                for (JSONObject i : list(o.getJSONArray("items"))) {
                    items.put(item(plan(i.getString("planid")), i.getInt("qty"), today.plusDays(i.getInt("day")), i.optJSONArray("days")));
                }
                Map<String, String> txn = new HashMap<>();
                for (String k : new String[]{"TXNID", "GATEWAYNAME", "BANKNAME", "PAYMENTMODE", "STATUS"}) {
                    txn.put(k, o.optString(k));
                }
                record(newOrder(c, items, o.getString("order_id")), txn, today.plusDays(o.getInt("day")).atTime(7, 30));
            }
        }
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }

    static JSONObject find(JSONArray a, String key, String value) {
        for (JSONObject o : list(a)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A catalog plan (product) or sample by its plan id, or null. */
    JSONObject plan(String planid) throws JSONException {
        JSONObject p = find(seed.getJSONArray("plans"), "planid", planid);
        return p != null ? p : find(seed.getJSONArray("samples"), "planid", planid);
    }

    static boolean regular(JSONObject p) {
        return !p.optBoolean("sample") && "Regular".equalsIgnoreCase(p.optString("producttypebrief"));
    }

    JSONObject byId(String id) {
        for (JSONObject c : customers.values()) {
            if (c.optString("customer_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    static String sha256(String s) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))));
    }

    /** Makes a 5-digit OTP for the mobile and "sends" it: the console stands in for the SMS. */
    String otp(String mobile) {
        String otp = String.valueOf(10000 + rnd.nextInt(90000));
        otps.put(mobile, otp);
        lastOtp.put(mobile, otp);
        System.out.println("[dairy stand-in] SMS to " + mobile + ": your Astra Dairy OTP is " + otp);
        return otp;
    }

    /** Creates a customer from the registration parts (ids for area, city and state). */
    void register(Map<String, String> f) throws JSONException {
        String m = f.get("customer_mobile_no");
        String pw = f.get("customer_password");
        if (or(f.get("customer_name")).trim().isEmpty()) {
            throw new Fail("Please enter your name");
        }
        if (m == null || !m.matches("\\d{10}")) {
            throw new Fail("Invalid mobile number");
        }
        if (customers.containsKey(m)) {
            throw new Fail("Mobile number already registered");
        }
        if (pw == null || pw.isEmpty() || !pw.equals(f.get("customer_repeat_password"))) {
            throw new Fail("Passwords are empty or do not match");
        }
        JSONObject area = find(seed.getJSONArray("areas"), "area_id", f.get("customer_area_id"));
        JSONObject city = find(seed.getJSONArray("cities"), "city_id", f.get("customer_city"));
        if (area == null || city == null || !area.optString("city_id").equals(city.optString("city_id"))
                || !city.optString("state_id").equals(f.get("customer_state"))) {
            throw new Fail("Please choose a valid state, city and area");
        }
        int id = 0;
        for (JSONObject c : customers.values()) {
            id = Math.max(id, c.optInt("customer_id"));
        }
        JSONObject c = new JSONObject().put("customer_id", id + 1);
        for (String k : FIELDS) {
            c.put(k, f.containsKey(k) ? f.get(k).trim() : "");
        }
        if (c.getString("customer_pincode").isEmpty()) {
            c.put("customer_pincode", area.optString("area_pincode"));
        }
        customers.put(m, c.put("newuser", "Y").put("plans", new JSONArray()).put("changes", new JSONObject()).put("cart", new JSONArray()));
    }

    /** {area_name, state_name, city_name} of the customer's address. */
    JSONObject place(JSONObject c) throws JSONException {
        JSONObject a = find(seed.getJSONArray("areas"), "area_id", c.optString("customer_area_id"));
        JSONObject ci = find(seed.getJSONArray("cities"), "city_id", c.optString("customer_city"));
        JSONObject s = find(seed.getJSONArray("states"), "state_id", c.optString("customer_state"));
        return new JSONObject().put("area_name", a == null ? "" : a.optString("area_name"))
                .put("state_name", s == null ? "" : s.optString("state_name")).put("city_name", ci == null ? "" : ci.optString("city_name"));
    }

    /** A cart line: Regular plans come in 30-unit steps (qty q = q x 30 units), samples cost their price once. */
    JSONObject item(JSONObject p, int qty, LocalDate date, JSONArray days) throws JSONException {
        boolean sample = p.optBoolean("sample");
        int units = sample ? 1 : regular(p) ? qty * 30 : qty;
        JSONObject i = new JSONObject().put("cart_id", String.valueOf(nextCart++)).put("cart_plan_id", p.getString("planid"))
                .put("product_id", p.getString("product_id")).put("product_plan_name", p.getString("planname"))
                .put("qty", qty).put("units", units).put("price", p.get("price")).put("amount", Math.round(units * p.getDouble("price")))
                .put("date", date.toString()).put("sampleproduct", sample ? "Y" : "N").put("picture", p.getString("picture"));
        return regular(p) ? i.put("days", days(days)) : i;
    }

    /** Seven 0/1 flags, Sunday first; none chosen means every day. */
    static JSONArray days(JSONArray in) {
        JSONArray d = new JSONArray();
        boolean any = false;
        for (int i = 0; i < 7; i++) {
            any |= in != null && in.optInt(i) == 1;
        }
        for (int i = 0; i < 7; i++) {
            d.put(!any || in.optInt(i) == 1 ? 1 : 0);
        }
        return d;
    }

    /** Starts a delivery plan; a running plan of the same product ends the day before (or goes, if it starts later). */
    void addPlan(JSONObject c, JSONObject p, LocalDate start, JSONArray days, int qty) throws JSONException {
        JSONArray plans = c.getJSONArray("plans");
        for (int i = plans.length() - 1; i >= 0; i--) {
            JSONObject r = plans.getJSONObject(i);
            if (!r.getString("product_id").equals(p.getString("product_id")) || ended(r, start)) {
                continue;
            }
            if (LocalDate.parse(r.getString("startdate")).isBefore(start)) {
                r.put("enddate", start.minusDays(1).toString());
            } else {
                plans.remove(i);
            }
        }
        plans.put(new JSONObject().put("plan_id", p.getString("planid")).put("product_id", p.getString("product_id"))
                .put("product_plan_name", p.getString("planname")).put("startdate", start.toString()).put("days", days(days))
                .put("quantity", qty));
        c.put("newuser", "N");
    }

    static boolean ended(JSONObject r, LocalDate d) {
        return r.has("enddate") && LocalDate.parse(r.optString("enddate")).isBefore(d);
    }

    /** {date: quantity} of the customer's pauses (0) and changed quantities of a product. */
    JSONObject changesOf(JSONObject c, String productId) throws JSONException {
        JSONObject all = c.getJSONObject("changes");
        JSONObject ch = all.optJSONObject(productId);
        if (ch == null) {
            ch = new JSONObject();
            all.put(productId, ch);
        }
        return ch;
    }

    /** What plan r delivers on d with changes applied (0 = paused), or -1 if it has no delivery that day. */
    int qtyOn(JSONObject c, JSONObject r, LocalDate d) throws JSONException {
        if (d.isBefore(LocalDate.parse(r.optString("startdate"))) || ended(r, d)
                || r.optJSONArray("days").optInt(d.getDayOfWeek().getValue() % 7) != 1) {
            return -1;
        }
        return changesOf(c, r.optString("product_id")).optInt(d.toString(), r.optInt("quantity"));
    }

    /** Sets the quantity (0 = pause) of every delivery of the product from..to, today on; the plan's own quantity clears the change. */
    int change(JSONObject c, String productId, LocalDate from, LocalDate to, int qty) throws JSONException {
        if (qty < 0 || qty > 99) {
            throw new Fail("Invalid quantity");
        }
        if (to.isBefore(from) || from.plusDays(366).isBefore(to)) {
            throw new Fail("Invalid date range");
        }
        LocalDate today = LocalDate.now();
        if (to.isBefore(today)) {
            throw new Fail("Past deliveries can't be changed");
        }
        int n = 0;
        for (LocalDate d = from.isBefore(today) ? today : from; !d.isAfter(to); d = d.plusDays(1)) {
            for (JSONObject r : list(c.getJSONArray("plans"))) {
                if (r.getString("product_id").equals(productId) && qtyOn(c, r, d) >= 0) {
                    if (qty == r.getInt("quantity")) {
                        changesOf(c, productId).remove(d.toString());
                    } else {
                        changesOf(c, productId).put(d.toString(), qty);
                    }
                    n++;
                }
            }
        }
        if (n == 0) {
            throw new Fail("No delivery of this product to change on the chosen day(s) from today on");
        }
        return n;
    }

    JSONObject newOrder(JSONObject c, JSONArray items, String id) throws JSONException {
        if (id == null) {
            id = "ORD" + nextOrder++;
        } else {
            nextOrder = Math.max(nextOrder, Integer.parseInt(id.replaceAll("\\D", "")) + 1);
        }
        long total = 0;
        for (JSONObject i : list(items)) {
            total += i.getLong("amount");
        }
        JSONObject o = new JSONObject().put("order_id", id).put("mobile", c.getString("customer_mobile_no")).put("items", items)
                .put("amount", total);
        orders.put(id, o);
        return o;
    }

    /** Records the gateway's answer for the order (the bank_* fields payment history shows). */
    void record(JSONObject o, Map<String, String> t, LocalDateTime when) throws JSONException {
        String amount = t.get("TXNAMOUNT");
        o.put("bank_orderid", o.getString("order_id")).put("bank_txnid", or(t.get("TXNID")))
                .put("bank_paymentamt", amount == null || amount.isEmpty() ? String.valueOf(o.getLong("amount")) : amount)
                .put("bank_txndate", when.format(STAMP)).put("bank_gatewayname", or(t.get("GATEWAYNAME")))
                .put("bank_name", or(t.get("BANKNAME"))).put("bank_status", or(t.get("STATUS")))
                .put("bank_paymentmode", or(t.get("PAYMENTMODE")));
    }

    static String or(String s) {
        return s == null ? "" : s;
    }

    /** A paid order: its lines leave the cart and its Regular plans start (date, days, quantity). */
    void fulfil(JSONObject c, JSONObject o) throws JSONException {
        JSONArray cart = c.getJSONArray("cart");
        for (JSONObject i : list(o.getJSONArray("items"))) {
            for (int k = cart.length() - 1; k >= 0; k--) {
                if (cart.getJSONObject(k).getString("cart_id").equals(i.getString("cart_id"))) {
                    cart.remove(k);
                }
            }
            JSONObject p = plan(i.getString("cart_plan_id"));
            if (p != null && i.has("days")) {
                addPlan(c, p, LocalDate.parse(i.getString("date")), i.getJSONArray("days"), i.getInt("qty"));
            }
        }
        c.put("newuser", "N");
    }

    List<JSONObject> ordersOf(JSONObject c) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.optString("mobile").equals(c.optString("customer_mobile_no"))) {
                l.add(o);
            }
        }
        return l;
    }
}
