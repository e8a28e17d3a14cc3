/*
 * Adds nothing to SqlStatement; its only member is the constructor, which passes the select up.
 */
package LorreVio;

/**
 * The copy of a statement that is rewritten into SuiteQL and sent, leaving the statement as the
 * caller gave it.
 */
public class QueryModel extends SqlStatement {
    public QueryModel(SelectQuery select) {
        super(select);
    }
}
