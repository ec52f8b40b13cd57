/*
 * Shows a full-screen settings page with three tab labels. Each tap builds a new instance of the
 * matching fragment and swaps it into settingsContainer, and the Account tab opens first. The back
 * arrow behaves like the system back button.
 */
package com.torrelia.mdesk.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.R;

/**
 * Settings: the Account, General and Notifications tabs. The tabs finish this screen and set its
 * result themselves.
 */
public class SettingstabActivity extends AppCompatActivity {

    private ImageView imgback;
    private TextView txt_account, txt_general, txt_notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settingstab);

        imgback = findViewById(R.id.imgback);
        txt_account = findViewById(R.id.txt_account);
        txt_general = findViewById(R.id.txt_general);
        txt_notifications = findViewById(R.id.txt_notifications);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txt_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(txt_account, new AccountFragment());
            }
        });
        txt_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(txt_general, new GeneralFragment());
            }
        });
        txt_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(txt_notifications, new NotificationsFragment());
            }
        });

        // This runs on every onCreate, including after a configuration change, so any restored
        // fragment is replaced by a fresh Account tab.
        showTab(txt_account, new AccountFragment());
    }

    /**
     * Highlights the chosen tab, as the app's other tabbed screens do, and shows its fragment.
     */
    private void showTab(TextView selected, Fragment fragment) {
        // Every tab is reset on each call, so only the chosen label shows white text on the yellow
        // shape and the others show black on the transparent one.
        for (TextView tab : new TextView[]{txt_account, txt_general, txt_notifications}) {
            tab.setTextColor(ContextCompat.getColor(this, tab == selected ? R.color.white : R.color.black));
            tab.setBackground(ContextCompat.getDrawable(this, tab == selected ? R.drawable.cornerround_yellow : R.drawable.cornerround_transperent));
        }
        // replace removes the fragment on display, and nothing goes onto the back stack, so back
        // leaves the screen rather than returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.settingsContainer, fragment).commit();
    }
}
