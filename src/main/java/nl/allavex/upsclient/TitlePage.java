/*
 * Shows the title layout, starts PuzzlePage when a category row is clicked and opens the about
 * dialog from the about button. The clicked row's item travels to the puzzle page as a string
 * extra under "puzzle_category".
 */
package nl.allavex.upsclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * This activity lists the puzzle categories and starts the puzzle page
 */
public class TitlePage extends FragmentActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title);

        // a chosen category opens its puzzles
        ListView categories = findViewById(R.id.puzzle_categories);
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(TitlePage.this, PuzzlePage.class);
                // The cast needs the list to hold strings. The key must match the one the puzzle
                // page tests put in their intents, or the category is lost.
                intent.putExtra("puzzle_category", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });

        // add listener to "about" button
        findViewById(R.id.about_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The "about" tag is what findFragmentByTag uses to find the dialog again, as the
                // title page test does.
                new AboutDialogFragment().show(getSupportFragmentManager(), "about");
            }
        });
    }
}
