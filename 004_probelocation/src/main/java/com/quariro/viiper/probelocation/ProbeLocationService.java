/*
 * Declares a lookup that returns probe location strings for a lot name.
 */
package com.quariro.viiper.probelocation;

import java.util.List;

public interface ProbeLocationService {
    List<String> findProbelocationsForLotname(String lotname);
}
