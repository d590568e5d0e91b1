/*
 * Robolectric UI tests for buying a milk plan, adding value-added products to it, the payment
 * summary those lead to, and pausing deliveries for a date range. Each test logs in, opens a
 * screen from the navigation drawer, works its widgets through clicks and date picks, and then
 * checks the visible text, the toast or field errors, and what the backend recorded for that
 * mobile number. The tall-screen qualifier matters because ListView.getChildAt only returns rows
 * that are laid out, and the tests read and tap list rows by position.
 */
package com.soldefen.astradairy;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J18 subscribe to a milk plan, J19 value-added products, VAPPayActivity totals, J20 pause milk for dates. */
@Config(qualifiers = "h1600dp")
public class SubscribeTest extends AppTestBase {

    /**
     * Tomorrow, fixed once for the class; plans store their start date in ISO form, so assertions
     * compare against START.toString().
     */
    private static final LocalDate START = LocalDate.now().plusDays(1);

    /**
     * Set by openBuy and read by pattern and startDate, so those helpers only work after openBuy
     * has run in the same test.
     */
    private MainActivity main;
    private View buy;

    /** Arjun (no plan) on the Subscribe screen with the plan at that spinner position chosen. */
    private void openBuy(int plan) {
        // This account starts with no plan, so the plan counts asserted later (1 after buying, 0
        // after a refused buy) count only what the test itself adds.
        main = login(NEW_MOBILE, NEW_PASSWORD);
        buy = drawer(main, R.id.nav_subscribe).getView();
        ((Spinner) buy.findViewById(R.id.spinnerPlan)).setSelection(plan);
        // Lets pending main-looper work, including the spinner's selection callback, run before
        // the test clicks the quantity buttons.
        idle();
    }

    private String text(View root, int id) {
        // The cast means id must name a TextView or a subclass such as EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ticks the given days in the delivery pattern dialog and confirms. */
    private void pattern(int... boxes) {
        // The delivery-pattern field opens a dialog of day checkboxes; OK is clicked last so all
        // the ticks are in place when the dialog closes.
        click(buy.findViewById(R.id.multiselectionSpinnerDeliveryPattern));
        Dialog d = latestDialog();
        for (int box : boxes) click(d.findViewById(box));
        click(d.findViewById(R.id.btnOk));
    }

    private void startDate() {
        click(buy.findViewById(R.id.editTextDatePicker));
        // pickDate gets a zero-based month, as Android's DatePicker uses, hence getMonthValue() -
        // 1.
        pickDate(START.getYear(), START.getMonthValue() - 1, START.getDayOfMonth());
    }

    /** The text of each row of the list, name and price, joined by "|". */
    private static String rows(ListView list, int nameId, int priceId) {
        StringBuilder s = new StringBuilder();
        // Appends "name price|" for each row, so an empty list gives "" and each row ends with a
        // bar, e.g. "Milk Cow Milk 1 Ltr 1680.0|".
        for (int i = 0; i < list.getChildCount(); i++)
            s.append(((TextView) list.getChildAt(i).findViewById(nameId)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(priceId)).getText()).append('|');
        return s.toString();
    }

    private static String payRows(VAPPayActivity pay) {
        return rows((ListView) pay.findViewById(R.id.listViewPayVap), R.id.textViewItemNameVAPPay, R.id.textViewRateVaPPay);
    }

    @Test
    public void subscribeRecordsThePlanAndShowsItsTotal() throws Exception {
        openBuy(1); // Buffalo Milk 1 Ltr, 64 a unit, 30 units a plan
        // Two increments from zero give quantity 2, which the backend record confirms below; 64 x
        // 30 units x 2 = 3840, shown as a double.
        click(buy.findViewById(R.id.buttonIncrement));
        click(buy.findViewById(R.id.buttonIncrement));
        assertEquals("3840.0", text(buy, R.id.textViewAmount));
        pattern(R.id.checkboxMonday, R.id.checkboxWednesday, R.id.checkboxFriday);
        assertEquals("Monday,Wednesday,Friday", text(buy, R.id.multiselectionSpinnerDeliveryPattern));
        startDate();
        click(buy.findViewById(R.id.buttonBuy));
        JSONArray plans = server.plans(NEW_MOBILE);
        assertEquals(1, plans.length());
        JSONObject plan = plans.getJSONObject(0);
        // Spinner position 1 is the catalog plan with id "12".
        assertEquals("12", plan.getString("plan_id"));
        assertEquals(2, plan.getInt("quantity"));
        assertEquals(START.toString(), plan.getString("startdate"));
        // Days are stored Sunday first, so Monday, Wednesday and Friday are indexes 1, 3 and 5.
        assertEquals("[0,1,0,1,0,1,0]", plan.getJSONArray("days").toString());
        VAPPayActivity pay = follow(main, VAPPayActivity.class);
        // No value-added products were chosen, so the payment list holds the milk line alone.
        assertEquals("Milk Buffalo Milk 1 Ltr 3840.0|", payRows(pay));
        assertEquals(" Rs.3840.0", text(pay.getWindow().getDecorView(), R.id.textViewtotalAmountVAP));
    }

    @Test
    public void buyChecksQuantityPatternAndDate() {
        openBuy(0);
        // With quantity still 0 the quantity check answers first, with a toast.
        click(buy.findViewById(R.id.buttonBuy));
        assertEquals("Choose Quantity", toast());
        click(buy.findViewById(R.id.buttonIncrement));
        // Once a quantity is set, one click marks both the empty pattern field and the empty date
        // field.
        click(buy.findViewById(R.id.buttonBuy));
        assertEquals("FIELD CANNOT BE EMPTY", ((EditText) buy.findViewById(R.id.multiselectionSpinnerDeliveryPattern)).getError().toString());
        assertEquals("FIELD CANNOT BE EMPTY", ((EditText) buy.findViewById(R.id.editTextDatePicker)).getError().toString());
        // Neither refusal opens the payment screen or records a plan.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, server.plans(NEW_MOBILE).length());
    }

    /** Milk with value-added products: lines with a plan quantity count price x count x plan, "NA" ones price x count. */
    @Test
    public void valueAddedProductsBuyAndSkip() {
        // Quantity 1 gives 56 x 30 = 1680.
        openBuy(0); // Cow Milk 1 Ltr, 56 x 30
        click(buy.findViewById(R.id.buttonIncrement));
        pattern(R.id.checkboxAllDays);
        startDate();
        click(buy.findViewById(R.id.linearLayoutBuyVAP));
        ValueAddedProductActivity vap = follow(main, ValueAddedProductActivity.class);
        ListView list = (ListView) vap.findViewById(R.id.listviewRowVAPActivity);
        assertEquals("Ghee Ghee 500 ml Rs. 320.0|Paneer Paneer 200 g Rs. 90.0|Curd Curd 500 g Rs. 40.0|",
                rows(list, R.id.textViewItemNameAmount, R.id.textViewRate));
        // Taps per row in list order; Paneer gets none so it is left out of the payment list.
        int[] taps = {2, 0, 1}; // Ghee (no plan quantity) twice, Curd (plan quantity 2) once
        for (int row = 0; row < 3; row++)
            for (int t = 0; t < taps[row]; t++) click(list.getChildAt(row).findViewById(R.id.buttonIncrementVAPActivity));
        click(vap, R.id.buttonBuyVAPactivity);
        VAPPayActivity pay = follow(vap, VAPPayActivity.class);
        // Ghee 320 x 2 = 640, Curd 40 x 1 x plan quantity 2 = 80, milk 1680, total 2400; product
        // lines come before the milk line.
        assertEquals("Ghee Ghee 500 ml 640.0|Curd Curd 500 g 80.0|Milk Cow Milk 1 Ltr 1680.0|", payRows(pay));
        assertEquals(" Rs.2400.0", text(pay.getWindow().getDecorView(), R.id.textViewtotalAmountVAP));
        // Skip leads to the payment screen with the milk line only, even though product counts are
        // still set on the list.
        click(vap, R.id.LinearlayoutForSkip);
        pay = follow(vap, VAPPayActivity.class);
        assertEquals("Milk Cow Milk 1 Ltr 1680.0|", payRows(pay));
        assertEquals(" Rs.1680.0", text(pay.getWindow().getDecorView(), R.id.textViewtotalAmountVAP));
        // Twenty-one taps on a row at zero: the count stops at 20 and the last tap gives the limit
        // toast.
        for (int t = 0; t < 21; t++) click(list.getChildAt(1).findViewById(R.id.buttonIncrementVAPActivity));
        assertEquals("20", text(list.getChildAt(1), R.id.textviewQuantityVAPActivity));
        assertEquals("Item Count can't exceed 20", toast());
    }

    @Test
    public void pauseMilkForDates() throws Exception {
        main = login(PLAN_MOBILE, PLAN_PASSWORD);
        View pause = drawer(main, R.id.nav_pause).getView();
        EditText from = (EditText) pause.findViewById(R.id.edit_from_date), to = (EditText) pause.findViewById(R.id.edit_to_date);
        click(pause.findViewById(R.id.btn_pause));
        assertEquals("FIELD CANNOT BE EMPTY", from.getError().toString());
        assertEquals("FIELD CANNOT BE EMPTY", to.getError().toString());
        // Ten days ahead keeps the whole range in the future; the pause covers three days, first
        // to last inclusive.
        LocalDate first = LocalDate.now().plusDays(10), last = first.plusDays(2);
        click(from);
        pickDate(first.getYear(), first.getMonthValue() - 1, first.getDayOfMonth());
        click(to);
        // An end date one day before the start reaches the backend and is refused there.
        LocalDate before = first.minusDays(1);
        pickDate(before.getYear(), before.getMonthValue() - 1, before.getDayOfMonth());
        click(pause.findViewById(R.id.btn_pause));
        assertEquals("Invalid date range", toast()); // the server's own description
        click(to);
        pickDate(last.getYear(), last.getMonthValue() - 1, last.getDayOfMonth());
        click(pause.findViewById(R.id.btn_pause));
        assertEquals("Milk Delivery Paused Successfully", toast());
        // The concatenation is empty only if both date fields were cleared after success.
        assertEquals("", from.getText().toString() + to.getText());
        JSONObject changes = server.changes(PLAN_MOBILE).getJSONObject("1");
        // optInt's -1 default marks a day with no entry. Sundays should stay absent because
        // change() only records days the plan delivers, so this expects the account's plan for
        // product "1" to skip Sunday; every other day should hold 0, a pause.
        for (LocalDate x = first; !x.isAfter(last); x = x.plusDays(1))
            assertEquals(x.getDayOfWeek() == DayOfWeek.SUNDAY ? -1 : 0, changes.optInt(x.toString(), -1));
    }
}
