/*
 * An immutable event: the index is fixed at construction, and subscribers read it back through its
 * getter.
 */
package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game sets its language; carries the language's index.
 */
public class GameLanguageEvent {

    private final int languageIndex;

    public GameLanguageEvent(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public int getLanguageIndex() {
        return languageIndex;
    }
}
