/*
 * Sends Chess Mates calls through ObveLioWebServiceClient.post with the constant's path, so they
 * share its JSON mapping, timeouts and failure handling: a failed call returns a response carrying
 * an error instead of throwing.
 */
package com.obvelio.chessmatesfree.ws.client;

import com.ep.common.rest.ObveLioRequest;
import com.ep.common.rest.ObveLioResponse;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

/**
 * The Chess Mates calls, sent the same way as ObveLioWebServiceClient sends its own.
 */
public class ChessMatesWebServiceClient {

    private static final ChessMatesWebServiceClient instance = new ChessMatesWebServiceClient();

    public static ChessMatesWebServiceClient getInstance() {
        return instance;
    }

    public <T extends ObveLioResponse> T call(ChessMatesWebServiceMethodEnum method, ObveLioRequest request,
                                              Class<T> responseClass) {
        return ObveLioWebServiceClient.post(method.getPath(), request, responseClass);
    }
}
