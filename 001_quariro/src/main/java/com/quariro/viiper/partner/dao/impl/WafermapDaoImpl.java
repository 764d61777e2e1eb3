/*
 * Stores, finds and confirms wafer maps by handing each query to the injected mapper, which runs
 * the database statements. Confirmation is a read-then-write: a mapper query fetches the
 * unconfirmed maps for a checksum or a wafer name. The private helper then flags each one, stamps
 * it with one shared time and writes it back with one update per map. Lookups by lot name return
 * the mapper's list as is, while the single-map lookup by wafer name fails on an empty result.
 */
package com.quariro.viiper.partner.dao.impl;

import com.quariro.viiper.partner.dao.WafermapDao;
import com.quariro.viiper.partner.mapper.WafermapMapper;
import com.quariro.viiper.partner.model.Wafermap;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;
import org.springframework.util.Assert;

/**
 * Dao for the Wafermap. Uses the WafermapMapper to get stuf from the database, this mapper uses ibatis.
 *
 * @see WafermapMapper
 */
public class WafermapDaoImpl implements WafermapDao {

    private static final Logger log = Logger.getLogger(WafermapDaoImpl.class);
    private final WafermapMapper wafermapMapper;

    public WafermapDaoImpl(WafermapMapper wafermapMapper) {
        this.wafermapMapper = wafermapMapper;
    }

    @Override
    @Profiled
    public void save(Wafermap wafermap) {
        wafermapMapper.save(wafermap);
    }

    @Override
    @Profiled
    public void confirmWafermapsWithChecksum(String checksum) {
        List<Wafermap> wafermaps = wafermapMapper.findByMD5sumAndNotConfirmed(checksum);

        // The guard skips building this message when debug logging is off, since the message calls
        // toString on every map in the list.
        if (log.isDebugEnabled()) {
            log.debug(String.format("Found the following %d wafermaps for checksum %s: %s", wafermaps.size(), checksum, wafermaps));
        }

        confirmWafermaps(wafermaps);
    }

    @Override
    @Profiled
    public void confirmWithWafername(String wafername) {
        List<Wafermap> wafermaps = wafermapMapper.findByWafernameAndNotConfirmed(wafername);

        if (log.isDebugEnabled()) {
            log.debug(String.format("Found the following %d wafermaps for wafername %s: %s", wafermaps.size(), wafername, wafermaps));
        }

        confirmWafermaps(wafermaps);

    }

    @Override
    @Profiled
    public Wafermap findByWafername(String wafername) {
        log.info("Finding a wafer by wafer name");
        List<Wafermap> mapsWithWafername = wafermapMapper.findByWafername(wafername);

        if (log.isDebugEnabled()) {
            log.debug(String.format("Found the following %d wafermaps for wafername %s: %s", mapsWithWafername.size(), wafername, mapsWithWafername));
        }

        // Spring's Assert throws IllegalArgumentException when no map has this name; when several
        // do, the first one in the mapper's order is returned.
        Assert.notEmpty(mapsWithWafername, "Could not get wafermaps with wafername " + wafername);
        return mapsWithWafername.get(0);
    }

    @Override
    @Profiled
    public List<Wafermap> findByLotname(String lotname) {
        return wafermapMapper.findByLotname(lotname);
    }

    private void confirmWafermaps(List<Wafermap> wafermaps) {
        // One timestamp serves the whole batch, so every map confirmed in one call gets the same
        // confirmedOn; an empty list writes nothing.
        Date now = new Date();

        for (Wafermap wafermap : wafermaps) {
            if (wafermap.getConfirmed() != null && wafermap.getConfirmed()) {
                log.debug("Wafermap was already confirmed " + wafermap);
            } else {
                log.debug("Confirming wafermap " + wafermap);
                wafermap.setConfirmed(true);
                wafermap.setConfirmedOn(now);
                wafermapMapper.update(wafermap);
            }
        }
    }
}
