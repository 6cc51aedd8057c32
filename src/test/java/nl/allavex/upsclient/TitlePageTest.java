/*
 * Starts TitlePage under Robolectric and checks its two actions. A click on the first category row
 * must record a started intent for PuzzlePage carrying "classic". The about button must show the
 * dialog tagged "about", titled "About", whose body starts with styled text.
 */
package nl.allavex.upsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests of the launcher activity
 */
@RunWith(RobolectricTestRunner.class)
public class TitlePageTest
{
    @Test
    public void choosingCategoryStartsPuzzlePage()
    {
        TitlePage page = Robolectric.setupActivity(TitlePage.class);
        ListView categories = page.findViewById(R.id.puzzle_categories);
        // A null view is enough, since only the listener and the position matter, and position 0
        // must hold the classic category.
        categories.performItemClick(null, 0, 0);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PuzzlePage.class.getName(), started.getComponent().getClassName());
        assertEquals("classic", started.getStringExtra("puzzle_category"));
    }

    @Test
    public void aboutButtonShowsStyledAbout()
    {
        TitlePage page = Robolectric.setupActivity(TitlePage.class);
        page.findViewById(R.id.about_button).performClick();
        // Idling commits the dialog transaction, so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        AboutDialogFragment about =
                (AboutDialogFragment) page.getSupportFragmentManager().findFragmentByTag("about");
        assertEquals("About", shadowOf(about.getDialog()).getTitle().toString());
        TextView body = about.getView().findViewById(R.id.about_body);
        assertTrue(body.getText().toString().startsWith("Puzzles"));
        // getSpans returns spans overlapping characters 0 to 7 (the word "Puzzles"), and exactly
        // one StyleSpan must cover that range.
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, 7, StyleSpan.class).length);
    }
}
