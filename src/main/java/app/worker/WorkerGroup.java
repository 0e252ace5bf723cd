package app.worker;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A fixed number of daemon threads that take entries from the front of {@link #queue} and pass
 * each to {@link #process}; {@link #cancel} drops the waiting entries and tells a running one to
 * stop through {@link #onCancel}.
 */
public abstract class WorkerGroup<T> {

    /**
     * Workers take from the front, so entries added at the back run in the order they were added.
     */
    public final LinkedBlockingDeque<T> queue = new LinkedBlockingDeque<>();

    public WorkerGroup(int threads) {
        for (int i = 0; i < threads; i++) {
            Thread thread = new Thread(() -> {
                while (true) {
                    try {
                        // Blocks while the queue is empty. An exception from process is logged and
                        // the thread goes on to the next entry; only an interrupt ends the thread.
                        process(queue.takeFirst());
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        app.log.Logger.error(e, "Worker failed");
                    }
                }
            }, "WorkerGroup");
            // Daemon threads never keep the process alive, and nothing here stops them.
            thread.setDaemon(true);
            thread.start();
        }
    }

    public abstract void process(T entry) throws Exception;

    public abstract void onCancel();

    /**
     * An entry already taken stays running; only onCancel can reach it.
     */
    public void cancel() {
        queue.clear();
        onCancel();
    }
}
