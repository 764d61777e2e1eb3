/*
 * Declares storage, confirmation and lookup of wafer maps by wafer name, lot name or a checksum.
 */
package com.quariro.viiper.partner.dao;

import com.quariro.viiper.partner.model.Wafermap;

import java.util.List;

public interface WafermapDao {

    void save(Wafermap wafermap);

    void confirmWafermapsWithChecksum(String checksum);

    void confirmWithWafername(String wafername);

    Wafermap findByWafername(String wafername);

    List<Wafermap> findByLotname(String lotname);
}
