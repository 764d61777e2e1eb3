package com.quariro.audit;

import java.util.Date;

/**
 * An audit trail. Every implementing class must be able to keep track when it was created, last modified, and by who it was created and who modified it last.
 *
 */
public interface Traceable {

    /**
     * Set when this objects was constructed.
     * @param created The date and time when this object was created
     * @see com.quariro.audit.Traceable#setCreatedBy(String)
     * @see com.quariro.audit.Traceable#setChangedBy(String)
     * @see com.quariro.audit.Traceable#setChanged(java.util.Date)
     */
    void setCreated(Date created);

    /**
     * Sets the caller that created this object.
     * @param createdBy The caller that created this object
     * @see com.quariro.audit.Traceable#setCreated(java.util.Date)
     * @see com.quariro.audit.Traceable#setChanged(java.util.Date)
     * @see com.quariro.audit.Traceable#setChangedBy(String)
     */
    void setCreatedBy(String createdBy);

    /**
     * Sets the last modification date. It should always be more than or equal to the date <code>setCreated</code>.
     * @param changed The date when this object was last modified
     * @see com.quariro.audit.Traceable#setCreatedBy(String)
     * @see com.quariro.audit.Traceable#setChangedBy(String)
     * @see com.quariro.audit.Traceable#setCreated(java.util.Date)
     */
    void setChanged(Date changed);

    /**
     * Sets the caller that last modified this object.
     * @param changedBy The caller that last modified this object.
     * @see com.quariro.audit.Traceable#setCreated(java.util.Date)
     * @see com.quariro.audit.Traceable#setCreatedBy(String)
     * @see com.quariro.audit.Traceable#setChanged(java.util.Date)
     */
    void setChangedBy(String changedBy);
}
