/*
 * Connects the Cocos2d-x native game to Android services. onCreate first derives a 20-letter key
 * and uses it to decrypt the Flurry and Kochava keys stored in BuildConfig. It then starts those
 * SDKs, Fabric and Facebook event logging, and creates the purchase, market, notification and
 * Facebook helpers. It also stores itself in the static instance_. The static JNI entry points
 * reach the URL loader and the version lookup through instance_, so they need onCreate to have
 * finished. Flurry sessions follow onStart and onStop, and focus changes go to native code.
 */
package net.torvora.bubblepuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;

import com.velvovo.bubble.BuildConfig;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BubblePuzzle {
    private static final String DEBUG_TAG = "BubblePuzzle";

    /**
     * These hold the decrypted keys and are filled by the two initializers during onCreate.
     */
    private static String flurryKey_;
    private static String kochavaKey_;
    private String encryptionKey_ = null;
    /**
     * Set in onCreate; the static JNI methods dereference it without a null check and throw
     * NullPointerException if it is still null.
     */
    private static BubblePuzzle instance_;
    private URLLoader urlLoader_ = null;
    private Activity mainActivity_;

    private GooglePlayIABManager iabManager_ = null;
    private FacebookManager facebookManager_ = null;
    private MarketProxy marketProxy_ = null;
    private NotificationProxy notificationProxy_ = null;

    public void onCreate(Activity mainActivity){
        mainActivity_ = mainActivity;

        // Must come first: both initializers below decrypt with encryptionKey_, which stays null
        // until this runs.
        generateEncryptionKey();
        initializeFlurry();
        initializeKochava();

        urlLoader_ = new URLLoader();

        // Set after urlLoader_ exists, so a JNI request that finds instance_ non-null also finds a
        // loader.
        instance_ = this;

        iabManager_ = new GooglePlayIABManager(mainActivity_);
        marketProxy_ = new MarketProxy(mainActivity_);
        notificationProxy_ = new NotificationProxy(mainActivity_);

        Fabric.with(new Fabric.Builder(mainActivity_)
                .kits(new Answers(), new Crashlytics(), new CrashlyticsNdk())
                .debuggable(BuildConfig.DEBUG).build());

        AppEventsLogger.activateApp(mainActivity_.getApplication());

        facebookManager_ = new FacebookManager(mainActivity_);
    }

    public void onDestroy() {
    }

    private void initializeKochava(){
        // Failed decryption is passed on unchanged. That is an empty string on a bad key or bad
        // Base64, or the still-encrypted text if no AES key could be made.
        kochavaKey_ = DataCypher.decryptStringWithKey(BuildConfig.KOCHAVA_ENCRYPTED_KEY, encryptionKey_);
        KochavaProxy.initialize(kochavaKey_, mainActivity_.getApplicationContext());
    }

    private void initializeFlurry(){
        flurryKey_ = DataCypher.decryptStringWithKey(BuildConfig.FLURRY_ENCRYPTED_KEY, encryptionKey_);

        // Flurry logs only warnings and above, captures uncaught exceptions, and continues a
        // session if the app returns within 10000 ms.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.WARN)
                .build(Cocos2dxActivity.getContext(), flurryKey_);
    }

    public void onStart() {
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(Cocos2dxActivity.getContext());
    }

    public void onResume() {
        try {

            Log.d(DEBUG_TAG, "On resume.");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void onPause() {
        try {

            Log.d(DEBUG_TAG, "On pause.");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    public void onStop() {
        FlurryAgent.onEndSession(Cocos2dxActivity.getContext());
    }

    public void onWindowFocusChanged(boolean hasFocus){
        // Each focus change leads to exactly one of the two native callbacks.
        if(!hasFocus){
            nativeOnWindowLoseFocus();
        }
        else {
            nativeOnWindowGetFocus();
        }
    }


    public static void processURLLoaderRequestJNI(String url, HashMap<String, String> params, ByteArrayOutputStream response){
        // Called from native code. The response stream receives whatever the loader writes.
        instance_.processURLLoaderRequest(url, params, response);
    }


    public static void processURLLoaderPostRequestJNI(String url, String postData, HashMap<String, String> params, ByteArrayOutputStream response){
        instance_.processURLLoaderPostRequest(url, postData, params, response);
    }

    private void processURLLoaderRequest(String url, HashMap<String, String> params, ByteArrayOutputStream response){
        try {
            // Exceptions are printed and swallowed, so the native caller sees only what was
            // written to response before the failure.
            urlLoader_.processRequest(url, params, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processURLLoaderPostRequest(String url, String postData, HashMap<String, String> params, ByteArrayOutputStream response){
        try {
            urlLoader_.processPostRequest(url, postData, params, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getAppVersionJNI() {
        return instance_.getAppVersion();
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            Context context = Cocos2dxActivity.getContext();
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            appVersion = info.versionName;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    // Builds the 20-letter key used to decrypt the service keys
    private void generateEncryptionKey(){
        char letters[] = new char[26];

        for(int i = 0; i < letters.length; ++i){
            // 65 is the character code of 'A', so letters holds A through Z in order.
            letters[i] = (char)(65 + i);
        }

        // Each round appends the letter at index, moves index forward by the current step modulo
        // 26, and then increases step by one. Over 20 rounds the steps used are 5, 6, 7 … 24.
        int index = 15;
        int step = 5;
        String key = "";
        for(int i = 0;  i < 20; ++i){
            key += letters[index];
            // The modulo keeps index within 0..25, so it always points into letters.
            index = (index + step) % letters.length;
            ++step;
        }
        encryptionKey_ = key;
    }

    private static native void nativeOnWindowGetFocus();
    private static native void nativeOnWindowLoseFocus();

    public void onBackPressed() {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    /**
     * Gives native code the base name of the remote config file, taken from the build constant.
     */
    public static String getRemoteConfigFileBaseNameJNI(){
        return BuildConfig.REMOTE_CONFIG_FILE_BASENAME;
    }

}
