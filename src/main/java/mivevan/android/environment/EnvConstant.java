package mivevan.android.environment;

/**
 * The server environment the app talks to; EnvironmentImpl picks one by name.
 */
public enum EnvConstant {
    RELEASE,
    DAILY,
    DAILY2,
    INVALIDE,
    MOCK,
    PRECAST,
    RELEASE_BETA,
    SPEC
}
