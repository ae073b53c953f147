/*
 * Hosts runtime permission requests for PermissionManager. Each callback that starts a request or
 * delivers a result is forwarded to the manager along with this activity.
 */
package com.ixriza.sdk.component.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches pass through this window to whatever lies behind it while the request is in
        // progress.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        PermissionManager.getInstance(this).tryRequestPermission(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        PermissionManager.getInstance(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a new intent reaches this existing instance, so the next request starts here
        // instead of in a second activity.
        super.onNewIntent(intent);


        PermissionManager.getInstance(this).tryRequestPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
