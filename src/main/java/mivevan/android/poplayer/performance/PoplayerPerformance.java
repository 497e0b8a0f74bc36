/*
 * Empty class: it declares no fields, constructors or methods.
 */
package mivevan.android.poplayer.performance;

public class PoplayerPerformance {
}
