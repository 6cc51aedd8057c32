/*
 * Shows one puzzle at a time from the category given in the intent extra puzzle_category. It reads
 * each puzzle's header, star rating, HTML body, hint and answer from string resources whose names
 * are built from the category and the order number. The position is kept in puzzleOrderNr. Each
 * move, whether from the back or next buttons, a left or right swipe, or the answer dialog's next
 * button, changes that position and then calls loadPuzzle followed by displayPuzzle. The position
 * is read from SharedPreferences in onCreate and onStart and written back in onStop and onDestroy,
 * so a category reopens at its last puzzle.
 */
package nl.allavex.upsclient;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * This activity shows the puzzle page
 */
public class PuzzlePage extends FragmentActivity
        implements SimpleGestureFilter.SimpleGestureListener
{
    /**
     * Name of preferences to store active puzzle order n categories
     */
    public static final String PREFS_NAME = "PuzzlePage";

    /**
     * Receives each touch through dispatchTouchEvent and reports swipes back to this activity
     * through onSwipe.
     */
    private SimpleGestureFilter detector;
    /**
     * Category key from the intent. It serves both as the prefix of resource names and as the
     * preferences key for the saved position.
     */
    private String puzzleCategoryString = "";
    /**
     * Zero-based index of the shown puzzle. It is displayed one-based, so index 0 of 12 shows as
     * 1/12.
     */
    private int puzzleOrderNr = 0;
    /**
     * Read from the category's _puzzle_count resource. It is 0 when that resource is missing,
     * which makes the start-up check finish the activity.
     */
    private int puzzleTotalNr = 0;

    // the attributes of the current puzzle
    private String puzzleHeader = "";
    private String puzzleBody = "";
    private String puzzleHint = "";
    private String puzzleAnswer = "";
    /**
     * Half-star flag, 0 or 1, set from the third character of the stars resource.
     */
    private int puzzleHalfStars = 0;
    /**
     * Number of full stars, 0 to 9, taken from the first character of the stars resource;
     * displayPuzzle draws five star slots from it.
     */
    private int puzzleFullStars = 0;

    // the next button
    public Button puzzleButtonNext = null;

    /**
     * Fragment manager used by showHintDialog and showAnswerDialog to show their dialogs.
     */
    final FragmentManager fm = getSupportFragmentManager();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzlepage);

        // The filter gets this activity as both its context and its listener, so swipes come back
        // to onSwipe.
        detector = new SimpleGestureFilter(this,this);

        Bundle b = getIntent().getExtras();
        // Without extras the category keeps its current value.
        if(b != null)
        {
            puzzleCategoryString = b.getString("puzzle_category");
        }

        // Resume at the index cached for this category, which is 0 the first time.
        puzzleOrderNr = getCachedPuzzleOrderNr(puzzleCategoryString);

        puzzleTotalNr = getNumberOfPuzzles(puzzleCategoryString);

        // Kept in a public field so that AnswerDialogFragment can click it to advance.
        puzzleButtonNext = findViewById(R.id.next_button);

        // The index must be below the count. For example, a cached index of 12 with 12 puzzles
        // leaves nothing to show, so a toast appears and the activity finishes.
        if (puzzleTotalNr > puzzleOrderNr)
        {
            loadPuzzle(puzzleCategoryString, puzzleOrderNr);
        }
        else
        {
            Toast.makeText(
                    this,
                    this.getResources().getString(R.string.no_more_puzzles),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        // This runs in both branches; after finish() it still fills the views from the current
        // field values.
        displayPuzzle();

        // add listener to "back" button
        Button btn = findViewById(R.id.home_button);
        btn.setBackground(ContextCompat.getDrawable(this, R.drawable.backbutton));
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // On the first puzzle the back button leaves the page; on any later puzzle it
                // steps back by one.
                if (puzzleOrderNr > 0)
                {
                    puzzleOrderNr = puzzleOrderNr - 1;
                    loadPuzzle(puzzleCategoryString, puzzleOrderNr);
                    displayPuzzle();
                }
                else
                {
                    onBackButtonClicked();
                }
            }
        });

        // add listener to "next" button
        puzzleButtonNext.setBackground(ContextCompat.getDrawable(this, R.drawable.nextbutton));
        puzzleButtonNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Moves only when another puzzle exists. On the last one (index + 1 == total) the
                // click does nothing, and displayPuzzle has already cleared this button's
                // background.
                if (puzzleOrderNr + 1 < puzzleTotalNr)
                {
                    puzzleOrderNr = puzzleOrderNr + 1;
                    loadPuzzle(puzzleCategoryString, puzzleOrderNr);
                    displayPuzzle();
                }
            }
        });

        // add listener to hint button and hint text view
        ImageButton hintButton = findViewById(R.id.hint_button);
        hintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty hint gives a toast instead of opening an empty dialog. The hint text
                // view below uses the same check.
                if (puzzleHint.length() == 0)
                {
                    Toast.makeText(
                            PuzzlePage.this,
                            v.getResources().getString(R.string.no_hint),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showHintDialog();
                }
            }
        });

        TextView hintText = findViewById(R.id.puzzle_hint);
        hintText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (puzzleHint.length() == 0)
                {
                    Toast.makeText(
                            PuzzlePage.this,
                            v.getResources().getString(R.string.no_hint),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showHintDialog();
                }
            }
        });

        // add listener to answer button and answer text view
        ImageButton answerButton = findViewById(R.id.answer_button);
        answerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same pattern as the hint: an empty answer shows a toast, and anything else opens
                // the answer dialog. The answer text view repeats this.
                if (puzzleAnswer.length() == 0)
                {
                    Toast.makeText(
                            PuzzlePage.this,
                            v.getResources().getString(R.string.no_answer),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showAnswerDialog();
                }
            }
        });

        TextView answerText = findViewById(R.id.puzzle_answer);
        answerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (puzzleAnswer.length() == 0)
                {
                    Toast.makeText(
                            PuzzlePage.this,
                            v.getResources().getString(R.string.no_answer),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showAnswerDialog();
                }
            }
        });

        // Get ad
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("AFD8ABF5A98ADE92365E19EBE2C8ECB2")
                .build();

        // Loads a banner ad into the page's AdView using the request built above, which registers
        // two test devices.
        AdView puzzleAdView = this.findViewById(R.id.puzzleAdView);
        puzzleAdView.loadAd(adRequest);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Repeats the loading done in onCreate, so returning to the activity rereads the category
        // and the index that onStop saved. On first launch the puzzle is therefore loaded and
        // displayed twice.
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            puzzleCategoryString = b.getString("puzzle_category");
        }

        puzzleOrderNr = getCachedPuzzleOrderNr(puzzleCategoryString);

        puzzleTotalNr = getNumberOfPuzzles(puzzleCategoryString);

        if (puzzleTotalNr > puzzleOrderNr)
        {
            loadPuzzle(puzzleCategoryString, puzzleOrderNr);
        }
        else
        {
            Toast.makeText(
                    this,
                    this.getResources().getString(R.string.no_more_puzzles),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        displayPuzzle();
    }

    /**
     * This shows the puzzle hint dialog.
     */
    void showHintDialog()
    {
        // HintDialogFragment reads the key puzzleHint from its arguments.
        Bundle b = new Bundle();
        b.putString("puzzleHint", puzzleHint);

        HintDialogFragment hintDialog = new HintDialogFragment();
        hintDialog.setArguments(b);

        // Show the dialog.
        hintDialog.show(fm, "");
    }

    /**
     * This shows the puzzle answer dialog.
     */
    void showAnswerDialog()
    {
        Bundle b = new Bundle();
        b.putString("puzzleAnswer", puzzleAnswer);
        // This flag tells AnswerDialogFragment to drop its next-puzzle button. For example, index
        // 11 of 12 gives 11 + 1 == 12, which is true.
        b.putBoolean("isLastPuzzle", puzzleOrderNr + 1 == puzzleTotalNr);

        AnswerDialogFragment answerDialog = new AnswerDialogFragment();
        answerDialog.setArguments(b);

        // Show the dialog.
        answerDialog.show(fm, "");
    }

    /**
     * This shows the current puzzle data
     */
    private void displayPuzzle()
    {
        TextView puzzleOrderNrTextView = findViewById(
                R.id.puzzle_order_nr);
        // Shows the one-based position, so index 4 of 20 appears as 5/20; the default locale
        // formats the digits.
        puzzleOrderNrTextView.setText(String.format(Locale.getDefault(),
                "%d/%d", puzzleOrderNr + 1, puzzleTotalNr));

        TextView puzzleHeaderTextView = findViewById(
                R.id.puzzle_header);
        puzzleHeaderTextView.setText(puzzleHeader);

        // Star n (1 to 5) is full when fullStars >= n, half when fullStars == n - 1 and the half
        // flag is set, and empty otherwise. For example, 2 full stars plus a half gives full stars
        // 1 and 2, a half star 3, and empty stars 4 and 5.
        if (puzzleFullStars > 0)
        {
            findViewById(R.id.puzzle_star1).setBackground(getResources()
                    .getDrawable(R.drawable.star));
        }
        else
        {
            if (puzzleHalfStars > 0)
            {
                findViewById(R.id.puzzle_star1).setBackground(getResources()
                        .getDrawable(R.drawable.hstar));
            }
            else
            {
                findViewById(R.id.puzzle_star1).setBackground(getResources()
                        .getDrawable(R.drawable.nostar));
            }
        }

        if (puzzleFullStars > 1)
        {
            findViewById(R.id.puzzle_star2).setBackground(getResources()
                    .getDrawable(R.drawable.star));
        }
        else
        {
            if ((puzzleFullStars == 1) && (puzzleHalfStars > 0))
            {
                findViewById(R.id.puzzle_star2).setBackground(getResources()
                        .getDrawable(R.drawable.hstar));
            }
            else
            {
                findViewById(R.id.puzzle_star2).setBackground(getResources()
                        .getDrawable(R.drawable.nostar));
            }
        }

        if (puzzleFullStars > 2)
        {
            findViewById(R.id.puzzle_star3).setBackground(getResources()
                    .getDrawable(R.drawable.star));
        }
        else
        {
            if ((puzzleFullStars == 2) && (puzzleHalfStars > 0))
            {
                findViewById(R.id.puzzle_star3).setBackground(getResources()
                        .getDrawable(R.drawable.hstar));
            }
            else
            {
                findViewById(R.id.puzzle_star3).setBackground(getResources()
                        .getDrawable(R.drawable.nostar));
            }
        }

        if (puzzleFullStars > 3)
        {
            findViewById(R.id.puzzle_star4).setBackground(getResources()
                    .getDrawable(R.drawable.star));
        }
        else
        {
            if ((puzzleFullStars == 3) && (puzzleHalfStars > 0))
            {
                findViewById(R.id.puzzle_star4).setBackground(getResources()
                        .getDrawable(R.drawable.hstar));
            }
            else
            {
                findViewById(R.id.puzzle_star4).setBackground(getResources()
                        .getDrawable(R.drawable.nostar));
            }
        }

        if (puzzleFullStars > 4)
        {
            findViewById(R.id.puzzle_star5).setBackground(getResources()
                    .getDrawable(R.drawable.star));
        }
        else
        {
            if ((puzzleFullStars == 4) && (puzzleHalfStars > 0))
            {
                findViewById(R.id.puzzle_star5).setBackground(getResources()
                        .getDrawable(R.drawable.hstar));
            }
            else
            {
                findViewById(R.id.puzzle_star5).setBackground(getResources()
                        .getDrawable(R.drawable.nostar));
            }
        }

        WebView puzzleBodyWebView = findViewById(R.id.puzzle_body);
        String dummy_url = "fake://seeJavaDocForExplanation/";
        // The body HTML is loaded with a fixed base URL and UTF-8 encoding. It is then given the
        // page background colour and a default font size of 12.
        puzzleBodyWebView.loadDataWithBaseURL(dummy_url, puzzleBody, "text/html", "UTF-8", "");
        puzzleBodyWebView.setBackgroundColor(getResources().getColor(R.color.puzzlepage_background));
        puzzleBodyWebView.getSettings().setDefaultFontSize(12);

        // scroll to topleft
        ScrollView puzzleScrollView =
                findViewById(R.id.ScrollBody);
        // Resets the scroll position so a newly loaded puzzle starts at its top-left rather than
        // where the previous one was left.
        puzzleScrollView.scrollTo(0, 0);

        // set shaded next button if no more puzzle
        if (puzzleOrderNr + 1 == puzzleTotalNr)
        {
            // With no background the next button shows nothing on the last puzzle; its click
            // handler already ignores clicks there.
            puzzleButtonNext.setBackground(null);
        }
        else
        {
            puzzleButtonNext.setBackground(getResources()
                    .getDrawable(R.drawable.nextbutton));
        }

        // hide hint if none
        ImageButton hintButton = findViewById(R.id.hint_button);
        TextView hintText = findViewById(R.id.puzzle_hint);

        // INVISIBLE rather than GONE, so the hint button and text keep their layout space.
        if (puzzleHint.length() == 0)
        {
            hintButton.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
        }
        else
        {
            hintButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }

        // hide answer if none
        ImageButton answerButton = findViewById(R.id.answer_button);
        TextView answerText = findViewById(R.id.puzzle_answer);

        // The answer controls follow the same rule as the hint ones.
        if (puzzleAnswer.length() == 0)
        {
            answerButton.setVisibility(View.INVISIBLE);
            answerText.setVisibility(View.INVISIBLE);
        }
        else
        {
            answerButton.setVisibility(View.VISIBLE);
            answerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This returns the number of puzzles in the current category
     *
     * @param category puzzle category
     * @return number of puzzles
     */
    private int getNumberOfPuzzles(String category)
    {
        int ret = 0;
        // Looks up the string resource <category>_puzzle_count by name in the app's package. For
        // example, a category named easy looks for easy_puzzle_count.
        int id = getResources().getIdentifier(category + "_puzzle_count",
                "string", "nl.allavex.upsclient");

        // getIdentifier returns 0 when no resource has that name, so a missing count gives 0
        // puzzles.
        if (id > 0)
        {
            try
            {
                String stringValue = getResources().getString(id);

                // An empty string also leaves the count at 0.
                if (stringValue.length() > 0)
                {
                    ret = Integer.valueOf(stringValue);
                }
            } catch (Resources.NotFoundException e)
            {
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * This loads the puzzle from category and order number
     *
     * @param category puzzle category
     * @param orderNr order number of puzzle
     */
    private void loadPuzzle(String category, int orderNr)
    {
        // Every resource name comes from this prefix. For example, category easy with index 3
        // gives easy_puzzle_3_header, _stars, _body, _hint and _answer.
        String puzzle_id = category + "_puzzle_" + orderNr;

        // Each field is cleared before its lookup, so a missing resource leaves it empty instead
        // of keeping the previous puzzle's value.
        puzzleHeader = "";

        try
        {
            int id = getResources().getIdentifier(puzzle_id + "_header",
                    "string", "nl.allavex.upsclient");

            if (id > 0)
            {
                puzzleHeader = getResources().getString(id);
            }
        }
        catch (Resources.NotFoundException e)
        {
            // ignore
        }

        // stars: first character is the number of full stars, a third
        // character other than '0' adds a half star. Both are reset first, so a missing or empty
        // value shows no stars instead of the previous puzzle's.
        puzzleFullStars = 0;
        puzzleHalfStars = 0;

        int id = getResources().getIdentifier(puzzle_id + "_stars",
                "string", "nl.allavex.upsclient");

        if (id > 0)
        {
            String starsString = getResources().getString(id);

            if (starsString.length() > 0)
            {
                // Only the first character is parsed, so it must be a single digit. For example,
                // "3.5" gives 3 full stars, and its third character '5' is not '0', so it also
                // sets a half star.
                puzzleFullStars = Integer.valueOf(starsString.substring(0, 1));
            }

            // A value shorter than three characters, such as "2", means no half star.
            if (starsString.length() > 2)
            {
                if (starsString.charAt(2) != '0')
                {
                    puzzleHalfStars = 1;
                }
                else
                {
                    puzzleHalfStars = 0;
                }
            }
            else
            {
                puzzleHalfStars = 0;
            }
        }

        puzzleBody = "";

        try
        {
            // Body, hint and answer are each looked up the same way, and a NotFoundException
            // leaves that field empty.
            int bodyId = getResources().getIdentifier(puzzle_id + "_body",
                    "string", "nl.allavex.upsclient");

            if (bodyId > 0)
            {
                puzzleBody = getResources().getString(bodyId, (Object[]) null);
            }
        }
        catch (Resources.NotFoundException e)
        {
            // ignore
        }

        puzzleHint = "";

        try
        {
            int hintId = getResources().getIdentifier(puzzle_id + "_hint",
                    "string", "nl.allavex.upsclient");

            if (hintId > 0)
            {
                puzzleHint = getResources().getString(hintId, (Object[]) null);
            }
        }
        catch (Resources.NotFoundException e)
        {
            // ignore
        }

        puzzleAnswer = "";

        try
        {
            int answerId = getResources().getIdentifier(puzzle_id + "_answer",
                    "string", "nl.allavex.upsclient");

            if (answerId > 0)
            {
                puzzleAnswer = getResources().getString(answerId, (Object[]) null);
            }
        }
        catch (Resources.NotFoundException e)
        {
            // ignore
        }
    }

    /**
     * This is called if the back button, either for title or puzzle is
     * pressed.
     */
    private void onBackButtonClicked()
    {
        // Used by the back button and by a right swipe on the first puzzle. Finishing leads to
        // onStop and onDestroy, which save the index.
        finish();
    }

    /**
     * This returns the order number of the last puzzle that is cached in
     * preferences.
     *
     * @param category puzzle category
     * @return order number of puzzle
     */
    private int getCachedPuzzleOrderNr(String category)
    {
        // One int is stored per category name, defaulting to 0 for a category never saved.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getInt(category, 0);
    }

    /**
     * This sets the order number of the last puzzle that is cached in
     * preferences.
     *
     * @param category puzzle category
     * @param orderNr  order number of puzzle to store
     */
    private void setCachedPuzzleOrderNr(String category, int orderNr)
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the category name in the PuzzlePage preferences file, the same key that
        // getCachedPuzzleOrderNr reads. apply updates the in-memory values at once and writes them
        // to disk in the background.
        editor.putInt(category, orderNr);

        // Commit the edits!
        editor.apply();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me)
    {
        // Call onTouchEvent of SimpleGestureFilter class
        detector.onTouchEvent(me);
        // Every event is handed on to super after the filter sees it, so taps and scrolling still
        // reach the views.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction)
    {
        // A right swipe mirrors the back button and a left swipe mirrors the next button, except
        // that a left swipe on the last puzzle shows a toast where the button does nothing. Other
        // directions fall through the switch and are ignored.
        switch (direction)
        {
            case SimpleGestureFilter.SWIPE_RIGHT:
                // previous puzzle, or leave on the first one
                if (puzzleOrderNr > 0)
                {
                    --puzzleOrderNr;
                    loadPuzzle(puzzleCategoryString, puzzleOrderNr);
                    displayPuzzle();
                }
                else
                {
                    onBackButtonClicked();
                }
                break;
            case SimpleGestureFilter.SWIPE_LEFT:
                // next puzzle, if any
                if (puzzleOrderNr + 1 < puzzleTotalNr)
                {
                    ++puzzleOrderNr;
                    loadPuzzle(puzzleCategoryString, puzzleOrderNr);
                    displayPuzzle();
                }
                else
                {
                    Toast.makeText(
                            PuzzlePage.this,
                            PuzzlePage.this.getResources()
                                    .getString(R.string.no_more_puzzles),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDoubleTap()
    {
        // ignore this one
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Saves the index each time the activity leaves the screen, so onStart or a later onCreate
        // resumes at this puzzle.
        setCachedPuzzleOrderNr(puzzleCategoryString, puzzleOrderNr);
    }

    @Override
    public void onDestroy()
    {
        // Writes the same key as onStop, so the stored index holds the latest position whichever
        // of the two runs last.
        setCachedPuzzleOrderNr(puzzleCategoryString, puzzleOrderNr);
        super.onDestroy();
    }
}
