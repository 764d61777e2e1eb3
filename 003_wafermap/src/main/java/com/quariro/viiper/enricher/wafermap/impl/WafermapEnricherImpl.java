/*
 * Parses raw th01 wafermap bytes, looks up the owning lot in viiper under its normalized mother
 * lot name, stores the bytes and attaches a wafermap entry to the matching wafer. The lot is then
 * rebuilt with the updated wafer in place of the original, and that rebuilt lot is returned.
 */
package com.quariro.viiper.enricher.wafermap.impl;

import com.google.common.collect.ImmutableSet;
import com.quariro.datastore.wafermap.WafermapDataStore;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;
import com.quariro.lotnormalization.LotNormalization;
import com.quariro.th01.ThWafermap;
import com.quariro.th01.exception.Th01Exception;
import com.quariro.viiper.ViiperInterface;
import com.quariro.viiper.enricher.wafermap.WafermapEnricher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;
import org.springframework.util.Assert;

public class WafermapEnricherImpl implements WafermapEnricher {

   private static final Logger log = Logger.getLogger(WafermapEnricherImpl.class);
   private final ViiperInterface viiper;
   private final WafermapDataStore wmds;
   private final LotNormalization lotNormalization;

   public WafermapEnricherImpl(ViiperInterface viiper, WafermapDataStore wmds, LotNormalization lotNormalization) {
      this.viiper = viiper;
      this.wmds = wmds;
      this.lotNormalization = lotNormalization;
   }

   @Profiled
   public LotVO enrich(byte[] wafermap) throws Th01Exception {
      log.info("Enriching the th01 wafermap with data from viiper.");
      // Spring's Assert throws IllegalArgumentException here, so null input fails before parsing
      // or any store write.
      Assert.notNull(wafermap, "The wafermap can't be null");
      
      // Parse the wafermap to get the lotname and wafer number
      ThWafermap th01 = ThWafermap.create(wafermap);

      // Get the lot information for this wafer
      String lotname = lotNormalization.motherlotname(th01.getLotId());
      // The lookup uses the normalized mother lot name rather than the raw lot id from the file,
      // while the wafer id is passed unchanged.
      LotVO l = viiper.findLotInformationForWafer(lotname, th01.getWaferId());

      // Find the wafer with the matching number that is assigned to this lot
      WaferVO originalWafer = l.findWaferWithNumber(th01.getWaferId());

      // Add the wafermap
      WafermapVO wmap = new WafermapVO(null, "imported", wmds.put(wafermap), Collections.<String, String> emptyMap());
      // The original wafer is kept because setWafer needs it to remove the old entry from the set.
      WaferVO wafer = originalWafer.addWafermap(wmap);

      // Set the new wafer in the lotVO
      LotVO enriched = setWafer(l, originalWafer, wafer);

      // The guard skips building the lot's string form when debug logging is off.
      if (log.isDebugEnabled()) {
         log.debug("Enriched wafermap to lot " + enriched);
      }
      return enriched;
   }

   /**
    * Removal relies on WaferVO equals and hashCode, so if original matches no element the updated
    * wafer is simply added beside the rest; the lot's wafers are copied into a new set, not
    * changed in place.
    */
   private static LotVO setWafer(LotVO l, WaferVO original, WaferVO updated) {
      Set<WaferVO> wafers = new HashSet<WaferVO>(l.getWafers());
      wafers.remove(original);
      wafers.add(updated);
      // The value returned by setWafers is passed on, so callers get that lot rather than l
      // itself.
      return l.setWafers(ImmutableSet.copyOf(wafers));
   }
}
