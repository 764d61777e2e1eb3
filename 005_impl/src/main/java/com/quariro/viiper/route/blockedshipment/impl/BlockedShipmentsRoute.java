/*
 * Polls a JDBC datasource every 30 seconds for blocked shipments and splits the rows onto a queue.
 * Five consumers republish each row to a virtual topic. The transactionId bean holds state between
 * polls: its max is read before each query and set from each row's EXCEPTION_ID through a
 * wire-tapped queue.
 */
package com.quariro.viiper.route.blockedshipment.impl;

import com.quariro.foundation.util.IO;
import com.quariro.partner.route.common.RouteBuilder;
import com.quariro.viiper.utils.MapMessageToHeaders;
import com.quariro.viiper.utils.ValuesToString;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;

public class BlockedShipmentsRoute extends RouteBuilder {

	@Override
	public void routes() throws Exception {
		// The bean's result becomes the body just before simple() renders the SQL, so placeholders
		// in the query can read it.
		from("timer:oracle_transactions?fixedRate=true&period=30000")
		.beanRef("transactionId", "getMaxTransactionId")
		.setBody(simple(IO.resourceAsString(BlockedShipmentsRoute.class, "sql/BLOCKED_SHIPMENTS.sql")))
		.to("jdbc:viiper-ds")
		.process(new ValuesToString())
		.split().method("splitter", "split").streaming()
		.to("activemq:queue:viiper.blockedshipments.splitted");

		from("activemq:queue:viiper.blockedshipments.splitted?concurrentConsumers=5")
		.process(new MapMessageToHeaders())
		.wireTap("activemq:update_transactionid_blockedshipments").end()
		.to("activemq:topic:VirtualTopic.viiper.blockedshipments");
		
		// Copies EXCEPTION_ID into the body because setMaxTransactionId takes its new value from
		// the body.
		from("activemq:update_transactionid_blockedshipments")
        .process(new Processor()
        {
            public void process( Exchange exchange )
                    throws Exception
            {
                Message in = exchange.getIn();
                in.setBody( in.getHeader( "EXCEPTION_ID", String.class ) );
            }
        })
        .beanRef( "transactionId", "setMaxTransactionId" )
        .log( "Set the max transaction id to ${body}");
		
	}

}
