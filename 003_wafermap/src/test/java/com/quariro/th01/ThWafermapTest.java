/*
 * Checks how TH01 headers are parsed and how mother-lot names are derived. A valid header yields
 * the lot id and the wafer number, and malformed bytes raise Th01Exception. motherlotname drops a
 * split suffix and leaves plain names unchanged.
 */
package com.quariro.th01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quariro.lotnormalization.LotNormalization;
import com.quariro.th01.exception.Th01Exception;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ThWafermapTest {

    @Test
    public void readsLotIdAndWaferFromTheHeader() throws Exception {
        ThWafermap th01 = ThWafermap.create("TH01 ABC1234X1 7\n..1..\n.111.\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("ABC1234X1", th01.getLotId());
        assertEquals(7, th01.getWaferId());
    }

    @Test
    public void refusesBytesThatAreNoTh01Map() {
        // Each sample breaks the header in one way: no bytes, another tag, no wafer field, or a
        // wafer field that is not a number. Any sample that parses reaches fail, with the sample
        // as its message.
        for (String bad : new String[] {"", "TH02 ABC 7", "TH01 ABC", "TH01 ABC seven"}) {
            try {
                ThWafermap.create(bad.getBytes(StandardCharsets.UTF_8));
                fail(bad);
            } catch (Th01Exception expected) {
                // refused
            }
        }
    }

    @Test
    public void motherlotnameDropsTheSplitSuffixOnly() {
        LotNormalization normalization = new LotNormalization();
        // ABC1234X1-2 comes back as ABC1234. A name without the suffix, even one that contains an
        // X like ABCXY, is returned as it is.
        assertEquals("ABC1234", normalization.motherlotname("ABC1234X1-2"));
        assertEquals("ABC1234", normalization.motherlotname("ABC1234"));
        assertEquals("ABCXY", normalization.motherlotname("ABCXY"));
    }
}
