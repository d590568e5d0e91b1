/*
 * Checks the forgot-password screen: a registered mobile number reveals the OTP section, a wrong
 * code is refused, and the code the server issued for that number sends the user back to the login
 * screen. Empty and short inputs are reported as field errors, while an unregistered number gets a
 * toast and no OTP is issued.
 */
package com.soldefen.astradairy;

import android.widget.EditText;

import com.soldefen.astradairy.activities.ForgotPasswordActivity;
import com.soldefen.astradairy.activities.LoginScreenActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void otpFromTheServerReturnsToLoginWithItsMessage() {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        click(login, R.id.buttonForgotPassword);
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        // The OTP section stays hidden until a number has been verified.
        assertFalse(forgot.findViewById(R.id.layoutOtpVerification).isShown());
        type(forgot, R.id.edittextMobileNumber, PLAN_MOBILE);
        click(forgot, R.id.buttonVerifyMobile);
        assertTrue(forgot.findViewById(R.id.layoutOtpVerification).isShown());

        type(forgot, R.id.edittextOTP, "00000"); // the stand-in's OTPs are 10000..99999
        click(forgot, R.id.buttonOTPVerification);
        assertEquals("Invalid OTP", toast());
        // A wrong code keeps the user on this screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // server.lastOtp returns the code issued for the number just verified.
        type(forgot, R.id.edittextOTP, server.lastOtp(PLAN_MOBILE));
        click(forgot, R.id.buttonOTPVerification);
        assertEquals("OTP verified. Your password has been sent to your mobile number.", toast());
        follow(forgot, LoginScreenActivity.class);
        // Login is started and this screen finishes.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void fieldsAndUnregisteredMobileAreRefused() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        EditText mobile = (EditText) forgot.findViewById(R.id.edittextMobileNumber);
        EditText otp = (EditText) forgot.findViewById(R.id.edittextOTP);
        click(forgot, R.id.buttonVerifyMobile);
        assertEquals("Enter Mobile number", mobile.getError().toString());
        // Five digits is refused as invalid; the ten-digit numbers used below pass this check.
        mobile.setText("98765");
        click(forgot, R.id.buttonVerifyMobile);
        assertEquals("Invalid Mobile number", mobile.getError().toString());
        mobile.setText("9000000000");
        click(forgot, R.id.buttonVerifyMobile);
        assertEquals("Mobile number is not registered", toast());
        assertFalse(forgot.findViewById(R.id.layoutOtpVerification).isShown());
        // No OTP is issued for an unregistered number.
        assertNull(server.lastOtp("9000000000"));

        click(forgot, R.id.buttonOTPVerification);
        assertEquals("Enter your OTP", otp.getError().toString());
        // A three-digit code is caught on the field, unlike the five-digit wrong code earlier,
        // which came back as a toast.
        otp.setText("123");
        click(forgot, R.id.buttonOTPVerification);
        assertEquals("Invalid OTP", otp.getError().toString());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
