/*
 * Declares the partner-side wafermap operations: building a lot from one received wafermap, saving
 * a lot's wafermaps, confirming stored wafermaps by content or name, adding reference-die
 * coordinates, and checking whether a lot is fully confirmed.
 */
package com.quariro.partner.interfaces;

import com.quariro.dto.LotVO;

import java.io.IOException;
import java.io.InputStream;

import org.apache.camel.Body;
import org.apache.camel.Header;

public interface PartnerInterface {

    byte[] markAsSent(LotVO lot, byte[] wafermap) throws Exception;

    LotVO markAsToBeProcessed(LotVO lot) throws Exception;

    /**
     * The Camel annotations let a route bind these arguments directly from the named message
     * headers and the body.
     */
    LotVO createLot(@Header("lotName") String lotname, @Header("item") String item, @Header("partner") String partner, @Header("waferNumber") int wafernumber, @Header("totalWafersInLot") int wafersInLot, @Body byte[] wafermap);

    void confirm(InputStream contents) throws IOException;

    LotVO attachRefdies(LotVO lot);

    void confirmWafermapsWithName(String wafername);

    LotVO findWaferinfoForPartnerFilename(String filename);

    boolean isCompleteLotConfirmed(String lotname);

}
