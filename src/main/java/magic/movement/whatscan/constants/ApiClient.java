/*
 * Sends one blocking HTTP request to baseUrl plus a path and reports the outcome through the
 * callback, on the calling thread, before returning. A 2xx status gives onSuccess with the whole
 * body. Any other status gives onFailure with the status message, and an IOException gives
 * onFailure with code -1.
 */
package magic.movement.whatscan.constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ApiClient {
    /**
     * Public and mutable so the tests can point it at a local server.
     */
    public static String baseUrl = "http://localhost:8080";

    public static void request(String body, String path, boolean post, ApiCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Only a POST writes the body; for a GET the body argument is ignored.
                connection.getOutputStream().write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 / 100 is 2, a success, while 404 /
            // 100 is 4, a failure.
            if (code / 100 == 2) {
                callback.onSuccess(code, read(connection.getInputStream()));
            } else {
                callback.onFailure(code, connection.getResponseMessage());
            }
        } catch (IOException e) {
            callback.onFailure(-1, e.toString());
        }
    }

    private static String read(InputStream in) {
        // The "\\A" delimiter matches only at the start of input, so one next() returns the whole
        // stream; an empty body gives an empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    public interface ApiCallback {
        void onSuccess(int code, String response);

        void onFailure(int code, String message);
    }
}
