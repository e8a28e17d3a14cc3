/*
 * Folds constant arithmetic one query block at a time. transformChildren rewrites bottom-up, so
 * inner operations become literals before the outer operator sees them; nested queries are reached
 * through the walk in Normalizer.
 */
package LorreVio;

import java.math.BigDecimal;
import java.util.List;

/**
 * Works out the arithmetic between number constants, wherever it stands in the query:
 *   before: SELECT price * (1 + 0.5) AS p FROM t WHERE qty > 2 * 3 - -1
 *   after:  SELECT price * 1.5 AS p FROM t WHERE qty > 7
 * A division whose result is not exact, or that integer division would give otherwise, is left
 * as the target computes it. A division by zero is left as it is and reported.
 */
final class OperationExpressionNormalizer extends Normalizer
{
  public OperationExpressionNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.OperationExpression, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    transformChildren(query, node -> {
      if (!(node instanceof CompoundExpression)) {
        return node;
      }
      CompoundExpression compound = (CompoundExpression)node;
      BigDecimal right = number(compound.getRight());
      // The zero divisor is checked before the left side, so x / 0 is reported even when x is a
      // column.
      if ((right != null) && (right.signum() == 0) && (("/".equals(compound.getOperator())) || ("%".equals(compound.getOperator()))))
      {
        warn(text(compound) + " divides by zero.");
        return node;
      }
      // A null left side marks a unary operator, computed against zero: -1 is 0 - 1. In 2 * 3 -
      // -1, -1 folds to -1 and 2 * 3 to 6, and then 6 - -1 gives 7.
      if ((right == null) || ((compound.getLeft() != null) && (number(compound.getLeft()) == null))) {
        return node;
      }
      BigDecimal result = (compound.getLeft() == null) ? compute(BigDecimal.ZERO, compound.getOperator(), right) : compute(number(compound.getLeft()), compound.getOperator(), right);
      if (result == null) {
        return node;
      }
      // toPlainString avoids exponent notation, such as 1E+3, in the new literal; the alias of the
      // folded expression carries over.
      return withAliasOf(new LiteralExpression(LiteralType.NUMBER, result.toPlainString()), compound);
    });
  }

  private static BigDecimal number(Expression expression)
  {
    if ((expression instanceof LiteralExpression) && (((LiteralExpression)expression).getType() == LiteralType.NUMBER)) {
      return new BigDecimal(expression.getName());
    }
    return null;
  }

  private static BigDecimal compute(BigDecimal left, String operator, BigDecimal right)
  {
    switch (operator)
    {
      case "+":
        return left.add(right);
      case "-":
        return left.subtract(right);
      case "*":
        return left.multiply(right);
      case "%":
        return left.remainder(right);
      case "/":
        // A zero remainder means the quotient is exact: 6 / 3 gives 2. For 7 / 2, both integers,
        // the result is left alone because integer division would give 3. 7.0 / 2 gives 3.5. 1.0 /
        // 3 has no exact decimal result, so divide throws and the expression stays as it is.
        BigDecimal[] division = left.divideAndRemainder(right);
        // A scale of zero or less means the literal was written with no fractional digits.
        boolean integers = (left.scale() <= 0) && (right.scale() <= 0);
        if (division[1].signum() == 0) {
          return division[0];
        }
        if (integers) {
          return null;
        }
        try
        {
          return left.divide(right);
        }
        catch (ArithmeticException notExact)
        {
          return null;
        }
      default:
        return null;
    }
  }
}
