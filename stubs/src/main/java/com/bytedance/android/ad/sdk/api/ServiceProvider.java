/*
 * Stand-in for the ad SDK's network service provider (com.bytedance.android.ad.sdk.api.ServiceProvider):
 * createService turns an interface annotated with the com.bytedance.retrofit2.http annotations into
 * one that really sends HTTP (HttpURLConnection). Its one setting, setHostOverride, sends every request
 * for a host to another base URL (e.g. a server on 127.0.0.1), so that no run reaches the real host.
 */
package com.bytedance.android.ad.sdk.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceProvider {

    private final Map<String, String> hostOverrides = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Requests whose base URL names this host go to targetBaseUrl (scheme://host:port) instead. */
    public void setHostOverride(String host, String targetBaseUrl) {
        hostOverrides.put(host, targetBaseUrl);
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(String baseUrl, Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // Every service method gets a Call<String> here, whatever its declared return type,
            // while Retrofit picks a call adapter and converter from that type.
            return newCall(baseUrl, method, args == null ? new Object[0] : args);
        });
    }

    @SuppressWarnings("unchecked")
    private Call<String> newCall(String baseUrl, Method method, Object[] args) {
        // A method with neither @POST nor @GET is sent as a GET with an empty path here; Retrofit
        // rejects a service method that lacks an HTTP method annotation.
        String httpMethod = method.isAnnotationPresent(POST.class) ? "POST" : "GET";
        String path = httpMethod.equals("POST") ? method.getAnnotation(POST.class).value()
                : method.isAnnotationPresent(GET.class) ? method.getAnnotation(GET.class).value() : "";
        StringBuilder query = new StringBuilder();
        TypedOutput body = null;
        List<Header> headers = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            // Only @Url, @QueryMap, @Body, @FieldMap and @HeaderList are read; any other parameter
            // annotation, or none, is silently ignored, unlike Retrofit, which applies or rejects
            // each parameter's annotation.
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url && args[i] != null) {
                    path = (String) args[i];
                } else if (annotation instanceof QueryMap && args[i] != null) {
                    appendEncoded(query, (Map<?, ?>) args[i]);
                } else if (annotation instanceof Body) {
                    body = (TypedOutput) args[i];
                } else if (annotation instanceof FieldMap && args[i] != null) {
                    StringBuilder form = new StringBuilder();
                    appendEncoded(form, (Map<?, ?>) args[i]);
                    body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                            form.toString().getBytes(StandardCharsets.UTF_8));
                } else if (annotation instanceof HeaderList) {
                    headers = (List<Header>) args[i];
                }
            }
        }
        String url = resolve(baseUrl, path);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return new HttpCall(httpMethod, url, body, headers);
    }

    private static void appendEncoded(StringBuilder out, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
        }
    }

    private String resolve(String baseUrl, String path) {
        String url = path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
        URI uri = URI.create(url);
        String target = uri.getHost() == null ? null : hostOverrides.get(uri.getHost());
        if (target == null) {
            return url;
        }
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        return target + rest + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private class HttpCall implements Call<String> {
        private final String httpMethod;
        private final String url;
        private final TypedOutput body;
        private final List<Header> headers;

        HttpCall(String httpMethod, String url, TypedOutput body, List<Header> headers) {
            this.httpMethod = httpMethod;
            this.url = url;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public SsResponse<String> execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(httpMethod);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (headers != null) {
                    for (Header header : headers) {
                        connection.setRequestProperty(header.getName(), header.getValue());
                    }
                }
                if ("POST".equals(httpMethod)) {
                    connection.setDoOutput(true);
                    if (body != null) {
                        connection.setRequestProperty("Content-Type", body.mimeType());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        if (body != null) {
                            body.writeTo(out);
                        }
                    }
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                return new SsResponse<>(code, in == null ? "" : readAll(in));
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public void enqueue(Callback<String> callback) {
            executor.execute(() -> {
                SsResponse<String> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(this, t);
                    return;
                }
                callback.onResponse(this, response);
            });
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
