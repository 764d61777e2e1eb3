/*
 * Camel processor that swaps a message body holding a list of row maps for a view in which each
 * map value appears as its toString form, with nulls kept as null.
 */
package com.quariro.viiper.utils;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

/**
 * Converts the values of each row map in the message body to strings.
 */
public class ValuesToString implements Processor {
    public final static Function<Object, String> TO_STRING = new Function<Object, String>() {
        @Override
        public String apply(Object v) {
            return v == null ? null : v.toString();
        }
    };
    private final static Function<Map<String, Object>, Map<String, String>> VALUES_TO_STRING = new Function<Map<String, Object>, Map<String, String>>() {
        @Override
        public Map<String, String> apply(Map<String, Object> row) {
            // Maps.transformValues returns a live view, so each value is converted again every
            // time it is read.
            return Maps.transformValues(row, TO_STRING);
        }
    };

    @Override
    public void process(Exchange exchange) throws Exception {
        Message in = exchange.getIn();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = in.getBody(List.class);
        // Lists.transform is also a lazy view over the original rows, so no new list or maps are
        // built here.
        List<Map<String, String>> bodies = Lists.transform(rows, VALUES_TO_STRING);
        in.setBody(bodies);
    }
}
