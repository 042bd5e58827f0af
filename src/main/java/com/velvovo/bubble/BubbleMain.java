/*
 * Android activity that hosts the Cocos2d-x game and hands its work to one BubblePuzzle object. A
 * static block loads the native "game" library when the class loads. onCreate builds the
 * BubblePuzzle and passes it this activity. Start, resume, pause and stop callbacks, activity
 * results and window-focus changes are then forwarded to it. The forwarded calls use bubblePuzzle_
 * without a null check, so they depend on onCreate having run first.
 */
package com.velvovo.bubble;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import net.torvora.bubblepuzzle.BubblePuzzle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BubbleMain extends Cocos2dxActivity{
    private static final String DEBUG_TAG = "BubbleMain";
    private BubblePuzzle bubblePuzzle_ = null;

    static {
        // Runs once when the class loads, so the library is in place before BubblePuzzle's native
        // focus methods can be called.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bubblePuzzle_ = new BubblePuzzle();
        // Every later forwarding callback below calls into this object, so it must be built here
        // before any of them run.
        bubblePuzzle_.onCreate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        bubblePuzzle_.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bubblePuzzle_.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bubblePuzzle_.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bubblePuzzle_.onStop();
    }

    @Override
    protected void onDestroy() {
        // Not forwarded: BubblePuzzle.onDestroy is never called from this activity.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        bubblePuzzle_.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases go only to the superclass; BubblePuzzle.onKeyUp is not called.
        return super.onKeyUp(keyCode, event);
    }

    // Back button is intentionally ignored
    public void onBackPressed(){
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // super is not called here, so the only reaction to a focus change is the native call made
        // by BubblePuzzle.
        bubblePuzzle_.onWindowFocusChanged(hasFocus);
    }
}
