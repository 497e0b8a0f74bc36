package mivevan.android.h5inspector.model;

/**
 * One error recorded for a page: a title and its text.
 */
public class ErrorInfo {
    public String title;
    public String content;
}
