/*
 * Shows a customer's delivery plan as a month calendar and lets the user pause, resume or change a
 * day's delivery from a dialog. The fragment holds the shown month and year. Each time they
 * change, it fetches that month's entries with the stored token through GetDeleveryPlanDetails,
 * which on an OK status builds a new DeliveryPlanGridCellAdapter over the returned dashboard
 * array. The adapter lays out the month as day strings padded to whole weeks, matches each day to
 * server entries by date, and on a tap opens an edit dialog whose choices it keeps in its own
 * fields. The dialog's button starts one of three multipart POST tasks that read those fields, and
 * a successful reply fetches the month again so the grid is rebuilt from the server.
 */
package com.soldefen.astradairy.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.models.DailyDeliveryPlanModel;
import com.soldefen.astradairy.utils.AndroidMultiPartEntity;
import com.soldefen.astradairy.utils.DatesFormatUtils;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPlanNewFragment extends Fragment implements OnClickListener {

    public static String TAG = "DELIVERY_PLAN";
    /**
     * Created in onCreateView and used there once to read the login token.
     */
    SharedPreference sharedPreference;
    /**
     * Read once in onCreateView and sent with every month fetch. The edit tasks read the token
     * again from preferences instead of using this copy.
     */
    String token;
    protected View rootView;
    protected LinearLayout buttonlayout;
    protected ImageView prevMonth;
    protected TextView currentMonth;
    protected ImageView nextMonth;
    protected ImageView calendarheader;
    protected GridView calendar;
    /**
     * Raw HTTP response of the last pause, resume or modify request. All three task types share
     * it: each writes it on its background thread and logs it in onPostExecute.
     */
    HttpResponse responsePause;

    /**
     * Relative path of the month fetch. The request appends the first day, "/end/" and the last
     * day, for example list/model/dashboardlist/start/2024-3-01/end/2024-3-31.
     */
    private static final String GET_DELIVERY_PLAN = "list/model/dashboardlist/start/";

    /**
     * Replaced by a new instance after every successful fetch, so it always belongs to the month
     * last loaded. Nothing carries over from the previous adapter.
     */
    private DeliveryPlanGridCellAdapter adapter;
    /**
     * Used only to format the header text. setGridCellAdapterToDate moves it to the first day of
     * the shown month.
     */
    private Calendar _calendar;
    /**
     * month runs 1 to 12, one more than Calendar.MONTH, and year is the full year. The fetch task
     * reads both on its background thread, and its onPostExecute reads them again to build the
     * adapter.
     */
    private int month, year;
    /**
     * Header pattern for the shown month, for example "March 2024".
     */
    private static final String dateTemplate = "MMMM yyyy";


    /**
     * Views are bound before anything touches them, and month and year are set before the first
     * fetch because the task reads them. The grid stays empty until that fetch returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_plan_new, container, false);
        initView(rootView);
        _calendar = Calendar.getInstance(Locale.getDefault());
        sharedPreference = new SharedPreference();
        token = sharedPreference.getValue(getActivity(), "token");
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 value that the fetch path
        // and printMonth expect.
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);
        prevMonth.setOnClickListener(this);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));

        nextMonth.setOnClickListener(this);
        // Loads the current month. Without a connection it shows a toast and the grid stays empty.
        CalenderSettingAPICall();

        return rootView;
    }

    /**
     * Pages the calendar one month back or forward, carrying the year across the boundary. For
     * example, month 1 of 2024 goes back to month 12 of 2023, and month 12 of 2024 goes forward to
     * month 1 of 2025. Both paths then refresh the header and fetch the new month.
     */
    @Override
    public void onClick(View v) {
        if (v == prevMonth) {
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }

            setGridCellAdapterToDate(month, year);
        }
        if (v == nextMonth) {
            // month is at most 12, so this test holds only in December.
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }

            setGridCellAdapterToDate(month, year);
        }

    }

    /**
     * Fetches one month's delivery entries in the background and, on an OK status, puts a new cell
     * adapter on the grid. Failures show a toast and leave the previous adapter in place.
     */
    public class GetDeleveryPlanDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONObject responsePlan;

        @Override
        protected void onPreExecute() {

            // Built on the activity, so it needs the fragment to be attached when the task starts.
            // Because it is not cancelable it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A calendar pinned to day 1 of the shown month is used only to ask how long that
            // month is. For month 2 of 2024 maxDay is 29, so the range is 2024-2-01 to 2024-2-29;
            // month and end day are not zero-padded.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, 1);
            String startDate = year + "-" + month + "-01";
            int maxDay = calendar.getActualMaximum(Calendar.DATE);
            String endDate = year + "-" + month + "-" + Integer.toString(maxDay);
            // Runs off the main thread. A null result falls through to the generic server error
            // toast in onPostExecute.
            responsePlan = ServiceHandler.getInstance()
                    .contactServerGETUseToken(GET_DELIVERY_PLAN + startDate + "/end/" + endDate, token);
            return null;
        }

        /**
         * Picks the outcome from the response. With Status OK the dashboard array becomes a new
         * adapter. With any other Status, the server's Message is shown if there is one, or else a
         * generic error. A missing Status or a null response also gives the generic error.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;
            if (responsePlan != null) {
                if (responsePlan.has("Status")) {
                    try {
                        if (responsePlan.getString("Status").equalsIgnoreCase("OK")) {
                            // Here calendar is the GridView field, not the local Calendar in
                            // doInBackground. The adapter is built from month and year as they
                            // stand when this runs.
                            JSONArray jsonarray = responsePlan.getJSONArray("dashboard");
                            adapter = new DeliveryPlanGridCellAdapter(
                                    getActivity(), R.id.calendar_day_gridcell, month,
                                    year, jsonarray);
                            adapter.notifyDataSetChanged();
                            calendar.setAdapter(adapter);

                        } else if (responsePlan.has("Message")) {
                            Toast.makeText(getActivity(), responsePlan.getString("Message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged: no toast is shown and the grid keeps
                        // whatever adapter it had.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * The single entry point for loading the shown month. onCreateView, paging and each successful
     * pause, resume or modify call it. When the connectivity check fails nothing is requested and
     * the grid keeps its current adapter.
     */
    private void CalenderSettingAPICall() {
        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
            GetDeleveryPlanDetails obj_get_deliverplan_details = new GetDeleveryPlanDetails();
            obj_get_deliverplan_details.execute();
        } else {
            Toast.makeText(getActivity(), "No internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the header and grid views from the inflated layout. It must run before onCreateView
     * attaches listeners or sets the header text.
     */
    private void initView(View rootview) {

        prevMonth = (ImageView) rootview.findViewById(R.id.prevMonth);
        currentMonth = (TextView) rootview.findViewById(R.id.currentMonth);
        nextMonth = (ImageView) rootview.findViewById(R.id.nextMonth);

        buttonlayout = (LinearLayout) rootview.findViewById(R.id.buttonlayout);
        calendarheader = (ImageView) rootview.findViewById(R.id.calendarheader);
        calendar = (GridView) rootview.findViewById(R.id.calendar);

    }

    /**
     * The parameters shadow the fields of the same names; every caller passes those fields, so the
     * values match. The header changes at once, but the grid changes only when the fetch succeeds.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        // The first day of the month, so the header names the month shown whatever today's day.
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        CalenderSettingAPICall();

    }

    /**
     * Turns one month into grid cells and one server entry array into per-day quantities, and owns
     * the edit dialog for a tapped day. The dialog's choices are kept in the fields below, so the
     * checkbox, picker and button callbacks and the three upload tasks all read and write the same
     * state. Only one dialog's values are valid at a time, and a new tap resets most of them.
     */
    public class DeliveryPlanGridCellAdapter extends BaseAdapter {

        /**
         * Views of the most recently opened dialog. Each tap reassigns all of them, and every
         * listener and helper such as updateStatusText reaches the dialog only through these
         * fields.
         */
        LinearLayout layoutDatePicker;

        GridView gridProductStatus;
        Spinner spinnerProduct;
        TextView txtStartDate;
        TextView txtEndDate;
        Button customDialogOkButton;
        Button customDialogCancelButton;
        CheckBox customDialogCheckboxPauseDelivery;
        CheckBox customDialogCheckboxMultipleDays;
        Button customDialogButtonDecrement;
        Button customDialogButtonIncrement;
        TextView customDialogQuantity;
        TextView customDialogTextViewQuantityChange;
        TextView customDialogDate;
        TextView customDialogTextviewProduct;
        TextView customDialogSpoiledMilkQty;
        TextView customDialogStatus;
        LinearLayout customDialogEditTypeLayout;

        /**
         * Quantity shown in the dialog and sent by the modify task. The buttons keep it between 0
         * and 20; it is loaded from the chosen entry's qty and reset to 0 on each tap.
         */
        int milkQuantity;
        JSONObject requestJson;
        String customerId;
        ProgressDialog progressDialog;
        private static final String tag = "GridCellAdapter";
        LayoutInflater inflater;
        private final Context _context;
        /**
         * One string per grid cell in the form day-COLOR-MonthName-year, for example
         * "25-GREY-February-2024". It is filled only by the constructor, so getCount and the view
         * type count stay fixed for this adapter.
         */
        private final List<String> list;

        /**
         * Added in the leading-day formula so the first padded cell lands on the right date of the
         * previous month.
         */
        private static final int DAY_OFFSET = 1;
        private final String[] weekdays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        private final String[] months = {"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        /**
         * Lengths of a non-leap year, indexed 0 to 11. printMonth adds the extra February day
         * itself.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31,
                30, 31, 30, 31};
        private int daysInMonth;
        /**
         * Today's day of the month when the adapter was built. printMonth compares against it to
         * mark today's cell.
         */
        private int currentDayOfMonth;
        private int currentWeekDay;
        private Button gridcell;
        private TextView num_events_per_day;
        private TextView spoiled_milk_delivery_day;
        private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "dd-MMM-yyyy");
        private View row;
        private String monthBegin, monthEnd;

        private Button selectedDayMonthYearButton;
        /**
         * Dashboard entries for the loaded month. Each is read for a "date" in yyyy-MM-dd form and
         * for "title", "qty", "type", "color", "edittype" and "productid".
         */
        private JSONArray jsonarray;
        /**
         * Product, type and edit flag of the entry shown in the dialog. They are taken from the
         * single entry, or from the spinner's choice when a day has several.
         */
        String selectedProductId = null;
        String selectedStatus = null;
        String editingStatus = null;
        /**
         * Raw yyyy-MM-dd date of the tapped day's first entry. It is the default for the range
         * fields and the date every upload sends.
         */
        String selectedDate = null;

        /**
         * A model is appended on every bind of a cell with entries, so redrawing a cell adds its
         * entries again.
         */
        ArrayList<DailyDeliveryPlanModel> dailyDeliveryPlanModelArrayList = new ArrayList<DailyDeliveryPlanModel>();

        /**
         * Pause and modify both post to this path and differ only in the quantity they send.
         * Resume posts to the delete path.
         */
        private static final String ADD_PAUSE_CHANGE = "create/model/addpauseorchange";
        private static final String DELETE_PAUSE_CHANGE = "create/model/deletepauseorchange";
        /**
         * Range bounds in yyyy-MM-dd form. They are null after each tap until the multiple-days
         * checkbox or a date picker sets them.
         */
        String startDate = null;
        String enddate = null;
        /**
         * 0 means the pause checkbox is untouched, 1 means it is checked (pause), and 2 means it
         * was unchecked (resume or modify). The OK handler chooses its request from this value.
         */
        int isCheckedPauseDelivery = 0;
        /**
         * Set to 1 while the multiple-days checkbox is checked. The pause and modify tasks send
         * the start and end dates only in that case.
         */
        int isMultipleDays = 0;

        private ArrayList<String> deliveryDate = new ArrayList<String>();


        /**
         * Records today's day and weekday, then builds the whole cell list for the given month (1
         * to 12) and year. The entry array is kept for getView.
         */
        public DeliveryPlanGridCellAdapter(Context context, int textViewResourceId,
                                           int month, int year, JSONArray jsonarray) {
            super();
            this._context = context;
            this.list = new ArrayList<String>();
            this.jsonarray = jsonarray;

            Calendar calendar = Calendar.getInstance();
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

            printMonth(month, year);
        }

        /**
         * Expects an index from 0 to 11, not the 1 to 12 month.
         */
        private String getMonthAsString(int i) {
            return months[i];
        }

        private String getWeekDayAsString(int i) {
            return weekdays[i];
        }

        private int getNumberOfDaysOfMonth(int i) {
            return daysOfMonth[i];
        }

        /**
         * The raw cell string, for example "5-WHITE-March-2024", not a date object.
         */
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Fills the cell list for the given month (1-12), padded with days of the
         * neighbouring months.
         */
        private void printMonth(int mm, int yy) {
            int trailingSpaces = 0;
            int daysInPrevMonth = 0;
            int prevMonth = 0;
            int prevYear = 0;
            int nextMonth = 0;
            int nextYear = 0;

            // Switches to a 0-based index for the name and length tables and for
            // GregorianCalendar.
            int currentMonth = mm - 1;
            String currentMonthName = getMonthAsString(currentMonth);
            daysInMonth = getNumberOfDaysOfMonth(currentMonth);

            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
            // Chooses the neighbouring months and their years. December 2024 gets November 2024
            // before it and January 2025 after it, January 2025 gets December 2024 before it, and
            // any other month keeps the same year on both sides.
            if (currentMonth == 11) {
                prevMonth = currentMonth - 1;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;
            } else if (currentMonth == 0) {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;
            } else {
                prevMonth = currentMonth - 1;
                nextMonth = currentMonth + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            }

            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the number of cells before day 1
            // in a Sunday-first week. March 2024 begins on a Friday (6), so it gets 5 leading
            // cells.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            trailingSpaces = currentWeekDay;

            // Corrects February in leap years. Showing February itself adds a 29th day. Showing
            // March lengthens the previous month, so its padded days count back from 29 instead of
            // 28.
            if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
                if (mm == 2) {
                    ++daysInMonth;
                } else if (mm == 3) {
                    ++daysInPrevMonth;
                }
            }

            // Trailing Month days

            for (int i = 0; i < trailingSpaces; i++) {
                // Counts back from the end of the previous month. For March 2024, with 29 days
                // before it and 5 leading cells, i from 0 to 4 gives days 25 to 29 of February.
                int tempdate = daysInPrevMonth - trailingSpaces + DAY_OFFSET
                        + i;
                String date = String.valueOf(tempdate);
                String prevMonthName = getMonthAsString(prevMonth);
                Log.d(tag, "PREV MONTH:= " + prevMonth + " => " + prevMonthName
                        + " " + date);
                // Padded days are tagged GREY and carry the previous month's name and year, so
                // their dates never equal a server date of the shown month.
                list.add(String.valueOf(tempdate) + "-" + "GREY" + "-"
                        + getMonthAsString(prevMonth) + "-" + prevYear);
            }

            // Current Month Days
            for (int i = 1; i <= daysInMonth; i++) {
                // Used only for the log line below; the cell string is built separately.
                String date = String.valueOf(i) + " "
                        + getMonthAsString(currentMonth) + " " + yy;
                Log.d(currentMonthName, date);
                // Only today's own cell, in today's month and year, is marked BLUE.
                if (i == getCurrentDayOfMonth() && currentMonth == Calendar.getInstance().get(Calendar.MONTH)
                        && yy == Calendar.getInstance().get(Calendar.YEAR)) {
                    list.add(String.valueOf(i) + "-" + "BLUE" + "-"
                            + getMonthAsString(currentMonth) + "-" + yy);
                } else {
                    list.add(String.valueOf(i) + "-" + "WHITE" + "-"
                            + getMonthAsString(currentMonth) + "-" + yy);
                }

            }

            // Pads with next-month days until the list length is a multiple of 7, because the
            // bound is recomputed as the list grows. For 33 cells, 33 % 7 = 5, so j=1 adds a cell
            // (34, 34 % 7 = 6) and j=2 adds another (35, 35 % 7 = 0), then the loop stops at 35. A
            // list already a multiple of 7 gets no padding.
            int j = 0;
            while (j < list.size() % 7) {
                j++;
                list.add(String.valueOf(j) + "-" + "GREY" + "-"
                        + getMonthAsString(nextMonth) + "-" + nextYear);
            }

        }

        /**
         * Returns an empty map; events per month are not counted.
         */
        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year,
                                                                    int month) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();

            return map;

        }

        /**
         * Draws one cell. It shows the day number coloured by its tag, and for a day with server
         * entries it shows the chosen entry's quantity and colour and attaches the tap handler
         * that opens the edit dialog. Each call scans the whole entry array for this cell's date.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Kept in a field. Because every position is its own view type, a row handed back here
            // was built for this same position.
            row = convertView;

            if (row == null) {
                inflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.item_delivery_screen_gridcell, parent,
                        false);
            }

            gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
            gridcell.setFocusable(false);
            // Looked up on every bind but not used again in this method.
            gridProductStatus = row.findViewById(R.id.gridProductStatus);


            // The month name contains no dash, so the split always gives four parts:
            // "5-WHITE-March-2024" becomes 5, WHITE, March, 2024.
            String[] day_color = list.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];

            DailyDeliveryPlanModel dailyDeliveryPlanModel = new DailyDeliveryPlanModel();
            // Drops the colour so the cell can be compared with the converted server date, for
            // example "5-March-2024".
            String currentdate = day_color[0] + "-" + day_color[2] + "-"
                    + day_color[3];

            // Collects this cell's matching entries in array order, to choose which one the cell
            // displays.
            JSONArray jsonarray_one = new JSONArray();
            num_events_per_day = (TextView) row
                    .findViewById(R.id.milk_delivery);

            spoiled_milk_delivery_day = (TextView) row.findViewById(R.id.spoiled_milk_delivery);

            try {


                // A JSONException on any entry ends the scan for this cell, but the day number and
                // colour below are still drawn.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobj = jsonarray.getJSONObject(i);


                    // Converts the server date to the cell form. "2024-03-05" becomes
                    // "5-March-2024", because parseInt drops the leading zero and the month number
                    // indexes the name table.
                    String[] db_date = jsonobj.getString("date").split("-");
                    String dbDate = Integer.parseInt(db_date[2]) + "-" + getMonthAsString(Integer.parseInt(db_date[1]) - 1) + "-" + db_date[0];


                    if (currentdate.equals(dbDate)) {

                        String dbTitle = jsonobj.getString("title");

                        jsonarray_one.put(jsonobj);

                        // A paused entry of this day takes precedence for display
                        JSONObject jsonObject = jsonarray_one.getJSONObject(0);
                        // The choice is redone after each new match, so after the day's last match
                        // it reflects all of them. With no paused entry, the first match stays
                        // chosen.
                        for (int j = 0; j < jsonarray_one.length(); j++) {
                            if (jsonarray_one.getJSONObject(j).getString("type").equalsIgnoreCase("paused")) {
                                jsonObject = jsonarray_one.getJSONObject(j);
                            }
                        }
                        String dbQuantity = jsonObject.getString("qty");

                        // Shown only for days that have entries. Days without entries leave the
                        // layout's default state.
                        LinearLayout statusLayout = (LinearLayout) row.findViewById(R.id.grid_status);
                        statusLayout.setVisibility(View.VISIBLE);
                        String dbStatus = jsonObject.getString("type");
                        String dbEdittype = jsonobj.getString("edittype");

                        // These four types are drawn the same way in the main quantity view: the
                        // entry's own colour string, its qty, and a tag of the form "05-03-2024".
                        // Any other type leaves that view unchanged.
                        if (dbStatus.equalsIgnoreCase("delivered")) {
                            num_events_per_day.setBackgroundColor(Color.parseColor(jsonObject.getString("color")));
                            num_events_per_day.setText(dbQuantity);
                            num_events_per_day.setTag(db_date[2] + "-" + db_date[1] + "-" + db_date[0]);
                        } else if (dbStatus.equalsIgnoreCase("paused")) {
                            num_events_per_day.setBackgroundColor(Color.parseColor(jsonObject.getString("color")));
                            num_events_per_day.setText(dbQuantity);
                            num_events_per_day.setTag(db_date[2] + "-" + db_date[1] + "-" + db_date[0]);
                        } else if (dbStatus.equalsIgnoreCase("future")) {
                            num_events_per_day.setBackgroundColor(Color.parseColor(jsonObject.getString("color")));
                            num_events_per_day.setText(dbQuantity);
                            num_events_per_day.setTag(db_date[2] + "-" + db_date[1] + "-" + db_date[0]);
                        } else if (dbStatus.equalsIgnoreCase("edited")) {
                            num_events_per_day.setBackgroundColor(Color.parseColor(jsonObject.getString("color")));
                            num_events_per_day.setText(dbQuantity);
                            num_events_per_day.setTag(db_date[2] + "-" + db_date[1] + "-" + db_date[0]);
                        }

                        // A spoiled entry goes in the second view. It shows only when spoiled is
                        // the chosen entry's type, meaning the day has no paused entry.
                        if (dbStatus.equalsIgnoreCase("spoiled")) {
                            spoiled_milk_delivery_day.setBackgroundColor(Color.parseColor(jsonObject.getString("color")));
                            spoiled_milk_delivery_day.setText(dbQuantity);
                            spoiled_milk_delivery_day.setTag(db_date[2] + "-" + db_date[1] + "-" + db_date[0]);
                        }



                        // Set again for each matching entry, so the handler that stays is the one
                        // made for the day's last match, and jsonobj inside it is that entry. Days
                        // without entries get no handler.
                        gridcell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the previous dialog's quantity, flags and range so that
                                // no earlier tap leaks into this request. The product, type and
                                // date fields are refilled below instead.
                                milkQuantity = 0;
                                isCheckedPauseDelivery = 0;
                                isMultipleDays = 0;
                                startDate = null;
                                enddate = null;
                                final Dialog customDialog = new Dialog(_context);
                                // Android requires window features to be requested before
                                // setContentView.
                                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                customDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                customDialog.setContentView(R.layout.custom_delivery_plan_dialog);
                                customDialogDate = customDialog.findViewById(R.id.customDialogDeliveryDate);

                                spinnerProduct = customDialog.findViewById(R.id.spinnerProduct);

                                customDialogTextviewProduct = customDialog.findViewById(R.id.customDialogTextviewProduct);
                                customDialogQuantity = customDialog.findViewById(R.id.customDialogQuantity);
                                customDialogStatus = customDialog.findViewById(R.id.customDialogDeliveryStatus);
                                customDialogSpoiledMilkQty = customDialog.findViewById(R.id.customDialogSpoiledMilkQty);
                                customDialogOkButton = customDialog.findViewById(R.id.customDialogOkButton);
                                customDialogEditTypeLayout = customDialog.findViewById(R.id.customDialogEditTypeLayout);
                                customDialogCheckboxPauseDelivery = customDialog.findViewById(R.id.customDialogCheckboxPauseDelivery);
                                customDialogButtonDecrement = customDialog.findViewById(R.id.customDialogButtonDecrement);
                                customDialogButtonIncrement = customDialog.findViewById(R.id.customDialogButtonIncrement);
                                customDialogTextViewQuantityChange = customDialog.findViewById(R.id.customDialogTextViewQuantityChange);
                                customDialogCancelButton = customDialog.findViewById(R.id.customDialogCancelButton);
                                customDialogCheckboxMultipleDays = customDialog.findViewById(R.id.customDialogCheckboxMultipleDays);
                                layoutDatePicker = customDialog.findViewById(R.id.layoutDatePicker);
                                txtStartDate = customDialog.findViewById(R.id.txtStartDate);
                                txtEndDate = customDialog.findViewById(R.id.txtEndDate);

                                // This day's entries in server order. The spinner's positions
                                // index into it, so the two lists must stay the same length and
                                // order.
                                JSONArray jsonArray = new JSONArray();

                                // Opens at the date held by the shared myCalendar. Before any pick
                                // that is the moment the adapter was built; afterwards it is the
                                // last date chosen in either picker.
                                txtStartDate.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Picking a date fires the date listener, which stores
                                        // startDate and updates this label.
                                        DatePickerDialog datePickerDialog =
                                                new DatePickerDialog(getActivity(), date, myCalendar
                                                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                        myCalendar.get(Calendar.DAY_OF_MONTH));
                                        DatePicker datePicker = datePickerDialog.getDatePicker();

                                        datePickerDialog.show();
                                    }
                                });

                                txtEndDate.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The end date needs a start first and cannot be earlier
                                        // than it. With startDate "2024-03-05", days before 5
                                        // March are disabled in the picker.
                                        if (startDate != null) {

                                            // startDate is always written in yyyy-MM-dd form,
                                            // whether by the checkbox or by updateLabel, so this
                                            // parser matches both.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            Date mDate = null;
                                            try {
                                                mDate = sdf.parse(startDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateEnd, myCalendar
                                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                    myCalendar.get(Calendar.DAY_OF_MONTH));
                                            DatePicker datePicker = datePickerDialog.getDatePicker();
                                            datePicker.setMinDate(mDate.getTime());

                                            datePickerDialog.show();
                                        } else {
                                            Toast.makeText(getActivity(), "Please choose start date", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                // Repeats the date matching of getView when the dialog opens,
                                // using the same conversion.
                                for (int jsonCount = 0; jsonCount < jsonarray.length(); jsonCount++) {
                                    try {
                                        JSONObject jsonobj = jsonarray.getJSONObject(jsonCount);
                                        String[] db_date = jsonobj.getString("date").split("-");
                                        String dbDate = Integer.parseInt(db_date[2]) + "-" + getMonthAsString(Integer.parseInt(db_date[1]) - 1) + "-" + db_date[0];
                                        if (currentdate.equals(dbDate)) {
                                            jsonArray.put(jsonobj);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // Shows the cell form, for example "5-March-2024", not the
                                // server's date format.
                                customDialogDate.setText(currentdate);


                                // All matches share one date, so the first entry's date string
                                // serves as the date for every upload.
                                if (jsonArray.length() != 0) {
                                    try {
                                        selectedDate = jsonArray.getJSONObject(0).getString("date");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A day with one entry fills the dialog directly. A day with
                                // several shows a spinner whose selection fills the same fields.
                                if (jsonArray.length() == 1) {
                                    try {
                                        customDialogTextviewProduct.setText(jsonArray.getJSONObject(0).getString("title"));
                                        milkQuantity = jsonArray.getJSONObject(0).getInt("qty");
                                        selectedProductId = jsonArray.getJSONObject(0).getString("productid");
                                        selectedStatus = jsonArray.getJSONObject(0).getString("type");
                                        editingStatus = jsonArray.getJSONObject(0).getString("edittype");
                                        // jsonobj is the entry this handler was made with, which
                                        // on a one-entry day is the same as jsonArray's only item.
                                        updateStatusText(jsonobj.getString("type"));
                                        customDialogQuantity.setText(jsonobj.getString("qty"));
                                        // The checkbox is checked here, before its listener is
                                        // attached further down, so the listener does not run: the
                                        // flag becomes 1 by hand and the button reads "OK", which
                                        // only closes the dialog.
                                        if (jsonobj.getString("type").equalsIgnoreCase("paused")) {
                                            customDialogCheckboxPauseDelivery.setChecked(true);
                                            customDialogCheckboxMultipleDays.setVisibility(View.GONE);
                                            isCheckedPauseDelivery = 1;
                                            customDialogOkButton.setText("OK");
                                            customDialogButtonIncrement.setEnabled(false);
                                            customDialogButtonDecrement.setEnabled(false);
                                        }
                                        customDialogTextViewQuantityChange.setText(String.valueOf(milkQuantity));


                                        // edittype is compared as the text "true". Any other value
                                        // hides the edit controls and the multiple-days option.
                                        if (editingStatus.equalsIgnoreCase("true")) {
                                            customDialogEditTypeLayout.setVisibility(View.VISIBLE);

                                        } else {
                                            customDialogCheckboxMultipleDays.setVisibility(View.GONE);
                                            customDialogEditTypeLayout.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Several entries on one day: the title text is swapped for a
                                    // product spinner.
                                    customDialogTextviewProduct.setVisibility(View.GONE);
                                    spinnerProduct.setVisibility(View.VISIBLE);

                                    ArrayList<String> productName = new ArrayList<String>();

                                    for (int spinnerCount = 0; spinnerCount < jsonArray.length(); spinnerCount++) {
                                        try {
                                            productName.add(jsonArray.getJSONObject(spinnerCount).getString("title"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    ArrayAdapter<String> productAdapter = new ArrayAdapter<String>(getActivity(),
                                            R.layout.spinner_item, productName);

                                    productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    spinnerProduct.setAdapter(productAdapter);
                                    spinnerProduct.setOnItemSelectedListener(new OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            try {
                                                milkQuantity = jsonArray.getJSONObject(position).getInt("qty");
                                                selectedProductId = jsonArray.getJSONObject(position).getString("productid");
                                                selectedStatus = jsonArray.getJSONObject(position).getString("type");
                                                updateStatusText(jsonArray.getJSONObject(position).getString("type"));
                                                customDialogQuantity.setText(jsonArray.getJSONObject(position).getString("qty"));
                                                editingStatus = jsonArray.getJSONObject(position).getString("edittype");
                                                // A paused product makes the button plain "OK" with
                                                // the quantity locked. Any other type clears the
                                                // pause flag to 0.
                                                if (jsonArray.getJSONObject(position).getString("type").equalsIgnoreCase("paused")) {
                                                    customDialogCheckboxPauseDelivery.setChecked(true);
                                                    customDialogCheckboxMultipleDays.setVisibility(View.GONE);
                                                    isCheckedPauseDelivery = 1;
                                                    customDialogOkButton.setText("OK");
                                                    customDialogButtonIncrement.setEnabled(false);
                                                    customDialogButtonDecrement.setEnabled(false);
                                                } else {
                                                    customDialogCheckboxPauseDelivery.setChecked(false);
                                                    customDialogCheckboxMultipleDays.setVisibility(View.VISIBLE);
                                                    isCheckedPauseDelivery = 0;
                                                }

                                                customDialogTextViewQuantityChange.setText(String.valueOf(milkQuantity));
                                                // Uses the chosen entry's edittype. "true" shows
                                                // both the edit controls and the multiple-days
                                                // option; anything else hides both.
                                                if (editingStatus.equalsIgnoreCase("true")) {
                                                    customDialogEditTypeLayout.setVisibility(View.VISIBLE);
                                                    customDialogCheckboxMultipleDays.setVisibility(View.VISIBLE);
                                                } else {
                                                    customDialogEditTypeLayout.setVisibility(View.GONE);
                                                    customDialogCheckboxMultipleDays.setVisibility(View.GONE);
                                                    customDialogCheckboxMultipleDays.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });

                                }


                                // Both states reset the range to the tapped day. Checking it also
                                // shows the pickers with that day as the start and end, for
                                // example "05-Mar-2024", so the range can then be widened.
                                customDialogCheckboxMultipleDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        if (customDialogCheckboxMultipleDays.isChecked()) {
                                            isMultipleDays = 1;
                                            layoutDatePicker.setVisibility(View.VISIBLE);
                                            DatesFormatUtils datesFormatUtils = new DatesFormatUtils();

                                            txtStartDate.setText(datesFormatUtils.DateFormatConverter(selectedDate, "yyyy-MM-dd", "dd-MMM-yyyy"));
                                            txtEndDate.setText(datesFormatUtils.DateFormatConverter(selectedDate, "yyyy-MM-dd", "dd-MMM-yyyy"));

                                            startDate = selectedDate;
                                            enddate = selectedDate;
                                        } else {
                                            isMultipleDays = 0;
                                            layoutDatePicker.setVisibility(View.GONE);
                                            DatesFormatUtils datesFormatUtils = new DatesFormatUtils();

                                            startDate = selectedDate;
                                            enddate = selectedDate;
                                        }
                                    }
                                });

                                // Checking queues a pause with the quantity shown as 0 and both
                                // steppers disabled. Unchecking sets flag 2 and restores the
                                // entry's quantity, so the OK handler then resumes or modifies
                                // depending on whether that quantity reads "0".
                                customDialogCheckboxPauseDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        if (customDialogCheckboxPauseDelivery.isChecked()) {
                                            isCheckedPauseDelivery = 1;
                                            customDialogOkButton.setText("Pause");
                                            customDialogOkButton.setEnabled(true);
                                            customDialogTextViewQuantityChange.setText("0");
                                            customDialogButtonIncrement.setEnabled(false);
                                            customDialogButtonDecrement.setEnabled(false);
                                        } else {
                                            isCheckedPauseDelivery = 2;
                                            customDialogOkButton.setText("Resume");
                                            customDialogTextViewQuantityChange.setText(String.valueOf(milkQuantity));
                                            customDialogButtonIncrement.setEnabled(true);
                                            customDialogButtonDecrement.setEnabled(true);
                                        }
                                    }
                                });

                                // Stops at 0, never going negative. Any step relabels the button
                                // "Modify", which routes OK away from the close-only path.
                                customDialogButtonDecrement.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (milkQuantity > 0) {
                                            milkQuantity--;
                                            customDialogTextViewQuantityChange.setText(String.valueOf(milkQuantity));
                                            customDialogOkButton.setText("Modify");
                                        }
                                    }
                                });

                                // Caps the quantity at 20.
                                customDialogButtonIncrement.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (milkQuantity < 20) {
                                            milkQuantity++;
                                            customDialogTextViewQuantityChange.setText(String.valueOf(milkQuantity));
                                            customDialogOkButton.setText("Modify");
                                        }

                                    }
                                });


                                customDialogCancelButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customDialog.dismiss();
                                    }
                                });

                                // A button reading "OK" only closes the dialog. Otherwise the
                                // pause flag picks the request: 1 pauses, 2 resumes or modifies,
                                // and 0, which arises when only the steppers were used, falls
                                // through to a modify.
                                customDialogOkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (customDialogOkButton.getText().equals("OK")) {
                                            customDialog.dismiss();
                                        } else {
                                            // A pause sends quantity 0 for the tapped date. The
                                            // start and end dates are added only when the
                                            // multiple-days option is on.
                                            if (isCheckedPauseDelivery == 1) {
                                                requestJson = new JSONObject();
                                                try {
                                                    requestJson.put("productid", selectedProductId);
                                                    if (isMultipleDays == 1) {
                                                        requestJson.put("startdate", startDate);
                                                        requestJson.put("enddate", enddate);
                                                    }
                                                    requestJson.put("quantity", 0);
                                                    requestJson.put("date", selectedDate);

                                                    if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                                                        PauseDeliveryTask pauseDeliveryTask = new PauseDeliveryTask();
                                                        pauseDeliveryTask.execute();
                                                        // Redraws the grid from the current entries at once.
                                                        // The server's new state appears only when the task
                                                        // succeeds and fetches the month again.
                                                        notifyDataSetChanged();
                                                    } else {
                                                        Toast.makeText(_context, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (isCheckedPauseDelivery == 2) {
                                                requestJson = new JSONObject();
                                                try {
                                                    // Compares the displayed text. For an entry whose
                                                    // qty is 0, unchecking pause shows "0" and the
                                                    // button reads "Resume", so this branch posts to the
                                                    // delete path. Stepping up to 2 first relabels it
                                                    // "Modify" and takes the next branch.
                                                    if (customDialogTextViewQuantityChange.getText().equals("0")) {

                                                        requestJson.put("productid", selectedProductId);
                                                        requestJson.put("date", selectedDate);
                                                        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                                                            ResumeDeliveryTask resumeDeliveryTask = new ResumeDeliveryTask();
                                                            resumeDeliveryTask.execute();
                                                            notifyDataSetChanged();
                                                        } else {
                                                            Toast.makeText(_context, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        // A modify. The task builds its request from
                                                        // selectedProductId, milkQuantity, selectedDate and,
                                                        // only with multiple days on, startDate and enddate.
                                                        requestJson.put("productid", selectedProductId);
                                                        requestJson.put("startdate", startDate);
                                                        requestJson.put("enddate", enddate);
                                                        requestJson.put("quantity", milkQuantity);
                                                        requestJson.put("date", selectedDate);
                                                        if (ServiceHandler.getInstance().isInternetAvailable(getActivity())) {
                                                            ModifyDeliveryTask modifyDeliveryTask = new ModifyDeliveryTask();
                                                            modifyDeliveryTask.execute();
                                                            notifyDataSetChanged();
                                                        } else {
                                                            Toast.makeText(_context, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                // Reached with the pause checkbox untouched. This
                                                // branch skips the connectivity check that the other
                                                // two make before starting their task.
                                                try {
                                                    requestJson = new JSONObject();
                                                    requestJson.put("customerid", customerId);
                                                    requestJson.put("productid", "1");
                                                    requestJson.put("date", jsonobj.getString("date"));
                                                    requestJson.put("quantity", milkQuantity);
                                                    // The task still sends selectedProductId,
                                                    // milkQuantity and selectedDate from the fields, as
                                                    // in the flag-2 modify.
                                                    ModifyDeliveryTask modifyDeliveryTask = new ModifyDeliveryTask();
                                                    modifyDeliveryTask.execute();
                                                    notifyDataSetChanged();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Closes this dialog right after the task starts; the
                                            // task shows its own progress dialog on the activity.
                                            customDialog.dismiss();
                                        }
                                    }
                                });

                                customDialog.show();
                            }
                        });

                        // Stores the cell-form date, for example "5-March-2024", with the entry's
                        // own qty, title and type.
                        dailyDeliveryPlanModel.setDate(dbDate);
                        dailyDeliveryPlanModel.setQuantity(dbQuantity);
                        dailyDeliveryPlanModel.setItemName(dbTitle);
                        dailyDeliveryPlanModel.setStatus(dbStatus);
                        dailyDeliveryPlanModelArrayList.add(dailyDeliveryPlanModel);

                    }


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // ... Set the text value in Day Grid

            gridcell.setText(theday);
            // The tag uses the cell form without the colour, for example "5-March-2024".
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);

            // GREY marks padded days of the neighbouring months, WHITE marks days of the shown
            // month, and BLUE marks today, which is drawn in the orange colour resource.
            if (day_color[1].equals("GREY")) {
                gridcell.setTextColor(ContextCompat.getColor(_context, R.color.lightgray));
            }
            if (day_color[1].equals("WHITE")) {
                gridcell.setTextColor(ContextCompat.getColor(_context, R.color.black));

            }
            if (day_color[1].equals("BLUE")) {
                gridcell.setTextColor(ContextCompat.getColor(_context, R.color.orange));
            }
            return row;
        }

        /**
         * Today's day of the month as captured in the constructor. printMonth reads it to place
         * the BLUE cell.
         */
        public int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }

        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        public void setCurrentWeekDay(int currentWeekDay) {
            this.currentWeekDay = currentWeekDay;
        }

        public int getCurrentWeekDay() {
            return currentWeekDay;
        }

        /**
         * Returns the live list that getView appends to, not a copy.
         */
        public ArrayList<DailyDeliveryPlanModel> getDailyPlans() {
            return dailyDeliveryPlanModelArrayList;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Each position is its own type, so a row is only ever reused for the cell it was first
         * built for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Equal to the cell count, which the constructor fixes. This keeps it consistent with
         * getItemViewType and constant for the adapter's life, as adapters require. An empty list
         * still reports 1.
         */
        @Override
        public int getViewTypeCount() {
            if (getCount() > 0) {
                return getCount();
            } else {
                return 1;
            }

        }


        /**
         * Posts a pause for the dialog's product and date, and for its range when multiple days is
         * on. On a Success reply it toasts and fetches the month again.
         */
        class PauseDeliveryTask extends AsyncTask<Void, Void, Void> {
            ProgressDialog progressDialog;
            String responseString = null;
            SharedPreference sharedPreference = new SharedPreference();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Built on the activity, so the fragment must still be attached when the task is
                // started.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The returned string is ignored; onPostExecute reads the responseString field
                // that uploadFile fills.
                uploadFile();
                return null;
            }

            /**
             * Sends productid, optionally startdate and enddate, a fixed quantity "0" and the date
             * as multipart form fields, with the token in a header. Every outcome becomes
             * responseString: the body on 200, a status message otherwise, or the exception text.
             */
            private String uploadFile() {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(ServiceHandler.getDomainName() + ADD_PAUSE_CHANGE);
                try {
                    // The progress callback is left empty; only the multipart body is used.
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {

                                }
                            });


                    entity.addPart("productid", new StringBody(selectedProductId));
                    if (isMultipleDays == 1) {
                        entity.addPart("startdate", new StringBody(startDate));
                        entity.addPart("enddate", new StringBody(enddate));
                    }
                    entity.addPart("quantity", new StringBody("0"));
                    DatesFormatUtils datesFormatUtils = new DatesFormatUtils();
                    // The server takes the single date as dd-MM-yyyy while the range stays
                    // yyyy-MM-dd. For example, "2024-03-05" is sent as "05-03-2024".
                    String dateFormat = datesFormatUtils.DateFormatConverter(selectedDate, "yyyy-MM-dd", "dd-MM-yyyy");
                    entity.addPart("date", new StringBody(dateFormat));

                    // Making server call
                    httppost.setHeader("token", sharedPreference.getValue(getActivity(), "token"));

                    httppost.setEntity(entity);

                    // Blocking network call; it is allowed here because doInBackground runs off
                    // the main thread.
                    responsePause = httpclient.execute(httppost);

                    HttpEntity r_entity = responsePause.getEntity();

                    int statusCode = responsePause.getStatusLine().getStatusCode();
                    // A non-200 status produces a plain-text message. That message fails JSON
                    // parsing in onPostExecute, which then shows the server error toast.
                    if (statusCode == 200) {
                        // Server response
                        responseString = EntityUtils.toString(r_entity);
                    } else {
                        responseString = "Error occurred! Http Status Code: " + statusCode;
                    }
                    Log.v("DELIVERPLAN-RESPONCE", "==" + responseString);
                } catch (ClientProtocolException e) {
                    responseString = e.toString();
                } catch (IOException e) {
                    responseString = e.toString();
                }

                return responseString;

            }

            /**
             * Success means a JSON reply whose "Success" field equals "Success", ignoring case. An
             * exception text or status message fails to parse as JSON and gives the generic error
             * toast.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                Log.v("Response_server", "" + responsePause);
                super.onPostExecute(aVoid);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The screen was left while this ran: there is nothing left to show.
                if (getActivity() == null) return;
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("Success")) {
                                Toast.makeText(_context, "Delivery Paused Successfully", Toast.LENGTH_SHORT).show();
                                // Fetches the month again so the grid shows the paused day as the
                                // server now has it.
                                CalenderSettingAPICall();
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Posts to the delete path to undo a pause for the dialog's product and date. It follows
         * the same flow and reply check as the pause task.
         */
        class ResumeDeliveryTask extends AsyncTask<Void, Void, Void> {
            ProgressDialog progressDialog;
            String responseString = null;
            SharedPreference sharedPreference = new SharedPreference();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                uploadFile();
                return null;
            }

            /**
             * Sends only productid and the dd-MM-yyyy date, with no quantity or range, and the
             * token header. The three outcomes map to responseString as in the pause task.
             */
            private String uploadFile() {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(ServiceHandler.getDomainName() + DELETE_PAUSE_CHANGE);
                try {
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {

                                }
                            });


                    entity.addPart("productid", new StringBody(selectedProductId));
                    DatesFormatUtils datesFormatUtils = new DatesFormatUtils();
                    String dateFormat = datesFormatUtils.DateFormatConverter(selectedDate, "yyyy-MM-dd", "dd-MM-yyyy");
                    entity.addPart("date", new StringBody(dateFormat));

                    // Making server call

                    httppost.setHeader("token", sharedPreference.getValue(getActivity(), "token"));

                    httppost.setEntity(entity);

                    responsePause = httpclient.execute(httppost);

                    HttpEntity r_entity = responsePause.getEntity();

                    int statusCode = responsePause.getStatusLine().getStatusCode();
                    Log.i("Response_server", "" + responsePause);
                    // As in the pause task, a non-200 status leaves non-JSON text that
                    // onPostExecute reports as a server error.
                    if (statusCode == 200) {
                        // Server response
                        responseString = EntityUtils.toString(r_entity);
                    } else {
                        responseString = "Error occurred! Http Status Code: " + statusCode;
                    }
                    Log.v("DELIVERPLAN-RESPONCE", "==" + responseString);
                } catch (ClientProtocolException e) {
                    responseString = e.toString();
                } catch (IOException e) {
                    responseString = e.toString();
                }

                return responseString;

            }

            /**
             * Same Success test as the pause task. On success it toasts and fetches the month
             * again.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                Log.v("Response_server", "" + responsePause);
                super.onPostExecute(aVoid);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The screen was left while this ran: there is nothing left to show.
                if (getActivity() == null) return;
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("Success")) {
                                Toast.makeText(_context, "Resume Successfully", Toast.LENGTH_SHORT).show();
                                CalenderSettingAPICall();
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Posts a new quantity for the dialog's product and date to the same path as a pause. The
         * only difference is that it sends milkQuantity instead of "0".
         */
        class ModifyDeliveryTask extends AsyncTask<Void, Void, Void> {
            ProgressDialog progressDialog;
            String responseString = null;
            SharedPreference sharedPreference = new SharedPreference();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                uploadFile();
                return null;
            }

            /**
             * Builds the same fields as the pause task, but the quantity comes from milkQuantity.
             * The range is still sent only when multiple days is on.
             */
            private String uploadFile() {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(ServiceHandler.getDomainName() + ADD_PAUSE_CHANGE);
                try {
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {

                                }
                            });


                    entity.addPart("productid", new StringBody(selectedProductId));
                    if (isMultipleDays == 1) {
                        entity.addPart("startdate", new StringBody(startDate));
                        entity.addPart("enddate", new StringBody(enddate));
                        Log.i("DELIVERPLAN", "-STARTDATE-" + startDate);
                        Log.i("DELIVERPLAN", "-ENDDATE-" + enddate);
                    }
                    entity.addPart("quantity", new StringBody(String.valueOf(milkQuantity)));
                    Log.i("DELIVERPLAN", "-PRODUCTID-" + selectedProductId);
                    Log.i("DELIVERPLAN", "-QUANTITY-" + 0);
                    Log.i("DELIVERPLAN", "-Date-" + selectedDate);
                    DatesFormatUtils datesFormatUtils = new DatesFormatUtils();
                    // Same conversion as the other tasks: "2024-03-05" is sent as "05-03-2024".
                    String dateFormat = datesFormatUtils.DateFormatConverter(selectedDate, "yyyy-MM-dd", "dd-MM-yyyy");
                    entity.addPart("date", new StringBody(dateFormat));

                    // Making server call

                    httppost.setHeader("token", sharedPreference.getValue(getActivity(), "token"));

                    httppost.setEntity(entity);

                    responsePause = httpclient.execute(httppost);

                    HttpEntity r_entity = responsePause.getEntity();

                    int statusCode = responsePause.getStatusLine().getStatusCode();
                    Log.i("Response_server", "" + responsePause.toString());
                    if (statusCode == 200) {
                        // Server response
                        responseString = EntityUtils.toString(r_entity);
                    } else {
                        responseString = "Error occurred! Http Status Code: " + statusCode;
                    }
                    Log.v("DELIVERPLAN-RESPONCE", "==" + responseString);
                } catch (ClientProtocolException e) {
                    responseString = e.toString();
                } catch (IOException e) {
                    responseString = e.toString();
                }

                return responseString;

            }

            /**
             * Same Success test as the other tasks. On success it toasts and fetches the month
             * again, which rebuilds the adapter.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                Log.v("Response_server", "" + responsePause);
                super.onPostExecute(aVoid);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The screen was left while this ran: there is nothing left to show.
                if (getActivity() == null) return;
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getString("Success").equalsIgnoreCase("Success")) {
                                Toast.makeText(_context, "Delivery Modified Successfully", Toast.LENGTH_SHORT).show();
                                CalenderSettingAPICall();
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Stores the picked start as yyyy-MM-dd, for example "2024-03-05", and shows it as
         * "05-Mar-24". The US locale keeps English month names whatever the device setting.
         */
        private void updateLabel() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            startDate = simpleDateFormat1.format(myCalendar.getTime());

            txtStartDate.setText(simpleDateFormat.format(myCalendar.getTime()));

        }

        /**
         * Maps the three handled types to text resources. Other types such as edited or spoiled
         * leave the status text as it was.
         */
        private void updateStatusText(String status) {
            if (status.equalsIgnoreCase("future")) {
                customDialogStatus.setText(R.string.awaiting_delivery);
            } else if (status.equalsIgnoreCase("paused")) {
                customDialogStatus.setText(R.string.paused_delivery);
            } else if (status.equalsIgnoreCase("delivered")) {
                customDialogStatus.setText(R.string.delivered);
            }
        }

        /**
         * The end-date version of updateLabel. enddate gets yyyy-MM-dd and the label gets
         * dd-MMM-yy, for example "2024-03-09" and "09-Mar-24".
         */
        private void updateLabelEndDate() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            enddate = simpleDateFormat1.format(myCalendar.getTime());

            txtEndDate.setText(simpleDateFormat.format(myCalendar.getTime()));

        }

        /**
         * Shared by both pickers and both date listeners. It starts at the moment the adapter was
         * built and keeps the last picked date for the rest of this adapter's life.
         */
        Calendar myCalendar = Calendar.getInstance();
        /**
         * Copies the picked start date into myCalendar; month is 0-based, as Calendar expects.
         * updateLabel then formats it into startDate and the label.
         */
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();

            }

        };

        /**
         * Same as the start listener, but hands off to updateLabelEndDate. Moving myCalendar here
         * also changes where the start picker opens next time.
         */
        DatePickerDialog.OnDateSetListener dateEnd = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelEndDate();

            }

        };
    }
}
