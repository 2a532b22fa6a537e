/*
 * Starts the app the way the launcher does and checks where each main menu button leads. It
 * resolves the launch intent from the package manager and builds that activity. It then taps every
 * button in turn and reads the intent each tap started, comparing the target class and the
 * categoria extra.
 */
package it.beltato.english4kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.beltato.english4kids.frasi.InterActivity;
import it.beltato.english4kids.indovina.Custom;
import it.beltato.english4kids.indovina.GeneralGrid;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensEachScreenWithItsCategory() throws Exception {
        // Building the activity from the launcher intent, not from MainActivity directly, also
        // checks that the manifest makes the menu the entry screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.beltato.english4kids");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(start, launch).setup().get();
        assertEquals(MainActivity.class, main.getClass());
        // Checks that the menu's theme gives it an action bar.
        assertNotNull(((AppCompatActivity) main).getSupportActionBar());

        Object[][] expected = {
                {R.id.numbers, GeneralGrid.class, "numbers"},
                {R.id.colours, GeneralGrid.class, "colors"},
                {R.id.objects, GeneralGrid.class, "objects"},
                {R.id.myPictures, Custom.class, null},
                {R.id.questions, InterActivity.class, "domanda"},
                {R.id.translate, InterActivity.class, "traduci"},
                {R.id.statistics, Statistics.class, null},
        };
        // Reading the started intent also consumes it, so each row sees only its own button's
        // intent. A null categoria in the table asserts that no extra was set.
        for (Object[] row : expected) {
            main.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("categoria"));
        }
        // No intent is left in the queue, so no tap started more than one screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
