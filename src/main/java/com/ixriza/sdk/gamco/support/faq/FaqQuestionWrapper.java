/*
 * Read-only holder of one FaqQuestionInfo under the field name question. Nothing here sets it.
 */
package com.ixriza.sdk.gamco.support.faq;

import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;

/**
 * The server's answer for one question.
 */
public class FaqQuestionWrapper {

    private FaqQuestionInfo question;

    public FaqQuestionInfo getQuestion() {
        return question;
    }
}
