/*
 * Abstract base for screens that modify the account's mobile number. It holds lazy handles to five
 * shared views: a tip button, an area-and-mobile input, two checkboxes and the row around one
 * checkbox. initContentView sets the navigation title and shows the tip button only when
 * showTipButton says so. It also makes taps on the row toggle the mobile checkbox, then hands over
 * to the subclass through initStubView. Each view is resolved through its Lazy delegate when its
 * getter is first called, so the getters should be used only once the layout exists.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo.phone;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.component.util.FindViewLazy;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.widget.AreaMobileInputView;
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoModifyBaseFragment;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PersonalInfoModifyPhoneBaseFragment extends PersonalInfoModifyBaseFragment {
    @NotNull
    private final Lazy accountTipButtonTv$delegate;
    @NotNull
    private final Lazy llArea$delegate;
    @NotNull
    private final Lazy modifyBindMobileCb$delegate;
    @NotNull
    private final Lazy modifyMobileCb$delegate;
    @NotNull
    private final Lazy modifyMobileCbLl$delegate;
    @NotNull
    private final String KEY_FROM = StringFog.decrypt("");

    public PersonalInfoModifyPhoneBaseFragment() {
        // Views are looked up lazily, through the fragment while no view exists yet
        FindViewLazy accountTipButtonTvLazy;
        // Each delegate is built around the fragment when it has no view yet, or around its view
        // otherwise; the same choice is repeated for all five views.
        if (this.getView() == null) {
            accountTipButtonTvLazy = new FindViewLazy<>(this, R.id.accountTipButtonTv);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            accountTipButtonTvLazy = new FindViewLazy<>(view, R.id.accountTipButtonTv);
        }
        this.accountTipButtonTv$delegate = accountTipButtonTvLazy;

        FindViewLazy llAreaLazy;
        if (this.getView() == null) {
            llAreaLazy = new FindViewLazy<>(this, R.id.llArea);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            llAreaLazy = new FindViewLazy<>(view, R.id.llArea);
        }
        this.llArea$delegate = llAreaLazy;

        FindViewLazy modifyBindMobileCbLazy;
        if (this.getView() == null) {
            modifyBindMobileCbLazy = new FindViewLazy<>(this, R.id.modifyBindMobileCb);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            modifyBindMobileCbLazy = new FindViewLazy<>(view, R.id.modifyBindMobileCb);
        }
        this.modifyBindMobileCb$delegate = modifyBindMobileCbLazy;

        FindViewLazy modifyMobileCbLazy;
        if (this.getView() == null) {
            modifyMobileCbLazy = new FindViewLazy<>(this, R.id.modifyMobileCb);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            modifyMobileCbLazy = new FindViewLazy<>(view, R.id.modifyMobileCb);
        }
        this.modifyMobileCb$delegate = modifyMobileCbLazy;

        FindViewLazy modifyMobileCbLlLazy;
        if (this.getView() == null) {
            modifyMobileCbLlLazy = new FindViewLazy<>(this, R.id.modifyMobileCbLl);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            modifyMobileCbLlLazy = new FindViewLazy<>(view, R.id.modifyMobileCbLl);
        }
        this.modifyMobileCbLl$delegate = modifyMobileCbLlLazy;
    }

    /**
     * Used only by initContentView to attach the row click listener.
     */
    private final LinearLayout getModifyMobileCbLl() {
        return (LinearLayout)this.modifyMobileCbLl$delegate.getValue();
    }

    /**
     * The getters are nullable, so callers null-check the result, as initContentView does.
     */
    @Nullable
    public final TextView getAccountTipButtonTv() {
        return (TextView)this.accountTipButtonTv$delegate.getValue();
    }

    @NotNull
    public final String getKEY_FROM() {
        return this.KEY_FROM;
    }

    @Nullable
    public final AreaMobileInputView getLlArea() {
        return (AreaMobileInputView)this.llArea$delegate.getValue();
    }

    @Nullable
    public final CheckBox getModifyBindMobileCb() {
        return (CheckBox)this.modifyBindMobileCb$delegate.getValue();
    }

    @Nullable
    public final CheckBox getModifyMobileCb() {
        return (CheckBox)this.modifyMobileCb$delegate.getValue();
    }

    /**
     * Called last by initContentView, after the shared title, tip button and row listener are set
     * up.
     */
    public abstract void initStubView();

    @Override
    public void initContentView() {
        this.setNavigationTitle(-1, R.string.sdk_uc_setting_info_mobile);
        // The same local is reused for the tip button and then for the row container.
        View view = this.getAccountTipButtonTv();
        if (view != null) {
            // showTipButton returns false by default, so the tip button is hidden unless a
            // subclass overrides it.
            view.setVisibility(this.showTipButton() ? View.VISIBLE : View.GONE);
        }

        view = this.getModifyMobileCbLl();
        if (view != null) {
            // Tapping anywhere on the row flips modifyMobileCb, so an unchecked box becomes
            // checked and vice versa; nothing happens if the checkbox is not found.
            view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    Intrinsics.checkNotNullParameter(PersonalInfoModifyPhoneBaseFragment.this, StringFog.decrypt(""));
                    CompoundButton modifyMobileCb = PersonalInfoModifyPhoneBaseFragment.this.getModifyMobileCb();
                    if (modifyMobileCb != null) {
                        modifyMobileCb.setChecked(!modifyMobileCb.isChecked());
                    }

                }
            });
        }

        // Runs after the shared views are configured, so subclass setup can rely on them.
        this.initStubView();
    }

    /**
     * Subclasses return true to make the tip button visible.
     */
    public boolean showTipButton() {
        return false;
    }
}
