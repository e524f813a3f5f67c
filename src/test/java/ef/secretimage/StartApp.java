package ef.secretimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as the launcher would, prints the PIN pad's title and writes a
 * picture of the screen to target/start.png. Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppUser {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getTitle() + ": " + ((TextView) activity.findViewById(R.id.textView1)).getText());

        View screen = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its width and height are not zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the write fails if target/ is
        // missing.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
