package mivevan.android.poplayer;

/**
 * A page that is told of the events of the pop layer shown over it.
 */
public interface OnPoplayerEvent {
    void onPoplayerEvent(String eventName, String data);
}
