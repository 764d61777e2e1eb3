package com.quariro.viiper.utils;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * Sets one header for each entry of the Map body, as a JMS MapMessage arrives.
 */
public class MapMessageToHeaders implements Processor {

    @Override
    public void process(Exchange exchange) throws Exception {
        Message in = exchange.getIn();
        Map<?, ?> row = in.getBody(Map.class);
        for (Map.Entry<?, ?> entry : row.entrySet()) {
            in.setHeader(String.valueOf(entry.getKey()), entry.getValue());
        }
    }
}
