/*
 * Covers SignupActivity from a signed-out start. One test lets MainActivity send the user to
 * sign-up, creates an account, logs out through the drawer and its confirmation dialog, then signs
 * in again and expects the same uid. The other checks that each bad form is refused with an error
 * on the offending field, with nothing started and no one signed in.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Before
    public void setUp() {
        online();
        // The FirebaseAuth instance outlives a test, so signing out here keeps an earlier test's
        // user from being reused.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signedOutUserSignsUpLogsOutAndSignsInAgain() {
        MainActivity launcher = launch(MainActivity.class);
        // A signed-out launch of MainActivity is expected to start SignupActivity at once.
        SignupActivity first = next(launcher, SignupActivity.class);
        assertFalse(first.isFinishing());

        MainActivity main = signUp("returning@example.com");
        // The session's user id is built from the email with its punctuation turned into
        // underscores and a "u_" prefix, as the expected value shows.
        assertEquals("u_returning_example_com", new UserSessionManager(main).getUserId());

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets delayed work from the logout run on the main looper before the signed-out state is
        // checked.
        idle(1600);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        SignupActivity signup = next(main, SignupActivity.class);

        type(signup, R.id.etEmail, "returning@example.com");
        type(signup, R.id.etPassword, "secret123");
        signup.findViewById(R.id.btnLogin).performClick();
        waitUntil("sign-in", signup::isFinishing);
        next(signup, MainActivity.class);
        // The same uid as at sign-up shows the sign-in reached the same account.
        assertEquals("u_returning_example_com", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void badFormsAreRefusedOnTheirFields() {
        SignupActivity signup = launch(SignupActivity.class);
        // An empty form is refused on the email field before any request is made.
        signup.findViewById(R.id.btnLogin).performClick();
        assertEquals("Email is required", ((EditText) signup.findViewById(R.id.etEmail)).getError().toString());

        // Switches the form to sign-up mode, where the confirm-password field is used.
        signup.findViewById(R.id.tvsignup).performClick();
        type(signup, R.id.etEmail, "someone@example.com");
        type(signup, R.id.etPassword, "123");
        signup.findViewById(R.id.btn_Signup).performClick();
        // "123" is three characters, under the six required.
        assertEquals("Password must be at least 6 characters", ((EditText) signup.findViewById(R.id.etPassword)).getError().toString());

        type(signup, R.id.etPassword, "secret123");
        type(signup, R.id.etConPassword, "secret124");
        signup.findViewById(R.id.btn_Signup).performClick();
        assertEquals("Passwords do not match", ((EditText) signup.findViewById(R.id.etConPassword)).getError().toString());
        // After three refusals nothing has been started and no user is signed in.
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
