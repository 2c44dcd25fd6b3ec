/*
 * Sends the operation name and its context parameters to a server over HTTP and returns the
 * response body text as the success data.
 */
package dataq.core.operation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** POSTs {"operation": name, "params": {..}} as JSON to the server URL; success on HTTP 2xx. */
public class Okhttp3HttpOperation extends HttpOperation {
    /**
     * One client is shared by all instances, so its connection pool is reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    protected OperationResult doExecute() throws Exception {
        Gson gson = new Gson();
        JsonObject body = new JsonObject();
        body.addProperty("operation", getOperationName());
        // Gson turns the parameter map into a JSON object; for example, a page parameter of 1
        // becomes {"page":1}.
        body.add("params", gson.toJsonTree(getContext().getParams()));
        Request request = new Request.Builder().url(getServerUrl())
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        // try-with-resources closes the response even when the status check throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            // The thrown exception reaches AbstractOperation.execute and becomes an exception
            // result.
            if (!response.isSuccessful())
                throw new RuntimeException("HTTP " + response.code() + ": " + getServerUrl());
            return successResult(response.body().string());
        }
    }
}
