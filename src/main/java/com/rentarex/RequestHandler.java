/*
 * Performs blocking HTTP calls over HttpURLConnection and packs each outcome into a ResponseModel
 * instead of throwing. Each public method opens a connection, sets the shared User-Agent and
 * Accept-Language headers and, for most calls, a timeout from getTimeout, optionally writes a
 * body, and then reads the body stream chosen by the status code. Bearer tokens come from the
 * application instance, and the private getToken overload can swap in an older stored token for
 * one endpoint. A failure before a response arrives leaves httpStatus at 0 and fills exception
 * instead.
 */
package com.rentarex;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.AppApplication;
import com.sellebex.Constants;
import com.helper.APIHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RequestHandler {

    /**
     * Chooses the connect and read timeouts in milliseconds by substring match against the URL.
     * Any link containing one of the six listed endpoint paths gets the heavy_network_timeout
     * setting. Every other link, including a null one, gets network_timeout. 60000 is passed as
     * the fallback to both lookups. For example, a URL with the SaveLogs path plus query text
     * still takes the heavy value, because contains matches anywhere in the string.
     */
    private int getTimeout(String link) {
        if (link != null && (link.contains(APIHelper.Get_Offline)
                || link.contains(APIHelper.SaveSessions)
                || link.contains(APIHelper.SoiledReading)
                || link.contains(APIHelper.SaveLogs)
                || link.contains(APIHelper.UpSertAllRoutes)
                || link.contains(APIHelper.setInterruptedVideo))) {
            return AppApplication.getInstance().getInt("heavy_network_timeout", 60000);
        }
        return AppApplication.getInstance().getInt("network_timeout", 60000);
    }

    /**
     * Posts the given JSON object as a UTF-8 body with no Authorization header, unlike the other
     * JSON calls here. On failure, for example a null jsonObject or a timeout, responseString
     * stays null and the exception is stored.
     */
    public ResponseModel getToken(String web_url, JSONObject jsonObject) {
        ResponseModel responseModel = new ResponseModel();
        try {
            URL url = new URL(web_url);
            int requestTimeout = getTimeout(web_url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", "rftt");
            conn.setRequestProperty("Content-Type", "application/json"); // Set Content-Type for JSON data.
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            conn.setReadTimeout(requestTimeout);
            conn.setConnectTimeout(requestTimeout);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();
            os.close();

            InputStream responseStream;

            // getResponseCode sends the request and waits for the reply. Only exactly 200 reads
            // the normal stream, so 201, 204 and all error codes go to getErrorStream; when that
            // stream is null, readInputStream yields "{}".
            responseModel.httpStatus = conn.getResponseCode();
            if (responseModel.httpStatus == HttpURLConnection.HTTP_OK) //for reading response from server.
                responseStream = conn.getInputStream();
            else
                responseStream = conn.getErrorStream();

            responseModel.responseString = readInputStream(responseStream);
        } catch (Exception e) {
            responseModel.exception = e;
        }

        return responseModel;
    }

    /**
     * Fetches an image with the default GET method, the system default timeouts and no
     * Authorization header. Once a status arrives, responseString is always "{}". bmp is set only
     * on 200 and can still be null if BitmapFactory cannot decode the bytes.
     */
    public ResponseModel getImage(String web_url) {
        String responseString;
        InputStream is;
        int responseCode;
        HttpURLConnection conn = null;

        ResponseModel responseModel = new ResponseModel();

        try {
            URL url = new URL(web_url);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("User-Agent", "rftt");
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());

            responseCode = conn.getResponseCode();
            responseModel.httpStatus = responseCode;
            responseString = "{}";
            responseModel.responseString = responseString;

            //If image exists on server is proceed to download it
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // Exceptions below are swallowed, so a failed fetch shows up only as httpStatus 0
                // and a null bmp.
                if (is != null) {
                    responseModel.bmp = BitmapFactory.decodeStream(is);
                }
            }
        } catch (Exception e) {
            // Errors are ignored; the model is returned without a bitmap.
        } finally {
            // conn is null only if the URL or openConnection failed, so every opened connection is
            // released here.
            if (conn != null)
                conn.disconnect();

        }

        return responseModel;
    }

    /**
     * Follows the same flow as the JSON-object post, but takes a prepared JSON string and adds a
     * Bearer token from the private getToken overload. Upsert-route calls may therefore
     * authenticate with the stored older token.
     */
    public ResponseModel getRequestPost(String web_url, String json) {
        ResponseModel responseModel = new ResponseModel();
        try {
            URL url = new URL(web_url);
            int requestTimeout = getTimeout(web_url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            String authToken = getToken(web_url);

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", "rftt");
            conn.setRequestProperty("Content-Type", "application/json"); // Set Content-Type for JSON data.
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("Authorization", "Bearer " + authToken);
            conn.setReadTimeout(requestTimeout);
            conn.setConnectTimeout(requestTimeout);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // A null json string makes write throw, and that exception is recorded in the model.
            writer.write(json);
            writer.flush();
            writer.close();
            os.close();

            InputStream responseStream;

            responseModel.httpStatus = conn.getResponseCode();
            if (responseModel.httpStatus == HttpURLConnection.HTTP_OK) //for reading response from server.
                responseStream = conn.getInputStream();
            else
                responseStream = conn.getErrorStream();

            responseModel.responseString = readInputStream(responseStream);
        } catch (Exception e) {
            responseModel.exception = e;
        }

        return responseModel;
    }

    /**
     * Authenticated GET that uses the current access token directly, without the older-token rule
     * applied in getRequestPost.
     */
    public ResponseModel getRequestGet(String web_url) {
        ResponseModel responseModel = new ResponseModel();
        try {
            URL url = new URL(web_url);
            int requestTimeout = getTimeout(web_url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "rftt");
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("Authorization", "Bearer " + AppApplication.getInstance().getAccessToken());
            conn.setReadTimeout(requestTimeout);
            conn.setConnectTimeout(requestTimeout);

            InputStream responseStream;

            responseModel.httpStatus = conn.getResponseCode();
            if (responseModel.httpStatus == HttpURLConnection.HTTP_OK) //for reading response from server.
                responseStream = conn.getInputStream();
            else
                responseStream = conn.getErrorStream();

            responseModel.responseString = readInputStream(responseStream);
        } catch (Exception e) {
            responseModel.exception = e;
        }

        return responseModel;
    }

    /**
     * Authenticated DELETE that reads the response exactly like the GET path. An empty 200 body
     * gives "", while a missing error stream gives "{}".
     */
    public ResponseModel getRequestDelete(String web_url) {
        ResponseModel responseModel = new ResponseModel();
        try {
            URL url = new URL(web_url);
            int requestTimeout = getTimeout(web_url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("DELETE");
            conn.setRequestProperty("User-Agent", "rftt");
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("Authorization", "Bearer " + AppApplication.getInstance().getAccessToken());
            conn.setReadTimeout(requestTimeout);
            conn.setConnectTimeout(requestTimeout);

            InputStream responseStream;

            responseModel.httpStatus = conn.getResponseCode();
            if (responseModel.httpStatus == HttpURLConnection.HTTP_OK) //for reading response from server.
                responseStream = conn.getInputStream();
            else
                responseStream = conn.getErrorStream();

            responseModel.responseString = readInputStream(responseStream);
        } catch (Exception e) {
            responseModel.exception = e;
        }


        return responseModel;
    }

    // Uses a fixed connection timeout instead of the configurable one.
    public ResponseModel getRequestPing(String web_url) {
        ResponseModel responseModel = new ResponseModel();
        try {
            URL url = new URL(web_url);
            // The fixed 10000 ms applies to both the connect and read phases, so an unreachable
            // host is reported through exception after about ten seconds per phase.
            int requestTimeout = 10000;

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "rftt");
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("Authorization", "Bearer " + AppApplication.getInstance().getAccessToken());
            conn.setReadTimeout(requestTimeout);
            conn.setConnectTimeout(requestTimeout);

            InputStream responseStream;

            responseModel.httpStatus = conn.getResponseCode();
            if (responseModel.httpStatus == HttpURLConnection.HTTP_OK) //for reading response from server.
                responseStream = conn.getInputStream();
            else
                responseStream = conn.getErrorStream();

            responseModel.responseString = readInputStream(responseStream);
        } catch (Exception e) {
            responseModel.exception = e;
        }

        return responseModel;
    }

    /**
     * Returns the value for the Bearer header. For URLs containing the UpSertAllRoutes path it
     * prefers the value saved under OLD_TOKEN and falls back to the current access token when that
     * saved value is empty. Every other URL gets the current access token.
     */
    private String getToken(String link) {
        if (link != null && link.contains(APIHelper.UpSertAllRoutes)) {
            String old_token = AppApplication.getInstance().getString(Constants.OLD_TOKEN);
            if (old_token.isEmpty()) {
                old_token = AppApplication.getInstance().getAccessToken();
            }
            return old_token;
        }
        return AppApplication.getInstance().getAccessToken();
    }

    /**
     * Streams the videos named in data as one multipart/form-data POST. Each map key becomes both
     * the form field name and the filename. Each value is parsed as a content Uri and read through
     * the app ContentResolver in 4096-byte chunks, so no file is held whole in memory. An empty
     * map sends only the closing delimiter.
     */
    public ResponseModel uploadVideos(String urlString, Map<String, String> data) {

        HttpURLConnection connection = null;
        // Built from the current time, so a time of 12345 gives "===12345===". The same string is
        // used in the Content-Type header and in every part delimiter.
        String boundary = "===" + System.currentTimeMillis() + "===";
        OutputStream outputStream;
        BufferedReader reader;
        InputStream responseStream;
        ResponseModel responseModel = new ResponseModel();

        try {
            URL url = new URL(urlString);

            int readTimeout = getTimeout(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(readTimeout);
            // Set the content type to multipart/form-data and include the boundary
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            connection.setRequestProperty("User-Agent", "rftt");
            connection.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            connection.setRequestProperty("Authorization", "Bearer " + AppApplication.getInstance().getAccessToken());

            // Open an output stream to write data
            outputStream = connection.getOutputStream();
            // The writer and the raw outputStream feed the same underlying stream. Part headers go
            // through the writer and file bytes go straight to outputStream, so each switch
            // between them needs a flush to keep the bytes in order.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));

            // Loop through the data map and add video files
            ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();

            for (Map.Entry<String, String> entry : data.entrySet()) {

                // Add video files
                writer.write("--" + boundary + "\r\n");
                writer.write("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getKey() + "\"\r\n");
                String mimeType = "video/mp4";
                writer.write("Content-Type: " + mimeType + "\r\n");
                writer.write("Content-Transfer-Encoding: binary\r\n");
                writer.write("\r\n");
                // Pushes the part headers out before the raw bytes. Without this flush they would
                // sit in the writer's buffer and land after the file content.
                writer.flush();

                // Copy file content to the output stream
                try (InputStream inputStream = contentResolver.openInputStream(Uri.parse(entry.getValue()))) {
                    // A null stream from the resolver leaves this part with headers but an empty
                    // body, and the loop moves on to the next entry.
                    if (inputStream != null) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }
                }

                // Flushes the file bytes before the writer appends the CRLF that ends this part.
                outputStream.flush();
                writer.write("\r\n");
            }

            // Send end-of-form boundary
            writer.write("--" + boundary + "--\r\n");
            writer.flush();
            writer.close();
            outputStream.close();

            responseModel.httpStatus = connection.getResponseCode();
            if (responseModel.httpStatus == HttpURLConnection.HTTP_OK) //for reading response from server.
                responseStream = connection.getInputStream();
            else
                responseStream = connection.getErrorStream();

            // Uses the same rule as readInputStream: lines are joined without separators, and a
            // missing stream gives "{}".
            if (responseStream != null) {
                reader = new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8));
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                responseModel.responseString = response.toString();
            } else {
                responseModel.responseString = "{}";
            }

        } catch (Exception e) {
            // A missing file, an I/O error or a timeout ends the whole upload. Parts already sent
            // are not retried.
            responseModel.exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseModel;
    }


    /**
     * Decodes the body as UTF-8 and joins its lines without line breaks, so "a\nb" becomes "ab",
     * then closes the stream. A null stream, which getErrorStream returns when there is no error
     * body, yields "{}", an empty JSON object.
     */
    private String readInputStream(InputStream responseStream) throws IOException {
        if (responseStream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return response.toString();
        } else {
            return "{}";
        }
    }
}
