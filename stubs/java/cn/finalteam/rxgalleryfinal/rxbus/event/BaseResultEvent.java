// Stand-in for the gallery-picker library's BaseResultEvent (no registry serves the library);
// written from this app's callers.
package cn.finalteam.rxgalleryfinal.rxbus.event;

/**
 * Marker for the events that travel on RxBus.
 */
public interface BaseResultEvent {
}
