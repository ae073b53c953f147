/*
 * Sends AdWords conversion pings for chosen game milestones, reporting each milestone to two
 * conversion ids with a separate label for each. Every call uses the application context from
 * Global and passes true as the final repeatable flag, so the same conversion can be counted more
 * than once.
 */
package com.ixriza.sdk.support.analysis.ad;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.ixriza.sdk.base.Global;

/**
 * 新版AdwordsAPI
 */
public class AdwordsNewApi {

    public static void firstOpen(){

    }

    public static void onLine(){

    }

    /**
     * Only the first id records the real purchase value; the second receives a fixed "0.00".
     */
    public static void purchase(String value){
        AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_1",
                "YOUR_PURCHASE_LABEL_1", value, true);

        AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_2",
                "YOUR_PURCHASE_LABEL_2", "0.00", true);
    }

    /**
     * Both ids get a zero-value tutorial conversion; ReportManager.reportFinishGuide calls this
     * once per guide completion.
     */
    public static void tutorials(){
        AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_1",
                "YOUR_TUTORIAL_LABEL_1", "0.00", true);

        AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_2",
                "YOUR_TUTORIAL_LABEL_2", "0.00", true);
    }

    public static void castleLevel(String value){
        // value is matched as an exact string, so "10" matches but "010" or "10.0" falls to
        // default and sends nothing; a null value throws NullPointerException at the switch.
        switch (value){
            case "10":
                AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_1",
                        "YOUR_LEVEL10_LABEL_1", "0.00", true);

                AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_2",
                        "YOUR_LEVEL10_LABEL_2", "0.00", true);
                break;
            case "15":
                AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_1",
                        "YOUR_LEVEL15_LABEL_1", "0.00", true);

                AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_2",
                        "YOUR_LEVEL15_LABEL_2", "0.00", true);
                break;
            case "20":
                AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_1",
                        "YOUR_LEVEL20_LABEL_1", "0.00", true);

                AdWordsConversionReporter.reportWithConversionId(Global.getAppContext(), "YOUR_CONVERSION_ID_2",
                        "YOUR_LEVEL20_LABEL_2", "0.00", true);
                break;
            // Any other level sends no AdWords conversion.
            default:
                break;
        }
    }

}
