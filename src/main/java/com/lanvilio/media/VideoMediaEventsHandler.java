package com.lanvilio.media;

/**
 * The caller's handler, handed by VideoMediaManager.Init to the native startup.
 */
public interface VideoMediaEventsHandler {
}
