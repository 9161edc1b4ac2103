/*
 * Reads the campaign parameters carried by the Play Store install-referrer broadcast, stores three
 * of them in the "SPConfiguration" preferences and sends the raw referrer as an analytics event.
 * onReceive takes the "referrer" extra and hands it to getHashMapFromQuery, which splits it into
 * key/value pairs. The utm_cpage, utm_lsource and utm_channel values are then saved under
 * PageName, LeadSource and Channel. Any exception along that path is logged and passed to the
 * application's exception tracking, and the steps after it are skipped.
 */
package com.ralrorex.sogosurvey.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralrorex.sogosurvey.utils.Application;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private Tracker mTracker;
    private SharedPreferences prefs;
    private Application application;

    @Override
    public void onReceive(Context context, Intent intent) {

        // These are fetched again on every broadcast, so the fields only ever hold what the latest
        // call set.
        prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        application = ((Application) context.getApplicationContext());
        mTracker = application.getDefaultTracker();

        try {
            // Other actions are ignored. A null action throws here and ends in the catch below.
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

                Bundle extras = intent.getExtras();

                if (extras != null) {
                    String referrerString = extras.getString("referrer");
                    Log.d("Error : ", "InstallReferrer referrerString :" + referrerString);

                    /** *** getting values from referral url with specific keys ** **/
                    String utm_cpage = null, utm_lsource = null, utm_channel = null;
                    // A pair with no "=" (e.g. "abc") is skipped by the parser, and the pairs
                    // after it are still read.
                    HashMap<String, String> referralDetails = getHashMapFromQuery(referrerString);
                    utm_cpage = referralDetails.get("utm_cpage");
                    utm_lsource = referralDetails.get("utm_lsource");
                    utm_channel = referralDetails.get("utm_channel");

                    /** *** putting values to shared preferences ** **/
                    SharedPreferences.Editor editor = prefs.edit();
                    // On Android, putString with a null value removes the key, so a parameter
                    // absent from this referrer clears any value saved from an earlier one.
                    editor.putString("PageName", utm_cpage);
                    editor.putString("LeadSource", utm_lsource);
                    editor.putString("Channel", utm_channel);
                    // commit writes synchronously, so the values are stored before the analytics
                    // event is built.
                    editor.commit();

                    Log.d("Error : ", "InstallReferrer utm_cpage : " + utm_cpage);
                    Log.d("Error : ", "InstallReferrer utm_lsource : " + utm_lsource);
                    Log.d("Error : ", "InstallReferrer utm_channel : " + utm_channel);

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("InstallReferrer").setAction("referrerString : " + referrerString).build());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Application.getInstance().trackException(e);
            Log.e("Error", e.toString());
        }
    }

    /**
     * A null argument throws at the first replaceAll, outside this method's own try, so the
     * caller's catch handles it.
     */
    public HashMap<String, String> getHashMapFromQuery(String referrerString) {
        HashMap<String, String> query_pairs = new LinkedHashMap<String, String>();
        // Encoded separators are restored before splitting. For example,
        // "utm_cpage%3Dhome%26utm_channel%3Dads" becomes "utm_cpage=home&utm_channel=ads" and
        // yields utm_cpage→home and utm_channel→ads.
        referrerString = referrerString.replaceAll("%26", "&");
        referrerString = referrerString.replaceAll("%3D", "=");
        try {
            String[] pairs = referrerString.split("&");
            for (String pair : pairs) {
                // Only the first "=" splits a pair, so "a=b=c" gives key a and value "b=c". A
                // repeated key keeps its last value.
                int idx = pair.indexOf("=");
                if (idx < 0) {
                    continue;
                }
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        } catch (Exception e) {
            // If decoding throws, the loop stops and the pairs read so far are returned.
            e.printStackTrace();
        }
        return query_pairs;

    }

}
