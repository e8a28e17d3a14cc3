/*
 * Checks COUNT_BIG(*) over the five orders rows served by PivotRowSourceTest.run: one row holding
 * 5 as a Long, in a column typed BIGINT by both code and name.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CountBigFunctionTest {
  @Test
  void countBigOverNRowsGivesNAsBigint() throws Exception {
    ResultState result = PivotRowSourceTest.run("SELECT COUNT_BIG(*) AS n FROM orders");
    assertEquals(-5, result.getColumns()[0].getDataType());
    assertEquals("BIGINT", result.getColumns()[0].getTypeName());
    assertEquals(1, result.getRows().size());
    assertEquals(5L, result.getRows().get(0).get(0));
  }
}
