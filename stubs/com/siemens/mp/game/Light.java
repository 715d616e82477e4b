// Stand-in for the Siemens handset API com.siemens.mp.game.Light (display backlight),
// which no registry serves. It records the state and prints it, so the backlight economy can be seen.
package com.siemens.mp.game;

public class Light {

    // The last state set (the device starts with the light on).
    static boolean on = true;

    public static void setLightOn() {
        on = true;
        System.out.println("Light: on");
    }

    public static void setLightOff() {
        on = false;
        System.out.println("Light: off");
    }
}
