/*
 * Shows a feedback dialog with email and message fields and sends the entry to the feedback link
 * through RequestStringGet. Once the dialog is shown, onCreateDialog routes the positive button's
 * clicks to this fragment's onClick, so a press validates the input instead of closing the dialog.
 * onClick checks the email, then the text, and shows the hint view for the first problem. Only
 * valid input builds the request. Its listener dismisses the dialog on success and shows a
 * no-connection hint on failure.
 */
package com.security.supervpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.android.volley.VolleyError;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestHelper;
import com.security.supervpn.request.RequestLink;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.request.RequestStringGet;
import com.security.supervpn.util.StringUtils;

import vpn.free.fast.tunnelvpn.R;

public class DialogFeedback extends AppCompatDialogFragment implements View.OnClickListener {
    private EditText email;
    private TextView hint;
    private EditText feedback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);
        // The layout is inflated with a null root because the view is handed to the builder, not
        // attached to a parent here.
        View view = getActivity().getLayoutInflater().inflate(R.layout.acm_dialog_feedback, null);
        hint = view.findViewById(R.id.password_tut);
        feedback = view.findViewById(R.id.feedback);
        email = view.findViewById(R.id.email_recovery);
        builder.setTitle(R.string.dialog_feedback_title);
        builder.setView(view);
        // The null listener here, with the button wired in onShow, keeps AlertDialog from
        // dismissing itself on the press. The button can only be fetched after the dialog is
        // shown.
        builder.setPositiveButton(R.string.button_send, null);
        builder.setNegativeButton(R.string.button_cancel, null);
        final AlertDialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(DialogFeedback.this);
            }
        });
        return d;
    }

    @Override
    public void onClick(View view) {
        String feedbackText = feedback.getText().toString();
        String emailAddress = email.getText().toString();

        // The email is checked first, so when both fields are wrong only the invalid-email hint is
        // shown.
        if (!StringUtils.isValidEmailAddress(emailAddress)) {
            hint.setText(R.string.dialog_feedback_invalid_email);
            hint.setVisibility(View.VISIBLE);
        } else if (feedbackText.equals("")) {
            hint.setText(R.string.dialog_feedback_empty_pas);
            hint.setVisibility(View.VISIBLE);
        } else {
            RequestLink link = new RequestLink(Links.getLinkFeedback());
            // The package name tells the server which app build sent the feedback.
            link.put("source", getActivity().getPackageName());
            // The device detail, email and feedback text go through RequestHelper.encode; the
            // source is sent as given.
            link.put("devicedetail", RequestHelper.encode(CoreApp.getDeviceDetail()));
            link.put("email", RequestHelper.encode(emailAddress));
            link.put("sdesc", RequestHelper.encode(feedbackText));

            // The dialog closes with the success toast once the server has the feedback. On a
            // failure it stays open with the typed text, and the hint tells of the failure.
            RequestStringGet.newRequest(link, false, "feedback", new RequestListener() {
                @Override
                public void requestStart(String tag) {
                }

                @Override
                public void requestSuccess(String tag, String response) {
                    // The toast uses the hint view's context, the one the dialog's layout was
                    // inflated with.
                    Toast.makeText(hint.getContext(), R.string.dialog_feedback_success, Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void requestFail(String tag, VolleyError error) {
                    hint.setText(R.string.network_no_connection);
                    hint.setVisibility(View.VISIBLE);
                }
            }).request();
        }
    }
}
