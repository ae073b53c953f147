/*
 * Supplies the fixed list of post categories in display order. Each call builds a new list, so a
 * caller may change its copy freely.
 */
package com.ixriza.sdk.gamco.support.cspost;

import com.ixriza.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories a customer-service post can be filed under.
 */
public class CsPostHelper {

    public List<CsCategoryInfo> getCsCategoryList() {
        List<CsCategoryInfo> list = new ArrayList<>();
        list.add(new CsCategoryInfo("account", R.string.sdk_feedback_category_account));
        list.add(new CsCategoryInfo("payment", R.string.sdk_feedback_category_payment));
        list.add(new CsCategoryInfo("bug", R.string.sdk_feedback_category_bug));
        list.add(new CsCategoryInfo("suggestion", R.string.sdk_feedback_category_suggestion));
        list.add(new CsCategoryInfo("other", R.string.sdk_feedback_category_other));
        return list;
    }
}
