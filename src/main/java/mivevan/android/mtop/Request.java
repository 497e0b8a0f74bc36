package mivevan.android.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A gateway request: the data object whose API name, version and fields are sent.
 */
public class Request {

    private final IMTOPDataObject input;

    private Request(IMTOPDataObject input) {
        this.input = input;
    }

    public static Request create(IMTOPDataObject input) {
        return new Request(input);
    }

    public IMTOPDataObject getInput() {
        return input;
    }
}
