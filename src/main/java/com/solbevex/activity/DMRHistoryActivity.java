package com.solbevex.activity;

/** A screen the menus or Home open, whose own work is not in the app yet: its title alone. */
public class DMRHistoryActivity extends ScreenActivity {
}
