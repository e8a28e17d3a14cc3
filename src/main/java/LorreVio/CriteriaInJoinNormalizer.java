/*
 * For each outer join in a query's table list, splits the ON condition into parts and moves the
 * parts that read only the optional table into a SELECT * subquery over that table. The subquery
 * takes the table's qualifier as its name, so references elsewhere still resolve. The ON keeps the
 * remaining parts.
 */
package LorreVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the conditions that filter only the optional table of an outer join out of its ON: the
 * table becomes a subquery that applies them, under the table's own name.
 * <pre>
 *    SELECT a.x, b.v FROM a LEFT OUTER JOIN b ON a.id = b.aid AND b.v = 'x'
 * -> SELECT a.x, b.v FROM a LEFT OUTER JOIN (SELECT * FROM b WHERE b.v = 'x') AS b ON a.id = b.aid
 * </pre>
 * A condition in ON that filters only the preserved side cannot be moved: it stays with a
 * warning.
 */
class CriteriaInJoinNormalizer
  extends Normalizer
{
  public CriteriaInJoinNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.CriteriaInJoin, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<TableRef> tables = tables(query);
    // i stops one short of the end. A LEFT join's optional side is its join table, while a RIGHT
    // join makes the table itself optional, and only at position 0.
    for (int i = 0; i + 1 < tables.size(); i++)
    {
      TableRef table = tables.get(i);
      TableRef optional;
      if (table.getJoinType() == TableRef.JoinType.LEFT) {
        optional = table.getJoinTable();
      } else if ((table.getJoinType() == TableRef.JoinType.RIGHT) && (i == 0)) {
        optional = table;
      } else {
        continue;
      }
      List<SqlNode> filters = new ArrayList<SqlNode>();
      List<SqlNode> kept = new ArrayList<SqlNode>();
      for (SqlNode part : conjuncts(table.getJoinCondition()))
      {
        // A part that holds a subquery counts as neither side. An unqualified column also rules
        // out both sides, so such a part stays in ON without a warning.
        boolean optionalOnly = !hasSubquery(part);
        boolean preservedOnly = optionalOnly;
        List<ColumnExpression> columns = columnsIn(part);
        for (ColumnExpression column : columns)
        {
          String qualifier = column.getTableName();
          boolean onOptional = (qualifier != null) && (qualifier.equalsIgnoreCase(optional.getQualifier()));
          optionalOnly &= onOptional;
          preservedOnly &= (qualifier != null) && (!onOptional);
        }
        if ((optionalOnly) && (!columns.isEmpty())) {
          filters.add(part);
        }
        else
        {
          if ((preservedOnly) && (!columns.isEmpty())) {
            warn(part + " filters the preserved side of the join of " + optional.getQualifier() + " and stays in its ON.");
          }
          kept.add(part);
        }
      }
      if (filters.isEmpty()) {
        continue;
      }
      SelectQuery subquery = new SelectQuery();
      subquery.getColumns().add(new WildcardExpression(null));
      subquery.setTableReference(detached(optional, optional.getAlias()));
      subquery.setWhereClause(and(filters));
      if (kept.isEmpty()) {
        // When every part has moved, ON becomes 1 = 1 so that the join still has a condition.
        kept.add(new ComparisonCondition(new LiteralExpression(LiteralType.NUMBER, "1"), ComparisonOperator.EQUAL, new LiteralExpression(LiteralType.NUMBER, "1")));
      }
      table.setJoin(table.getJoinType(), table.getJoinTable(), and(kept));
      replaceTable(query, optional, derivedTable(subquery, optional.getQualifier()));
      // The list is rebuilt because replaceTable changed the tree.
      tables = tables(query);
    }
  }
}
