package it.mediaset.infinity.util;

/**
 * Short static log calls of the network engines, written through the app's Logger under tag "L".
 */
public class L {

    public static void I(String msg) {
        Logger.getLogger("L").i(msg);
    }
}
