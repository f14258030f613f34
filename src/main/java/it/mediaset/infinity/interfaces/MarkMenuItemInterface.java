/*
 * Contract for registering a single MarkMenuItem handler, with no tag key.
 */
package it.mediaset.infinity.interfaces;

public interface MarkMenuItemInterface {
    void registerHandler(MarkMenuItem handler);
}
