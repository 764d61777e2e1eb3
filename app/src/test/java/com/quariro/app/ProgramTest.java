package com.quariro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.viiper.services.ViiperEnricherInterface;
import com.quariro.viiper.utils.TransactionId;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.sql.DataSource;

import org.apache.camel.CamelContext;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.Route;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Loads the program's own context, on in-memory H2 databases and a vm:// broker.
 */
public class ProgramTest {

    /**
     * Created in start and closed in stop, so the routes keep running across both tests.
     */
    private static ClassPathXmlApplicationContext program;
    private static JdbcTemplate viiper;

    @BeforeClass
    public static void start() {
        // These are set before the context below is created, because it is built only once for the
        // class.
        System.setProperty("viiper.jdbc.url", "jdbc:h2:mem:viiper;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '../stubs/viiper.sql'");
        System.setProperty("quariro.jdbc.url", "jdbc:h2:mem:quariro;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:quariro-schema.sql'");
        System.setProperty("broker.url", "vm://program?broker.persistent=false&broker.useJmx=false");
        System.setProperty("datastore.folder", "target/wafermaps");
        program = new ClassPathXmlApplicationContext("META-INF/spring/camel-context.xml");
        // Uses the context's own VIIPER data source, so the test's inserts land in the same
        // in-memory database the routes read.
        viiper = new JdbcTemplate(program.getBean("viiper-ds", DataSource.class));
    }

    @AfterClass
    public static void stop() {
        program.close();
    }

    /** Stops and starts the timer route, so that it reads VIIPER a second after. */
    private static void restartTimer() throws Exception {
        CamelContext camel = program.getBean(CamelContext.class);
        for (Route route : camel.getRoutes()) {
            // Only routes that consume from a timer endpoint are restarted, and all other routes
            // keep running.
            if (route.getEndpoint().getEndpointUri().startsWith("timer:")) {
                camel.stopRoute(route.getId());
                camel.startRoute(route.getId());
            }
        }
    }

    @Test
    public void publishesEachBlockedShipmentOnceThenClearsItWhenItsLotIsConfirmed() throws Exception {
        viiper.update("insert into VIIPER_SHIPPING_EXCEPTIONS (EXCEPTION_ID, LOT_NAME, ITEM) values (7, 'LOT1', 'ITEM1')");
        viiper.update("insert into VIIPER_SHIPPING_EXCEPTIONS (EXCEPTION_ID, LOT_NAME, ITEM) values (8, 'LOT2', 'ITEM1')");
        Connection connection = program.getBean(ConnectionFactory.class).createConnection();
        connection.start();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The subscriber is created before the timer restarts, because a topic delivers messages
        // only to consumers that exist when the messages are sent.
        MessageConsumer topic = session.createConsumer(session.createTopic("VirtualTopic.viiper.blockedshipments"));
        restartTimer();

        // Five consumers forward the rows, so they may arrive in either order.
        Set<String> published = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            Message row = topic.receive(10000);
            // Each row arrives as a message whose properties carry the table columns, such as
            // EXCEPTION_ID and LOT_NAME.
            published.add(row.getStringProperty("EXCEPTION_ID") + " " + row.getStringProperty("LOT_NAME"));
        }
        assertEquals(ImmutableSet.of("7 LOT1", "8 LOT2"), published);
        TransactionId transactionId = program.getBean(TransactionId.class);
        // The id may be stored after the messages are out. The loop waits up to fifty times 100
        // ms, five seconds in all, for it to reach 8, the highest EXCEPTION_ID inserted.
        for (int i = 0; i < 50 && transactionId.getMaxTransactionId().intValue() < 8; i++) {
            Thread.sleep(100);
        }
        assertEquals(new BigDecimal(8), transactionId.getMaxTransactionId());
        // A second timer run must find no row above id 8, so no message may arrive within three
        // seconds.
        restartTimer();
        assertNull("published once", topic.receive(3000));
        connection.close();

        ProducerTemplate producer = program.getBean(CamelContext.class).createProducerTemplate();
        String confirmed = "activemq:topic:com.quariro.ewafermap.shipments.confirmed.lot";
        // LOT2's message has empty properties, while LOT1's carries
        // triggeredBy=viiper.blockedshipments. Only LOT1 is expected to change status.
        producer.sendBody(confirmed, new LotVO(null, "LOT2", "ITEM1", 1, null, null, null,
                Collections.<WaferVO>emptySet(), Collections.<String, String>emptyMap()));
        producer.sendBody(confirmed, new LotVO(null, "LOT1", "ITEM1", 1, null, null, null,
                Collections.<WaferVO>emptySet(), ImmutableMap.of("triggeredBy", "viiper.blockedshipments")));
        String sql = "select STATUS from VIIPER_SHIPPING_EXCEPTIONS where LOT_NAME = ?";
        // Confirmations are handled asynchronously, so the loop polls for up to five seconds while
        // LOT1 still reads BLOCKED.
        for (int i = 0; i < 50 && viiper.queryForObject(sql, String.class, "LOT1").equals("BLOCKED"); i++) {
            Thread.sleep(100);
        }
        assertEquals("CLEARED", viiper.queryForObject(sql, String.class, "LOT1"));
        assertEquals("BLOCKED", viiper.queryForObject(sql, String.class, "LOT2"));
    }

    @Test
    public void enrichesALotThroughTheWiredServices() {
        // LOT3 has 12 in WAF4 only, so the lot should hold a single wafer, number 4 with 12.
        viiper.update("insert into VIIPER_WAFERDIEMAP (ROW_ID, LOT_NAME, ITEM, WAF4) values (1, 'LOT3', 'ITEM3', 12)");
        viiper.update("insert into VIIPER_PROBE_LOCATIONS values ('MOTHER3', 'PL3')");
        // The probe location belongs only to the parent MOTHER3, so getting PL3 shows that the
        // genealogy lookup is wired into the enricher.
        viiper.update("insert into VIIPER_LOT_GENEALOGY (ORIGINAL_LOT_NUMBER, LOT_NUMBER) values ('MOTHER3', 'LOT3')");

        LotVO lot = program.getBean(ViiperEnricherInterface.class).findLotInformationByLotnameAndItem("LOT3", "ITEM3");

        assertEquals("PL3", lot.getProbelocation());
        assertEquals(Collections.singleton(new WaferVO(null, 4, 12)), lot.getWafers());
    }
}
