package mivevan.android.h5inspector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a JSON text indented; text that is no JSON is shown as it is.
 */
public class JsonViewer extends TextView {
    public JsonViewer(Context context) {
        super(context);
    }

    public JsonViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJson(String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            text = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (JSONException ignored) {
        }
        setText(text);
    }
}
