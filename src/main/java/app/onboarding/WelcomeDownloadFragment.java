/*
 * Shows the first-run data download screen and mirrors the view model's state in it. onCreateView
 * inflates the layout, binds its views and wires the download, retry and launch buttons.
 * onViewCreated gets the view model and observes its state, giving each of the five state kinds
 * its own section and filling in the size, error text or progress. onStart either reports a
 * finished state when the main database is already installed or starts a metadata check. onStart
 * and onStop set the view model's update-available flag to true and false. A finished state
 * carrying that flag, seen while resumed, restarts the app instead of showing the ready section.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import app.client.base.Utilities;
import app.analytics.AnalyticsManager;
import app.ui.binding.SettingsScrollBinding;
import app.onboarding.WelcomeDownloadViewModel.WelcomeState;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.onboarding.WelcomeActivity;

public final class WelcomeDownloadFragment extends Fragment {
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Set in onViewCreated and null before that, which is why the lifecycle callbacks and button
	 * listeners check it.
	 */
	public WelcomeDownloadViewModel viewModel;
	/**
	 * Set in onCreateView only once every required view has been found; the state observer
	 * requires it to be non-null.
	 */
	public SettingsScrollBinding binding;

	@Override
	public void onStart() {
		super.onStart();
		WelcomeDownloadViewModel vm = viewModel;
		if (vm != null) {
			// The flag is true while the fragment is started and false after onStop. It is read
			// back into a Finished state below, and the observer checks it when deciding whether
			// to restart.
			vm.setUpdateAvailable(true);
		}
		if (vm != null) {
			// When the data is already installed, downloading is skipped and the state goes
			// straight to finished.
			if (vm.isMainDatabaseInstalled()) {
				vm.getState().setValue(
						new WelcomeState.Finished(vm.getUpdateAvailable()));
			} else if (!vm.hasRecentUpdate() && !vm.getDownloading()) {
				// Reached only when there is no recent update and no download running, so coming
				// back to the screen does not start a second check.
				vm.checkNetworkAndDownloadMetadata();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		WelcomeDownloadViewModel vm = viewModel;
		if (vm != null) {
			vm.setUpdateAvailable(false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		WelcomeDownloadViewModel vm = new ViewModelProvider(this).get(WelcomeDownloadViewModel.class);
		this.viewModel = vm;
		// The observer is tied to the view lifecycle, so updates stop once the view is destroyed.
		vm.getState().observe(getViewLifecycleOwner(), (state) -> {
			SettingsScrollBinding binding = this.binding;
			// onCreateView runs before onViewCreated, so the binding is already set for every
			// observed state.
			Objects.requireNonNull(binding);

			boolean isFinished = state instanceof WelcomeState.Finished;
			// The restart happens only while the fragment is resumed; otherwise a finished state
			// falls through and shows its section like any other state.
			if (isFinished && ((WelcomeState.Finished) state).getUpdateAvailable() && isResumed()) {
				((WelcomeActivity) requireActivity()).restartApp();
			} else {
				// Each section is visible for exactly one state kind, so at most one shows at a
				// time; a state of any other kind hides all of them.
				binding.frameContainer.setVisibility(
						state instanceof WelcomeState.Idle ? View.VISIBLE : View.GONE);
				binding.firstSection.setVisibility(
						state instanceof WelcomeState.Available ? View.VISIBLE : View.GONE);
				binding.secondSection.setVisibility(
						state instanceof WelcomeState.Error ? View.VISIBLE : View.GONE);
				binding.thirdSection.setVisibility(
						state instanceof WelcomeState.Progress ? View.VISIBLE : View.GONE);
				binding.fourthSection.setVisibility(
						isFinished ? View.VISIBLE : View.GONE);

				if (state instanceof WelcomeState.Idle) {
					// Do nothing...
				} else if (state instanceof WelcomeState.Available) {
					String formatted = Utilities.formatFileSize(((WelcomeState.Available) state).getDownloadSize());
					TextView titleText = binding.downloadSizeText;
					String title = titleText.getResources().getString(
							R.string.welcome_download_size_fmt, formatted);
					// The search is case-sensitive and looks for the size inside the formatted
					// sentence. For example, a 5-character size found at index 10 is made bold
					// over 10 to 15. If the size is not found, the plain sentence is shown.
					int startIndex = kotlin.text.StringsKt.indexOf(title, formatted, 0, false);
					if (startIndex != -1) {
						SpannableStringBuilder builder = new SpannableStringBuilder(title);
						builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						binding.downloadSizeText.setText(builder);
					} else {
						binding.downloadSizeText.setText(title);
					}
				} else if (state instanceof WelcomeState.Error) {
					binding.messageText.setText(((WelcomeState.Error) state).getMessageResId());
				} else if (state instanceof WelcomeState.Progress) {
					int percent = ((WelcomeState.Progress) state).getProgress();
					// A non-negative value is a percentage out of 100, so 42 shows 42/100 with its
					// label. A negative value shows an empty indicator with no label.
					if (percent >= 0) {
						binding.progressIndicator.setProgress(percent, 100);
						binding.progressIndicator.setShouldDrawText(true);
					} else {
						binding.progressIndicator.setProgress(0, 0);
						binding.progressIndicator.setShouldDrawText(false);
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome_download, container, false);
		// id always holds the view currently being looked up, so on failure the message below
		// names the first missing view.
		int id = R.id.btn_download;
		Button btnDownload = view.findViewById(R.id.btn_download);
		if (btnDownload != null) {
			id = R.id.btn_launch_app;
			Button btnLaunchApp = view.findViewById(R.id.btn_launch_app);
			if (btnLaunchApp != null) {
				id = R.id.btn_retry;
				Button btnRetry = view.findViewById(R.id.btn_retry);
				if (btnRetry != null) {
					id = R.id.download_size_text;
					TextView downloadSizeText = view.findViewById(R.id.download_size_text);
					if (downloadSizeText != null) {
						id = R.id.frame_details;
						LinearLayout frameDetails = view.findViewById(R.id.frame_details);
						if (frameDetails != null) {
							id = R.id.frame_error;
							LinearLayout frameError = view.findViewById(R.id.frame_error);
							if (frameError != null) {
								id = R.id.frame_loading;
								FrameLayout frameLoading = view.findViewById(R.id.frame_loading);
								if (frameLoading != null) {
									id = R.id.frame_progress;
									LinearLayout frameProgress = view.findViewById(R.id.frame_progress);
									if (frameProgress != null) {
										id = R.id.frame_ready;
										LinearLayout frameReady = view.findViewById(R.id.frame_ready);
										if (frameReady != null) {
											id = R.id.progress_indicator;
											CircularProgressIndicator progressIndicator =
													view.findViewById(R.id.progress_indicator);
											if (progressIndicator != null) {
												id = R.id.text_error_message;
												TextView textErrorMessage =
														view.findViewById(R.id.text_error_message);
												if (textErrorMessage != null) {
													// Reached only when every lookup above returned a
													// view.
													SettingsScrollBinding binding =
															new SettingsScrollBinding((ScrollView) view, btnDownload, btnLaunchApp, btnRetry, downloadSizeText, frameDetails, frameError, frameLoading, frameProgress, frameReady, progressIndicator, textErrorMessage);
													this.binding = binding;

													// The action code selects the branch in
													// ButtonClickListener: 0 downloads and 1 retries.
													binding.firstButton.setOnClickListener(new ButtonClickListener(0, this));
													binding.thirdButton.setOnClickListener(new ButtonClickListener(1, this));
													binding.secondButton.setOnClickListener(new View.OnClickListener() {
														@Override
														public final void onClick(View it) {
															AnalyticsManager.instance.logButtonAction("btn_launch_app");
															Button launchButton = binding.secondButton;
															// The button is disabled before restarting so
															// further taps cannot start another restart.
															launchButton.setEnabled(false);
															((WelcomeActivity) WelcomeDownloadFragment.this.requireActivity()).restartApp();
														}
													});
													ScrollView root = binding.getRoot();
													return root;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached when any lookup returned null; getResourceName turns the last attempted id into
		// a readable name for the exception.
		String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * One listener class serves two buttons, with action choosing the behaviour. fragment is cast
	 * back to WelcomeDownloadFragment on each click.
	 */
	public static final class ButtonClickListener implements View.OnClickListener {
		public final int action;
		public final Object fragment;

		@Override
		public final void onClick(View it) {
			switch (action) {
				case 0:
					AnalyticsManager.instance.logButtonAction("btn_download");
					WelcomeDownloadViewModel vm = ((WelcomeDownloadFragment) fragment).viewModel;
					// viewModel stays null until onViewCreated, so a click before then is logged
					// but does nothing else.
					if (vm != null) {
						vm.downloadPackages();
					}
					break;
				case 1:
					AnalyticsManager.instance.logButtonAction("btn_retry");
					WelcomeDownloadViewModel vm2 = ((WelcomeDownloadFragment) fragment).viewModel;
					if (vm2 != null) {
						// With a recent update, retry downloads the packages directly. Without
						// one, it starts over with the network and metadata check.
						if (vm2.hasRecentUpdate()) {
							vm2.downloadPackages();
						} else {
							vm2.checkNetworkAndDownloadMetadata();
						}
					}
					break;
				default:
					// Any other action code throws a NullPointerException.
					throw null;
			}
		}

		public ButtonClickListener(int action, Object fragment) {
			this.action = action;
			this.fragment = fragment;
		}
	}

}
