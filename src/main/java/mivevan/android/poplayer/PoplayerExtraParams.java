package mivevan.android.poplayer;

import java.util.Map;

/**
 * A page that hands extra parameters to the pop layers shown over it.
 */
public interface PoplayerExtraParams {

    Map<String, String> getPoplayerExtraParams();
}
