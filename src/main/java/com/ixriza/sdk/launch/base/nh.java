package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game sets its language; carries the language's index.
 */
public class nh {

    private final int languageIndex;

    public nh(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public int a() {
        return languageIndex;
    }
}
