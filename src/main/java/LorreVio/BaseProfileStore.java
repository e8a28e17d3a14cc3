/*
 * Adds to Params one protected suffix field for subclasses to set.
 */
package LorreVio;

// a store of named profiles; the suffix marks the kind of profile it holds
abstract class BaseProfileStore extends Params {

	protected String suffix;
}
