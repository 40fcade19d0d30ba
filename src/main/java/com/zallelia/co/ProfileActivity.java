/*
 * onCreate binds the views, reads the Firebase uid and wires two buttons. One starts RegActivity
 * in EDIT mode; the other opens the system content picker for images, whose result goes to
 * uploadImage. loadUserProfile posts the uid and fills the text views and photo from the reply's
 * "user" object. uploadImage reads the picked file, posts it, and on success calls loadUserProfile
 * again so the new photo appears.
 */
package com.zallelia.co;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the signed-in user's saved profile, opens RegActivity to edit it and uploads a picked
 * photo. The profile is reloaded on every resume, so an edit shows on return.
 */
public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "ProfileActivity";
    private ImageView profileImageView;
    private TextView fullNameTextView, emailTextView, phoneTextView, dobTextView, genderTextView, countryTextView, professionTextView;
    /**
     * Read once in onCreate, and every request on this screen sends it. A signed-in user is
     * required, since getCurrentUser is dereferenced directly.
     */
    private String uid;
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. A cancelled pick delivers a null uri and does nothing.
     */
    private final ActivityResultLauncher<String> pickImage = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> { if (uri != null) uploadImage(uri); });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profileImageView = findViewById(R.id.profileImageView);
        fullNameTextView = findViewById(R.id.fullNameTextView);
        emailTextView = findViewById(R.id.emailTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        dobTextView = findViewById(R.id.dobTextView);
        genderTextView = findViewById(R.id.genderTextView);
        countryTextView = findViewById(R.id.countryTextView);
        professionTextView = findViewById(R.id.professionTextView);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        findViewById(R.id.editProfileButton).setOnClickListener(v -> {
            Intent intent = new Intent(ProfileActivity.this, RegActivity.class);
            intent.putExtra("MODE", "EDIT");
            startActivity(intent);
        });
        findViewById(R.id.uploadPhotoButton).setOnClickListener(v -> pickImage.launch("image/*"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserProfile();
    }

    private void loadUserProfile() {
        JSONObject body = new JSONObject();
        try { body.put("uid", uid); } catch (JSONException e) { Log.e(TAG, "JSON error: " + e.getMessage()); }
        // Volley sends the body as JSON in a POST and runs the callbacks on the main thread, so
        // views are set directly in them.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.getUserProfileUrl(this), body, response -> {
            JSONObject user = response.optJSONObject("user");
            // When "user" is missing or success is not true, the fields keep what they showed
            // before.
            if (!response.optBoolean("success") || user == null) {
                Toast.makeText(this, response.optString("message", "Failed to load profile"), Toast.LENGTH_SHORT).show();
                return;
            }
            // optString with no default gives "" for an absent key, so a missing field clears its
            // text view.
            fullNameTextView.setText(user.optString("fullName"));
            emailTextView.setText(user.optString("email"));
            phoneTextView.setText(user.optString("phone"));
            dobTextView.setText(user.optString("dob"));
            genderTextView.setText(user.optString("gender"));
            countryTextView.setText(user.optString("country"));
            professionTextView.setText(user.optString("profession"));
            String imageUrl = Config.getProfileImageUrl(this, user.optString("profileImageUrl"));
            // Glide rejects loads for a destroyed activity, and a reply can arrive after the
            // screen closes. An empty URL skips the load and leaves the current image.
            if (!isDestroyed() && !imageUrl.isEmpty()) {
                Glide.with(this).load(imageUrl).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(profileImageView);
            }
        }, error -> Toast.makeText(this, "Failed to load profile", Toast.LENGTH_SHORT).show());
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /** Sends the picked file's bytes as base64 in a JSON body, then reloads the profile to show it. */
    private void uploadImage(Uri uri) {
        JSONObject body = new JSONObject();
        // The stream is closed even when reading fails. An unreadable file raises an IOException
        // that the catch below turns into a toast.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1. A 20000-byte file takes reads of 8192, 8192 and 3616
            // bytes.
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            body.put("uid", uid);
            // NO_WRAP keeps the base64 text free of line breaks inside the JSON string. The whole
            // file is held in memory twice, as bytes and as text.
            body.put("image", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            // The name is the same for every upload by this user and always ends in ".jpg",
            // whatever type was picked.
            body.put("file_name", "profile_" + uid + ".jpg");
        } catch (IOException | JSONException e) {
            Toast.makeText(this, "Could not read the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Uploading photo...", Toast.LENGTH_SHORT).show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.getImageUploadUrl(this), body, response -> {
            Toast.makeText(this, response.optString("message", "Upload finished"), Toast.LENGTH_SHORT).show();
            // The reply's message is shown either way. Only a successful upload triggers the
            // reload that fetches the new image URL.
            if (response.optBoolean("success")) loadUserProfile();
        }, error -> Toast.makeText(this, "Upload failed, please try again", Toast.LENGTH_SHORT).show());
        ApiClient.getInstance(this).addToRequestQueue(request);
    }
}
