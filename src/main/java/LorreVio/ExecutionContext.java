/*
 * The interface through which statement execution reaches its shared state: settings, metadata
 * chosen by a boolean flag, parameters, search, result and cursor state, and the formatter and
 * executor. The ready flag and the used-columns set can be both read and replaced. getParameter
 * may throw a checked exception.
 */
package LorreVio;

import java.util.HashSet;

/**
 * What a statement runs in: its session, parameters, settings, metadata, script type and the
 * formatter and executor that work on it.
 */
interface ExecutionContext
{
  ConnectionSettings getSettings();

  MetadataProvider getMetadataProvider(boolean primary);

  MetadataAccess getMetadataAccess(boolean primary);

  boolean isUseRsbTime();

  boolean isReady();

  void setReady(boolean flag);

  QueryFormatter getFormatter();

  QueryExecutor getExecutor();

  boolean isCaseInsensitive();

  RuntimeState getRuntimeState();

  ParameterList getParameters();

  int getScriptType();

  SearchState getSearchState();

  TableRef getRootTable();

  ResultState getResultState();

  CursorState getCursorState();

  HashSet<TableRef> getUsedColumns();

  void setUsedColumns(HashSet<TableRef> set);

  QuerySession getSession();

  Parameter getParameter(String id)
    throws Exception;
}
