/*
 * Holds everything one query execution needs, all drawn from a `QuerySession` when the context is
 * built: parameters, search state, root table, settings and cached metadata access. It also
 * creates a formatter and an executor, each handed this context. Its settings decide two flags:
 * whether RSB time is used and whether identifier matching ignores case. `getScriptType` can
 * report `StatementTypes.QUERY` instead of the stored type by inspecting the session's select.
 * `getParameter` resolves a name against the session parameters, ignoring a leading '@' or '?'.
 */
package LorreVio;

import java.sql.Types;
import java.util.HashSet;

public class QueryContext
  implements ExecutionContext
{
  /**
   * The header text comes from the shared `messages` resource bundle under a fixed key; `severity`
   * and `msg` are passed through unchanged.
   */
  public static void addMessage(int severity, String msg, MessageLog result)
  {
    result.add(severity, Resources.messages.getString("EM"), msg);
  }
  
  public static void addDefaultMessage(String msg, MessageLog result)
  {
    // Delegates with the fixed severity 6.
    addMessage(6, msg, result);
  }
  
  private QueryExecutor executor = null;
  private QueryFormatter formatter = null;
  private QuerySession session = null;
  private RuntimeState runtimeState = null;
  private ParameterList parameters = null;
  private SearchState searchState = null;
  private TableRef rootTable = null;
  private int scriptType = 0;
  /**
   * Stays null until `setUsedColumns` is called; the getter returns whatever set was last stored.
   */
  private HashSet<TableRef> usedColumns = null;
  private ConnectionSettings config = null;
  private boolean useRsbTime = false;
  private boolean caseSensitive = false;
  /**
   * Starts false and changes only through `setReady`.
   */
  private boolean ready = false;
  private MetadataAccess primaryMetadata;
  private MetadataAccess secondaryMetadata;
  
  public QueryContext(QuerySession session, int scriptType, RuntimeState runtimeState)
  {
    this.session = session;
    this.runtimeState = runtimeState;
    parameters = session.getParameters();
    this.scriptType = scriptType;
    searchState = session.getSearchState();
    rootTable = session.getRootTable();
    // The formatter and executor are built before `config` and the metadata fields are assigned,
    // so their constructors must not read settings or metadata from this context.
    formatter = new SqlFormatting.ContextFormatter(this);
    executor = new SqlExecution.ContextExecutor(this);
    // The cast throws `ClassCastException` if the session's settings object is not a
    // `ConnectionSettings`.
    config = ((ConnectionSettings)session.getSettings());
    useRsbTime = config.getBoolean(ConfigKey.UseRSBTime, false);
    caseSensitive = config.getBoolean("QueryEngineCaseSensitive", false);
    
    // Each context wraps the two providers once in a `CachedMetadataAccess`, so cached lookups are
    // shared by all callers of `getMetadataAccess` on this context.
    primaryMetadata = new CachedMetadataAccess(config.getPrimaryMetadata());
    secondaryMetadata = new CachedMetadataAccess(config.getSecondaryMetadata());
  }
  
  @Override
  public ConnectionSettings getSettings()
  {
    return config;
  }
  
  @Override
  public MetadataProvider getMetadataProvider(boolean primary)
  {
    // Returns the raw provider from the settings, bypassing the cache that `getMetadataAccess`
    // uses.
    return primary ? config.getPrimaryMetadata() : config.getSecondaryMetadata();
  }
  
  @Override
  public MetadataAccess getMetadataAccess(boolean primary)
  {
    return primary ? primaryMetadata : secondaryMetadata;
  }
  
  @Override
  public boolean isUseRsbTime()
  {
    return useRsbTime;
  }
  
  @Override
  public boolean isReady()
  {
    return ready;
  }
  
  @Override
  public void setReady(boolean flag)
  {
    ready = flag;
  }
  
  @Override
  public QueryFormatter getFormatter()
  {
    return formatter;
  }
  
  @Override
  public QueryExecutor getExecutor()
  {
    return executor;
  }
  
  @Override
  public boolean isCaseInsensitive()
  {
    // The setting defaults to false, so matching is case-insensitive unless
    // `QueryEngineCaseSensitive` is turned on.
    return !caseSensitive;
  }
  
  @Override
  public RuntimeState getRuntimeState()
  {
    return runtimeState;
  }
  
  @Override
  public ParameterList getParameters()
  {
    return parameters;
  }
  
  @Override
  public int getScriptType()
  {
    // These types are returned as stored without inspecting the query.
    if ((scriptType == StatementTypes.QUERY) || (StatementTypes.isParameterless(scriptType))) {
      return scriptType;
    }
    if (StatementTypes.requiresSimpleSelect(scriptType))
    {
      // Only a plain select keeps this type; any extra clause or aggregate falls back to 0.
      SelectQuery select = session.getCommand().getQuery().getSelect();
      // Any one of a WHERE clause, DISTINCT, a join, GROUP BY or ORDER BY is enough to downgrade
      // the type.
      if ((select.getWhereClause() != null) || (select.isDistinct()) || (select.hasJoins()) || (select.getGroupBy().size() > 0) || (select.getOrderBy().size() > 0)) {
        return StatementTypes.QUERY;
      }
      for (Expression column : select.getColumns()) {
        // Only function columns whose name is an aggregate count; other function calls keep the
        // stored type.
        if (((column instanceof FunctionExpression)) && (AggregateFunctions.isAggregate(column.getName()))) {
          return StatementTypes.QUERY;
        }
      }
    }
    return scriptType;
  }
  
  @Override
  public SearchState getSearchState()
  {
    return searchState;
  }
  
  @Override
  public TableRef getRootTable()
  {
    return rootTable;
  }
  
  @Override
  public ResultState getResultState()
  {
    return runtimeState.getResultState();
  }
  
  @Override
  public CursorState getCursorState()
  {
    return runtimeState.getCursorState();
  }
  
  @Override
  public HashSet<TableRef> getUsedColumns()
  {
    return usedColumns;
  }
  
  @Override
  public void setUsedColumns(HashSet<TableRef> set)
  {
    usedColumns = set;
  }
  
  @Override
  public QuerySession getSession()
  {
    return session;
  }
  
  @Override
  public Parameter getParameter(String id)
    throws Exception
  {
    ParameterList params = getParameters();
    if ((params == null) || (params.isEmpty()))
    {
      if (!StatementTypes.isParameterless(scriptType)) {
        throw new Exception("Parameters not assigned");
      }
      return new Parameter(id, Types.VARCHAR, "0");
    }
    // A lone "?" keeps its character, so positional markers are compared as written, while "@id",
    // "?id" and "id" all reduce to "id". An empty `id` makes `charAt(0)` throw.
    if ((id.charAt(0) == '@') || ((id.charAt(0) == '?') && (id.length() > 1))) {
      id = id.substring(1);
    }
    for (Parameter param : params)
    {
      String name = param.getName();
      if ((name.charAt(0) == '@') || ((name.charAt(0) == '?') && (name.length() > 1))) {
        name = name.substring(1);
      }
      // The first parameter whose stripped name matches is returned, so duplicates after the first
      // are never reached.
      if (IdentifierComparer.matches(id, name)) {
        return param;
      }
    }
    throw new Exception("Parameter '" + id + "' not found");
  }
}
