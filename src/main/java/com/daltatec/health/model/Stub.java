package com.daltatec.health.model;

/**
 * Declares no fields or methods.
 */
public class Stub {
}
