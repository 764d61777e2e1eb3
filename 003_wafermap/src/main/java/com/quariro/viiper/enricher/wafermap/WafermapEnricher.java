/*
 * Declares the contract for turning raw wafermap bytes into a lot value.
 */
package com.quariro.viiper.enricher.wafermap;

import com.quariro.dto.LotVO;
import com.quariro.th01.exception.Th01Exception;

public interface WafermapEnricher {
   LotVO enrich(byte[] wafermap) throws Th01Exception;
}
