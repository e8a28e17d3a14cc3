package LorreVio;

/**
 * The state of a search a session runs over several statements.
 */
class SearchState
{
}
