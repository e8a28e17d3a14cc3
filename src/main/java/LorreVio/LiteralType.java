/*
 * The literal kinds; LiteralExpression uses them to choose the SQL type code and the quoting.
 */
package LorreVio;

/**
 * The kinds of literal a statement holds; PARAMETER stands for @name and ? placeholders.
 */
enum LiteralType
{
  STRING,
  NUMBER,
  DATETIME,
  BOOLEAN,
  NULL,
  PARAMETER;
}
