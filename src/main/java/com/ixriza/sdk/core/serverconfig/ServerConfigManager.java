package com.ixriza.sdk.core.serverconfig;

import com.ixriza.sdk.gamco.config.ConfigManager;
import com.ixriza.sdk.gamco.config.model.GameSettingsWrapper;

/**
 * The configuration that the game's server gives the SDK: the game settings that ConfigManager
 * last loaded.
 */
public class ServerConfigManager {

    private static final ServerConfigManager INSTANCE = new ServerConfigManager();

    private ServerConfigManager() {
    }

    public static ServerConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the settings have been loaded once.
     */
    public GameSettingsWrapper.Settings getServerConfig() {
        return ConfigManager.getIntance().getSettings();
    }
}
