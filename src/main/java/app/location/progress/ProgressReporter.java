/*
 * Wraps a download progress listener and turns one step's percentage into an overall one from step
 * counters the caller sets; negative values pass through unchanged, and a null inner listener
 * receives nothing.
 */
package app.location.progress;

import app.download.FileDownloader;

import kotlin.math.MathKt;

public final class ProgressReporter implements FileDownloader.ProgressListener {

    public final FileDownloader.ProgressListener listener;
    public long totalSteps;
    public long currentStep;
    public long doneSteps;

    public ProgressReporter(FileDownloader.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int percent) {
        int progress = percent;
        if (progress >= 0) {
            // Overall percentage: the finished steps plus the current step's share
            double doneShare = (double) doneSteps;
            doneShare = (doneShare * 100.0d) / (double) totalSteps;
            double currentShare = (double) currentStep / (double) totalSteps * (double) percent;
            // For example, totalSteps 4, doneSteps 1, currentStep 1 and 50 percent give 25 + 12.5
            // = 37.5, which rounds to 38.
            progress = MathKt.roundToInt(currentShare + doneShare);
        }
        FileDownloader.ProgressListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
