package it.mediaset.infinity.events;

/**
 * EventBus event of a failed API call; SeriesDetailFragment subscribes to it.
 */
public class ApiFailEvent {
}
