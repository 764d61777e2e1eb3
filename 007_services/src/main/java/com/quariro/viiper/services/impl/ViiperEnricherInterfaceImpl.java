/*
 * Finds the first recorded probe location for a lot, falling back to a caller-supplied default,
 * then loads the lot from the viiper lookup and sets that probe location on it. The two-argument
 * lookup passes a null default, so a lot with no recorded probe locations ends up with a null
 * probe location.
 */
package com.quariro.viiper.services.impl;

import com.quariro.dto.LotVO;
import com.quariro.viiper.ViiperInterface;
import com.quariro.viiper.probelocation.ProbeLocationService;
import com.quariro.viiper.services.ViiperEnricherInterface;

import java.util.List;

import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;
import org.springframework.util.Assert;

public class ViiperEnricherInterfaceImpl implements ViiperEnricherInterface {

    private static final Logger log = Logger.getLogger(ViiperEnricherInterfaceImpl.class);

    private final ProbeLocationService probeLocationService;
    private final ViiperInterface viiper;

    public ViiperEnricherInterfaceImpl(ViiperInterface viiper, ProbeLocationService probeLocationService) {
        this.viiper = viiper;
        this.probeLocationService = probeLocationService;
    }

    @Profiled
    @Override public LotVO findLotInformationByLotnameAndItemWithDefaultProbeLocation(String lotname, String item, String defaultProbeLocation) {
        log.info("Enriching the lot");

        Assert.notNull(lotname, "The lotname can't be null.");
        Assert.notNull(item, "The item can't be null.");

        List<String> probelocations = probeLocationService.findProbelocationsForLotname(lotname);
        String probelocation = first(probelocations);

        // A null default leaves the probe location null.
        String probeloc = probelocation == null ? defaultProbeLocation : probelocation;

        LotVO lot = viiper.findLotByNameItem(lotname, item);
        // Assert.notNull throws IllegalArgumentException when the lot is unknown; the probe
        // locations have already been queried by then.
        Assert.notNull(lot, String.format("The lot %s was not found in viiper", lotname));
        // Keeps the object returned by setProbelocation rather than the one it was called on.
        lot = lot.setProbelocation(probeloc);

        if (log.isDebugEnabled()) {
            log.debug("Found lot " + lot);
        }

        return lot;
    }

    @Profiled
    @Override public LotVO findLotInformationByLotnameAndItem(String lotname, String item) {
        return findLotInformationByLotnameAndItemWithDefaultProbeLocation(lotname, item, null);

    }

    /**
     * Only the first entry counts: ["P2","P5"] gives "P2", and a null or empty list gives null.
     */
    private static String first(List<String> probelocations) {
        return probelocations!=null && probelocations.size() > 0 ? probelocations.get(0) : null;
    }

}
