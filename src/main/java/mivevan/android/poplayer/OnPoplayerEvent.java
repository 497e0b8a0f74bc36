package mivevan.android.poplayer;

/**
 * Declares no members and is used only as a type.
 */
public interface OnPoplayerEvent {
}
