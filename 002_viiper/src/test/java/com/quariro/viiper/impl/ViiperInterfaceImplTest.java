/*
 * Exercises ViiperInterfaceImpl against an in-memory H2 database in Oracle mode, loaded from
 * stubs/viiper.sql. The constructor clears the five VIIPER_ tables and seeds two WAFERDIEMAP rows
 * for LOT1 and ITEM1, so each test starts from the same data even though DB_CLOSE_DELAY=-1 keeps
 * the database between instances. The tests cover wafer and lot lookup, quantity out, probe
 * locations, inkless status, genealogy through GenealogyService and the clearing of shipping
 * exceptions.
 */
package com.quariro.viiper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.lot.genealogy.GenealogyService;

import java.util.Collections;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs against H2 loaded with the VIIPER stand-in, stubs/viiper.sql.
 */
public class ViiperInterfaceImplTest {

    /**
     * MODE=Oracle makes H2 follow Oracle's SQL behaviour, and the script path is resolved relative
     * to the working directory.
     */
    private final DriverManagerDataSource ds = new DriverManagerDataSource(
            "jdbc:h2:mem:viiper;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '../stubs/viiper.sql'");
    private final JdbcTemplate db = new JdbcTemplate(ds);
    private final ViiperInterfaceImpl viiper = new ViiperInterfaceImpl(ds);

    public ViiperInterfaceImplTest() {
        for (String table : new String[] {"WAFERDIEMAP", "PROBE_LOCATIONS", "INKLESS", "LOT_GENEALOGY", "SHIPPING_EXCEPTIONS"}) {
            db.update("delete from VIIPER_" + table);
        }
        // The newer row, from FAB1: 135 out, 120 dies on wafer 3, 15 on wafer 7 and 0 on wafer 9.
        db.update("insert into VIIPER_WAFERDIEMAP (ROW_ID, ORGANIZATION_NAME, LAST_UPDATE_DATE, LOT_NAME, ITEM, QTY_OUT, WAF3, WAF7, WAF9)"
                + " values (1, 'FAB1', date '2026-01-01', 'LOT1', 'ITEM1', 135, 120, 15, 0)");
        // The older row, from FAB2; the tests expect the newer row to win wherever both match.
        db.update("insert into VIIPER_WAFERDIEMAP (ROW_ID, ORGANIZATION_NAME, LAST_UPDATE_DATE, LOT_NAME, ITEM, QTY_OUT, WAF3)"
                + " values (2, 'FAB2', date '2025-01-01', 'LOT1', 'ITEM1', 99, 99)");
    }

    @Test
    public void findsTheLotOfAWaferWithOnlyTheWafersThatHaveDies() {
        // The partial name LOT is expected to match LOT1 in the newer row, giving FAB1 as probe
        // location, 2 wafers and only wafers 3 and 7, since wafer 9 has 0 dies.
        LotVO lot = viiper.findLotInformationForWafer("LOT", 7);
        assertEquals(new LotVO(null, "LOT1", "ITEM1", 2, "FAB1", null, null,
                ImmutableSet.of(new WaferVO(null, 3, 120), new WaferVO(null, 7, 15)), Collections.<String, String>emptyMap()), lot);
        try {
            // Wafer 9 has a count of 0, so asking for it is expected to throw
            // IllegalArgumentException.
            viiper.findLotInformationForWafer("LOT1", 9);
            fail("wafer 9 has no dies");
        } catch (IllegalArgumentException expected) {
            // no lot found
        }
    }

    @Test
    public void findsTheNewestLotAndQuantityByNameAndItem() {
        assertEquals("FAB1", viiper.findLotByNameItem("LOT1", "ITEM1").getProbelocation());
        // QTY_OUT of the newer row, 135, returned as a string, again for the partial name LOT.
        assertEquals("135", viiper.findQtyOutForWafer("LOT", "ITEM1"));
        try {
            viiper.findLotByNameItem("LOT1", "OTHER");
            fail();
        } catch (IllegalArgumentException expected) {
            // no lot found
        }
    }

    @Test
    public void readsProbeLocationsInklessStatusAndGenealogy() {
        db.update("insert into VIIPER_PROBE_LOCATIONS values ('LOT1', 'PL1')");
        db.update("insert into VIIPER_INKLESS values ('LOT1', 'YES')");
        // A lowercase yes is expected not to count as inkless, and LOT3, which has no row, is not
        // inkless either.
        db.update("insert into VIIPER_INKLESS values ('LOT2', 'yes')");
        db.update("insert into VIIPER_LOT_GENEALOGY (ORIGINAL_LOT_NUMBER, LOT_NUMBER, CREATION_DATE) values ('LOT1', 'LOT1', date '2026-01-01')");
        // Two rows name MOTHER and one names LOT1 itself; lotGenealogy returns all three, while
        // findParentLotnames drops LOT1 and keeps MOTHER once.
        db.update("insert into VIIPER_LOT_GENEALOGY (ORIGINAL_LOT_NUMBER, LOT_NUMBER, CREATION_DATE) values ('MOTHER', 'LOT1', date '2026-01-02')");
        db.update("insert into VIIPER_LOT_GENEALOGY (ORIGINAL_LOT_NUMBER, LOT_NUMBER, CREATION_DATE) values ('MOTHER', 'LOT1', date '2026-01-03')");

        assertEquals(ImmutableList.of("PL1"), viiper.findProbeLocationsForLot("LOT1"));
        assertTrue(viiper.isInkless("LOT1"));
        assertFalse(viiper.isInkless("LOT2"));
        assertFalse(viiper.isInkless("LOT3"));
        assertEquals(3, viiper.lotGenealogy("LOT1").size());
        assertEquals(ImmutableList.of("MOTHER"), new GenealogyService(viiper).findParentLotnames("LOT1"));
    }

    @Test
    public void clearsOnlyTheShippingExceptionOfTheLot() throws Exception {
        db.update("insert into VIIPER_SHIPPING_EXCEPTIONS (EXCEPTION_ID, LOT_NAME) values (1, 'LOT1')");
        db.update("insert into VIIPER_SHIPPING_EXCEPTIONS (EXCEPTION_ID, LOT_NAME) values (2, 'LOT2')");
        viiper.clearShippingExceptionForLotname("LOT1");
        // Only LOT1's exception becomes CLEARED, while LOT2's is expected to stay BLOCKED, the
        // status its row started with.
        assertEquals(ImmutableList.of("CLEARED", "BLOCKED"),
                db.queryForList("select STATUS from VIIPER_SHIPPING_EXCEPTIONS order by EXCEPTION_ID", String.class));
    }
}
