/*
 * Checks RequestSender against a loopback HttpServer. The server records each request's decoded
 * query parameters in requests and answers every request with the current reply. setUp points the
 * "pandora.server" system property at that server and creates Pandora with "identity" before any
 * send. The tests then read how many requests were made, what each carried, what send returned and
 * which Pandora reply field was filled.
 */
package com.prirovio.network;

import static org.junit.Assert.assertEquals;

import com.galvivo.NahjalBalagha.RefrenceActivity;
import com.prirovio.Pandora;
import com.prirovio.config.bgVal;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
    HttpServer server;
    /** The parameters of each request the server got, decoded. */
    final List<List<String>> requests = new ArrayList<>();
    String reply;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back below for the property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            List<String> params = new ArrayList<>();
            // The raw query is split before decoding, so an encoded & inside a value such as "c&d"
            // stays one parameter; substring(2) drops a one-character name and its '=', so names
            // are expected to be one character long.
            for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                params.add(URLDecoder.decode(param.substring(2), "UTF-8"));
            }
            requests.add(params);
            byte[] body = reply.getBytes("UTF-8");
            // A length of 0 would announce a chunked body of unknown size; -1 sends no body, which
            // an empty reply needs.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("pandora.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Pandora.create(Robolectric.buildActivity(RefrenceActivity.class).create().get(), "identity");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The two values hold a space and an ampersand, to show both survive encoding.
     */
    String send(String type, boolean deviceInfo, boolean retryCount) {
        return new RequestSender(type, new ArrayList<>(Arrays.asList("a b", "c&d")), deviceInfo, retryCount).send();
    }

    @Test
    public void sendsTheParametersThenTheDeviceFieldsInOrderThenTheRetrySlot() {
        reply = "{\"general\": 1}";
        assertEquals(reply, send("general_request", true, true));
        assertEquals(1, requests.size());
        List<String> sent = requests.get(0);
        // Twelve values: the two given, then the device fields in a fixed order, then the retry
        // slot last, which is "1" on the first try.
        assertEquals(12, sent.size());
        assertEquals(Arrays.asList("a b", "c&d", "com.galvivo.NahjalBalagha", "identity", "NahjalBalagha", "1"), sent.subList(0, 6));
        assertEquals("1.0", sent.get(7));
        assertEquals(bgVal.deviceId, sent.get(9));
        assertEquals("1", sent.get(11));
    }

    @Test
    public void serverErrorsAreRetriedUpTo25TriesWithA1BasedSlot() {
        // An empty reply counts as a failure: with the retry slot on, all 25 attempts are made,
        // numbered 1 to 25, and the empty result still lands in bannerReply.
        reply = "";
        assertEquals("", send("banner_request", false, true));
        assertEquals(25, requests.size());
        for (int i = 0; i < 25; i++) {
            assertEquals(Arrays.asList("a b", "c&d", String.valueOf(i + 1)), requests.get(i));
        }
        assertEquals("", Pandora.get().bannerReply);
    }

    @Test
    public void invalidRepliesUseUpTheAttempts() {
        reply = "<html>";
        // A reply that is not JSON also fails; without the retry slot only three attempts are
        // made, each with just the two values, and the last reply is returned and stored.
        assertEquals("<html>", send("splash_request", false, false));
        assertEquals(3, requests.size());
        assertEquals(Arrays.asList("a b", "c&d"), requests.get(2));
        assertEquals("<html>", Pandora.get().splashReply);
    }

    @Test
    public void eachTypeGoesToItsParser() {
        // Only the first four types have a Pandora field checked; Click_View_Exchange_Report is
        // still sent, fifth, with just the two values.
        String[] types = {"general_request", "splash_request", "applist_request", "banner_request", "Click_View_Exchange_Report"};
        for (String type : types) {
            reply = "{\"type\": \"" + type + "\"}";
            assertEquals(reply, send(type, false, false));
        }
        Pandora pandora = Pandora.get();
        assertEquals(Arrays.asList("{\"type\": \"general_request\"}", "{\"type\": \"splash_request\"}",
                        "{\"type\": \"applist_request\"}", "{\"type\": \"banner_request\"}"),
                Arrays.asList(pandora.generalReply, pandora.splashReply, pandora.appListReply, pandora.bannerReply));
        assertEquals(Arrays.asList("a b", "c&d"), requests.get(4));
    }
}
