package com.quariro.partner.route.common;

/**
 * Base of the project's routes: Camel's configure() runs routes().
 */
public abstract class RouteBuilder extends org.apache.camel.builder.RouteBuilder {

    @Override
    public void configure() throws Exception {
        routes();
    }

    public abstract void routes() throws Exception;
}
