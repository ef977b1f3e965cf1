package com.lanveria.scmj;

import com.lanveria.entity.guest.Guest;
import com.lanveria.made.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): opens the app from its manifest under Robolectric, then does the Lua side's
 * part of a guest login; the Lua stand-in prints the event it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        AppActivity game = LuaSide.startGame();
        System.out.println("Started " + game.getClass().getName());
        new Guest().login("guestLogin");
        LuaSide.events();
    }
}
