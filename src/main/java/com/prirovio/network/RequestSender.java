/*
 * Builds the parameter list for one request type, sends it through HttpTask with retries, passes
 * the final response to the parser for that type and returns it. Caller parameters come first
 * (encoded unless the type is Click_View_Exchange_Report), then nine device fields if requested,
 * then a retry-number slot if requested. Utils decides the server URL, whether another attempt is
 * allowed, and whether a response is a server error or a valid result.
 */
package com.prirovio.network;

import com.prirovio.config.AppConfig;
import com.prirovio.config.bgVal;
import com.prirovio.config.parser.AppListParser;
import com.prirovio.config.parser.BannerParser;
import com.prirovio.config.parser.GeneralParser;
import com.prirovio.config.parser.SplashParser;
import com.prirovio.utils.RequestCounter;
import com.prirovio.utils.Utils;

import java.util.ArrayList;

public class RequestSender {
    Boolean sendDeviceInfo = true;
    Boolean withRetryCount = false;
    String requestType = "";
    ArrayList<String> params;

    /**
     * The flags are Boolean objects and are unboxed in send, so passing null for either makes send
     * throw a NullPointerException.
     */
    public RequestSender(String requestType_, ArrayList<String> params_, Boolean sendDeviceInfo_, Boolean withRetryCount_) {
        requestType = requestType_;
        params = params_;
        sendDeviceInfo = sendDeviceInfo_;
        withRetryCount = withRetryCount_;
    }

    public String send() {
        ArrayList<String> paramsList = new ArrayList<>();
        String newParam;
        // Caller parameters keep their order and always precede the device fields.
        for (int i = 0; i < params.size(); i++) {
            newParam = params.get(i);
            if (!requestType.equals("Click_View_Exchange_Report")) {
                newParam = Utils.encode(newParam);
            }
            paramsList.add(newParam);
        }

        // The nine device fields are appended in a fixed order; the phone name alone goes through
        // encodeName rather than encode.
        if (sendDeviceInfo) {
            String PackageName = Utils.encode(AppConfig.context.getPackageName());
            String AppName = Utils.encode(AppConfig.appName);
            String AppLabel = Utils.encode(AppConfig.appLabel);
            String RequestNumber = Utils.encode("" + new RequestCounter(bgVal.storeData).get());
            String PhoneMode = Utils.encode(Utils.getPhoneModel());
            String Version = Utils.encode(AppConfig.version);
            String AndroidID = Utils.encode(Utils.getAndroidId());
            String DeviceID = Utils.encode(bgVal.deviceId);
            String PhoneName = Utils.encodeName(Utils.getPhoneName());
            paramsList.add(PackageName);
            paramsList.add(AppName);
            paramsList.add(AppLabel);
            paramsList.add(RequestNumber);
            paramsList.add(PhoneMode);
            paramsList.add(Version);
            paramsList.add(AndroidID);
            paramsList.add(DeviceID);
            paramsList.add(PhoneName);
        }
        if (withRetryCount) {
            // placeholder, replaced with the attempt number before each request
            paramsList.add(0 + "");
        }

        // attempts is what Utils.canAttempt counts. tries counts every try and stops the loop
        // after 25, because server errors lower attempts and would otherwise retry without end.
        int select = -1;
        int attempts = 0;
        int tries = 0;
        String requestResult = "";


        // Example with a server that always errors: attempts goes 0→1→0 each pass, so
        // Utils.canAttempt keeps seeing 0 and only tries ends the loop, with the break when tries
        // reaches 26, after 25 requests.
        while (Utils.canAttempt(requestType,attempts)) {
            attempts++;
            tries++;
            if (tries > 25) {
                break;
            }
            try {
                String serverUrl = Utils.getServerUrl(requestType);
                if (withRetryCount) {
                    // The retry slot is always the last element because it was added after the
                    // device fields, so it is overwritten with the current try number.
                    paramsList.set(paramsList.size() - 1, tries + "");
                }
                if (!requestType.equals("Click_View_Exchange_Report")) {
                    // Saves the server base by cutting AppConfig.urlSuffix's length off the URL; a
                    // URL shorter than the suffix throws here and is handled by the catch below.
                    Utils.saveServer(serverUrl.substring(0, serverUrl.length() - AppConfig.urlSuffix.length()), requestType);
                }
                HttpTask httpTask = new HttpTask(paramsList);
                if (!requestType.equals("Click_View_Exchange_Report")) {
                    // The boolean argument is false for every type except
                    // Click_View_Exchange_Report, which also skips encoding and saveServer.
                    requestResult = httpTask.request(HttpTask.HttpMethod.GET, serverUrl, false, -1);
                } else {
                    requestResult = httpTask.request(HttpTask.HttpMethod.GET, serverUrl, true, -1);

                }
                if (Utils.isServerError(requestResult, requestType, serverUrl)) {
                    attempts--;
                    continue;
                }
                // A valid result ends the loop; an invalid one is kept in requestResult and
                // another attempt follows if allowed.
                if (Utils.isValidResult(requestResult, requestType)) {
                    break;
                }
            } catch (Exception e) {
                // A thrown exception counts as an attempt (attempts is not decremented) and resets
                // the result to "".
                requestResult = "";
                Utils.logError(" ", e);
            }
        }
        // Unknown request types leave select at -1, so no parser runs and the raw result is just
        // returned.
        switch (requestType) {
            case "general_request":
                select = 1;
                break;
            case "splash_request":
                select = 2;
                break;
            case "applist_request":
                select = 3;
                break;
            case "banner_request":
                select = 0;
                break;
        }
        switch (select) {
            case 1:
                GeneralParser.parse(requestResult);
                break;
            case 2:
                SplashParser.parse(requestResult);
                break;
            case 3:
                AppListParser.parse(requestResult);
                break;
            case 0:
                BannerParser.parse(requestResult);
                break;
        }
        // May be the last invalid response or "" when the final attempt threw or no attempt was
        // allowed.
        return requestResult;
    }
}
