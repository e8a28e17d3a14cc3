/*
 * Qualifies columns in two passes. First the whole statement is rewritten once by
 * ExpressionRewriter with a NameResolver built from the statement and SqlOptions' columns. Then
 * the base Normalizer visits each query, and normalizeQuery warns about every column that is still
 * unqualified and is not an alias reference.
 */
package LorreVio;

import java.util.List;

/**
 * Qualifies each unqualified column with the table it belongs to, through ExpressionRewriter and
 * a NameResolver that knows the columns of the tables in SqlOptions.
 * <pre>
 *    SELECT name, total FROM customer c INNER JOIN orders o ON c.id = cid
 * -> SELECT c.name, o.total FROM customer AS c INNER JOIN orders AS o ON c.id = o.cid
 * </pre>
 * A column no table in reach has, or more than one has, stays unqualified with a warning (a name
 * the select list gives as alias is not a column and is left alone).
 */
class ResolveObjectNamesNormalizer
  extends Normalizer
{
  public ResolveObjectNamesNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ResolveObjectNames, options, warnings);
  }

  @Override
  public void normalize(SqlStatement statement)
  {
    // The rewrite runs before super.normalize, so the warnings describe only what the resolver
    // could not place.
    statement.rewrite(new ExpressionRewriter().setResolver(new NameResolver(statement, options.getColumns())));
    super.normalize(statement);
  }

  /**
   * Reports the columns left unqualified.
   */
  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    for (ColumnExpression column : columnsOf(query)) {
      unplaced(query, column);
    }
  }

  private void unplaced(SelectQuery query, ColumnExpression column)
  {
    // A qualifier means the column was placed, or was qualified from the start.
    if (column.getTable() != null) {
      return;
    }
    // A bare name matching another item's alias refers to that alias, so ORDER BY n with
    // UPPER(name) AS n raises no warning. The item != column test keeps a column from excusing
    // itself through its own alias.
    for (Expression item : query.getColumns()) {
      if ((item != column) && (column.getName().equalsIgnoreCase(item.getAlias()))) {
        return;
      }
    }
    warn("no single table in reach has the column " + column.getName() + "; it stays unqualified.");
  }
}
