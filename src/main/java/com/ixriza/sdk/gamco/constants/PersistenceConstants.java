/*
 * Holds the database folder as a path relative to the storage root: /IxriZaSDK/db, built with the
 * platform's separator.
 */
package com.ixriza.sdk.gamco.constants;

import java.io.File;

public class PersistenceConstants {

    /**
     * The SDK's folder on external storage, where its database lives so that accounts outlast a
     * reinstall.
     */
    public static final String DBPATH = File.separator + "IxriZaSDK" + File.separator + "db";
}
