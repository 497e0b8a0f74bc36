package mivevan.android.common.utils;

/**
 * Has no fields or methods beyond the implicit default constructor.
 */
public class DateUtil {
}
