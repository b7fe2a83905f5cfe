/*
 * Stand-in for the HTTP client's request body (com.bytedance.retrofit2.mime.TypedOutput): a mime type
 * and the bytes it writes.
 */
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {

    String mimeType();

    void writeTo(OutputStream out) throws IOException;
}
