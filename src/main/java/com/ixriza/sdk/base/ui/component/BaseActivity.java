/*
 * Base screen for the SDK. The final onCreate either finishes at once when AppStatusManager
 * reports needProtectApp, or runs onActivityCreate. onActivityCreate inflates a shared layout with
 * a header area, a content area and an optional back button, registers the activity with
 * GlobalManager and calls updateLanguage. Subclasses supply the content layout through
 * getContentLayoutResId and shape the header through needHeader, needBackBtn and getCustomHeader;
 * these hooks run inside onActivityCreate, so they must not depend on state the subclass sets
 * later. onDestroy removes the activity from GlobalManager.
 */
package com.ixriza.sdk.base.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.app.AppStatusManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.ui.widget.DefaultHeader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends FragmentActivity {

    protected RelativeLayout mBaseContainer;
    private FrameLayout mheaderContainer;
    private FrameLayout mContentContainer;
    /**
     * Stays null when getContentLayoutResId returns 0 or less.
     */
    protected ViewGroup mContentView;
    protected ImageView mDefaultBackBtn;
    protected DefaultHeader mDefaultHeader;
    protected Context mContext;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().needProtectApp()) {
            // On this path no layout is set, the view fields stay null and the activity is never
            // added to GlobalManager.
            super.finish();
        } else {
            onActivityCreate(savedInstanceState);
        }
    }

    /**
     * Overrides must call super first, because it sets the content view, the container fields and
     * mContext that later setup relies on.
     */
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ixriza_base_activity);
        mBaseContainer = (RelativeLayout) findViewById(R.id.base_container);
        mheaderContainer = (FrameLayout) findViewById(R.id.header_container);
        mContentContainer = (FrameLayout) findViewById(R.id.content_container);
        // Must be set before initHeader, which inflates the back button from mContext.
        mContext = this;
        initHeader();
        initContentView();

        // 添加当前新建的activity进GlobalManager管理
        GlobalManager.getInstance().addActivity(this);
        //更新语言
        GlobalManager.getInstance().updateLanguage(mContext);
    }

    private void initHeader() {
        boolean isNeedDefaultHeader = needHeader();
        if (isNeedDefaultHeader) {
            mDefaultHeader = new DefaultHeader(this);
            // With needHeader true, getCustomHeader is never consulted.
            mheaderContainer.addView(mDefaultHeader);
        } else {
            View customHeader = getCustomHeader();
            if (customHeader != null) {
                mheaderContainer.addView(customHeader);
            }
        }

        boolean isNeedRtnBtn = needBackBtn();
        if (isNeedRtnBtn) {
            // Inflating with a null root discards the layout's own root params, so WRAP_CONTENT
            // params are set explicitly on the next line.
            mDefaultBackBtn = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.ixriza_base_back, null);
            mDefaultBackBtn.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mDefaultBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Added to the outer RelativeLayout rather than the header container, so the button
            // sits over the header instead of inside it.
            mBaseContainer.addView(mDefaultBackBtn);
        }
    }

    protected abstract int getContentLayoutResId();

    private void initContentView() {
        int resId = getContentLayoutResId();
        // A value of 0 or less means no content layout.
        if (resId > 0) {
            // The content layout's root must be a ViewGroup or this cast throws
            // ClassCastException.
            mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(resId, null);
            mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContentContainer.addView(mContentView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalManager.getInstance().updateLanguage(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除掉已经销毁的activity
        GlobalManager.getInstance().removeActivity(this);
    }

    /**
     * This returns the root of ixriza_base_activity, not mContentView.
     */
    protected View getContentView() {
        ViewGroup view = ((ViewGroup) findViewById(android.R.id.content));
        // Returns null when nothing was set as content, as after the early finish in onCreate.
        return view.getChildAt(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected boolean needHeader() {
        return true;
    }

    protected boolean needBackBtn() {
        return true;
    }

    protected View getCustomHeader() {
        return null;
    }

    @Override
    public void setTitle(int titleResId) {
        // Only the default header shows titles; with a custom header or none, this does nothing,
        // and the platform title is not set because super is not called.
        if (mDefaultHeader != null) {
            mDefaultHeader.setTitle(titleResId);
        }
    }

    public void setTitle(String title) {
        if (mDefaultHeader != null) {
            mDefaultHeader.setTitle(title);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Toast.makeText(Global.getAppContext(),"onSaveInstanceState",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Toast.makeText(Global.getAppContext(),"onRestoreInstanceState",Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
