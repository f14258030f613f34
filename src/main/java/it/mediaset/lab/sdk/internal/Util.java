package it.mediaset.lab.sdk.internal;

public final class Util {
    private Util() {
    }

    /** The integer in the text, or null when the text is null or not an integer. */
    public static Integer tryParseInt(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
