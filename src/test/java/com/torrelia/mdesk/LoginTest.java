/*
 * Drives the login screen through its form: loginWith fills the username, password and remember
 * box and presses Login. Where the result arrives asynchronously, each test then waits on the next
 * started activity, a layout error or the activity finishing. A good password must open
 * MainActivity and store a token, and remember-password must prefill the next login screen.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.login.LoginActivity;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.fresh();
    }

    /**
     * Returns straight after the click while the response is still pending, so callers wait with
     * ApiStub.until before checking results.
     */
    private LoginActivity loginWith(String user, String password, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtLoginUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.edtLoginPassword)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chkBoxRememberPwd)).setChecked(remember);
        ((Button) activity.findViewById(R.id.btnLogin)).performClick();
        return activity;
    }

    @Test
    public void loginWithTheUsersPasswordReachesTheDashboard() {
        LoginActivity activity = loginWith(ApiStub.USER, ApiStub.PASSWORD, false);
        ApiStub.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stored token is 36 characters long; with remember off, the saved password is the
        // empty string.
        assertEquals(36, SharedPreferenceUtil.getLoginToken().length());
        assertEquals("", SharedPreferenceUtil.getPASSWORD());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = loginWith(ApiStub.USER, "wrong", false);
        TextInputLayout layout = activity.findViewById(R.id.btnLoginLayout);
        // The server's error text appears on the login button's layout, not on the password field.
        ApiStub.until(() -> layout.getError() != null);
        assertEquals("User Name or Password Incorrect", layout.getError().toString());
    }

    @Test
    public void anEmptyPasswordShowsItsErrorAndSendsNothing() {
        LoginActivity activity = loginWith(ApiStub.USER, "", false);
        TextInputLayout layout = activity.findViewById(R.id.passwordInputLayout);
        // The empty-password check runs before any request, so the saved API address stays empty;
        // that is how the test sees that nothing was sent.
        assertEquals(activity.getString(R.string.error_password_empty), layout.getError().toString());
        assertEquals("", SharedPreferenceUtil.getapitype());
    }

    @Test
    public void rememberPasswordFillsBothFieldsOnTheNextLoginScreen() {
        LoginActivity activity = loginWith(ApiStub.USER, ApiStub.PASSWORD, true);
        // Finishing marks the login as complete; only then is a second LoginActivity built, which
        // must read the saved username, password and checked box back.
        ApiStub.until(() -> activity.isFinishing());
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ApiStub.USER, ((EditText) next.findViewById(R.id.edtLoginUsername)).getText().toString());
        assertEquals(ApiStub.PASSWORD, ((EditText) next.findViewById(R.id.edtLoginPassword)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkBoxRememberPwd)).isChecked());
    }
}
