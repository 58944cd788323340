package nortaDex;

/**
 * Filled by the native layer; the Java side only hands it on.
 */
public class CallFeatures {
}
