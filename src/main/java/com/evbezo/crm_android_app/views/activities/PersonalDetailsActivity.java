/*
 * Shows the signed-in user's profile in read-only fields and lets the user unlock first name, last
 * name and contact through edit icons, then saves them as JSON to a profile service. onCreate sets
 * up the views, toolbar, stored details and listeners in that order, because the later steps use
 * the views that initViews looks up. Tapping the picture checks storage permissions, opens an
 * image picker, copies the chosen file and uploads it as multipart. The returned picture path is
 * kept in currentUser and goes out with the next save. After a successful save the user is stored,
 * and setUpDetails reloads the fields and locks them again.
 */
package com.evbezo.crm_android_app.views.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnFileCopiedListener;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.FilePicker;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.utils.VolleyMultipartRequest;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsActivity extends AppCompatActivity {

    private static final String TAG = PersonalDetailsActivity.class.getSimpleName();
    /**
     * Serves as both the permission request code and the picker's activity-result code, so
     * onActivityResult matches picker results on the same value.
     */
    private static final int PERMISSION_REQ_CODE = 100;

    private EditText firstNameEt, lastNameEt, contactEt;

    /**
     * initViews disables the id field and hides its edit icon, and setListeners attaches nothing
     * to the icon, so this field cannot be unlocked from this screen.
     */
    EditText entero_id_Et;
    ImageView imgEditId;

    private ImageView profilePicIv;

    /**
     * Loaded by setUpDetails from User.getCurrentUser. validateDetails and the upload callback
     * change it in memory, and sendUpdateProfileRequest sends its contents.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);

        // Must run first, because setUpDetails and setListeners dereference the view fields it
        // assigns.
        initViews();
        setUpToolbar();
        // An empty string tells setUpDetails to take the id from the stored user rather than from
        // the argument.
        setUpDetails("");
        setListeners();
    }

    private void setUpToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.Toolbar));
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setListeners() {
        findViewById(R.id.imgEditFirstName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each edit icon enables only its own field and focuses it, and setUpDetails
                // disables the fields again after a save.
                firstNameEt.setEnabled(true);
                firstNameEt.requestFocus();
            }
        });

        findViewById(R.id.imgEditLastName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastNameEt.setEnabled(true);
                lastNameEt.requestFocus();
            }
        });

        findViewById(R.id.imgEditContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactEt.setEnabled(true);
                contactEt.requestFocus();
            }
        });

        findViewById(R.id.btnSaveDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every field passes, and validateDetails copies the values
                // into currentUser before the request is built from them.
                if (validateDetails()) {
                    sendUpdateProfileRequest();
                }
            }
        });

        profilePicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both read and write storage must already be granted to open the picker directly;
                // otherwise both are requested together and onRequestPermissionsResult opens the
                // picker if neither is denied.
                if (ContextCompat.checkSelfPermission(PersonalDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(PersonalDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    ActivityCompat.requestPermissions(PersonalDetailsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_CODE);
                }
            }
        });
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, PERMISSION_REQ_CODE);
        Log.e("Image_Profile_select","Selection Window");
    }

    /**
     * Checks the fields in order and stops at the first one whose trimmed text is empty, showing
     * that field's message. Only when all four pass are the trimmed values written into
     * currentUser. The display name is first and last joined by one space, so "Ann" and "Lee" give
     * "Ann Lee".
     */
    private boolean validateDetails() {
        if (firstNameEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_valid_first_name), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (lastNameEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_valid_last_name), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (contactEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_valid_contact_no), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (entero_id_Et.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_valid_id), Toast.LENGTH_SHORT).show();
            return false;
        }
        currentUser.setFirstName(firstNameEt.getText().toString().trim());
        currentUser.setLastName(lastNameEt.getText().toString().trim());
        currentUser.setUserName(currentUser.getFirstName() + " " + currentUser.getLastName());
        currentUser.setCallingNo(contactEt.getText().toString().trim());
        currentUser.setEntero_id(entero_id_Et.getText().toString().trim());
        return true;
    }

    /**
     * Builds the request body from currentUser, so validateDetails must have run first.
     * profile_pic carries whatever path the last upload stored, or the stored value if nothing was
     * uploaded.
     */
    private void sendUpdateProfileRequest() {
        try {
            JSONObject updateRequestObject = new JSONObject();
            updateRequestObject.put("user_id", currentUser.getUserId());
            updateRequestObject.put("name", currentUser.getUserName());
            updateRequestObject.put("firstname", currentUser.getFirstName());
            updateRequestObject.put("lastname", currentUser.getLastName());
            updateRequestObject.put("calling_no", currentUser.getCallingNo());
            updateRequestObject.put("profile_pic", currentUser.getUserProfilePic());
            updateRequestObject.put("ordergini_id", currentUser.getEntero_id());

            Logger.i("ProfileUpload", updateRequestObject.toString());

            JsonObjectRequest updateRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm-team.example/crm/resources/services/modify_user.php"
                    , updateRequestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i(TAG, response.toString());
                    try {
                        // The service signals success with the string "200" in response_code, not
                        // with the HTTP status. A missing key throws JSONException and lands in
                        // the catch below.
                        if (response.getString("response_code").equals("200")) {
                            Toast.makeText(PersonalDetailsActivity.this, getString(R.string.profile_updated_successfully), Toast.LENGTH_SHORT).show();
                            // The user is stored before setUpDetails runs, because setUpDetails
                            // reloads currentUser from User.getCurrentUser and would otherwise
                            // show the old values.
                            User.setAsCurrentUser(PersonalDetailsActivity.this, currentUser);
                            String enteroId = currentUser.getEntero_id();
                            Log.d("entero_id",enteroId);
                            setUpDetails(enteroId);
                        } else {
                            Toast.makeText(PersonalDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, e.getMessage());
                        Toast.makeText(PersonalDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, error.getMessage());
                    Toast.makeText(PersonalDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });

            VolleySingleton.getInstance(PersonalDetailsActivity.this)
                    .addToRequestQueue(updateRequest);

        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces currentUser with the stored user, fills every field and disables the editable ones.
     * A non-empty enteroId is shown in place of the stored id.
     */
    private void setUpDetails(String enteroId) {
        currentUser = User.getCurrentUser(this);

        CommonMethods.loadProfileImage(PersonalDetailsActivity.this, profilePicIv, currentUser.getUserProfilePic());
        firstNameEt.setText(currentUser.getFirstName());
        firstNameEt.setEnabled(false);

        lastNameEt.setText(currentUser.getLastName());
        lastNameEt.setEnabled(false);

        contactEt.setText(currentUser.getCallingNo());
        contactEt.setEnabled(false);

        if (enteroId.equals("")){
            enteroId = currentUser.getEntero_id();
            entero_id_Et.setText(currentUser.getEntero_id());
        }
        else {
            entero_id_Et.setText(enteroId);
        }

        entero_id_Et.setEnabled(false);

        ((TextView) findViewById(R.id.tvName)).setText(currentUser.getUserName());
        ((TextView) findViewById(R.id.tvDesignation)).setText(User.getDesignationString(currentUser.getRole()));
        ((TextView) findViewById(R.id.emailTv)).setText(currentUser.getEmail());

    }

    /**
     * Looks up the view references that every other method uses. It only finds and configures
     * views and does not load any data.
     */
    private void initViews() {
        entero_id_Et = findViewById(R.id.entero_id_Et);
        imgEditId = findViewById(R.id.imgEditId);
        profilePicIv = findViewById(R.id.imgProfilePic);
        firstNameEt = findViewById(R.id.tvCustomerName);
        lastNameEt = findViewById(R.id.lastName);
        contactEt = findViewById(R.id.contactEt);


        entero_id_Et.setEnabled(false);
        imgEditId.setVisibility(View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request raised from the picture click is handled here.
        switch (requestCode) {
            case PERMISSION_REQ_CODE:
                int i = 0;
                // The loop stops at the first denial, so i equals grantResults.length only when no
                // entry was denied. An empty results array also leaves i equal to the length.
                for (; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getString(R.string.please_grant_permissions), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                if (i == grantResults.length) {
                    openFilePicker();
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picker's request code is handled. The picked Uri is
        // copied to a local file asynchronously, and the upload starts from the copy callback.
        if (resultCode == Activity.RESULT_OK && requestCode == PERMISSION_REQ_CODE) {
        Log.e("Image_Profile_data",data.getData().toString());
        FilePicker.copyFileFromUri(this, data.getData(), new OnFileCopiedListener() {

            @Override
            public void onFileCopied(File copiedFile) {
                uploadBitmap(copiedFile);
                Log.e("Image_Profile_file",String.valueOf(copiedFile.getAbsolutePath()));
            }

            @Override
            public void onFileCopyFailed(Exception e) {
                Log.e("Image_Profile_error",getString(R.string.something_went_wrong));
                Toast.makeText(PersonalDetailsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

    /**
     * Reads the whole file into an array sized from File.length(). If reading throws, the
     * exception is logged and the array is still returned.
     */
    public byte[] getFileData(File copiedFile) {
        byte[] byteArray = new byte[(int) copiedFile.length()];
        try {
            FileInputStream fis = new FileInputStream(copiedFile);
            fis.read(byteArray);
            fis.close();
        }catch (Exception e){
            Logger.e(TAG, e.getMessage());
        }
        return byteArray;
    }

    /**
     * Sends the copied image as multipart form data to the upload service. On a "200"
     * response_code the returned path becomes currentUser's picture and is shown at once, but the
     * server profile only changes when the user later saves.
     */
    private void uploadBitmap(final File copiedFile) {
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://www.crm-team.example/crm/resources/services/upload_image.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            Log.e("Image_Profile_response",obj.toString());

                            if(obj.getString("response_code").equals("200")) {
                                currentUser.setUserProfilePic(obj.getString("data"));
                                CommonMethods.loadProfileImage(PersonalDetailsActivity.this, profilePicIv, currentUser.getUserProfilePic());
                            }else {
                                Toast.makeText(PersonalDetailsActivity.this,getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.e("Image_Profile_exception",e.getMessage());
                            Logger.e(TAG, e.getMessage());
                            Toast.makeText(PersonalDetailsActivity.this,getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The id is read from the stored user rather than from currentUser, so edits that
                // have not been saved do not affect it.
                params.put("id",User.getCurrentUser(PersonalDetailsActivity.this).getUserId());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part is always named after the current millisecond with a .png ending,
                // whatever image type was picked.
                long imagename = System.currentTimeMillis();
                params.put("file", new DataPart(imagename + ".png", getFileData(copiedFile)));
                Log.e("Image_Profile_byte",params.get("file").toString()); 
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
