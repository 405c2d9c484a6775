// Stand-in for GodotApp, the Godot engine's game activity. The engine is not rebuilt here: this
// plain activity only gives PolicyActivity somewhere to go.
package com.syvora.game;

import android.app.Activity;

public class GodotApp extends Activity {
}
