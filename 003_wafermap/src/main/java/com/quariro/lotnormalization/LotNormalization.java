package com.quariro.lotnormalization;

/**
 * Names lots the way VIIPER knows them.
 */
public class LotNormalization {

    /**
     * The mother lot of a lot id: everything before the first 'X' that is followed by digits, the
     * split suffix, so "ABC1234X1-2" gives "ABC1234". An id without a split suffix is its own
     * mother lot.
     */
    public String motherlotname(String lotId) {
        return lotId.replaceFirst("X\\d+.*", "");
    }
}
