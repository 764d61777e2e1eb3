/*
 * Checks LotUtils.eachWafer on a lot of two wafers. One test checks that the function's results
 * replace the wafers while other lot fields stay. The other checks that the first exception thrown
 * by the function reaches the caller.
 */
package com.quariro.dto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;

import java.util.Collections;

import org.junit.Test;

public class LotUtilsTest {

    /**
     * Wafers 1 and 2 with 10 and 20 pass dies, in an ImmutableSet, so iteration follows insertion
     * order.
     */
    private final LotVO lot = new LotVO(null, "LOT1", "ITEM", 2, null, null, null,
            ImmutableSet.of(new WaferVO(null, 1, 10), new WaferVO(null, 2, 20)), Collections.<String, String>emptyMap());

    @Test
    public void eachWaferPutsTheResultsInPlaceOfTheWafers() throws Exception {
        LotVO doubled = LotUtils.eachWafer(lot, new LotUtils.WaferFunction() {
            @Override
            public WaferVO apply(LotVO l, WaferVO wafer) {
                // Wafer 1 becomes 2 and wafer 2 becomes 4, with null pass dies and empty
                // collections, so they equal the expected set.
                return new WaferVO(null, wafer.getWafernumber() * 2, null);
            }
        });
        assertEquals(ImmutableSet.of(new WaferVO(null, 2, null), new WaferVO(null, 4, null)), doubled.getWafers());
        assertEquals("LOT1", doubled.getName());
    }

    @Test
    public void eachWaferStopsAtTheFirstFailure() {
        try {
            LotUtils.eachWafer(lot, new LotUtils.WaferFunction() {
                @Override
                public WaferVO apply(LotVO l, WaferVO wafer) throws Exception {
                    throw new Exception("wafer " + wafer.getWafernumber());
                }
            });
            fail();
        } catch (Exception e) {
            // Wafer 1 comes first in the set, so its exception is the one caught.
            assertEquals("wafer 1", e.getMessage());
        }
    }
}
