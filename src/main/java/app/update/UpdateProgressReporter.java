/*
 * Passes download progress to the UpdateService as a stage key plus a number; the keys match the
 * stages that UpdateStatus turns into display text.
 */
package app.update;

import app.download.FileDownloader;

import hu.torsalor.menetrend.updates.UpdateService;

public final class UpdateProgressReporter implements FileDownloader.ProgressListener {
    public final UpdateService updateService;

    public UpdateProgressReporter(UpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    public final void onProgress(int i) {
        // A progress of -1 means the update is being applied
        this.updateService.updateProgress(i == -1 ? "applying_update" : "downloading_update", i);
    }
}
