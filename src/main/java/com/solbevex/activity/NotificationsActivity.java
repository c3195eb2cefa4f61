/*
 * Turns each saved notice's HTML message into plain text and lists it. With no notices the title
 * text is replaced by a no-records note and the list is left empty.
 */
package com.solbevex.activity;

import android.os.Bundle;
import android.text.Html;

import com.solbevex.R;

import app.data.AppData;
import app.model.NoticeItem;

import java.util.ArrayList;
import java.util.List;

/** The notices the last login brought (AppData.notices), one line each. */
public class NotificationsActivity extends ScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> lines = new ArrayList<>();
        // A null list is treated like an empty one.
        if (AppData.notices != null) {
            for (NoticeItem notice : AppData.notices) {
                lines.add(Html.fromHtml(notice.getMessage()).toString());
            }
        }
        if (lines.isEmpty()) {
            screenText.setText(getString(R.string.no_records));
        }
        showLines(lines);
    }
}
