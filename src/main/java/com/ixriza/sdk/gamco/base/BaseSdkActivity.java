/*
 * Base class for SDK screens built on BaseLoadStateActivity. It adds lifecycle hooks so the SDK
 * sees resume, pause and new-intent events.
 */
package com.ixriza.sdk.gamco.base;

import android.content.Intent;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.base.ui.loadstate.BaseLoadStateActivity;
import com.ixriza.sdk.common.global.ActivityActionDispatcher;

/**
 * Every SDK activity forwards resume, pause and new intents to IxriZaSupport after the base
 * handling.
 */
public abstract class BaseSdkActivity extends BaseLoadStateActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // In both onResume and onPause, ActivityActionDispatcher is told first and IxriZaSupport
        // second.
        ActivityActionDispatcher.dispatchOnActivityAction(this, ActivityActionDispatcher.ACTIVITY_ACTION_RESUME);
        IxriZaSupport.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityActionDispatcher.dispatchOnActivityAction(this, ActivityActionDispatcher.ACTIVITY_ACTION_PAUSE);
        IxriZaSupport.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents go only to IxriZaSupport; ActivityActionDispatcher gets no event for them.
        super.onNewIntent(intent);
        IxriZaSupport.onNewIntent(intent, this);
    }
}
