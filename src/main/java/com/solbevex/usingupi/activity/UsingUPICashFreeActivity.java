package com.solbevex.usingupi.activity;

import com.solbevex.activity.ScreenActivity;

/** Adding money from Home; its own work is not in the app yet: a plain screen with its title. */
public class UsingUPICashFreeActivity extends ScreenActivity {
}
