package com.taobao.uc.thin;

public final class R {

    public final static class string {
        public final static int app_name = 2131755211;
    }

    private R() {
    }
}
