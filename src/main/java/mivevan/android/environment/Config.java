package mivevan.android.environment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the manifest meta-data key whose value EnvironmentImpl injects into an AppConfiguration
 * field (the key with the environment's suffix first, then the plain key).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Config {
    String value();
}
