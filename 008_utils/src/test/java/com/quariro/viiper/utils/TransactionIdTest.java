/*
 * Checks that TransactionId keeps a maximum in the key-value table under a named key. It stores
 * only the largest value it is given, and it reports the larger of the stored value and its start
 * value.
 */
package com.quariro.viiper.utils;

import static org.junit.Assert.assertEquals;

import com.quariro.dao.impl.KeyValueDaoImpl;

import java.math.BigDecimal;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class TransactionIdTest {

    @Test
    public void keepsTheHighestIdInTheKeyValueStore() {
        DriverManagerDataSource ds = new DriverManagerDataSource(
                "jdbc:h2:mem:kv;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:quariro-schema.sql'");
        TransactionId id = new TransactionId(new KeyValueDaoImpl(ds), "5", "max.id");
        assertEquals(new BigDecimal(5), id.getMaxTransactionId());

        id.setMaxTransactionId("9");
        id.setMaxTransactionId("10");
        // Setting 7 after 10 leaves 10 stored.
        id.setMaxTransactionId("7");
        // A fresh instance with start 5 reads the stored 10. One with start 20 reads 20, because
        // its start value is higher.
        assertEquals(new BigDecimal(10), new TransactionId(new KeyValueDaoImpl(ds), "5", "max.id").getMaxTransactionId());
        assertEquals(new BigDecimal(20), new TransactionId(new KeyValueDaoImpl(ds), "20", "max.id").getMaxTransactionId());
    }
}
