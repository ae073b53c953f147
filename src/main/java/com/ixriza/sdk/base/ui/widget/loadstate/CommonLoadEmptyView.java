/*
 * An empty-state view: the shared tip layout with the spinner hidden.
 */
package com.ixriza.sdk.base.ui.widget.loadstate;

import android.content.Context;

public class CommonLoadEmptyView extends CommonLoadStateView {

    public CommonLoadEmptyView(Context context) {
        super(context);
    }
}
