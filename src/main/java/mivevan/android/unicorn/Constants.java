/*
 * Declares an interface that holds no constants or methods.
 */
package mivevan.android.unicorn;

public interface Constants {
}
