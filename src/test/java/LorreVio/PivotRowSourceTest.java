/*
 * Runs PIVOT queries over the five-row orders table built in QueryContextTest and checks the
 * pivoted column list and the single row that comes back. Each IN value becomes one column in the
 * order given, whether it is written in brackets or quotes. A value with no matching rows still
 * gets its column.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PivotRowSourceTest {
  /**
   * Builds a session with no parameters and no properties, takes the context for script type 0 and
   * executes it, so each test reads the whole result state.
   */
  static ResultState run(String sql) throws Exception {
    return new QuerySession(sql, new ParameterList(), new Properties(), QueryContextTest.orders()).createContext(0).getExecutor().execute();
  }

  @Test
  void countPivotGivesOneColumnAPivotValue() throws Exception {
    ResultState result = run("SELECT * FROM orders PIVOT (COUNT(id) FOR status IN ([open], [closed], [lost])) AS p");
    assertEquals(3, result.getColumns().length);
    assertEquals("closed", result.getColumns()[1].getName());
    assertEquals(1, result.getRows().size());
    RowFields row = result.getRows().get(0);
    // Open appears for ids 1, 3 and 5, closed once and lost never, so the counts come back as the
    // longs 3, 1 and 0.
    assertArrayEquals(new Object[] {3L, 1L, 0L}, new Object[] {row.get(0), row.get(1), row.get(2)});
  }

  @Test
  void otherAggregatesArePutInTheirValuesColumn() throws Exception {
    ResultState result = run("SELECT * FROM orders PIVOT (SUM(amount) FOR status IN ('open', 'void', 'lost')) p");
    assertEquals(3, result.getColumns()[0].getDataType());
    RowFields row = result.getRows().get(0);
    // Open adds 10 and 2.5 and skips the null amount of id 5, giving 12.5; lost matches no row, so
    // its cell is null rather than zero.
    assertEquals(new BigDecimal("12.5"), row.get(0));
    assertEquals(new BigDecimal("7"), row.get(1));
    assertNull(row.get(2));
  }
}
