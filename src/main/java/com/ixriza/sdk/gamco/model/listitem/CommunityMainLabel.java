package com.ixriza.sdk.gamco.model.listitem;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;

/**
 * List row that shows a section heading. Only the LabelCatetory constructors set a category; the
 * other two leave it null.
 */
public class CommunityMainLabel implements CommunityMainListItem{
    private String labelName;
    private LabelCatetory labelCatetory;

    public LabelCatetory getLabelCatetory() {
        return labelCatetory;
    }

    public enum LabelCatetory {
        FEATURED,
        LATEST,
        FAQ,
    }

    public CommunityMainLabel(String boardname) {
        labelName = boardname;
    }

    public CommunityMainLabel(int resid) {
        labelName = Global.getAppContext().getString(resid);
    }

    public CommunityMainLabel(LabelCatetory cateory) {
        this.labelCatetory = cateory;
        if(cateory == LabelCatetory.FEATURED){
            this.labelName = Global.getAppContext().getString(R.string.sdk_popular_posts_group_title);
        }else if(cateory == LabelCatetory.LATEST){
            this.labelName = Global.getAppContext().getString(R.string.sdk_latest_posts_group_title);
        }else if(cateory == LabelCatetory.FAQ){
            this.labelName = Global.getAppContext().getString(R.string.sdk_faq_group_title);
        }
    }

    /**
     * Only FEATURED and LATEST get a name here, as the group title, a space and the tag. FAQ
     * leaves labelName null.
     */
    public CommunityMainLabel(LabelCatetory cateory, String tagName) {
        this.labelCatetory = cateory;
        if(cateory == LabelCatetory.FEATURED){
            this.labelName = Global.getAppContext().getString(R.string.sdk_popular_posts_group_title) + " " + tagName;
        }else if(cateory == LabelCatetory.LATEST){
            this.labelName = Global.getAppContext().getString(R.string.sdk_latest_posts_group_title) + " " + tagName;
        }
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
