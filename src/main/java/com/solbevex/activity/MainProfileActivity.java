package com.solbevex.activity;

/** The profile as the menus open it while PAN or Aadhaar is still unverified. */
public class MainProfileActivity extends ProfileActivity {
}
