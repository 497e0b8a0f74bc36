/*
 * A class that holds no fields or methods.
 */
package mivevan.android.appcompat;

public class ScreenShot {
}
