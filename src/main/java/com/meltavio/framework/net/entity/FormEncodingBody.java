/*
 * Builds a form body from name/value pairs kept in two parallel lists, in insertion order with
 * repeated names allowed, and encodes them afresh on each call to getContentLength and writeTo, so
 * both reflect the pairs as they stand at that moment.
 */
package com.meltavio.framework.net.entity;

import com.meltavio.framework.net.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * application/x-www-form-urlencoded body in UTF-8. A field with a null value is left out.
 */
public class FormEncodingBody implements RequestBody {

    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public void add(String name, String value) {
        // A null name is skipped too, which keeps the two lists the same length.
        if (name != null && value != null) {
            names.add(name);
            values.add(value);
        }
    }

    public void add(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Example: pairs (q, "a&b") and (n, "1") encode as q=a%26b&n=1.
     */
    private byte[] encode() throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(names.get(i), UTF_8)).append('=')
                    .append(URLEncoder.encode(values.get(i), UTF_8));
        }
        return encoded.toString().getBytes(UTF_8);
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + UTF_8;
    }

    @Override
    public long getContentLength() {
        try {
            return encode().length;
        } catch (UnsupportedEncodingException e) {
            // -1 tells HurlStack the length is unknown, so no fixed-length streaming is set.
            return -1;
        }
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(encode());
    }
}
