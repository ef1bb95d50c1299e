/*
 * Compile-time constant; being false, request bodies are sent without the debug flag.
 */
package app.core;

/**
 * Build switch for the backend debug mode: when true, every request body ends with debug=true.
 */
public class DebugConfig
{
    public static final boolean DEBUG = false;
}
