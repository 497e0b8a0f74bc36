package mivevan.android.location.internal;

import java.io.Serializable;

/**
 * A train station near the location, as the reverse-geocoding response lists it; nothing reads its
 * fields yet, so it keeps none.
 */
public class TrainStations implements Serializable {
    private static final long serialVersionUID = 1L;
}
