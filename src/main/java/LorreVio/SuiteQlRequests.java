/*
 * Builds and sends the HTTP exchanges of SuiteQL's REST query endpoint. setBody makes the request
 * a JSON POST. buildUrl adds the page's limit and offset to the account's services URL, and
 * buildNextPageToken packs a query and offset for resuming. send posts the request, parses the
 * JSON answer, and turns a failed answer into a ServiceException, reading its code and detail
 * through find.
 */
package LorreVio;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;

/**
 * The requests of SuiteQL's REST endpoint: the copy of a statement that is sent, the request body
 * and its URL, the token of a next page, and the exchange itself.
 */
public final class SuiteQlRequests {
    /** Joins the parts of a next-page token: query, offset and a flag. */
    public static final String TOKEN_SEPARATOR = "_cdata_separator_";

    private SuiteQlRequests() {
    }

    /** A copy of the statement, parsed anew from its text. */
    public static QueryModel parseStatement(SqlStatement statement) throws ServiceException {
        // Printing and reparsing gives a tree that shares no nodes with the statement, so changes
        // to the copy leave the statement as it was.
        return new QueryModel(SqlParser.parse(statement.toString()).getSelect());
    }

    /**
     * Makes the request a POST of the JSON body, signed with the connection's OAuth access token;
     * "Prefer: transient" asks for the query's pages to be kept no longer than needed.
     */
    public static void setBody(WebRequest request, ConnectionContext connection, String body) {
        request.setParameter("method", "POST");
        request.setParameter("body", body);
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Prefer", "transient");
        // Without an access token, no Authorization header is set at all.
        if (!TextUtils.isEmpty(connection.getProperty("OAuthAccessToken"))) {
            request.setHeader("Authorization", "Bearer " + connection.getProperty("OAuthAccessToken"));
        }
    }

    /** The services URL of the account's host (the account id in lower case with - for _). */
    public static String servicesUrl(String accountId) {
        // A null account id gives an empty host part; "AB_1 " becomes "ab-1".
        String host = accountId == null ? "" : accountId.trim().toLowerCase().replace('_', '-');
        return "https://" + host + ".suitetalk.api.netsuite.com/services/";
    }

    /** The SuiteQL URL of the account for one page: limit rows from offset on. */
    public static String buildUrl(String accountId, int pageSize, int offset) {
        // The caller's pageSize and offset go straight into the query string, so pageSize 1000
        // with offset 2000 asks for rows 2000 to 2999.
        return servicesUrl(accountId) + "rest/query/v1/suiteql?limit=" + pageSize + "&offset=" + offset;
    }

    /** The token that names the page of the query from offset on. */
    public static String buildNextPageToken(String query, int offset, boolean more) {
        // For query q, offset 2000 and more true, the token is q, the separator, 2000, the
        // separator, then true.
        return query + TOKEN_SEPARATOR + offset + TOKEN_SEPARATOR + more;
    }

    /**
     * Sends the request and gives the JSON answer. An answer other than 2xx fails with the detail
     * and error code of the answer (SuiteQLQuery.errorDetailPaths, errorCodePaths), or with its
     * status line ("500 Internal Server Error.") when it has none; a 500 always starts with it.
     */
    public static JsonNode send(WebRequest request, ConnectionContext connection) throws ServiceException {
        // The url parameter set by the caller is passed through the connection's serviceUrl before
        // sending.
        String url = connection.serviceUrl(request.getParameter("url"));
        int status;
        try {
            status = request.send(url);
        } catch (IOException e) {
            throw new ServiceException("HTTP", TextUtils.getMessage(e));
        }

        JsonNode answer;
        try {
            byte[] body = request.getResponse();
            // An empty or missing body is read as {}, so a 2xx with no content still gives a JSON
            // object.
            answer = new ObjectMapper().readTree(body == null || body.length == 0 ? "{}".getBytes() : body);
        } catch (IOException e) {
            // An unreadable body leaves the answer null, which sends even a 2xx status to the
            // error path below.
            answer = null;
        }

        if (status / 100 == 2 && answer != null) {
            return answer;
        }

        String detail = answer == null ? null : find(answer, SuiteQLQuery.errorDetailPaths);
        String code = answer == null ? null : find(answer, SuiteQLQuery.errorCodePaths);
        // A 404 without a detail gives "404 Not Found."; a status not in reason's list, such as
        // 502, gives "502 Error.".
        String statusLine = status + " " + reason(status) + ".";
        if (TextUtils.isEmpty(detail)) {
            detail = statusLine;
        } else if (status == 500) {
            detail = statusLine + " " + detail;
        }

        // The error code from the answer is used when there is one; otherwise the status number is
        // the code.
        throw new ServiceException(TextUtils.defaultIfEmpty(code, Integer.toString(status)), detail);
    }

    private static String reason(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 503: return "Service Unavailable";
            default: return "Error";
        }
    }

    /**
     * The text at the first of the paths that leads to a value. A path starts at /json, names a
     * member per step, and [n] takes the n-th element (from 1) of an array.
     */
    static String find(JsonNode answer, String[] paths) {
        for (String path : paths) {
            JsonNode node = answer;
            // "/json/a/[1]/b" is read as the member a, then element 0 of that array, then the
            // member b.
            for (String step : path.replaceFirst("^/json/?", "").split("/")) {
                if (step.startsWith("[") && step.endsWith("]")) {
                    // The path method returns a missing node instead of throwing for an absent
                    // member or index, so a broken path just ends on a missing node.
                    node = node.path(TextUtils.parseInt(step.substring(1, step.length() - 1)) - 1);
                } else {
                    node = node.path(step);
                }
            }

            // A missing node, an object or an array is not a value node, and an empty text is
            // skipped, so the next path is tried.
            if (node.isValueNode() && !TextUtils.isEmpty(node.asText())) {
                return node.asText();
            }
        }

        return null;
    }
}
