/*
 * A FAQ section. FaqManager finds its questions by sectionId and looks sections up by sectionCode.
 * FaqListAdapter shows its title.
 */
package com.ixriza.sdk.gamco.support.faq.dao;

import java.io.Serializable;

/**
 * A FAQ section. It travels to FaqSectionActivity as the extra "SectionInfo".
 */
public class FaqSectionInfo implements Serializable {

    private String sectionId;
    private String sectionCode;
    private String title;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public String getTitle() {
        return title;
    }
}
