/*
 * Gathers probe locations for a lot and for each parent lot the genealogy service reports. It
 * queries the viiper interface once per lot name and joins the results in order into one immutable
 * list.
 */
package com.quariro.viiper.probelocation.impl;

import com.google.common.collect.ImmutableList;
import com.quariro.lot.genealogy.GenealogyService;
import com.quariro.viiper.ViiperInterface;
import com.quariro.viiper.probelocation.ProbeLocationService;

import java.util.List;

public class ProbeLocationServiceImpl implements ProbeLocationService {

    private final GenealogyService genealogy;

    private final ViiperInterface viiper;

    public ProbeLocationServiceImpl(GenealogyService genealogy, ViiperInterface viiper) {
        this.genealogy = genealogy;
        this.viiper = viiper;
    }




    @Override
    public List<String> findProbelocationsForLotname(String lotname) {
        ImmutableList.Builder<String> probelocations = ImmutableList.builder();
        List<String> parents = genealogy.findParentLotnames(lotname);
        // The given lot comes first, followed by its parents in the order they were returned.
        // Guava's builder throws on null, so a null lot name fails here.
        ImmutableList<String> lotnames = ImmutableList.<String>builder().add(lotname).addAll(parents).build();


        for (String l : lotnames) {
            List<String> probeLocationsForLot = viiper.findProbeLocationsForLot(l);
            // A null answer is skipped, so that lot adds nothing. Duplicate locations across lots
            // are kept.
            if (probeLocationsForLot != null ) {
                probelocations.addAll(probeLocationsForLot);
            }
        }
        return probelocations.build();
    }
}
