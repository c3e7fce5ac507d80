/*
 * Drives the password reset flow end to end against the test server. login() walks from a
 * signed-in home screen through More to the LoginActivity. verify() requests a code for a phone
 * number, reads that code from the server's store of one-time codes and lands on
 * PasswordChangeActivity. One test saves a new password and then signs in with it. The others
 * check that an invalid number, a blank or wrong code, and blank or mismatched passwords are each
 * refused with a toast and leave the server unchanged.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.AuthenticationActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.LoginActivity;
import com.evbezo.crm_android_app.views.activities.PasswordChangeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S7: phone code, then a new password. */
public class PasswordResetTest extends ServerTest {

    /** LoginActivity as a user reaches it: More, then Change password. */
    private LoginActivity login(String userId) {
        HomeActivity home = signedInHome(userId);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreChangePassword);
        // Robolectric only records the intent given to startActivity, so the next started intent
        // is read from the home's shadow, and a LoginActivity is built and set up from it.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Sends the code for the number and enters the code the server printed. */
    private PasswordChangeActivity verify(LoginActivity login, String phone) {
        type(login, R.id.phoneNo, phone);
        click(login, R.id.btnContinue);
        waitForToast("Code sent");
        // The code is looked up in the server's store by phone number, which is why the "Code
        // sent" toast is awaited first.
        type(login, R.id.verification_code, server.store.otps.get(phone));
        click(login, R.id.btnVerify);
        Intent next = waitForNextActivity(login);
        // Verification must lead to PasswordChangeActivity, so the intent's component is checked
        // before the activity is built from it.
        assertEquals(PasswordChangeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PasswordChangeActivity.class, next).setup().get();
    }

    @Test
    public void changePasswordFromMoreThenSignInWithIt() {
        LoginActivity login = login("4");
        PasswordChangeActivity change = verify(login, "9000000004");
        // A successful verification finishes the login screen as well as starting the change
        // screen.
        assertTrue(login.isFinishing());
        type(change, R.id.newPassword, "n3w-pass");
        type(change, R.id.repeatPassword, "n3w-pass");
        click(change, R.id.btnSavePassword);
        waitForToast("Password changed successfully");
        assertTrue(change.isFinishing());

        // S2 with the new password
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // A fresh AuthenticationActivity, built without an intent, signs in with the same user
        // name and only the password changed.
        type(auth, R.id.userName, "agent");
        type(auth, R.id.password, "n3w-pass");
        click(auth, R.id.btnSignIn);
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(auth).getComponent().getClassName());
        // The signed-in user must be user 4, whose password was just reset, so the new password is
        // tied to that account.
        assertEquals("4", User.getCurrentUser(auth).getUserId());
    }

    @Test
    public void numberAndCodeAreChecked() {
        LoginActivity login = login("4");
        // This number is one digit short of the ten-digit numbers used elsewhere, so it is refused
        // before any code is requested, as the empty otps map confirms.
        type(login, R.id.phoneNo, "900000000");
        click(login, R.id.btnContinue);
        waitForToast("Enter a valid contact number");
        assertTrue(server.store.otps.isEmpty());

        type(login, R.id.phoneNo, "9000000004");
        click(login, R.id.btnContinue);
        waitForToast("Code sent");
        // Verify with the code field still empty hits the format check; the all-zero code below
        // has the right shape but is not the one sent.
        click(login, R.id.btnVerify);
        waitForToast("Enter a valid verification code");
        type(login, R.id.verification_code, "000000"); // codes run from 100000
        click(login, R.id.btnVerify);
        waitForToast("Incorrect verification code");
        // None of the refusals may start the password change screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newPasswordIsChecked() {
        PasswordChangeActivity change = verify(login("5"), "9000000005");
        // Save is tried with both fields empty first, then with two values that differ by one
        // character.
        click(change, R.id.btnSavePassword);
        waitForToast("Fields cannot be blank");
        type(change, R.id.newPassword, "n3w-pass");
        type(change, R.id.repeatPassword, "n3w-pas");
        click(change, R.id.btnSavePassword);
        waitForToast("Passwords do not match");
        // Neither refusal reaches the server: user 5 still has the seeded password.
        assertEquals("agent234", server.store.user("5").get("password"));
    }
}
