/*
 * Lets the user pick a start and end date and send a request to pause delivery for that range.
 * Tapping either non-typeable field opens its DatePickerDialog; a picked date is shown as dd/MM/yy
 * and kept as yyyy-MM-dd in dbStartDate or dbEndDate. The pause button checks that both fields
 * have text, builds the request JSON from those strings and the customerId read in onCreateView,
 * and runs SubmitPauseRequest, which posts it and reports the outcome in a toast. onCreateView
 * must run before onViewCreated wires the button, because the request needs customerId.
 */
package layout;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.ServiceHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PauseFragment extends Fragment implements View.OnClickListener {

    View view;
    /**
     * Shared-preferences file that customerId is read from in onCreateView.
     */
    public static final String PREFS_NAME = "AstraPrefsFile";
    ProgressDialog progressDialog;

    /**
     * Each calendar starts at the current date, which is where its dialog opens, and is then set
     * to the picked date.
     */
    Calendar fromCalendar;
    Calendar toCalendar;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private static final String  ADD_PAUSE_CHANGE = "addpauseorchange";

    int mYear, mMonth, mDay;
    EditText etFromDate, etToDate;
    /**
     * Null until the matching date is picked; only the update methods write them.
     */
    String dbStartDate;
    String dbEndDate;
    Button btnPause;
    /**
     * Built on the UI thread just before the task starts and read by doInBackground.
     */
    JSONObject requestJson=null;
    String customerId;

    public PauseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pause, container, false);
        // A missing customerId gives 0, which is then sent as the string "0".
        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing customerId gives 0, which is then sent as the string "0".
        int custId = sp.getInt("customerId", 0);
        customerId = String.valueOf(custId);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        etFromDate = (EditText) view.findViewById(R.id.edit_from_date);
        // TYPE_NULL keeps the soft keyboard from opening, so the text normally comes only from the
        // date dialogs.
        etFromDate.setInputType(InputType.TYPE_NULL);
        etFromDate.requestFocus();

        etToDate = (EditText) view.findViewById(R.id.edit_to_date);
        etToDate.setInputType(InputType.TYPE_NULL);
        btnPause = (Button) view.findViewById(R.id.btn_pause);

        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);

        // Calendar for FROM date picker
        fromCalendar = Calendar.getInstance();
        // Each dialog is created once per view; later taps show the same instance again.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's monthOfYear is zero-based, as Calendar.set expects, so it is passed
                // through unchanged.
                fromCalendar.set(year, monthOfYear, dayOfMonth);
                updateFromDateLabel();
            }
        }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));

        //Calendar for TO date picker
        toCalendar = Calendar.getInstance();
        toDatePickerDialog = new DatePickerDialog(getActivity(),  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toCalendar.set(year, monthOfYear, dayOfMonth);
                updateToDateLabel();
            }
        }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation puts an error on each empty field and blocks the request; no check is
                // made that the end date follows the start date.
                if(checkValidation()) {
                    requestJson = prepPauseRequestJson();
                    SubmitPauseRequest apiRequestTask = new SubmitPauseRequest();
                    apiRequestTask.execute();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Compared by reference because both fields send their clicks to this one listener.
        if(view== etFromDate) {
            fromDatePickerDialog.show();
        } else if(view==etToDate) {
            toDatePickerDialog.show();
        }
    }

    /**
     * The display and request forms come from the same calendar time, so the label and the sent
     * value always match.
     */
    private void updateFromDateLabel() {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("dd/MM/yy", Locale.US);
        SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dbStartDate = dbDateFormat.format(fromCalendar.getTime());
        etFromDate.setText(dateFormat.format(fromCalendar.getTime()));
    }

    private void updateToDateLabel() {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("dd/MM/yy", Locale.US);
        SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dbEndDate = dbDateFormat.format(toCalendar.getTime());
        etToDate.setText(dateFormat.format(toCalendar.getTime()));
    }

    /*
    * This method is to prepare JSON object for the pause request.
    */
    public JSONObject prepPauseRequestJson() {
        // If a put fails, an empty object is returned and the request is still sent without any
        // fields.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("customerid", customerId);
            // Product id and quantity are fixed values; only the customer and the two dates vary.
            object.put("productid", "1");
            object.put("startdate", dbStartDate);
            object.put("quantity", 0);
            object.put("enddate", dbEndDate);

        } catch (JSONException e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        return object;
    }

    /*
     * This method is to check the validation of edit fields.
     */
    public boolean checkValidation() {
        // Check for a valid data field.
        boolean noError = true;
        // Both fields are checked without stopping at the first failure, so each empty field gets
        // its own error.
        if(!hasText(etFromDate)) {
            noError = false;
        }
        if(!hasText(etToDate)) {
            noError = false;
        }
        return noError;
    }

    /*
    * This method checks that the field is not empty. If it is empty, an error is shown on the field.
    * */
    public static boolean hasText(EditText editText) {
        // Trimmed first, so a field with only spaces counts as empty.
        String fromDate = editText.getText().toString().trim();
        // Clears any earlier error so a field that now has text loses its error mark.
        editText.setError(null);

        // length 0 means there is no text
        if (fromDate.length() == 0) {
            editText.setError("FIELD CANNOT BE EMPTY");
            return false;
        }
        return true;
    }

    /**
     * Posts requestJson in the background and turns the response into a toast; on success it
     * clears both date fields.
     */
    public class SubmitPauseRequest extends AsyncTask<Void, Void, Void> {
        JSONObject responseJson ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment-level progressDialog field, so a second submit started while one
            // runs replaces the reference to the first dialog.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Contacting server..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Blocking POST on a background thread; the response is logged before onPostExecute
            // reads it.
            responseJson = ServiceHandler.getInstance().contactServerWithPOST(ADD_PAUSE_CHANGE, requestJson);
            Log.i("Sample", "" + responseJson);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            // The screen was left while this ran: there is nothing left to show.
            if (getActivity() == null) return;
            try {
                // A success response must carry "Success" with the value "Success"; if the key is
                // missing, getString throws and the catch below shows the server error toast.
                if (responseJson.getString("Success").equalsIgnoreCase("Success")) {
                    Toast.makeText(getActivity(), "Milk Delivery Paused Successfully", Toast.LENGTH_SHORT).show();
                    // Clearing the fields means another submit fails validation until both dates
                    // are picked again.
                    etFromDate.setText("");
                    etToDate.setText("");
                } else if (responseJson.getString("Errordescription").equalsIgnoreCase("Errordescription")) {
                    Toast.makeText(getActivity(), "Please enter all the fields", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), responseJson.getString("Errordescription"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any missing key in the response ends here, so the user still gets a generic
                // server error toast.
                Toast.makeText(getActivity(), R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
