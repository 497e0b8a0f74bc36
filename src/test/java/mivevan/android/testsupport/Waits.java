package mivevan.android.testsupport;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The tests' waits: they run the main looper every 10 ms, for up to 60 s of wall time. */
public final class Waits {

    private Waits() {
    }

    /** Until the condition holds; false if it still doesn't after 60 s. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    /** Runs the main looper, then asks the supplier, until it gives a value; returns it (null after 60 s of wall time). */
    public static <T> T value(Supplier<T> supplier) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            T found = supplier.get();
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
