package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.LoginActivity;
import com.evbezo.crm_android_app.views.activities.PasswordChangeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S7: phone code, then a new password. */
public class PasswordResetTest extends ServerTest {

    @Test
    public void codeFromTheServerOpensPasswordChangeAndTheNewPasswordIsKept() {
        signIn("4");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNo, "9000000004");
        click(login, R.id.btnContinue);
        waitForToast("Code sent");
        String code = server.store.otps.get("9000000004");

        type(login, R.id.verification_code, code);
        click(login, R.id.btnVerify);
        Intent next = waitForNextActivity(login);
        assertEquals(PasswordChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000004", next.getStringExtra("calling_no"));

        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class, next).setup().get();
        type(change, R.id.newPassword, "n3w-pass");
        type(change, R.id.repeatPassword, "n3w-pass");
        click(change, R.id.btnSavePassword);
        waitForToast("Password changed successfully");
        assertEquals("n3w-pass", server.store.user("4").get("password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNo, "9000000004");
        click(login, R.id.btnContinue);
        waitForToast("Code sent");
        type(login, R.id.verification_code, "000000"); // codes run from 100000
        click(login, R.id.btnVerify);
        waitForToast("Incorrect verification code");
    }

    @Test
    public void nineCharacterNumberIsRefusedWithoutARequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNo, "900000000");
        click(login, R.id.btnContinue);
        waitForToast("Enter a valid contact number");
        assertTrue(server.store.otps.isEmpty());
    }
}
