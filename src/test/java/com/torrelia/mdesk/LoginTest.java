package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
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

    private LoginActivity loginWith(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtLoginUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.edtLoginPassword)).setText(password);
        ((Button) activity.findViewById(R.id.btnLogin)).performClick();
        return activity;
    }

    @Test
    public void loginWithTheUsersPasswordReachesTheDashboard() {
        LoginActivity activity = loginWith(ApiStub.USER, ApiStub.PASSWORD);
        ApiStub.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(36, SharedPreferenceUtil.getLoginToken().length());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = loginWith(ApiStub.USER, "wrong");
        TextInputLayout layout = activity.findViewById(R.id.btnLoginLayout);
        ApiStub.until(() -> layout.getError() != null);
        assertEquals("User Name or Password Incorrect", layout.getError().toString());
    }
}
