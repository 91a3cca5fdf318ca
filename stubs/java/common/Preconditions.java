// Stand-in for Fresco's Preconditions (relocated to package common): argument and state checks WebpTranscoder calls.
package common;

public final class Preconditions {

    private Preconditions() {
    }

    /** Returns {@code reference}, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Throws IllegalStateException when {@code expression} is false (a state that must not occur). */
    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
