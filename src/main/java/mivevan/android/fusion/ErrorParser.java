package mivevan.android.fusion;

/**
 * Turns a message's error code into the text shown for it; FusionBusGlobals holds the default.
 */
public interface ErrorParser {
    String parse(String errCode);
}
