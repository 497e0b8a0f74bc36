/*
 * Collects form parameters in three concurrent maps, one each for single strings, repeated string
 * lists and input streams, and turns them into an Apache HttpClient entity. toHttpEntity builds
 * URL-encoded form content when no streams are present. Otherwise it hands every string, list
 * value and stream to a SimpleMultipartEntity. buildNameValuePairs supplies the flat pair list
 * used both for the URL-encoded body and for toEncodedString. The put methods ignore null keys or
 * values. A key holds one value per map but may appear in all three maps at once.
 */
package mivevan.android.fusion.mtop.msg;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public  class RequestParams  {

    /**
     * One charset, shared by all instances, drives both the form entity and the query-string
     * encoding.
     */
    private static String charset = "UTF-8";

    protected ConcurrentHashMap<String, String> stringParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;
    protected ConcurrentHashMap<String, ArrayList<String>> listParams;

    public RequestParams() {
        initMaps();
    }

    private void initMaps() {
        stringParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
        listParams = new ConcurrentHashMap<String, ArrayList<String>>();
    }

    public HttpEntity toHttpEntity() {
        HttpEntity entity = null;
        // The choice depends only on files: putString("a","1") alone gives the URL-encoded body
        // "a=1", but adding any putFile switches the whole request to multipart.
        if (fileParams.isEmpty()) {
            try {
                // If the charset is unsupported, the exception is swallowed and the method returns
                // null.
                entity = new UrlEncodedFormEntity(buildNameValuePairs(), charset);
            } catch (UnsupportedEncodingException e) {
//let it be null
            }
        } else {
            SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();

            // Text fields are written before any file part. Within each group, order follows
            // ConcurrentHashMap iteration, which is unspecified.
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                multipartEntity.addFormField(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
                ArrayList<String> array = entry.getValue();
                for (String value : array) {
                    multipartEntity.addFormField(entry.getKey(), value);
                }
            }

            int currentIndex = 0;
            // With three file entries, lastIndex is 2. currentIndex advances for every entry,
            // including those without a stream, so isLast is true only for the final entry in
            // iteration order.
            int lastIndex = fileParams.entrySet().size() - 1;

            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper file = entry.getValue();
                // putFileWithContentType rejects null streams, but the wrapper's fields are public
                // and may be changed later. Entries whose stream is null are skipped without
                // writing a part.
                if (file.stream != null) {
                    boolean isLast = currentIndex == lastIndex;

                    // A missing content type falls back to application/octet-stream through
                    // writeOctetStreamPart.
                    if (file.contentType != null) {
                        multipartEntity.writeFilePart(entry.getKey(), file.getFileName(), file.stream, file.contentType, isLast);
                    } else {
                        multipartEntity.writeOctetStreamPart(entry.getKey(), file.getFileName(), file.stream, isLast);
                    }
                }
                currentIndex++;
            }

            entity = multipartEntity;
        }

        return entity;
    }

    protected String toEncodedString() {
        // Produces a query-style string from the same pairs as the form body; for example, q="a b"
        // becomes "q=a+b". File parameters are not included.
        return URLEncodedUtils.format(buildNameValuePairs(), charset);
    }

    /**
     * Returns the string and list parameters as name/value pairs
     */
    public List<BasicNameValuePair> buildNameValuePairs() {
        // Each list element becomes its own pair under the repeated name. For example, "id" with
        // [1, 2] yields id=1 and id=2.
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();

        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            ArrayList<String> array = entry.getValue();
            for (String value : array) {
                lparams.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }

        return lparams;
    }

    public void putFile(String key, final InputStream stream, String name) {
        // Without a content type, the file is later sent as application/octet-stream.
        putFileWithContentType(key, stream, name, null);
    }

    public void putFileWithContentType(String key, final InputStream stream, String name, String contentType) {
        if (key != null && stream != null) {
            // A second file under the same key replaces the first. The stream is only read when
            // toHttpEntity runs, so it must stay open until then.
            fileParams.put(key, new FileWrapper(stream, name, contentType));
        }
    }

    public void putString(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    public void putList(String key, ArrayList<String> list) {
        if (key != null && list != null) {
            // The list is stored by reference, so later changes to the caller's list show up in
            // the request.
            listParams.put(key, list);
        }
    }

    public void remove(String key) {
        // Removes the key from all three maps, since one name can hold a string, a file and a list
        // at the same time.
        stringParams.remove(key);
        fileParams.remove(key);
        listParams.remove(key);
    }

    @Override
    public String toString() {
        // Builds a readable, unencoded summary in which files show as FILE. For example:
        // a=1&f=FILE&id=1&id=2.
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");

            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");

            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }

        for (Map.Entry<String, ArrayList<String>> entry : listParams.entrySet()) {
            if (result.length() > 0)
                result.append("&");

            ArrayList<String> values = entry.getValue();
            for (int i = 0; i < values.size(); i++) {
                if (i != 0)
                    result.append("&");
                result.append(entry.getKey());
                result.append("=");
                result.append(values.get(i));
            }
        }

        return result.toString();
    }

    public static class FileWrapper {
        public InputStream stream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            if (fileName != null) {
                return fileName;
            } else {
                // Placeholder filename used in the multipart header when none was supplied.
                return "nofilename";
            }
        }
    }
}
