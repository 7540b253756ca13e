/*
 * Single-method contract, implemented by InstallAdClient, that takes a base URL and query
 * parameters.
 */
package com.obderen.ads;

public interface InstallReporter {

    public void sendInstall(String baseUrl, QueryParams params);
}
