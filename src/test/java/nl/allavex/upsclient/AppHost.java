package nl.allavex.upsclient;

import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: builds and sets up the launcher activity under Robolectric and prints what its
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost
{
    @Test
    public void start()
    {
        TitlePage page = Robolectric.setupActivity(TitlePage.class);
        ListView categories = page.findViewById(R.id.puzzle_categories);
        for (int i = 0; i < categories.getCount(); i++)
        {
            System.out.println(categories.getItemAtPosition(i));
        }
        System.out.println("[" + ((Button) page.findViewById(R.id.about_button)).getText() + "]");
    }
}
