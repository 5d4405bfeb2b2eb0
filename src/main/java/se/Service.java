package se;

/**
 * A service of the app's web layer; SessionTokens is one.
 */
public interface Service {
}
