/*
 * Checks the enricher service's two lot lookups against an H2 database. Both read the lot from the
 * diemap table and fill in its probe location from the probe-location service. They differ only
 * when no location is found: one uses the caller's default and the other leaves the field null.
 */
package com.quariro.viiper.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quariro.lot.genealogy.GenealogyService;
import com.quariro.viiper.impl.ViiperInterfaceImpl;
import com.quariro.viiper.probelocation.impl.ProbeLocationServiceImpl;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class ViiperEnricherInterfaceImplTest {

    @Test
    public void setsTheFoundProbeLocationElseTheDefault() {
        DriverManagerDataSource ds = new DriverManagerDataSource(
                "jdbc:h2:mem:enricher;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '../stubs/viiper.sql'");
        JdbcTemplate db = new JdbcTemplate(ds);
        db.update("insert into VIIPER_WAFERDIEMAP (ROW_ID, ORGANIZATION_NAME, LOT_NAME, ITEM, WAF1) values (1, 'FAB1', 'LOT1', 'ITEM1', 5)");
        // LOT2 has a diemap row like LOT1 but no probe-location row and no genealogy row, so it
        // takes the not-found path.
        db.update("insert into VIIPER_WAFERDIEMAP (ROW_ID, ORGANIZATION_NAME, LOT_NAME, ITEM, WAF1) values (2, 'FAB1', 'LOT2', 'ITEM1', 5)");
        db.update("insert into VIIPER_PROBE_LOCATIONS values ('LOT1', 'PL1')");
        ViiperInterfaceImpl viiper = new ViiperInterfaceImpl(ds);
        ViiperEnricherInterfaceImpl enricher = new ViiperEnricherInterfaceImpl(viiper,
                new ProbeLocationServiceImpl(new GenealogyService(viiper), viiper));

        // LOT1 has its own location, so the default DEF is ignored and both lookups give PL1.
        assertEquals("PL1", enricher.findLotInformationByLotnameAndItemWithDefaultProbeLocation("LOT1", "ITEM1", "DEF").getProbelocation());
        assertEquals("PL1", enricher.findLotInformationByLotnameAndItem("LOT1", "ITEM1").getProbelocation());
        // With nothing found, the third argument DEF becomes the probe location.
        assertEquals("DEF", enricher.findLotInformationByLotnameAndItemWithDefaultProbeLocation("LOT2", "ITEM1", "DEF").getProbelocation());
        // Without a default, the field stays null.
        assertNull(enricher.findLotInformationByLotnameAndItem("LOT2", "ITEM1").getProbelocation());
    }
}
