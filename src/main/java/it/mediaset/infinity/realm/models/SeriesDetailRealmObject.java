/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package it.mediaset.infinity.realm.models;

public class SeriesDetailRealmObject {
}
