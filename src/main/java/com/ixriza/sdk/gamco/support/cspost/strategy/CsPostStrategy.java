/*
 * Adds nothing to SupportPostStrategy: a plain post that sends only the common parameters, tagged
 * with the entry given.
 */
package com.ixriza.sdk.gamco.support.cspost.strategy;

/**
 * A customer-service post started from an entry (the game, the FAQ home, my issues).
 */
public class CsPostStrategy extends SupportPostStrategy {

    public CsPostStrategy(String entry) {
        super(entry);
    }
}
