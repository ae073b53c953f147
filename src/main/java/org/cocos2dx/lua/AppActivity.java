/*
 * The game's main activity. It starts the Cocos2d-x engine through its base class and then sets up
 * the SDK and a Flutter engine. It forwards each lifecycle, result, intent and permission callback
 * to IxriZaFlutter, and forwards resume, pause and new intents to IxriZaSupport.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.entry.IxriZaFlutter;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which Android requires for activity setup; TargetConfigure
        // and UserSDKManager receive this activity before the Flutter engine is created.
        TargetConfigure.init(this);
        UserSDKManager.init(this);
        IxriZaFlutter.initFlutterEngine(true);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        IxriZaFlutter.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IxriZaSupport.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IxriZaSupport.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IxriZaFlutter.onPostResume();
    }

    @Override
    protected void onDestroy() {
        // IxriZaFlutter hears onDestroy before the base class does, the reverse of the other
        // callbacks, where super runs first.
        IxriZaFlutter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IxriZaFlutter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both SDK parts receive the new intent, Flutter first.
        IxriZaFlutter.onNewIntent(intent);
        IxriZaSupport.onNewIntent(intent, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IxriZaFlutter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        IxriZaFlutter.onUserLeaveHint();
    }

    /**
     * The game's own back handling is the engine's; the activity's back goes to the Flutter page.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish on back by itself.
        IxriZaFlutter.onBackPressed();
    }
}
