/*
 * A binary or unary arithmetic node, rendered with parentheses only where needed to keep its
 * grouping. Rendering decides by comparing the operator strengths from precedence. Both operands
 * can be swapped through replace, and the rendered text also serves as the expression's name.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * An arithmetic or concatenation expression: left op right (+, -, *, /, %, ||), or a unary minus
 * when left is null.
 */
class CompoundExpression
  extends Expression
{
  private Expression left;
  private final String operator;
  private Expression right;

  public CompoundExpression(Expression left, String operator, Expression right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public Expression getLeft()
  {
    return left;
  }

  public String getOperator()
  {
    return operator;
  }

  public Expression getRight()
  {
    return right;
  }

  @Override
  public String getName()
  {
    // The rendered text is the name, so a + b is named "a + b".
    return render();
  }

  @Override
  public List<SqlNode> children()
  {
    List<SqlNode> list = new ArrayList<SqlNode>();
    if (left != null) {
      list.add(left);
    }
    list.add(right);
    return list;
  }

  @Override
  public boolean replace(SqlNode oldChild, SqlNode newChild)
  {
    if (same(left, oldChild))
    {
      // A replacement must be an Expression; any other SqlNode makes the cast throw
      // ClassCastException.
      left = (Expression)newChild;
      return true;
    }
    if (same(right, oldChild))
    {
      right = (Expression)newChild;
      return true;
    }
    return false;
  }

  /**
   * Binding strength: * / % bind tighter than + - ||.
   */
  static int precedence(String operator)
  {
    // Any operator other than * / % ranks 1, so || binds like + and -.
    return ("*".equals(operator) || "/".equals(operator) || "%".equals(operator)) ? 2 : 1;
  }

  @Override
  protected String render()
  {
    if (left == null) {
      // A unary minus puts its operator directly before the operand; side parenthesizes any
      // compound operand, as in -(a + b).
      return operator + side(right, true);
    }
    return side(left, false) + " " + operator + " " + side(right, true);
  }

  /**
   * A side in parentheses only where it binds looser than this operator, or as a right side of
   * equal strength (a - (b - c)).
   */
  private String side(Expression side, boolean rightSide)
  {
    if (side instanceof CompoundExpression)
    {
      CompoundExpression inner = (CompoundExpression)side;
      if (left == null) {
        return "(" + side + ")";
      }
      // A unary inner side is never parenthesized: a - -b renders as written.
      if (inner.left == null) {
        return side.toString();
      }
      int innerPrecedence = precedence(inner.operator);
      int outerPrecedence = precedence(operator);
      // (a + b) * c keeps its parentheses because + ranks below *. a - (b - c) keeps them as an
      // equal-rank right side, while (a - b) - c renders as a - b - c.
      if ((innerPrecedence < outerPrecedence) || ((rightSide) && (innerPrecedence == outerPrecedence))) {
        return "(" + side + ")";
      }
      return side.toString();
    }
    return operand(side);
  }
}
