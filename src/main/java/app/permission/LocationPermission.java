/*
 * Runs the fine-location permission request through a headless, retained fragment, so the result
 * arrives in onRequestPermissionsResult. request finds or adds that fragment under a fixed tag and
 * stores the callback. It then asks at once if the fragment is attached; otherwise it marks the
 * request pending for onResume. Any grant goes through handleGranted, which calls the callback
 * with true. A denial on API 23 or later may show a dialog that leads to the app's settings page.
 */
package app.permission;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.analytics.AnalyticsManager;
import kotlin.ResultKt;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class LocationPermission {

    public static final class PermissionFragment extends Fragment {
        /**
         * Receives the outcome; set by requestOnFragmentManager and replaced each time a new
         * request reuses the fragment.
         */
        public PermissionCallback callback;
        /**
         * Result of the rationale check taken just before the last request; null until then. Kept
         * in saved state so it outlives recreation from a bundle.
         */
        public Boolean neverAskAgain;
        /**
         * Set when a request arrives before the fragment is attached; onResume then performs it.
         */
        public boolean pendingRequest;

        /**
         * Retained so that callback and pendingRequest, which are not written to saved state, stay
         * set across a configuration change.
         */
        public PermissionFragment() {
            // retain this fragment across configuration changes
            setRetainInstance(true);
        }

        /**
         * Precondition: the permission must already be held, otherwise an AssertionError is
         * thrown. The callback runs through launchWhenCreated, so it waits until the fragment is
         * at least created and is dropped if the fragment is destroyed first.
         */
        public final void handleGranted() {
            if (App.getInstance().hasLocationPermission()) {
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);

                // reports the granted permission to the callback
                final class NotifyGranted extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

                    NotifyGranted(Continuation completion) {
                        super(2, completion);
                    }

                    @Override
                    public final Object invoke(CoroutineScope receiver, Continuation<? super Unit> completion) {
                        completion.getContext();
                        Unit result = Unit.INSTANCE;
                        ResultKt.throwOnFailure(result);
                        PermissionCallback permissionCallback = PermissionFragment.this.callback;
                        if (permissionCallback != null) {
                            permissionCallback.onResult(true);
                        }
                        return result;
                    }

                    @Override
                    public final Object invokeSuspend(Object obj) {
                        ResultKt.throwOnFailure(obj);
                        PermissionCallback permissionCallback = PermissionFragment.this.callback;
                        if (permissionCallback != null) {
                            permissionCallback.onResult(true);
                        }
                        return Unit.INSTANCE;
                    }

                    @Override
                    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
                        return (Continuation<Unit>) (Continuation) new NotifyGranted(completion);
                    }
                }

                scope.launchWhenCreated(new NotifyGranted(null));
                return;
            }
            throw new AssertionError("handleLocationPermissionGranted was called, but the permission is not granted");
        }

        public final void requestLocationPermission() {
            // Cleared first so that a later onResume does not repeat this request.
            this.pendingRequest = false;
            if (shouldRequestPermission()) {
                // shouldShowRequestPermissionRationale needs the fragment to have a host, so a
                // detached fragment records false.
                this.neverAskAgain = getHost() != null ? shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION") : false;
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
                // 837 is the request code of the location permission request
                requestPermissions(permissions, 837);
            } else {
                handleGranted();
            }
        }

        public final boolean shouldRequestPermission() {
            // Below API 23, permissions are granted at install time, so there is nothing to ask
            // for at runtime.
            return Build.VERSION.SDK_INT >= 23 && !App.getInstance().hasLocationPermission();
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            if (bundle != null && bundle.containsKey("location_flow_never_ask_unchecked")) {
                this.neverAskAgain = Boolean.valueOf(bundle.getBoolean("location_flow_never_ask_unchecked"));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == 837) {
                AnalyticsManager.instance.logLocationPermission();
                // Finds the position of the fine-location entry. index becomes -1 when the results
                // lack it, as with the empty arrays Android passes for an interrupted request.
                int length = permissions.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        index = -1;
                        break;
                    } else if (Intrinsics.areEqual(permissions[index], "android.permission.ACCESS_FINE_LOCATION")) {
                        break;
                    } else {
                        index++;
                    }
                }
                // A grant result of 0 is PackageManager.PERMISSION_GRANTED; a missing entry or any
                // other value counts as a denial.
                if (index == -1 || grantResults[index] != 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // A null neverAskAgain counts as not TRUE. Example: rationale false before
                        // the request and still false after the denial leads to the dialog;
                        // rationale true before the request returns here silently.
                        if (!Intrinsics.areEqual(this.neverAskAgain, Boolean.TRUE)) {
                            boolean showRationale = false;
                            if (getHost() != null) {
                                showRationale = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                            }
                            // "never ask again" was checked: offer to open the app settings
                            if (!showRationale) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                                builder.setTitle(R.string.location_permission_dialog_title);
                                builder.setMessage(R.string.location_permission_dialog_message);
                                builder.setNegativeButton(R.string.button_cancel, DismissListener.INSTANCE);
                                builder.setPositiveButton(R.string.button_continue, new OpenSettingsListener(this));
                                builder.show();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // shouldRequestPermission never asks below API 23, so a denial there is
                    // treated as impossible.
                    throw new AssertionError("Location permission denied on Android 5.x or earlier");
                } else {
                    handleGranted();
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // A pending request runs now. If the permission is already held, for example after
            // granting it in settings, the callback gets true.
            if (shouldRequestPermission()) {
                if (this.pendingRequest) {
                    requestLocationPermission();
                }
            } else {
                handleGranted();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle bundle) {
            Boolean bool = this.neverAskAgain;
            if (bool != null) {
                bundle.putBoolean("location_flow_never_ask_unchecked", bool.booleanValue());
            }
        }
    }

    public interface PermissionCallback {
        void onResult(boolean z);
    }

    /**
     * If the permission is already held, the callback is called with false immediately and no
     * fragment is involved.
     */
    public final void requestOnFragmentManager(FragmentManager fragmentManager, PermissionCallback permissionCallback) {
        if (hasLocationPermission()) {
            permissionCallback.onResult(false);
            return;
        }
        // The fixed tag makes repeat calls on the same manager reuse one fragment instead of
        // adding new ones.
        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag("LOCATION_FLOW_FRAGMENT_TAG");
        if (permissionFragment == null) {
            permissionFragment = new PermissionFragment();
            fragmentManager.beginTransaction().add(permissionFragment, "LOCATION_FLOW_FRAGMENT_TAG").commit();
        }
        permissionFragment.callback = permissionCallback;
        // commit only schedules the add, so a freshly added fragment has no activity yet; the
        // request is then deferred to its onResume.
        if (permissionFragment.getActivity() != null) {
            permissionFragment.requestLocationPermission();
        } else {
            permissionFragment.pendingRequest = true;
        }
    }

    public final void request(Fragment fragment, PermissionCallback permissionCallback) {
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        requestOnFragmentManager(childFragmentManager, permissionCallback);
    }

    public final boolean hasLocationPermission() {
        return App.getInstance().hasLocationPermission();
    }
}
