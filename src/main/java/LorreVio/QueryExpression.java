/*
 * A thin view over a SelectQuery. The alias and pivot items are read from the select on every
 * call, so changes to the select show through.
 */
package LorreVio;

/**
 * A statement's query as the engine reads it: the select, and the alias and items of its PIVOT
 * clause (item 0 the aggregate, then the pivot values), as the parser built them.
 */
class QueryExpression {
  private final SelectQuery select;

  public QueryExpression(SelectQuery select) {
    this.select = select;
  }

  public SelectQuery getSelect() {
    return select;
  }

  public String getAlias() {
    return select.getPivotAlias();
  }

  public ExpressionList getPivotItems() {
    return select.getPivotItems();
  }
}
