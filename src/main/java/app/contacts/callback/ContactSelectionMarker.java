package app.contacts.callback;

/**
 * Marks an activity that carries a ContactSelectionListener presenter (BaseActivity). It has no
 * members; only the type is checked.
 */
public interface ContactSelectionMarker {
}
