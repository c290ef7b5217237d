package com.obvelio.chessmatesfree.ws.client;

import com.ep.common.rest.ObveLioRequest;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request as JSON to the server's base URL plus the method's path and reads the response
 * from the JSON reply. Callers run it on worker threads: it blocks, throws nothing and never returns
 * null. Any failure comes back as a response carrying an ObveLioError with the failure's message.
 */
public class ObveLioWebServiceClient {

    /**
     * The one JSON mapping of requests and responses: dates as numbers, enums by name, unknown
     * fields ignored.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final ObveLioWebServiceClient instance = new ObveLioWebServiceClient();

    public static ObveLioWebServiceClient getInstance() {
        return instance;
    }

    public <T extends ObveLioResponse> T call(ObveLioWebServiceMethodEnum method, ObveLioRequest request,
                                              Class<T> responseClass) {
        return post(method.getPath(), request, responseClass);
    }

    static <T extends ObveLioResponse> T post(String path, ObveLioRequest request, Class<T> responseClass) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.serverUrl + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            MAPPER.writeValue(out, request);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("The server answered " + connection.getResponseCode() + ".");
            }
            return MAPPER.readValue(connection.getInputStream(), responseClass);
        } catch (Exception e) {
            try {
                T response = responseClass.newInstance();
                response.setError(new ObveLioError(e.getMessage()));
                return response;
            } catch (ReflectiveOperationException re) {
                throw new IllegalArgumentException(re);
            }
        }
    }
}
