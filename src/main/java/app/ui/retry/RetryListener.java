/*
 * A callback that is run when the user asks to retry.
 */
package app.ui.retry;

public interface RetryListener
{
    void onRetry();
}
