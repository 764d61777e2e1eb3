/*
 * Checks how the Wafermap model formats names: the simple lot name, the split lot name and the
 * wafer number padded with zeros.
 */
package com.quariro.viiper.partner.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WafermapTest {

    @Test
    public void simpleLotNameStopsAtTheSplitAndAtSixCharacters() {
        // ABC123X1-2 stops before the X and gives ABC123, ABCDEFGH is cut to six characters, and
        // AB stays as it is.
        assertEquals("ABC123", new Wafermap("ABC123X1-2", 1).getSimpleLotName());
        assertEquals("ABCDEF", new Wafermap("ABCDEFGH", 1).getSimpleLotName());
        assertEquals("AB", new Wafermap("AB", 1).getSimpleLotName());
    }

    @Test
    public void splitLotNameJoinsTheSimpleNameAndTheSplitPart() {
        // ABC1234X1-2 gives the six-character ABC123 followed by X1X2, the dash becoming X; a name
        // without a split stays whole.
        assertEquals("ABC123X1X2", new Wafermap("ABC1234X1-2", 1).getSplitLotName());
        assertEquals("ABC123", new Wafermap("ABC123", 1).getSplitLotName());
    }

    @Test
    public void waferNumberIsPaddedToTwoDigits() {
        assertEquals("07", new Wafermap("L", 7).getLeftPaddedWaferNumber());
        // A three-digit number is kept whole, so padding only ever adds digits.
        assertEquals("123", new Wafermap("L", 123).getLeftPaddedWaferNumber());
    }
}
