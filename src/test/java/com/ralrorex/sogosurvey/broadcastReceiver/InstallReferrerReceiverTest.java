/*
 * Sends the install-referrer broadcast through the application context and reads back what the
 * receiver stored in the SPConfiguration preferences. One test covers a URL-encoded referrer and
 * one a pair with no value.
 */
package com.ralrorex.sogosurvey.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application, delivers the broadcast to the receiver in the manifest,
 * and gives each test fresh preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void referrerBroadcastStoresCampaignInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // The referrer is percent-encoded, so the receiver must decode %3D and %26 before it can
        // split the pairs.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_cpage%3Dpricing%26utm_lsource%3Dads%26utm_channel%3Dmail");
        context.sendBroadcast(intent);
        // Delivery is queued on the main looper, so it has to idle before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        // utm_cpage, utm_lsource and utm_channel are expected under PageName, LeadSource and
        // Channel.
        assertEquals("pricing", prefs.getString("PageName", ""));
        assertEquals("ads", prefs.getString("LeadSource", ""));
        assertEquals("mail", prefs.getString("Channel", ""));
    }

    @Test
    public void aPairWithoutValueDoesNotLoseTheLaterPairs() {
        Context context = RuntimeEnvironment.getApplication();
        // "gclid" has no equals sign; the pairs after it must still be stored.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_cpage=pricing&gclid&utm_lsource=ads&utm_channel=mail");
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        assertEquals("ads", prefs.getString("LeadSource", ""));
        assertEquals("mail", prefs.getString("Channel", ""));
    }
}
