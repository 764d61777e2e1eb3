/*
 * Holds one genealogy row read from VIIPER: the original and current lot numbers, origin, type,
 * object types and creation date. Only originalLotNumber has a getter, which
 * GenealogyService.findParentLotnames reads; the other fields appear only in toString.
 */
package com.quariro.viiper;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of a lot's genealogy in VIIPER.
 */
public class LotGenealogy implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null or equal to the lot's own number; GenealogyService skips both cases when
     * collecting parents.
     */
    private final String originalLotNumber;
    private final String lotNumber;
    private final String genealogyOrigin;
    private final String genealogyType;
    private final String objectType;
    private final String parentObjectType;
    private final Date creationDate;

    /**
     * No argument is checked, so any field may be null, and toString prints null for it.
     */
    public LotGenealogy(String originalLotNumber, String lotNumber, String genealogyOrigin, String genealogyType,
                        String objectType, String parentObjectType, Date creationDate) {
        this.originalLotNumber = originalLotNumber;
        this.lotNumber = lotNumber;
        this.genealogyOrigin = genealogyOrigin;
        this.genealogyType = genealogyType;
        this.objectType = objectType;
        this.parentObjectType = parentObjectType;
        this.creationDate = creationDate;
    }

    public String getOriginalLotNumber() {
        return originalLotNumber;
    }

    @Override
    public String toString() {
        return "LotGenealogy{originalLotNumber='" + originalLotNumber + "', lotNumber='" + lotNumber
                + "', genealogyOrigin='" + genealogyOrigin + "', genealogyType='" + genealogyType + "', objectType='"
                + objectType + "', parentObjectType='" + parentObjectType + "', creationDate=" + creationDate + '}';
    }
}
