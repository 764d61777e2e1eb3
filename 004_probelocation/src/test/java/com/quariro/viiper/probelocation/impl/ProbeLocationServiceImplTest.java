/*
 * Checks that the probe-location lookup walks the lot genealogy. The lot's own locations come
 * first, then those of the lot it came from, and an unknown lot gives an empty list. Uses an
 * in-memory H2 database seeded by the shared VIIPER stub script.
 */
package com.quariro.viiper.probelocation.impl;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.quariro.lot.genealogy.GenealogyService;
import com.quariro.viiper.impl.ViiperInterfaceImpl;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class ProbeLocationServiceImplTest {

    @Test
    public void findsTheProbeLocationsOfTheLotThenOfItsParents() {
        DriverManagerDataSource ds = new DriverManagerDataSource(
                "jdbc:h2:mem:probelocation;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM '../stubs/viiper.sql'");
        JdbcTemplate db = new JdbcTemplate(ds);
        db.update("insert into VIIPER_PROBE_LOCATIONS values ('MOTHER', 'PL2')");
        db.update("insert into VIIPER_PROBE_LOCATIONS values ('LOT1', 'PL1')");
        // ORIGINAL_LOT_NUMBER holds the parent: MOTHER is recorded as the origin of LOT1, so LOT1
        // resolves to PL1 and then PL2.
        db.update("insert into VIIPER_LOT_GENEALOGY (ORIGINAL_LOT_NUMBER, LOT_NUMBER) values ('MOTHER', 'LOT1')");
        ViiperInterfaceImpl viiper = new ViiperInterfaceImpl(ds);
        ProbeLocationServiceImpl service = new ProbeLocationServiceImpl(new GenealogyService(viiper), viiper);

        assertEquals(ImmutableList.of("PL1", "PL2"), service.findProbelocationsForLotname("LOT1"));
        // LOT2 has no probe-location row and no genealogy row, so nothing is found.
        assertEquals(ImmutableList.of(), service.findProbelocationsForLotname("LOT2"));
    }
}
