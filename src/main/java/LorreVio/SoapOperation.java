/*
 * Gives subclasses the steps of one SOAP call: configureEndpoint fixes the endpoint,
 * prepareRequest starts a SoapRequest to it, and buildHeader makes the sign-in header. All
 * settings come from the connection stored under "connection" in requestContext. requestContext
 * must therefore be set before any step runs, and configureEndpoint must run before
 * prepareRequest.
 */
package LorreVio;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Base of the operations that call the SOAP web services. The connection the request runs on is
 * its "connection" object; its connection properties give the endpoint and the header.
 */
public abstract class SoapOperation {
    protected RequestContext requestContext = null;
    protected SoapRequest soapRequest = null;
    /**
     * Empty until configureEndpoint runs; prepareRequest copies it as it stands.
     */
    private String endpoint = "";

    /**
     * Sets the endpoint: the request's value under urlName when it has one, otherwise the
     * account's SuiteTalk services host; the connection's WebServiceHost replaces its scheme and
     * host.
     */
    protected void configureEndpoint(String urlName) throws ServiceException {
        String url = requestContext.getString(urlName);
        if (TextUtils.isNullOrEmpty(url)) {
            String account = property("AccountId");
            // An empty or missing AccountId stops the call here, before any URL is built.
            if (TextUtils.isNullOrEmpty(account))
                throw new ServiceException("500", "The AccountId connection property is required.");
            url = SuiteQlRequests.servicesUrl(account);
        }
        endpoint = connection().serviceUrl(url);
    }

    /** Starts a new SOAP request to the endpoint, with the Timeout connection property. */
    protected void prepareRequest() {
        soapRequest = new SoapRequest();
        soapRequest.setUrl(endpoint);
        String timeout = property("Timeout");
        if (!TextUtils.isNullOrEmpty(timeout))
            soapRequest.setTimeout(Integer.parseInt(timeout.trim()));
    }

    /** The port of the request's service version, such as "NetSuitePort_2022_2". */
    protected String getUrlSuffix(RequestContext request) {
        return "NetSuitePort_" + request.getString("nsversion");
    }

    /**
     * The SOAP header that signs the request in: a token passport when AuthScheme is Token, or is
     * Auto (or unset) and an OAuth access token is set; a passport with user, password, account and
     * role otherwise. An ApplicationId adds the applicationInfo header.
     */
    protected String buildHeader() throws ServiceException {
        StringBuilder header = new StringBuilder();
        String scheme = property("AuthScheme");
        // && binds tighter than ||, so Token alone is enough, while an empty or Auto scheme also
        // needs an access token; any other scheme falls to the passport.
        boolean token = "Token".equalsIgnoreCase(scheme)
            || (TextUtils.isNullOrEmpty(scheme) || "Auto".equalsIgnoreCase(scheme)) && !TextUtils.isNullOrEmpty(property("OAuthAccessToken"));
        String account = property("AccountId");
        if (token) {
            String consumerKey = property("OAuthClientId");
            String tokenId = property("OAuthAccessToken");
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            // Sixteen random bytes, read as a non-negative number and written in base 36, give a
            // nonce of up to 25 characters.
            String nonce = new java.math.BigInteger(1, random).toString(36);
            // Seconds since the epoch.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text joins account, consumer key, token, nonce and timestamp with &, and
            // the key joins the two secrets with &, with a missing secret counting as empty.
            String signature = sign(account + "&" + consumerKey + "&" + tokenId + "&" + nonce + "&" + timestamp,
                value(property("OAuthClientSecret")) + "&" + value(property("OAuthAccessTokenSecret")));
            header.append("    <platformMsgs:tokenPassport>\r\n");
            element(header, "account", account);
            element(header, "consumerKey", consumerKey);
            element(header, "token", tokenId);
            element(header, "nonce", nonce);
            element(header, "timestamp", timestamp);
            // The signature is appended without escaping, since Base64 uses no character that XML
            // treats specially.
            header.append("      <platformCore:signature algorithm=\"HMAC-SHA256\">").append(signature).append("</platformCore:signature>\r\n");
            header.append("    </platformMsgs:tokenPassport>\r\n");
        } else {
            header.append("    <platformMsgs:passport>\r\n");
            element(header, "email", property("User"));
            element(header, "password", property("Password"));
            element(header, "account", account);
            if (!TextUtils.isNullOrEmpty(property("RoleId")))
                header.append("      <platformCore:role internalId=\"").append(TextUtils.escapeXml(property("RoleId"))).append("\"/>\r\n");
            header.append("    </platformMsgs:passport>\r\n");
        }
        String applicationId = property("ApplicationId");
        if (!TextUtils.isNullOrEmpty(applicationId)) {
            header.append("    <platformMsgs:applicationInfo>\r\n");
            header.append("      <platformMsgs:applicationId>").append(TextUtils.escapeXml(applicationId)).append("</platformMsgs:applicationId>\r\n");
            header.append("    </platformMsgs:applicationInfo>\r\n");
        }
        return header.toString();
    }

    private static void element(StringBuilder header, String name, String value) {
        // A null value gives an empty element rather than the text null.
        header.append("      <platformCore:").append(name).append('>').append(TextUtils.escapeXml(value(value))).append("</platformCore:").append(name).append(">\r\n");
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    private static String sign(String text, String key) throws ServiceException {
        try {
            // A GeneralSecurityException, as when HmacSHA256 is not available, becomes a
            // ServiceException with code 500.
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new ServiceException("500", "Cannot sign the token passport: " + e.getMessage());
        }
    }

    /** A connection property of the request's connection, or null when it is not set. */
    private String property(String name) {
        return connection().getProperty(name);
    }

    private ConnectionContext connection() {
        // Every property read goes through here, so the context's "connection" object must be a
        // ConnectionContext.
        return (ConnectionContext) requestContext.getObject("connection");
    }
}
