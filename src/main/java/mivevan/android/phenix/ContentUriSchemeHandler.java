package mivevan.android.phenix;

import android.content.Context;
import android.net.Uri;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.IOException;
import java.io.InputStream;

public class ContentUriSchemeHandler implements LocalSchemeHandler {

    private Context context;

    public ContentUriSchemeHandler(Context context){
        this.context = context;
    }

    @Override
    public ResponseData handleScheme(String url) throws IOException {
        if (context != null && context.getContentResolver() != null) {
            InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(url));
            // available() counts only the bytes readable without blocking, and that count is used
            // as the size. A null stream from the resolver is wrapped with size 0.
            return new ResponseData(inputStream, inputStream != null ? inputStream.available() : 0);
        }

        return null;
    }

    @Override
    public boolean isSupported(String url) {
        return url != null && url.startsWith("content://");
    }
}
