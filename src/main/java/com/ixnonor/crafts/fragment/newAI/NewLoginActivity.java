/*
 * onCreate picks the action from the intent: sign-out ends at once without a layout, anything else
 * shows the email form whose button calls Firebase Auth, and both successful paths end in
 * finishWithStatus.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import learn.swimming.lessons.app.learning.R;

/**
 * Signs in (extra dataAction "signIn") or out ("signOut") through Firebase Auth and returns
 * RESULT_OK with the extra status "signInSuccess" or "signOutSuccess" to its caller.
 */
public class NewLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any dataAction other than "signOut", including none, leads to the sign-in form.
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            FirebaseAuth.getInstance().signOut();
            finishWithStatus("signOutSuccess");
            return;
        }
        setContentView(R.layout.activity_new_login);
        ((TextView) findViewById(R.id.loginFrom)).setText(getIntent().getStringExtra("fromWhichPage"));
        EditText email = findViewById(R.id.loginEmail);
        EditText password = findViewById(R.id.loginPassword);
        // The email is trimmed, but the password is sent as typed.
        findViewById(R.id.loginButton).setOnClickListener(v ->
                FirebaseAuth.getInstance()
                        .signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString())
                        .addOnCompleteListener(this, task -> {
                            if (task.isSuccessful()) {
                                // The signed-in email is saved in the app's preferences under
                                // userEmailId before returning.
                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                                        .putString("userEmailId", task.getResult().getUser().getEmail()).apply();
                                finishWithStatus("signInSuccess");
                            } else {
                                // On failure the Firebase error text is shown and the form stays
                                // open for another try.
                                Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }));
    }

    private void finishWithStatus(String status) {
        // Both outcomes return RESULT_OK, so callers must read status to tell them apart; leaving
        // with back returns the default cancelled result.
        setResult(RESULT_OK, new Intent().putExtra("status", status));
        finish();
    }
}
