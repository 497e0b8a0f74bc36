/* Stand-in for the AR scan SDK's debug mock (outside code): no mock result is configured. */
package com.tmall.android.arscan;

import com.tmall.android.arscan.datatype.ARCloudResult;

public class ARCloudMock {

    public static ARCloudResult mockResult() {
        return null;
    }
}
