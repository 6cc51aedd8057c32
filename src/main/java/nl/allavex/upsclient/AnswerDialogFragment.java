/*
 * Shows a puzzle's answer as HTML in a WebView inside a themed dialog, taking the answer text and
 * a last-puzzle flag from its arguments Bundle, which PuzzlePage.showAnswerDialog fills. The
 * dismiss button closes the dialog. The next-puzzle button closes it and then clicks the hosting
 * PuzzlePage's next button, so advancing reuses that button's bounds check and loading; on the
 * last puzzle the button is removed from the layout instead.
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
 * Fragment to show the puzzle answer dialog
 */
public class AnswerDialogFragment extends DialogFragment
{
    private String puzzleAnswer = "";
    private boolean isLastPuzzle = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.answerdialog, container,
                false);
        getDialog().setTitle(R.string.answer);

        // getArguments() is dereferenced directly, so the fragment has to be given its arguments
        // Bundle before it is shown.
        puzzleAnswer = getArguments().getString("puzzleAnswer");
        isLastPuzzle = getArguments().getBoolean("isLastPuzzle");

        WebView body = rootView.findViewById(R.id.answer_dialog);
        String dummy_url = "fake://seeJavaDocForExplanation/";

        body.loadDataWithBaseURL(dummy_url, puzzleAnswer, "text/html", "UTF-8", "");
        // A transparent background lets the dialog theme show through the WebView.
        body.setBackgroundColor(Color.TRANSPARENT);

        Button dismissButton = rootView.findViewById(R.id.answer_dismiss);

        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnswerDialogFragment.this.dismiss();
            }
        });

        Button nextPuzzleButton = rootView.findViewById(R.id.answer_next_puzzle);
        ViewGroup parent = (ViewGroup)nextPuzzleButton.getParent();
        // Removing the button from its parent takes it out of the layout; if it has no parent, the
        // listener is attached even on the last puzzle.
        if (isLastPuzzle && parent != null)
        {
            parent.removeView(nextPuzzleButton);
        }
        else
        {
            nextPuzzleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AnswerDialogFragment.this.dismiss();

                    // The cast requires the host activity to be a PuzzlePage. The dialog is
                    // dismissed first, and the next button then loads and displays the following
                    // puzzle.
                    PuzzlePage page = (PuzzlePage) AnswerDialogFragment.this.getActivity();

                    // go to next puzzle
                    page.puzzleButtonNext.performClick();
                }
            });
        }

        return rootView;
    }

    @Override
    public int getTheme()
    {
        return R.style.AppDialogTheme;
    }
}
