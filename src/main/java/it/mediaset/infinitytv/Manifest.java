/*
 * Holds the app's custom permission names as string constants in the nested permission class, so
 * code can refer to them without repeating the literals.
 */
package it.mediaset.infinitytv;

public final class Manifest {
  public static final class permission {
    public static final String A4S_READ_DATABASE="it.mediaset.infinitytv.provider.A4S_READ_DATABASE";

    public static final String A4S_SEND="it.mediaset.infinitytv.permission.A4S_SEND";

    public static final String A4S_WRITE_DATABASE="it.mediaset.infinitytv.provider.A4S_WRITE_DATABASE";

    public static final String C2D_MESSAGE="it.mediaset.infinitytv.permission.C2D_MESSAGE";

    public static final String RESTRICT_ACCESS="it.mediaset.infinitytv.RESTRICT_ACCESS";
  }
}
