/*
 * Single-method interface, so a lambda can supply the filtering.
 */
package k8;

/**
 * Trims a stack trace before it is reported; implementations return the frames to keep.
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] elements);
}
