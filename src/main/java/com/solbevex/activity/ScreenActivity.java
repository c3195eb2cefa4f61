package com.solbevex.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.R;

import java.util.List;

/**
 * A plain screen: its title (the manifest label) in the action bar and the page, and an up
 * button that goes back. The menu entries whose own work is not here open it as it is; the
 * screens that show saved data put their lines in its list.
 */
public class ScreenActivity extends AppCompatActivity {
    public TextView screenText;
    public ListView screenList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        screenText = (TextView) findViewById(R.id.screen_text);
        screenList = (ListView) findViewById(R.id.screen_list);
        screenText.setText(getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void showLines(List<String> lines) {
        screenList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
