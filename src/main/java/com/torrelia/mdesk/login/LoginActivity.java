/*
 * Shows the sign-in form and drives the login request. On creation it resets the config counter,
 * clears preferences and empties the dashboard and device stores before building the form. If
 * remember-password was saved, it pre-fills the form from the stored values. A login click
 * validates the fields, picks an API base URL from the user name, stores the credentials and posts
 * the login request through ServiceHelper. The callback built in initVolleyCallback must exist
 * before that click. On success the callback stores the returned token and opens MainActivity; on
 * failure it shows an error under the login button.
 */
package com.torrelia.mdesk.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IDialogListener;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.FormValidator;
import com.torrelia.mdesk.utils.ImageUtils;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, IDialogListener, View.OnFocusChangeListener {

    private static final String TAG = LoginActivity.class.getName();

    /**
     * This tag is passed to postData, and the callbacks receive it back as requestTag.
     */
    private static final String LOGIN_POST_REQUEST = "login_post";
    private static final int REQUEST_LOGIN_POST = 10;
    private IServiceResult iServiceResult;
    private ProgressDialog pDialog;

    private ImageView imgPasswordCancel, imgUsernameCancel, imgViewPassword;
    private TextInputLayout usernameInputLayout, passwordInputLayout, btnLoginLayout;
    private EditText txtUsername, txtPassword;
    private Button btnLogin;
    private CheckBox chkBoxRememberPwd;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z\\.a-z|a-z]+\\.+[a-z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Every time this screen is created, the stored config count and the local dashboard and
        // device data are wiped, so no earlier session data reaches MainActivity.
        SharedPreferenceUtil.saveConficCount(0);
        Utils.clearPreference(LoginActivity.this);
        DashboardController.with(LoginActivity.this).deleteall();
        DevicesController.with(LoginActivity.this).deleteall();


        initialise();

        // Both the dialog and the callback are created here, before any click can reach
        // callLoginService, which uses them.
        pDialog = Utils.getDialog(LoginActivity.this);
        initVolleyCallback();

    }

    private void initialise() {
        txtUsername = (EditText) findViewById(R.id.edtLoginUsername);
        txtPassword = (EditText) findViewById(R.id.edtLoginPassword);
        txtUsername.setOnFocusChangeListener(this);
        // Each field gets its own watcher, and the watcher's stored view tells afterTextChanged
        // which cancel icon to update.
        txtUsername.addTextChangedListener(new MyTextWatcher(txtUsername));
        txtPassword.addTextChangedListener(new MyTextWatcher(txtPassword));

        imgViewPassword = (ImageView) findViewById(R.id.imgViewPassword);

        imgUsernameCancel = (ImageView) findViewById(R.id.imgUsernameCancel);
        imgPasswordCancel = (ImageView) findViewById(R.id.imgPasswordCancel);
        imgUsernameCancel.setImageDrawable(ImageUtils.changeImageColor(LoginActivity.this, R.drawable.ic_cancel_black_24dp, R.color.colorPrimary));
        chkBoxRememberPwd = (CheckBox) findViewById(R.id.chkBoxRememberPwd);

        imgUsernameCancel.setOnClickListener(this);
        imgPasswordCancel.setOnClickListener(this);

        imgViewPassword.setOnClickListener(this);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnLoginLayout = (TextInputLayout) findViewById(R.id.btnLoginLayout);
        usernameInputLayout = (TextInputLayout) findViewById(R.id.usernameInputLayout);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.passwordInputLayout);
        usernameInputLayout.setErrorEnabled(false);
        btnLoginLayout.setErrorEnabled(false);

        // The fields are pre-filled only when remember-password was saved. setText runs while
        // neither field has focus, so the watchers leave both cancel icons hidden.
        if (SharedPreferenceUtil.getIsRememberPassword()) {
            txtUsername.setText(SharedPreferenceUtil.getUserId());
            txtPassword.setText(SharedPreferenceUtil.getPASSWORD());
            chkBoxRememberPwd.setChecked(true);
        } else {
            chkBoxRememberPwd.setChecked(false);
        }
        // The password starts masked. The eye icon at onClick toggles this state.
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
        passwordInputLayout.setErrorEnabled(false);
    }


    @Override
    public void onClick(View v) {

        if (v == btnLogin) {
            // The && short-circuits, so the password is checked only after the user name passes.
            // Both checks also clear the previous error under the button.
            if (validateEmail() && validatePassword()) {
                String userName = txtUsername.getText().toString().trim();
                // The base URL is chosen by substring. "@demo" is tested before "@test", so a name
                // containing both markers uses the demo base. Any other name uses the default
                // base. callLoginService reads the saved value when it builds the request URL.
                if (userName.contains("@demo")) {
                    SharedPreferenceUtil.saveapitype("https://demo-api.service.example/");
                } else if (userName.contains("@test")) {
                    SharedPreferenceUtil.saveapitype("https://test-api.service.example/");
                } else {
                    SharedPreferenceUtil.saveapitype("https://api.service.example/");
                }
                callLoginService();
            }

        } else if (v == imgViewPassword) {
            // The tag records the current state: "show" means the text is visible, so a click
            // masks it and switches the tag to "hide". The layout must give this view a tag;
            // otherwise getTag() returns null and toString() throws.
            if (imgViewPassword.getTag().toString().equalsIgnoreCase("show")) {
                txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imgViewPassword.setTag("hide");
                imgViewPassword.setImageResource(R.drawable.password_hide);
            } else {
                txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                imgViewPassword.setTag("show");
                imgViewPassword.setImageResource(R.drawable.password_show);
            }
        } else if (v == imgUsernameCancel) {
            txtUsername.setText("");
            imgUsernameCancel.setVisibility(View.GONE);
        } else if (v == imgPasswordCancel) {
            txtPassword.setText("");
            imgPasswordCancel.setVisibility(View.GONE);
        }

    }

    void initVolleyCallback() {
        // Each of the three callbacks dismisses the progress dialog, so it closes whichever path
        // the request ends on.
        iServiceResult = new IServiceResult() {

            /**
             *
             * @param requestTag - unique tag for each request
             * @param response   - success response from server
             */
            @Override
            public void notifySuccess(String requestTag, String response) {

                Log.d(TAG, "Volley requester " + requestTag);
                Log.d(TAG, "Volley JSON post");
                Utils.cancelDialog(pDialog);
                if (response != null) {
                    try {
                        // A token is expected at message.token. If that path is missing or the
                        // response is not JSON, the exception is only logged, and no token is
                        // saved.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jObjMsg = jsonObject.getJSONObject("message");
                        SharedPreferenceUtil.saveLoginToken(jObjMsg.getString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // MainActivity opens in every success case, and finish() removes this screen so
                // Back does not return to the form.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();


            }

            /**
             *
             * @param requestTag - unique tag for each request
             * @param response   - error response from server
             */
            @Override
            public void notifyError(String requestTag, String response) {

                Log.d(TAG, "Volley requester " + requestTag);
                Log.d(TAG, "Volley post " + response);
                Utils.cancelDialog(pDialog);

                // The message is chosen as follows. A null response gives the connectivity
                // message. A JSON body with a message string shows that string. A body without it
                // throws JSONException and keeps the incorrect-credentials default.
                String msg = "User Name or Password Incorrect";
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        msg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    msg = "Sorry! Try after sometime or check your internet connectivity";
                }
                // setError turns error display on again under the button. callLoginService and the
                // validators turn it off with setErrorEnabled(false) before the next attempt.
                btnLoginLayout.setError(msg);
            }

            @Override
            public void onRequestComplete(String requestTag) {
                Utils.cancelDialog(pDialog);
            }

        };
    }

    /**
     * The checks run in order and only the first failure gets an error: an empty name, then a name
     * that FormValidator rejects, then an empty password. The method returns true only when all
     * three pass.
     */
    private boolean isFieldsValid(String username, String password) {
        if (username.trim().equals("")) {
            usernameInputLayout.setError(getResources().getString(R.string.error_username_empty));
        } else if (!FormValidator.isValidUsername(username)) {
            usernameInputLayout.setError(getResources().getString(R.string.error_invalid_email));
        } else if (password.trim().equals("")) {
            passwordInputLayout.setError(getResources().getString(R.string.error_password_empty));
        } else {
            return true;
        }
        return false;
    }

    private void callLoginService() {
        Log.d(TAG, "Volley call ");
        btnLoginLayout.setErrorEnabled(false);
        // The keyboard is hidden through the focused view's window token. When nothing has focus
        // there is no token to use, so this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();
        // An empty name passes validateEmail, which checks format only for non-empty input, and is
        // reported here instead.
        if (isFieldsValid(username, password)) {// make service call
            if (chkBoxRememberPwd.isChecked()) {
                SharedPreferenceUtil.saveRememberPassword(true);
            } else {
                SharedPreferenceUtil.saveRememberPassword(false);
            }
            // The name and password are stored before the request is sent, and the base URL saved
            // in onClick prefixes LOGIN_API.
            SharedPreferenceUtil.saveUserId(username);
            SharedPreferenceUtil.savePassword(password);
            pDialog.show();
            String strURL = SharedPreferenceUtil.getapitype() + UrlConstants.LOGIN_API;
            new ServiceHelper(iServiceResult, LoginActivity.this).postData(LOGIN_POST_REQUEST, strURL, null, true);
            // The login query is built from the saved password above; it stays saved only when
            // the user asked to remember it.
            if (!chkBoxRememberPwd.isChecked()) {
                SharedPreferenceUtil.savePassword("");
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == txtUsername) {
            // The cancel icon appears only when the field has focus and holds at least two
            // characters. For example, "a" keeps it hidden and "ab" shows it.
            if (hasFocus && txtUsername.length() > 1) {
                imgUsernameCancel.setVisibility(View.VISIBLE);
            } else {
                imgUsernameCancel.setVisibility(View.GONE);
            }

        } else if (v == txtPassword) {

        }
    }

    @Override
    public void onPositiveButtonClick(int code) {

    }

    @Override
    public void onNegativeButtonClick(int code) {

    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * The icon is updated only while the field has focus, so programmatic setText calls on an
         * unfocused field do not show it. As in onFocusChange, a single character keeps the icon
         * hidden.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edtLoginPassword:
                    if (txtPassword.hasFocus()) {
                        if (editable.toString().length() > 1) {
                            imgPasswordCancel.setVisibility(View.VISIBLE);
                        } else {
                            imgPasswordCancel.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.edtLoginUsername:
                    if (txtUsername.hasFocus()) {
                        if (editable.toString().length() > 1) {
                            imgUsernameCancel.setVisibility(View.VISIBLE);
                        } else {
                            imgUsernameCancel.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Trims the name and rejects it only when it is non-empty and isValidEmail returns false. On
     * rejection it shows the error and moves focus to the field.
     */
    private boolean validateEmail() {
        String email = txtUsername.getText().toString().trim();
        btnLoginLayout.setErrorEnabled(false);
        if (email.length() > 0 && !isValidEmail(email)) {
            usernameInputLayout.setError(getString(R.string.error_invalid_email));
            requestFocus(txtUsername);
            return false;
        }
        usernameInputLayout.setErrorEnabled(false);

        return true;
    }

    // Every user name is accepted here.
    private boolean isValidEmail(String email) {
        return true;
    }

    private boolean validatePassword() {
        btnLoginLayout.setErrorEnabled(false);
        // Trimming means a password of only spaces counts as empty and fails, with focus moved to
        // the password field.
        if (txtPassword.getText().toString().trim().isEmpty()) {
            passwordInputLayout.setError(getString(R.string.error_password_empty));
            requestFocus(txtPassword);
            return false;
        }
        passwordInputLayout.setErrorEnabled(false);

        return true;
    }


    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}
