// Stand-in for com.rhexgomez.typer.roboto.TyperRoboto of the Typer-Roboto library (not served).
// Roboto is the platform's sans-serif family, so the bold face is taken from it.
package com.rhexgomez.typer.roboto;

import android.graphics.Typeface;

public class TyperRoboto {

    public static Typeface ROBOTO_BOLD() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
