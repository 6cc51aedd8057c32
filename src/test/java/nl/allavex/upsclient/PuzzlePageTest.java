/*
 * Drives PuzzlePage under Robolectric, starting it from an intent that carries a category, just as
 * the title page does. Tests click views, send synthetic touch events or open dialogs, then check
 * the texts, background drawables, visibility, toasts and finishing state that follow. The helpers
 * read state through Robolectric shadows, and click() drains the main looper so posted work such
 * as dialog transactions has run before any assertion. The "classic" category is expected to hold
 * three puzzles.
 */
package nl.allavex.upsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests of the puzzle page, started with a category as the title page starts it
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzlePageTest
{
    /**
     * setup() runs create, start and resume. Returning the controller lets a test drive pause,
     * stop and destroy later itself.
     */
    private static ActivityController<PuzzlePage> build(String category)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzlePage.class)
                .putExtra("puzzle_category", category);
        return Robolectric.buildActivity(PuzzlePage.class, intent).setup();
    }

    private static PuzzlePage start(String category)
    {
        return build(category).get();
    }

    private static String text(PuzzlePage page, int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call on that WebView, so tests compare the
     * raw HTML handed in, not rendered text. Taking a root view lets it search dialog views as
     * well as the page.
     */
    private static String html(View root, int id)
    {
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static void click(PuzzlePage page, int id)
    {
        page.findViewById(id).performClick();
        // Without idling, work the click posts (such as showing a DialogFragment) would not have
        // happened when the caller inspects the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int star(PuzzlePage page, int id)
    {
        // Gives the resource id the background drawable was created from, so tests can compare
        // against R.drawable ids directly.
        return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static DialogFragment dialog(PuzzlePage page)
    {
        // Hint and answer dialogs are expected under the empty tag, and null means none is shown.
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Sends one horizontal drag at y = 200 from fromX to toX over 40 ms, built from a down, three
     * moves and an up event.
     */
    private static void swipe(PuzzlePage page, float fromX, float toX)
    {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i < 4; i++)
        {
            // Moves land at quarter steps, so 400 to 50 gives 312.5, 225 and 137.5. The finger
            // covers 350 px in 40 ms, long and fast enough to read as a fling.
            float x = fromX + (toX - fromX) * i / 4;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /**
     * Checks the first classic puzzle's number, header, stars, body and hint button. It then
     * checks that the second puzzle blanks stars and hides hint and answer.
     */
    @Test
    public void showsPuzzleFromResources()
    {
        PuzzlePage page = start("classic");
        View root = page.getWindow().getDecorView();

        assertEquals("1/3", text(page, R.id.puzzle_order_nr));
        assertEquals("Two fathers, two sons", text(page, R.id.puzzle_header));
        assertEquals(R.drawable.star, star(page, R.id.puzzle_star2));
        assertEquals(R.drawable.hstar, star(page, R.id.puzzle_star3));
        assertEquals(R.drawable.nostar, star(page, R.id.puzzle_star4));
        assertEquals(page.getString(R.string.classic_puzzle_0_body), html(root, R.id.puzzle_body));
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint_button).getVisibility());

        click(page, R.id.next_button);
        assertEquals(R.drawable.nostar, star(page, R.id.puzzle_star1));
        assertEquals(R.drawable.nostar, star(page, R.id.puzzle_star3));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.hint_button).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.puzzle_answer).getVisibility());

        // A category without puzzles toasts no_more_puzzles and finishes straight away.
        PuzzlePage empty = start("none");
        assertEquals(page.getString(R.string.no_more_puzzles), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void buttonsStepThroughAndLeaveOnFirst()
    {
        PuzzlePage page = start("classic");
        click(page, R.id.next_button);
        click(page, R.id.next_button);
        // This third click comes on the last puzzle, so the count stays at 3/3.
        click(page, R.id.next_button);
        assertEquals("3/3", text(page, R.id.puzzle_order_nr));
        assertNull(page.findViewById(R.id.next_button).getBackground());

        // Home steps back one puzzle, and only when pressed on the first does it finish the
        // activity.
        click(page, R.id.home_button);
        assertEquals("2/3", text(page, R.id.puzzle_order_nr));
        click(page, R.id.home_button);
        assertFalse(page.isFinishing());
        click(page, R.id.home_button);
        assertTrue(page.isFinishing());
    }

    @Test
    public void swipesStepThroughAndLeaveOnFirst()
    {
        PuzzlePage page = start("classic");
        // A right-to-left drag advances and a left-to-right drag goes back, matching the next and
        // home buttons.
        swipe(page, 400, 50);
        assertEquals("2/3", text(page, R.id.puzzle_order_nr));
        swipe(page, 50, 400);
        assertEquals("1/3", text(page, R.id.puzzle_order_nr));

        swipe(page, 400, 50);
        swipe(page, 400, 50);
        // From 1/3 the first two swipes reach 3/3, and the third finds no further puzzle, so it
        // toasts no_more_puzzles and the count stays put.
        swipe(page, 400, 50);
        assertEquals("3/3", text(page, R.id.puzzle_order_nr));
        assertEquals(page.getString(R.string.no_more_puzzles), ShadowToast.getTextOfLatestToast());

        PuzzlePage first = start("classic");
        // A backward swipe on a newly started page finishes it, just as home does on the first
        // puzzle.
        swipe(first, 50, 400);
        assertTrue(first.isFinishing());
    }

    @Test
    public void hintDialogShowsHintAndDismisses()
    {
        PuzzlePage page = start("classic");
        click(page, R.id.hint_button);
        DialogFragment hint = dialog(page);
        assertTrue(hint instanceof HintDialogFragment);
        // The dialog's WebView must get the first puzzle's hint string unchanged.
        assertEquals(page.getString(R.string.classic_puzzle_0_hint), html(hint.getView(), R.id.hint_dialog));

        hint.getView().findViewById(R.id.hint_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hint.isAdded());

        click(page, R.id.next_button);
        // The second classic puzzle has no hint, so clicking puzzle_hint toasts no_hint and adds
        // no dialog.
        click(page, R.id.puzzle_hint);
        assertEquals(page.getString(R.string.no_hint), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(page));
    }

    @Test
    public void answerDialogShowsAnswerAndStepsOn()
    {
        PuzzlePage page = start("classic");
        click(page, R.id.answer_button);
        DialogFragment answer = dialog(page);
        assertEquals(page.getString(R.string.classic_puzzle_0_answer),
                html(answer.getView(), R.id.answer_dialog));

        // The dialog's next-puzzle button both dismisses it and advances the page, so the count
        // moves to 2/3.
        answer.getView().findViewById(R.id.answer_next_puzzle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer.isAdded());
        assertEquals("2/3", text(page, R.id.puzzle_order_nr));

        click(page, R.id.answer_button);
        // The second puzzle has no answer, so the button toasts no_answer instead of opening a
        // dialog.
        assertEquals(page.getString(R.string.no_answer), ShadowToast.getTextOfLatestToast());

        click(page, R.id.next_button);
        click(page, R.id.puzzle_answer);
        // On the last puzzle the answer dialog still opens but offers no next-puzzle button.
        assertNull(dialog(page).getView().findViewById(R.id.answer_next_puzzle));
    }

    @Test
    public void keepsPlaceAcrossStop()
    {
        ActivityController<PuzzlePage> controller = build("classic");
        click(controller.get(), R.id.next_button);
        // The page is stopped and destroyed after moving on. A page started afterwards opens at
        // 2/3, so the place outlives the activity.
        controller.pause().stop().destroy();

        PuzzlePage again = start("classic");
        assertEquals("2/3", text(again, R.id.puzzle_order_nr));
    }

    @Test
    public void loadsAdRequestWithTestDevices()
    {
        AdView adView = start("classic").findViewById(R.id.puzzleAdView);
        // Counts the test device ids in the request the page loaded into its banner view.
        assertEquals(2, adView.getAdRequest().getTestDevices().size());
    }
}
