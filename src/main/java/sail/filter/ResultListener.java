package sail.filter;

import java.util.List;

public interface ResultListener {
    /**
     * Called with a batch of results; the list is raw, so elements need casting.
     */
    public void onResults(List results);
}
