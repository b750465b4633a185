/*
 * Builds a POST body in memory and sends it with HttpURLConnection. execute is the single path
 * every public method takes. It collects text fields (params, then array entries) and file parts
 * (UploadFile lists, then plain paths), then picks URL-encoded or multipart encoding by whether
 * any file part remains. It rewrites the address through resolveUrl, writes the body with a fixed
 * length and reads the response. formBody, multipartBody and readAll build the body and drain the
 * streams.
 */
package com.albetia.hhbaseutils;

import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHAbsNameValueModel;
import com.albetia.hhbaseutils.model.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 阻塞式HTTP POST（调用方在自己的线程里调用），返回响应正文；
 * 连接失败、读取失败或状态码不是2xx时返回空串。
 * <p>
 * 表单字段值为null的不提交。有文件时以multipart/form-data提交（每个文件一个part，
 * part名为map的key；路径为空或文件不存在的跳过），没有文件时以
 * application/x-www-form-urlencoded提交，均为UTF-8。
 * <p>
 * 设置了系统属性lovebook.api.base（如 http://127.0.0.1:43125）时，主机名以.example
 * 结尾的地址改发到该地址，保留路径和查询串；未设置时地址不变。
 * HHWebDataUtils与HttpRequestUtils走同一实现。
 */
public class HttpUtils {

    /**
     * Public so that callers can refer to the system property that resolveUrl reads.
     */
    public static final String BASE_PROPERTY = "lovebook.api.base";
    private static final String CHARSET = "UTF-8";
    /**
     * In milliseconds, as setConnectTimeout and setReadTimeout expect.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public static String post(String url, Map<String, String> params) {
        return execute(url, params, null, null, null, null);
    }

    /**
     * filePaths：part名 -> 本地文件路径
     */
    public static String postWithFiles(String url, Map<String, String> params, Map<String, String> filePaths) {
        return execute(url, params, null, null, filePaths, null);
    }

    /**
     * files：part名 -> 文件列表（同名part各传一个文件）
     */
    public static String request(String url, Map<String, String> params,
                                 Map<String, List<? extends UploadFile>> files, Map<String, String> headers) {
        return execute(url, params, null, files, null, headers);
    }

    public static String request(String url, Map<String, String> params,
                                 Map<String, List<? extends UploadFile>> files, Map<String, String> filePaths,
                                 Map<String, String> headers) {
        return execute(url, params, null, files, filePaths, headers);
    }

    /**
     * 设置了lovebook.api.base时，把.example主机的地址换到该地址（保留路径和查询串）
     */
    public static String resolveUrl(String url) {
        String base = System.getProperty(BASE_PROPERTY);
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        try {
            URI uri = new URI(url);
            // getHost is null for addresses without a parsable server part, such as relative paths
            // or host names with characters outside hostname rules; those pass through unchanged.
            String host = uri.getHost();
            if (host == null || !host.toLowerCase(Locale.US).endsWith(".example")) {
                return url;
            }
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            return base.replaceAll("/+$", "") + path + query;
        } catch (Exception e) {
            // A URISyntaxException on malformed input also leaves the address unchanged.
            return url;
        }
    }

    /**
     * 所有请求的实现。arrays：key -> 列表，第i项的每个 名=值 以 key[i][名]=值 提交。
     */
    static String execute(String url, Map<String, String> params,
                          Map<String, List<? extends HHAbsNameValueModel>> arrays,
                          Map<String, List<? extends UploadFile>> files, Map<String, String> filePaths,
                          Map<String, String> headers) {
        List<String[]> fields = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are dropped here; an empty string is still sent.
                if (entry.getValue() != null) {
                    fields.add(new String[]{entry.getKey(), entry.getValue()});
                }
            }
        }
        if (arrays != null) {
            for (Map.Entry<String, List<? extends HHAbsNameValueModel>> entry : arrays.entrySet()) {
                List<? extends HHAbsNameValueModel> list = entry.getValue();
                // The index i counts every position in the list, so names follow list order.
                // Example: key "items" with one entry whose name values are {id: 7} adds
                // items[0][id]=7, which the form encoder sends as items%5B0%5D%5Bid%5D=7.
                for (int i = 0; list != null && i < list.size(); i++) {
                    for (Map.Entry<String, String> nv : list.get(i).getNameValues().entrySet()) {
                        if (nv.getValue() != null) {
                            fields.add(new String[]{entry.getKey() + "[" + i + "][" + nv.getKey() + "]", nv.getValue()});
                        }
                    }
                }
            }
        }
        List<Object[]> parts = new ArrayList<>();
        if (files != null) {
            for (Map.Entry<String, List<? extends UploadFile>> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    for (UploadFile file : entry.getValue()) {
                        // A null UploadFile is passed on as a null path, which addFile skips.
                        addFile(parts, entry.getKey(), file == null ? null : file.getFilePath());
                    }
                }
            }
        }
        if (filePaths != null) {
            for (Map.Entry<String, String> entry : filePaths.entrySet()) {
                addFile(parts, entry.getKey(), entry.getValue());
            }
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Set before the Content-Type below, so a Content-Type given in headers is
                    // overwritten.
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            byte[] body;
            // parts holds only existing files, so when every path was skipped the request falls
            // back to URL-encoded form.
            if (parts.isEmpty()) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                body = formBody(fields);
            } else {
                // This one value is both declared in Content-Type and written by multipartBody, so
                // the two always match.
                String boundary = "----HHBoundary" + System.currentTimeMillis();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipartBody(boundary, fields, parts);
            }
            // The whole body is already in memory, so its exact length is sent and the connection
            // streams it without buffering another copy.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 gives "" without reading the error body.
            if (status < 200 || status >= 300) {
                LogUtil.log("HttpUtils", url + " status " + status);
                return "";
            }
            return new String(readAll(connection.getInputStream()), CHARSET);
        } catch (IOException e) {
            LogUtil.log("HttpUtils", url + " failed: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void addFile(List<Object[]> parts, String name, String path) {
        // Empty paths, missing files and directories are skipped. The same name may be added
        // several times, giving several parts.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                parts.add(new Object[]{name, file});
            }
        }
    }

    private static byte[] formBody(List<String[]> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] field : fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder writes a space as "+" and non-ASCII characters as UTF-8 percent escapes,
            // so "a b" becomes "a+b". With no fields, the body is empty with length 0.
            sb.append(URLEncoder.encode(field[0], CHARSET)).append('=').append(URLEncoder.encode(field[1], CHARSET));
        }
        return sb.toString().getBytes(CHARSET);
    }

    private static byte[] multipartBody(String boundary, List<String[]> fields, List<Object[]> parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] field : fields) {
            // Each field becomes one part: boundary line, Content-Disposition header, blank line,
            // value and CRLF.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                    + "\"\r\n\r\n").getBytes(CHARSET));
            out.write(field[1].getBytes(CHARSET));
            out.write("\r\n".getBytes(CHARSET));
        }
        for (Object[] part : parts) {
            File file = (File) part[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(CHARSET));
            // Reads the whole file into memory; readAll closes the stream.
            out.write(readAll(new FileInputStream(file)));
            out.write("\r\n".getBytes(CHARSET));
        }
        // The closing delimiter carries the trailing "--" that ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read fails, including the response stream passed in
            // from execute.
            in.close();
        }
    }
}
