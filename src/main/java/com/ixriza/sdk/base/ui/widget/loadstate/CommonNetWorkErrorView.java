/*
 * A network-error view: the shared tip layout with the spinner hidden.
 */
package com.ixriza.sdk.base.ui.widget.loadstate;

import android.content.Context;

public class CommonNetWorkErrorView extends CommonLoadStateView {

    public CommonNetWorkErrorView(Context context) {
        super(context);
    }
}
