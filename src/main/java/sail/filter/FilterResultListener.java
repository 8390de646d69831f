/*
 * Callback that receives an untyped list of filter results through onResult.
 */
package sail.filter;

import java.util.ArrayList;

public interface FilterResultListener {
    void onResult(ArrayList result);
}
