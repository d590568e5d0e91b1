/*
 * Drives the delivery calendar after login and checks each day's cell and the day dialog against
 * the changes the server records. openCalendar sets the shared main and view fields, which the
 * other helpers read, so it must run first. cell moves the grid a month at a time until the header
 * names the wanted month, and find then picks the day's cell by its tag. assertDay reads the
 * quantity badge and its background colour. Tests pause, modify and resume single days, pause a
 * range chosen with date pickers, and page months across the year boundary.
 */
package com.soldefen.astradairy;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** J15 delivery calendar, J16 pause / resume / modify a day or a range. Priya's plan: 2 a day, no Sunday. */
@Config(qualifiers = "h1600dp")
public class DeliveryPlanTest extends AppTestBase {

    /**
     * Parses and prints the header, a full month name followed by a four-digit year; Locale.US
     * keeps month names in English whatever the device locale.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
    /**
     * Read once when the class loads; every date the tests build is relative to it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private View view;
    private MainActivity main;

    private void openCalendar() {
        main = login(PLAN_MOBILE, PLAN_PASSWORD);
        view = drawer(main, R.id.nav_delivery_plan).getView();
    }

    private static int dayColour(View cell) {
        return ((TextView) cell.findViewById(R.id.calendar_day_gridcell)).getCurrentTextColor();
    }

    private String header() {
        return ((TextView) view.findViewById(R.id.currentMonth)).getText().toString();
    }

    /** The first day from the given one on with a delivery (not a Sunday). */
    private static LocalDate deliveryFrom(LocalDate day) {
        // The plan skips Sundays only, so one step forward is enough: a Sunday gives the Monday
        // after it, any other day gives itself.
        return day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day;
    }

    /** The grid cell of that day, moving the calendar to its month. */
    private View cell(LocalDate day) {
        YearMonth want = YearMonth.from(day);
        // compareTo is positive while the wanted month lies after the shown one, so each pass taps
        // next or previous and reparses the header until they match.
        for (int c; (c = want.compareTo(YearMonth.parse(header(), MONTH))) != 0; )
            click(view.findViewById(c > 0 ? R.id.nextMonth : R.id.prevMonth));
        return find(day);
    }

    private View find(LocalDate day) {
        GridView grid = (GridView) view.findViewById(R.id.calendar);
        // Cell tags join day, full month name and year with hyphens and no zero padding, so the
        // 5th of June in year Y is "5-June-Y".
        String tag = day.getDayOfMonth() + "-" + day.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + "-" + day.getYear();
        // Only cells the grid has laid out are its children, so a day that was not laid out is
        // reported as missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (tag.equals(c.findViewById(R.id.calendar_day_gridcell).getTag())) return c;
        }
        fail("no cell " + tag + " under " + header());
        // Unreachable after fail, which throws; the return only satisfies the compiler.
        return null;
    }

    private static void assertDay(View cell, String qty, String colour) {
        TextView milk = (TextView) cell.findViewById(R.id.milk_delivery);
        assertEquals(qty, milk.getText().toString());
        // The badge background must be a ColorDrawable; the expected hex colour is turned into the
        // same int form before comparing.
        assertEquals(Color.parseColor(colour), ((ColorDrawable) milk.getBackground()).getColor());
    }

    /** Taps the day's cell and returns the day dialog it opens. */
    private Dialog open(LocalDate day) {
        click(cell(day).findViewById(R.id.calendar_day_gridcell));
        return latestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private JSONObject changes() throws Exception {
        // The server's recorded changes for this customer under key "1", keyed by ISO date strings
        // as LocalDate.toString writes them, with the new quantity as value; a resumed day has no
        // key.
        return server.changes(PLAN_MOBILE).getJSONObject("1");
    }

    @Test
    public void calendarShowsTheDaysAndMovesAcrossYears() {
        openCalendar();
        assertEquals(TODAY.format(MONTH), header());
        // coming is the first delivery day from today; paused, four days on, is expected to be a
        // paused day in the seeded plan.
        LocalDate coming = deliveryFrom(TODAY), paused = deliveryFrom(TODAY.plusDays(4));
        View c = cell(coming);
        assertEquals(String.valueOf(coming.getDayOfMonth()), ((TextView) c.findViewById(R.id.calendar_day_gridcell)).getText().toString());
        // A normal plan day shows 2 on blue, a paused day 0 on red.
        assertDay(c, "2", "#2196F3");
        assertDay(cell(paused), "0", "#F44336");
        // Today's cell draws its day number in orange.
        assertEquals(main.getColor(R.color.orange), dayColour(cell(TODAY)));
        // 12 moves each way pass December -> January and back; header and grid name the month asked for
        YearMonth shown = YearMonth.from(paused);
        for (int i = 0; i < 24; i++) {
            shown = i < 12 ? shown.plusMonths(1) : shown.minusMonths(1);
            click(view.findViewById(i < 12 ? R.id.nextMonth : R.id.prevMonth));
            assertEquals(shown.format(MONTH), header());
            // find fails the test unless mid-month day 15 is in the grid, which shows the grid
            // follows the header.
            find(shown.atDay(15));
            // today's day number is today only in today's month
            if (i < 12 && shown.isValidDay(TODAY.getDayOfMonth()))
                assertEquals(main.getColor(R.color.black), dayColour(find(shown.atDay(TODAY.getDayOfMonth()))));
            // The first Monday on or after the 8th is never a Sunday and always inside the month,
            // so it must show the plan's normal 2 on blue; if the 8th is a Wednesday, the 13th is
            // checked.
            if (i < 12) assertDay(find(shown.atDay(8).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))), "2", "#2196F3");
        }
    }

    @Test
    public void noConnectionShowsItsToast() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        disconnect();
        drawer(main, R.id.nav_delivery_plan);
        // The calendar reports the lost connection as a toast.
        assertEquals("No internet", toast());
    }

    @Test
    public void pauseModifyAndResumeADay() throws Exception {
        openCalendar();
        // Two delivery days in a row after today; if tomorrow is a Saturday, a is that Saturday
        // and b the Monday after.
        LocalDate a = deliveryFrom(TODAY.plusDays(1)), b = deliveryFrom(a.plusDays(1));
        Dialog d = open(a);
        // Ticking pause relabels the OK button as Pause.
        click(d.findViewById(R.id.customDialogCheckboxPauseDelivery));
        assertEquals("Pause", text(d, R.id.customDialogOkButton));
        click(d.findViewById(R.id.customDialogOkButton));
        assertEquals("Delivery Paused Successfully", toast());
        // A pause is stored as quantity 0 and drawn as 0 on red.
        assertEquals(0, changes().getInt(a.toString()));
        assertDay(cell(a), "0", "#F44336");
        // A paused day's dialog closed with OK must not leave "pause" for the next one
        d = open(a);
        // A paused day reopens with the plain OK label, and OK just closes the dialog.
        assertEquals("OK", text(d, R.id.customDialogOkButton));
        click(d.findViewById(R.id.customDialogOkButton));
        assertFalse(d.isShowing());
        d = open(b);
        // One tap raises the plan's 2 to 3, which is recorded as 3 and drawn on orange.
        click(d.findViewById(R.id.customDialogButtonIncrement));
        click(d.findViewById(R.id.customDialogOkButton));
        assertEquals("Delivery Modified Successfully", toast());
        assertEquals(3, changes().getInt(b.toString()));
        assertDay(cell(b), "3", "#FF9800");
        d = open(a);
        // On a paused day the same checkbox relabels OK as Resume, and resuming deletes the day's
        // entry so it falls back to 2 on blue.
        click(d.findViewById(R.id.customDialogCheckboxPauseDelivery));
        assertEquals("Resume", text(d, R.id.customDialogOkButton));
        click(d.findViewById(R.id.customDialogOkButton));
        assertEquals("Resume Successfully", toast());
        assertFalse(changes().has(a.toString()));
        assertDay(cell(a), "2", "#2196F3");
        // the screen is left before the pause's answer comes back
        d = open(b);
        click(d.findViewById(R.id.customDialogCheckboxPauseDelivery));
        // performClick sends the pause without waiting; the drawer then leaves for the profile
        // screen, and the server still records 0 for b.
        d.findViewById(R.id.customDialogOkButton).performClick();
        drawer(main, R.id.nav_profile);
        assertEquals(0, changes().getInt(b.toString()));
    }

    @Test
    public void pauseARangeChosenWithThePickers() throws Exception {
        openCalendar();
        // At least eight days ahead, and not a Sunday.
        LocalDate day = deliveryFrom(TODAY.plusDays(8));
        Dialog d = open(day);
        click(d.findViewById(R.id.customDialogCheckboxMultipleDays));
        LocalDate from = day.plusDays(1), to = day.plusDays(3);
        click(d.findViewById(R.id.txtStartDate));
        // The picker takes a zero-based month, hence getMonthValue() - 1.
        pickDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        click(d.findViewById(R.id.txtEndDate));
        pickDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        click(d.findViewById(R.id.customDialogCheckboxPauseDelivery));
        click(d.findViewById(R.id.customDialogOkButton));
        assertEquals("Delivery Paused Successfully", toast());
        JSONObject changes = changes();
        // The range starts the day after the tapped day, so the tapped day itself stays unchanged.
        assertFalse(changes.has(day.toString()));
        for (LocalDate x = from; !x.isAfter(to); x = x.plusDays(1))
            assertEquals(x.getDayOfWeek() == DayOfWeek.SUNDAY ? -1 : 0, changes.optInt(x.toString(), -1));
    }
}
