package com.prirorio.face;

import android.app.Activity;

/**
 * The sign-in screen. Opened with {@link AuthorizeActivity#AUTHORIZE} it signs in through a
 * share SDK and returns the account for the caller; opened by itself it also signs in to the server.
 */
public class LoginActivity extends Activity {
}
