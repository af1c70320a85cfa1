/*
 * Stand-in for xUtils 2's RequestParams (xUtils is not served): body parameters, sent as a
 * url-encoded form, or as multipart/form-data once a file is added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /**
     * The boundary is fixed for every request. The multipart entity in xUtils generates a random
     * boundary instead.
     */
    private static final String BOUNDARY = "----xutils-standin-boundary";
    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    public String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    public void writeBody(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] field : fields) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1], "UTF-8"));
            }
            out.write(form.toString().getBytes("UTF-8"));
            return;
        }
        for (String[] field : fields) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                    + "\"\r\n\r\n" + field[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] part : files) {
            File file = (File) part[1];
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
