/*
 * Sends a SOAP getIntegrationGovernanceInfo request and passes the parsed response to a search
 * result handler. The URL is the "webservicesurl" endpoint plus a request-specific suffix, and the
 * namespace embeds the request's "nsversion". The result element is the only row path, and any
 * parse error the parser holds after sending is rethrown.
 */
package LorreVio;

import java.util.Vector;

public class GovernanceInfoRequest extends SoapOperation implements ServiceOperation {
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void execute(RequestContext request) throws ServiceException {
        requestContext = request;
        configureEndpoint("webservicesurl");
        prepareRequest();
        String baseUrl = soapRequest.getUrl();
        soapRequest.setUrl(baseUrl + getUrlSuffix(request));
        soapRequest.setSoapAction("getIntegrationGovernanceInfo");
        soapRequest.setNamespace(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", request.getString("nsversion")));
        soapRequest.setBody("    <platformMsgs:getIntegrationGovernanceInfo/>\r\n");
        soapRequest.setHeader(buildHeader());

        // A single row path selects the result element, written in lowercase.
        Vector rowPaths = new Vector();
        rowPaths.add("/envelope/body/getintegrationgovernanceinforesponse/getintegrationgovernanceinforesult");
        Vector arrayTags = new Vector();
        // A comma-separated "listnames" value names the tags to read as arrays; an empty or
        // missing value leaves none.
        if (!TextUtils.isNullOrEmpty(request.getString("listnames"))) {
            String[] names = request.getString("listnames").split(",");
            for (int i = 0; i < names.length; i++)
                arrayTags.add(names[i]);
        }
        SearchResultHandler resultHandler = new SearchResultHandler(request);
        resultHandler.initialize(rowPaths, null, true);
        resultHandler.setArrayTags(arrayTags);
        SoapResponseParser parser = new SoapResponseParser(resultHandler);
        soapRequest.send(parser);
        // A parse failure the parser stored during send becomes this operation's exception.
        if (parser.error != null) {
            throw parser.error;
        }

    }
}
