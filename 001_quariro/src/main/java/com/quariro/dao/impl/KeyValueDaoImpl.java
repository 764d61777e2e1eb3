/*
 * Stores byte values in the KEY_VALUE table through a JdbcTemplate over the given DataSource,
 * reading by NAME and writing with an update that falls back to an insert.
 */
package com.quariro.dao.impl;

import com.quariro.dao.KeyValueDao;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Keeps the values in the KEY_VALUE table of the program's own database.
 */
public class KeyValueDaoImpl implements KeyValueDao {

    private final JdbcTemplate jdbcTemplate;

    public KeyValueDaoImpl(DataSource ds) {
        this.jdbcTemplate = new JdbcTemplate(ds);
    }

    @Override
    public byte[] get(String key) {
        // Every row with the name is fetched, so if several rows share it, the first one the
        // database returns wins.
        List<byte[]> values = jdbcTemplate.queryForList("select VAL from KEY_VALUE where NAME = ?", byte[].class, key);
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public void put(String key, byte[] value) {
        // update returns the number of rows changed, so 0 means no row has this NAME yet and one
        // is inserted; otherwise the insert is skipped.
        if (jdbcTemplate.update("update KEY_VALUE set VAL = ? where NAME = ?", value, key) == 0) {
            jdbcTemplate.update("insert into KEY_VALUE (NAME, VAL) values (?, ?)", key, value);
        }
    }
}
