package sail.filter;

import java.util.List;

public interface ResultListener {
    /**
     * Called with the log files chosen in the file list.
     */
    public void onSailDataReceived(List<java.io.File> files);
}
