/*
 * Marker interface with no methods, implemented by declaration alone.
 */
package mivevan.android.poplayer.dxstyle;

public interface DXPoplayerManager {
}
