/*
 * Listens on the confirmed-lot shipments topic, passes on only lots whose config says they were
 * triggered by blocked shipments, and has the viiper interface clear the shipping exception for
 * each such lot's name; both the filter and the processor read the lot from the message body.
 */
package com.quariro.viiper.route.clearexceptionroute.impl;

import com.quariro.dto.LotVO;
import com.quariro.partner.route.common.RouteBuilder;
import com.quariro.viiper.ViiperInterface;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Predicate;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;
import org.springframework.util.Assert;

public class ClearExceptionRoute extends RouteBuilder {

	private final static Logger log = Logger
			.getLogger(ClearExceptionRoute.class);

	/**
	 * Compared against the lot config's "triggeredBy" entry to select which exchanges reach the
	 * processor.
	 */
	public static final String VIIPER_BLOCKEDSHIPMENTS = "viiper.blockedshipments";

	private final ViiperInterface viiperInterface;

	public ClearExceptionRoute(ViiperInterface viiperInterface) {
		super();
		this.viiperInterface = viiperInterface;
	}

	@Override
	public void routes() throws Exception {

		from("activemq:topic:com.quariro.ewafermap.shipments.confirmed.lot")
				.filter(new Predicate() {
					@Override
					public boolean matches(Exchange exchange) {
						Message in = exchange.getIn();
						LotVO lot = in.getBody(LotVO.class);
						// Calling equals on the constant means a missing or null "triggeredBy"
						// entry just fails the filter.
						if (VIIPER_BLOCKEDSHIPMENTS.equals(lot.getConfig().get(
								"triggeredBy"))) {
							return true;
						}
						return false;
					}
				}).process(new Processor() {

					@Override
					public void process(Exchange exchange) throws Exception {
						Message in = exchange.getIn();
						LotVO lot = in.getBody(LotVO.class);
						// Spring's Assert throws IllegalArgumentException here if the body is
						// null, so the clear call is skipped.
						Assert.notNull(lot);
						viiperInterface.clearShippingExceptionForLotname(lot
								.getName());
					}
				});

	}

}
