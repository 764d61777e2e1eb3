/*
 * Camel processor that takes a lot from the lot header and wafermap bytes from the body and passes
 * both to the partner interface, which saves the lot's wafermaps as verified.
 */
package com.quariro.partner.interfaces.impl;

import com.quariro.dto.LotVO;
import com.quariro.partner.interfaces.PartnerInterface;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;

public class MarkAsSentProcessor implements Processor {

    private static final Logger log = Logger.getLogger(MarkAsSentProcessor.class);
    private final PartnerInterface partnerInterface;

    public MarkAsSentProcessor(PartnerInterface partnerInterface) {
        this.partnerInterface = partnerInterface;
    }

    @Profiled
    @Override
    public void process(Exchange exchange) throws Exception {
        log.info("Marking wafermap as sent.");

        Message in = exchange.getIn();

        // The lot must already be on the message as a header object; this processor does not build
        // it.
        LotVO lot = in.getHeader("lot", LotVO.class);
        byte[] wafermap = in.getBody(byte[].class);

        if (log.isDebugEnabled()) {
            log.debug(String.format("Marking wafermap %s for lot %s.", wafermap, lot));
        }

        // The returned bytes are discarded, so the message body is left as it was.
        partnerInterface.markAsSent(lot, wafermap);
    }
}
