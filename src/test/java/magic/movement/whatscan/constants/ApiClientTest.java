/*
 * Checks ApiClient's three outcomes against ApiServer on a plain JVM: a served file, a missing one
 * and a stopped server.
 */
package magic.movement.whatscan.constants;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;

public class ApiClientTest {
    /**
     * Holds the last callback's outcome as one string, so each assertion compares a single value.
     */
    private String result;

    private void get(String path) {
        // request blocks and calls back before it returns, so result is already set when get
        // returns.
        ApiClient.request("", path, false, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(int code, String response) {
                result = code + " " + response;
            }

            @Override
            public void onFailure(int code, String message) {
                result = "failure " + code;
            }
        });
    }

    @Test
    public void onlyA2xxAnswerIsASuccess() throws Exception {
        HttpServer server = ApiServer.start(0);
        ApiClient.baseUrl = "http://localhost:" + server.getAddress().getPort();
        get("/app_link/exit1_magicmovement/91");
        // The 200 body must equal the contents of the file the server serves for that path.
        assertEquals("200 " + new String(Files.readAllBytes(Paths.get("stubs/api/app_link/exit1_magicmovement/91"))), result);
        get("/app_link/exit1_magicmovement/1");
        assertEquals("failure 404", result);
        // Stopping the server makes the next connection fail with an IOException, which ApiClient
        // reports as code -1.
        server.stop(0);
        get("/app_link/exit1_magicmovement/91");
        assertEquals("failure -1", result);
    }
}
