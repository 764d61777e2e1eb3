/*
 * Turns lot value objects into persisted Wafermap records and answers confirmation queries against
 * those records. Wafermap bytes are kept in a separate data store: createLot puts the received
 * bytes there, and createWafermap reads bytes back when it builds a record. markAsSent and
 * markAsToBeProcessed both pass every wafer of a lot through createWafermap and save the result;
 * only markAsSent sets the verified flag. Confirmation matches on the MD5 of the converted bytes
 * or on the wafer name. A lot counts as complete when its distinct confirmed wafer ids reach the
 * lot's wafer count.
 */
package com.quariro.partner.interfaces.impl;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.io.ByteStreams;
import com.quariro.datastore.wafermap.WafermapDataStore;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;
import com.quariro.dto.utils.LotUtils;
import com.quariro.partner.interfaces.PartnerInterface;
import com.quariro.viiper.partner.dao.ReferenceDieDao;
import com.quariro.viiper.partner.dao.WafermapDao;
import com.quariro.viiper.partner.model.ReferenceDie;
import com.quariro.viiper.partner.model.Wafermap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;
import org.springframework.util.Assert;

public class PartnerInterfaceImpl implements PartnerInterface {
 
    private static final Logger log = Logger.getLogger(PartnerInterfaceImpl.class);
    /**
     * Matches config keys such as refdie.4.x or refdie.4.y and captures the index; keys like
     * refdie.x or refdie.4.z do not match.
     */
    private static final Pattern REFDIE_PATTERN = Pattern.compile("refdie\\.(\\d+)\\.[xy]");
    private final WafermapDao wafermapDao;
    private final ReferenceDieDao referenceDieDao;
    private final WafermapDataStore wmds;

    public PartnerInterfaceImpl(WafermapDao wafermapDao, ReferenceDieDao referenceDieDao, final WafermapDataStore wmds) {
        this.wafermapDao = wafermapDao;
        this.referenceDieDao = referenceDieDao;
        this.wmds = wmds;
    }

    @Override
    @Profiled
    public byte[] markAsSent(@Header("lot") LotVO lot, @Body byte[] buff) throws Exception {
        log.info("Marking lot as sent");
        
        LotUtils.eachWafer(lot, new LotUtils.WaferFunction() {

            @Override
            public WaferVO apply(LotVO lot, WaferVO wafer) throws Exception {
                if (!wafer.getWafermaps().iterator().hasNext()) {
                    throw new AssertionError("Wafer " + wafer + " doesn't have a wafermap.");
                }
                // Only the first wafermap is used; if a wafer has several, which one comes first
                // depends on the set's iteration order.
                WafermapVO wafermap = wafer.getWafermaps().iterator().next();
                Wafermap wm = createWafermap(lot, wafer, wafermap);
                wm.setVerified(true);
                wafermapDao.save(wm);
                return wafer;
            }
        });
        
        return buff;
    }

    @Override
    @Profiled
    public LotVO markAsToBeProcessed(LotVO lot) throws Exception {
        log.info("Marking a lot as to be processed.");

        return saveWafermaps(lot);
    }

    @Override
    @Profiled
    public LotVO createLot(@Header("lotName") String lotname, @Header("item") String item, @Header("partner") String partner, @Header("waferNumber") int wafernumber, @Header("totalWafersInLot") int wafersInLot, @Body byte[] wafermap) {
        log.info("Creating a lot.");
        if (log.isDebugEnabled()) {
            log.debug(String.format("Creating lot for %s %d item %s partner %s wafers in lot %d", lotname, wafernumber, item, partner, wafersInLot));
        }
        // The received bytes go into the data store, and the WafermapVO keeps only the put result,
        // with no external formats.
        WafermapVO wm = new WafermapVO(null, "partner", wmds.put(wafermap), Collections.<String, String>emptyMap());
        ImmutableSet.Builder<WaferVO> wafersBuilder = new ImmutableSet.Builder<>();
        // Only the received wafer has a number and a wafermap.
        wafersBuilder.add(new WaferVO(null, wafernumber, null, Collections.<String>emptySet(), ImmutableSet.of(wm), Collections.<String, String>emptyMap()));

        // Placeholders fill the lot to its declared size: for wafersInLot = 25 the loop adds 24
        // wafers with no number and no wafermap, carrying the strings Wafer in lot #0 to #23. With
        // wafersInLot of 0 or 1 it adds none.
        for (int i = 0; i < wafersInLot - 1; i++) {
            wafersBuilder.add(new WaferVO(null, null, null, ImmutableSet.of("Wafer in lot #" + i), Collections.<WafermapVO>emptySet(), Collections.<String, String>emptyMap()));
        }

        LotVO lot = new LotVO(null, lotname, item, wafersInLot, null, null, partner, wafersBuilder.build(), Collections.<String, String>emptyMap());

        if (log.isDebugEnabled()) {
            log.debug("Created lot " + lot);
        }

        return lot;
    }

    @Override
    @Profiled
    public void confirm(InputStream contents) throws IOException {
        log.info("Confirming a wafermap.");
        
        byte[] buff = ByteStreams.toByteArray(contents);
        String md5 = DigestUtils.md5Hex(buff);
        
        wafermapDao.confirmWafermapsWithChecksum(md5);
    }

    @Override
    @Profiled
    public LotVO attachRefdies(LotVO lot) {
        log.info("Attaching referencedies to the lot.");
        Assert.notNull(lot, "The lot can't be null.");

        List<ReferenceDie> refdies = referenceDieDao.getReferenceDiesByItem(lot.getItem());
        // Iterables.transform is lazy, so each die is copied only while the loop below iterates. A
        // failed copy is rethrown wrapped in a RuntimeException.
        Iterable<ReferenceDie> partnerRefdies = Iterables.transform(refdies, new Function<ReferenceDie, ReferenceDie>() {

            @Override
            public ReferenceDie apply(ReferenceDie referenceDie) {
                try {
                    ReferenceDie refdie = new ReferenceDie(referenceDie.getX(), referenceDie.getY());
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Converting refdie from %s -> %s", referenceDie, refdie));
                    }

                    return refdie;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        ImmutableMap.Builder<String, String> config = new ImmutableMap.Builder<>();
        config.putAll(lot.getConfig());

        // Numbering continues above the highest existing index. If the config holds refdie.1.x and
        // refdie.3.y, this starts at 4 and the item's dies become refdie.4, refdie.5 and so on;
        // with none defined it starts at 1. Starting above every existing index keeps
        // ImmutableMap.Builder from meeting duplicate keys, which it rejects at build.
        int i = maxRefdieNumber(lot) + 1;
        for (ReferenceDie refdie : partnerRefdies) {
            config.put(String.format("refdie.%d.x", i), String.valueOf(refdie.getX()));
            config.put(String.format("refdie.%d.y", i), String.valueOf(refdie.getY()));
            i++;
        }

        return lot.setConfig(config.build());
    }

    @Profiled
    private static final int maxRefdieNumber(LotVO lot) {
        Iterable<String> definedRefdies = Iterables.filter(lot.getConfig().keySet(), new Predicate<String>() {
            @Override
            public boolean apply(String key) {
                return REFDIE_PATTERN.matcher(key).matches();
            }
        });
        final Set<Integer> refdieNumbers = ImmutableSet.copyOf(Iterables.transform(definedRefdies, new Function<String, Integer>() {
            @Override
            public Integer apply(String s) {
                Matcher m = REFDIE_PATTERN.matcher(s);
                if (m.matches()) {
                    return Integer.valueOf(m.group(1));
                }

                throw new AssertionError("Key " + s + " does not match the refdie pattern.");
            }
        }));

        return refdieNumbers.size() > 0 ? Collections.max(refdieNumbers) : 0;
    }
    
    @Profiled
    @Override
    public void confirmWafermapsWithName(String wafername) {
        wafermapDao.confirmWithWafername(wafername);
    }
    
    @Profiled
    @Override
    public LotVO findWaferinfoForPartnerFilename(String filename) {
        // Builds a minimal lot for the single wafer stored under this name. The record's
        // organization becomes the lot's subcontractor, mirroring how createWafermap stores it.
        Wafermap wm = wafermapDao.findByWafername(filename);
        return new LotVO(null, wm.getLotname(), wm.getItem(), wm.getWafersInLot(), null, null,
                wm.getOrganization(), 
                        ImmutableSet.of(new WaferVO(null, wm.getWaferId(), null)), 
                        Collections.<String, String>emptyMap());
    }

    @Profiled
    @Override
    public boolean isCompleteLotConfirmed(String lotname) {
        log.info("Verifying if the lot is completely confirmed.");

        List<Wafermap> wafermaps = wafermapDao.findByLotname(lotname);

        // If nothing is confirmed, the lot is not complete.
        Set<Wafermap> confirmed = confirmedWafersInLot(wafermaps);
        if (confirmed.isEmpty()) {
            return false;
        }

        // The expected count is taken from any confirmed record. For a 25-wafer lot, 25 distinct
        // confirmed wafer ids return true; 24 return false, even if some wafers have several
        // confirmed records. The == unboxes this Integer, so a null count throws
        // NullPointerException.
        Integer wafersInLot = confirmed.iterator().next().getWafersInLot();
        return distinctWafersInLot(confirmed) == wafersInLot;
    }

    private static Set<Wafermap> confirmedWafersInLot(List<Wafermap> wafermaps) {
        return ImmutableSet.copyOf(Iterables.filter(wafermaps, new Predicate<Wafermap>() {

            @Override
            public boolean apply(Wafermap w) {
                return w.getConfirmed();
            }
        }));
    }

    private static int distinctWafersInLot(Set<Wafermap> confirmed) {
        // Collapsing records to their wafer ids makes repeated confirmations of one wafer count
        // once.
        Set<Integer> wafers = ImmutableSet.copyOf(Iterables.transform(confirmed, new Function<Wafermap, Integer>() {

            @Override
            public Integer apply(Wafermap w) {
                return w.getWaferId();
            }
            
        }));

        if (log.isDebugEnabled()) {
            log.debug("The following wafers are confirmed: " + wafers);
        }

        return wafers.size();
    }

    private LotVO saveWafermaps(LotVO lot) throws Exception {
        log.info("Saving wafermaps for the lot.");
        // Exceptions are logged and rethrown unchanged. The AssertionError for a wafer with no
        // wafermap is an Error, so this handler never logs it.
        try {
            return LotUtils.eachWafer(lot, new LotUtils.WaferFunction() {

                @Override
                public WaferVO apply(LotVO lot, WaferVO wafer) throws Exception {
                    if (!wafer.getWafermaps().iterator().hasNext()) {
                        throw new AssertionError("Wafer " + wafer + " doesn't have a wafermap.");
                    }
                    WafermapVO wafermap = wafer.getWafermaps().iterator().next();
                    wafermapDao.save(createWafermap(lot, wafer, wafermap));
                    return wafer;
                }
            });
        } catch (Exception e) {
            log.warn("Exception occured while saving wafermaps to the partner: ", e);
            throw e;
        }
    }

    /**
     * It is protected and non-final, so it can be overridden to return a fixed time.
     * createWafermap calls it three times, so the three timestamps may differ slightly.
     */
    protected Date currentDate() {
        return new Date();
    }

    private Wafermap createWafermap(LotVO lot, WaferVO wafer, WafermapVO wafermap) {
        log.info("Creating wafermap.");
        
        Wafermap wm = new Wafermap(lot.getName(), wafer.getWafernumber());
        // The main wafermap bytes are read back from the store through the key that getTh01
        // returns.
        wm.setWafermap(wmds.get(wafermap.getTh01()));
        wm.setConvertedOn(currentDate());
        wm.setItem(lot.getItem());
        wm.setDevicename(lot.getDevice());
        // Only the first external-format entry is used: its bytes become the converted wafermap,
        // their MD5 is what confirm later matches, and its key becomes the format.
        if (!wafermap.getExternalFormats().isEmpty()) {
            byte[] convertedWafermap = wmds.get(wafermap.getExternalFormats().values().iterator().next());
            wm.setConvertedWafermap(convertedWafermap);
            wm.setMd5sum(DigestUtils.md5Hex(convertedWafermap));
            wm.setFormat(wafermap.getExternalFormats().keySet().iterator().next());
        }
        String filename = null;
        // The wafer name is set only when the wafer's properties carry a filename, so wafers
        // without one cannot be found by the name-based lookups.
        if ((filename = wafer.getProperties().get("filename")) != null) {
            wm.setWafername(filename);
        }
        
        wm.setCreatedOn(currentDate());
        wm.setLastChangedOn(currentDate());
        wm.setOrganization(lot.getSubcontractor());
        wm.setWafersInLot(lot.getWafersInLot());
        return wm;
    }
}
