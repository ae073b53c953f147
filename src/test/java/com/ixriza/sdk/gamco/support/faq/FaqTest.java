/*
 * Checks the FAQ reached through the game's commands. It covers the Support tab with its sections
 * and contact link, a section, a question shown as web text, the visit record sent to the server,
 * and the path to customer service. It also opens a section and a question by code, shows the
 * not-found and failed states for unknown codes, and searches by words.
 */
package com.ixriza.sdk.gamco.support.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.gamco.support.cspost.CsCategoryActivity;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The FAQ: the Support tab with its sections, a section, a question shown from the app's HTML
 * template, and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
        host.login();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void supportTabLeadsToSectionThenQuestionThenFeedback() throws Exception {
        host.run("showFAQs");
        String tab = host.screen();
        assertTrue(tab, tab.contains("\"Contact customer service\"") && tab.contains("button #title \"Account\""));

        host.run("tap Payment");
        assertTrue(host.top() instanceof FaqSectionActivity);
        assertTrue(host.screen().contains("button #title \"My purchase did not arrive\""));

        host.run("tap \"My purchase did not arrive\"");
        String question = host.screen();
        assertTrue(question, question.contains("web text \"Purchases can take a few minutes."));
        // Opening a question also records the visit on the server.
        assertTrue(host.server.log().contains("faq/visitrecord"));

        host.run("tap \"Contact us\"");
        assertTrue(host.top() instanceof CsCategoryActivity);
    }

    @Test
    public void gameOpensSectionAndQuestionByCode() throws Exception {
        // The game opens a section by its code, here account, whose header reads Account.
        host.run("showFAQSection account");
        assertTrue(host.screen().contains("text #header_title \"Account\""));
        host.run("back");
        host.run("showSingleFAQ switch-account");
        assertTrue(host.screen().contains("web text \"Open the user center and choose Switch account.\""));
    }

    @Test
    public void unknownCodesShowNotFoundAndFailedStates() throws Exception {
        host.run("showSingleFAQ no-such-question");
        // An unknown question code shows a not-found message.
        assertTrue(host.screen().contains("\"This FAQ cannot be found.\""));
        host.run("back");
        host.run("showFAQSection no-such-section");
        // An unknown section code shows the failed state with its retry text instead.
        assertTrue(host.screen().contains("\"Could not load. Tap to retry.\""));
    }

    @Test
    public void searchIgnoresBlankWordsAndMatchesTitlesAndAnswerTextWithoutTags() throws Exception {
        host.run("showFAQs");
        host.run("tap #search_tv");
        host.run("type #search_et \"   \"");
        host.run("tap #search_bt");
        // A query of only spaces starts no search, so no status view appears.
        assertFalse(host.screen().contains("#search_status_tv"));

        host.run("type #search_et CASTLE");
        host.run("tap #search_bt");
        // Upper case matches the lower-case title, so matching ignores case.
        assertTrue(host.screen().contains("button #title \"How do I raise my castle level?\""));

        host.run("type #search_et \"choose switch\"");
        host.run("tap #search_bt");
        // "choose" occurs only in this question's answer text, not its title, so answers are
        // searched too.
        assertTrue(host.screen().contains("button #title \"How do I switch accounts?\""));

        host.run("type #search_et dragon");
        host.run("tap #search_bt");
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one counts
        // the message; a screen ending in it splits into two parts, giving one.
        assertEquals(1, host.screen().split("No FAQs match your search.", -1).length - 1);
        // No result rows are listed for a word that matches nothing.
        assertFalse(host.screen().contains("button #title"));
    }
}
