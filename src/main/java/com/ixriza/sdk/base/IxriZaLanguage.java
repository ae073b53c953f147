package com.ixriza.sdk.base;

/**
 * Each constant needs a branch in GlobalManager.updateLanguage, or it is applied as English.
 */
public enum IxriZaLanguage {
    ARABIC // Arabic
    , ENGLISH // English
    , DEUTSCH //German
    , ESPANOL // Spanish
    , FRENCH // French
    , RUSSIAN // Russian
    , ITALIAN // Italian
    , PORTUGAL // Portugal
    , FARSI //Persian
    , TURKISH // Turkish
    , KOREAN // Korean
    , JAPANESE // Japanese
    , THAI // Thai
    , INDONESIAN  // Indonesian
    , POLISH  // Polish
    , ROMANIAN  // Romanian
    , DUTCH   // Dutch
    , VIETNAMESE    // Vietnamese
}
