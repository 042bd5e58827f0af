package net.torvora.bubblepuzzle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class MarketProxy {

    private static String DEBUG_TAG = "MarketProxy";
    private Context context_ = null;
    private static MarketProxy instance_ = null;

    public MarketProxy(Context context) {
        instance_ = this;
        context_ = context;
    }

    /**
     * Called from native code, and it does nothing until a MarketProxy has been constructed.
     * context_ must be an Activity because it is cast for runOnUiThread.
     */
    public static void openAppPageInMarketJNI() {
        if (instance_ != null) {
            instance_.openAppPageInMarket();
        }
    }

    private void openAppPageInMarket() {
        ((Activity) context_).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The package name of the passed context is the ID placed in both store URLs.
                    String appPackageName = context_.getPackageName();
                    Log.d(DEBUG_TAG, "open app page in market:" + appPackageName);

                    try {
                        context_.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            context_.startActivity(
                                      new Intent(Intent.ACTION_VIEW,
                                      Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException a) {
                            Toast.makeText(context_, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch(final Exception e){
                    // Any other exception is only printed, and native code gets no result either
                    // way.
                    e.printStackTrace();
                }
            }
        });
    }
}
