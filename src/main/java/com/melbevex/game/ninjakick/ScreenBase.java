package com.melbevex.game.ninjakick;

/**
 * What MenuScreen extends; it holds nothing of its own.
 */
public class ScreenBase {
}
