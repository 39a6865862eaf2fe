/*
 * Request payload that reports its content type and length and streams itself out; the constants
 * give header names, a default binary type and a charset name.
 */
package com.meltavio.framework.net;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {

    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    String APPLICATION_OCTET_STREAM = "application/octet-stream";
    String UTF_8 = "UTF-8";

    String getContentType();

    long getContentLength();

    void writeTo(OutputStream outStream) throws IOException;

}
