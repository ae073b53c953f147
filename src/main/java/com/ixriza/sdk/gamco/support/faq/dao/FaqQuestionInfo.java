/*
 * A FAQ question. sectionId ties it to its FaqSectionInfo, and questionId is the value
 * FeedbackStrategy sends. FaqManager matches questions by id and code, and searches their title
 * and content.
 */
package com.ixriza.sdk.gamco.support.faq.dao;

import java.io.Serializable;

/**
 * A FAQ question with its answer (HTML). Serializable, because FeedbackStrategy carries it.
 */
public class FaqQuestionInfo implements Serializable {

    private String questionId;
    private String questionCode;
    private String sectionId;
    private String title;
    private String content;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
