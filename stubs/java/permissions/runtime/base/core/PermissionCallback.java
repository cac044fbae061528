// Stand-in for the runtime-permissions library's PermissionCallback (written for this app).
package permissions.runtime.base.core;

public interface PermissionCallback {
    void onGranted();

    void onDenied();

    void onPermanentlyDenied();
}
