/*
 * Parses the SQL once, in the constructor, so a syntax error fails construction. It wraps the
 * given Properties and table rows into ConnectionSettings backed by a MetadataProvider. Each
 * createContext call gives a new QueryContext with its own RuntimeState, while the SearchState is
 * created once per session and returned to every caller.
 */
package LorreVio;

import java.util.Map;
import java.util.Properties;

/**
 * A statement to run: its SQL text parsed, its parameters, the connection's settings and the
 * rows of the tables it reads. createContext gives the context that runs it.
 */
class QuerySession
{
  private final SqlStatement command;
  private final ParameterList parameters;
  private final ConnectionSettings settings;
  private final SearchState searchState = new SearchState();

  public QuerySession(String sql, ParameterList parameters, Properties settings, Map<String, RowTable> tables)
    throws Exception
  {
    command = SqlParser.parse(sql);
    this.parameters = parameters;
    this.settings = new ConnectionSettings(settings, new MetadataProvider(tables), null);
  }

  public QueryContext createContext(int scriptType)
  {
    // A fresh RuntimeState for every context, unlike the session-wide SearchState.
    return new QueryContext(this, scriptType, new RuntimeState());
  }

  public SqlStatement getCommand()
  {
    return command;
  }

  public ParameterList getParameters()
  {
    return parameters;
  }

  public Properties getSettings()
  {
    // The ConnectionSettings itself, returned as Properties, which is its type.
    return settings;
  }

  public SearchState getSearchState()
  {
    return searchState;
  }

  /**
   * The first table the statement reads.
   */
  public TableRef getRootTable()
  {
    // Reads the head of the FROM chain; it requires a statement holding a SELECT, since a null
    // getSelect would throw here.
    return command.getSelect().getTableReference();
  }
}
