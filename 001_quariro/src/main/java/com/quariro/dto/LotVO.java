/*
 * Carries a lot's identity fields, its set of WaferVO and a string config map as one value.
 * setConfig, setWafers and setProbelocation each build a new LotVO from the other fields, so
 * callers such as LotUtils.eachWafer must use the returned object. The constructor stores the
 * wafer set and config map references as passed. Equality, hashing and toString cover all nine
 * fields, the wafer set and config included.
 */
package com.quariro.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A lot with its wafers and configuration. Immutable: the setters return a changed copy.
 */
public class LotVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String name;
    private final String item;
    private final Integer wafersInLot;
    private final String probelocation;
    private final String device;
    private final String subcontractor;
    /**
     * Iterated by findWaferWithNumber and LotUtils.eachWafer, so those calls throw
     * NullPointerException if it is null.
     */
    private final Set<WaferVO> wafers;
    private final Map<String, String> config;

    /**
     * No argument is checked; any may be null, and equals and hashCode cope with null fields
     * through Objects.
     */
    public LotVO(Long id, String name, String item, Integer wafersInLot, String probelocation, String device,
                 String subcontractor, Set<WaferVO> wafers, Map<String, String> config) {
        this.id = id;
        this.name = name;
        this.item = item;
        this.wafersInLot = wafersInLot;
        this.probelocation = probelocation;
        this.device = device;
        this.subcontractor = subcontractor;
        this.wafers = wafers;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getItem() {
        return item;
    }

    public Integer getWafersInLot() {
        return wafersInLot;
    }

    public String getProbelocation() {
        return probelocation;
    }

    public String getDevice() {
        return device;
    }

    public String getSubcontractor() {
        return subcontractor;
    }

    public Set<WaferVO> getWafers() {
        return wafers;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    /**
     * Only the config differs in the copy; this instance stays as it was.
     */
    public LotVO setConfig(Map<String, String> config) {
        return new LotVO(id, name, item, wafersInLot, probelocation, device, subcontractor, wafers, config);
    }

    /**
     * LotUtils.eachWafer uses this to put the per-wafer results in place of the old wafers.
     */
    public LotVO setWafers(Set<WaferVO> wafers) {
        return new LotVO(id, name, item, wafersInLot, probelocation, device, subcontractor, wafers, config);
    }

    public LotVO setProbelocation(String probelocation) {
        return new LotVO(id, name, item, wafersInLot, probelocation, device, subcontractor, wafers, config);
    }

    /**
     * The wafer of this lot with the given number, or null when the lot has none.
     */
    public WaferVO findWaferWithNumber(int wafernumber) {
        // A linear scan; if two wafers share a number, whichever the set's iterator yields first
        // is returned.
        for (WaferVO wafer : wafers) {
            // The null check comes first because unboxing a null Integer for == would throw
            // NullPointerException; a wafer without a number never matches.
            if (wafer.getWafernumber() != null && wafer.getWafernumber() == wafernumber) {
                return wafer;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LotVO lot = (LotVO) o;
        return Objects.equals(id, lot.id) && Objects.equals(name, lot.name) && Objects.equals(item, lot.item)
                && Objects.equals(wafersInLot, lot.wafersInLot) && Objects.equals(probelocation, lot.probelocation)
                && Objects.equals(device, lot.device) && Objects.equals(subcontractor, lot.subcontractor)
                && Objects.equals(wafers, lot.wafers) && Objects.equals(config, lot.config);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal lots hash alike; the wafer set and config
        // hash by content.
        return Objects.hash(id, name, item, wafersInLot, probelocation, device, subcontractor, wafers, config);
    }

    @Override
    public String toString() {
        return "LotVO{id=" + id + ", name='" + name + "', item='" + item + "', wafersInLot=" + wafersInLot
                + ", probelocation='" + probelocation + "', device='" + device + "', subcontractor='" + subcontractor
                + "', wafers=" + wafers + ", config=" + config + '}';
    }
}
