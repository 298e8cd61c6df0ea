/*
 * Asks the user for runtime permissions, identified by small integer codes, and reports grants
 * back to native code. requestPermission stores the dialog texts in a static field and hops to the
 * UI thread. There checkPermissions either shows an explanation dialog first or calls the system
 * request directly. The activity must forward the system result to onRequestPermissionsResult.
 * That method either offers a dialog leading to the app settings screen or, on a grant, passes the
 * numeric code to JniBridge on the GL thread. Static state (the texts and whether an explanation
 * was shown) links the request to its result.
 */
package ru.pelraro.games.BattleCore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

public class Permissions {
    private static String TAG = Permissions.class.getName();

    /**
     * Inverse of permissionNameByType: code 1 means account access, 2 means external storage
     * writes, and -1 marks a name outside this pair.
     */
    private static int permissionTypeByName (String permissionName) {
        if (permissionName.equals(android.Manifest.permission.GET_ACCOUNTS)) {
            return 1;

        } else if (permissionName.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return 2;
        }

        return -1;
    }

    private static String permissionNameByType (int permissionType) {

        if (permissionType == 1) {
            return android.Manifest.permission.GET_ACCOUNTS;

        } else if (permissionType == 2) {
            return android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        return null;
    }

    /**
     * Before Android 6 permissions are granted at install time, so true is returned without
     * checking. An unknown code counts as not granted.
     */
    static boolean hasPermission (int permissionType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionString = permissionNameByType(permissionType);

            if (permissionString == null) {
                Log.e(TAG, "BattleCoreActivity.hasPermission unknown permissionType "+permissionType);
                return false;
            }

            // Starting at -1 means a failing check falls through as not granted.
            int res = -1;
            try {
                res = BattleCoreActivity.getActivity().checkSelfPermission(permissionString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    // entry request code
    private static final int REQUEST_CODE_ASK_PERMISSION = 2156342;

    /**
     * Does nothing before Android 6. The texts are kept in a static field rather than only passed
     * along, because onRequestPermissionsResult needs them later for the settings dialog. A second
     * call replaces the texts of the first.
     */
    static void requestPermission (final int permissionType,
                                   String rationaleHeader,
                                   String rationaleDescription,
                                   String rationaleOkButton,
                                   String rationaleCancelButton,
                                   String rationaleCanceledToast,
                                   String rationaleSettingsDescription,
                                   String rationaleSettingsOkButton,
                                   String rationaleSettingsCanceledToast)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "requestPermission not supported on android version < 6");
            return;
        }

        try {
            final String permissionString = permissionNameByType(permissionType);
            if (permissionString == null) {
                Log.e(TAG, "Permissions.requestPermission unknown permissionType "+permissionType);

            } else {
                localizations = new Localizations(
                        rationaleHeader,
                        rationaleDescription,
                        rationaleOkButton,
                        rationaleCancelButton,
                        rationaleCanceledToast,
                        rationaleSettingsDescription,
                        rationaleSettingsOkButton,
                        rationaleSettingsCanceledToast
                );
                Log.d(TAG, "Request permissions: " + permissionString);
                // Dialogs and the system request must start from the UI thread, while callers may
                // be on another thread.
                BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPermissions(permissionString, localizations);
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.requestPermission error: " + e.toString());
        }
    }

    /**
     * Texts of the latest requestPermission call; showRationaleWindow reads them when called from
     * the result handler.
     */
    private static Localizations localizations;

    /**
     * Holds every user-visible string for both dialog modes: the plain explanation and the
     * settings redirect.
     */
    private static class Localizations
    {
        String rationaleHeader;
        String rationaleDescription;
        String rationaleOkButton;
        String rationaleCancelButton;
        String rationaleCanceledToast;
        String rationaleSettingsDescription;
        String rationaleSettingsOkButton;
        String rationaleSettingsCanceledToast;

        Localizations(
                String rationaleHeader,
                String rationaleDescription,
                String rationaleOkButton,
                String rationaleCancelButton,
                String rationaleCanceledToast,
                String rationaleSettingsDescription,
                String rationaleSettingsOkButton,
                String rationaleSettingsCanceledToast
        ) {
            this.rationaleHeader = rationaleHeader;
            this.rationaleDescription = rationaleDescription;
            this.rationaleOkButton = rationaleOkButton;
            this.rationaleCancelButton = rationaleCancelButton;
            this.rationaleCanceledToast = rationaleCanceledToast;
            this.rationaleSettingsDescription = rationaleSettingsDescription;
            this.rationaleSettingsOkButton = rationaleSettingsOkButton;
            this.rationaleSettingsCanceledToast = rationaleSettingsCanceledToast;
        }
    }

    /**
     * If the system says an explanation is due (the user denied before without blocking further
     * prompts), the dialog is shown and the actual request waits for its positive button.
     * Otherwise the system prompt opens at once.
     */
    private static void checkPermissions (String permissionName, Localizations localizations) {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BattleCoreActivity.getActivity(), permissionName)) {
                rationaleShowedFromCheck = true;
                showRationaleWindow(permissionName, localizations);

            } else {
                rationaleShowedFromCheck = false;
                try {
                    ActivityCompat.requestPermissions(BattleCoreActivity.getActivity(),
                            new String[]{permissionName},
                            REQUEST_CODE_ASK_PERMISSION
                    );

                } catch (Exception e) {
                    Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.checkPermissions error: " + e.toString());
        }
    }

    /**
     * Records whether this round began with the explanation dialog. onRequestPermissionsResult
     * checks it so a denial right after that dialog does not trigger the settings dialog as well.
     */
    private static boolean rationaleShowedFromCheck = false;

    /**
     * A null permissionName switches the dialog to settings mode, which changes its message, its
     * cancel toast and its positive button. Negative and cancel paths both only show a toast and
     * request nothing.
     */
    private static void showRationaleWindow (final String permissionName, final Localizations localizations) {
        AlertDialog.Builder builder;
        // from theme
        builder = new AlertDialog.Builder(
                new ContextThemeWrapper(BattleCoreActivity.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
        );


        builder.setCancelable(true)
                .setTitle(localizations.rationaleHeader)
                .setMessage(permissionName == null ?
                        localizations.rationaleSettingsDescription :
                        localizations.rationaleDescription)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(localizations.rationaleCancelButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(
                                        BattleCoreActivity.getActivity(),
                                        permissionName == null ?
                                                localizations.rationaleSettingsCanceledToast :
                                                localizations.rationaleCanceledToast,
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(
                                BattleCoreActivity.getActivity(),
                                permissionName == null ?
                                        localizations.rationaleSettingsCanceledToast :
                                        localizations.rationaleCanceledToast,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });

        // Settings mode opens this app's details page, identified by its package URI, where the
        // user can turn the permission on by hand.
        if (permissionName == null) {
            builder.setPositiveButton(localizations.rationaleSettingsOkButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", BattleCoreActivity.getActivity().getPackageName(), null);
                    intent.setData(uri);
                    BattleCoreActivity.getActivity().startActivityForResult(intent, 124452);
                }
            });

        } else {
            builder.setPositiveButton(localizations.rationaleOkButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        ActivityCompat.requestPermissions(BattleCoreActivity.getActivity(),
                                new String[]{permissionName},
                                REQUEST_CODE_ASK_PERMISSION
                        );

                    } catch (Exception e) {
                        Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                    }
                }
            });
        }

        AlertDialog dialog = builder.create();
        // With touches outside ignored, the dialog closes only through a button or the back key,
        // and the back key still produces the cancel toast.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Only results for this class's request code are handled, and only when exactly one permission
     * was asked for.
     */
    static void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSION :
                if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            BattleCoreActivity.getActivity(),
                            permissions[0]
                    );

                    // Trace: a denial after an earlier block leaves the explanation flag false in
                    // checkPermissions, the system denies at once, the explanation flag is still
                    // false, and the settings dialog opens. On a first-ever denial without
                    // blocking, the flag turns true, so nothing is shown.
                    if (!showRationale) {
                        // user denied flagging NEVER ASK AGAIN:
                        // open another dialog explaining
                        // again the permission and directing to
                        // the app setting
                        if (!rationaleShowedFromCheck) {
                            // Skipped when the explanation was shown this round, so the user does
                            // not get two dialogs in a row.
                            showRationaleWindow(null, localizations);
                        }
                    }
                }

                if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final int permissionType = permissionTypeByName(permissions[0]);
                    if (permissionType != -1) {
                        // The grant is passed to native code on the GL thread using the numeric
                        // code, for example 2 for storage. Unknown names (-1) are not reported.
                        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                JniBridge.permissionGranted(permissionType);
                            }
                        });
                    }
                }
                break;
        }
    }
}
