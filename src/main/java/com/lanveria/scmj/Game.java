package com.lanveria.scmj;

import com.lanveria.made.AppActivity;

/**
 * The launcher activity: the game itself, whose Lua side opens the app's screens and popups.
 */
public class Game extends AppActivity {
}
