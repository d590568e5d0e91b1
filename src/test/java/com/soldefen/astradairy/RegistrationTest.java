/*
 * Walks the three-step sign-up: the registration activity with its mobile OTP check and basic
 * details, the address activity with its state, city and area cascade, and the last activity with
 * date of birth and marital status. toAddress and toLastStep drive the steps the tests share. The
 * outcome is checked in the customer record the backend stores, and by logging in. The other tests
 * submit bad or stale input, read the error set on a field or the toast, and confirm that no next
 * activity was started.
 */
package com.soldefen.astradairy;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldefen.astradairy.activities.AddressDetailsActivity;
import com.soldefen.astradairy.activities.LoginScreenActivity;
import com.soldefen.astradairy.activities.RegistrationActivity;
import com.soldefen.astradairy.activities.SubmissinActivity;
import com.soldefen.astradairy.fragments.NewUserHomeFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    /** Login screen → OTP → basic details → address cascade (its toasts on the way): Karnataka, Bengaluru, Jayanagar. */
    private AddressDetailsActivity toAddress(String mobile) {
        // Starting from the login screen also covers the register button's own navigation.
        LoginScreenActivity login = start(LoginScreenActivity.class);
        click(login, R.id.buttonRegister);
        RegistrationActivity reg = follow(login, RegistrationActivity.class);
        type(reg, R.id.edittextName, "Meena Das");
        type(reg, R.id.edittextMobileNumber, mobile);
        click(reg, R.id.buttonVerifyMobile);
        // The OTP panel appears only after the mobile number is accepted.
        assertTrue(reg.findViewById(R.id.layoutOtpVerification).isShown());
        // The code is read from the backend's last OTP for this number, so the test needs no fixed
        // value.
        type(reg, R.id.edittextOTP, server.lastOtp(mobile));
        click(reg, R.id.buttonOTPVerification);
        assertTrue(reg.findViewById(R.id.layoutBasecidetails).isShown());
        click(reg, R.id.rdButtonFemale);
        type(reg, R.id.edittextEmail, "Meena.Das@mail-2.example.co.in");
        type(reg, R.id.edittextPassword, "meena12");
        type(reg, R.id.edittextConfirmPassword, "meena12");
        click(reg, R.id.buttonSubmit);

        AddressDetailsActivity address = follow(reg, AddressDetailsActivity.class);
        String[] toasts = {"Please select your state", "Please select your city", "Please select your area"};
        int[] spinners = {R.id.spinerState, R.id.spinerCity, R.id.spinerArea};
        int[] picks = {2, 1, 2}; // Karnataka, Bengaluru, Jayanagar
        // Each round taps submit before choosing the next level, so the toast names the first
        // level still unchosen: state, then city, then area.
        for (int i = 0; i < 3; i++) {
            click(address, R.id.buttonSubmit);
            assertEquals(toasts[i], toast());
            ((Spinner) address.findViewById(spinners[i])).setSelection(picks[i]);
            // Idling lets each choice load the next spinner's list before that spinner is set.
            idle();
        }
        // The pin field is filled from the chosen area, not typed by the test.
        assertEquals("560041", ((EditText) address.findViewById(R.id.edittextPin)).getText().toString());
        return address;
    }

    /** The address step filled in, then the last step. */
    private SubmissinActivity toLastStep(String mobile) {
        AddressDetailsActivity address = toAddress(mobile);
        type(address, R.id.edittextDoorNo, "7");
        type(address, R.id.edittextStreetName, "9th Main");
        type(address, R.id.edittextLandmark, "Near the park");
        // Door number, street and landmark are filled, which is enough for the address step to
        // move on.
        click(address, R.id.buttonSubmit);
        return follow(address, SubmissinActivity.class);
    }

    @Test
    public void registeredCustomerExistsAndCanLogIn() throws Exception {
        SubmissinActivity last = toLastStep("9000011111");
        click(last, R.id.edittextDOB);
        pickDate(1990, 4, 21);
        // pickDate takes a zero-based month, so 4 shows as May. The field shows the day, a short
        // month name and a two-digit year.
        assertEquals("21-May-90", ((TextView) last.findViewById(R.id.edittextDOB)).getText().toString());
        click(last, R.id.rdButtonMarried);
        click(last, R.id.buttonSubmit);
        assertEquals("Registered successfully.", toast());
        Intent back = shadowOf(last).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP returns to the login screen already in the stack instead of stacking a new one
        // on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The record is read back from the backend by mobile number, so each field asserted below
        // checks what the app sent.
        JSONObject c = server.customer("9000011111");
        assertEquals("Meena Das", c.getString("customer_name"));
        // The gender and marital radio buttons are sent as the backend's ids, not as their labels.
        assertEquals("2", c.getString("customer_gender_cm_id"));
        assertEquals("Meena.Das@mail-2.example.co.in", c.getString("customer_email_id"));
        assertEquals("2", c.getString("customer_state"));
        // State 2, city 3 and area 6 are the ids behind spinner picks 2, 1 and 2, so spinner
        // positions and ids differ.
        assertEquals("3", c.getString("customer_city"));
        assertEquals("6", c.getString("customer_area_id"));
        assertEquals("560041", c.getString("customer_pincode"));
        assertEquals("Near the park", c.getString("customer_landmark"));
        // The date of birth is stored as day-month-year with a four-digit year, a different format
        // from the one the field shows.
        assertEquals("21-05-1990", c.getString("customer_dob"));
        assertEquals("9", c.getString("customer_marital_status_cm_id"));

        MainActivity main = login("9000011111", "meena12");
        // Like the NEW_MOBILE customer, the just-registered customer lands on NewUserHomeFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewUserHomeFragment);
    }

    @Test
    public void mobileAlreadyRegisteredIsRefusedWithTheServersMessage() throws Exception {
        // PLAN_MOBILE already exists on the backend, yet the flow runs all the way to the final
        // submit, so the refusal comes there and not at the OTP step.
        SubmissinActivity last = toLastStep(PLAN_MOBILE);
        click(last, R.id.buttonSubmit);
        assertEquals("Mobile number already registered", toast());
        assertNull(shadowOf(last).getNextStartedActivity());
        // The stored customer keeps its earlier name, so the refused submit changed nothing.
        assertEquals("Priya Raman", server.customer(PLAN_MOBILE).getString("customer_name"));
        server.stop();
        // With the backend stopped, the same submit reports the generic server error instead.
        click(last, R.id.buttonSubmit);
        assertEquals(last.getString(R.string.server_error_message), toast());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    /** A filled alternate number doesn't skip the landmark; a new state or city drops the choices made under the old one. */
    @Test
    public void addressIsCheckedAgainstTheCurrentChoices() {
        AddressDetailsActivity address = toAddress("9000022222");
        type(address, R.id.edittextAlternateMob, "9123456780");
        click(address, R.id.buttonSubmit);
        // Filling the optional alternate number still leaves the landmark required, and the error
        // sits on the landmark field.
        assertEquals("Landmark cannot be blank", ((EditText) address.findViewById(R.id.edittextLandmark)).getError().toString());
        type(address, R.id.edittextLandmark, "Near the park");
        server.stop(); // the area and city lists of the next picks can't be had
        ((Spinner) address.findViewById(R.id.spinerCity)).setSelection(2); // Mysuru
        idle();
        // The city changed while the area list could not load, so the earlier area choice no
        // longer counts and submit asks for an area.
        click(address, R.id.buttonSubmit);
        assertEquals("Please select your area", toast());
        ((Spinner) address.findViewById(R.id.spinerState)).setSelection(1); // Tamil Nadu
        idle();
        // Changing the state in the same way drops the city that was chosen under the old one.
        click(address, R.id.buttonSubmit);
        assertEquals("Please select your city", toast());
        assertNull(shadowOf(address).getNextStartedActivity());
    }

    @Test
    public void registrationFieldsAndOtpAreChecked() {
        RegistrationActivity reg = start(RegistrationActivity.class);
        EditText name = (EditText) reg.findViewById(R.id.edittextName);
        EditText mobile = (EditText) reg.findViewById(R.id.edittextMobileNumber);
        EditText otp = (EditText) reg.findViewById(R.id.edittextOTP);
        // Each tap fixes one field at a time, so the errors come in order: name, then empty
        // mobile, then a mobile of five digits.
        click(reg, R.id.buttonVerifyMobile);
        assertEquals("Enter your name", name.getError().toString());
        name.setText("Meena Das");
        click(reg, R.id.buttonVerifyMobile);
        assertEquals("Enter Mobile number", mobile.getError().toString());
        mobile.setText("90000");
        click(reg, R.id.buttonVerifyMobile);
        assertEquals("Invalid Mobile number", mobile.getError().toString());
        // Verifying an OTP while the mobile number is still refused asks for a retry instead.
        click(reg, R.id.buttonOTPVerification);
        assertEquals("Please click retry button", toast());

        mobile.setText("9000011111");
        // A valid number now passes, and empty, short and non-matching codes are each refused in
        // turn.
        click(reg, R.id.buttonVerifyMobile);
        click(reg, R.id.buttonOTPVerification);
        assertEquals("Enter your OTP", otp.getError().toString());
        // Three digits are refused on length alone, while five digits pass that check and reach
        // the comparison.
        otp.setText("123");
        click(reg, R.id.buttonOTPVerification);
        assertEquals("Invalid OTP", otp.getError().toString());
        otp.setText("00000"); // the stand-in's OTPs are 10000..99999
        click(reg, R.id.buttonOTPVerification);
        // A five-digit code that does not match gives a toast rather than a field error, and the
        // details panel stays hidden.
        assertEquals("OTP not matching", toast());
        assertTrue(!reg.findViewById(R.id.layoutBasecidetails).isShown());

        otp.setText(server.lastOtp("9000011111"));
        click(reg, R.id.buttonOTPVerification);
        // Each row holds email, password, confirm password and the expected error. Each row fills
        // one more field, so the next check is reached.
        String[][] steps = {{"", "", "", "Enter Email id"}, {"meena@", "", "", "Invalid Email id"},
                {"meena@example.com", "", "", "Enter Password"}, {"meena@example.com", "abc", "", "Minimum 6 characters required"},
                {"meena@example.com", "meena12", "", "Re-enter Your Password"},
                {"meena@example.com", "meena12", "meena13", "Passwords not matching"}};
        // The field expected to carry each row's error, listed in the same order as the rows.
        int[] fields = {R.id.edittextEmail, R.id.edittextEmail, R.id.edittextPassword, R.id.edittextPassword,
                R.id.edittextConfirmPassword, R.id.edittextConfirmPassword};
        for (int i = 0; i < steps.length; i++) {
            type(reg, R.id.edittextEmail, steps[i][0]);
            type(reg, R.id.edittextPassword, steps[i][1]);
            type(reg, R.id.edittextConfirmPassword, steps[i][2]);
            click(reg, R.id.buttonSubmit);
            // Only the named field's error is read; errors left on earlier fields are not checked.
            assertEquals(steps[i][3], ((EditText) reg.findViewById(fields[i])).getError().toString());
        }
        // None of the six submits left the registration screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
