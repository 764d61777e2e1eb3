/*
 * Placeholder enricher whose enrich call ignores the given bytes and returns null instead of a
 * lot, without throwing.
 */
package com.quariro.viiper.enricher.wafermap.impl;

import com.quariro.dto.LotVO;
import com.quariro.th01.exception.Th01Exception;
import com.quariro.viiper.enricher.wafermap.WafermapEnricher;

public class MockWafermapEnricher implements WafermapEnricher {

   @Override
   public LotVO enrich(byte[] wafermap) throws Th01Exception {
      return null;
   }
}
