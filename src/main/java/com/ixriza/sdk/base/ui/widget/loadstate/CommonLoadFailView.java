/*
 * A failure-state view: the shared tip layout with the spinner hidden.
 */
package com.ixriza.sdk.base.ui.widget.loadstate;

import android.content.Context;

public class CommonLoadFailView extends CommonLoadStateView {

    public CommonLoadFailView(Context context) {
        super(context);
    }
}
