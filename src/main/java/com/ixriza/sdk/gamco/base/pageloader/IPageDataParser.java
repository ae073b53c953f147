/*
 * Turns the data of a page request into a PageDataWrapper; PageDataLoader sets its page index
 * afterwards.
 */
package com.ixriza.sdk.gamco.base.pageloader;

public interface IPageDataParser {

    PageDataWrapper getPageWrapper(String requestResult);
}
