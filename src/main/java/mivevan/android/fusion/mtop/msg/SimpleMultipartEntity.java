/*
 * Builds a multipart/form-data body entirely in memory. Each form field or file part is appended
 * to a byte buffer after a randomly generated boundary. The closing boundary is written once, the
 * first time the content, its length or writeTo is requested. All parts must therefore be added
 * before any of those calls, or they land after the closing delimiter. getContentType reports the
 * same boundary so the receiver can split the parts.
 */
package mivevan.android.fusion.mtop.msg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

class SimpleMultipartEntity implements HttpEntity {
    /**
     * 64 symbols; 30 random picks from them form the boundary that separates the parts.
     */
    private final static char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    private String boundary = null;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    boolean finished = false;
    public SimpleMultipartEntity() {
        StringBuffer buf = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.boundary = buf.toString();

    }

    public void addFormField(String name, String value) {
        writeFormPart(name, value, "text/plain; charset=UTF-8");
    }

    /**
     * Reads the stream to its end and always closes it. An IOException mid-copy removes the
     * partial part from the buffer and is rethrown unchecked.
     */
    public void writeFilePart(String fieldName, String fileName, InputStream fin, String type, boolean isLast) {
        // Records the buffer size before this part, so a failed copy can be rolled back to exactly
        // this point.
        int mark = buffer.size();
        writeBoundary();
        try {
            // The parameter is reused to hold the full Content-Type header line.
            type = "Content-Type: " + type + "\r\n";
            buffer.write(("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n").getBytes());
            buffer.write(type.getBytes());
            buffer.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes());

            final int bufferSize = 1024 * 4;
            // This local array shadows the field of the same name, which is why the copy loop
            // writes through this.buffer.
            byte[] buffer = new byte[bufferSize];
            int n = 0;
            while ((n = fin.read(buffer)) != -1) {
                this.buffer.write(buffer, 0, n);
            }
            this.buffer.write("\r\n".getBytes());
        } catch (IOException ex) {
            // Rollback: suppose the buffer held 500 bytes at mark and the read failed at 900. The
            // buffer is reset and its first 500 bytes are rewritten, removing the boundary,
            // headers and partial data of this part.
            byte[] written = buffer.toByteArray();
            buffer.reset();
            buffer.write(written, 0, mark);
            throw new RuntimeException(ex);
        } finally {
            try {
                // The stream is closed whether the copy succeeded or failed; errors on close are
                // ignored.
                fin.close();
            } catch (IOException e) {
            }
        }

    }

    public void writeOctetStreamPart(String fieldName, String fileName, InputStream fin, boolean isLast) {
        writeFilePart(fieldName, fileName, fin,
                "application/octet-stream", isLast);
    }

    @Override
    public void consumeContent()
            throws IOException, UnsupportedOperationException {
        // isStreaming always returns false here, so this never throws and nothing needs releasing.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    public void writeFormPart(String name, String value, String type) {
        writeBoundary();
        try {
            buffer.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n").getBytes());
            buffer.write(("Content-Type: " + type + "\r\n\r\n").getBytes());
            buffer.write(value.getBytes());
            buffer.write("\r\n".getBytes());
        } catch (IOException e) {
        }
    }

    public void writeBoundary() {
        try {
            // Every part opens with two dashes, the boundary and CRLF; finish adds the trailing
            // dashes only once at the end.
            buffer.write(("--" + boundary + "\r\n").getBytes());
        } catch (IOException ex) {

        }

    }

    public void finish() {
        // getContent, getContentLength and writeTo all call finish, and this flag keeps the
        // closing delimiter from being written more than once.
        if (finished) return;
        try {
            buffer.write(("--" + boundary + "--\r\n").getBytes());
            buffer.flush();
        } catch (IOException ex) {

        }
        finished = true;
    }

    @Override
    public InputStream getContent() throws IOException,
            UnsupportedOperationException {
        finish();
        // Returns a stream over a fresh copy of the finished buffer, so each call starts from the
        // first byte.
        return new ByteArrayInputStream(buffer.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public long getContentLength() {
        finish();
        // Copies the whole buffer just to take its length; the result matches what writeTo sends.
        return buffer.toByteArray().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + this.boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        finish();
        // Sends the whole finished body in one write from the in-memory copy.
        outstream.write(buffer.toByteArray());

    }


}
