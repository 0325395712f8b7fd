/*
 * An empty Activity subclass with no members or behaviour.
 */
package com.fenvenix.howmuch.Pro.Home.View.ScanCamera;

import android.app.Activity;

public final class PreferencesActivity extends Activity {

}
