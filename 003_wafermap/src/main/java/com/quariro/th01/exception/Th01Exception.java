package com.quariro.th01.exception;

/**
 * Raised for bytes that are not a TH01 wafermap.
 */
public class Th01Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public Th01Exception(String message) {
        super(message);
    }
}
