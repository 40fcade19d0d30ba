/*
 * Handles both email sign-in and account creation against Firebase Authentication on one screen,
 * switching between them by changing which controls are visible. A click runs validateForm, then
 * signIn or createAccount, and both hand their pending Task to onAuthResult. That method disables
 * both buttons until the task completes. On success it saves a session through UserSessionManager
 * and opens MainActivity; on failure it shows the error in a toast. The signUpMode flag is shared
 * by the toggle and the validator, so the confirmation check always follows the mode on screen.
 */
package com.zallelia.co;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.tasks.Task;

/**
 * Signs in with email and password, or creates an account when the confirmation field is shown.
 * A successful sign-in saves the session and opens MainActivity.
 */
public class SignupActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private EditText etEmail, etPassword, etConPassword;
    private Button btnLogin, btnSignup;
    private TextView tvSignup;
    /**
     * Starts false, and onCreate also calls setSignUpMode(false), so the visible controls and this
     * flag agree from the first frame.
     */
    private boolean signUpMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_signup);
        // EdgeToEdge draws the layout behind the system bars, so the root view is padded by their
        // insets to keep the form clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        mAuth = FirebaseAuth.getInstance();
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConPassword = findViewById(R.id.etConPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnSignup = findViewById(R.id.btn_Signup);
        tvSignup = findViewById(R.id.tvsignup);
        // Each tap flips between the two modes; it only swaps views and never clears the fields
        // already typed.
        tvSignup.setOnClickListener(v -> setSignUpMode(!signUpMode));
        btnLogin.setOnClickListener(v -> { if (validateForm()) signIn(); });
        btnSignup.setOnClickListener(v -> { if (validateForm()) createAccount(); });
        // Applies the initial visibility in code rather than relying on the layout's own defaults.
        setSignUpMode(false);
    }

    /**
     * Exactly one of btnLogin and btnSignup is visible at a time, so only the action matching the
     * current mode can be clicked.
     */
    private void setSignUpMode(boolean enabled) {
        signUpMode = enabled;
        etConPassword.setVisibility(enabled ? View.VISIBLE : View.GONE);
        btnSignup.setVisibility(enabled ? View.VISIBLE : View.GONE);
        btnLogin.setVisibility(enabled ? View.GONE : View.VISIBLE);
        tvSignup.setText(enabled ? "Already have an account? Sign in" : "New here? Create an account");
    }

    /**
     * Marks the first bad field. The confirmation is checked only when creating an account.
     */
    private boolean validateForm() {
        // The email is trimmed but the password is not, so leading or trailing spaces count as
        // password characters.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(email)) { etEmail.setError("Email is required"); etEmail.requestFocus(); return false; }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) { etEmail.setError("Enter a valid email"); etEmail.requestFocus(); return false; }
        if (TextUtils.isEmpty(password)) { etPassword.setError("Password is required"); etPassword.requestFocus(); return false; }
        // A five-character password such as "abc12" stops here; six characters pass.
        if (password.length() < 6) { etPassword.setError("Password must be at least 6 characters"); etPassword.requestFocus(); return false; }
        // The confirmation is compared exactly and untrimmed, so a trailing space in either field
        // counts as a mismatch.
        if (signUpMode && !password.equals(etConPassword.getText().toString())) {
            etConPassword.setError("Passwords do not match");
            etConPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void signIn() {
        // Trims the email again, the same way validateForm did, so the address sent is the one
        // that was checked.
        String email = etEmail.getText().toString().trim();
        onAuthResult(mAuth.signInWithEmailAndPassword(email, etPassword.getText().toString()));
    }

    private void createAccount() {
        String email = etEmail.getText().toString().trim();
        onAuthResult(mAuth.createUserWithEmailAndPassword(email, etPassword.getText().toString()));
    }

    private void onAuthResult(Task<AuthResult> authTask) {
        // Both buttons stay disabled while the request is out, so a second tap cannot start a
        // parallel sign-in.
        btnLogin.setEnabled(false);
        btnSignup.setEnabled(false);
        // Passing the activity scopes the listener to it; the Task API removes an activity-scoped
        // listener when that activity stops.
        authTask.addOnCompleteListener(this, task -> {
            btnLogin.setEnabled(true);
            btnSignup.setEnabled(true);
            // The user is read from mAuth rather than from the task result, so success also
            // requires a current user to be set.
            FirebaseUser user = mAuth.getCurrentUser();
            if (task.isSuccessful() && user != null) {
                // A missing display name is stored as an empty string, never null.
                String name = user.getDisplayName() != null ? user.getDisplayName() : "";
                new UserSessionManager(this).createLoginSession(user.getUid(), user.getEmail(), name, "email");
                startActivity(new Intent(SignupActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return to the form.
                finish();
            } else {
                // Shows the backend's own error text, or a fixed message when the task failed
                // without an exception.
                String message = task.getException() != null ? task.getException().getMessage() : "Authentication failed";
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
