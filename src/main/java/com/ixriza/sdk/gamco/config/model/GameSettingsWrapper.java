/*
 * The game settings as the server sends them, with the time they were last changed; Settings holds
 * the values themselves, read through getters only.
 */
package com.ixriza.sdk.gamco.config.model;

public class GameSettingsWrapper {

    private Settings settings;
    private long settingsUpdateTime;

    public Settings getSettings() {
        return settings;
    }

    public long getSettingsUpdateTime() {
        return settingsUpdateTime;
    }

    public static class Settings {
        /**
         * Seconds between two polls of the unread message counts.
         */
        private long msgCountPollInterval;
        private String appDownloadUrl;
        /**
         * Comma-separated patterns whose group 1 is a post id, and likewise a board id.
         */
        private String postUrlReg;
        private String boardUrlReg;
        private String gameSupportDomain;
        private String lotteryUrl;
        /**
         * 1 while the game's store review is under way.
         */
        private int isReviewing;

        /**
         * Returned in seconds; multiply by 1000 for milliseconds, so 30 becomes 30000.
         */
        public long getMsgCountPollInterval() {
            return msgCountPollInterval;
        }

        public String getAppDownloadUrl() {
            return appDownloadUrl;
        }

        /**
         * One string for several patterns: split it on commas before compiling each.
         */
        public String getPostUrlReg() {
            return postUrlReg;
        }

        public String getBoardUrlReg() {
            return boardUrlReg;
        }

        public String getGameSupportDomain() {
            return gameSupportDomain;
        }

        public String getLotteryUrl() {
            return lotteryUrl;
        }

        /**
         * An int flag; compare with 1 rather than treating it as a boolean.
         */
        public int getIsReviewing() {
            return isReviewing;
        }
    }
}
