package LorreVio;

import java.util.List;

/**
 * Qualifies a column by its table's alias where it is qualified by the table's name.
 * <pre>
 *    SELECT customer.name FROM customer AS c WHERE customer.id = 1
 * -> SELECT c.name FROM customer AS c WHERE c.id = 1
 * </pre>
 * A name that stands for more than one table of the query (FROM customer c1, customer c2) is left
 * as it is with a warning.
 */
class ResolveTableAliasNormalizer
  extends Normalizer
{
  public ResolveTableAliasNormalizer(SqlOptions options, List<Exception> warnings)
  {
    super(NormalizationKind.ResolveTableAlias, options, warnings);
  }

  @Override
  protected void normalizeQuery(SelectQuery query)
  {
    List<TableRef> tables = tables(query);
    rewriteColumns(query, column -> resolve(column, tables));
  }

  private Expression resolve(ColumnExpression column, List<TableRef> tables)
  {
    String qualifier = column.getTableName();
    if ((qualifier == null) || (tableIndex(tables, column) >= 0)) {
      return column;
    }
    TableRef found = null;
    int count = 0;
    for (TableRef table : tables) {
      if ((table.getAlias() != null) && (qualifier.equalsIgnoreCase(table.getName())))
      {
        found = table;
        count++;
      }
    }
    if (count > 1)
    {
      warn("the name " + qualifier + " stands for more than one table; " + column + " is left as it is.");
      return column;
    }
    return (count == 1) ? withTable(column, qualifierOf(found)) : column;
  }
}
