package LorreVio;

/**
 * The cursor over the result of a statement's run.
 */
class CursorState
{
}
