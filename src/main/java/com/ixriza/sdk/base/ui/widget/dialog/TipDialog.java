/*
 * Builder collects string and color resource ids, listeners and cancel flags; show creates a
 * TipDialog, hands it the builder, applies the flags and shows it. The dialog reads the builder's
 * texts only in onCreate, which runs on the first show, so they must be set before show. A
 * resource id of 0 means unset: an unset title or message is hidden, an unset positive text keeps
 * the layout's own text, and an unset negative text hides that button.
 */
package com.ixriza.sdk.base.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

/**
 * A message with an optional title and one or two buttons; a button closes the dialog, then runs
 * its listener.
 */
public class TipDialog extends BaseDialog {

    public interface OnPositiveButtonClickListener {
        void onClick(View view);
    }

    /**
     * The constructor leaves this null; only Builder.show creates instances, and it sets the field
     * before showing.
     */
    private Builder mBuilder;

    private TipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_tip_dialog;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.tip_title);
        TextView message = (TextView) findViewById(R.id.tip_message);
        Button positive = (Button) findViewById(R.id.tip_positive);
        Button negative = (Button) findViewById(R.id.tip_negative);
        bindText(title, mBuilder.titleResId, mBuilder.titleColorResId);
        bindText(message, mBuilder.messageResId, mBuilder.messageColorResId);
        if (mBuilder.positiveResId != 0) {
            positive.setText(mBuilder.positiveResId);
        }
        // The positive button always closes the dialog, even when no listener is set.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so a listener that opens another dialog does
                // so after this one starts closing.
                dismiss();
                if (mBuilder.positiveListener != null) {
                    mBuilder.positiveListener.onClick(v);
                }
            }
        });
        if (mBuilder.negativeResId == 0) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(mBuilder.negativeResId);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mBuilder.negativeListener != null) {
                        mBuilder.negativeListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * A text id of 0 hides the view, and a color id of 0 keeps the layout's text color;
     * setMessage(id), for example, passes color 0.
     */
    private void bindText(TextView view, int textResId, int colorResId) {
        if (textResId == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(textResId);
        if (colorResId != 0) {
            view.setTextColor(getContext().getResources().getColor(colorResId));
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * These are resource ids, with 0 meaning unset; titleColorResId and messageColorResId have
         * no effect when their text id is 0.
         */
        private int titleResId, titleColorResId, messageResId, messageColorResId, positiveResId, negativeResId;
        /**
         * The positive listener uses the dialog's own interface and the negative one uses
         * View.OnClickListener; both receive the clicked button.
         */
        private OnPositiveButtonClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * Both cancel flags default to true, so back and outside taps close the dialog unless
         * turned off. Those paths run neither listener.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int titleResId, int colorResId) {
            this.titleResId = titleResId;
            this.titleColorResId = colorResId;
            return this;
        }

        public Builder setMessage(int messageResId) {
            return setMessage(messageResId, 0);
        }

        public Builder setMessage(int messageResId, int colorResId) {
            this.messageResId = messageResId;
            this.messageColorResId = colorResId;
            return this;
        }

        public Builder setPositiveButton(int textResId, OnPositiveButtonClickListener listener) {
            this.positiveResId = textResId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, View.OnClickListener listener) {
            this.negativeResId = textResId;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call creates and shows a new dialog that shares this builder. Clicks read the
         * listeners from the builder at click time, so setting a listener after show changes which
         * one a click runs.
         */
        public TipDialog show() {
            TipDialog dialog = new TipDialog(activity);
            dialog.mBuilder = this;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
