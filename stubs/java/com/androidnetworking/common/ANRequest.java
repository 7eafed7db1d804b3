/* Stand-in for Fast Android Networking's ANRequest and its builders (see AndroidNetworking). */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private final Request request;
    private final File file;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(Request request, File file) {
        this.request = request;
        this.file = file;
    }

    public static class Builder {
        private final String method;
        private final HttpUrl.Builder url;
        private final File file;
        private final FormBody.Builder body = new FormBody.Builder();
        private Object tag;

        public Builder(String method, String url, File file) {
            this.method = method;
            this.url = HttpUrl.get(url).newBuilder();
            this.file = file;
        }

        public Builder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            body.add(key, value);
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored here, whereas in Fast Android Networking it sets the request's
         * priority.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            Request request = new Request.Builder()
                    .url(url.build())
                    .method(method, method.equals("POST") ? body.build() : null)
                    .tag(tag)
                    .build();
            return new ANRequest(request, file);
        }
    }

    /** What is done with a successful answer, off the main thread; its result goes to the main thread. */
    private interface Reader {
        Runnable read(ResponseBody body) throws Exception;
    }

    private interface ErrorListener {
        void onError(ANError anError);
    }

    private void enqueue(Reader reader, ErrorListener errorListener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ANError error = new ANError(0, e.toString(), e);
                mainThread.post(() -> errorListener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Runnable delivery;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        delivery = reader.read(body);
                    } else {
                        ANError error = new ANError(response.code(), body.string(), null);
                        delivery = () -> errorListener.onError(error);
                    }
                } catch (Exception e) {
                    ANError error = new ANError(0, e.toString(), e);
                    delivery = () -> errorListener.onError(error);
                }
                mainThread.post(delivery);
            }
        });
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        enqueue(body -> {
            JSONArray response = new JSONArray(body.string());
            return () -> listener.onResponse(response);
        }, listener::onError);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        enqueue(body -> {
            JSONObject response = new JSONObject(body.string());
            return () -> listener.onResponse(response);
        }, listener::onError);
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
        return this;
    }

    /** Writes the answer into the file given to download(), then reports it complete. */
    public void startDownload(DownloadListener listener) {
        enqueue(body -> {
            file.getParentFile().mkdirs();
            long bytes = Files.copy(body.byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            long total = body.contentLength();
            return () -> {
                // Progress is reported once, after the whole file is written. Fast Android
                // Networking instead reports progress repeatedly as bytes arrive.
                if (downloadProgressListener != null) {
                    downloadProgressListener.onProgress(bytes, total);
                }
                listener.onDownloadComplete();
            };
        }, listener::onError);
    }

}
