/*
 * Drives the game's questionnaire command through a Robolectric game host and checks which screen
 * opens. A URL under the SDK's form address opens a web view showing that form. Any other URL
 * leaves the game's own activity on top.
 */
package com.ixriza.sdk;

import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.gamco.common.activity.WebViewActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The forms page (a questionnaire) that the game opens by its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void questionnaireOpensTheFormOfItsId() throws Exception {
        host.run("popQuestionnaire " + HttpConstants.BASE_FORM_URL + "id=42");
        assertTrue(host.top() instanceof WebViewActivity);
        assertTrue(host.screen().contains("text #header_title \"Player survey\""));
    }

    @Test
    public void theLastIdOfTheUrlIsTakenUpToTheNextParameter() throws Exception {
        // The URL carries two id parameters. The form shown is the one for the last id, read up to
        // the following ampersand, so 42 wins over 7.
        host.run("popQuestionnaire \"" + HttpConstants.BASE_FORM_URL + "id=7&a=1&id=42&b=2\"");
        assertTrue(host.screen().contains("web text \"How do you like the game?\""));
        host.run("back");
        // No form exists for this id, so the web view shows the not-found text instead of a
        // question.
        host.run("popQuestionnaire " + HttpConstants.BASE_FORM_URL + "id=43");
        assertTrue(host.screen().contains("web text \"This form does not exist.\""));
        host.run("back");
        // The path and id match, but the URL is not under the SDK's form address, so nothing opens
        // over the game.
        host.run("popQuestionnaire http://example.com/form/index?id=42");
        assertTrue(host.top() instanceof AppActivity);
    }
}
