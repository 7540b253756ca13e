package com.obderen.ads;

/**
 * Exception thrown when there was an error requesting an ad.
 *
 */
public class AdException extends RuntimeException {

    public AdException() { }

    public AdException(String detailMessage) {
        super(detailMessage);
    }

}
