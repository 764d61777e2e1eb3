/*
 * Exercises PartnerInterfaceImpl against an in-memory H2 database built from quariro-schema.sql,
 * with MyBatis mappers over the same DataSource and a WafermapDataStore in a temporary folder.
 * Each test builds a PartnerInterfaceImpl through partner(), seeds lots with lotWithMaps or direct
 * SQL, then checks the WAFERMAP and REFERENCE_DIE rows through JdbcTemplate or the mapper. The
 * constructor empties both tables first because the named database outlives each test instance.
 */
package com.quariro.partner.interfaces.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.quariro.datastore.wafermap.WafermapDataStore;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;
import com.quariro.viiper.partner.dao.impl.ReferenceDieDaoImpl;
import com.quariro.viiper.partner.dao.impl.WafermapDaoImpl;
import com.quariro.viiper.partner.mapper.ReferenceDieMapper;
import com.quariro.viiper.partner.mapper.WafermapMapper;
import com.quariro.viiper.partner.mapper.WafermapMapperImpl;
import com.quariro.viiper.partner.model.Wafermap;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs against H2 with the program's own schema.
 */
public class PartnerInterfaceImplTest {

    /**
     * A TH01 header for lot LOT1, wafer 1, then one map line; tests compare what the store returns
     * with it byte for byte.
     */
    private static final byte[] TH01 = "TH01 LOT1 1\n.1.\n".getBytes(StandardCharsets.UTF_8);
    /**
     * Its SHA-256 key becomes the XYZ converted-format key, and the confirm tests feed these same
     * bytes back as a stream.
     */
    private static final byte[] CONVERTED = "converted map".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database and its rows alive between connections,
     * which is why the constructor deletes rows first.
     */
    private final DriverManagerDataSource ds = new DriverManagerDataSource(
            "jdbc:h2:mem:partner;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:quariro-schema.sql'");
    private final JdbcTemplate db = new JdbcTemplate(ds);
    private final WafermapMapper mapper;
    private final SqlSession session;

    public PartnerInterfaceImplTest() {
        db.update("delete from WAFERMAP");
        db.update("delete from REFERENCE_DIE");
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), ds));
        configuration.addMapper(WafermapMapper.class);
        configuration.addMapper(ReferenceDieMapper.class);
        // openSession(true) turns on autocommit, so mapper writes are visible to the JdbcTemplate
        // queries without an explicit commit.
        session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
        mapper = new WafermapMapperImpl(session);
    }

    /**
     * Each call makes a new PartnerInterfaceImpl, but all of them share the session, the database
     * and the temporary folder.
     */
    private PartnerInterfaceImpl partner() {
        return new PartnerInterfaceImpl(new WafermapDaoImpl(mapper),
                new ReferenceDieDaoImpl(session.getMapper(ReferenceDieMapper.class)), new WafermapDataStore(folder.getRoot()));
    }

    /** A lot of the given wafers, each with the TH01 map and its converted form, named W&lt;number&gt;.xyz. */
    private LotVO lotWithMaps(int wafersInLot, int... wafernumbers) {
        // The store keys by content, so every call writes to the same two files and every wafer
        // gets the same two keys.
        WafermapDataStore store = new WafermapDataStore(folder.getRoot());
        // One WafermapVO shared by every wafer: th01 is the key of TH01, and XYZ maps to the key
        // of CONVERTED.
        WafermapVO map = new WafermapVO(null, "partner", store.put(TH01), ImmutableMap.of("XYZ", store.put(CONVERTED)));
        ImmutableSet.Builder<WaferVO> wafers = ImmutableSet.builder();
        for (int number : wafernumbers) {
            // Each wafer gets its own filename property, such as W7.xyz for wafer 7, which the
            // name lookups in the tests search for.
            wafers.add(new WaferVO(null, number, null, Collections.<String>emptySet(), ImmutableSet.of(map),
                    ImmutableMap.of("filename", "W" + number + ".xyz")));
        }
        return new LotVO(null, "LOT1", "ITEM1", wafersInLot, null, "DEV", "PARTNER", wafers.build(),
                Collections.<String, String>emptyMap());
    }

    @Test
    public void createLotProcessorBuildsTheLotFromTheHeadersAndBody() throws Exception {
        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        // waferNumber arrives as the string 4 and totalWafersInLot as the integer 3; the test
        // expects a lot of 3 wafers with the TH01 map on wafer 4 and a lowercase lotname header.
        exchange.getIn().setHeaders(ImmutableMap.<String, Object>of("lotName", "LOT1", "item", "ITEM1", "partner", "PARTNER",
                "waferNumber", "4", "totalWafersInLot", 3));
        exchange.getIn().setBody(TH01);

        new CreateLotProcessor(partner()).process(exchange);

        LotVO lot = exchange.getIn().getBody(LotVO.class);
        assertEquals("LOT1", exchange.getIn().getHeader("lotname"));
        assertEquals("PARTNER", lot.getSubcontractor());
        assertEquals(3, lot.getWafers().size());
        // If wafer 4 were missing, findWaferWithNumber would return null and this line would throw
        // NullPointerException.
        WafermapVO map = lot.findWaferWithNumber(4).getWafermaps().iterator().next();
        assertArrayEquals(TH01, new WafermapDataStore(folder.getRoot()).get(map.getTh01()));
    }

    @Test
    public void storesOneRowAWaferVerifiedOnlyWhenSent() throws Exception {
        PartnerInterfaceImpl partner = partner();
        // Wafers 1 and 2 are only marked to be processed, before a lot with wafer 3 goes through
        // MarkAsSentProcessor in the lot header.
        partner.markAsToBeProcessed(lotWithMaps(2, 1, 2));
        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        exchange.getIn().setHeader("lot", lotWithMaps(1, 3));
        exchange.getIn().setBody(TH01);
        new MarkAsSentProcessor(partner).process(exchange);

        // Expects one row per wafer, ordered by WAFERID: the two to-be-processed rows unverified
        // and only the sent wafer 3 verified.
        assertEquals(ImmutableList.of(false, false, true),
                db.queryForList("select VERIFIED from WAFERMAP order by WAFERID", Boolean.class));
        Wafermap stored = mapper.findByLotnameWafernumber("LOT1", 3).get(0);
        assertArrayEquals(TH01, stored.getWafermap());
        assertEquals("XYZ", stored.getFormat());
        assertEquals("PARTNER", stored.getOrganization());

        try {
            // The lot from createLot holds a placeholder wafer without a wafermap, so markAsSent
            // is expected to fail with an AssertionError that names this.
            partner.markAsSent(partner.createLot("LOT2", "ITEM1", "PARTNER", 1, 2, TH01), TH01);
            fail("the placeholder wafer has no wafermap");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("doesn't have a wafermap"));
        }
    }

    @Test
    public void confirmsByChecksumAndByNameUntilTheLotIsComplete() throws Exception {
        PartnerInterfaceImpl partner = partner();
        // The lot declares 2 wafers but only wafer 1 is sent, so it cannot count as complete yet.
        partner.markAsSent(lotWithMaps(2, 1), TH01);
        assertFalse(partner.isCompleteLotConfirmed("LOT1"));

        // Confirming by content matches CONVERTED against the sent maps, so the W1.xyz row becomes
        // confirmed while wafer 2 is still missing.
        partner.confirm(new ByteArrayInputStream(CONVERTED));
        assertFalse("one of two wafers confirmed", partner.isCompleteLotConfirmed("LOT1"));
        Wafermap first = mapper.findByWafername("W1.xyz").get(0);
        assertTrue(first.getConfirmed());

        partner.markAsSent(lotWithMaps(2, 2), TH01);
        // Wafer 2 is confirmed by file name; the next confirm by CONVERTED finds wafer 1 already
        // confirmed and must leave its row as it was.
        partner.confirmWafermapsWithName("W2.xyz");
        partner.confirm(new ByteArrayInputStream(CONVERTED));
        assertTrue(partner.isCompleteLotConfirmed("LOT1"));
        assertEquals("an already confirmed map keeps its date", first, mapper.findByWafername("W1.xyz").get(0));
    }

    @Test
    public void findsTheWaferOfAPartnerFile() throws Exception {
        PartnerInterfaceImpl partner = partner();
        partner.markAsSent(lotWithMaps(2, 7), TH01);
        LotVO lot = partner.findWaferinfoForPartnerFilename("W7.xyz");
        assertEquals("ITEM1", lot.getItem());
        // Only the wafer number is expected on the returned wafer, so its pass dies, maps and
        // properties must be null or empty.
        assertEquals(ImmutableSet.of(new WaferVO(null, 7, null)), lot.getWafers());
        try {
            // A file name that no sent wafer carries is expected to raise
            // IllegalArgumentException.
            partner.findWaferinfoForPartnerFilename("unknown.xyz");
            fail();
        } catch (IllegalArgumentException expected) {
            // no such file
        }
    }

    @Test
    public void attachRefdiesNumbersAfterTheHighestRefdie() {
        // Two rows for ITEM1 and one for ITEM2, which must be ignored for this lot's item.
        db.update("insert into REFERENCE_DIE values ('ITEM1', 3, 4)");
        db.update("insert into REFERENCE_DIE values ('ITEM1', 5, 6)");
        db.update("insert into REFERENCE_DIE values ('ITEM2', 9, 9)");
        // The config already holds refdie 4, so new entries are numbered from 5.
        LotVO lot = lotWithMaps(1, 1).setConfig(ImmutableMap.of("refdie.4.x", "1", "refdie.4.y", "2"));

        Map<String, String> config = partner().attachRefdies(lot).getConfig();

        // Existing keys keep their place and new ones follow in row order: (3, 4) becomes refdie.5
        // and (5, 6) becomes refdie.6, whose y is 6.
        assertEquals(ImmutableList.of("refdie.4.x", "refdie.4.y", "refdie.5.x", "refdie.5.y", "refdie.6.x", "refdie.6.y"),
                ImmutableList.copyOf(config.keySet()));
        assertEquals("6", config.get("refdie.6.y"));
    }
}
