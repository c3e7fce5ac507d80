/*
 * Exercises the personal details screen reached from the More tab. One test edits the first name
 * and contact number, saves them, and checks that a fresh signed-in start reloads the changed user
 * from the server. Another feeds the screen a picked image through Robolectric's content resolver
 * and a fake document cursor, then checks the bytes stored on the server and the new picture name.
 * The third checks field validation and the storage permission request that comes before the
 * picker. STORAGE is the permission pair the screen must request and the tests grant.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.PersonalDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;

/** S8, S9: personal details edited and saved; a new profile picture from a document. */
public class ProfileTest extends ServerTest {

    /**
     * The two storage permissions in the order the screen asks for them; the tests compare the
     * requested array with this one exactly and answer results position by position against it.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** More → Personal details. */
    private static PersonalDetailsActivity personalDetails(HomeActivity home) {
        tab(home, R.id.navigation_more);
        click(home, R.id.morePersonalDetails);
        // The intent started by the menu entry is taken from the home's shadow and built into a
        // set-up activity.
        return Robolectric.buildActivity(PersonalDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** What a document provider answers for a picked file: its name and size. */
    private static BaseCursor document(String name, int size) {
        // A one-row cursor: moveToFirst always succeeds and no column is ever null, so the row
        // always reads as present.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Column 0 is the display name; any other column name, such as the size column,
                // maps to 1.
                return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : 1;
            }

            @Override
            public boolean isNull(int column) {
                return false;
            }

            @Override
            public String getString(int column) {
                // Column 1 answers the size as a decimal string, for example "16" for the 16-byte
                // array used in the picture test.
                return column == 0 ? name : String.valueOf(size);
            }

            @Override
            public void close() {
            }
        };
    }

    @Test
    public void editDetailsFromMoreAndALaterStartShowsThem() {
        PersonalDetailsActivity details = personalDetails(signedInHome("4"));
        assertEquals("Arun Kumar", text(details, R.id.tvName));
        assertEquals("agent@crm.example", text(details, R.id.emailTv));
        assertEquals("Arun", text(details, R.id.tvCustomerName));
        assertEquals("Kumar", text(details, R.id.lastName));
        assertEquals("9000000004", text(details, R.id.contactEt));
        assertEquals("5004", text(details, R.id.entero_id_Et));
        // Fields start read-only; each pencil icon enables its own field, which is checked before
        // typing.
        assertFalse(details.findViewById(R.id.tvCustomerName).isEnabled());

        click(details, R.id.imgEditFirstName);
        assertTrue(details.findViewById(R.id.tvCustomerName).isEnabled());
        type(details, R.id.tvCustomerName, "Arjun");
        click(details, R.id.imgEditContact);
        type(details, R.id.contactEt, "9000000044");
        // Only the first name and the contact number were edited; the last name is saved as
        // loaded.
        click(details, R.id.btnSaveDetails);
        waitForToast("Profile updated successfully");
        // The header name is rebuilt from the saved first and last names, and saving turns the
        // edited fields read-only again.
        assertEquals("Arjun Kumar", text(details, R.id.tvName));
        assertFalse(details.findViewById(R.id.contactEt).isEnabled());
        // The locally stored user is updated too, not only the screen.
        assertEquals("9000000044", User.getCurrentUser(details).getCallingNo());

        // a later start fills the stored user from the server again
        HomeActivity again = signedInHome("4");
        // The stored user may still hold the old number when home starts, so the test waits for
        // the server's answer to replace it before reopening the screen.
        waitUntil(() -> "9000000044".equals(User.getCurrentUser(again).getCallingNo()));
        PersonalDetailsActivity reopened = personalDetails(again);
        assertEquals("Arjun Kumar", text(reopened, R.id.tvName));
        assertEquals("Arjun", text(reopened, R.id.tvCustomerName));
        assertEquals("9000000044", text(reopened, R.id.contactEt));
    }

    @Test
    public void pictureFromADocumentIsUploadedAndKept() {
        PersonalDetailsActivity details = personalDetails(signedInHome("4"));
        // Permissions are granted up front, so the tap goes straight to the picker rather than to
        // a permission request, as it does in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        click(details, R.id.imgProfilePic);
        // The picker is started for a result; its intent is kept so it can be handed back in
        // receiveResult.
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A 16-byte array serves as the picked file's content; it is only compared byte for byte
        // with what the server stores.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        ShadowContentResolver resolver = shadowOf(details.getContentResolver());
        // the provider streams the file in parts, the first 8 bytes ready at once
        resolver.registerInputStream(uri, new SequenceInputStream(new ByteArrayInputStream(png, 0, 8), new ByteArrayInputStream(png, 8, png.length - 8)));
        // The cursor reports the name and the exact byte count, which equals the array's length.
        resolver.setCursor(uri, document("face.png", png.length));
        // Returning RESULT_OK with the document's URI as data plays the picker's answer to the
        // screen.
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        // The upload is stored on the server under "user4-1.png"; the wait covers the upload
        // finishing.
        waitUntil(() -> server.store.files.containsKey("user4-1.png"));
        // The whole array must arrive, both parts of the sequence stream, not just the first 8
        // bytes that are ready at once.
        assertArrayEquals(png, server.store.files.get("user4-1.png"));
        // a later start reads the new picture name into the stored user
        HomeActivity again = signedInHome("4");
        waitUntil(() -> "user4-1.png".equals(User.getCurrentUser(again).getUserProfilePic()));
    }

    @Test
    public void detailsAreCheckedAndThePictureNeedsStoragePermissions() {
        PersonalDetailsActivity details = personalDetails(signedInHome("4"));
        click(details, R.id.imgEditFirstName);
        // A single space is refused like an empty name.
        type(details, R.id.tvCustomerName, " ");
        click(details, R.id.btnSaveDetails);
        waitForToast("Enter a valid first name");
        // Each field is restored to a valid value before the next is emptied, so each toast comes
        // from one field alone.
        type(details, R.id.tvCustomerName, "Arun");
        click(details, R.id.imgEditLastName);
        type(details, R.id.lastName, "");
        click(details, R.id.btnSaveDetails);
        waitForToast("Enter a valid last name");
        type(details, R.id.lastName, "Kumar");
        click(details, R.id.imgEditContact);
        type(details, R.id.contactEt, "");
        click(details, R.id.btnSaveDetails);
        waitForToast("Enter a valid contact number");
        // None of the refused saves reached the server; the stored contact number is unchanged.
        assertEquals("9000000004", server.store.user("4").get("calling_no"));

        click(details, R.id.imgProfilePic);
        // Without granted permissions, the tap requests both storage permissions instead of
        // opening the picker.
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // the system's permission dialog, not the picker
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(details).getNextStartedActivity().getAction());
        // Results are matched to the permissions by position: denying the second one is enough for
        // a refusal, and no picker starts.
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitForToast("Please grant the permissions");
        assertNull(shadowOf(details).getNextStartedActivity());
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Only when both are granted does the screen go on to open the document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(details).getNextStartedActivity().getAction());
    }
}
