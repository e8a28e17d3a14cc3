/*
 * Declaration order is not visit order: QueryRewriter visits FROM before COLUMNS.
 */
package LorreVio;

/**
 * The part of a SELECT a node stands in.
 */
enum QueryClause
{
  COLUMNS,
  FROM,
  WHERE,
  GROUP_BY,
  HAVING,
  ORDER_BY;
}
