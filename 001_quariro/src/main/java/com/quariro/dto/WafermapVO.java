package com.quariro.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * A wafermap held in the WafermapDataStore: th01 is the key of the map itself, and externalFormats
 * goes from a format name to the key of the map converted into that format.
 */
public class WafermapVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String origin;
    private final String th01;
    private final Map<String, String> externalFormats;

    public WafermapVO(Long id, String origin, String th01, Map<String, String> externalFormats) {
        this.id = id;
        this.origin = origin;
        this.th01 = th01;
        this.externalFormats = externalFormats;
    }

    public String getTh01() {
        return th01;
    }

    public Map<String, String> getExternalFormats() {
        return externalFormats;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WafermapVO wafermap = (WafermapVO) o;
        return Objects.equals(id, wafermap.id) && Objects.equals(origin, wafermap.origin)
                && Objects.equals(th01, wafermap.th01) && Objects.equals(externalFormats, wafermap.externalFormats);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, origin, th01, externalFormats);
    }

    @Override
    public String toString() {
        return "WafermapVO{id=" + id + ", origin='" + origin + "', th01='" + th01 + "', externalFormats="
                + externalFormats + '}';
    }
}
