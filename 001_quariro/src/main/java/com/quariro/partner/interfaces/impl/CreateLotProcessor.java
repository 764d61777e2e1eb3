/*
 * Camel processor that reads the lot name, item, partner, wafer number, wafer count and raw
 * wafermap bytes from the incoming message and has the partner interface build a lot from them. It
 * then puts the resulting lot in the message body and copies the lot's subcontractor and name back
 * into headers for later route steps.
 */
package com.quariro.partner.interfaces.impl;

import com.quariro.dto.LotVO;
import com.quariro.partner.interfaces.PartnerInterface;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;

public class CreateLotProcessor implements Processor {

    private static final Logger log = Logger.getLogger(CreateLotProcessor.class);
    private final PartnerInterface partner;

    public CreateLotProcessor(PartnerInterface partner) {
        this.partner = partner;
    }

    @Profiled
    @Override
    public void process(Exchange exchange) throws Exception {
        log.info("Creating lot from exchange.");
        Message in = exchange.getIn();

        if (log.isDebugEnabled()) {
            log.debug("Creating lot for message " + in);
        }

        String lotname = in.getHeader("lotName", String.class);
        String item = in.getHeader("item", String.class);
        String subcontractor = in.getHeader("partner", String.class);
        // These headers are read as Integer but createLot takes int, so a missing waferNumber or
        // totalWafersInLot header makes unboxing throw a NullPointerException before any lot is
        // built.
        Integer wafer = in.getHeader("waferNumber", Integer.class);
        Integer wafersInLot = in.getHeader("totalWafersInLot", Integer.class);
        byte[] body = in.getBody(byte[].class);
        LotVO lot = partner.createLot(lotname, item, subcontractor, wafer, wafersInLot, body);

        if (log.isDebugEnabled()) {
            log.debug("Created lot " + lot);
        }

        in.setHeader("partner", lot.getSubcontractor());
        in.setHeader("lotname", lot.getName());
        // From here on the body holds the LotVO instead of the wafermap bytes.
        in.setBody(lot);
    }
}
