// Stand-in for com.taobao.orange.OConstant (outside config push client): the server environments and
// the ways the index is updated.
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE(0), PREPARE(1), TEST(2);

        private final int envMode;

        ENV(int envMode) {
            this.envMode = envMode;
        }

        public int getEnvMode() {
            return envMode;
        }
    }

    public enum UPDMODE {
        O_XMIN, O_ALL, O_EVENT
    }
}
