/*
 * An empty public class that declares no fields or methods.
 */
package mivevan.android.common.utils;

public class ClsSecurity {
}
