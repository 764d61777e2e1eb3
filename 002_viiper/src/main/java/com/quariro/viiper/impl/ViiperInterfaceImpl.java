/*
 * Reads lot, wafer die map, quantity out, probe location, inkless and genealogy data from a
 * database through a Spring JdbcTemplate, and runs one update that clears a lot's shipping
 * exception. Each method loads SQL text from a classpath resource next to this class, sometimes
 * wraps it in an outer select that picks columns or limits rows, binds the lot name (and item) as
 * positional parameters, and maps each row with a row mapper. Lot queries share one mapper that
 * turns the per-wafer die-count columns into a wafer set. The only shared state is the
 * JdbcTemplate built once in the constructor.
 */
package com.quariro.viiper.impl;

import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.foundation.util.IO;
import com.quariro.viiper.LotGenealogy;
import com.quariro.viiper.ViiperInterface;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.perf4j.aop.Profiled;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.Assert;

public class ViiperInterfaceImpl implements ViiperInterface {

  private final Logger log = Logger.getLogger(ViiperInterfaceImpl.class);

  private final JdbcTemplate jdbcTemplate;

  /**
   * Turns one row into a LotVO, reading WAF1 to WAF25. For example, WAF2=310, WAF7=295 and every
   * other column 0 gives wafers {(2,310),(7,295)} and a wafer count of 2. A NULL column reads as 0
   * through getInt, so it is skipped too.
   */
  public static final RowMapper<LotVO> LOT_VO_ROW_MAPPER = new RowMapper<LotVO>() {
    @Override
    public LotVO mapRow(ResultSet rs, int rowNum) throws SQLException {
      final ImmutableSet.Builder<WaferVO> waferVOBuilder = new ImmutableSet.Builder<WaferVO>();
      // Runs from 1 to 25 inclusive, so the query must select all 25 WAFn columns or getInt fails
      // with an SQLException.
      for (int i = 1; i <= 25; i++) {
        String name = String.format("WAF%d", i);
        int passdies = rs.getInt(name);
        // only wafers with passing dies are included
        if (passdies > 0) {
          waferVOBuilder.add(new WaferVO(null, i, passdies));
        }
      }
      final ImmutableSet<WaferVO> wafers = waferVOBuilder.build();
      // The wafer count passed here is the size of the filtered set, so wafers with zero passing
      // dies are not counted.
      return new LotVO(null, rs.getString("LOT_NAME"), rs.getString("ITEM")
              , wafers.size(), rs.getString("ORGANIZATION_NAME"), null, null
              , wafers, Collections.emptyMap());
    }
  };

  public ViiperInterfaceImpl(DataSource ds) {
    this.jdbcTemplate = new JdbcTemplate(ds);
  }

  @Profiled
  @Override
  public LotVO findLotInformationForWafer(String lotname, int wafernumber) {
    log.info("Finding lot information for a given wafer id.");
    try {
      // The wafer number is inserted into the SQL text itself, while the lot name is bound later
      // as a parameter.
      String waferDieMapQuery = buildFindWaferdiemapForLotAndWafernumberQuery(wafernumber);
      String query = String.format(
              "select ROW_ID, ORGANIZATION_NAME, LAST_UPDATE_DATE, JOB_NAME, LOT_NAME, ITEM,"
                      + " WAF1, WAF2, WAF3, WAF4, WAF5, WAF6, WAF7, WAF8, WAF9, WAF10, WAF11, WAF12, WAF13, WAF14,"
                      + " WAF15, WAF16, WAF17, WAF18, WAF19, WAF20, WAF21, WAF22, WAF23, WAF24, WAF25"
                      + " from (%s) where rownum >= 1", waferDieMapQuery);
      // Appends '%' to the lot name, so "40V49-L001" matches every lot name that starts with it
      // when the resource uses LIKE.
      List<LotVO> lots = jdbcTemplate.query(query, LOT_VO_ROW_MAPPER, new Object[]{lotname + '%'});
      if (log.isDebugEnabled()) {
        log.debug(String.format("Found the following lot information for wafer id %s-%d:  %s", lotname, wafernumber, lots));
      }
      // Assert.notEmpty throws IllegalArgumentException when no row matched, so callers get an
      // exception and never null.
      Assert.notEmpty(lots, String.format("No information could be found for lotname %s wafernumber %d", lotname, wafernumber));
      return lots.get(0);
    } catch (IOException e) {
      // Only a failure to read the SQL resource reaches here; database errors pass through as
      // Spring's unchecked exceptions.
      throw new RuntimeException(e);
    }

  }

  /**
   * This function gets the quantity out of VIIPER based on the given lotname.
   *
   */
  @Profiled
  @Override
  public String findQtyOutForWafer(String lotname, final String item) {
    log.info("Finding wafer die quantity for a given lotname");
    try {
      final String waferDieMapQuery = IO.resourceAsString(ViiperInterfaceImpl.class, "sql/findWaferdiemapByLotAndItem.sql");
      // Oracle's rownum <= 1 keeps at most one row, so the result holds zero or one quantity.
      final String query = String.format("select QTY_OUT, LAST_UPDATE_DATE from (%s) where rownum <= 1", waferDieMapQuery);
      if (log.isDebugEnabled()) {
        log.debug(String.format("Create quantity out query: %s", query));
      }
      // Bound to the first placeholder and item to the second, so the resource's parameter order
      // must match this array.
      final String lotnamelike = lotname + '%';
      final List<String> quantities =
              jdbcTemplate.query(query, new RowMapper<String>() {
                          @Override
                          public String mapRow(ResultSet rs, int rowNum) throws SQLException {
                            return rs.getString("QTY_OUT");
                          }
                        }
                        , new Object[]{lotnamelike,item});
      if (log.isDebugEnabled()) {
        log.debug(String.format("Found QTY_OUT for lotname %s: %s", lotname, quantities));
      }
      Assert.notEmpty(quantities, String.format("No quantity out could be found for lotname %s", lotname));
      return quantities.get(0);
    } catch (IOException e) {
      // A missing SQL resource is treated as a packaging error, not a lookup failure.
      throw new AssertionError(e);
    }

  }

  /**
   * This function gets the waferdiemap information of a Viiper object based on the given lot name and item.
   *
   */
  @Override
  @Profiled
  public LotVO findLotByNameItem(String lotname, String item) {
    log.info("Finding lot information for a given lotname and item.");
    try {
      String waferDieMapQuery = IO.resourceAsString(
              ViiperInterfaceImpl.class, "sql/findWaferdiemapByLotAndItem.sql");
      String query = String.format(
              "select ROW_ID, ORGANIZATION_NAME, LAST_UPDATE_DATE, JOB_NAME, LOT_NAME, ITEM,"
                      + "WAF1, WAF2, WAF3, WAF4, WAF5, WAF6, WAF7, WAF8, WAF9, WAF10, WAF11, WAF12, WAF13, WAF14,"
                      + "WAF15, WAF16, WAF17, WAF18, WAF19, WAF20, WAF21, WAF22, WAF23, WAF24, WAF25, LOT_NAME"
                      + " from (%s) where rownum <= 1", waferDieMapQuery);
      if (log.isDebugEnabled()) {
        log.debug(String.format("Create find lot query: %s", query));
      }

      // Unlike the wafer lookup, no '%' is added here; a caller wanting a wildcard must put it in
      // the lot name.
      List<LotVO> lots = jdbcTemplate.query(query, LOT_VO_ROW_MAPPER, new Object[]{lotname,item});
      if (log.isDebugEnabled()) {
        log.debug(String.format("Found the following lot information for wafer id %s:  %s", lotname, lots));
      }
      Assert.notEmpty(lots, String.format("No information could be found for lotname %s", lotname));
      return lots.get(0);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * This function gets the probe locations of a Viiper object based on the given lot name.
   * 
   */
  @Override
  @Profiled
  public List<String> findProbeLocationsForLot(String lotname) {
    log.info("Searching for the probe locations for lot " + lotname);
    try {
      // The resource is used as is, with the lot name as its only bound parameter.
      String query = IO.resourceAsString(ViiperInterfaceImpl.class, "sql/probelocationsForLot.sql");
      List<String> probelocations = jdbcTemplate.query(query, new RowMapper<String>() {
        @Override
        public String mapRow(ResultSet rs, int rowNum) throws SQLException {
          return rs.getString("PROBE_LOCATION");
        }
      }, new Object[] {lotname});
      if (log.isDebugEnabled()) {
        log.debug("Found the following probe locations: " + probelocations);
      }
      // Returns an empty list when the lot has no probe locations; no emptiness check is done
      // here.
      return probelocations;
    } catch (IOException e) {
      throw new AssertionError(e);
    }

  }

  @Override
  @Profiled
  public boolean isInkless(String lotname) {
    log.info("Checking if a lot is inkless.");
    try {
      String query = IO.resourceAsString(ViiperInterfaceImpl.class, "sql/inklessStatus.sql");
      List<Boolean> inkless = jdbcTemplate.query(query, new RowMapper<Boolean>() {
          @Override
          public Boolean mapRow(ResultSet rs, int rowNum) throws SQLException {
              // Compares with "YES" exactly, so "yes" or any other value counts as false. A NULL
              // flag makes equals throw, which the catch below rethrows as an AssertionError.
              return rs.getString("INKLESS_FLAG").equals("YES");
          }
      }, new Object[] {lotname});
      // True if any returned row is flagged YES; no rows gives false.
      return inkless.contains(true);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  @Override
  @Profiled
  public List<LotGenealogy> lotGenealogy(String lotname) {
    try {
      // Each row becomes one LotGenealogy, and rows are returned in the order the resource's query
      // yields them, with no filtering or limit here.
      final String query = IO.resourceAsString(ViiperInterfaceImpl.class, "sql/lotGenealogy.sql");
      return jdbcTemplate.query(query, new RowMapper<LotGenealogy>() {
        @Override
        public LotGenealogy mapRow(ResultSet resultSet, int i) throws SQLException {
          return new LotGenealogy(resultSet.getString("ORIGINAL_LOT_NUMBER"), resultSet.getString("LOT_NUMBER")
                  , resultSet.getString("GENEALOGY_ORIGIN"), resultSet.getString("GENEALOGY_TYPE")
                  , resultSet.getString("OBJECT_TYPE"), resultSet.getString("PARENT_OBJECT_TYPE")
                  , resultSet.getDate("CREATION_DATE"));
        }
      }, new Object[] {lotname});
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  @Profiled
  @Override
  public void clearShippingExceptionForLotname(String lotname) throws IOException {
    // Unlike the other methods, a resource read failure propagates as the declared IOException.
    // The update's affected-row count is discarded, so a lot with no matching row ends silently.
    final String query = IO.resourceAsString(ViiperInterfaceImpl.class, "sql/clearShippingExceptionForLot.sql");
    jdbcTemplate.update(query, new Object[] {lotname});
  }

  @Profiled
  private static String buildFindWaferdiemapForLotAndWafernumberQuery(int wafernumber) throws IOException {
    // The resource text is used as a format string with the wafer number as its argument, so any
    // literal percent sign in it must be written as %% to survive formatting.
    return String.format(IO.resourceAsString(ViiperInterfaceImpl.class, "sql/findWaferdiemapForLotAndWafernumber.sql"), wafernumber);
  }

}
