package com.quariro.lot.genealogy;

import com.google.common.collect.ImmutableList;
import com.quariro.viiper.LotGenealogy;
import com.quariro.viiper.ViiperInterface;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the lots that a lot was made from, by its genealogy in VIIPER.
 */
public class GenealogyService {

    private final ViiperInterface viiper;

    public GenealogyService(ViiperInterface viiper) {
        this.viiper = viiper;
    }

    /**
     * The original lots that the lot's genealogy rows name, other than the lot itself, each once,
     * in row order.
     */
    public List<String> findParentLotnames(String lotname) {
        Set<String> parents = new LinkedHashSet<String>();
        for (LotGenealogy genealogy : viiper.lotGenealogy(lotname)) {
            String parent = genealogy.getOriginalLotNumber();
            if (parent != null && !parent.equals(lotname)) {
                parents.add(parent);
            }
        }
        return ImmutableList.copyOf(parents);
    }
}
