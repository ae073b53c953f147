/*
 * Gives the game one place to read its ids. Each getter asks the SDK's managers at call time, so
 * nothing is cached here, and a later call can see a value that an earlier call did not.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.Global;

/**
 * The device's ids as the SDK holds them: the device id and the original id ("sd id").
 */
public class IxriZaIdentifier {

    private static final IxriZaIdentifier INSTANCE = new IxriZaIdentifier();

    private IxriZaIdentifier() {
    }

    public static IxriZaIdentifier getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Null until the SDK has loaded the device id.
     */
    public String getDeviceId() {
        return DeviceIdManager.getInstance().getCurrentDeviceId();
    }

    /**
     * Null before initBase, since OriginalIdManager needs the app's context.
     */
    public String getSdId() {
        return Global.getAppContext() == null ? null : OriginalIdManager.getInstance().getOriginalId();
    }
}
