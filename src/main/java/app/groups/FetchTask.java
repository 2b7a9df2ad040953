/*
 * Runs one background job, chosen by the mode given at construction; target holds either the
 * fetcher or the report text. Sending a report is fire and forget, so its outcome only reaches the
 * log.
 */
package app.groups;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Background work, chosen by the mode. 1 runs DataFetcher.fetchData on the given fetcher and 2
 * posts the given report text as UTF-8 to the report address.
 */
public final class FetchTask implements Runnable {
    public final int mode;
    public final Object target;

    public FetchTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only mode 1 is matched, so every other mode takes the report path, and target must then
        // be a String or the cast throws.
        switch (this.mode) {
            case  1:
                DataFetcher.fetchData((DataFetcher) this.target);
                return;
            default:
                sendReport((String) this.target);
                return;
        }
    }

    // The setting "linkgroup.report_url" points the reports at another receiver.
    private static void sendReport(String reportText) {
        try {
            URL url = new URL(System.getProperty("linkgroup.report_url", "https://reports.example/report"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // Closing the stream ends the request body; getResponseCode then sends the request and
            // waits for the reply within the 10 second read timeout.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(reportText.getBytes(StandardCharsets.UTF_8));
            }
            Log.d("FetchTask", "Report sent: " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.e("FetchTask", "Error sending report: " + e.getMessage());
        }
    }
}
