package LorreVio;

/**
 * The cursor over the result of a statement's run.
 */
class CursorState
{
  private final ResultState result;

  public CursorState(ResultState result)
  {
    this.result = result;
  }
}
