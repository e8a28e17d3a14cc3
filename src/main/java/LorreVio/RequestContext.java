package LorreVio;

/**
 * The context every operation runs in.
 */
class RequestContext {
}
