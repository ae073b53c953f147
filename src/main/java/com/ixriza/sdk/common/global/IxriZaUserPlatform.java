/*
 * Plain constants with no fields, so name() gives each platform's text.
 */
package com.ixriza.sdk.common.global;

/**
 * The platforms an account may be bound to.
 */
public enum IxriZaUserPlatform {
    EMAIL, FACEBOOK, GOOGLE
}
