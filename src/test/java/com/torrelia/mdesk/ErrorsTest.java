/*
 * Checks which text the app shows in an alert when a request fails. Each test starts from a fresh,
 * logged-in stub, spoils either the saved token or the saved server address, then opens the tags
 * screen and reads the message of the dialog that appears.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torrelia.mdesk.tags.TagsActivity;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.fresh();
        ApiStub.login();
    }

    /**
     * The failure is reported asynchronously, so this waits until the latest dialog is a showing
     * AlertDialog before reading its android.R.id.message text.
     */
    private static String shownMessage() {
        Robolectric.buildActivity(TagsActivity.class).setup();
        ApiStub.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() {
        SharedPreferenceUtil.saveLoginToken("expired");
        assertEquals("Session expired, please log in again", shownMessage());
    }

    @Test
    public void anUnreachableServerShowsTheGenericMessage() {
        // Nothing answers at this address, so the request fails without any server reply and the
        // generic text is shown instead of a server message.
        SharedPreferenceUtil.saveapitype("https://api.service.example:9/");
        assertEquals("Sorry! Try after sometime or check your internet connectivity", shownMessage());
    }
}
