// Stand-in for the member SDK's com.ali.user.open.core.config.Environment.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE,
    PRE,
    TEST
}
