package com.daltatec.health.model;

/**
 * Asks SquareFragment to load the home data again.
 */
public class SquareRefreshEvent {
}
