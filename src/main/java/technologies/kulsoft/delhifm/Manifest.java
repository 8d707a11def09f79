/*
 * Holds the full name of the app-scoped C2D_MESSAGE permission as a string constant.
 */
package technologies.kulsoft.delhifm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "technologies.kulsoft.delhifm.permission.C2D_MESSAGE";
  }
}
