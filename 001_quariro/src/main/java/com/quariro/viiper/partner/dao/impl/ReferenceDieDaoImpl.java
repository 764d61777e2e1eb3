/*
 * Looks up reference dies for an item by passing the item straight to the injected mapper and
 * returning the mapper's list unchanged, with the call timed through the Perf4J profiling
 * annotation.
 */
package com.quariro.viiper.partner.dao.impl;

import com.quariro.viiper.partner.dao.ReferenceDieDao;
import com.quariro.viiper.partner.mapper.ReferenceDieMapper;
import com.quariro.viiper.partner.model.ReferenceDie;

import java.util.List;

import org.perf4j.aop.Profiled;

/**
 * This class gets reference dies.
 *
 */
public class ReferenceDieDaoImpl implements ReferenceDieDao {

    private final ReferenceDieMapper referenceDieMapper;

    public ReferenceDieDaoImpl(ReferenceDieMapper referenceDieMapper) {
        this.referenceDieMapper = referenceDieMapper;
    }

    @Override
    @Profiled
    public List<ReferenceDie> getReferenceDiesByItem(String item) {
        return referenceDieMapper.findByItem(item);
    }
}
