/*
 * Overlay that shows one of three states in place of a set of content views: a progress bar, an
 * empty message, or an error message with an optional retry button. The constructor inflates the
 * layout into this view, looks up the child widgets and starts hidden. Each show method hides
 * every view in the views array and reveals the overlay, while hide does the reverse. Callers must
 * assign views themselves; while it is null, only the overlay's own visibility changes. Retry
 * clicks go through a RetryClickListener built around this view.
 */
package hu.torsalor.menetrend.ui.common.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.retry.RetryClickListener;
import app.ui.retry.RetryListener;

import hu.torsalor.menetrend.debrecen.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingView
  extends FrameLayout
{
  public final TextView emptyText;
  public final ProgressBar progressBar;
  public final TextView errorText;
  public final View errorContainer;
  public final Button retryButton;
  /**
   * Content views that are swapped against the overlay. Nothing here assigns it, so it stays null
   * until a caller sets it.
   */
  public View[] views;
  /**
   * Set through setOnRetryClickListener and may be null.
   */
  public RetryListener retryListener;
  
  public LoadingView(Context context, AttributeSet attrs)
  {
    super(context, attrs, 0);
    // attachToRoot is true, so the inflated children become children of this FrameLayout and the
    // findViewById calls below search them.
    LayoutInflater.from(context).inflate(R.layout.widget_loading, this, true);
    View findViewById = findViewById(R.id.act_empty_text);
    // Throws with this message if the layout lacks the id, so a layout that does not match fails
    // at construction.
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.act_empty_text)");
    emptyText = ((TextView)findViewById);
    findViewById = findViewById(R.id.act_empty_progress_bar);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.act_empty_progress_bar)");
    progressBar = ((ProgressBar)findViewById);
    findViewById = findViewById(R.id.act_error_container);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.act_error_container)");
    errorContainer = findViewById;
    findViewById = findViewById(R.id.act_error_text);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.act_error_text)");
    errorText = ((TextView)findViewById);
    findViewById = findViewById(R.id.act_btn_retry);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.act_btn_retry)");
    retryButton = ((Button)findViewById);
    // The listener is given this view rather than the current retryListener, which is still null
    // at this point.
    retryButton.setOnClickListener((View.OnClickListener)new RetryClickListener(this));
    // 8 is View.GONE, so the overlay starts hidden and takes no layout space until a show method
    // runs.
    setVisibility(8);
  }
  
  public void setOnRetryClickListener(RetryListener retryListener)
  {
    this.retryListener = retryListener;
  }
  
  /**
   * Sets every content view back to VISIBLE (0) and removes the overlay. The inner parts keep
   * whatever visibility the last show call gave them.
   */
  public void hide()
  {
    View[] contentViews;
    if ((contentViews = views) != null)
    {
      View[] array;
      int i = (array = contentViews).length;
      for (int j = 0; j < i; j++)
      {
        View view = array[j];
        view.setVisibility(0);
      }
    }
    setVisibility(8);
  }
  
  public void showError(int errorMessageResId, boolean canRetry)
  {
    View[] contentViews;
    if ((contentViews = views) != null)
    {
      View[] array;
      int i = (array = contentViews).length;
      for (int j = 0; j < i; j++)
      {
        View view = array[j];
        view.setVisibility(8);
      }
    }
    progressBar.setVisibility(8);
    emptyText.setVisibility(8);
    errorContainer.setVisibility(0);
    // Only the retry button depends on canRetry; the error container and text are shown either
    // way.
    retryButton.setVisibility(canRetry ? 0 : 8);
    // Takes a string resource id rather than text.
    errorText.setText(errorMessageResId);
    setVisibility(0);
  }
  
  public void showLoading()
  {
    View[] contentViews;
    if ((contentViews = views) != null)
    {
      View[] array;
      int i = (array = contentViews).length;
      for (int j = 0; j < i; j++)
      {
        View view = array[j];
        view.setVisibility(8);
      }
    }
    progressBar.setVisibility(0);
    emptyText.setVisibility(8);
    // The error and empty parts are hidden so that a state shown earlier does not linger behind
    // the spinner.
    errorContainer.setVisibility(8);
    setVisibility(0);
  }
  
  public void showEmpty(int emptyMessageResId)
  {
    View[] contentViews;
    if ((contentViews = views) != null)
    {
      View[] array;
      int i = (array = contentViews).length;
      for (int j = 0; j < i; j++)
      {
        View view = array[j];
        view.setVisibility(8);
      }
    }
    progressBar.setVisibility(8);
    emptyText.setVisibility(0);
    errorContainer.setVisibility(8);
    emptyText.setText(emptyMessageResId);
    setVisibility(0);
  }
}
