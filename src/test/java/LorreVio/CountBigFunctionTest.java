package LorreVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CountBigFunctionTest {
  @Test
  void countBigCountsTheRowsOfTheGroupAsBigint() throws Exception {
    SqlFunction function = SqlFunction.find("count_big");
    assertTrue(function.isAggregate());
    assertEquals(-5, function.getSqlType());
    RowFields row = new RowFields(new Object[] {"a"});
    assertEquals(3L, function.evaluate(new EvaluationContext(Arrays.asList(row, row, row)), new Object[0]));
  }
}
