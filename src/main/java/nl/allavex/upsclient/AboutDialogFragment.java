/*
 * Shows a dialog, titled with the about string and drawn in the app dialog theme, whose body is an
 * HTML string resource rendered as styled text in a TextView.
 */
package nl.allavex.upsclient;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragment to show the 'about' dialog
 */
public class AboutDialogFragment extends DialogFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.about, container, false);
        getDialog().setTitle(R.string.about);

        TextView body = rootView.findViewById(R.id.about_body);
        String aboutBody = getResources().getString(R.string.about_body);

        // Html.fromHtml turns the markup in the resource into spans, so its formatting shows as
        // styled text rather than as raw tags.
        body.setText(Html.fromHtml(aboutBody), TextView.BufferType.SPANNABLE);

        return rootView;
    }

    @Override
    public int getTheme()
    {
        return R.style.AppDialogTheme;
    }
}
