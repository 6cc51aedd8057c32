/*
 * Shows a puzzle's hint as HTML in a WebView inside a dialog drawn in the app dialog theme. The
 * text comes from the puzzleHint argument that PuzzlePage.showHintDialog puts in its Bundle, and a
 * single button dismisses the dialog.
 */
package nl.allavex.upsclient;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Fragment to show the hint dialog
 */
public class HintDialogFragment extends DialogFragment
{
    private String puzzleHint = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.hintdialog, container,
                                         false);
        getDialog().setTitle(R.string.hint);

        // getArguments() is used without a null check, so the fragment must be created with
        // setArguments before it is shown.
        puzzleHint = getArguments().getString("puzzleHint");

        WebView body = rootView.findViewById(R.id.hint_dialog);
        String dummy_url = "fake://seeJavaDocForExplanation/";

        // The hint HTML is loaded with UTF-8 encoding against a fixed base URL, so any relative
        // references in it resolve against that base.
        body.loadDataWithBaseURL(dummy_url, puzzleHint, "text/html", "UTF-8", "");
        // A transparent background lets the dialog theme show through the WebView.
        body.setBackgroundColor(Color.TRANSPARENT);

        Button dismissButton = rootView.findViewById(R.id.hint_dismiss);

        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HintDialogFragment.this.dismiss();
            }
        });

        return rootView;
    }

    @Override
    public int getTheme()
    {
        return R.style.AppDialogTheme;
    }
}
