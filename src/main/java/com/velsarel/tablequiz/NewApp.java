package com.velsarel.tablequiz;

/** The home menu under the name LaunchActivity starts. */
public class NewApp extends HomeScreen {
}
