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
        FindViewLazy lazy;
        if (this.getView() == null) {
            lazy = new FindViewLazy<>(this, R.id.accountTipButtonTv);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            lazy = new FindViewLazy<>(view, R.id.accountTipButtonTv);
        }
        this.accountTipButtonTv$delegate = lazy;

        FindViewLazy lazy1;
        if (this.getView() == null) {
            lazy1 = new FindViewLazy<>(this, R.id.llArea);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            lazy1 = new FindViewLazy<>(view, R.id.llArea);
        }
        this.llArea$delegate = lazy1;

        FindViewLazy lazy2;
        if (this.getView() == null) {
            lazy2 = new FindViewLazy<>(this, R.id.modifyBindMobileCb);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            lazy2 = new FindViewLazy<>(view, R.id.modifyBindMobileCb);
        }
        this.modifyBindMobileCb$delegate = lazy2;

        FindViewLazy lazy3;
        if (this.getView() == null) {
            lazy3 = new FindViewLazy<>(this, R.id.modifyMobileCb);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            lazy3 = new FindViewLazy<>(view, R.id.modifyMobileCb);
        }
        this.modifyMobileCb$delegate = lazy3;

        FindViewLazy lazy4;
        if (this.getView() == null) {
            lazy4 = new FindViewLazy<>(this, R.id.modifyMobileCbLl);
        } else {
            View view = this.getView();
            Intrinsics.checkNotNull(view);
            lazy4 = new FindViewLazy<>(view, R.id.modifyMobileCbLl);
        }
        this.modifyMobileCbLl$delegate = lazy4;
    }

    private final LinearLayout getModifyMobileCbLl() {
        return (LinearLayout)this.modifyMobileCbLl$delegate.getValue();
    }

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

    public abstract void initStubView();

    @Override
    public void initContentView() {
        this.setNavigationTitle(-1, R.string.sdk_uc_setting_info_mobile);
        View view = this.getAccountTipButtonTv();
        if (view != null) {
            view.setVisibility(this.showTipButton() ? View.VISIBLE : View.GONE);
        }

        view = this.getModifyMobileCbLl();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(PersonalInfoModifyPhoneBaseFragment.this, StringFog.decrypt(""));
                    CompoundButton modifyMobileCb = PersonalInfoModifyPhoneBaseFragment.this.getModifyMobileCb();
                    if (modifyMobileCb != null) {
                        modifyMobileCb.setChecked(!modifyMobileCb.isChecked());
                    }

                }
            });
        }

        this.initStubView();
    }

    public boolean showTipButton() {
        return false;
    }
}
