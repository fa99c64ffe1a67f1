/*
 * Shows short toasts through one static Toast, created on first use and afterwards reused by
 * changing its text before each show.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.widget.Toast;

public class MessageManager {

    private static Toast TOAST;

    public static void showToast(Context context, String message) {

        try {

            // throws while no toast has been created yet
            TOAST.getView().isShown();
            TOAST.setText(message);

        } catch (Exception e) {

            TOAST = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        TOAST.show();
    }

}
