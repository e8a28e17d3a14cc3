package LorreVio;

/**
 * Kept in the query's state store once the service has answered that the page offset lies past the
 * last row: later pages of the query then send no request.
 */
public class OffsetOutOfBoundsMarker {
}
