package com.quariro.dto.utils;

import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;

public final class LotUtils {

    private LotUtils() {
    }

    /**
     * A step applied to one wafer of a lot, returning the wafer that takes its place.
     */
    public interface WaferFunction {
        WaferVO apply(LotVO lot, WaferVO wafer) throws Exception;
    }

    /**
     * Applies the function to every wafer of the lot and returns the lot with the results in their
     * place. The first exception stops the walk and is rethrown.
     */
    public static LotVO eachWafer(LotVO lot, WaferFunction function) throws Exception {
        ImmutableSet.Builder<WaferVO> wafers = ImmutableSet.builder();
        for (WaferVO wafer : lot.getWafers()) {
            wafers.add(function.apply(lot, wafer));
        }
        return lot.setWafers(wafers.build());
    }
}
