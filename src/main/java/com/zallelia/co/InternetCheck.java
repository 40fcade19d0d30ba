/*
 * Watches connectivity and shows a non-cancelable "no internet" dialog when the device has no
 * network with internet capability. The constructor registers a callback that tracks networks
 * reported with internet. The dialog is shown when the last of them is lost and dismissed when any
 * becomes available. checkInternetConnection and the dialog's try-again button check the active
 * network directly. The dialog is created and dismissed on the UI thread, and only when the
 * context is an Activity. unregisterNetworkCallback stops the tracking and closes any open dialog.
 */
package com.zallelia.co;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InternetCheck {

    private Context context;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * At most one dialog is tracked at a time. The field is set to null after a dismiss so that a
     * later show builds a fresh one.
     */
    private AlertDialog noInternetDialog;
    // The networks with internet that the callback has announced and not yet lost.
    private final Set<Network> availableNetworks = ConcurrentHashMap.newKeySet();

    public InternetCheck(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback is registered as part of construction, so every instance stays registered
        // until unregisterNetworkCallback is called.
        setupNetworkCallback();
    }

    public boolean isInternetAvailable() {
        // The check reads only the transports of the active network; a missing capabilities
        // object, or a network that uses only another transport such as VPN or Bluetooth, gives
        // false.
        if (connectivityManager == null) return false;

        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

        return networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    private void setupNetworkCallback() {
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // ConnectivityManager calls these methods on its own thread, not the UI thread, so
                // the set is concurrent and dialog work is posted with runOnUiThread.
                availableNetworks.add(network);
                dismissNoInternetDialog();
            }

            @Override
            public void onLost(Network network) {
                // Losing one network, such as Wi-Fi with cellular still up, leaves the others.
                availableNetworks.remove(network);
                // The dialog appears only when every tracked network is gone; for example, losing
                // Wi-Fi while cellular is still up leaves one network and shows nothing.
                if (availableNetworks.isEmpty()) showNoInternetDialog();
            }
        };

        // Only networks that claim internet capability are reported to the callback, so the set
        // ignores local-only networks.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * Show dialog with try_again button
     */
    private void showNoInternetDialog() {
        // This early return runs on the caller's thread; the UI-thread runnable checks again
        // before it builds a new dialog.
        if (noInternetDialog != null && noInternetDialog.isShowing()) return;

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (noInternetDialog != null && noInternetDialog.isShowing()) noInternetDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(R.layout.dialog_no_internet);
                // Back and outside taps do not close the dialog; only regained connectivity or a
                // successful try-again check does.
                builder.setCancelable(false);

                noInternetDialog = builder.create();
                noInternetDialog.show();

                // The button is looked up after show(), because an AlertDialog builds its content
                // view only when it is shown.
                setupTryAgainButton();
            });
        }
    }

    private void setupTryAgainButton() {
        if (noInternetDialog != null) {
            View tryAgainButton = noInternetDialog.findViewById(R.id.try_again);
            if (tryAgainButton != null) {
                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manualCheckInternet();
                    }
                });
            }
        }
    }

    private void manualCheckInternet() {
        // Uses the active-network check rather than the tracked set, so a tap reflects the state
        // at that moment.
        if (isInternetAvailable()) {
            dismissNoInternetDialog();
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> {
                    View tryAgainButton = noInternetDialog.findViewById(R.id.try_again);
                    if (tryAgainButton != null) {
                        // While still offline, the button is disabled and dimmed for 1000 ms to
                        // slow down repeated taps, and the delayed runnable then restores it.
                        tryAgainButton.setEnabled(false);
                        tryAgainButton.setAlpha(0.5f);
                        tryAgainButton.postDelayed(() -> {
                            tryAgainButton.setEnabled(true);
                            tryAgainButton.setAlpha(1.0f);
                        }, 1000);
                    }
                });
            }
        }
    }

    private void dismissNoInternetDialog() {
        // The dialog is checked on the UI thread, after any show that was posted before.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                // The runnable runs after any show runnable that was posted earlier, so a dialog
                // created just before is still found and closed.
                if (noInternetDialog == null || !noInternetDialog.isShowing()) return;
                noInternetDialog.dismiss();
                noInternetDialog = null;
            });
        }
    }

    public void checkInternetConnection() {
        if (!isInternetAvailable()) {
            showNoInternetDialog();
        } else {
            dismissNoInternetDialog();
        }
    }

    public void forceCheckInternet() {
        // Shows the dialog whatever the connection state is; nothing here checks the network
        // first.
        showNoInternetDialog();
    }

    public void unregisterNetworkCallback() {
        if (networkCallback != null && connectivityManager != null) {
            // Unregistering stops the callbacks, and the dismiss that follows closes any dialog
            // left open.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        dismissNoInternetDialog();
    }
}
