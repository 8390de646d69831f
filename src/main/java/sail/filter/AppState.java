/*
 * Holds one static version number shared by the whole process, read and replaced through two
 * static accessors.
 */
package sail.filter;

public abstract class AppState {
    private static int version;

    public static final int getVersion() {
        return version;
    }

    public static final void setVersion(int version) {
        AppState.version = version;
    }
}
