/*
 * Shows a privacy notice as an alert dialog built from a custom layout and string resources.
 * Accepting only dismisses it, while declining dismisses it and also finishes the host activity.
 * Tapping the detail area opens the policy page with an ACTION_VIEW intent.
 */
package com.pellalix.breakingnews.media.photoframe.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellalix.breakingnews.media.photoframe.R;

public class PrivacyDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // applied.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.privacy_layout, null);
        alertDialog.setView(layout);

        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle(getActivity().getResources().getString(R.string.ss_p_title));
        alertDialog.setMessage(getActivity().getResources().getString(R.string.ss_p_message));

        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.ss_p_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                dismissDialog();
            }
        });

        alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.ss_p_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                // Finishing the activity closes the screen that showed the notice.
                getActivity().finish();
            }
        });

        RelativeLayout detailClickArea = (RelativeLayout) layout.findViewById(R.id.detail_click);
        detailClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy/"));
                // The system hands this intent to whichever app handles web links.
                startActivity(browserIntent);
            }
        });

        return alertDialog.create();
    }

    public void dismissDialog() {
        // getDialog() returns the dialog built in onCreateDialog.
        this.getDialog().dismiss();
    }

}
