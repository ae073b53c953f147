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
    , SWEDISH   // Swedish
    , SIMPLIFIED_CHINESE    // Chinese (Simplified)
    , TRADITIONAL_CHINESE   // Chinese (Traditional)
    ;

    /**
     * The language tag of each constant, in declaration order.
     */
    private static final String[] LANGS = {"ar", "en", "de", "es", "fr", "ru", "it", "pt", "fa", "tr", "ko", "ja",
            "th", "id", "pl", "ro", "nl", "vi", "sv", "zh-CN", "zh-TW"};

    /**
     * The language with this ordinal, the index that OneMTSDK.setGameLanguage hands on.
     */
    public static IxriZaLanguage getLanguageByIndex(int index) {
        return values()[index];
    }

    /**
     * The language tag, e.g. "ar" or "zh-TW".
     */
    public String getLang() {
        return LANGS[ordinal()];
    }
}
