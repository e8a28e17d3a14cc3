/*
 * A Normalizer rule that splits each inner join's ON into its conjuncts. It keeps the
 * column-to-column equalities found by isEquiCondition and moves the rest into WHERE through
 * addWhere. The move keeps the same rows only because the join is inner.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the equalities between columns of two tables in the ON of an inner join; its other
 * conditions move to WHERE, where they filter the same rows.
 * <pre>
 *    SELECT * FROM a INNER JOIN b ON a.id = b.aid AND b.kind = 'x' WHERE a.y > 1
 * -> SELECT * FROM a INNER JOIN b ON a.id = b.aid WHERE a.y > 1 AND b.kind = 'x'
 * </pre>
 * An inner join whose ON holds no such equality is left as it is with a warning.
 */
class EquiInnerJoinNormalizer
  extends Normalizer
{
  public EquiInnerJoinNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.EquiInnerJoin, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (TableRef table : tables(query))
    {
      // Outer joins are skipped, since moving their conditions would change which rows are
      // null-extended. Joins without ON are skipped as well.
      if ((table.getJoinType() != TableRef.JoinType.INNER) || (!table.hasJoinCondition())) {
        continue;
      }
      List<SqlNode> equalities = new ArrayList<SqlNode>();
      List<SqlNode> others = new ArrayList<SqlNode>();
      // conjuncts splits the AND tree, so a.id = b.aid AND b.kind = 'x' yields two parts.
      for (SqlNode part : conjuncts(table.getJoinCondition())) {
        if (isEquiCondition(part)) {
          equalities.add(part);
        } else {
          others.add(part);
        }
      }
      // Without an equality the ON is not touched at all.
      if (equalities.isEmpty())
      {
        warn("the join of " + table.getJoinTable().getQualifier() + " has no equality between the columns of two tables.");
        continue;
      }
      // An ON that holds only equalities needs no rewrite.
      if (others.isEmpty()) {
        continue;
      }
      // The join keeps its type and table; only its condition is rebuilt from the equalities.
      table.setJoin(TableRef.JoinType.INNER, table.getJoinTable(), and(equalities));
      for (SqlNode part : others) {
        addWhere(query, part);
      }
    }
  }

  /**
   * column = column, the two qualified by different tables.
   */
  static boolean isEquiCondition(SqlNode part)
  {
    if (!(part instanceof ComparisonCondition)) {
      return false;
    }
    ComparisonCondition comparison = (ComparisonCondition)part;
    if ((comparison.getOperator() != ComparisonOperator.EQUAL) || (!(comparison.getLeft() instanceof ColumnExpression)) || (!(comparison.getRight() instanceof ColumnExpression))) {
      return false;
    }
    String left = ((ColumnExpression)comparison.getLeft()).getTableName();
    String right = ((ColumnExpression)comparison.getRight()).getTableName();
    // Both sides must be qualified. An unqualified column gives null and fails. a.x = A.y also
    // fails, because qualifiers are compared without case.
    return (left != null) && (right != null) && (!left.equalsIgnoreCase(right));
  }
}
