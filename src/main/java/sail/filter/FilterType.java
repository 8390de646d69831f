/*
 * Filter kinds; LogFilter switches on the ONLY and REMOVE pairs to keep or drop time.
 */
package sail.filter;

public enum FilterType {
    UPWIND,
    DOWNWIND,
    PORT,
    STARBOARD,
    REMOVEMANS,
    ONLYMANS,
    REMOVEROUNDINGS,
    ONLYROUNDINGS
}
