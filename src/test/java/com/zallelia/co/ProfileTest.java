/*
 * Drives the profile screens end to end under Robolectric against the backend that TestSupport
 * starts. A fresh account opens the form from the navigation drawer, saves it, sees the saved
 * values on ProfileActivity, edits its name and uploads a photo; the outcome is checked both on
 * screen and by asking the server directly. A second test follows the profile-required dialog into
 * the form and checks that an empty name is refused with nothing saved. Both tests rely on
 * waitUntil to run the main looper while network threads answer, and on next to build each
 * activity from the intent its predecessor recorded.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Gives the active network Wi-Fi capabilities before each test, so connectivity checks in
        // the screens find a transport.
        online();
    }

    @Test
    public void newUserRegistersSeesEditsAndUploadsAPhoto() throws Exception {
        MainActivity main = signUpNewUser();
        // Taken right after sign-up and used later to ask the server for this user's record
        // through getUser.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profile, 0);
        // waitForStart only peeks at the recorded intent, so next can still take it on the
        // following line.
        waitForStart(main, RegActivity.class);
        RegActivity reg = next(main, RegActivity.class);
        assertEquals("REGISTER", reg.getIntent().getStringExtra("MODE"));
        String[] choices = fillForm(reg, "Ada Lovelace");
        reg.findViewById(R.id.reg).performClick();
        // The form finishing is the sign that the save's answer has come; the ProfileActivity
        // intent it started is then read from reg.
        waitUntil("registration saved", reg::isFinishing);

        // Built through a controller rather than next, so the test can pause and resume this
        // screen around the edit.
        ActivityController<ProfileActivity> profileScreen =
                Robolectric.buildActivity(ProfileActivity.class, shadowOf(reg).getNextStartedActivity()).setup();
        ProfileActivity profile = profileScreen.get();
        View screen = profile.getWindow().getDecorView();
        // Only the first field is waited on, because the values come over the network; the rest
        // are asserted once it appears.
        waitUntil("profile shown", () -> text(screen, R.id.fullNameTextView).equals("Ada Lovelace"));
        assertEquals("ada@example.com", text(screen, R.id.emailTextView));
        assertEquals("5550100", text(screen, R.id.phoneTextView));
        assertEquals("1990-12-10", text(screen, R.id.dobTextView));
        assertEquals("Female", text(screen, R.id.genderTextView));
        // The expected country and profession are whatever fillForm selected at position 1, since
        // the spinner contents come from the server.
        assertEquals(choices[0], text(screen, R.id.countryTextView));
        assertEquals(choices[1], text(screen, R.id.professionTextView));

        profile.findViewById(R.id.editProfileButton).performClick();
        // The profile screen is paused while the edit form is in front, and the new name is
        // checked only after resume.
        profileScreen.pause();
        RegActivity edit = next(profile, RegActivity.class);
        Spinner country = edit.findViewById(R.id.countrySpinner);
        Spinner profession = edit.findViewById(R.id.professionSpinner);
        // The edit form is ready only when the name and both spinners show the saved values, all
        // of which load asynchronously.
        waitUntil("form prefilled", () -> text(edit.getWindow().getDecorView(), R.id.fullNameEditText).equals("Ada Lovelace")
                && choices[0].equals(country.getSelectedItem()) && choices[1].equals(profession.getSelectedItem()));
        type(edit, R.id.fullNameEditText, "Ada King");
        edit.findViewById(R.id.reg).performClick();
        waitUntil("edit saved", edit::isFinishing);
        // In edit mode the form finishes without starting anything, unlike the first save, which
        // opened ProfileActivity.
        assertNull(shadowOf(edit).getNextStartedActivity());
        profileScreen.resume();
        waitUntil("new name shown", () -> text(screen, R.id.fullNameTextView).equals("Ada King"));

        profile.findViewById(R.id.uploadPhotoButton).performClick();
        // The upload button starts a GET_CONTENT picker; the test plays the picker by sending back
        // a result itself.
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        byte[] photo = "picked image bytes".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://com.example.photos/picked.jpg");
        // The shadow content resolver hands these bytes to whoever opens the picked uri, so the
        // upload sends exactly this array.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        String[] image = new String[1];
        // The assignment inside the condition keeps the last value read; optString gives an empty
        // string while the field is missing or blank, so the wait goes on until a URL name is
        // stored.
        waitUntil("photo stored", () -> !(image[0] = getUser(uid).optJSONObject("user").optString("profileImageUrl")).isEmpty());
        // The stored name is turned into a URL through Config and fetched, and the bytes served
        // must equal the bytes picked.
        HttpURLConnection served = (HttpURLConnection) new URL(Config.getProfileImageUrl(context(), image[0])).openConnection();
        try (InputStream in = served.getInputStream()) { assertArrayEquals(photo, in.readAllBytes()); }
    }

    @Test
    public void profileRequiredDialogLeadsToTheFormThatRefusesAnEmptyName() throws Exception {
        MainActivity main = signUpNewUser();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Called directly for an account that has no profile yet, so the checker should ask for
        // one.
        new UserProfileChecker(main).checkUserProfile(uid);
        waitUntil("Profile Required dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(main, RegActivity.class);
        RegActivity reg = next(main, RegActivity.class);
        // This extra marks the form as opened from the profile-required path rather than from the
        // drawer.
        assertTrue(reg.getIntent().getBooleanExtra("require_profile_completion", false));

        fillForm(reg, "");
        reg.findViewById(R.id.reg).performClick();
        // The error is set synchronously by the click, so it is asserted without waiting.
        assertEquals("Full name is required", ((EditText) reg.findViewById(R.id.fullNameEditText)).getError().toString());
        // Half a second of looper time lets any posted work run before checking that the form
        // stayed open, started nothing and saved nothing.
        idle(500);
        assertFalse(reg.isFinishing());
        assertNull(shadowOf(reg).getNextStartedActivity());
        // A false success from the server means no profile exists for this uid.
        assertFalse(getUser(uid).optBoolean("success"));
    }

    /** Fills every field once the lists have arrived; returns the chosen country and profession. */
    private static String[] fillForm(RegActivity reg, String fullName) {
        Spinner country = reg.findViewById(R.id.countrySpinner);
        Spinner profession = reg.findViewById(R.id.professionSpinner);
        // Both lists must hold more than one item because index 1 is selected below; a count of 1
        // would leave that index out of range.
        waitUntil("spinner lists", () -> country.getCount() > 1 && profession.getCount() > 1);
        type(reg, R.id.fullNameEditText, fullName);
        type(reg, R.id.emailEditText, "ada@example.com");
        type(reg, R.id.phoneEditText, "5550100");
        type(reg, R.id.dobEditText, "1990-12-10");
        reg.findViewById(R.id.femaleRadio).performClick();
        country.setSelection(1);
        profession.setSelection(1);
        // Read back after setSelection so callers compare against the item text actually shown.
        return new String[] {country.getSelectedItem().toString(), profession.getSelectedItem().toString()};
    }

    private static void waitForStart(Activity from, Class<? extends Activity> expected) {
        waitUntil(expected.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            // Compares the fully qualified class name of the started component with the expected
            // class.
            return intent != null && expected.getName().equals(intent.getComponent().getClassName());
        });
    }

    /** The server's get_user.php answer for the uid, asked directly. */
    private static JSONObject getUser(String uid) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.getUserProfileUrl(context())).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The request body is a JSON object holding only the uid.
            connection.getOutputStream().write(new JSONObject().put("uid", uid).toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any I/O or JSON failure becomes an AssertionError, so the calling test fails with
            // the cause attached.
            throw new AssertionError(e);
        }
    }
}
