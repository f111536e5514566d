package stub;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the game's main activity, which the splash opens at its end. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Game main activity (stand-in)");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
