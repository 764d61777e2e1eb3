/*
 * Holds one wafer map record as a mutable bean: names and numbers, the raw and converted map
 * bytes, workflow flags and the date of each step. The creation, conversion and send setters also
 * move lastChangedOn, so the order of setter calls decides which date it keeps. Both boolean
 * getters turn a null flag into false. Two lot-name helpers derive a short name and a name with
 * its split suffix from lotname. Equality and hashing use eighteen fields, byte arrays by content,
 * and leave out wafername, refdies, passCharacter and md5sum.
 */
package com.quariro.viiper.partner.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

/**
 * Wafer map.
 *
 * @see com.quariro.viiper.partner.dao.WafermapDao
 *
 */
public class Wafermap implements Serializable {

    /**
     * An explicit version for Java serialization, so compatibility of serialized forms does not
     * rest on a hash computed from the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until assigned, and part of equals and hashCode, so a map without an id is unequal to
     * the same map once it has one.
     */
    private Long id;
    /**
     * Parsed by getSimpleLotName and getSplitLotName; both throw NullPointerException while it is
     * null.
     */
    private String lotname;
    private String devicename;
    private String item;
    /**
     * Formatted to two digits by getLeftPaddedWaferNumber.
     */
    private Integer waferId;
    private String wafername;
    /**
     * Compared by content in equals, but toString prints it as an array reference, not as its
     * bytes.
     */
    private byte[] wafermap;
    private byte[] convertedWafermap;
    private String format;
    private String convertedFile;
    /**
     * A null value reads as false through getVerified, yet equals still tells null apart from
     * false.
     */
    private Boolean verified;
    private String organization;
    private Date createdOn;
    private Date convertedOn;
    private Date sentOn;
    private Date confirmedOn;
    /**
     * setCreatedOn, setConvertedOn and setSentOn overwrite it, so it holds the date from whichever
     * of them ran last, unless setLastChangedOn is called after them.
     */
    private Date lastChangedOn;
    /**
     * Set to 1 by the two-argument constructor; the full constructor then replaces it with its own
     * argument, even a null one.
     */
    private Integer wafersInLot;
    /**
     * Read through getConfirmed, which maps null to false; the DAO sets it to true together with
     * confirmedOn.
     */
    private Boolean confirmed;
    private Set<ReferenceDie> refdies;
    private String passCharacter;
    /**
     * Not part of equals or hashCode, so two maps that differ only here are equal.
     */
    private String md5sum;

    public Wafermap() {
        // Nothing to do
    }

    /**
     * Starts a map for a single wafer of a lot, so wafersInLot begins at 1.
     */
    public Wafermap(String lotname, Integer wafer) {
        this();
        this.lotname = lotname;
        this.waferId = wafer;
        this.wafersInLot = 1;
    }

    public Wafermap(Long id, String lotname, String devicename, String item, Integer waferId,
                    String wafername, byte[] wafermap, byte[] convertedWafermap, String format, String convertedFile,
                    Boolean verified, String organization, Date createdOn, Date convertedOn, Date sentOn,
                    Date confirmedOn, Date lastChangedOn, Integer wafersInLot, Boolean confirmed, Set<ReferenceDie> refdies,
                    String passCharacter, String md5sum) {
        // The fields below are assigned directly, not through setters, so lastChangedOn keeps the
        // value passed in rather than following the other dates.
        this(lotname, waferId);
        this.id = id;
        this.devicename = devicename;
        this.item = item;
        this.wafername = wafername;
        this.wafermap = wafermap;
        this.convertedWafermap = convertedWafermap;
        this.format = format;
        this.convertedFile = convertedFile;
        this.verified = verified;
        this.organization = organization;
        this.createdOn = createdOn;
        this.convertedOn = convertedOn;
        this.sentOn = sentOn;
        this.confirmedOn = confirmedOn;
        this.lastChangedOn = lastChangedOn;
        this.wafersInLot = wafersInLot;
        this.confirmed = confirmed;
        this.refdies = refdies;
        this.passCharacter = passCharacter;
        this.md5sum = md5sum;
    }

    /**
     * Never returns null, because a null flag reads as false, so unboxing the result cannot throw.
     */
    public Boolean getConfirmed() {
        return confirmed == null ? false : confirmed;
    }

    public void setConfirmed(Boolean confirmed) {this.confirmed = confirmed;}

    public Integer getWafersInLot() {
        return wafersInLot;
    }

    public void setWafersInLot(Integer wafersInLot) {
        this.wafersInLot = wafersInLot;
    }

    public Date getLastChangedOn() {
        return lastChangedOn;
    }

    public void setLastChangedOn(Date lastChangedOn) {
        this.lastChangedOn = lastChangedOn;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        // Stamps lastChangedOn first; setConvertedOn and setSentOn do the same, while
        // setConfirmedOn leaves it alone.
        this.lastChangedOn = createdOn;
        this.createdOn = createdOn;
    }

    public Date getConvertedOn() {
        return convertedOn;
    }

    public void setConvertedOn(Date convertedOn) {
        // A null argument also clears lastChangedOn.
        this.lastChangedOn = convertedOn;
        this.convertedOn = convertedOn;
    }

    public Date getSentOn() {
        return sentOn;
    }

    public void setSentOn(Date sentOn) {
        // Example: setCreatedOn(d1) and then setSentOn(d2) leave lastChangedOn at d2, and a later
        // setCreatedOn(d3) moves it to d3.
        this.lastChangedOn = sentOn;
        this.sentOn = sentOn;
    }


    public String getLotname() {
        return lotname;
    }

    public void setLotname(String lotname) {
        this.lotname = lotname;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public Integer getWaferId() {
        return waferId;
    }

    public void setWaferId(Integer waferId) {
        this.waferId = waferId;
    }

    public String getWafername() {
        return wafername;
    }

    public void setWafername(String wafername) {
        this.wafername = wafername;
    }

    public byte[] getWafermap() {
        return wafermap;
    }

    public void setWafermap(byte[] wafermap) {
        this.wafermap = wafermap;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getConvertedFile() {
        return convertedFile;
    }

    public void setConvertedFile(String convertedFile) {
        this.convertedFile = convertedFile;
    }

    public Boolean getVerified() {
        return verified == null ? false : verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * Normalizes the lot name.
     *
     * @return lot name up to the first 'X' that is followed by a number. Shortened to at most 6 characters
     */
    public String getSimpleLotName() {
        // Splits on an 'X' followed by digits and keeps the text before the first match, so
        // "ABC123X01-2" gives "ABC123"; a name with no match is kept whole.
        String[] parts = this.lotname.split("X\\d+");
        String lotname = parts[0];
        if (lotname.length() > 6) //MLX lot name can be up to 6 characters long.
        {
            // Example: "ABCDEFGHX3" splits to "ABCDEFGH", which is cut to "ABCDEF".
            return lotname.substring(0, 6);
        }
        return lotname;
    }

    /**
     * Joins the simple lot name to the lotname text that starts at the first 'X' at or past the
     * simple name's length, with each '-' in that tail turned into 'X'.
     */
    public String getSplitLotName() {
        String l = getSimpleLotName();
        int start = l.length();
        // Starting at the prefix length skips any 'X' inside the kept prefix; when the prefix was
        // cut to six characters, the text in between is dropped, so "ABCDEFGHX3" gives "ABCDEFX3".
        int splitPosition = lotname.indexOf('X', start);
        // The lot name comes back unchanged when no 'X' follows the prefix (index -1), or when the
        // match sits at index 0, which only happens when the simple name is empty.
        if (splitPosition > 0) {
            String split = lotname.substring(splitPosition);
            // Example: "ABC123X01-2" has the tail "X01-2", which becomes "X01X2", giving
            // "ABC123X01X2".
            split = split.replace('-', 'X');
            lotname = l + split;
            //MLX lot name is the simple lot name followed by the split part.
        }
        return lotname;
    }

    /**
     * Pads with zeros to at least two digits: waferId 7 gives "07", while 12 and 123 keep all
     * their digits.
     */
    public String getLeftPaddedWaferNumber() {
        return String.format("%02d", waferId);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte[] getConvertedWafermap() {
        return convertedWafermap;
    }

    public void setConvertedWafermap(byte[] convertedWafermap) {
        this.convertedWafermap = convertedWafermap;
    }

    public Date getConfirmedOn() {
        return confirmedOn;
    }

    public void setConfirmedOn(Date confirmedOn) {
        this.confirmedOn = confirmedOn;
    }

    public Set<ReferenceDie> getRefdies() {
        return refdies;
    }

    public void setRefdies(Set<ReferenceDie> refdies) {
        this.refdies = refdies;
    }

    public String getPassCharacter() {
        return passCharacter;
    }

    public void setPassCharacter(String passCharacter) {
        this.passCharacter = passCharacter;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    /**
     * Compares the raw Boolean fields, so a null confirmed or verified differs from false even
     * though the getters report both as false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Wafermap wafermap1 = (Wafermap) o;

        if (confirmed != null ? !confirmed.equals(wafermap1.confirmed) : wafermap1.confirmed != null) return false;
        if (confirmedOn != null ? !confirmedOn.equals(wafermap1.confirmedOn) : wafermap1.confirmedOn != null)
            return false;
        if (convertedFile != null ? !convertedFile.equals(wafermap1.convertedFile) : wafermap1.convertedFile != null)
            return false;
        if (convertedOn != null ? !convertedOn.equals(wafermap1.convertedOn) : wafermap1.convertedOn != null)
            return false;
        if (!Arrays.equals(convertedWafermap, wafermap1.convertedWafermap)) return false;
        if (createdOn != null ? !createdOn.equals(wafermap1.createdOn) : wafermap1.createdOn != null) return false;
        if (devicename != null ? !devicename.equals(wafermap1.devicename) : wafermap1.devicename != null) return false;
        if (format != null ? !format.equals(wafermap1.format) : wafermap1.format != null) return false;
        if (id != null ? !id.equals(wafermap1.id) : wafermap1.id != null) return false;
        if (item != null ? !item.equals(wafermap1.item) : wafermap1.item != null) return false;
        if (lastChangedOn != null ? !lastChangedOn.equals(wafermap1.lastChangedOn) : wafermap1.lastChangedOn != null)
            return false;
        if (lotname != null ? !lotname.equals(wafermap1.lotname) : wafermap1.lotname != null) return false;
        if (organization != null ? !organization.equals(wafermap1.organization) : wafermap1.organization != null)
            return false;
        if (sentOn != null ? !sentOn.equals(wafermap1.sentOn) : wafermap1.sentOn != null) return false;
        if (verified != null ? !verified.equals(wafermap1.verified) : wafermap1.verified != null) return false;
        if (waferId != null ? !waferId.equals(wafermap1.waferId) : wafermap1.waferId != null) return false;
        if (!Arrays.equals(wafermap, wafermap1.wafermap)) return false;
        if (wafersInLot != null ? !wafersInLot.equals(wafermap1.wafersInLot) : wafermap1.wafersInLot != null)
            return false;

        return true;
    }

    /**
     * Combines the same eighteen fields that equals compares, so equal maps hash alike; since
     * every field is mutable, changing one while the map sits in a hash-based set changes its
     * hash.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (lotname != null ? lotname.hashCode() : 0);
        result = 31 * result + (devicename != null ? devicename.hashCode() : 0);
        result = 31 * result + (item != null ? item.hashCode() : 0);
        result = 31 * result + (waferId != null ? waferId.hashCode() : 0);
        result = 31 * result + (wafermap != null ? Arrays.hashCode(wafermap) : 0);
        result = 31 * result + (convertedWafermap != null ? Arrays.hashCode(convertedWafermap) : 0);
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + (convertedFile != null ? convertedFile.hashCode() : 0);
        result = 31 * result + (verified != null ? verified.hashCode() : 0);
        result = 31 * result + (organization != null ? organization.hashCode() : 0);
        result = 31 * result + (createdOn != null ? createdOn.hashCode() : 0);
        result = 31 * result + (convertedOn != null ? convertedOn.hashCode() : 0);
        result = 31 * result + (sentOn != null ? sentOn.hashCode() : 0);
        result = 31 * result + (confirmedOn != null ? confirmedOn.hashCode() : 0);
        result = 31 * result + (lastChangedOn != null ? lastChangedOn.hashCode() : 0);
        result = 31 * result + (wafersInLot != null ? wafersInLot.hashCode() : 0);
        result = 31 * result + (confirmed != null ? confirmed.hashCode() : 0);
        return result;
    }

    /**
     * Used by the DAO's debug logs; the byte arrays print as array references, while dates and
     * refdies use their own toString.
     */
    @Override
    public String toString() {
        return "Wafermap{" +
                "id=" + id +
                ", lotname='" + lotname + '\'' +
                ", devicename='" + devicename + '\'' +
                ", item='" + item + '\'' +
                ", waferId=" + waferId +
                ", wafername='" + wafername + '\'' +
                ", wafermap=" + wafermap +
                ", convertedWafermap=" + convertedWafermap +
                ", format='" + format + '\'' +
                ", convertedFile='" + convertedFile + '\'' +
                ", verified=" + verified +
                ", organization='" + organization + '\'' +
                ", createdOn=" + createdOn +
                ", convertedOn=" + convertedOn +
                ", sentOn=" + sentOn +
                ", confirmedOn=" + confirmedOn +
                ", lastChangedOn=" + lastChangedOn +
                ", wafersInLot=" + wafersInLot +
                ", confirmed=" + confirmed +
                ", refdies=" + refdies +
                ", passCharacter=" + passCharacter +
                ", md5sum='" + md5sum + '\'' +
                '}';
    }
}
