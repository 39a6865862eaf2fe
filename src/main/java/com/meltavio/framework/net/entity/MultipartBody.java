/*
 * Builds a multipart/form-data body as a list of parts, each a pre-encoded header block plus its
 * content, which is either the field's UTF-8 bytes or a File. getContentLength and writeTo walk
 * the same lists and must add up alike: per part the head, the content and a trailing CRLF, then
 * one closing boundary line. The boundary comes from a random UUID and stays fixed for the life of
 * the body.
 */
package com.meltavio.framework.net.entity;

import com.meltavio.framework.net.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data body of text fields and files. A text field with a null value is left out;
 * files are read afresh on every write.
 */
public class MultipartBody implements RequestBody {

    private static final String CRLF = "\r\n";

    private final String boundary = "----MultipartBody" + UUID.randomUUID().toString().replace("-", "");
    private final List<byte[]> heads = new ArrayList<byte[]>();
    /**
     * Holds a byte[] or a File per part, in step with heads by index.
     */
    private final List<Object> contents = new ArrayList<Object>();

    public void add(String name, String value) {
        if (value != null) {
            addPart(String.format("%s: form-data; name=\"%s\"%s%s: text/plain; charset=%s",
                    HEADER_CONTENT_DISPOSITION, name, CRLF, HEADER_CONTENT_TYPE, UTF_8), bytes(value));
        }
    }

    public void add(String name, File file, String mimeType) {
        add(name, file, mimeType, "");
    }

    /**
     * An empty fileName sends the file's own name.
     */
    public void add(String name, File file, String mimeType, String fileName) {
        if (fileName == null || fileName.length() == 0) {
            fileName = file.getName();
        }
        addPart(String.format("%s: form-data; name=\"%s\"; filename=\"%s\"%s%s: %s",
                HEADER_CONTENT_DISPOSITION, name, fileName, CRLF, HEADER_CONTENT_TYPE,
                mimeType == null ? APPLICATION_OCTET_STREAM : mimeType), file);
    }

    private void addPart(String headers, Object content) {
        // Each head is the boundary line, the part headers and a blank line: --boundary CRLF
        // headers CRLF CRLF.
        heads.add(bytes("--" + boundary + CRLF + headers + CRLF + CRLF));
        contents.add(content);
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes(UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] tail() {
        return bytes("--" + boundary + "--" + CRLF);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long getContentLength() {
        long length = tail().length;
        for (int i = 0; i < heads.size(); i++) {
            Object content = contents.get(i);
            // File sizes are taken from File.length() at this call, while writeTo reads the file
            // contents later.
            length += heads.get(i).length + CRLF.length()
                    + (content instanceof File ? ((File) content).length() : ((byte[]) content).length);
        }
        return length;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        byte[] buffer = new byte[4096];
        for (int i = 0; i < heads.size(); i++) {
            outStream.write(heads.get(i));
            Object content = contents.get(i);
            if (content instanceof File) {
                // Streamed through a 4 KB buffer rather than read whole; the stream is closed even
                // if a write fails.
                InputStream in = new FileInputStream((File) content);
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        outStream.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
            } else {
                outStream.write((byte[]) content);
            }
            // Each part's content ends with CRLF before the next boundary, matching the CRLF
            // counted in getContentLength.
            outStream.write(bytes(CRLF));
        }
        outStream.write(tail());
    }
}
