package com.torrelia.mdesk.dashboard;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.login.LoginActivity;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

/**
 * The launcher: opens the dashboard when a login token is saved, else the login screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferenceUtil.getLoginToken().isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
