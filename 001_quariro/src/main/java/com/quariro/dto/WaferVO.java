/*
 * Holds one wafer's number, pass-die count, comments, wafermaps and a string property map as a
 * value compared by every field. The three-argument constructor fills the collections with empty
 * ones, and addWafermap builds a new wafer with the map appended in an ImmutableSet.
 * LotVO.findWaferWithNumber and LotUtils.eachWafer read these wafers.
 */
package com.quariro.dto;

import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A wafer of a lot with its wafermaps. Immutable: addWafermap returns a changed copy.
 */
public class WaferVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final Integer wafernumber;
    private final Integer passdies;
    private final Set<String> comments;
    private final Set<WafermapVO> wafermaps;
    private final Map<String, String> properties;

    /**
     * With empty collections, two wafers built from the same three values are equal, as
     * LotUtilsTest relies on with new WaferVO(null, 2, null).
     */
    public WaferVO(Long id, Integer wafernumber, Integer passdies) {
        this(id, wafernumber, passdies, Collections.<String>emptySet(), Collections.<WafermapVO>emptySet(),
                Collections.<String, String>emptyMap());
    }

    public WaferVO(Long id, Integer wafernumber, Integer passdies, Set<String> comments, Set<WafermapVO> wafermaps,
                   Map<String, String> properties) {
        this.id = id;
        this.wafernumber = wafernumber;
        this.passdies = passdies;
        this.comments = comments;
        this.wafermaps = wafermaps;
        this.properties = properties;
    }

    public Integer getWafernumber() {
        return wafernumber;
    }

    public Set<WafermapVO> getWafermaps() {
        return wafermaps;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public WaferVO addWafermap(WafermapVO wafermap) {
        // The builder keeps the order of the existing maps and ignores the new one if an equal map
        // is already there, so adding the same WafermapVO twice leaves one entry.
        Set<WafermapVO> maps = ImmutableSet.<WafermapVO>builder().addAll(wafermaps).add(wafermap).build();
        return new WaferVO(id, wafernumber, passdies, comments, maps, properties);
    }

    /**
     * Covers every field, the comments too: createLot's placeholder wafers differ only there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WaferVO wafer = (WaferVO) o;
        return Objects.equals(id, wafer.id) && Objects.equals(wafernumber, wafer.wafernumber)
                && Objects.equals(passdies, wafer.passdies) && Objects.equals(comments, wafer.comments)
                && Objects.equals(wafermaps, wafer.wafermaps) && Objects.equals(properties, wafer.properties);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal wafers hash alike.
        return Objects.hash(id, wafernumber, passdies, comments, wafermaps, properties);
    }

    @Override
    public String toString() {
        return "WaferVO{id=" + id + ", wafernumber=" + wafernumber + ", passdies=" + passdies + ", comments="
                + comments + ", wafermaps=" + wafermaps + ", properties=" + properties + '}';
    }
}
