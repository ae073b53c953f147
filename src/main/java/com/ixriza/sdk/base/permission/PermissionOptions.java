/*
 * This is a plain holder filled only through its Builder; each getter returns whatever was set, or
 * null when nothing was. Permission6 treats a null rationale or denied message as a switch that
 * skips that dialog, and a null retrigger text as a switch that drops the retry button.
 */
package com.ixriza.sdk.base.permission;

/**
 * What to ask for and the texts of the dialogs around the request: why it is needed (rational)
 * and what to do once it was refused (denied: close, go to settings, or ask again).
 */
public class PermissionOptions {

    /**
     * The array is passed as given to PermissionManager and to the rationale check. It is stored,
     * not copied, so changes the caller makes after setPermissions are seen.
     */
    private String[] permissions;
    private String rationalMessage;
    private String rationalBtn;
    private String deniedMessage;
    private String deniedCloseBtn;
    private String deniedSettingBtn;
    private String retriggerBtn;

    public String[] getPermissions() {
        return permissions;
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public String getRationalBtn() {
        return rationalBtn;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedCloseBtn() {
        return deniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return deniedSettingBtn;
    }

    public String getRetriggerBtn() {
        return retriggerBtn;
    }

    public static class Builder {
        /**
         * The builder fills a single instance, and build returns that same object every time.
         * Setters called after build therefore still change options that were already handed out.
         */
        private final PermissionOptions options = new PermissionOptions();

        public Builder setPermissions(String[] permissions) {
            options.permissions = permissions;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            options.rationalMessage = rationalMessage;
            return this;
        }

        public Builder setRationalBtn(String rationalBtn) {
            options.rationalBtn = rationalBtn;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            options.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            options.deniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            options.deniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRetriggerBtn(String retriggerBtn) {
            options.retriggerBtn = retriggerBtn;
            return this;
        }

        public PermissionOptions build() {
            return options;
        }
    }
}
