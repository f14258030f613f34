package it.mediaset.infinity.data.model;

/**
 * The menu as ServerDataManager holds it; the menu's items themselves live in the DataModel.
 */
public class MenuData {
}
