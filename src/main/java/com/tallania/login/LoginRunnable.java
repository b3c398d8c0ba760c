/*
 * POSTs the signed-in user as multipart/form-data. Each entry of the activity's params map becomes
 * a text part, and the avatar becomes a file part if its file exists. A closing boundary ends the
 * body. The JSON answer counts as success only with code 200. On success a toast is shown on the
 * UI thread and the activity finishes; otherwise only the failure toast appears. It does blocking
 * network I/O, so it is meant for a background thread.
 */
package com.tallania.login;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallania.kbtt.bean.SuccessReturn;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Uploads the signed-in user to the server as a multipart form (the text fields and the avatar
 * file), then closes the sign-in screen; a failed upload says so.
 */
class LoginRunnable implements Runnable {
    /**
     * Each part starts with "--" plus this value, and the body ends with the same line followed by
     * "--". The value must not appear inside any part's content.
     */
    static final String BOUNDARY = "----UserUploadBoundary";
    final LoginActivity activity;

    LoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean uploaded = false;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://app.newsapp.example/index.php/bitInfomation/uploadUser").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Closing this stream in try-with-resources finishes the request body before the
            // response is read.
            try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
                for (Map.Entry<String, String> field : activity.params.entrySet()) {
                    // For an entry name=Ann, the part is the boundary line, a Content-Disposition
                    // header naming "name", a blank line, then Ann and CRLF.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                if (activity.avatarFile.getFile().exists()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + activity.avatarFile.getParameterName()
                            + "\"; filename=\"" + activity.avatarFile.getFileName() + "\"\r\nContent-Type: "
                            + activity.avatarFile.getContentType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    // The whole avatar file is read into memory at once. The CRLF written after it
                    // separates the bytes from the next boundary line.
                    out.write(Files.readAllBytes(activity.avatarFile.getFile().toPath()));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // For an HTTP error status, getInputStream throws, so the catch runs and the upload
            // counts as failed.
            try (InputStream in = c.getInputStream()) {
                in.transferTo(answer);
            }
            uploaded = new Gson().fromJson(answer.toString("UTF-8"), SuccessReturn.class).getCode() == 200;
        } catch (Exception e) {
            Log.e("LoginActivity", "user upload failed", e);
        }
        // The anonymous Runnable can only capture effectively final locals, so the result is
        // copied here.
        final boolean done = uploaded;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), done ? "登录成功" : "登录失败", Toast.LENGTH_SHORT).show();
                if (done) {
                    activity.finish();
                }
            }
        });
    }
}
