package com.quariro.viiper.utils;

import com.quariro.dao.KeyValueDao;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

/**
 * Utility class for dealing with transaction id like with big decimal.
 *
 */
public class TransactionId {
    private static final Logger log = Logger.getLogger(TransactionId.class);
    private final String maxTransactionIdName;
    private final KeyValueDao kv;
    private final BigDecimal defaultTransactionId;

    /**
     * Constructs transaction id with the default value.
     */
    public TransactionId(KeyValueDao kv, String defaultTransactionId, String maxTransactionIdName) {
        this.kv = kv;
        // The default must be decimal text, otherwise construction fails with
        // NumberFormatException.
        this.defaultTransactionId = new BigDecimal(defaultTransactionId);
        this.maxTransactionIdName = maxTransactionIdName;
    }

    /**
     * Return the max transaction id stored in the key value store, or the default transaction id
     * when nothing is stored or the stored one is lower.
     */
    public BigDecimal getMaxTransactionId() {
        byte[] transactionId = kv.get(maxTransactionIdName);
        if (transactionId == null) {
            return defaultTransactionId;
        }
        if (log.isDebugEnabled()) {
            for (int i = 0; i < transactionId.length; i++) {
                log.debug(String.format("TransactionId [%d]: %d", i, transactionId[i]));
            }
            log.debug(String.format("Max transaction for name %s:  %s", maxTransactionIdName, new String(transactionId)));
        }
        // The stored bytes must decode to decimal text in the platform charset; anything else
        // throws NumberFormatException.
        BigDecimal tid = new BigDecimal(new String(transactionId));
        // The result is never below the default, even if a lower value was stored.
        return tid.max(defaultTransactionId);
    }

    /**
     * Stores the given transaction id if it is higher than the current max transaction id.
     */
    public void setMaxTransactionId(String transactionId) {
        Assert.notNull(transactionId, "The transaction id can't be null.");
        BigDecimal current = getMaxTransactionId();
        // Compared numerically, so "10" beats "9"; an equal or lower id, or one at or below the
        // default, is never written.
        if (current == null || new BigDecimal(transactionId).compareTo(current) > 0) {
            // Stored as the string's own bytes, so a later read parses back the same text.
            kv.put(maxTransactionIdName, transactionId.getBytes());
        }
    }
}
