/*
 * A post strategy that attaches one FAQ question. bind shows the question's title on the write
 * screen, and addExtraParams later adds its id to the request. Tapping the delete icon clears the
 * field, which both hides the block and stops the id from being sent. The entry is always
 * "SingleFAQ".
 */
package com.ixriza.sdk.gamco.support.cspost.strategy;

import android.view.View;

import com.ixriza.sdk.gamco.common.post.WritePostActivity;
import com.ixriza.sdk.gamco.common.post.WritePostViewHolder;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;

import java.util.Map;

/**
 * A customer-service post about a FAQ question: the question shows above the text and goes with
 * the post, unless the user removes it.
 */
public class FeedbackStrategy extends SupportPostStrategy {

    private FaqQuestionInfo mFaqQuestionInfo;

    public FeedbackStrategy(FaqQuestionInfo faqQuestionInfo) {
        super("SingleFAQ");
        mFaqQuestionInfo = faqQuestionInfo;
    }

    @Override
    public void bind(WritePostActivity activity, final WritePostViewHolder viewHolder) {
        super.bind(activity, viewHolder);
        // Without a question, the FAQ block keeps its layout's default visibility and no delete
        // handler is set.
        if (mFaqQuestionInfo == null) {
            return;
        }
        viewHolder.faqinsertView.setVisibility(View.VISIBLE);
        viewHolder.faqTitleTv.setText(mFaqQuestionInfo.getTitle());
        viewHolder.faqDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFaqQuestionInfo = null;
                viewHolder.faqinsertView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void addExtraParams(Map<String, Object> map) {
        // The field is null once the user removed the question, so the request then goes out like
        // a plain post.
        if (mFaqQuestionInfo != null) {
            map.put("questionId", mFaqQuestionInfo.getQuestionId());
        }
    }
}
