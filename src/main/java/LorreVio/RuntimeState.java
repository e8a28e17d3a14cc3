/*
 * Owns one ResultState and one CursorState, created with it and never replaced.
 */
package LorreVio;

/**
 * What one run of a statement leaves behind: its result and the cursor reading it.
 */
class RuntimeState
{
  private final ResultState resultState = new ResultState();
  private final CursorState cursorState = new CursorState();

  public ResultState getResultState()
  {
    return resultState;
  }

  public CursorState getCursorState()
  {
    return cursorState;
  }
}
