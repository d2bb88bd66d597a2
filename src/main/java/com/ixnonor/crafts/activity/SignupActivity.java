/*
 * Collects a signup form, checks that the email looks valid and the user name is not blank, and
 * posts the entered values as a form request with Ion. onCreate binds the fields and wires the
 * button to submitSignup. submitSignup calls validateInputs, copies the trimmed values into the
 * activity fields, disables the button and sends the request. The response callback re-enables the
 * button and either shows a failure toast or closes the screen.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.swimming.lessons.app.learning.R;

/**
 * Signup screen. It posts the signup request and closes itself once the request succeeds.
 */
public class SignupActivity extends AppCompatActivity {
    /**
     * Bound in onCreate; submitSignup and validateInputs dereference them, so they must not run
     * before onCreate has set them.
     */
    EditText userNameField,firstNameField,lastNameField,emailField,addressField,mobileField,passwordField,confirmPasswordField;
    TextView loginLinkView;
    Button signupButton;
    /**
     * Set by submitSignup after validation passes; fullName joins the trimmed names with one
     * space, so "Ann" and "Lee" give "Ann Lee".
     */
    String userName,fullName;

    /**
     * Called only when validateInputs fails, before the button has been disabled, so the re-enable
     * here leaves it usable for another attempt.
     */
    public void showLoginFailed() {
        Toast.makeText(getBaseContext(), "Please fill in the marked fields", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }
    /**
     * Validation runs first and returns early on failure, so no request is built or sent for an
     * invalid form.
     */
    public void submitSignup() {
        if(!validateInputs()){
            showLoginFailed();
            return;
        }
        // Disabled so repeated taps cannot send duplicate requests while one is in flight; the
        // response callback enables it again.
        signupButton.setEnabled(false);
        String userName = userNameField.getText().toString().trim();
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String address = addressField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        this.userName = userName;
        fullName = firstName+" "+lastName;

        // Each body parameter is a one-element list because setBodyParameters takes a map of
        // lists; only the keys put below are sent.
        Map<String, List<String>> data= new HashMap<String, List<String>>();
        data.put("action", Arrays.asList("signup"));
        data.put("email", Arrays.asList(email));
        // The trimmed user name is sent under the key "categoryRequest".
        data.put("categoryRequest", Arrays.asList(userName));
        // The checkbox state becomes "1" when checked and "0" otherwise, so the newsletter
        // parameter is always present.
        if(((CheckBox)findViewById(R.id.checkbox_verify)).isChecked()) {
            data.put("newsletter", Arrays.asList("1"));
        }else{
            data.put("newsletter", Arrays.asList("0"));
        }
        data.put("appname", Arrays.asList(getPackageName()));


        // POSTs to the URL held in a string resource, with one extra header whose value also comes
        // from resources, and parses the reply as a JSON object.
        Ion.with(getApplicationContext())
                .load("POST", getString(R.string.makeup_json_url))
                .setHeader("bolton", getString(R.string.colour))
                .setBodyParameters(data)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    // A failed request (network or server error) keeps the screen open and tells the
                    // user; only a completed one closes it.
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Re-enabled before the error check so the button works again whichever
                        // way the request ends.
                        try{ signupButton.setEnabled(true); }catch (Exception e2){e2.printStackTrace();}
                        if (e != null) {
                            Toast.makeText(getBaseContext(), "Request failed, please try again", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {

                            // Any reply that parses without an exception closes the screen; the
                            // contents of result are not checked.
                            finish();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Only the email and user name decide the outcome, and both checks always run so each field
     * shows its own error at once.
     */
    public boolean validateInputs() {
        String userName = userNameField.getText().toString().trim();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String address = addressField.getText().toString();
        String email = emailField.getText().toString();
        String mobile = mobileField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        boolean valid = true;
        if(!(email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())){
            emailField.setError(null);

        }else{
            emailField.setError("enter a valid email address");
            valid = false;
        }
        // The user name is trimmed first, so a value of only spaces counts as empty.
        if(userName.isEmpty()){
            userNameField.setError("Cannot be empty");
            valid = false;
        }else{
            userNameField.setError(null);
        }
        return valid;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the screen is created in portrait
        // from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        userNameField = findViewById(R.id.user_name);
        firstNameField = findViewById(R.id.input_name);
        lastNameField = findViewById(R.id.input_second_name);
        addressField = findViewById(R.id.input_address);
        emailField = findViewById(R.id.input_email);
        mobileField = findViewById(R.id.input_mobile);
        passwordField = findViewById(R.id.input_password);
        confirmPasswordField = findViewById(R.id.input_reEnterPassword);

        signupButton = findViewById(R.id.btn_signup);
        loginLinkView = findViewById(R.id.link_login);

        // Every tap goes through submitSignup, which validates before sending anything.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });
    }
}
