/*
 * onCreate binds the views, reads the Firebase uid, sets registerMode and starts up to three
 * requests at once: the country list, the profession list and, in edit mode only, the saved
 * profile. The replies can arrive in any order. The saved country and profession are therefore
 * kept in fields, and after each reply the code tries to select them. On submit, validateForm
 * checks the fields in order, then saveProfile posts them to the URL for the current mode and
 * disables the button until the reply.
 */
package com.zallelia.co;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile form. With MODE=REGISTER (MainActivity) or require_profile_completion
 * (UserProfileChecker) it creates the profile through save_user_data.php and then opens
 * ProfileActivity; otherwise it loads the saved profile and updates it through
 * update_user_profile.php, returning to ProfileActivity.
 */
public class RegActivity extends AppCompatActivity {

    private static final String TAG = "RegActivity";
    private EditText fullNameEditText, emailEditText, phoneEditText, dobEditText;
    private RadioGroup genderRadioGroup;
    private Spinner countrySpinner, professionSpinner;
    private Button submitButton;
    /**
     * Any other MODE, including "EDIT" or none at all, means edit mode. So MODE "EDIT" with
     * require_profile_completion true still registers.
     */
    private boolean registerMode;
    private String uid;
    // Saved values that the spinners select once their lists have arrived (edit mode).
    private String savedCountry = "", savedProfession = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        fullNameEditText = findViewById(R.id.fullNameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        dobEditText = findViewById(R.id.dobEditText);
        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        countrySpinner = findViewById(R.id.countrySpinner);
        professionSpinner = findViewById(R.id.professionSpinner);
        submitButton = findViewById(R.id.reg);
        // The form needs a signed-in user, since getCurrentUser is dereferenced directly.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        registerMode = "REGISTER".equals(getIntent().getStringExtra("MODE"))
                || getIntent().getBooleanExtra("require_profile_completion", false);
        submitButton.setText(registerMode ? "Register" : "Save changes");
        submitButton.setOnClickListener(v -> { if (validateForm()) saveProfile(); });
        // If a list request fails, its spinner has no adapter and getSelectedItemPosition returns
        // -1, so validateForm asks the user to select and saving is blocked.
        loadList(Config.getCountriesUrl(this), "countries", "Select country", countrySpinner);
        loadList(Config.getProfessionsUrl(this), "professions", "Select profession", professionSpinner);
        if (!registerMode) loadProfile();
    }

    /** Fills the spinner with a prompt item followed by the server's list. */
    private void loadList(String url, String key, String prompt, Spinner spinner) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            List<String> items = new ArrayList<>();
            // The prompt at index 0 means a real choice has position 1 or more; validateForm and
            // selectValue both rely on this.
            items.add(prompt);
            JSONArray array = response.optJSONArray(key);
            // A missing array leaves only the prompt in the spinner.
            if (array != null) for (int i = 0; i < array.length(); i++) items.add(array.optString(i));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Applies a profile that may have arrived before this list.
            selectSavedValues();
        }, error -> {
            Log.e(TAG, "Error loading " + key + ": " + error.getMessage());
            Toast.makeText(this, "Failed to load " + key, Toast.LENGTH_SHORT).show();
        });
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    private void loadProfile() {
        JSONObject body = new JSONObject();
        try { body.put("uid", uid); } catch (JSONException e) { Log.e(TAG, "JSON error: " + e.getMessage()); }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.getUserProfileUrl(this), body, response -> {
            JSONObject user = response.optJSONObject("user");
            if (!response.optBoolean("success") || user == null) {
                Toast.makeText(this, response.optString("message", "Failed to load profile"), Toast.LENGTH_SHORT).show();
                return;
            }
            fullNameEditText.setText(user.optString("fullName"));
            emailEditText.setText(user.optString("email"));
            phoneEditText.setText(user.optString("phone"));
            dobEditText.setText(user.optString("dob"));
            // A saved gender matches a button whose text is equal apart from case. If none
            // matches, the group stays unchecked and validation will ask for one.
            for (int id : new int[] {R.id.maleRadio, R.id.femaleRadio, R.id.otherRadio}) {
                RadioButton radio = findViewById(id);
                if (radio.getText().toString().equalsIgnoreCase(user.optString("gender"))) radio.setChecked(true);
            }
            // Stored rather than applied, because the spinners may not have their lists yet.
            savedCountry = user.optString("country");
            savedProfession = user.optString("profession");
            selectSavedValues();
        }, error -> Toast.makeText(this, "Failed to load profile", Toast.LENGTH_SHORT).show());
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /** The lists and the profile arrive in any order, so this runs after each of them. */
    private void selectSavedValues() {
        selectValue(countrySpinner, savedCountry);
        selectValue(professionSpinner, savedProfession);
    }

    private void selectValue(Spinner spinner, String value) {
        // In register mode both saved values stay "", so this always returns without selecting
        // anything.
        if (spinner.getAdapter() == null || value.isEmpty()) return;
        // Starts at 1 to skip the prompt. The match is exact and case-sensitive; a value missing
        // from the list leaves the current selection.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            if (value.equals(spinner.getAdapter().getItem(i))) { spinner.setSelection(i); return; }
        }
    }

    /** Marks the first empty field; the spinners' prompt item counts as no choice. */
    private boolean validateForm() {
        EditText[] fields = {fullNameEditText, emailEditText, phoneEditText, dobEditText};
        String[] names = {"Full name", "Email", "Phone", "Date of birth"};
        for (int i = 0; i < fields.length; i++) {
            // Whitespace-only text counts as empty. Only the first empty field is marked: with
            // email and phone both empty, only email gets the error and focus.
            if (TextUtils.isEmpty(fields[i].getText().toString().trim())) {
                fields[i].setError(names[i] + " is required");
                fields[i].requestFocus();
                return false;
            }
        }
        if (genderRadioGroup.getCheckedRadioButtonId() == -1) { Toast.makeText(this, "Please select your gender", Toast.LENGTH_SHORT).show(); return false; }
        // Position 0 is the prompt and -1 means no list was loaded, so both fail the check.
        if (countrySpinner.getSelectedItemPosition() < 1) { Toast.makeText(this, "Please select your country", Toast.LENGTH_SHORT).show(); return false; }
        if (professionSpinner.getSelectedItemPosition() < 1) { Toast.makeText(this, "Please select your profession", Toast.LENGTH_SHORT).show(); return false; }
        return true;
    }

    private void saveProfile() {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid);
            body.put("fullName", fullNameEditText.getText().toString().trim());
            body.put("email", emailEditText.getText().toString().trim());
            body.put("phone", phoneEditText.getText().toString().trim());
            body.put("dob", dobEditText.getText().toString().trim());
            // validateForm ran first, so a button is checked and this lookup finds it.
            RadioButton gender = findViewById(genderRadioGroup.getCheckedRadioButtonId());
            body.put("gender", gender.getText().toString());
            // Validation guaranteed position 1 or more, so this is a real list item, never the
            // prompt.
            body.put("country", countrySpinner.getSelectedItem().toString());
            body.put("profession", professionSpinner.getSelectedItem().toString());
        } catch (JSONException e) { Log.e(TAG, "JSON error: " + e.getMessage()); return; }
        String url = registerMode ? Config.getSaveUserDataUrl(this) : Config.getUpdateUserProfileUrl(this);
        // Disabled before queuing so a second tap cannot send a duplicate. Both callbacks enable
        // it again.
        submitButton.setEnabled(false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            submitButton.setEnabled(true);
            Toast.makeText(this, response.optString("message", "Saved"), Toast.LENGTH_SHORT).show();
            // On a failed save the form stays open for correction, with the server's message
            // shown.
            if (!response.optBoolean("success")) return;
            // In edit mode ProfileActivity is still below this screen and reloads when it resumes.
            if (registerMode) startActivity(new Intent(RegActivity.this, ProfileActivity.class));
            finish();
        }, error -> {
            submitButton.setEnabled(true);
            Toast.makeText(this, "Network error, please try again", Toast.LENGTH_SHORT).show();
        });
        ApiClient.getInstance(this).addToRequestQueue(request);
    }
}
