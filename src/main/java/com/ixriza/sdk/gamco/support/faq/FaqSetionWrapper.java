/*
 * Read-only holder that pairs a section with its questions under the field names section and
 * questions. Either stays null when nothing sets it.
 */
package com.ixriza.sdk.gamco.support.faq;

import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;
import com.ixriza.sdk.gamco.support.faq.dao.FaqSectionInfo;

import java.util.List;

/**
 * The server's answer for one section: the section and its questions.
 */
public class FaqSetionWrapper {

    private FaqSectionInfo section;
    private List<FaqQuestionInfo> questions;

    public FaqSectionInfo getSection() {
        return section;
    }

    public List<FaqQuestionInfo> getQuestions() {
        return questions;
    }
}
