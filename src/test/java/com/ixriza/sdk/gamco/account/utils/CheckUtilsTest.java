/*
 * Checks that the CheckUtils validators return false on each broken input and raise exactly one
 * toast per failure, naming the first rule broken. Every toast the host saw is collected and
 * compared as a list in call order once the host has settled.
 */
package com.ixriza.sdk.gamco.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckUtilsTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void emailPasswordAndCodeChecksNameTheFirstRuleBroken() throws Exception {
        host.start();
        // With both fields blank only the email message appears, so the password rule is not
        // reported once the email rule fails.
        assertFalse(CheckUtils.checkLogin("", ""));
        assertFalse(CheckUtils.checkLogin("alice@example.com", ""));
        assertFalse(CheckUtils.checkLogin("alice@example", "secret"));
        assertFalse(CheckUtils.checkLogin("alice@example.com", "short"));
        // This password is 21 characters, one over the upper bound, while "secret" at 6 characters
        // is the shortest that passes.
        assertFalse(CheckUtils.checkLogin("alice@example.com", "twenty-one-characters"));
        assertTrue(CheckUtils.checkLogin("alice@example.com", "secret"));
        assertFalse(CheckUtils.checkPassword("secret1", "secret2", "secret3"));
        assertFalse(CheckUtils.checkVerifyCode("secret2", "secret2", "12345"));
        assertFalse(CheckUtils.checkEmail("alice.example.com"));
        host.settle();
        // Eight entries match the eight false results; the passing login adds none.
        assertEquals(List.of("Email cannot be blank.", "Password cannot be blank.", "Please enter a valid email address.",
                "The password must be 6 to 20 characters.", "The password must be 6 to 20 characters.",
                "The passwords do not match.", "The verification code is invalid.",
                "Please enter a valid email address."), host.toasts);
    }
}
