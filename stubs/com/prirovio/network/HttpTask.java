// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.network;

import com.prirovio.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Sends a parameter list to a URL over HTTP and returns the reply. */
public class HttpTask {
    public enum HttpMethod { GET }

    private final ArrayList<String> params;

    public HttpTask(ArrayList<String> params) {
        this.params = params;
    }

    /**
     * Sends the parameters in their order as repeated "p" query values; encode says whether they
     * still need URL encoding. A timeout of 0 or less keeps the default. Throws when the server
     * can't be reached or answers with an error status.
     */
    public String request(HttpMethod method, String url, boolean encode, int timeout) throws IOException {
        StringBuilder query = new StringBuilder();
        for (String param : params) {
            query.append(query.length() == 0 ? "?p=" : "&p=").append(encode ? Utils.encode(param) : param);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        connection.setRequestMethod(method.name());
        if (timeout > 0) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
