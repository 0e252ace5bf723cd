/*
 * Dialog button handler that closes the dialog and opens the system application details screen for
 * this app, where the user can grant location access manually.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.permission.LocationPermission.PermissionFragment;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionFragment fragment;

    public OpenSettingsListener(PermissionFragment permissionFragment) {
        this.fragment = permissionFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Builds a package: URI from the fragment's own package name, which selects this app's
        // details page.
        StringBuilder sb = new StringBuilder();
        sb.append("package:");
        Context context = this.fragment.requireContext();
        sb.append(context.getPackageName());
        String packageUri = sb.toString();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(packageUri));
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK opens the settings screen in a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.startActivity(intent);
    }
}
