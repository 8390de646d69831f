package app.device;

import app.filter.LogDescription;
import app.list.LogAdapter;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Deleting logs chosen in the file list. Kept apart from FileHelperKt, so that the import helpers
 * there don't need the list's adapter to compile.
 */
public abstract class LogFilesKt {
    public static final void deleteSelectedLogs(List<? extends File> selectedFiles, LogAdapter adapter) {
        Intrinsics.checkNotNullParameter(selectedFiles, "selectedFiles");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // Directories are never deleted. The result of delete is ignored, so an entry leaves the
        // list even if its file stays on disk.
        for (File file : selectedFiles) {
            if (!file.isDirectory()) {
                file.delete();
            }
        }
        // The index only advances when nothing was removed, because a removal shifts the next item
        // into slot i. Advancing anyway would skip it.
        int i = 0;
        while (i < adapter.getLogDescriptionList().size()) {
            Object obj = adapter.getLogDescriptionList().get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "adapter.logDescriptionList[i]");
            LogDescription logDescription = (LogDescription) obj;
            if (logDescription.isSelected()) {
                adapter.getLogDescriptionList().remove(logDescription);
            } else {
                i++;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
