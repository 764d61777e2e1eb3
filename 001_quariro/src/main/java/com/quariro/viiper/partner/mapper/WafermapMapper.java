/*
 * Declares the wafer map statements: one insert, one update, and lookups by checksum, wafer name,
 * lot name, or lot name plus wafer number, some limited to unconfirmed maps.
 */
package com.quariro.viiper.partner.mapper;

import com.quariro.viiper.partner.model.Wafermap;

import java.util.List;

/**
 * This class does stuff with wafermaps.
 *
 */
public interface WafermapMapper {
    void save(Wafermap wafermap);
    List<Wafermap> findByMD5sum(String md5sum);
    List<Wafermap> findByWafername(String wafername);
    List<Wafermap> findByMD5sumAndNotConfirmed(String md5sum);
    List<Wafermap> findByWafernameAndNotConfirmed(String wafername);
    List<Wafermap> findByLotname(String lotname);
    List<Wafermap> findByLotnameWafernumber(String lotname, int wafernumber);
    void update(Wafermap wafermap);
}
