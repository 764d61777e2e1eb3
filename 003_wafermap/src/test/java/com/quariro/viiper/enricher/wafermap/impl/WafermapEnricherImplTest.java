/*
 * Runs the wafermap enricher end to end on an in-memory H2 database in Oracle mode, with a store
 * in a temporary folder. A TH01 map for a split lot is parsed and its lot is resolved to the
 * mother lot. The wafers recorded for that lot are read, and the stored map is linked to the wafer
 * the header names.
 */
package com.quariro.viiper.enricher.wafermap.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariro.datastore.wafermap.WafermapDataStore;
import com.quariro.dto.LotVO;
import com.quariro.dto.WafermapVO;
import com.quariro.lotnormalization.LotNormalization;
import com.quariro.viiper.impl.ViiperInterfaceImpl;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class WafermapEnricherImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void attachesTheStoredMapToTheWaferOfTheMotherLot() throws Exception {
        DriverManagerDataSource ds = new DriverManagerDataSource(
                "jdbc:h2:mem:wafermap;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '../stubs/viiper.sql'");
        // The diemap row has values only in WAF2 and WAF7, so the lot has exactly those two
        // wafers.
        new JdbcTemplate(ds).update("insert into VIIPER_WAFERDIEMAP (ROW_ID, LOT_NAME, ITEM, WAF2, WAF7) values (1, 'LOT1', 'ITEM1', 3, 40)");
        WafermapDataStore store = new WafermapDataStore(folder.getRoot());
        // The lot id LOT1X1-2 normalizes to the mother lot LOT1, which is the name the diemap row
        // is stored under, and the header names wafer 7.
        byte[] th01 = "TH01 LOT1X1-2 7\n.11.\n".getBytes(StandardCharsets.UTF_8);

        LotVO lot = new WafermapEnricherImpl(new ViiperInterfaceImpl(ds), store, new LotNormalization()).enrich(th01);

        assertEquals("LOT1", lot.getName());
        assertEquals(2, lot.getWafers().size());
        // Wafer 2 gets no map because the header names only wafer 7.
        assertTrue(lot.findWaferWithNumber(2).getWafermaps().isEmpty());
        WafermapVO map = lot.findWaferWithNumber(7).getWafermaps().iterator().next();
        // The map value holds a key into the store, and reading that key back must give the exact
        // input bytes.
        assertArrayEquals(th01, store.get(map.getTh01()));
    }
}
